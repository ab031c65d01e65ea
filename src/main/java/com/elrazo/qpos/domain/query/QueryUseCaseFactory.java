/*
 * Builds QueryUseCase instances for Dagger from two providers. Each get() or create() asks the
 * providers for a repository and a preference store, then constructs a new QueryUseCase, so
 * nothing is cached here. The static create only wraps the providers; get() must be called on its
 * result to obtain a use case.
 */
package com.elrazo.qpos.domain.query;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.data.remote.RemoteRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QueryUseCaseFactory implements Factory<QueryUseCase> {

  private final Provider<RemoteRepository> apiProvider;
  private final Provider<PreferenceStore> localProvider;

  public QueryUseCaseFactory(Provider<RemoteRepository> apiProvider,
      Provider<PreferenceStore> localProvider) {
    this.apiProvider = apiProvider;
    this.localProvider = localProvider;
  }

  @Override
  public QueryUseCase get() {
    return create();
  }

  public QueryUseCase create() {
    return new QueryUseCase(apiProvider.get(), localProvider.get());
  }


  public static QueryUseCaseFactory create(
      Provider<RemoteRepository> apiProvider, Provider<PreferenceStore> localProvider) {
    return new QueryUseCaseFactory(apiProvider, localProvider);
  }
}
