package com.elrazo.qpos.presentation.screen.acquire;

import a.a.b_2;
import com.elrazo.qpos.domain.query.QposUseCase;
import javax.a.a_2;

public final class NewTradeStatusPresenterFactory implements b_2<NewTradeStatusPresenter> {
  private a_2<QposUseCase> useCaseProvider;

  @Override
  public Object c() {
    return createPresenter();
  }

  public NewTradeStatusPresenter createPresenter() {
    NewTradeStatusPresenter instance = new NewTradeStatusPresenter(useCaseProvider.c());
    NewTradeStatusPresenterInjector.injectUseCase(instance,useCaseProvider.c());
    return instance;
  }

  public static NewTradeStatusPresenter newInstance(QposUseCase useCase) {
    return new NewTradeStatusPresenter(useCase);
  }
}
