/*
 * Converts dp to pixels by the display density, adding 0.5 before truncating so the result rounds:
 * 10 dp at density 1.5 gives 15. A null context gives 0.
 */
package com.elrazo.qpos.presentation.utils;

import android.content.Context;

/**
 * 单位转换工具类
 */
public class DensityUtils {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        if (context != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }
        return 0;
    }
}
