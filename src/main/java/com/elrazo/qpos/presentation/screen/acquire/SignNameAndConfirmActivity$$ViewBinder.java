/*
 * Binds the signature screen's views and button clicks onto a SignNameAndConfirmActivity. bind
 * looks up the two text views and the signature pad by resource id and casts them into the
 * activity's package-visible fields. It then attaches click listeners that forward the clear and
 * confirm buttons to clearSignature and commitSignature. unbind nulls only the three view fields
 * and leaves the listeners on the views.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cashregisters.cn.R;
import com.github.gcacace.signaturepad.views.SignaturePad;

public class SignNameAndConfirmActivity$$ViewBinder<T extends SignNameAndConfirmActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // so every id here must exist in write_pad.
    view = finder.findRequiredView(source, R.id.swipemoneynum, "field 'moneyNum'");
    target.moneyNum = finder.castView(view, R.id.swipemoneynum, "field 'moneyNum'");
    view = finder.findRequiredView(source, R.id.swipename, "field 'swipeName'");
    target.swipeName = finder.castView(view, R.id.swipename, "field 'swipeName'");
    view = finder.findRequiredView(source, R.id.paint_view, "field 'mSignaturePad'");
    target.mSignaturePad = finder.castView(view, R.id.paint_view, "field 'mSignaturePad'");
    view = finder.findRequiredView(source, R.id.tablet_clear, "method 'clearSignature'");
    // DebouncingOnClickListener suppresses rapid repeat taps, so a quick double tap does not run
    // the handler twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clearSignature();
      }
    });
    view = finder.findRequiredView(source, R.id.tablet_ok, "method 'commitSignature'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.commitSignature();
      }
    });
  }

  @Override public void unbind(T target) {
    target.moneyNum = null;
    target.swipeName = null;
    target.mSignaturePad = null;
  }
}
