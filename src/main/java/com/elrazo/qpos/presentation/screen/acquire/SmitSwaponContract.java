/*
 * Declares the SmitSwapon view, which gets an ActivationResponse back, and a presenter bound to
 * that view that adds nothing to BaseContract.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.data.response.ActivationResponse;
import com.elrazo.qpos.presentation.screen.base.BaseContract;
import com.elrazo.qpos.presentation.screen.base.ViewContract;

/**
 * A single callback carries the ActivationResponse.
 */
public interface SmitSwaponContract {
    interface View2 extends ViewContract {
        void onActivationResult(ActivationResponse activation);
    }

    interface Presenter extends BaseContract<View2> {
        
    }
}
