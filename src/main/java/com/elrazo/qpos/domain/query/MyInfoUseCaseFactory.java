package com.elrazo.qpos.domain.query;

import a.a.b_2;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.data.remote.RemoteRepository;

import javax.a.a_2;

/**
 * Each createUseCase call returns a new MyInfoUseCase built from both providers. No instance is
 * kept between calls.
 */
public final class MyInfoUseCaseFactory implements b_2<MyInfoUseCase> {
    private final a_2<RemoteRepository> apiProvider;
    private final a_2<PreferenceStore> localProvider;

    public MyInfoUseCaseFactory(a_2<RemoteRepository> apiProvider, a_2<PreferenceStore> localProvider) {
        this.apiProvider = apiProvider;
        this.localProvider = localProvider;
    }

    @Override
    public Object c() {
        return createUseCase();
    }

    public MyInfoUseCase createUseCase() {
        return new MyInfoUseCase(apiProvider.c(), localProvider.c());
    }

    /**
     * Only wraps the constructor. It gives the same result as new MyInfoUseCaseFactory with the
     * same providers.
     */
    public static MyInfoUseCaseFactory create(a_2<RemoteRepository> apiProvider,
                                             a_2<PreferenceStore> localProvider) {
        return new MyInfoUseCaseFactory(apiProvider, localProvider);
    }
}
