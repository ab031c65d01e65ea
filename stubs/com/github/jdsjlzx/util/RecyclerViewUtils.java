/*
 * Stand-in for the LRecyclerView library (com.github.jdsjlzx), which no registry here serves: a
 * row's position in the list's own adapter. The stand-in LRecyclerViewAdapter adds no header
 * rows, so that is the holder's adapter position.
 */
package com.github.jdsjlzx.util;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtils {
    public static int getAdapterPosition(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return viewHolder.getAdapterPosition();
    }
}
