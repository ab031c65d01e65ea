/*
 * Creates ReceiptPresenter objects from a QposUseCase provider. get() calls createPresenter(),
 * which constructs the presenter with one provider.get() result and then sets its repository field
 * to another through ReceiptPresenterInjector. newInstance uses a given use case and skips that
 * step.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import dagger.internal.Factory;
import com.elrazo.qpos.domain.query.QposUseCase;
import javax.inject.Provider;

public final class ReceiptPresenterFactory implements Factory<ReceiptPresenter> {
  private Provider<QposUseCase> useCaseProvider;

  public ReceiptPresenterFactory(Provider<QposUseCase> useCaseProvider) {
    this.useCaseProvider = useCaseProvider;
  }

  @Override
  public ReceiptPresenter get() {
    return createPresenter();
  }

  public ReceiptPresenter createPresenter() {
    ReceiptPresenter instance = new ReceiptPresenter(useCaseProvider.get());
    ReceiptPresenterInjector.injectUseCase(instance,useCaseProvider.get());
    return instance;
  }

  public static ReceiptPresenter newInstance(QposUseCase useCase) {
    return new ReceiptPresenter(useCase);
  }
}
