/*
 * Static setters that write a SmsAuthPresenter and a PreferenceStore directly into an
 * SmsCertification's fields, which must hold values before initViews reads the phone from the
 * store.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.data.prefs.PreferenceStore;

public final class SmsCertificationInjector {
    public static void injectPresenter(SmsCertification instance, SmsAuthPresenter p) {
        instance.presenter = p;
    }

    public static void injectDataStore(SmsCertification instance,
        PreferenceStore dataStore) {
        instance.dataStore = dataStore;
    }
}
