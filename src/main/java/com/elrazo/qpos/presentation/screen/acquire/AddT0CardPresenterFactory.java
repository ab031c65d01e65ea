/*
 * Builds AddT0CardPresenter instances from a QposUseCase provider: get delegates to
 * createPresenter, which constructs the presenter and then runs the injector on it.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.domain.query.QposUseCase;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AddT0CardPresenterFactory implements Factory<AddT0CardPresenter> {
  private Provider<QposUseCase> repositoryProvider;

    public AddT0CardPresenterFactory(Provider<QposUseCase> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }


    @Override
    public AddT0CardPresenter get() {
        return createPresenter();
    }

    public AddT0CardPresenter createPresenter() {
        AddT0CardPresenter instance = new AddT0CardPresenter(repositoryProvider.get());
        // The provider is asked a second time here, so cardUseCase holds this second value and not
        // necessarily the constructor's; newInstance skips this step entirely.
        AddT0CardPresenterInjector.injectRepository(instance, repositoryProvider.get());
        return instance;
    }

    public static AddT0CardPresenter newInstance(QposUseCase d){
      return new AddT0CardPresenter(d);
  }

}
