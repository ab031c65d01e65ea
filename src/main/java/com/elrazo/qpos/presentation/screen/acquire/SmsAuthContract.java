/*
 * Defines the callbacks an SMS-authentication view receives: code sent or failed, code verified,
 * and authentication record accepted, with the three success cases carrying the server's
 * BaseResponse; the presenter declares nothing beyond BaseContract.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.presentation.screen.base.BaseContract;
import com.elrazo.qpos.presentation.screen.base.ViewContract;

public interface SmsAuthContract {
    interface View2 extends ViewContract {
        //短信验证码发送成功
        void onCodeSent(BaseResponse base);
        //短信验证码发送失败
        void onCodeSendFailed();
        //认证信息提交成功
        void onCertificationPassed(BaseResponse base);
        //短信验证码校验通过
        void onCardInfoReady(BaseResponse base);

    }

    interface Presenter extends BaseContract<View2> {
    }
}
