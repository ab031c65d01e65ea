/*
 * Creates ScanResultPresenter for Dagger. buildPresenter passes one use case to the constructor,
 * then sets the field again from a second provider call, so the field holds the second object when
 * the provider returns a new one each time.
 */
package com.elrazo.qpos.presentation.screen.qrcode;

import com.elrazo.qpos.domain.query.ScanResultUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScanResultPresenterFactory implements Factory<ScanResultPresenter> {
  private Provider<ScanResultUseCase> useCaseProvider;

  public ScanResultPresenterFactory(Provider<ScanResultUseCase> useCaseProvider) {
    this.useCaseProvider = useCaseProvider;
  }

  @Override
  public ScanResultPresenter get() {
    return buildPresenter();
  }

  public ScanResultPresenter buildPresenter() {
    ScanResultPresenter result = newInstance(useCaseProvider.get());
    ScanResultPresenterInjector.injectUseCase(result, useCaseProvider.get());
    return result;
  }

  public static ScanResultPresenter newInstance(ScanResultUseCase useCase) {
    return new ScanResultPresenter(useCase);
  }
}
