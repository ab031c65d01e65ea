/*
 * Assigns the use case and preference store straight into BillDetailPresenter's non-private
 * fields. The factory calls both after construction, overwriting any earlier values.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.domain.query.QueryUseCase;

public final class BillDetailPresenterInjector {
  public static void injectUseCase(BillDetailPresenter target, QueryUseCase useCase) {
    target.useCase = useCase;
  }

    public static void injectRepository(BillDetailPresenter target, PreferenceStore repository) {
        target.repository = repository;
    }
}
