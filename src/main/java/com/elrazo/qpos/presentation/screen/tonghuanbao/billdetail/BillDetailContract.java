/*
 * Defines the presenter and view pair for the bill detail screen. The presenter adds nothing
 * beyond BaseContract parameterised with View2. View2 is the set of callbacks that receive each
 * fetched response type, one method per type, so the screen can render it.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail;

import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.BillDetailResponse;
import com.elrazo.qpos.data.response.CreditCardInfoResponse;
import com.elrazo.qpos.data.response.RepaymentDetailResponse;
import com.elrazo.qpos.data.response.ThbFeeResponse;
import com.elrazo.qpos.presentation.screen.base.BaseContract;
import com.elrazo.qpos.presentation.screen.base.ViewContract;

public interface BillDetailContract {
    interface Presenter extends BaseContract<View2> {
    }

    interface View2 extends ViewContract {
        void showRepaymentDetail(RepaymentDetailResponse repaymentDetailResponse);
        void showBillDetail(BillDetailResponse response);
        void showBaseResponse(BaseResponse response);
        void showThbFee(ThbFeeResponse thbFeeResponse);
        void showCreditCardInfo(CreditCardInfoResponse response);
    }
}
