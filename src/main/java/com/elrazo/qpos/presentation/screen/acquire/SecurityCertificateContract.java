/*
 * Declares the security-certification view's callbacks, where sent, passed, finished and error
 * outcomes each carry a BaseResponse and the send failure carries nothing, plus a presenter that
 * adds nothing to BaseContract.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.presentation.screen.base.BaseContract;
import com.elrazo.qpos.presentation.screen.base.ViewContract;

/**
 * A failed code request reaches the view through onCertificationSendFailed, not as a Throwable.
 */
public interface SecurityCertificateContract {
    interface View2 extends ViewContract {
        void onCertificationSent(BaseResponse base);

        void onCertificationSendFailed();

        void onCertificationPassed(BaseResponse base);

         void onCertificationFinished(BaseResponse base);

         void onCertificationError(BaseResponse base);
    }

    interface Presenter extends BaseContract<View2> {

    }

}
