/*
 * Ties the bill list presenter to its view. The presenter is bound to View2 through BaseContract
 * and adds no methods of its own. View2 extends ViewContract with one callback per response type,
 * plus showError.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billlist;

import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.BillDetailResponse;
import com.elrazo.qpos.data.response.BillListResponse;
import com.elrazo.qpos.data.response.CreditCardInfoResponse;
import com.elrazo.qpos.data.response.ThbFeeResponse;
import com.elrazo.qpos.presentation.screen.base.BaseContract;
import com.elrazo.qpos.presentation.screen.base.ViewContract;

public interface BillListContract {

    interface Presenter extends BaseContract<View2> {

    }

    interface View2 extends ViewContract {
        void showBillList(BillListResponse response);

        void showBillDetail(BillDetailResponse response);

        void showBaseResponse(BaseResponse response);

        void showThbFee(ThbFeeResponse response);

        void showCreditCardInfo(CreditCardInfoResponse response);

        void showError(Throwable response);
    }
}
