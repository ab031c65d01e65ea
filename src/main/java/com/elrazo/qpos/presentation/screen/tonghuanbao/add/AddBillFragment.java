/*
 * Shows the bill-import page and routes each of its two options to another screen by route path:
 * the email option to the email-bill screen and the manual option to the hand-entry screen. It
 * creates no presenter and does no view setup of its own.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.add;

import com.cashregisters.cn.R;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.presentation.screen.base.BaseFragment;

public class AddBillFragment extends BaseFragment {
    @Override
    protected void initViews() {

    }

    @Override
    protected ArchPresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_bill;
    }

    @Override
    protected void inject() {

    }

    public void onLayoutByEmailClicked() {
        navigateTo("/emailbill/activity");
    }

    public void onLayoutByHandClicked() {
        navigateTo("/handbill/activity");
    }

}
