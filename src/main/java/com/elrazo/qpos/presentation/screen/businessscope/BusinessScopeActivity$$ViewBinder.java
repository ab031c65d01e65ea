/*
 * Binds the view with id frame_content to BusinessScopeActivity.frameLayout and clears the field
 * on unbind. If the layout lacks the view, the error names the quoted field.
 */
package com.elrazo.qpos.presentation.screen.businessscope;

import android.view.View;

import butterknife.ButterKnife;

import com.cashregisters.cn.R;

public class BusinessScopeActivity$$ViewBinder<T extends com.elrazo.qpos.presentation.screen.businessscope.BusinessScopeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.frame_content, "field 'frameLayout'");
    target.frameLayout = finder.castView(view, R.id.frame_content, "field 'frameLayout'");
  }

  @Override
  public void unbind(T target) {
    target.frameLayout = null;
  }
}
