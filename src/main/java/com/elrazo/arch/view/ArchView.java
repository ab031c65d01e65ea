package com.elrazo.arch.view;

/**
 * What every presenter may ask of its screen through getView(), beside the screen's own contract.
 */
public interface ArchView {
    void showProgress();

    void hideProgress();

    void hideLoading();

    void showToast(String msg);

    void showMessage(String msg);

    void showError(String msg);

    /**
     * Shows msg; a server message that ends the session also closes the screens.
     */
    void handleMessage2(String msg);
}
