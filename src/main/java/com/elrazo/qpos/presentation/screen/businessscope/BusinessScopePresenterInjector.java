/*
 * Writes a QposUseCase into a BusinessScopePresenter's useCase field, replacing whatever the
 * constructor stored.
 */
package com.elrazo.qpos.presentation.screen.businessscope;

import com.elrazo.qpos.domain.query.QposUseCase;

public final class BusinessScopePresenterInjector {
  public static void injectRepository( BusinessScopePresenter instance, QposUseCase repository) {
    instance.useCase = repository;
  }
}
