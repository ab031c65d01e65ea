/*
 * Binds seven views of the trade result layout to package-visible fields of
 * NewTradeStatusNewProActivity, and clears them again. bind looks up each view by its resource id
 * in the given source and casts it to the field's type. unbind sets those same fields back to
 * null, so the activity must not touch them after that.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.views.TitleBar;

public class NewTradeStatusNewProActivity$$ViewBinder<T extends NewTradeStatusNewProActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an exception naming the field when the id is absent, so every id
   * here must exist in the inflated layout before bind runs.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.convenientBanner, "field 'convenientBanner'");
    target.convenientBanner = finder.castView(view, R.id.convenientBanner, "field 'convenientBanner'");
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.tv_system_time, "field 'mSystemTime'");
    target.mSystemTime = finder.castView(view, R.id.tv_system_time, "field 'mSystemTime'");
    view = finder.findRequiredView(source, R.id.terminal_num_tv, "field 'mTerminalNum'");
    target.mTerminalNum = finder.castView(view, R.id.terminal_num_tv, "field 'mTerminalNum'");
    view = finder.findRequiredView(source, R.id.payment_no_tv, "field 'mPaymentNo'");
    target.mPaymentNo = finder.castView(view, R.id.payment_no_tv, "field 'mPaymentNo'");
    view = finder.findRequiredView(source, R.id.trade_result_ll, "field 'mTradeResult'");
    target.mTradeResult = finder.castView(view, R.id.trade_result_ll, "field 'mTradeResult'");
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
  }

  /**
   * Clears only the fields bind set; views the activity finds itself with findViewById are left as
   * they are.
   */
  @Override public void unbind(T target) {
    target.convenientBanner = null;
    target.titleBar = null;
    target.mSystemTime = null;
    target.mTerminalNum = null;
    target.mPaymentNo = null;
    target.mTradeResult = null;
    target.container = null;
  }
}
