/*
 * Generic holder that caches findViewById results by id in a SparseArray, so repeated binds skip
 * the view tree search.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 功能描述:这是一个通用的ViewHolder 以后再需要创建viewholder 就不需要创建子类了
 */
public class SuperViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views;

    public SuperViewHolder(View itemView) {
        super(itemView);
        this.views = new SparseArray<>();
    }

    /**
     * 获取布局中的view
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // A null result is stored but reads back as null, so missing ids are searched again on
            // each call.
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }


}
