/*
 * Hands a presenter to CashInConfirmActivity by writing it straight into the activity's presenter
 * field.
 */
package com.elrazo.qpos.presentation.screen.acquire.qpay;

public final class CashInConfirmActivityInjector {
  public static void injectPresenter(CashInConfirmActivity activity, CashInConfirmPresenter presenter) {
    activity.presenter = presenter;
  }
}
