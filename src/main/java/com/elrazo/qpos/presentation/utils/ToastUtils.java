/*
 * Shows a newly created Toast on each call, with either the long or the short duration, using the
 * context the caller passes.
 */
package com.elrazo.qpos.presentation.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
  /**
   * show toast
   */

  public static void showLong(Context context, String text) {
    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
  }

  /**
   * show toast
   */

  public static void showShort(Context context, String text) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
  }
}
