/*
 * Binds SmitSwaponActivity's title bar, text views, amount field and bank logo into the activity's
 * package-visible fields. It wires two debounced click handlers: the credit card button calls
 * activateT0, and the credit question text calls navigateToAddT0CardActivity. Every lookup uses
 * findRequiredView, so a missing id stops binding with the quoted field or method description.
 * unbind clears the six view fields but leaves the click listeners on their views.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.views.ClearEditText;
import com.elrazo.qpos.presentation.views.TitleBar;

public class SmitSwaponActivity$$ViewBinder<T extends SmitSwaponActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.introductions_id, "field 'introductions'");
    target.introductions = finder.castView(view, R.id.introductions_id, "field 'introductions'");
    view = finder.findRequiredView(source, R.id.text_bankname, "field 'textBankName'");
    target.textBankName = finder.castView(view, R.id.text_bankname, "field 'textBankName'");
    view = finder.findRequiredView(source, R.id.text_cardno, "field 'textCardNO'");
    target.textCardNO = finder.castView(view, R.id.text_cardno, "field 'textCardNO'");
    view = finder.findRequiredView(source, R.id.sum_id, "field 'sum'");
    target.sum = finder.castView(view, R.id.sum_id, "field 'sum'");
    view = finder.findRequiredView(source, R.id.image_banklogo, "field 'imageBankLogo'");
    target.imageBankLogo = finder.castView(view, R.id.image_banklogo, "field 'imageBankLogo'");
    // The click targets are methods on the activity, so renaming either of them there means
    // changing the name here as well.
    view = finder.findRequiredView(source, R.id.creditcardbutton, "method 'activateT0'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.activateT0();
      }
    });
    view = finder.findRequiredView(source, R.id.text_credit_question, "method 'navigateToAddT0CardActivity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.navigateToAddT0CardActivity();
      }
    });
  }

  /**
   * Only the fields are nulled, so the activity must not touch them after unbind.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.introductions = null;
    target.textBankName = null;
    target.textCardNO = null;
    target.sum = null;
    target.imageBankLogo = null;
  }
}
