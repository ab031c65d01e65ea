/*
 * Two static setters fill NewTradeStatusNewProActivity fields directly, one setting its presenter
 * and one its PreferenceStore dataStore; they are independent and may be called in either order.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.data.prefs.PreferenceStore;

public final class NewTradeStatusActivityInjector {
  public static void injectPresenter(NewTradeStatusNewProActivity instance,
      NewTradeStatusPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectRepository(NewTradeStatusNewProActivity instance,
      PreferenceStore dataStore) {
    instance.dataStore = dataStore;
  }

}
