/*
 * Screen showing one repayment's details. initViews sets the title bar text, then copies the
 * fields of repaymentDetail into the bound TextViews. It builds no presenter and its inject hook
 * does nothing, so its data comes from repaymentDetail, which the ARouter helper fills from the
 * Intent extra.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.tradedeail;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.cashregisters.cn.R;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.response.RepaymentDetail;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.views.TitleBar;

public class TradeDetailActivity extends BaseActivity {

    // 由 TradeDetailActivity$$ViewBinder 绑定
    TitleBar titleBar;
    TextView textTradeMoney;
    TextView textTradeStatus;
    TextView textSettleCycle;
    TextView textPoundage;
    TextView textTradeType;
    TextView textTradeMethod;
    TextView textWithholdBankname;
    TextView textWithholdBankno;
    TextView textRepayBankname;
    TextView textRepayBankno;
    TextView textTradeNo;
    TextView textTradeTradetime;
    // 由 TradeDetailActivity$$ARouter$$Autowired 注入
    RepaymentDetail repaymentDetail;

    @Override
    protected ArchPresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trade_detail;
    }

    @Override
    protected void initViews() {
        // titleBar and repaymentDetail must already be set, since this line and populateViews
        // dereference them without null checks.
        titleBar.setTitle("还款详情", true);
        populateViews();
    }

    @SuppressLint("SetTextI18n")
    private void populateViews() {
        textTradeMoney.setText("￥" + repaymentDetail.getTrxAmt());
        textTradeStatus.setText(repaymentDetail.getStatus());
        textSettleCycle.setText(repaymentDetail.getSettleMode());
        textPoundage.setText(repaymentDetail.getPoundage());
        textTradeType.setText(repaymentDetail.getOrderType());
        textTradeMethod.setText(repaymentDetail.getPaymentMode());
        textWithholdBankname.setText(repaymentDetail.getCutBank());
        // Only the last four characters of the withhold card number are kept and prefixed with
        // twelve asterisks, so 6222001234567890 becomes ************7890. A number of four or
        // fewer characters is shown whole after the asterisks, and a null number throws at
        // length().
        String withholdBankno = repaymentDetail.getCutBankcardNo();
        if (withholdBankno.length() > 4) {
            withholdBankno = withholdBankno.substring(withholdBankno.length() - 4, withholdBankno.length());
        }
        String pre = "************";
        textWithholdBankno.setText(pre + withholdBankno);
        textRepayBankname.setText(repaymentDetail.getRepBank());
        String repaybankno = repaymentDetail.getRepBankcardNo();
        // Unlike the withhold card, the repayment card number is displayed as received.
        textRepayBankno.setText(repaybankno);
        textTradeNo.setText(repaymentDetail.getPaymentNo());
        textTradeTradetime.setText(repaymentDetail.getSystemTrxTime());

    }


    @Override
    protected void inject() {

    }


}
