/*
 * Looks up the title bar and the list view of the email list layout by id and casts them into the
 * activity's fields, failing if either view is missing. On unbind both fields are set back to
 * null, so the activity keeps no view references.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill;

import android.view.View;

import butterknife.ButterKnife;

import com.cashregisters.cn.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.elrazo.qpos.presentation.views.TitleBar;

public class EmailListActivity$$ViewBinder<T extends EmailListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
    target.recyclerview = finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
  }

  @Override
  public void unbind(T target) {
    target.titleBar = null;
    target.recyclerview = null;
  }
}
