/*
 * Overwrites a WebViewPresenter's repository field with the given use case from outside.
 */
package com.elrazo.qpos.presentation.screen.base;

import com.elrazo.qpos.domain.query.QposUseCase;

public final class WebViewPresenterInjector {
    public static void injectRepository(WebViewPresenter target, QposUseCase repository) {
        target.repository = repository;
    }


}
