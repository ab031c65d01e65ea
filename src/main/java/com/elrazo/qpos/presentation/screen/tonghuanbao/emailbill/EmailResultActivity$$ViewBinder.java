/*
 * Connects the result layout to EmailResultActivity through ButterKnife: bind looks up three views
 * and stores them in the target's fields, then attaches the OK button's click handler, and unbind
 * clears those fields.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cashregisters.cn.R;

public class EmailResultActivity$$ViewBinder<T extends EmailResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout has no view with this id, so every id here must exist
    // in the layout.
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.text_load_status, "field 'textLoadStatus'");
    target.textLoadStatus = finder.castView(view, R.id.text_load_status, "field 'textLoadStatus'");
    view = finder.findRequiredView(source, R.id.text_load_info, "field 'textLoadInfo'");
    target.textLoadInfo = finder.castView(view, R.id.text_load_info, "field 'textLoadInfo'");
    // The button is only looked up to attach the listener and is never stored, which is why unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onViewClicked'");
    // DebouncingOnClickListener drops repeated clicks in quick succession, so a double tap calls
    // goBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.titleBar = null;
    target.textLoadStatus = null;
    target.textLoadInfo = null;
  }
}
