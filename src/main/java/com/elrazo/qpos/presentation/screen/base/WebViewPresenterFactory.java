/*
 * Builds WebViewPresenter instances for Dagger's Factory interface. get delegates to
 * createPresenter, which constructs the presenter with one use case from the provider and then
 * sets the repository field again through WebViewPresenterInjector with a second provider call, so
 * the field ends up holding whatever that second call returned.
 */
package com.elrazo.qpos.presentation.screen.base;

import com.elrazo.qpos.domain.query.QposUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WebViewPresenterFactory implements Factory<WebViewPresenter> {
    private Provider<QposUseCase> repositoryProvider;

    public WebViewPresenterFactory(Provider<QposUseCase> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public WebViewPresenter get() {
        return createPresenter();
    }

    public WebViewPresenter createPresenter() {
        WebViewPresenter instance =
                newInstance(repositoryProvider.get());
        WebViewPresenterInjector.injectRepository(instance, repositoryProvider.get());
        return instance;
    }

    public static WebViewPresenter newInstance(QposUseCase repository){
        return new WebViewPresenter(repository);
    }
}
