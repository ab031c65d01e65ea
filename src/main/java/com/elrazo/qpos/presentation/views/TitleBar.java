/*
 * Builds a horizontal bar in code from three TextViews: back text, a weighted title filling the
 * middle, and right text. Every public setter except setTitle(String) goes through initTitle,
 * which sets all three views together, so each such call replaces the back and right settings of
 * any earlier one.
 */
package com.elrazo.qpos.presentation.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏：左侧返回按钮，中间标题，右侧文字按钮。返回按钮和右侧按钮只在设置时显示。
 */
public class TitleBar extends LinearLayout {

    private TextView backView;
    private TextView titleView;
    private TextView rightView;

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 48 dp converted to pixels, e.g. 144 px at density 3.
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        setBackgroundColor(Color.WHITE);
        backView = newText(context, 16);
        titleView = newText(context, 18);
        titleView.setGravity(Gravity.CENTER);
        rightView = newText(context, 16);
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 gives the title all the room the side views leave.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // INVISIBLE rather than GONE, so the side views keep their width in the row.
        backView.setVisibility(INVISIBLE);
        rightView.setVisibility(INVISIBLE);
    }

    private static TextView newText(Context context, int sizeSp) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setTextColor(Color.BLACK);
        // Padding here is in raw pixels, not dp.
        text.setPadding(24, 24, 24, 24);
        return text;
    }

    /**
     * 只设置标题文字，返回按钮和右侧按钮保持原样。
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * back为true时显示返回按钮，点击关闭所在的Activity。
     */
    public void setTitle(String title, boolean back) {
        initTitle(title, "", back, back ? v -> finishActivity() : null, null, null);
    }

    public void setTitleWithBack(String title, OnClickListener backListener) {
        initTitle(title, "", true, backListener, null, null);
    }

    /**
     * 带右侧按钮的标题；back为true时返回按钮关闭所在的Activity。
     */
    public void setup(String title, boolean back, String rightText, OnClickListener rightListener) {
        initTitle(title, "", back, back ? v -> finishActivity() : null, rightText, rightListener);
    }

    /**
     * @param leftText     返回按钮旁的文字
     * @param back         是否显示返回按钮
     * @param rightText    右侧按钮文字，为空时不显示右侧按钮
     */
    public void initTitle(String title, String leftText, boolean back, OnClickListener backListener,
                          String rightText, OnClickListener rightListener) {
        titleView.setText(title);
        // A null or empty leftText shows only 返回; any other text is appended after a space.
        backView.setText(leftText == null || leftText.isEmpty() ? "返回" : "返回 " + leftText);
        backView.setVisibility(back ? VISIBLE : INVISIBLE);
        // The listener is cleared when back is false, so one from an earlier call does not stay
        // attached.
        backView.setOnClickListener(back ? backListener : null);
        // The right view shows only for non-empty text, and its listener is dropped otherwise.
        boolean right = rightText != null && !rightText.isEmpty();
        rightView.setText(right ? rightText : "");
        rightView.setVisibility(right ? VISIBLE : INVISIBLE);
        rightView.setOnClickListener(right ? rightListener : null);
    }

    private void finishActivity() {
        // Only an Activity context is finished; with any other context the back button does
        // nothing.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
