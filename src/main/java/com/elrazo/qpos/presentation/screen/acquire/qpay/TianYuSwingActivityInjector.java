/*
 * Writes a TianYuSwingPresenter into the activity's presenter field.
 */
package com.elrazo.qpos.presentation.screen.acquire.qpay;

public final class TianYuSwingActivityInjector {
  public static void injectPresenter(TianYuSwingActivity activity, TianYuSwingPresenter presenter) {
    activity.presenter = presenter;
  }
}
