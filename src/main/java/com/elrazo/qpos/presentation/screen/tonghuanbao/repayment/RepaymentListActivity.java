/*
 * Shows a paged list of repayment records and opens a record's detail when a row is tapped.
 * initViews chains three adapters: RepaymentListAdapter holds the records,
 * SectionedRecyclerViewAdapter wraps it with section rows, and LRecyclerViewAdapter adds the
 * refresh header and the load-more footer. The refresh and load-more listeners both call loadPage,
 * and the presenter answers on the main thread through showRepayments, showDetail or showError.
 * The listeners and showRepayments share the refreshing flag and pageNumber: a refresh restarts at
 * page 1 and drops the old rows, while a load-more appends to them.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.repayment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cashregisters.cn.R;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.response.RepaymentDetailResponse;
import com.elrazo.qpos.data.response.RepaymentListResponse;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.views.TitleBar;
import com.elrazo.widgets.EmptyView;
import com.elrazo.qpos.presentation.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class RepaymentListActivity extends BaseActivity implements RepaymentListContract.View2, ItemTextConverter<String> {
    TitleBar titleBar;

    RepaymentListPresenter presenter;

    LinearLayout layoutEmpty;
    LRecyclerView recyclerView;

    EmptyView emptyView;

    private RepaymentListAdapter adapter;
    List<RepaymentDetailResponse> repayments;

    /**
     * Size sent with every page request; a response with fewer rows than this is taken as the last
     * page.
     */
    public final int pageSize = 8;
    /**
     * Next page to request; it starts at 1 and only showRepayments raises it, after a full page.
     */
    private int pageNumber = 1;
    /**
     * True while the pending load came from pull-to-refresh, so showRepayments clears the existing
     * rows before adding the new ones.
     */
    private boolean refreshing = true;
    private String merchantNo;

    LRecyclerViewAdapter lRecyclerViewAdapter;
    SectionedRecyclerViewAdapter sectionedAdapter;

    @Override
    protected void initViews() {
        repayments = new ArrayList<>();
        titleBar.setTitle("账户管理", true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        repayments = new ArrayList<>();
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height_px)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.gray)
                .build();
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(divider);
        adapter = new RepaymentListAdapter(this);
        adapter.setItems(repayments);

        // Section rows use item_accountmana_section with textViewItemSection, and this activity is
        // passed as the ItemTextConverter, whose convert returns its input unchanged.
        sectionedAdapter = new SectionedRecyclerViewAdapter(this,
                R.layout.item_accountmana_section ,R.id.textViewItemSection,adapter,RepaymentListActivity.this);

        sectionedAdapter.setItems(repayments);

        lRecyclerViewAdapter = new LRecyclerViewAdapter(sectionedAdapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        // Click positions count section rows too; onItemClick maps them back to data indexes.
        lRecyclerViewAdapter.setOnItemClickListener((view1,position) -> onItemClick(view1,position));
        recyclerView.setLoadMoreEnabled(true);

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshing = false;
                loadPage();
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                pageNumber = 1;
                loadPage();
            }
        });

        recyclerView.setHeaderViewColor(R.color.black, R.color.gray, android.R.color.white);
        recyclerView.setFooterViewColor(R.color.black, R.color.gray, android.R.color.white);
        recyclerView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");
        // Runs last so the listeners above are already set; it starts the first load of page 1
        // through the refresh listener.
        recyclerView.refresh();
    }

    private void onItemClick(View view, int position) {
        // This progress is hidden by showDetail, or by the presenter when the detail request
        // fails.
        showProgress();
        // maps the list position (with section headers) to the data index
        int itemPosition = sectionedAdapter.sectionedPositionToPosition(position);
        merchantNo = dataManager.getFlutterValue("merchantNo");
        presenter.loadRepaymentDetail(merchantNo, adapter.getItems().get(itemPosition).getPosOrderId());
    }

    private void loadPage() {
        String merchantNo = dataManager.getFlutterValue("merchantNo");
        presenter.loadRepayments(merchantNo, pageNumber, pageSize);
    }

    protected RepaymentListPresenter getAppComponent() {
        return presenter;
    }

    @Override
    protected ArchPresenter createPresenter() {
        // Returns the presenter field, which stays null until inject has filled it.
        return getAppComponent();
    }

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_manage;
    }

    @Override
    public String convert(String item) {
        return item;
    }

    @Override
    public void showRepayments(RepaymentListResponse response) {
        Logger2.logDebug("repay record size = " + response.getData().size());
        // Ends the refresh or load-more indicator before the list contents change.
        recyclerView.refreshComplete(pageSize);
        if (refreshing){
            adapter.clear();
        }
        // With pageSize 8, a page of 8 rows moves pageNumber from 1 to 2 and keeps load-more on. A
        // later page of 3 rows leaves pageNumber at 2 and marks the list as complete.
        if (response.getData().size() >= pageSize){
            pageNumber++;
            recyclerView.setLoadMoreEnabled(true);
        } else {
            recyclerView.setNoMore(true);
            recyclerView.setLoadMoreEnabled(false);
        }
        adapter.addItems(response.getData());
        // The sectioned adapter gets the full list after the append, so its positions match the
        // indexes onItemClick reads from adapter.getItems().
        sectionedAdapter.setItems(adapter.getItems());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showDetail(RepaymentDetailResponse repaymentDetailResponse) {
        hideProgress();
        navigate(ARouter.getInstance().build("/tradedetail/activity")
                .withObject("repaymentDetailResponse", repaymentDetailResponse.getObj()));
    }

    @Override
    public void showError(Throwable throwable) {

        // Only stops the indicator, leaving pageNumber and the rows unchanged, so a retry asks for
        // the same page; the presenter shows the error message.
        recyclerView.refreshComplete(pageSize);
    }


}
