/*
 * Produces a resized copy of a bitmap by building a scaling Matrix and passing it to
 * Bitmap.createBitmap with filtering on.
 */
package com.elrazo.qpos.presentation.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * 压缩图片分辨率
 */
public class BitmapScaler {

    /**
     * 压缩图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, double requestWidth, double requestHeight) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) requestWidth / width);
        float scaleHeight = ((float) requestHeight / height);
        Logger2.logDebug("scaleWidth=" + scaleWidth);
        Logger2.logDebug("scaleHeight=" + scaleHeight);
        // Width is halved and height multiplied by 0.4, so an 800x600 source yields a 400x240
        // result.
        matrix.postScale(0.5f,0.4f); //长和宽放大缩小的比例
        Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, (int) width,
                              (int) height, matrix, true);
        Canvas canvas1 = new Canvas(bm);
        canvas1.drawBitmap(bitmap, matrix, null);
        return bm;
    }
}
