/*
 * Declares the trade-check view: three callbacks receive a CheckIsDepositTradeResponse, a
 * PayInstalReponse and an UpdateKeyResponse, and dismissLoading lets the presenter close the
 * loading state; the presenter interface declares nothing beyond BaseContract.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.data.response.CheckIsDepositTradeResponse;
import com.elrazo.qpos.data.response.PayInstalReponse;
import com.elrazo.qpos.data.response.UpdateKeyResponse;
import com.elrazo.qpos.presentation.screen.base.BaseContract;
import com.elrazo.qpos.presentation.screen.base.ViewContract;

public interface TradeCheckContract {
    interface View2 extends ViewContract {
        void onDepositTradeChecked(CheckIsDepositTradeResponse response);

        void onPayInstallmentResult(PayInstalReponse response);

        void onKeyUpdated(UpdateKeyResponse response);

        void dismissLoading();
    }

    interface Presenter extends BaseContract<View2> {
        
    }
}
