/*
 * Dagger Factory that builds a new MyInfoUseCase on every get call from the current values of two
 * Providers. The static create method is a shortcut to the constructor.
 */
package com.elrazo.qpos.domain.query;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.data.remote.RemoteRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyInfoUseCaseFactory implements Factory<MyInfoUseCase> {
    private final Provider<RemoteRepository> apiProvider;
    private final Provider<PreferenceStore> localProvider;

    public MyInfoUseCaseFactory(Provider<RemoteRepository> apiProvider, Provider<PreferenceStore> localProvider) {
        this.apiProvider = apiProvider;
        this.localProvider = localProvider;
    }

    @Override
    public MyInfoUseCase get() {
        return createUseCase();
    }

    public MyInfoUseCase createUseCase() {
        // The Providers are queried on each call, so whether the repositories are shared depends
        // on how their bindings are scoped.
        return new MyInfoUseCase(apiProvider.get(), localProvider.get());
    }

    public static MyInfoUseCaseFactory create(Provider<RemoteRepository> apiProvider,
                                             Provider<PreferenceStore> localProvider) {
        return new MyInfoUseCaseFactory(apiProvider, localProvider);
    }
}
