/*
 * Static setters for a SecurityCertificateActivity: one writes its presenter, the other its
 * PreferenceStore into the field named preferences, both by direct field access from this package.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.data.prefs.PreferenceStore;

public final class SecurityCertificateActivityInjector {
    public static void injectPresenter(SecurityCertificateActivity instance, SecurityCertificatePresenter p) {
        instance.presenter = p;
    }

    public static void injectDataStore(SecurityCertificateActivity instance,
                                       PreferenceStore preferences) {
        instance.preferences = preferences;
    }
}
