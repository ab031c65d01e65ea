/*
 * Static setters that write the presenter's package-private fields directly.
 * BillListPresenter_Factory calls them after construction to set the use case and preference store
 * again.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billlist;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.domain.query.QueryUseCase;

public final class BillListPresenterMembersInjector {
  public static void injectBillUseCase(BillListPresenter instance, QueryUseCase billUseCase) {
    instance.billUseCase = billUseCase;
  }

  public static void injectPreferenceStore(BillListPresenter instance, PreferenceStore preferenceStore) {
    instance.preferenceStore = preferenceStore;
  }
}
