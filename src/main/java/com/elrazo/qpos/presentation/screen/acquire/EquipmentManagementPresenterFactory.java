package com.elrazo.qpos.presentation.screen.acquire;

import a.a.b_2;
import com.elrazo.qpos.domain.query.QposUseCase;
import javax.a.a_2;

public final class EquipmentManagementPresenterFactory implements b_2<EquipmentManagementPresenter> {
  private a_2<QposUseCase> useCaseProvider;

  @Override
  public Object c() {
    return createPresenter();
  }

  public EquipmentManagementPresenter createPresenter() {
    EquipmentManagementPresenter instance = new EquipmentManagementPresenter(useCaseProvider.c());
    EquipmentManagementPresenterInjector.injectUseCase(instance,useCaseProvider.c());
    return instance;
  }

  public static EquipmentManagementPresenter newInstance(QposUseCase useCase) {
    return new EquipmentManagementPresenter(useCase);
  }
}
