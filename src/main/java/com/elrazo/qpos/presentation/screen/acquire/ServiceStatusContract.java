/*
 * Pairs a presenter interface that has five request methods, most taking merchant or shop
 * identifiers as strings, with a View2 interface of five callbacks that each receive one response
 * object. The presenter extends BaseContract bound to this View2.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.data.response.ActivationResponse;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.BusinessScopeResponse;
import com.elrazo.qpos.data.response.IsOpenInsuranceServiceResponse;
import com.elrazo.qpos.data.response.SupportT0Response;
import com.elrazo.qpos.presentation.screen.base.BaseContract;
import com.elrazo.qpos.presentation.screen.base.ViewContract;

public interface ServiceStatusContract {

    interface View2 extends ViewContract {

        void showActivation(ActivationResponse response);
        void showT0Support(SupportT0Response response);
        void showBusinessScope(BusinessScopeResponse response);
        void showBaseResponse(BaseResponse response);
        void showInsuranceStatus(IsOpenInsuranceServiceResponse response);
    }


    interface Presenter extends BaseContract<View2> {
        void queryMerchantType(String shopNumber, String money, String version);
        /**
         * isCommitTrade is the only parameter in these methods that is not a String; money and
         * version values are passed as strings throughout, so any number formatting happens before
         * the call.
         */
        void checkSupportT0(String merchantNo, String tradeMoney, String tOrD, boolean isCommitTrade);
        void checkActivation(String merchantNo);
        void checkInsuranceService(String shopNumber, String money, String insuranceType);
        void openInsurance(String shopNumber, String insuranceType);
    }
}
