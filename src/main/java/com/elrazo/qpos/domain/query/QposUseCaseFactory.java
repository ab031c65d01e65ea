package com.elrazo.qpos.domain.query;

import a.a.b_2;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.data.remote.RemoteRepository;

import javax.a.a_2;

/**
 * Holds the two providers and builds a fresh QposUseCase on every createUseCase call. No instance
 * is cached, so callers never share one.
 */
public final class QposUseCaseFactory implements b_2<QposUseCase> {
  private final a_2<RemoteRepository> apiProvider;
  private final a_2<PreferenceStore> localProvider;

  public QposUseCaseFactory(a_2<RemoteRepository> apiProvider, a_2<PreferenceStore> localProvider) {
    this.apiProvider = apiProvider;
    this.localProvider = localProvider;
  }

  @Override
  public Object c() {
    return createUseCase();
  }

  public QposUseCase createUseCase() {
    return new QposUseCase(apiProvider.c(), localProvider.c());
  }

  /**
   * The static create only wraps the constructor.
   */
  public static QposUseCaseFactory create(a_2<RemoteRepository> apiProvider,
      a_2<PreferenceStore> localProvider) {
    return new QposUseCaseFactory(apiProvider, localProvider);
  }
}
