/*
 * Sets a WebViewActivity's presenter field from outside the class.
 */
package com.elrazo.qpos.presentation.screen.base;

public final class WebViewActivityInjector {
    public static void injectPresenter(WebViewActivity target, WebViewPresenter presenter) {
        target.presenter = presenter;
    }


}
