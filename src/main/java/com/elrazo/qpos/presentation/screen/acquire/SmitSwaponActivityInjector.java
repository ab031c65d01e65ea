/*
 * Assigns a SmitSwaponPresenter directly into the activity's presenter field.
 */
package com.elrazo.qpos.presentation.screen.acquire;

public final class SmitSwaponActivityInjector {
    public static void injectPresenter(SmitSwaponActivity instance, SmitSwaponPresenter p) {
        instance.presenter = p;
    }
}
