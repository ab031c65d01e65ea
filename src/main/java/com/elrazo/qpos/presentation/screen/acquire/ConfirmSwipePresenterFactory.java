package com.elrazo.qpos.presentation.screen.acquire;

import a.a.b_2;
import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.domain.query.QposUseCase;
import javax.a.a_2;

public final class ConfirmSwipePresenterFactory implements b_2<ConfirmSwipePresenter> {
  private a_2<QposUseCase> useCaseProvider;

  private a_2<PreferenceStore> repositoryProvider;

  @Override
  public Object c() {
    return createPresenter();
  }

  public ConfirmSwipePresenter createPresenter() {
    ConfirmSwipePresenter instance = new ConfirmSwipePresenter(useCaseProvider.c(),repositoryProvider.c());
    ConfirmSwipePresenterInjector.injectRepository(instance,useCaseProvider.c());
    ConfirmSwipePresenterInjector.injectRepository(instance,repositoryProvider.c());
    return instance;
  }

  public static ConfirmSwipePresenter newInstance(QposUseCase useCase, PreferenceStore repository) {
    return new ConfirmSwipePresenter(useCase, repository);
  }
}
