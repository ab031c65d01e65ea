/*
 * Shows the merchant's repayment history as an expandable list, fetched ten rows per page and
 * grouped by each row's timeAxis value. initData reads the merchant number, requests page 1 and
 * binds the views. PaymentHistoryCallback handles every reply: it builds the adapter on the first
 * page, and on later pages it regroups the whole accumulated row list. The scroll listener drives
 * paging and shares page, loadedCount, canLoadMore and isLoadingMore with loadMore and the
 * callback; the error path rolls page and loadedCount back. Later pages are fetched after a
 * three-second background wait and then posted to the main thread through handler.
 */
package com.elrazo.qpos.presentation.screen.creditcardpayment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cashregisters.cn.R;
import com.cashregisters.cn.network.CardRequest;
import com.cashregisters.cn.network.GsonResponseParser;
import com.cashregisters.cn.network.ResponseCallback;
import com.cashregisters.cn.network.ResponseParser;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.PaymentBean;
import com.elrazo.qpos.data.response.PaymentBeanlast;
import com.elrazo.qpos.data.response.PaymentResponse;
import com.elrazo.qpos.data.response.PaymentlistResponse;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.utils.FlutterPrefs;

import java.util.ArrayList;
import java.util.List;

/***
 * 还款历史页面
 */
public class PaymentHistoryActivity extends BaseActivity {
    private CardRequest paymentPresenter;
    private PaymentHistoryCallback callback;
    private ExpandableListView mLv_payment;
    private LinearLayout backLayout, mDefault_payment;
    private TextView centertext_tv;
    /**
     * Holds every raw row received so far across all pages; each new page is appended and the
     * whole list is regrouped.
     */
    List<PaymentResponse> paymentList;
    /**
     * This is the same list instance the adapter holds, so later pages refill it in place instead
     * of replacing it.
     */
    private List<PaymentBeanlast> groupList;
    private PaymentHistoryAdapter adapter;
    private String merchantNo;//商户号
    private GsonResponseParser helper;
    /**
     * Number of the last requested page; it is incremented before a next-page request and
     * decremented if that request fails.
     */
    private int page = 1;
    /**
     * Number of rows expected if every requested page came back full at 10 rows. It starts at 10
     * for page 1 and loadMore adds 10; when it equals the counted child rows, the last page was
     * full and another page may exist.
     */
    private int loadedCount = 10;
    /**
     * Set by onScroll: true only while the last list item is visible.
     */
    private boolean canLoadMore = false;
    /**
     * True while a next-page request is pending; only touched on the main thread.
     */
    private boolean isLoadingMore = false;
    /**
     * Created as a field on the main thread, so posted runnables and messages run there. Message 0
     * re-expands every group after a page refresh, because regrouping can add groups that start
     * collapsed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://按组展开
                    for (int i = 0; i < groupList.size(); i++) {
                        mLv_payment.expandGroup(i);
                    }
                    break;
            }
        }
    };

    @Override
    protected void inject() {
        activityComponent.inject(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paymenthistory;
    }

    @Override
    protected ArchPresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        merchantNo = FlutterPrefs.loadFlutterString("merchantNo", this);
        Log.e("", "商户号：" + merchantNo);
        paymentPresenter = new CardRequest(this);
        requestPaymentHistory();
        bindViews();
    }

    /***请求接口*/
    private void requestPaymentHistory() {
        helper = new GsonResponseParser<>(PaymentlistResponse.class);
        callback = new PaymentHistoryCallback(helper, "paymenthistory");
        // The first request is always page "1" with size "10", matching the initial loadedCount of
        // 10.
        paymentPresenter.queryRepaymentInfo(merchantNo, "1", "10", callback);
    }

    /***初始化*/
    private void bindViews() {
        centertext_tv = (TextView) findViewById(R.id.centertext_tv);
        mDefault_payment = (LinearLayout) findViewById(R.id.mDefault_payment);
        backLayout = (LinearLayout) findViewById(R.id.back_ll);
        mLv_payment = (ExpandableListView) findViewById(R.id.mLv_payment);
        // Hides the built-in expand arrow; groups stay expanded anyway because of the group click
        // listener set on the first reply.
        mLv_payment.setGroupIndicator(null);
        centertext_tv.setText("还款历史");
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each request gets its own callback. requestTag ("paymenthistory" for page 1,
     * "paymenthistoryMore" for later pages) picks the branch in onSuccess and onError.
     */
    class PaymentHistoryCallback extends ResponseCallback {
        private String requestTag;

        public PaymentHistoryCallback(ResponseParser helper, String requestTag) {
            super(helper, requestTag);
            this.requestTag = requestTag;
        }

        @Override
        public void onSuccess(BaseResponse entity) {
            hideProgress();
            if ("paymenthistory".equals(requestTag)) {
                PaymentlistResponse paymentlistResponse = (PaymentlistResponse) entity;
                // 加载数据，分组
                paymentList = paymentlistResponse.getData();
                // An empty first page swaps in the empty-state layout. groupList then comes back
                // empty, so no adapter or scroll listener is set.
                if (paymentList.size() == 0) {
                    mLv_payment.setVisibility(View.GONE);
                    mDefault_payment.setVisibility(View.VISIBLE);
                }
                groupList = new ArrayList<>();
                groupList = convertToGroups(paymentList);
                // 创建适配器
                if (groupList != null && groupList.size() > 0) {
                    adapter = new PaymentHistoryAdapter(PaymentHistoryActivity.this,
                            groupList);
                    Log.e("aaa", "aaa:" + groupList.size());
                    mLv_payment.setAdapter(adapter);
                    // 默认展开二级列表
                    for (int i = 0; i < groupList.size(); i++) {
                        mLv_payment.expandGroup(i);
                    }
                    //禁止伸缩
                    mLv_payment.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            // Returning true consumes group taps, so groups cannot be collapsed.
                            return true;
                        }
                    });
                    // 滑动到底部时加载下一页
                    mLv_payment.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            // The next page is fetched only when scrolling stops at the bottom, no
                            // request is pending, and every page so far was full. Example: page 1
                            // returns 10 rows, loadedCount 10 equals 10, so page 2 is requested
                            // and loadedCount becomes 20.
                            if (scrollState == SCROLL_STATE_IDLE && (loadedCount == countLoadedChildren()) && canLoadMore && !isLoadingMore) {
                                Log.e("", "滑动到地部了：！！！！！");
                                showProgress();
                                page++;
                                // Set before the delay so repeated scroll stops during the wait
                                // cannot start a second request; it is cleared again when the
                                // more-tagged reply or error arrives.
                                isLoadingMore = true;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 线程暂停3秒钟后再请求下一页
                                        try {
                                            Thread.sleep(3000);
                                            hideProgress();
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        // After the wait, loadMore runs on the main thread through
                                        // handler, with the page value already incremented above.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadMore(page);
                                            }
                                        });
                                    }
                                }).start();
                            } else if (loadedCount > countLoadedChildren() && canLoadMore && !isLoadingMore) {
                                Toast.makeText(PaymentHistoryActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem,
                                             int visibleItemCount, int totalItemCount) {
                            // True when the last visible position is the final index, e.g. 25
                            // items with position 24 visible.
                            canLoadMore = (view.getLastVisiblePosition() == (totalItemCount - 1));

                        }
                    });
                }
            } else if ("paymenthistoryMore".equals(requestTag)) {
                isLoadingMore = false;
                PaymentlistResponse paymentlistResponse = (PaymentlistResponse) entity;
                List<PaymentResponse> list = paymentlistResponse.getData();
                // 加载数据，分组
                paymentList.addAll(list);
                // The accumulated list is regrouped from scratch, so rows sharing a timeAxis
                // across a page boundary land in one group.
                List<PaymentBeanlast> newGroupList = convertToGroups(paymentList);
                // Clearing and refilling, rather than reassigning, keeps the adapter's list (this
                // same instance) in step before notifyDataSetChanged.
                groupList.clear();
                groupList.addAll(newGroupList);
                adapter.notifyDataSetChanged();
                // Expands all groups, including any new ones added by this page.
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onError(BaseResponse error) {
            hideProgress();
            if ("paymenthistoryMore".equals(requestTag)) {
                // Undoes the increments made by loadMore and the scroll listener, so the same page
                // is requested again on the next bottom stop.
                loadedCount -= 10;
                page--;
                isLoadingMore = false;
            }
            showToast(error.getMsg());
        }
    }

    // 构建转换列表
    private List<PaymentBeanlast> convertToGroups(List<PaymentResponse> groups) {
        String temp = "";
        List<PaymentBeanlast> groupsList = new ArrayList<>();
        if (groups != null && groups.size() > 0) {
            groupsList.clear();
            for (int i = 0; i < groups.size(); i++) {
                String date = groups.get(i)
                        .getTimeAxis();
                if (!temp.equals(date)) {
                    PaymentBeanlast beanlist = new PaymentBeanlast();
                    // 赋值一级列表
                    beanlist.setTimeAxis(date);
                    List<PaymentBean> list1 = new ArrayList<PaymentBean>();
                    for (int j = 0; j < groups.size(); j++) {
                        PaymentBean bean = new PaymentBean();
                        if (date.equals(groups.get(j).getTimeAxis())) {
                            // 赋值二级列表
                            bean.setCreditCardPayId(groups.get(j).getCreditCardPayId());
                            bean.setLogoPath(groups.get(j).getLogoPath());
                            bean.setRepaymentAccount(groups.get(j).getRepaymentAccount());
                            bean.setRepaymentAmount(groups.get(j).getRepaymentAmount());
                            bean.setRepaymentStatus(groups.get(j).getRepaymentStatus());
                            bean.setRepaymentTime(groups.get(j).getRepaymentTime());
                            list1.add(bean);
                        }
                        beanlist.setmList_last(list1);
                    }
                    groupsList.add(beanlist);
                    temp = date;
                }
            }
        }

        return groupsList;
    }

    // 获取当前已加载的二级item总数
    public int countLoadedChildren() {
        int count = 0;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            count += adapter.getChildrenCount(i);
        }

        return count;
    }

    private void loadMore(final int pager) {
        Log.e("aaa", "获取到的page:" + pager);
        // Raised before the request so it holds the full size expected after this page; onError
        // lowers it again.
        loadedCount += 10;//每次加10的变量（它加载到最大值的时候就是获取到了多少数据的最大值）如果小于下次请求条数那它就不在请求数据
        String page1 = String.valueOf(pager);

        helper = new GsonResponseParser<>(PaymentlistResponse.class);
        callback = new PaymentHistoryCallback(helper, "paymenthistoryMore");
        paymentPresenter.queryRepaymentInfo(merchantNo, page1, "10", callback);
    }
}
