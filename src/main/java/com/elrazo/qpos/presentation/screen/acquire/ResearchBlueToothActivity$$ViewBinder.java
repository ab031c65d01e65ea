/*
 * ButterKnife binder that fills ResearchBlueToothActivity's titleBar and listView from the layout
 * ids titleBar and listview, and sets both fields back to null on unbind.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.views.TitleBar;

public class ResearchBlueToothActivity$$ViewBinder<T extends ResearchBlueToothActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws when the id is missing from the inflated layout.
        target.titleBar = (TitleBar) finder.castView((View) finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'"), R.id.titleBar, "field 'titleBar'");
        target.listView = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.listview, "field 'listView'"), R.id.listview, "field 'listView'");
    }

    @Override
    public void unbind(T target) {
        target.titleBar = null;
        target.listView = null;
    }
}
