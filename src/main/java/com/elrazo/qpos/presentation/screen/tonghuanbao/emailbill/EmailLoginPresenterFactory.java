/*
 * Builds EmailLoginPresenter instances for Dagger from a single QueryUseCase provider, passing the
 * use case to the constructor and then setting it again as a field.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill;

import com.elrazo.qpos.domain.query.QueryUseCase;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class EmailLoginPresenterFactory implements Factory<EmailLoginPresenter> {
  private Provider<QueryUseCase> useCaseProvider;

  public EmailLoginPresenterFactory(Provider<QueryUseCase> useCaseProvider) {
    this.useCaseProvider = useCaseProvider;
  }

  @Override
  public EmailLoginPresenter get() {
    return createPresenter();
  }

  /**
   * The provider is asked twice, so queryUseCase ends up holding the second get() result even if
   * the constructor kept the first.
   */
  public EmailLoginPresenter createPresenter() {
    EmailLoginPresenter emailLoginPresenter = new EmailLoginPresenter(
        useCaseProvider.get());
    EmailLoginPresenterInjector.injectUseCase(emailLoginPresenter, useCaseProvider.get());
    return emailLoginPresenter;
  }

  /**
   * Constructor-only path with no field injection afterwards.
   */
  public static EmailLoginPresenter newInstance(QueryUseCase useCase) {
    return new EmailLoginPresenter(useCase);
  }
}
