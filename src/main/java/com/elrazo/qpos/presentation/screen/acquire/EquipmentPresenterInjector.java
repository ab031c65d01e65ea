/*
 * Writes the given QposUseCase into an EquipmentPresenter's terminalRepository field, replacing
 * whatever it held.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.domain.query.QposUseCase;

public final class EquipmentPresenterInjector {
  public static void injectUseCase(EquipmentPresenter instance, QposUseCase useCase) {
    instance.terminalRepository = useCase;
  }

}
