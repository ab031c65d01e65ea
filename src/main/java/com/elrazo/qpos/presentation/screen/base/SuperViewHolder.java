/*
 * Wraps a row view and caches findViewById results per id, so repeated getView calls for the same
 * id search the hierarchy only once the view has been found.
 */
package com.elrazo.qpos.presentation.screen.base;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SuperViewHolder extends RecyclerView.ViewHolder {
    // 缓存已查找过的子View
    private SparseArray<View> views;
    public SuperViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<View>();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        // A missing id is stored as null, so it is looked up again on each call.
        if (view==null) {
            view = itemView.findViewById(id);
            views.put(id,view);
        }
        return (T)view;
    }

}
