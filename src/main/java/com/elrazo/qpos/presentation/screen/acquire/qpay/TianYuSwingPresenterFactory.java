/*
 * A Dagger factory that builds a TianYuSwingPresenter from two providers. It passes one pair of
 * dependencies through the constructor, then sets both fields again through
 * TianYuSwingPresenterInjector. The static newInstance only runs the constructor and skips the
 * injector step.
 */
package com.elrazo.qpos.presentation.screen.acquire.qpay;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.domain.query.QposUseCase;

public final class TianYuSwingPresenterFactory implements dagger.internal.Factory<TianYuSwingPresenter> {
  /**
   * Not final, yet only the constructor assigns it.
   */
  private javax.inject.Provider<QposUseCase> qposUseCaseProvider;

  private javax.inject.Provider<PreferenceStore> preferenceStoreProvider;

  public TianYuSwingPresenterFactory(javax.inject.Provider<QposUseCase> qposUseCaseProvider,
      javax.inject.Provider<PreferenceStore> preferenceStoreProvider) {
    this.qposUseCaseProvider = qposUseCaseProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  @Override
  public TianYuSwingPresenter get() {
    // Does not cache the result, so each lookup produces a separate presenter.
    return newPresenter();
  }

  /**
   * Each call builds a new presenter. Both dependencies are fetched once for the constructor and
   * again for injection through TianYuSwingPresenterInjector, so the fields hold the second values.
   */
  public TianYuSwingPresenter newPresenter() {
    TianYuSwingPresenter instance = newInstance(qposUseCaseProvider.get(), preferenceStoreProvider.get());
    TianYuSwingPresenterInjector.injectRepository(instance, qposUseCaseProvider.get());
    TianYuSwingPresenterInjector.injectRepository(instance, preferenceStoreProvider.get());
    return instance;
  }

  /**
   * Callers that use this alone get the constructor's values with no later field injection.
   */
  public static TianYuSwingPresenter newInstance(QposUseCase useCase, PreferenceStore preferenceStore) {
    return new TianYuSwingPresenter(useCase, preferenceStore);
  }
}
