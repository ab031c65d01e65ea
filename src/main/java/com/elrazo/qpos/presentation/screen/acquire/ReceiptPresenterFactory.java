package com.elrazo.qpos.presentation.screen.acquire;

import a.a.b_2;
import com.elrazo.qpos.domain.query.QposUseCase;
import javax.a.a_2;

public final class ReceiptPresenterFactory implements b_2<ReceiptPresenter> {
  private a_2<QposUseCase> useCaseProvider;

  @Override
  public Object c() {
    return createPresenter();
  }

  public ReceiptPresenter createPresenter() {
    ReceiptPresenter instance = new ReceiptPresenter(useCaseProvider.c());
    ReceiptPresenterInjector.injectUseCase(instance,useCaseProvider.c());
    return instance;
  }

  public static ReceiptPresenter newInstance(QposUseCase useCase) {
    return new ReceiptPresenter(useCase);
  }
}
