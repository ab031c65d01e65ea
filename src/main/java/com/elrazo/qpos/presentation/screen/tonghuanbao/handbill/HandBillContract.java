/*
 * Declares the presenter and view roles for the bill entry screen; the view receives a submit
 * result, card information and an update result, each as a response object.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.handbill;

import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.CardInfoResponse;
import com.elrazo.qpos.presentation.screen.base.BaseContract;
import com.elrazo.qpos.presentation.screen.base.ViewContract;

public interface HandBillContract
{
    interface Presenter extends BaseContract<View>
    {
    }

    interface View extends ViewContract
    {
        void showSubmitResult(BaseResponse response);

        void showCardInfo(CardInfoResponse response);

        void showUpdateResult(BaseResponse response);
    }
}
