/*
 * Declares the two sides of the scan result screen: the view receives the server reply through
 * showResult, and the presenter adds nothing beyond BaseContract.
 */
package com.elrazo.qpos.presentation.screen.qrcode;

import com.elrazo.qpos.data.response.ScanResultResponse;
import com.elrazo.qpos.presentation.screen.base.BaseContract;
import com.elrazo.qpos.presentation.screen.base.ViewContract;

public interface ScanResultContract {
    interface View2 extends ViewContract {
        void showResult(ScanResultResponse response);
    }

    interface Presenter extends BaseContract<View2> {

    }
}
