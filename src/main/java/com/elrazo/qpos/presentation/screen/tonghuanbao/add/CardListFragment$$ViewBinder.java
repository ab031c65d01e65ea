/*
 * Binds the card list page's empty view and recycler list into CardListFragment. It makes the
 * empty-state layout clickable, calling showAddCardPage through a debouncing listener so a tap on
 * the empty list leads to adding a card. unbind clears the two view fields; the clickable layout
 * has no field to clear.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.add;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cashregisters.cn.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.elrazo.widgets.EmptyView;

public class CardListFragment$$ViewBinder<T extends CardListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.emptyview, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.emptyview, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.lrecyclerview, "field 'lRecyclerView'");
    target.lRecyclerView = finder.castView(view, R.id.lrecyclerview, "field 'lRecyclerView'");
    view = finder.findRequiredView(source, R.id.layout_empty, "method 'showAddCardPage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showAddCardPage();
      }
    });
  }

  @Override public void unbind(T target) {
    target.emptyView = null;
    target.lRecyclerView = null;
  }
}
