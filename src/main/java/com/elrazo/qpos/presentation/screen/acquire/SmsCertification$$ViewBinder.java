/*
 * ButterKnife binder for SmsCertification: bind looks up each required view by id, casts it into
 * the matching field, and wires three debounced click listeners to the activity's handlers, and
 * unbind clears the fields. findRequiredView fails with an exception when a layout lacks one of
 * these ids, so the layout and this list must change together. The description strings only appear
 * in those error messages.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.views.TitleBar;

public class SmsCertification$$ViewBinder<T extends SmsCertification> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.phoneNum, "field 'phoneNum'");
    target.phoneNum = finder.castView(view, R.id.phoneNum, "field 'phoneNum'");
    view = finder.findRequiredView(source, R.id.verification_code, "field 'verificationCode'");
    target.verificationCode = finder.castView(view, R.id.verification_code, "field 'verificationCode'");
    // One lookup serves both the field and the click handler; the listener goes on the same view,
    // so it must stay after this call.
    view = finder.findRequiredView(source, R.id.verificationcode_submit, "field 'verificationcodeSubmit' and method 'onVerificationcodeSubmitClicked'");
    target.verificationcodeSubmit = finder.castView(view, R.id.verificationcode_submit, "field 'verificationcodeSubmit'");
    // DebouncingOnClickListener collapses rapid repeated taps into one call, so a double tap does
    // not send two code requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onVerificationcodeSubmitClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.phone_id, "field 'phoneId'");
    target.phoneId = finder.castView(view, R.id.phone_id, "field 'phoneId'");
    view = finder.findRequiredView(source, R.id.notice_id, "field 'noticeId'");
    target.noticeId = finder.castView(view, R.id.notice_id, "field 'noticeId'");
    view = finder.findRequiredView(source, R.id.smscertification_cerBtn, "field 'smscertificationCerBtn' and method 'onSmscertificationCerBtnClicked'");
    target.smscertificationCerBtn = finder.castView(view, R.id.smscertification_cerBtn, "field 'smscertificationCerBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSmscertificationCerBtnClicked();
      }
    });
    // The confirm view only gets a listener and has no field, which is why unbind does not mention
    // it.
    view = finder.findRequiredView(source, R.id.confirm, "method 'onConfirmClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirmClicked();
      }
    });
  }

  /**
   * Clears all seven bound fields so the activity stops referencing its views; click listeners set
   * in bind are not removed here.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.phoneNum = null;
    target.verificationCode = null;
    target.verificationcodeSubmit = null;
    target.phoneId = null;
    target.noticeId = null;
    target.smscertificationCerBtn = null;
  }
}
