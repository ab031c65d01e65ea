package com.elrazo.qpos.presentation.screen.acquire.qpay;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.domain.query.QposUseCase;

public final class ReaderListener implements a.a.b_2<TianYuSwingPresenter> {
  private javax.a.a_2<QposUseCase> qposUseCaseProvider;

  private javax.a.a_2<PreferenceStore> preferenceStoreProvider;

  @Override
  public TianYuSwingPresenter c() {
    return newPresenter();
  }

  /**
   * Each call builds a new presenter. Both dependencies are fetched once for the constructor and
   * again for injection through HexUtils, so the fields hold the second values.
   */
  public TianYuSwingPresenter newPresenter() {
    TianYuSwingPresenter instance = newInstance(qposUseCaseProvider.c(), preferenceStoreProvider.c());
    HexUtils.injectUseCase(instance, qposUseCaseProvider.c());
    HexUtils.injectPreferenceStore(instance, preferenceStoreProvider.c());
    return instance;
  }

  public static TianYuSwingPresenter newInstance(QposUseCase useCase, PreferenceStore preferenceStore) {
    return new TianYuSwingPresenter(useCase, preferenceStore);
  }
}
