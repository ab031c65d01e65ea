/*
 * Shows the merchant's bank cards as a paged list with pull-to-refresh and load-more, fed by
 * CardListPresenter through showCardList. A refresh resets pageNum to 1 and marks the next result
 * to replace the list, while load-more keeps pageNum and appends. A full page advances pageNum; a
 * short page turns off further loading. onResume triggers a refresh each time the fragment
 * resumes.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.add;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cashregisters.cn.R;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.response.ThbRepayCardListResponse;
import com.elrazo.qpos.presentation.screen.base.BaseFragment;
import com.elrazo.widgets.EmptyView;
import com.elrazo.qpos.presentation.utils.Logger2;

import java.util.ArrayList;

public class CardListFragment extends BaseFragment implements CardListContract.View2 {
    CardListPresenter presenter;
    EmptyView emptyView;
    LRecyclerView lRecyclerView;
    private CardListAdapter cardListAdapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Set by the refresh and load-more callbacks so that showCardList knows whether to clear
     * existing rows before adding new ones.
     */
    private boolean isRefreshing;
    /**
     * Rows requested per page. A response with at least this many items is taken to mean more
     * pages may follow.
     */
    private int pageSize = 8;
    /**
     * 1-based page requested next. It advances only after a full page arrives and returns to 1 on
     * refresh.
     */
    private int pageNum = 1;

    @Override
    protected ArchPresenter createPresenter() {
        return providePresenter();
    }

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }

    @Override
    protected void initViews() {
        ArrayList<ThbRepayCardListResponse.ObjBean> models = new ArrayList<>();
        cardListAdapter = new CardListAdapter(getActivity());
        View emptyViews = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty, null);
        lRecyclerView.setEmptyView(emptyViews);
        // The list starts empty; rows arrive only through showCardList.
        cardListAdapter.setItems(models);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(cardListAdapter);
        lRecyclerView.setAdapter(lRecyclerViewAdapter);

        DividerDecoration divider = new DividerDecoration.Builder(getActivity())
                .setHeight(R.dimen.default_divider_height_list)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.graylines)
                .build();
        lRecyclerView.setHasFixedSize(true);
        lRecyclerView.addItemDecoration(divider);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        lRecyclerView.setLoadMoreEnabled(true);
        lRecyclerView.setOnLoadMoreListener(() -> onLoadMore());
        lRecyclerView.setOnRefreshListener(() -> onRefresh());

        lRecyclerView.setHeaderViewColor(R.color.black, R.color.gray, android.R.color.white);
        lRecyclerView.setFooterViewColor(R.color.black, R.color.gray, android.R.color.white);
        lRecyclerView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");
    }

    private void onLoadMore() {
        isRefreshing = false;
        requestCardList();
    }

    private void onRefresh() {
        isRefreshing = true;
        pageNum = 1;
        requestCardList();
    }
    public void requestCardList() {
        presenter.loadCards(String.valueOf(pageNum), String.valueOf(pageSize));
    }

    public void showAddCardPage() {
        navigateTo("/emailresult/addcard");
    }

    /**
     * Attaches this fragment as the view before handing the presenter over, so presenter callbacks
     * have a view from the start. The presenter field is injected, so inject has to run before
     * createPresenter.
     */
    protected CardListPresenter providePresenter() {
        presenter.attachView(this);
        return this.presenter;
    }


    @Override
    public void showCardList(ThbRepayCardListResponse response) {
        Logger2.logDebug("加载完毕");
        // Ends the refresh or load-more indicator before the rows change.
        lRecyclerView.refreshComplete(pageSize);
        if (isRefreshing) {
            cardListAdapter.clear();
        }
        // With pageSize 8, a refresh returning 8 cards clears the list, moves pageNum to 2 and
        // keeps load-more on. A following load returning 3 cards appends them for 11 rows and
        // turns load-more off.
        if (response.getObj().size() >= pageSize) {
            pageNum++;
            lRecyclerView.setLoadMoreEnabled(true);
        } else {
            lRecyclerView.setNoMore(true);
            lRecyclerView.setLoadMoreEnabled(false);
        }
        cardListAdapter.addItems(response.getObj());
        lRecyclerViewAdapter.notifyDataSetChanged();

        // The empty view is shown only when no rows remain after the update, for example after a
        // refresh that returns zero cards.
        if (cardListAdapter.getItemCount()==0){
            emptyView.showEmpty();
        }else {
            emptyView.hideEmpty();
        }

    }

    @Override
    public void showLoading() {
        // Loading is shown through the list's own refresh indicator rather than a separate
        // spinner.
        lRecyclerView.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check skips the refresh if the list view has not been bound yet.
        if (lRecyclerView != null) {
            lRecyclerView.refresh();
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_card_list;
    }
}
