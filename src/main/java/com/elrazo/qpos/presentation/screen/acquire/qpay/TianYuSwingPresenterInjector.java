package com.elrazo.qpos.presentation.screen.acquire.qpay;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.domain.query.QposUseCase;

public final class TianYuSwingPresenterInjector {
  /**
   * Field setters used by TianYuSwingPresenterFactory after construction; they overwrite the values passed to
   * the constructor.
   */
  public static void injectRepository(TianYuSwingPresenter presenter, QposUseCase useCase) {
    presenter.useCase = useCase;
  }

  public static void injectRepository(TianYuSwingPresenter presenter, PreferenceStore preferenceStore) {
    presenter.preferenceStore = preferenceStore;
  }
}
