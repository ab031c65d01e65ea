/*
 * Assigns a SignNamePresenter directly into the activity's presenter field.
 */
package com.elrazo.qpos.presentation.screen.acquire;

public final class SignNameAndConfirmActivityInjector {
    public static void injectPresenter(SignNameAndConfirmActivity instance, SignNamePresenter p) {
        instance.presenter = p;
    }




}
