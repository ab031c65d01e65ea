package com.elrazo.qpos.presentation.screen.qrcode;

import com.elrazo.qpos.domain.query.ScanResultUseCase;

public final class ScanResultPresenterInjector {
  /**
   * Injects dependencies into the fields in {@link ScanResultPresenter}.
   */
  public static void injectUseCase(final ScanResultPresenter scanResultPresenter, final ScanResultUseCase useCase) {
    scanResultPresenter.useCase = useCase;
  }
}
