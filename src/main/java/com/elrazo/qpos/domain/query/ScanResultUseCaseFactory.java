/*
 * Supplies ScanResultUseCase objects to Dagger. Each get() delegates to create(), which asks both
 * providers for their current instances and builds a new use case, so the factory holds only the
 * providers. The static create with two providers is how a factory is made, and calling it twice
 * gives two independent factories.
 */
package com.elrazo.qpos.domain.query;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.data.remote.RemoteRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScanResultUseCaseFactory implements Factory<ScanResultUseCase> {

  private final Provider<RemoteRepository> apiProvider;
  private final Provider<PreferenceStore> localProvider;

  public ScanResultUseCaseFactory(Provider<RemoteRepository> apiProvider,
      Provider<PreferenceStore> localProvider) {
    this.apiProvider = apiProvider;
    this.localProvider = localProvider;
  }

  @Override
  public ScanResultUseCase get() {
    return create();
  }

  public ScanResultUseCase create() {
    return new ScanResultUseCase(apiProvider.get(), localProvider.get());
  }


  public static ScanResultUseCaseFactory create(
      Provider<RemoteRepository> apiProvider, Provider<PreferenceStore> localProvider) {
    return new ScanResultUseCaseFactory(apiProvider, localProvider);
  }
}
