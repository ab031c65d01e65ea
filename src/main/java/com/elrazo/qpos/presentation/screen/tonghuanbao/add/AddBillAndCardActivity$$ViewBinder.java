/*
 * Wires the add-bill activity's title bar and tab strip into its fields. bind looks up each
 * required view by id in the source and casts it into the matching target field, so a missing id
 * fails at bind time. unbind nulls both fields so the activity stops referencing those views.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.add;

import android.view.View;

import butterknife.ButterKnife;

import com.cashregisters.cn.R;
import com.google.android.material.tabs.TabLayout;
import com.elrazo.qpos.presentation.views.TitleBar;

public class AddBillAndCardActivity$$ViewBinder<T extends AddBillAndCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.tablayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tablayout, "field 'tabLayout'");
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
    target.tabLayout = null;
  }
}
