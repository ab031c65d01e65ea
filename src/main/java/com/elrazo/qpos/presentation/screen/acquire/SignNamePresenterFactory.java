/*
 * Builds SignNamePresenter instances from a QposUseCase provider: get goes through
 * createPresenter, which constructs and then injects, while newInstance only constructs.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.domain.query.QposUseCase;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SignNamePresenterFactory implements Factory<SignNamePresenter>{
  private Provider<QposUseCase> repositoryProvider;

  public SignNamePresenterFactory(Provider<QposUseCase> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }


    @Override
    public SignNamePresenter get() {
        return createPresenter();
    }

    public SignNamePresenter createPresenter() {
        SignNamePresenter instance = new SignNamePresenter(repositoryProvider.get());
        // A second provider call feeds the injector, so the repository field holds that later
        // value.
        SignNamePresenterInjector.injectRepository(instance, repositoryProvider.get());
        return instance;
    }

    public static SignNamePresenter newInstance(QposUseCase d){
      return new SignNamePresenter(d);
  }

}
