/*
 * Declares the email list screen's view and presenter roles: a presenter bound to a View2 hands it
 * an EmailListResponse through showEmailList.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill;

import com.elrazo.qpos.data.response.EmailListResponse;
import com.elrazo.qpos.presentation.screen.base.BaseContract;
import com.elrazo.qpos.presentation.screen.base.ViewContract;

public interface EmailListContract {

    interface View2 extends ViewContract {
        void showEmailList(EmailListResponse emailListResponse);
    }

    interface Presenter extends BaseContract<View2> {
    }
}
