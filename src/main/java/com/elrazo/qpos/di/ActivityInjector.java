/*
 * Declares one inject overload for each activity or fragment type that receives dependencies from
 * an injector. Java picks the overload from the argument's compile-time type, so each screen calls
 * inject(this) with its own declared type; a screen class with no overload here fails to compile
 * unless it extends a listed type, in which case that parent's overload is chosen.
 */
package com.elrazo.qpos.di;

/**
 * Adding a screen means adding an overload here and in every non-abstract implementation, since
 * each implementing class must define all of these methods.
 */
public interface ActivityInjector {
    public void inject(com.elrazo.qpos.presentation.screen.acquire.AddT0CardActivity activity);
    public void inject(com.elrazo.qpos.presentation.screen.acquire.ConfirmSwipeActivity activity);
    public void inject(com.elrazo.qpos.presentation.screen.acquire.EquipmentActivity activity);
    public void inject(com.elrazo.qpos.presentation.screen.acquire.EquipmentManagement activity);
    public void inject(com.elrazo.qpos.presentation.screen.acquire.NewTradeStatusNewProActivity activity);
    public void inject(com.elrazo.qpos.presentation.screen.acquire.Q40ConfirmSwipeActivity activity);
    public void inject(com.elrazo.qpos.presentation.screen.acquire.ReceiptActivity activity);
    public void inject(com.elrazo.qpos.presentation.screen.acquire.ResearchBlueToothActivity activity);
    public void inject(com.elrazo.qpos.presentation.screen.acquire.SecurityCertificateActivity activity);
    public void inject(com.elrazo.qpos.presentation.screen.acquire.SignNameAndConfirmActivity activity);
    public void inject(com.elrazo.qpos.presentation.screen.acquire.SmitSwaponActivity activity);
    public void inject(com.elrazo.qpos.presentation.screen.acquire.SmsCertification activity);
    /**
     * Parameter names vary from line to line but play no part in overload selection; only the
     * parameter types tell the methods apart.
     */
    public void inject(com.elrazo.qpos.presentation.screen.acquire.qpay.CashInConfirmActivity cashInConfirmActivity);
    public void inject(com.elrazo.qpos.presentation.screen.acquire.qpay.TianYuSwingActivity tianYuSwingActivity);
    public void inject(com.elrazo.qpos.presentation.screen.base.WebViewActivity webViewActivity);
    /**
     * Fragments share this interface with activities; each needs its own overload because every
     * parameter type is distinct.
     */
    public void inject(com.elrazo.qpos.presentation.screen.businessscope.BusinessItemFragment BusinessItemFragment);
    public void inject(com.elrazo.qpos.presentation.screen.businessscope.BusinessScopeActivity BusinessScopeActivity);
    public void inject(com.elrazo.qpos.presentation.screen.businessscope.BusinessScopeFragment BusinessScopeFragment);
    public void inject(com.elrazo.qpos.presentation.screen.creditcardpayment.MyCreditcardActivity MyCreditcardActivity);
    public void inject(com.elrazo.qpos.presentation.screen.creditcardpayment.PaymentHistoryActivity PaymentHistoryActivity);
    public void inject(com.elrazo.qpos.presentation.screen.mine.MyEquipmentActivity MyEquipmentActivity);
    public void inject(com.elrazo.qpos.presentation.screen.qrcode.ScanResultActivity ScanResultActivity);
    /**
     * Every overload returns void, so injected values reach the screen only through the object
     * passed in, never through a return value.
     */
    public void inject(com.elrazo.qpos.presentation.screen.thirdpartyscan.bankcard.BankCardRecognition BankCardRecognition);
    public void inject(com.elrazo.qpos.presentation.screen.tonghuanbao.add.AddCardActivity AddCardActivity);
    public void inject(com.elrazo.qpos.presentation.screen.tonghuanbao.add.CardListFragment CardListFragment);
    public void inject(com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail.BillDetailActivity BillDetailActivity);
    public void inject(com.elrazo.qpos.presentation.screen.tonghuanbao.billlist.BillListActivity BillListActivity);
    public void inject(com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill.EmailListActivity EmailListActivity);
    public void inject(com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill.EmailLoginActivity EmailLoginActivity);
    public void inject(com.elrazo.qpos.presentation.screen.tonghuanbao.handbill.HandBillActivity HandBillActivity);
    public void inject(com.elrazo.qpos.presentation.screen.tonghuanbao.main.ThbActivity ThbActivity);
    /**
     * If one listed type extended another, overload resolution would pick the more specific
     * overload for the subclass.
     */
    public void inject(com.elrazo.qpos.presentation.screen.tonghuanbao.repayment.RepaymentListActivity RepaymentListActivity);
}
