/*
 * Produces EquipmentPresenter objects from a QposUseCase provider. create() wraps a provider in a
 * new factory. get() delegates to createPresenter(), which passes one use case to the constructor
 * and then writes the result of a second provider.get() call into terminalRepository through
 * EquipmentPresenterInjector. newInstance skips both the provider and that injection step.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import dagger.internal.Factory;
import com.elrazo.qpos.domain.query.QposUseCase;
import javax.inject.Provider;

public final class EquipmentPresenterFactory implements Factory<EquipmentPresenter> {
  private Provider<QposUseCase> useCaseProvider;

  public EquipmentPresenterFactory(Provider<QposUseCase> useCaseProvider) {
    this.useCaseProvider = useCaseProvider;
  }

  public static EquipmentPresenterFactory create(Provider<QposUseCase> useCaseProvider) {
    return new EquipmentPresenterFactory(useCaseProvider);
  }

  @Override
  public EquipmentPresenter get() {
    return createPresenter();
  }

  public EquipmentPresenter createPresenter() {
    EquipmentPresenter instance = new EquipmentPresenter(useCaseProvider.get());
    EquipmentPresenterInjector.injectUseCase(instance,useCaseProvider.get());
    return instance;
  }

  public static EquipmentPresenter newInstance(QposUseCase useCase) {
    return new EquipmentPresenter(useCase);
  }
}
