/*
 * Binds the keypad layout to a CalculateLayout. It looks up each keypad view by id in source,
 * stores the seven views that CalculateLayout keeps as fields, and attaches debounced click
 * listeners that route each key to a layout handler. Digit, point, double-zero and delete keys all
 * go to onViewClicked(View), which tells them apart by id. The T1, T0, T00 and D1 buttons go to
 * their own trade methods. unbind clears only the stored fields.
 */
package com.elrazo.qpos.presentation.views;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cashregisters.cn.R;

/**
 * Works for any CalculateLayout subtype, since it touches only fields and methods declared there.
 */
public class CalculateLayout$$ViewBinder<T extends com.elrazo.qpos.presentation.views.CalculateLayout> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with this description when the id is absent from the inflated
    // layout, so every id bound here must exist in it.
    view = finder.findRequiredView(source, R.id.btn_t1, "field 'btnT1' and method 'tradeByT1'");
    target.btnT1 = finder.castView(view, R.id.btn_t1, "field 'btnT1'");
    // The debouncing listener drops further clicks until the main thread has run its posted
    // re-enable, so two rapid taps in one frame produce one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tradeByT1();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_t0, "field 'btnT0' and method 'tradeByT0'");
    target.btnT0 = finder.castView(view, R.id.btn_t0, "field 'btnT0'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tradeByT0();
      }
    });
    target.layoutDown = finder.castView(finder.findRequiredView(source, R.id.layout_down, "field 'layoutDown'"), R.id.layout_down, "field 'layoutDown'");
    target.layoutUp = finder.castView(finder.findRequiredView(source, R.id.layout_up, "field 'layoutUp'"), R.id.layout_up, "field 'layoutUp'");
    view = finder.findRequiredView(source, R.id.text_double_zero, "field 'textDoubleZero' and method 'onViewClicked'");
    target.textDoubleZero = finder.castView(view, R.id.text_double_zero, "field 'textDoubleZero'");
    // On a CalculateBtn this listener lands in the button's own clickListener field, so it fires
    // only from that button's release handling.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // D1 goes to the no-argument onViewClicked overload, a trade action unrelated to the keypad
    // handler of the same name.
    view = finder.findRequiredView(source, R.id.btn_d1, "field 'btnD1' and method 'onViewClicked'");
    target.btnD1 = finder.castView(view, R.id.btn_d1, "field 'btnD1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // The T00 button triggers the same T0 trade as btn_t0.
    view = finder.findRequiredView(source, R.id.btn_t00, "field 'btnT00' and method 'onViewT00Clicked'");
    target.btnT00 = finder.castView(view, R.id.btn_t00, "field 'btnT00'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewT00Clicked();
      }
    });
    // Delete and digit keys are looked up only to attach listeners; no field keeps them.
    view = finder.findRequiredView(source, R.id.text_delete, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Every digit key shares one handler, which reads the pressed key's label, so the id only
    // decides which case the key falls into.
    view = finder.findRequiredView(source, R.id.text_7, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_4, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_1, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_0, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_8, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_5, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_2, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_point, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_9, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_6, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_3, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears the seven fields only; listeners attached in bind stay on the views, and
   * CalculateLayout methods that touch these fields need a fresh bind first.
   */
  @Override
  public void unbind(T target) {
    target.btnT1 = null;
    target.btnT0 = null;
    target.layoutDown = null;
    target.layoutUp = null;
    target.textDoubleZero = null;
    target.btnD1 = null;
    target.btnT00 = null;
  }
}
