/*
 * Connects TradeDetailActivity's thirteen view fields to its layout. bind looks up each view by
 * its resource id in the given source and casts it to the field's type, and unbind sets the same
 * thirteen fields back to null. Both methods walk the fields in the same order, one lookup and one
 * cast per field. The activity's populateViews reads these fields, so bind must have run before
 * it.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.tradedeail;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.views.TitleBar;

public class TradeDetailActivity$$ViewBinder<T extends TradeDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The view local is reused for every lookup. Each findRequiredView call throws if the id is
   * absent from source, quoting the field name in the message, so one missing view stops the
   * binding of the fields after it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    // castView converts the found View to the declared field type: TitleBar here and TextView for
    // the rest. The description string is used to name the field if the cast fails.
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.text_trade_money, "field 'textTradeMoney'");
    target.textTradeMoney = finder.castView(view, R.id.text_trade_money, "field 'textTradeMoney'");
    view = finder.findRequiredView(source, R.id.text_trade_status, "field 'textTradeStatus'");
    target.textTradeStatus = finder.castView(view, R.id.text_trade_status, "field 'textTradeStatus'");
    view = finder.findRequiredView(source, R.id.text_settle_cycle, "field 'textSettleCycle'");
    target.textSettleCycle = finder.castView(view, R.id.text_settle_cycle, "field 'textSettleCycle'");
    view = finder.findRequiredView(source, R.id.text_poundage, "field 'textPoundage'");
    target.textPoundage = finder.castView(view, R.id.text_poundage, "field 'textPoundage'");
    view = finder.findRequiredView(source, R.id.text_trade_type, "field 'textTradeType'");
    target.textTradeType = finder.castView(view, R.id.text_trade_type, "field 'textTradeType'");
    view = finder.findRequiredView(source, R.id.text_trade_method, "field 'textTradeMethod'");
    target.textTradeMethod = finder.castView(view, R.id.text_trade_method, "field 'textTradeMethod'");
    view = finder.findRequiredView(source, R.id.text_withhold_bankname, "field 'textWithholdBankname'");
    target.textWithholdBankname = finder.castView(view, R.id.text_withhold_bankname, "field 'textWithholdBankname'");
    view = finder.findRequiredView(source, R.id.text_withhold_bankno, "field 'textWithholdBankno'");
    target.textWithholdBankno = finder.castView(view, R.id.text_withhold_bankno, "field 'textWithholdBankno'");
    view = finder.findRequiredView(source, R.id.text_repay_bankname, "field 'textRepayBankname'");
    target.textRepayBankname = finder.castView(view, R.id.text_repay_bankname, "field 'textRepayBankname'");
    view = finder.findRequiredView(source, R.id.text_repay_bankno, "field 'textRepayBankno'");
    target.textRepayBankno = finder.castView(view, R.id.text_repay_bankno, "field 'textRepayBankno'");
    view = finder.findRequiredView(source, R.id.text_trade_no, "field 'textTradeNo'");
    target.textTradeNo = finder.castView(view, R.id.text_trade_no, "field 'textTradeNo'");
    view = finder.findRequiredView(source, R.id.text_trade_tradetime, "field 'textTradeTradetime'");
    target.textTradeTradetime = finder.castView(view, R.id.text_trade_tradetime, "field 'textTradeTradetime'");
  }

  /**
   * Clearing every reference lets the views be released with the layout; after this, any later
   * read of these fields, such as another populateViews call, meets null.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.textTradeMoney = null;
    target.textTradeStatus = null;
    target.textSettleCycle = null;
    target.textPoundage = null;
    target.textTradeType = null;
    target.textTradeMethod = null;
    target.textWithholdBankname = null;
    target.textWithholdBankno = null;
    target.textRepayBankname = null;
    target.textRepayBankno = null;
    target.textTradeNo = null;
    target.textTradeTradetime = null;
  }
}
