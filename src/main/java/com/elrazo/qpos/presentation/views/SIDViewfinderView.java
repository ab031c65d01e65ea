/*
 * Draws a scan overlay: a dimmed mask around a centred card-shaped frame, thick corner brackets,
 * faint edges between them and a line of hint text. The frame is recomputed on every draw from the
 * canvas size, and the constructor sizes only place the hint text. Each draw schedules the next
 * one 50 ms later, so the overlay redraws continuously.
 */
package com.elrazo.qpos.presentation.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.cashregisters.cn.R;

/**
 * 自定义识别框view
 */
public class SIDViewfinderView extends View {

    private Paint textPaint;
    private String hintText;
    private Rect framingRect;
    private int padding = 20;
    private int leftLine = 0;
    private int topLine = 0;
    private int rightLine = 0;
    private int bottomLine = 0;
    boolean showLaser = false;

    /**
     * Constructor sizes; onDraw shadows them with locals of the same names and reads these two
     * only to position the hint text.
     */
    int frameWidth;
    int frameHeight;
    /**
     * Colours are read from resources once in the constructors and reused on every draw.
     */
    private final Paint maskPaint;
    private final Paint framePaint;
    private final int maskColor;
    private final int resultColor;
    private final int frameColor;
    private final int laserColor;
    private Rect bounds;

    private int scanOffset = 0;

    public SIDViewfinderView(Context context, int frameWidth, int frameHeight) {
        super(context);
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        maskPaint = new Paint();
        framePaint = new Paint();
        Resources res = getResources();
        maskColor = res.getColor(R.color.viewfinder_mask);
        resultColor = res.getColor(R.color.result_view);
        frameColor = res.getColor(R.color.viewfinder_frame);
        laserColor = res.getColor(R.color.viewfinder_laser);
        bounds = new Rect();
    }

    public SIDViewfinderView(Context context, int frameWidth, int frameHeight, boolean showLaser) {
        super(context);
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.showLaser = showLaser;
        maskPaint = new Paint();
        framePaint = new Paint();
        Resources res = getResources();
        maskColor = res.getColor(R.color.viewfinder_mask);
        resultColor = res.getColor(R.color.result_view);
        frameColor = res.getColor(R.color.viewfinder_frame);
        laserColor = res.getColor(R.color.viewfinder_laser);
    }

    public void setLeftLine(int leftLine) {
        this.leftLine = leftLine;
    }

    public void setTopLine(int topLine) {
        this.topLine = topLine;
    }

    public void setRightLine(int rightLine) {
        this.rightLine = rightLine;
    }

    public void setBottomLine(int bottomLine) {
        this.bottomLine = bottomLine;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int lineW = 8;
        int leftPadding = 8;
        int rightPadding = 8;
        int topPadding = height / 10;
        int bottomPadding = height * 9 / 10;

        // The frame spans the middle 80% of the height at a fixed 88:58 width ratio: on a 1080x720
        // canvas, top is 72, bottom 648, height 576, width 873 after integer division, left 103
        // and right 977. On a narrow portrait canvas the width can exceed the canvas, giving a
        // negative left edge.
        int frameHeight = bottomPadding - topPadding;
        int frameWidth = frameHeight * 88 / 58;
        int leftRect = (width - frameWidth) / 2;
        int rightRect = width - leftRect;
        int topRect = topPadding;
        int bottomRect = bottomPadding;
        framingRect = new Rect(leftRect, topRect, rightRect, bottomRect);

        // 绘制框外的遮罩
        maskPaint.setColor(maskColor);
        // Four strips cover everything outside the frame; the side strips reach bottom+1, where
        // the bottom strip begins, so the strips meet without a gap.
        canvas.drawRect(0, 0, width, framingRect.top, maskPaint); // 上面的框
        canvas.drawRect(0, framingRect.top, framingRect.left, framingRect.bottom + 1, maskPaint); // 左边的框
        canvas.drawRect(framingRect.right + 1, framingRect.top, width, framingRect.bottom + 1, maskPaint); // 右边的框
        canvas.drawRect(0, framingRect.bottom + 1, width, height, maskPaint); // 下面的框

        //四个角
        framePaint.setColor(frameColor);
        framePaint.setStrokeWidth(lineW * 2);
        framePaint.setAntiAlias(true);
        // Bracket arm length, one fifth of the frame height: 115px for the 576px example.
        int k = frameHeight / 5;//角线长度
        //四个角 左上
        canvas.drawLine(leftRect - leftPadding, topRect, leftRect + k, topRect, framePaint);
        canvas.drawLine(leftRect, topRect, leftRect, topRect + k, framePaint);
        //右上
        canvas.drawLine(rightRect + rightPadding, topRect, rightRect - k, topRect, framePaint);
        canvas.drawLine(rightRect, topRect, rightRect, topRect + k, framePaint);
        //左下
        canvas.drawLine(leftRect - leftPadding, bottomRect, leftRect + k, bottomRect, framePaint);
        canvas.drawLine(leftRect, bottomRect, leftRect, bottomRect - k, framePaint);
        //右下
        canvas.drawLine(rightRect + rightPadding, bottomRect, rightRect - k, bottomRect, framePaint);
        canvas.drawLine(rightRect, bottomRect, rightRect, bottomRect - k, framePaint);

        framePaint.setColor(laserColor);
        // Alpha 100 of 255 makes the thin edges faint; the same paint object is reused, so the
        // corners must be drawn before this change.
        framePaint.setAlpha(100);
        framePaint.setStrokeWidth(3);
        framePaint.setAntiAlias(true);
        //两条竖线
        canvas.drawLine(leftRect, topRect + k, leftRect, bottomRect - k, framePaint);
        canvas.drawLine(rightRect, topRect + k, rightRect, bottomRect - k, framePaint);
        //两条横线
        canvas.drawLine(leftRect + k, topRect, rightRect - k, topRect, framePaint);
        canvas.drawLine(leftRect + k, bottomRect, rightRect - k, bottomRect, framePaint);

        hintText = "请将二代证正面放置于框内";
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(3);
        textPaint.setTextSize(50);
        textPaint.setColor(frameColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // With CENTER alignment, x is the text's horizontal middle and y its baseline, both taken
        // from the constructor sizes rather than the drawn frame.
        canvas.drawText(hintText, this.frameWidth / 2, this.frameHeight / 2, textPaint);

        if (framingRect == null) {
            return;
        }

        // 50ms 后重绘
        postInvalidateDelayed(50);
    }
}
