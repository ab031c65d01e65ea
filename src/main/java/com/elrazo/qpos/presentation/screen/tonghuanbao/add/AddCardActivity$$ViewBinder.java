/*
 * Connects AddCardActivity's layout to its fields and click handlers. bind resolves eight views by
 * id and casts each into its field; a missing id fails binding at once. It also hooks two
 * debouncing click listeners: the scan image calls onImageScanClicked and the save button calls
 * onBtnSaveClicked. unbind nulls the same eight fields.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.add;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.views.TitleBar;

public class AddCardActivity$$ViewBinder<T extends AddCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.text_name, "field 'textName'");
    target.textName = finder.castView(view, R.id.text_name, "field 'textName'");
    view = finder.findRequiredView(source, R.id.text_id_no, "field 'textIdNo'");
    target.textIdNo = finder.castView(view, R.id.text_id_no, "field 'textIdNo'");
    view = finder.findRequiredView(source, R.id.text_cardno_desc, "field 'textCardnoDesc'");
    target.textCardnoDesc = finder.castView(view, R.id.text_cardno_desc, "field 'textCardnoDesc'");
    view = finder.findRequiredView(source, R.id.edit_credit_card_no, "field 'editCreditCardNo'");
    target.editCreditCardNo = finder.castView(view, R.id.edit_credit_card_no, "field 'editCreditCardNo'");
    view = finder.findRequiredView(source, R.id.text_bank_name, "field 'textBankName'");
    target.textBankName = finder.castView(view, R.id.text_bank_name, "field 'textBankName'");
    view = finder.findRequiredView(source, R.id.edit_phone_no, "field 'editPhoneNo'");
    target.editPhoneNo = finder.castView(view, R.id.edit_phone_no, "field 'editPhoneNo'");
    // One view supplies both the imageScan field and the scan click handler, so the listener is
    // set on this view before the variable is reused.
    view = finder.findRequiredView(source, R.id.image_scan, "field 'imageScan' and method 'onImageScanClicked'");
    target.imageScan = finder.castView(view, R.id.image_scan, "field 'imageScan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onImageScanClicked();
      }
    });
    // The save button only gets a listener and is stored in no field, which is why unbind does not
    // clear it.
    view = finder.findRequiredView(source, R.id.btn_save, "method 'onBtnSaveClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBtnSaveClicked();
      }
    });
  }

  /**
   * Clears each field that bind set, so the activity no longer holds its views. The click
   * listeners remain attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.textName = null;
    target.textIdNo = null;
    target.textCardnoDesc = null;
    target.editCreditCardNo = null;
    target.textBankName = null;
    target.editPhoneNo = null;
    target.imageScan = null;
  }
}
