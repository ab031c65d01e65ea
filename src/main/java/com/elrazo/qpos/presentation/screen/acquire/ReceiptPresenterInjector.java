/*
 * Writes a QposUseCase into a ReceiptPresenter's repository field, replacing any value set
 * earlier.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.domain.query.QposUseCase;

public final class ReceiptPresenterInjector {
  public static void injectUseCase(ReceiptPresenter instance, QposUseCase useCase) {
    instance.repository = useCase;
  }

}
