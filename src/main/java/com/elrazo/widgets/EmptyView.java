/*
 * A centered gray message that stays hidden until showEmpty or showMessage and is hidden again by
 * hideEmpty; showEmpty only passes its fixed text to showMessage.
 */
package com.elrazo.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 空数据提示：开始时隐藏，showEmpty显示“暂无数据”，showMessage显示给定文字，hideEmpty隐藏。
 */
public class EmptyView extends LinearLayout {

    private final TextView messageView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        messageView = new TextView(context);
        messageView.setTextColor(Color.GRAY);
        messageView.setPadding(32, 32, 32, 32);
        addView(messageView);
        // GONE, so the view takes no layout space until a message is shown.
        setVisibility(GONE);
    }

    public void showMessage(String message) {
        messageView.setText(message);
        setVisibility(VISIBLE);
    }

    public void showEmpty() {
        showMessage("暂无数据");
    }

    public void hideEmpty() {
        setVisibility(GONE);
    }
}
