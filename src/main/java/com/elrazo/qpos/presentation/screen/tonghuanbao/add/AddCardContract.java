/*
 * Contract between the add-card screen and its presenter: the view receives a plain BaseResponse
 * result and card information, and the presenter adds nothing beyond BaseContract bound to that
 * view.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.add;

import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.CardInfoResponse;
import com.elrazo.qpos.presentation.screen.base.BaseContract;
import com.elrazo.qpos.presentation.screen.base.ViewContract;

public interface AddCardContract {

    interface View2 extends ViewContract{


        void showResult(BaseResponse baseResponse);
        void showCardInfo(CardInfoResponse cardInfoResponse);
    }

    interface Presenter extends BaseContract<View2> {
    }
}
