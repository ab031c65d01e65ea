/*
 * Binds BillListActivity's views for ButterKnife: bind looks up each required view by id, casts
 * three of them into the activity's fields and attaches debounced click listeners that call the
 * activity's handlers. Both layout_empty and image_add_bill call onImageAddBillClicked, while
 * toback_id and image_account_manage are bound only for clicks. unbind clears the three fields but
 * leaves the listeners on their views.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billlist;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cashregisters.cn.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.elrazo.widgets.EmptyView;

public class BillListActivity$$ViewBinder<T extends BillListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description when the id is absent from the layout,
        // and castView fails with it when the view has another type.
        view = (View) finder.findRequiredView(source, R.id.listview, "field 'lRecyclerView'");
        target.lRecyclerView = (LRecyclerView) finder.castView(view, R.id.listview, "field 'lRecyclerView'");
        view = (View) finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.emptyView = (EmptyView) finder.castView(view, R.id.empty_view, "field 'emptyView'");
        // layout_empty is both a field and a click target, which is why its description names the
        // field and the method.
        view = (View) finder.findRequiredView(source, R.id.layout_empty, "field 'layoutEmpty' and method 'onImageAddBillClicked'");
        target.layoutEmpty = (LinearLayout) finder.castView(view, R.id.layout_empty, "field 'layoutEmpty'");
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled, so a double tap starts the add-bill screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImageAddBillClicked();
            }
        });
        // toback_id is needed only for its click, so no field is assigned.
        view = (View) finder.findRequiredView(source, R.id.toback_id, "method 'onTobackIdClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTobackIdClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.image_add_bill, "method 'onImageAddBillClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImageAddBillClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.image_account_manage, "method 'onImageAccountManageClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImageAccountManageClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the three fields are reset; the click listeners set in bind stay on their views.
        target.lRecyclerView = null;
        target.emptyView = null;
        target.layoutEmpty = null;
    }
}
