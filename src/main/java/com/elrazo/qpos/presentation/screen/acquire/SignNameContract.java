/*
 * Declares the sign-name view, which receives a LargeAuthResponse and a ThbCheckResponse through
 * separate callbacks, and a presenter typed to that view that declares no methods of its own.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.data.response.LargeAuthResponse;
import com.elrazo.qpos.data.response.ThbCheckResponse;
import com.elrazo.qpos.presentation.screen.base.BaseContract;
import com.elrazo.qpos.presentation.screen.base.ViewContract;

/**
 * One callback per response type.
 */
public interface SignNameContract {
    interface View2 extends ViewContract {
        void onLargeAuthResult(LargeAuthResponse response);
        void onThbCheckResult(ThbCheckResponse response);
    }

    interface Presenter extends BaseContract<View2> {
        
    }
}
