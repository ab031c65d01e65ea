package com.elrazo.qpos.presentation.screen.qrcode;

public final class ScanResultActivityInjector {
    /**
     * Injects dependencies into the fields in {@link ScanResultActivity}.
     */
    public static void injectPresenter(final ScanResultActivity activity, final ScanResultPresenter scanResultPresenter) {
        activity.presenter = scanResultPresenter;
    }
}
