/*
 * Stand-in for the liveness SDK (com.megvii.livenessdetection), which no registry here serves:
 * holds the licence the licence server granted. None is ever granted (see com.megvii.LicenseManager),
 * so getLicenseExpiry reports none.
 */
package com.megvii.livenessdetection;

import android.content.Context;

public class LivenessLicenseManager {

    public LivenessLicenseManager(Context context) {
    }

    /** The expiry time of the licence held, or 0 when none is held. */
    public long getLicenseExpiry() {
        return 0;
    }
}
