package com.elrazo.qpos.presentation.screen.acquire;

import a.a.b_2;
import com.elrazo.qpos.domain.query.QposUseCase;
import javax.a.a_2;

public final class EquipmentPresenterFactory implements b_2<EquipmentPresenter> {
  private a_2<QposUseCase> useCaseProvider;

  @Override
  public Object c() {
    return createPresenter();
  }

  public EquipmentPresenter createPresenter() {
    EquipmentPresenter instance = new EquipmentPresenter(useCaseProvider.c());
    EquipmentPresenterInjector.injectUseCase(instance,useCaseProvider.c());
    return instance;
  }

  public static EquipmentPresenter newInstance(QposUseCase useCase) {
    return new EquipmentPresenter(useCase);
  }
}
