/*
 * Gives every RecyclerView item a fixed gap on its right edge and leaves the other sides at zero.
 */
package com.elrazo.qpos.presentation.screen.acquire.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The value is in pixels; the dialogs pass 20dp converted to pixels. In a horizontal list
        // this also puts a gap after the last item.
        outRect.right = spacing;
    }
}
