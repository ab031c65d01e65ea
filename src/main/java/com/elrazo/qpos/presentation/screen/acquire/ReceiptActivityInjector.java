/*
 * Assigns the given ReceiptPresenter straight to a ReceiptActivity's presenter field.
 */
package com.elrazo.qpos.presentation.screen.acquire;

public final class ReceiptActivityInjector {
  public static void injectPresenter(ReceiptActivity instance, ReceiptPresenter presenter) {
    instance.presenter = presenter;
  }

}
