/*
 * Binds RepaymentListActivity's title bar, empty-state layout, list and empty view from the layout
 * into its fields, and clears them again on unbind. The four fields are what initViews and the
 * other activity methods use.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.repayment;

import butterknife.ButterKnife;

import com.cashregisters.cn.R;

public class RepaymentListActivity$$ViewBinder<T extends com.elrazo.qpos.presentation.screen.tonghuanbao.repayment.RepaymentListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the given field description when the id is missing, so each of
    // these four views must exist in the activity's layout.
    target.titleBar = finder.castView(finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'"), R.id.titleBar, "field 'titleBar'");
    target.layoutEmpty = finder.castView(finder.findRequiredView(source, R.id.layout_empty, "field 'layoutEmpty'"), R.id.layout_empty, "field 'layoutEmpty'");
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.listview, "field 'recyclerView'"), R.id.listview, "field 'recyclerView'");
    target.emptyView = finder.castView(finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'"), R.id.empty_view, "field 'emptyView'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the activity's references to the view tree, so it is not held
    // after unbinding.
    target.titleBar = null;
    target.layoutEmpty = null;
    target.recyclerView = null;
    target.emptyView = null;
  }
}
