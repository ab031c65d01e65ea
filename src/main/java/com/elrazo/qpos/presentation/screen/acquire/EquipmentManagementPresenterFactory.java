/*
 * Supplies EquipmentManagementPresenter objects from a QposUseCase provider. get() calls
 * createPresenter(), which builds the presenter with one use case and then, through the injector,
 * sets its terminalRepository field to the result of a second provider.get() call. newInstance
 * builds from a ready use case and skips that field step.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import dagger.internal.Factory;
import com.elrazo.qpos.domain.query.QposUseCase;
import javax.inject.Provider;

public final class EquipmentManagementPresenterFactory implements Factory<EquipmentManagementPresenter> {
  private Provider<QposUseCase> useCaseProvider;

  public EquipmentManagementPresenterFactory(Provider<QposUseCase> useCaseProvider) {
    this.useCaseProvider = useCaseProvider;
  }

  @Override
  public EquipmentManagementPresenter get() {
    return createPresenter();
  }

  public EquipmentManagementPresenter createPresenter() {
    EquipmentManagementPresenter instance = new EquipmentManagementPresenter(useCaseProvider.get());
    EquipmentManagementPresenterInjector.injectUseCase(instance,useCaseProvider.get());
    return instance;
  }

  public static EquipmentManagementPresenter newInstance(QposUseCase useCase) {
    return new EquipmentManagementPresenter(useCase);
  }
}
