/*
 * Builds CashInConfirmPresenter instances for dagger. get delegates to newPresenter, which
 * constructs the presenter with a use case from the provider and then injects a use case into its
 * repository field.
 */
package com.elrazo.qpos.presentation.screen.acquire.qpay;

import com.elrazo.qpos.domain.query.QposUseCase;

public final class CashInConfirmPresenterFactory implements dagger.internal.Factory<CashInConfirmPresenter> {
  private javax.inject.Provider<QposUseCase> qposUseCaseProvider;

  public CashInConfirmPresenterFactory(javax.inject.Provider<QposUseCase> qposUseCaseProvider) {
    this.qposUseCaseProvider = qposUseCaseProvider;
  }

  @Override
  public CashInConfirmPresenter get() {
    return newPresenter();
  }

  public CashInConfirmPresenter newPresenter() {
    CashInConfirmPresenter instance = newInstance(qposUseCaseProvider.get());
    // The provider is asked a second time here, so the repository field ends up holding whatever
    // this second get returns.
    CashInConfirmPresenterInjector.injectRepository(instance, qposUseCaseProvider.get());
    return instance;
  }

  public static CashInConfirmPresenter newInstance(QposUseCase repository) {
    return new CashInConfirmPresenter(repository);
  }
}
