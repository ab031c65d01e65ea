/*
 * Builds NewTradeStatusPresenter objects from a QposUseCase provider. create() wraps a provider in
 * a factory. get() runs createPresenter(), which constructs the presenter with one provider.get()
 * result and then assigns a second result to its repository field through
 * NewTradeStatusPresenterInjector. newInstance takes a ready use case and performs only the
 * constructor step.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import dagger.internal.Factory;
import com.elrazo.qpos.domain.query.QposUseCase;
import javax.inject.Provider;

public final class NewTradeStatusPresenterFactory implements Factory<NewTradeStatusPresenter> {
  private Provider<QposUseCase> useCaseProvider;

  public NewTradeStatusPresenterFactory(Provider<QposUseCase> useCaseProvider) {
    this.useCaseProvider = useCaseProvider;
  }

  public static NewTradeStatusPresenterFactory create(Provider<QposUseCase> useCaseProvider) {
    return new NewTradeStatusPresenterFactory(useCaseProvider);
  }

  @Override
  public NewTradeStatusPresenter get() {
    return createPresenter();
  }

  public NewTradeStatusPresenter createPresenter() {
    NewTradeStatusPresenter instance = new NewTradeStatusPresenter(useCaseProvider.get());
    NewTradeStatusPresenterInjector.injectUseCase(instance,useCaseProvider.get());
    return instance;
  }

  public static NewTradeStatusPresenter newInstance(QposUseCase useCase) {
    return new NewTradeStatusPresenter(useCase);
  }
}
