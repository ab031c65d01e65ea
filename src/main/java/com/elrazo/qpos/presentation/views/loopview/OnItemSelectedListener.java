/*
 * Callback of LoopView with the newly selected zero-based index.
 */
package com.elrazo.qpos.presentation.views.loopview;

/**
 * LoopView滚动停下时选中的位置（从0开始）。
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
