package com.elrazo.qpos.presentation.screen.acquire.qpay;

import com.elrazo.qpos.data.response.PayInstalReponse;
import com.elrazo.qpos.data.response.RepaymentResultsResponse;
import com.elrazo.qpos.presentation.screen.base.BaseContract;
import com.elrazo.qpos.presentation.screen.base.ViewContract;

/**
 * Contract between the confirm screen and its presenter.
 */
public interface CashInConfirmContract {

    interface Presenter extends BaseContract<CashInConfirmContract.View> {

    }

    interface View extends ViewContract {

        /**
         * Callbacks the confirm screen implements for the repayment result and instalment info.
         */
        void showRepaymentResult(RepaymentResultsResponse response);

        void onPayStageInfo(PayInstalReponse response);

    }
}
