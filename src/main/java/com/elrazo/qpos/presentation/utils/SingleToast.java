/*
 * Shows toasts through one shared Toast instance, so a new message replaces the current text and
 * duration instead of adding another toast.
 */
package com.elrazo.qpos.presentation.utils;

import android.content.Context;
import android.widget.Toast;

public class SingleToast {

  static Toast toast;

  public static void show(Context context, CharSequence text) {
    showWithDuration(context, text, Toast.LENGTH_SHORT);
  }

  public static void showWithDuration(Context context, CharSequence text, int duration) {
    if (toast != null) {
      toast.setText(text);
      toast.setDuration(duration);
      toast.show();
    } else {
      // Uses the application context, so the static field does not hold on to an activity.
      toast = Toast.makeText(context.getApplicationContext(), text, duration);
      toast.show();
    }
  }
}
