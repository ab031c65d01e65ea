/*
 * Writes a QposUseCase into a CashInConfirmPresenter's repository field;
 * CashInConfirmPresenterFactory calls it right after construction.
 */
package com.elrazo.qpos.presentation.screen.acquire.qpay;

import com.elrazo.qpos.domain.query.QposUseCase;

public final class CashInConfirmPresenterInjector {
  public static void injectRepository(CashInConfirmPresenter presenter, QposUseCase repository) {
    presenter.repository = repository;
  }
}
