/*
 * Builds SmsAuthPresenter instances from a QposUseCase provider: create wraps the constructor, get
 * goes through createPresenter, which constructs and then injects, and newInstance only
 * constructs.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.domain.query.QposUseCase;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SmsAuthPresenterFactory implements Factory<SmsAuthPresenter> {
  private Provider<QposUseCase> repositoryProvider;

  public SmsAuthPresenterFactory(Provider<QposUseCase> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static SmsAuthPresenterFactory create(Provider<QposUseCase> repositoryProvider) {
    return new SmsAuthPresenterFactory(repositoryProvider);
  }


    @Override
    public SmsAuthPresenter get() {
        return createPresenter();
    }

    public SmsAuthPresenter createPresenter() {
        SmsAuthPresenter instance = new SmsAuthPresenter(repositoryProvider.get());
        // Overwrites the repository field the constructor just set with a second provider result;
        // with a provider that returns the same instance the field is unchanged.
        SmsAuthPresenterInjector.injectRepository(instance, repositoryProvider.get());
        return instance;
    }

    public static SmsAuthPresenter newInstance(QposUseCase d){
      return new SmsAuthPresenter(d);
  }

}
