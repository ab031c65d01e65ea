/*
 * Turns NumberPicker into a wrapping list picker: values 0 to size-1 show the given strings, and
 * each value change reports the new index.
 */
package com.elrazo.qpos.presentation.views.loopview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * 循环滚轮选择器：列表首尾相接，滚动时把选中的位置告诉监听器。
 */
public class LoopView extends NumberPicker {

    public LoopView(Context context) {
        super(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnItemSelectedListener listener) {
        setOnValueChangedListener((picker, oldVal, newVal) -> listener.onItemSelected(newVal));
    }

    public void setItems(List<String> items) {
        // Cleared first so the old array never has to cover the new range while min and max
        // change.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(items.size() - 1, 0));
        // An empty list still gets one blank entry to fill the range 0 to 0.
        setDisplayedValues(items.isEmpty() ? new String[]{""} : items.toArray(new String[0]));
        setWrapSelectorWheel(true);
    }

    public void setCurrentPosition(int position) {
        setValue(position);
    }
}
