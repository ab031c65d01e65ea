/*
 * Places a ConfirmSwipePresenter directly into a Q40ConfirmSwipeActivity's package-visible
 * presenter field.
 */
package com.elrazo.qpos.presentation.screen.acquire;

public final class Q40ConfirmSwipeActivityInjector {
  public static void injectPresenter(Q40ConfirmSwipeActivity instance,
      ConfirmSwipePresenter presenter) {
    instance.presenter = presenter;
  }

}
