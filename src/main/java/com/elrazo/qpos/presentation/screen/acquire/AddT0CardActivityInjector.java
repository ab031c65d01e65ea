/*
 * Static setters that write a presenter and a PreferenceStore straight into an AddT0CardActivity's
 * fields, which must stay reachable from this package.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.data.prefs.PreferenceStore;

public final class AddT0CardActivityInjector {
    public static void injectPresenter(AddT0CardActivity instance, AddT0CardPresenter p) {
        instance.presenter = p;
    }

    public static void injectDataStore(AddT0CardActivity instance,
        PreferenceStore keyValueStore) {
        instance.keyValueStore = keyValueStore;
    }
}
