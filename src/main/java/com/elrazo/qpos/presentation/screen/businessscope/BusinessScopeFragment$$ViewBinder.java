/*
 * Wires BusinessScopeFragment to its layout. It finds seven views by id, casts each to its field's
 * type, and gives text_change a click listener that calls changeShopData. On unbind it sets every
 * field back to null.
 */
package com.elrazo.qpos.presentation.screen.businessscope;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cashregisters.cn.R;

public class BusinessScopeFragment$$ViewBinder<T extends com.elrazo.qpos.presentation.screen.businessscope.BusinessScopeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.layout_dot, "field 'layoutDot'");
    target.layoutDot = finder.castView(view, R.id.layout_dot, "field 'layoutDot'");
    view = finder.findRequiredView(source, R.id.lrecyclerview, "field 'lRecyclerView'");
    target.lRecyclerView = finder.castView(view, R.id.lrecyclerview, "field 'lRecyclerView'");
    // The description names both the field and the click method, because the same view serves
    // both.
    view = finder.findRequiredView(source, R.id.text_change, "field 'textChange' and method 'changeShopData'");
    target.textChange = finder.castView(view, R.id.text_change, "field 'textChange'");
    // DebouncingOnClickListener ignores a click that follows another within the same frame, so a
    // double tap does not advance the shop page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeShopData();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_empty, "field 'emptyView'");
    // Stored as a plain View, so no cast is needed.
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.text_mccname, "field 'textMccName'");
    target.textMccName = finder.castView(view, R.id.text_mccname, "field 'textMccName'");
  }

  /**
   * Only the fields are cleared; the click listener stays on the text_change view.
   */
  @Override
  public void unbind(T target) {
    target.titleBar = null;
    target.viewPager = null;
    target.layoutDot = null;
    target.lRecyclerView = null;
    target.textChange = null;
    target.emptyView = null;
    target.textMccName = null;
  }
}
