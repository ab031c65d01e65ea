/*
 * Attaches click handlers for the two bill-import options. The email layout calls
 * onLayoutByEmailClicked and the manual layout calls onLayoutByHandClicked. Both go through a
 * debouncing listener that filters rapid repeated taps. unbind has nothing to clear, since no view
 * fields are kept.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.add;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cashregisters.cn.R;

public class AddBillFragment$$ViewBinder<T extends AddBillFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_by_email, "method 'onLayoutByEmailClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLayoutByEmailClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_by_hand, "method 'onLayoutByHandClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLayoutByHandClicked();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
