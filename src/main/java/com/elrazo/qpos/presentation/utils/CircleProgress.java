/*
 * A custom View that draws a full gray ring plus a blue arc from the top. The arc's sweep is
 * proportional to mainProgress out of MAX_PROGRESS. Each setMainProgress call clamps the value and
 * invalidates the view, which schedules onDraw.
 */
package com.elrazo.qpos.presentation.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：灰色圆环上按进度画出蓝色圆弧，满进度为60（刷卡倒计时的秒数）。
 */
public class CircleProgress extends View {

    private static final int MAX_PROGRESS = 60;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int mainProgress;

    public CircleProgress(Context context) {
        super(context);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMainProgress(int progress) {
        // Clamps to the range 0 to 60: setMainProgress(75) stores 60 and setMainProgress(-5)
        // stores 0.
        mainProgress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is one twelfth of the shorter side, e.g. 240x240 px gives 20, and the arc's
        // oval then runs from (20,20) to (220,220).
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x43, 0xA8, 0xFF));
        // Starts at -90°, the top, and sweeps clockwise. Progress 15 gives 360*15/60 = 90°, a
        // quarter circle.
        canvas.drawArc(bounds, -90, 360f * mainProgress / MAX_PROGRESS, false, paint);
    }
}
