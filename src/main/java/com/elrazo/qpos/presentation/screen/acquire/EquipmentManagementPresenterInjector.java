/*
 * Stores the given QposUseCase in the presenter's terminalRepository field, overwriting any value
 * set before.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.domain.query.QposUseCase;

public final class EquipmentManagementPresenterInjector {
  public static void injectUseCase(EquipmentManagementPresenter instance, QposUseCase useCase) {
    instance.terminalRepository = useCase;
  }

}
