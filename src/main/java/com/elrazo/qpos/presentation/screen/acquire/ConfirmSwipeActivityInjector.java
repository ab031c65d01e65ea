/*
 * Assigns a ConfirmSwipePresenter straight into the activity's presenter field.
 */
package com.elrazo.qpos.presentation.screen.acquire;

public final class ConfirmSwipeActivityInjector {
    public static void injectPresenter(ConfirmSwipeActivity instance, ConfirmSwipePresenter p) {
        instance.presenter = p;
    }
}
