/*
 * Dagger Factory that creates a new QposUseCase on each get call, taking RemoteRepository and
 * PreferenceStore from their Providers at that moment. The static create method wraps the
 * constructor.
 */
package com.elrazo.qpos.domain.query;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.data.remote.RemoteRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QposUseCaseFactory implements Factory<QposUseCase> {
  private final Provider<RemoteRepository> apiProvider;
  private final Provider<PreferenceStore> localProvider;

  public QposUseCaseFactory(Provider<RemoteRepository> apiProvider, Provider<PreferenceStore> localProvider) {
    this.apiProvider = apiProvider;
    this.localProvider = localProvider;
  }

  @Override
  public QposUseCase get() {
    return createUseCase();
  }

  public QposUseCase createUseCase() {
    // Provider.get runs on every call, so whether the repositories are shared depends on how those
    // providers are scoped.
    return new QposUseCase(apiProvider.get(), localProvider.get());
  }

  public static QposUseCaseFactory create(Provider<RemoteRepository> apiProvider,
      Provider<PreferenceStore> localProvider) {
    return new QposUseCaseFactory(apiProvider, localProvider);
  }
}
