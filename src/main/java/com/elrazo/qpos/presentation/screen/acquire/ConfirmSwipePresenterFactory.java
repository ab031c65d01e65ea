/*
 * Builds ConfirmSwipePresenter objects for the Dagger graph from two providers, one for
 * QposUseCase and one for PreferenceStore. get() hands off to createPresenter(), which passes both
 * dependencies to the constructor and then assigns them again to the presenter's fields through
 * ConfirmSwipePresenterInjector.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import dagger.internal.Factory;
import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.domain.query.QposUseCase;
import javax.inject.Provider;

public final class ConfirmSwipePresenterFactory implements Factory<ConfirmSwipePresenter> {
  private Provider<QposUseCase> useCaseProvider;

  private Provider<PreferenceStore> repositoryProvider;

  public ConfirmSwipePresenterFactory(Provider<QposUseCase> useCaseProvider, Provider<PreferenceStore> repositoryProvider) {
    this.useCaseProvider = useCaseProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ConfirmSwipePresenter get() {
    return createPresenter();
  }

  public ConfirmSwipePresenter createPresenter() {
    // Each provider is asked once here and again in the next two lines, so the fields end up
    // holding whatever the second get() call returns.
    ConfirmSwipePresenter instance = new ConfirmSwipePresenter(useCaseProvider.get(),repositoryProvider.get());
    ConfirmSwipePresenterInjector.injectRepository(instance,useCaseProvider.get());
    ConfirmSwipePresenterInjector.injectRepository(instance,repositoryProvider.get());
    return instance;
  }

  /**
   * Builds a presenter from ready values, with no providers and no injector step.
   */
  public static ConfirmSwipePresenter newInstance(QposUseCase useCase, PreferenceStore repository) {
    return new ConfirmSwipePresenter(useCase, repository);
  }
}
