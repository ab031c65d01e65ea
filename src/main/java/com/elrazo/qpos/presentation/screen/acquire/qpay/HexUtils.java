package com.elrazo.qpos.presentation.screen.acquire.qpay;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.domain.query.QposUseCase;

public final class HexUtils {
  /**
   * Field setters used by ReaderListener after construction; they overwrite the values passed to
   * the constructor.
   */
  public static void injectUseCase(TianYuSwingPresenter presenter, QposUseCase useCase) {
    presenter.useCase = useCase;
  }

  public static void injectPreferenceStore(TianYuSwingPresenter presenter, PreferenceStore preferenceStore) {
    presenter.preferenceStore = preferenceStore;
  }
}
