/*
 * Holds the contract for the card reader trade screen: a presenter bound to TradeView, and a view
 * that reacts to the deposit check result, the key download result and a request to close the
 * page.
 */
package com.elrazo.qpos.presentation.screen.acquire.qpay;

import com.elrazo.qpos.data.response.CheckIsDepositTradeResponse;
import com.elrazo.qpos.data.response.DownloadKeyResponse;
import com.elrazo.qpos.presentation.screen.base.BaseContract;
import com.elrazo.qpos.presentation.screen.base.ViewContract;

public interface CommandBuilder {

    interface TradePresenter extends BaseContract<TradeView> {

    }

    interface TradeView extends ViewContract {

        void onDepositTrade(CheckIsDepositTradeResponse response);

        void closePage();

        void onDownloadKey(DownloadKeyResponse response);
    }
}
