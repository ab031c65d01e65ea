/*
 * Binds the activity's titleBar and equipList fields to the views with those ids in bind(), and
 * clears both fields in unbind(). A missing view makes findRequiredView fail, with the quoted
 * field name as the description.
 */
package com.elrazo.qpos.presentation.screen.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.cashregisters.cn.R;

public class MyEquipmentActivity$$ViewBinder<T extends com.elrazo.qpos.presentation.screen.mine.MyEquipmentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.equipList, "field 'equipList'");
    target.equipList = finder.castView(view, R.id.equipList, "field 'equipList'");
  }

  @Override
  public void unbind(T target) {
    // Nulls the view references so the activity stops holding the inflated views once unbound.
    target.titleBar = null;
    target.equipList = null;
  }
}
