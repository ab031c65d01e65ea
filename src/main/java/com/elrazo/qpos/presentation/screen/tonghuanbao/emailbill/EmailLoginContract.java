/*
 * Defines the email login screen's view and presenter roles; View2 has separate success and
 * failure callbacks, and both receive the same EmailLoginResponse type.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill;

import com.elrazo.qpos.data.response.EmailLoginResponse;
import com.elrazo.qpos.presentation.screen.base.BaseContract;
import com.elrazo.qpos.presentation.screen.base.ViewContract;

public interface EmailLoginContract {

    interface View2 extends ViewContract {
        void showLoginSuccess(EmailLoginResponse response);
        void showLoginFailure(EmailLoginResponse response);
    }

    interface Presenter extends BaseContract<View2> {
    }
}
