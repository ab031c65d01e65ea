/*
 * Declares a presenter whose two methods each take an order ID string, one to query a trade and
 * one to cancel it. It also declares a view with callbacks for trade results, a list of
 * AdverToAppResponse._1Bean adverts and plain BaseResponse results.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.data.response.AdverToAppResponse;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.TradeResultResponse;
import com.elrazo.qpos.presentation.screen.base.BaseContract;
import com.elrazo.qpos.presentation.screen.base.ViewContract;

import java.util.List;

public interface TradeStatusContract {

    interface View2 extends ViewContract {

        void showTradeResult(TradeResultResponse response);
        /**
         * Receives the same TradeResultResponse type as showTradeResult; the two differ here only
         * by name.
         */
        void showTradeResultDetail(TradeResultResponse response);
        void showAdverts(List<AdverToAppResponse._1Bean> response);
        void showBaseResponse(BaseResponse response);
    }


    interface Presenter extends BaseContract<View2> {
        void queryTradeStatus(String orderID);
        void cancelTrade(String orderID);
    }
}
