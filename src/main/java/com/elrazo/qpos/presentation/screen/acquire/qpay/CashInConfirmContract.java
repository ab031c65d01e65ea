/*
 * Defines both sides of the cash-in confirm screen: a presenter that sends repayment or cash-in
 * requests, and a view that receives the results. The presenter is bound to a View through
 * BaseContract. The view answers with a repayment result, pay-stage details, or a signal to enable
 * its confirm control.
 */
package com.elrazo.qpos.presentation.screen.acquire.qpay;

import com.elrazo.qpos.data.response.PayInstalReponse;
import com.elrazo.qpos.data.response.RepaymentResultsResponse;
import com.elrazo.qpos.presentation.screen.base.BaseContract;
import com.elrazo.qpos.presentation.screen.base.ViewContract;

import java.util.HashMap;

public interface CashInConfirmContract {

    interface Presenter extends BaseContract<CashInConfirmContract.View> {
        void requestRepayment(String repaymentAccount, String repaymentAccountName, String repaymentAccountBank, String repaymentAmount, String fee, String actualDebitAmount, String merchantNm, String IcCardField55, String Dps3, String terminalNo, String platform, String systemVersion, String version, String cardTrack, String pin, String terminalType, String tradeTime, String cardSerialNumber, String inMode, String paymentMode, String bankNo, String isPayStage, String payStages, String payFeeType);

        /**
         * Takes the cash-in parameters as a prebuilt map of string keys and values, unlike
         * requestRepayment, which takes each field as its own argument.
         */
        void requestCashIn(HashMap<String, String> params);
    }

    interface View extends ViewContract {

        void showRepaymentResult(RepaymentResultsResponse response);

        void onPayStageInfo(PayInstalReponse response);

        void enableConfirm();

    }
}
