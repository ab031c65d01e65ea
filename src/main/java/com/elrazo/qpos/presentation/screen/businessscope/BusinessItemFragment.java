/*
 * Shows one page of business scopes as a four-column grid inside the scope pager and, when a scope
 * is tapped, asks the presenter for that scope's shops. Before the request it resets the paging
 * state held by the activity's BusinessScopeFragment. When the shops arrive it hands them to the
 * activity, which passes them on to that fragment for display. The scope list travels in the
 * fragment arguments under the key "scopelist".
 */
package com.elrazo.qpos.presentation.screen.businessscope;

import android.os.Bundle;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cashregisters.cn.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.response.BusinessScopes;
import com.elrazo.qpos.data.response.SelectShopResponse;
import com.elrazo.qpos.presentation.screen.base.BaseFragment;
import com.elrazo.qpos.presentation.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

public class BusinessItemFragment extends BaseFragment implements BusinessScopeContract.View2 {

    LRecyclerView lRecyclerView;

    private LRecyclerViewAdapter recyclerAdapter = null;
    private BusinessScopeAdapter scopeAdapter;
    private BusinessScopes selectedScope;

    BusinessScopePresenter presenter;
    private String scopeName;

    @Override
    protected ArchPresenter createPresenter() {
        return getPresenter();
    }

    /**
     * The list is cast to Serializable, so the caller must pass a serializable List implementation
     * such as ArrayList.
     */
    public static BusinessItemFragment newInstance(List<BusinessScopes> scopes) {
        BusinessItemFragment fragment = new BusinessItemFragment();
        Bundle savedState = new Bundle();
        savedState.putSerializable("scopelist", (Serializable) scopes);
        fragment.setArguments(savedState);
        return fragment;
    }

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }

    @Override
    protected void initViews() {

        // Reads back the list that newInstance stored under the same key.
        List<BusinessScopes> scopes = (List<BusinessScopes>) getArguments().getSerializable("scopelist");

        scopeAdapter = new BusinessScopeAdapter(getActivity());
        scopeAdapter.setItems(scopes);
        scopeAdapter.setOnScopeClickListener(this::onScopeSelected);
        recyclerAdapter = new LRecyclerViewAdapter(scopeAdapter);

        lRecyclerView.setAdapter(recyclerAdapter);
        lRecyclerView.setHasFixedSize(true);
        // Four columns laid out vertically, so a pager page of eight scopes fills two rows.
        lRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        lRecyclerView.setLoadMoreEnabled(false);
        lRecyclerView.setPullRefreshEnabled(false);
    }

    private void onScopeSelected(BusinessScopes scopes) {
        BusinessScopeActivity activity = ((BusinessScopeActivity) getActivity());
        String money = CommonUtils.padAmount(activity.getMoney());
        String merchantName = getDataManager().getMerchantName();
        showProgress();
        this.scopeName = scopes.getName();
        selectedScope = scopes;
        // pageNumber is reset to 0 because updateShopList increments it before slicing, so the new
        // scope first shows shops 0 to 4.
        activity.scopeFragment.pageNumber = 0;
        activity.scopeFragment.scopeName = this.scopeName;
        activity.scopeFragment.selectedScope = selectedScope;

        // Clears the shop list at once, so the previous scope's shops are not shown while the
        // request runs.
        activity.scopeFragment.shopAdapter.clear();


        presenter.requestShops(money,  merchantName, scopes.getCode());
    }

    protected BusinessScopePresenter getPresenter() {
        return presenter;
    }

    /**
     * Hides the progress started in onScopeSelected and lets the activity pass the shops and the
     * remembered scope name to BusinessScopeFragment.updateShopList.
     */
    @Override
    public void showShops(SelectShopResponse responses) {
        hideProgress();
        BusinessScopeActivity activity = ((BusinessScopeActivity) getActivity());
        activity.onShopSelected(responses, this.scopeName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_business_scopeitem;
    }
}
