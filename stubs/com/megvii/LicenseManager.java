/*
 * Stand-in for the liveness SDK's licence manager (com.megvii), known to the code only by an
 * obfuscated name: asks the licence server for a licence for this device and hands it to the
 * registered LivenessLicenseManager. The licence server can't be had, and its stand-in always
 * refuses, so no licence is ever granted and the liveness check stays locked.
 */
package com.megvii;

import com.megvii.livenessdetection.LivenessLicenseManager;

public class LicenseManager {
    public LicenseManager(android.content.Context context) {
    }

    public void register(LivenessLicenseManager licenseManager) {
    }

    /**
     * Asks for a licence for the device uuid; the server refuses, so the registered manager keeps
     * no licence. Returns whether a licence was granted.
     */
    public boolean requestLicense(String uuid) {
        return false;
    }
}
