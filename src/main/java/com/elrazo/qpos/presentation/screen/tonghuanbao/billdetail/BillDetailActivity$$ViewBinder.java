/*
 * Connects BillDetailActivity's view fields and click handlers to its layout. bind looks up each
 * view by id with findRequiredView, which fails with the given description when an id is missing,
 * casts it into the matching field, and attaches debounced click listeners that call the
 * activity's methods. unbind nulls only the fields, so the listeners stay on the views.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cashregisters.cn.R;

public class BillDetailActivity$$ViewBinder<T extends BillDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerview, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.text_repay_info, "field 'textRepayInfo'");
    target.textRepayInfo = finder.castView(view, R.id.text_repay_info, "field 'textRepayInfo'");
    view = finder.findRequiredView(source, R.id.text_repay_money, "field 'textRepayMoney'");
    target.textRepayMoney = finder.castView(view, R.id.text_repay_money, "field 'textRepayMoney'");
    view = finder.findRequiredView(source, R.id.text_min_repay_money, "field 'textMinRepayMoney'");
    target.textMinRepayMoney = finder.castView(view, R.id.text_min_repay_money, "field 'textMinRepayMoney'");
    view = finder.findRequiredView(source, R.id.text_total_value, "field 'textTotalValue'");
    target.textTotalValue = finder.castView(view, R.id.text_total_value, "field 'textTotalValue'");
    view = finder.findRequiredView(source, R.id.text_bill_date, "field 'textBillDate'");
    target.textBillDate = finder.castView(view, R.id.text_bill_date, "field 'textBillDate'");
    view = finder.findRequiredView(source, R.id.text_repay_date, "field 'textRepayDate'");
    target.textRepayDate = finder.castView(view, R.id.text_repay_date, "field 'textRepayDate'");
    view = finder.findRequiredView(source, R.id.text_title, "field 'textTitle'");
    target.textTitle = finder.castView(view, R.id.text_title, "field 'textTitle'");
    // The refresh icon is both stored and wired: a click runs refresh, which opens the email bill
    // screen or loads card info.
    view = finder.findRequiredView(source, R.id.image_refresh, "field 'imageRefresh' and method 'refresh'");
    target.imageRefresh = finder.castView(view, R.id.image_refresh, "field 'imageRefresh'");
    // DebouncingOnClickListener ignores quick repeat taps, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.refresh();
      }
    });
    // The modify link is stored and also opens the amount dialog through showUpdateAmountDialog.
    view = finder.findRequiredView(source, R.id.text_modify, "field 'textModify' and method 'showUpdateAmountDialog'");
    target.textModify = finder.castView(view, R.id.text_modify, "field 'textModify'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showUpdateAmountDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.text_support_t0, "field 'textSupportT0'");
    target.textSupportT0 = finder.castView(view, R.id.text_support_t0, "field 'textSupportT0'");
    // The back, card info and repay views get listeners only; no field keeps them, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.toback_id, "method 'finishSelf'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finishSelf();
      }
    });
    view = finder.findRequiredView(source, R.id.image_card_info, "method 'showCardInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showCardInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_repay, "method 'showRepayTipDialog'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRepayTipDialog();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears the eleven view fields assigned in bind; the click listeners are not removed.
    target.recyclerView = null;
    target.textRepayInfo = null;
    target.textRepayMoney = null;
    target.textMinRepayMoney = null;
    target.textTotalValue = null;
    target.textBillDate = null;
    target.textRepayDate = null;
    target.textTitle = null;
    target.imageRefresh = null;
    target.textModify = null;
    target.textSupportT0 = null;
  }
}
