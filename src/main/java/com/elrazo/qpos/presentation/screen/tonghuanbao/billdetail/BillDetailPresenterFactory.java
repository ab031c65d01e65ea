/*
 * Builds BillDetailPresenter instances for Dagger. get delegates to createPresenter, which
 * constructs the presenter with a QueryUseCase and a PreferenceStore taken from the providers,
 * then sets the same two fields again through BillDetailPresenterInjector.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.domain.query.QueryUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BillDetailPresenterFactory implements Factory<BillDetailPresenter> {
  private Provider<QueryUseCase> interactorProvider;

  private Provider<PreferenceStore> repositoryProvider;

  public BillDetailPresenterFactory(Provider<QueryUseCase> interactorProvider, Provider<PreferenceStore> repositoryProvider) {
    this.interactorProvider = interactorProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public BillDetailPresenter get() {
    return createPresenter();
  }

  public BillDetailPresenter createPresenter() {
    // Each provider's get is called twice here: once for the constructor and once for the injector
    // calls. The injector calls run after construction, so they decide the final values of useCase
    // and repository.
    BillDetailPresenter presenter = newInstance(interactorProvider.get(), repositoryProvider.get());
    BillDetailPresenterInjector.injectUseCase(presenter, interactorProvider.get());
    BillDetailPresenterInjector.injectRepository(presenter, repositoryProvider.get());
    return presenter;
  }

  public static BillDetailPresenter newInstance(QueryUseCase useCase, PreferenceStore repository) {
      return new BillDetailPresenter(useCase,repository);
  }
}
