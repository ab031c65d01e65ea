/*
 * Writes the presenter's queryUseCase and preferenceStore fields directly; the factory calls both
 * after construction, so these values overwrite whatever the constructor stored there.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.domain.query.QueryUseCase;

public final class EmailListPresenterInjector {
  public static void injectUseCase(EmailListPresenter target, QueryUseCase useCase) {
    target.queryUseCase = useCase;
  }

  public static void injectDataSource(EmailListPresenter target, PreferenceStore dataSource) {
    target.preferenceStore = dataSource;
  }
}
