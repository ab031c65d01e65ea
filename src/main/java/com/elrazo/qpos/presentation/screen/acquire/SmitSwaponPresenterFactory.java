/*
 * Builds SmitSwaponPresenter instances from a QposUseCase provider; create wraps the constructor,
 * get delegates to createPresenter, which constructs and then injects, and newInstance only
 * constructs.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.domain.query.QposUseCase;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SmitSwaponPresenterFactory implements Factory<SmitSwaponPresenter>{
    private Provider<QposUseCase> repositoryProvider;

    public SmitSwaponPresenterFactory(Provider<QposUseCase> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static SmitSwaponPresenterFactory create(Provider<QposUseCase> repositoryProvider) {
        return new SmitSwaponPresenterFactory(repositoryProvider);
    }


    @Override
    public SmitSwaponPresenter get() {
        return createPresenter();
    }

    public SmitSwaponPresenter createPresenter() {
        SmitSwaponPresenter instance = new SmitSwaponPresenter(repositoryProvider.get());
        // The provider is asked again here, so the repository field holds this second value
        // instead of the one passed to the constructor.
        SmitSwaponPresenterInjector.injectRepository(instance, repositoryProvider.get());
        return instance;
    }

    public static SmitSwaponPresenter newInstance(QposUseCase d){
        return new SmitSwaponPresenter(d);
    }

}
