/*
 * Stand-in for the LRecyclerView library (com.github.jdsjlzx), which no registry here serves:
 * told which row of the wrapped adapter was tapped.
 */
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
