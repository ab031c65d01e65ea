/*
 * Builds EmailListPresenter instances for Dagger from a QueryUseCase provider and a
 * PreferenceStore provider. get() delegates to createPresenter, which passes both dependencies to
 * the constructor and then sets them again as fields through EmailListPresenterInjector.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.domain.query.QueryUseCase;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class EmailListPresenterFactory implements Factory<EmailListPresenter> {
  private Provider<QueryUseCase> useCaseProvider;

  private Provider<PreferenceStore> dataSourceProvider;

  public EmailListPresenterFactory(Provider<QueryUseCase> useCaseProvider,
      Provider<PreferenceStore> dataSourceProvider) {
    this.useCaseProvider = useCaseProvider;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public EmailListPresenter get() {
    return createPresenter();
  }

  /**
   * Each provider is asked twice, so the injected fields hold the second get() result; with a
   * provider that returns a new object per call, the constructor and the fields receive different
   * instances.
   */
  public EmailListPresenter createPresenter() {
    EmailListPresenter emailListPresenter = new EmailListPresenter(
        useCaseProvider.get(),
        dataSourceProvider.get());
    EmailListPresenterInjector.injectUseCase(emailListPresenter, useCaseProvider.get());
    EmailListPresenterInjector.injectDataSource(emailListPresenter, dataSourceProvider.get());
    return emailListPresenter;
  }

  /**
   * Builds through the constructor alone, without the field injection that createPresenter
   * performs.
   */
  public static EmailListPresenter newInstance(QueryUseCase useCase,
      PreferenceStore dataSource) {
    return new EmailListPresenter(useCase, dataSource);
  }
}
