package com.elrazo.qpos.presentation.screen.acquire.qpay;

import com.elrazo.qpos.domain.query.QposUseCase;

public final class CashInConfirmPresenterFactory implements a.a.b_2<CashInConfirmPresenter> {
  private javax.a.a_2<QposUseCase> qposUseCaseProvider;

  @Override
  public CashInConfirmPresenter c() {
    return newPresenter();
  }

  public CashInConfirmPresenter newPresenter() {
    // The use case is requested twice: once for the constructor and once for field injection. The
    // field keeps whatever the second call returns.
    CashInConfirmPresenter instance = newInstance(qposUseCaseProvider.c());
    CashInConfirmPresenterInjector.injectRepository(instance, qposUseCaseProvider.c());
    return instance;
  }

  public static CashInConfirmPresenter newInstance(QposUseCase repository) {
    return new CashInConfirmPresenter(repository);
  }
}
