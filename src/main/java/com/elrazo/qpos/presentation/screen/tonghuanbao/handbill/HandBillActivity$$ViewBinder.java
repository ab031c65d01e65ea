/*
 * Binds HandBillActivity's views by resource id and wires its four click handlers. bind must run
 * after the layout is in place, because findRequiredView raises an error when an id is not found.
 * unbind clears only the view fields and leaves the click listeners on the views.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.handbill;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.views.TitleBar;

public class HandBillActivity$$ViewBinder<T extends HandBillActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair first finds the view and then casts it to the field's type. The description string
    // only appears in the error raised when the view is missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.<TitleBar>castView(view, R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.text_name, "field 'textName'");
    target.textName = finder.<TextView>castView(view, R.id.text_name, "field 'textName'");
    view = finder.findRequiredView(source, R.id.text_id_no, "field 'textIdNo'");
    target.textIdNo = finder.<TextView>castView(view, R.id.text_id_no, "field 'textIdNo'");
    view = finder.findRequiredView(source, R.id.edit_credit_card_no, "field 'editCreditCardNo'");
    target.editCreditCardNo = finder.<EditText>castView(view, R.id.edit_credit_card_no, "field 'editCreditCardNo'");
    view = finder.findRequiredView(source, R.id.text_bank_name, "field 'textBankName'");
    target.textBankName = finder.<TextView>castView(view, R.id.text_bank_name, "field 'textBankName'");
    view = finder.findRequiredView(source, R.id.edit_phone_no, "field 'editPhoneNo'");
    target.editPhoneNo = finder.<EditText>castView(view, R.id.edit_phone_no, "field 'editPhoneNo'");
    view = finder.findRequiredView(source, R.id.edit_max_value, "field 'editMaxValue'");
    target.editMaxValue = finder.<EditText>castView(view, R.id.edit_max_value, "field 'editMaxValue'");
    view = finder.findRequiredView(source, R.id.edit_bill_value, "field 'editBillValue'");
    target.editBillValue = finder.<EditText>castView(view, R.id.edit_bill_value, "field 'editBillValue'");
    view = finder.findRequiredView(source, R.id.text_bill_date, "field 'textBillDate'");
    target.textBillDate = finder.<TextView>castView(view, R.id.text_bill_date, "field 'textBillDate'");
    view = finder.findRequiredView(source, R.id.text_repay_date, "field 'textRepayDate'");
    target.textRepayDate = finder.<TextView>castView(view, R.id.text_repay_date, "field 'textRepayDate'");
    // image_scan is both stored in a field and given a click handler, so its description names
    // both.
    view = finder.findRequiredView(source, R.id.image_scan, "field 'imageScan' and method 'scanQrcode'");
    target.imageScan = finder.<ImageView>castView(view, R.id.image_scan, "field 'imageScan'");
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap opens the
    // scanner once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanQrcode();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_hand, "field 'layoutHand'");
    target.layoutHand = finder.<LinearLayout>castView(view, R.id.layout_hand, "field 'layoutHand'");
    // The two date rows and the save button are only click targets and no field keeps them, which
    // is why unbind has no entry for them.
    view = finder.findRequiredView(source, R.id.layout_bill_date, "method 'onLayoutBillDateClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutBillDateClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_repay_date, "method 'onLayoutRepayDateClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutRepayDateClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_save, "method 'onBtnSaveClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSaveClicked();
      }
    });
  }

  /**
   * Nulls all twelve view fields so the activity no longer holds the views. Data fields such as
   * cardInfo and billInfo are left untouched.
   */
  @Override
  public void unbind(T target) {
    target.titleBar = null;
    target.textName = null;
    target.textIdNo = null;
    target.editCreditCardNo = null;
    target.textBankName = null;
    target.editPhoneNo = null;
    target.editMaxValue = null;
    target.editBillValue = null;
    target.textBillDate = null;
    target.textRepayDate = null;
    target.imageScan = null;
    target.layoutHand = null;
  }
}
