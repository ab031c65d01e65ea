/*
 * Runs the main business scope screen: a pager of scope pages with a dot indicator, and below it a
 * list of shops for the chosen scope. When its view is created it requests shops for the first
 * scope. BusinessItemFragment pages request shops for other scopes and write scopeName,
 * selectedScope and pageNumber here directly. Shop results are shown five at a time, and the
 * change button steps through the cached response page by page, wrapping back to the start.
 * Tapping a shop hands the selected scope and the shop to BusinessScopeActivity.onScopeSubmitted.
 */
package com.elrazo.qpos.presentation.screen.businessscope;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.cashregisters.cn.R;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.response.BusinessScopeResponse;
import com.elrazo.qpos.data.response.BusinessScopes;
import com.elrazo.qpos.data.response.SelectShopResponse;
import com.elrazo.qpos.presentation.screen.base.BaseFragment;
import com.elrazo.qpos.presentation.screen.base.BaseFragmentPagerAdapter;
import com.elrazo.qpos.presentation.utils.CommonUtils;
import com.elrazo.qpos.presentation.utils.Logger2;
import com.elrazo.qpos.presentation.views.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class BusinessScopeFragment extends BaseFragment implements BusinessScopeContract.View2 {

    TitleBar titleBar;
    ViewPager viewPager;
    LinearLayout layoutDot;
    LRecyclerView lRecyclerView;

    TextView textChange;

    View emptyView;

    TextView textMccName;

    private LRecyclerViewAdapter recyclerAdapter = null;
    /**
     * Public so BusinessItemFragment can clear it when another scope is tapped.
     */
    public BusinessShopAdapter shopAdapter;
    BusinessScopePresenter presenter;
    private BusinessScopeResponse scopeResponse;
    private SelectShopResponse shopResponse;
    public BusinessScopePagerAdapter pagerAdapter;
    /**
     * Number of scopes per pager page; initPager slices the scope list by this size.
     */
    public final int pageSize = 8;
    /**
     * Number of the last shop page shown, counted from 1. The value 0 means the next
     * updateShopList call starts at the first five shops.
     */
    public int pageNumber;
    public String scopeName;
    /**
     * Scope sent along with a tapped shop; set here to the first scope and later by
     * BusinessItemFragment.
     */
    public BusinessScopes selectedScope;

    @Override
    protected ArchPresenter createPresenter() {
        return getPresenter();
    }

    public static BusinessScopeFragment newInstance(BusinessScopeResponse response) {
        BusinessScopeFragment fragment = new BusinessScopeFragment();
        Bundle savedState = new Bundle();
        savedState.putSerializable("businessscope", response);
        fragment.setArguments(savedState);
        return fragment;
    }

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }

    @Override
    protected void initViews() {

        scopeResponse = (BusinessScopeResponse) getArguments().getSerializable("businessscope");
        titleBar.setTitleWithBack("经营范围", (v) -> onBackClicked(v));
        initPager(scopeResponse);

        // Needs at least one scope, since the first entry is taken as the default selection.
        this.scopeName = scopeResponse.getLs().get(0).getName();
        selectedScope = scopeResponse.getLs().get(0);

        shopAdapter = new BusinessShopAdapter(getActivity(), scopeName);
        shopAdapter.setItems(new ArrayList<>());
        shopAdapter.setOnShopClickListener(new BusinessShopAdapter.OnShopClickListener() {

            @Override
            public void onShopClick(SelectShopResponse.ContentBean shop) {
                Logger2.logDebug("店铺名称：" + shop.getBankMerchantName());
                BusinessScopeActivity activity = ((BusinessScopeActivity) getActivity());
                // The activity stores the shop's bank merchant number and name as the chosen shop
                // id and name.
                activity.onScopeSubmitted(selectedScope, shop.getBankMerchantNo(), shop.getBankMerchantName());
            }
        });

        TextView emptyInfo = (TextView) emptyView.findViewById(R.id.text_empty_info);
        ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.image_empty);
        emptyInfo.setText("当前店铺还未开张，请重新选择");
        emptyInfo.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.GONE);

        // Looked up again from rootView with the same id the binder uses.
        lRecyclerView =(LRecyclerView) rootView.findViewById(R.id.lrecyclerview);

        recyclerAdapter = new LRecyclerViewAdapter(shopAdapter);
        lRecyclerView.setAdapter(recyclerAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(getActivity())
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.graylines)
                .build();
        lRecyclerView.setHasFixedSize(true);
        lRecyclerView.addItemDecoration(divider);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // 禁用了 加载更多 和 下拉刷新
        lRecyclerView.setLoadMoreEnabled(false);
        lRecyclerView.setPullRefreshEnabled(false);

        // Both listeners are empty because loading more and pull to refresh are turned off above.
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

            }
        });

        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });

        lRecyclerView.setHeaderViewColor(R.color.black, R.color.gray, android.R.color.white);
        lRecyclerView.setFooterViewColor(R.color.black, R.color.gray, android.R.color.white);
        lRecyclerView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");
    }

    private void onBackClicked(View view) {
        getActivity().finish();
    }

    /**
     * Re-pages the cached response instead of requesting again; each click moves on to the next
     * five shops.
     */
    public void changeShopData() {
        updateShopList(shopResponse, this.scopeName);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The amount goes through CommonUtils.padAmount before it is sent. The scope code
        // requested below is the first scope's, matching the default chosen in initViews.
        String money = CommonUtils.padAmount(((BusinessScopeActivity) getActivity()).getMoney());
        String merchantName = getDataManager().getMerchantName();
        showProgress();
        textMccName.setText(this.scopeName);
        presenter.requestShops(money,  merchantName, scopeResponse.getLs().get(0).getCode());
    }

    private void initPager(BusinessScopeResponse response) {

        List<BusinessScopes> source = response.getLs();
        // Ceiling division. For example, 17 scopes give 17 / 8 = 2, plus 1 for the remainder, so 3
        // pages holding 8, 8 and 1 scopes; an empty list gives 0 pages.
        int pageCount = source.size() % pageSize == 0 ? source.size() /pageSize : source.size() / pageSize + 1;

        List<List<BusinessScopes>> pages = new ArrayList<>();
        int begin = 0;
        for (int i = 0; i < pageCount; i ++) {
            List<BusinessScopes> page = new ArrayList<>();
            begin = pageSize * i;
            int end = pageSize * (i+ 1);
            // The last page is cut at the end of the list; with 17 scopes the third page covers
            // index 16 only.
            if (source.size() < end) {
                end = source.size();
            }
            for (int m = begin; m< end; m++) {
                page.add(source.get(m));
            }
            pages.add(page);
        }
        Logger2.logDebug(" size = " + pages.size());
        // Each pager page becomes its own BusinessItemFragment, created by the pager adapter.
        pagerAdapter = new BusinessScopePagerAdapter(getActivity().getSupportFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPagerIndicator(getActivity(), layoutDot, pages.size()));
    }

    protected BusinessScopePresenter getPresenter() {
        return presenter;
    }

    /**
     * Resets pageNumber so the new response is shown from its first five shops.
     */
    @Override
    public void showShops(SelectShopResponse responses) {
        hideProgress();
        BusinessScopeActivity activity = (BusinessScopeActivity) getActivity();
        this.shopResponse = responses;
        this.pageNumber = 0;
        updateShopList(responses, this.scopeName);

    }

    /**
     * Replaces the visible list with one page of the response. An empty response shows the empty
     * view. Up to five shops are shown whole, with the change button hidden. More than five are
     * shown five at a time, and pageNumber steps forward on each call.
     */
    public void updateShopList(SelectShopResponse responses, String name) {
        this.shopResponse = responses;
        shopAdapter.getItems().clear();
        shopAdapter.setScopeName(name);
        textMccName.setText(name);

        // A null content list is treated as empty.
        int size = responses.getContent() != null ? responses.getContent().size() : 0;
        if (size == 0) {
            emptyView.setVisibility(View.VISIBLE);
            lRecyclerView.setVisibility(View.GONE);
            textChange.setVisibility(View.GONE);
        } else if (size <= 5) {
            emptyView.setVisibility(View.GONE);
            lRecyclerView.setVisibility(View.VISIBLE);
            textChange.setVisibility(View.GONE);
            shopAdapter.getItems().addAll(responses.getContent());

        } else {
            this.pageNumber ++;
            emptyView.setVisibility(View.GONE);
            lRecyclerView.setVisibility(View.VISIBLE);

            // With 12 shops, successive calls show indices 0 to 5, 5 to 10, then 10 to 12. After
            // that pageNumber returns to 0, so the next call starts again at 0. With 10 shops the
            // second call already reaches the end.
            if ((pageNumber * 5) >= size) {
                shopAdapter.getItems().addAll(responses.getContent().subList((this.pageNumber -1)*5, size));
                pageNumber = 0;
            } else {
                shopAdapter.getItems().addAll(responses.getContent().subList((this.pageNumber -1)*5, this.pageNumber *5));
            }
            textChange.setVisibility(View.VISIBLE);
        }

        // Tells the inner adapter to redraw, since its list was changed in place.
        shopAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_business_scope;
    }

    /**
     * Builds scope page fragments from the slices made by initPager; the page count is fixed by
     * the list it was given.
     */
    public class BusinessScopePagerAdapter extends BaseFragmentPagerAdapter {

        private List<List<BusinessScopes>> pages;

        public BusinessScopePagerAdapter(FragmentManager fragmentManager, List<List<BusinessScopes>> pages) {
            super(fragmentManager);
            this.pages = pages;
        }

        @Override
        public Fragment getItem(int position) {
            // A new BusinessItemFragment is created whenever the pager asks for a page, with that
            // page's scopes as its arguments.
            return BusinessItemFragment.newInstance(pages.get(position));
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }
}
