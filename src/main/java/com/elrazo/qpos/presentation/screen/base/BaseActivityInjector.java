/*
 * Writes a PreferenceStore into the dataManager field of any BaseActivity, whatever its view and
 * presenter types are.
 */
package com.elrazo.qpos.presentation.screen.base;

import com.elrazo.arch.view.ArchView;
import com.elrazo.qpos.data.prefs.PreferenceStore;

public final class BaseActivityInjector<V extends ArchView, P extends BaseContract<V>> {
    public static <V extends ArchView, P extends BaseContract<V>> void injectPreferences(
            BaseActivity<V, P> target, PreferenceStore preference) {
        target.dataManager = preference;
    }
}
