/*
 * Assigns a QposUseCase to a NewTradeStatusPresenter's repository field, replacing any earlier
 * value.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.domain.query.QposUseCase;

public final class NewTradeStatusPresenterInjector {
  public static void injectUseCase(NewTradeStatusPresenter instance, QposUseCase useCase) {
    instance.repository = useCase;
  }

}
