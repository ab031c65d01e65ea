/*
 * Shows a list of email providers and opens the email login screen for the chosen one. initView
 * puts an empty adapter into the pull-to-refresh list and starts a refresh, whose listener asks
 * the presenter for the list. The presenter answers through showEmailList, which replaces the
 * rows. A tap sends the chosen entry to "/emaillogin/activity".
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cashregisters.cn.R;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.response.EmailListResponse;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.views.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱列表
 */
public class EmailListActivity extends BaseActivity implements EmailListContract.View2 {

    /**
     * Read from the "billid" and "frompage" intent extras. A non-empty billId makes a row tap
     * forward both values to the login screen.
     */
    String billId;
    String fromPage;

    /**
     * Supplied by activityComponent in inject() and handed to the base class by createPresenter.
     * The refresh listener also calls it.
     */
    EmailListPresenter presenter;

    TitleBar titleBar;
    LRecyclerView recyclerview;

    private EmailListAdapter adapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_email_bill;
    }

    @Override
    protected ArchPresenter createPresenter() {
        return getPresenter();
    }

    protected EmailListPresenter getPresenter() {
        return this.presenter;
    }

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }

    @Override
    protected void initView() {
        titleBar.setTitle("邮箱选择", true);
        List<EmailListResponse.EmailBean> mlist = new ArrayList<>();
        adapter = new EmailListAdapter(this);
        adapter.setItems(mlist);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerview.setAdapter(lRecyclerViewAdapter);
        lRecyclerViewAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                EmailListResponse.EmailBean bean = adapter.getItems().get(position);
                Postcard card;
                // With a null or empty billId only the email entry is passed on. Otherwise billid
                // and frompage go along with it.
                if (!TextUtils.isEmpty(billId)) {
                    card = ARouter.getInstance().build("/emaillogin/activity")
                            .withString("billid", billId)
                            .withString("frompage", fromPage)
                            .withObject("email", bean);
                } else {
                    card = ARouter.getInstance().build("/emaillogin/activity").withObject("email", bean);
                }
                navigate(card);

            }
        });

        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.graylines)
                .build();
        recyclerview.setHasFixedSize(true);
        recyclerview.addItemDecoration(divider);
        // Only pull-to-refresh is used, since showEmailList replaces the whole list from a single
        // response.
        recyclerview.setLoadMoreEnabled(false);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setOnRefreshListener(new com.github.jdsjlzx.interfaces.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadEmailList();
            }
        });
        // With the listener set above, this refresh starts the first load. Nothing else in this
        // class calls loadEmailList.
        recyclerview.refresh();
    }

    @Override
    public void showEmailList(EmailListResponse result) {
        // Stops the refresh indicator, then replaces every row with the new list rather than
        // appending, so a repeated pull shows no duplicate rows.
        recyclerview.refreshComplete(0);
        adapter.clear();
        adapter.addItems(result.getList());
        adapter.notifyDataSetChanged();


    }
}
