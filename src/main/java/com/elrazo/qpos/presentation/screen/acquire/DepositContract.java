/*
 * Pairs a view interface that shows deposit, terminal number, MyInfoResponse and plain
 * BaseResponse results with a presenter interface bound to that view.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.MyInfoResponse;
import com.elrazo.qpos.data.response.TerminalDepositResponse;
import com.elrazo.qpos.data.response.TerminalNum;
import com.elrazo.qpos.presentation.screen.base.BaseContract;
import com.elrazo.qpos.presentation.screen.base.ViewContract;

public interface DepositContract {

    interface View2 extends ViewContract {

        void showDepositResult(TerminalDepositResponse response);
        void showTerminalNum(TerminalNum response);
        void showMyInfo(MyInfoResponse response);
        void showBaseResponse(BaseResponse baseResponse);
        void showDefaultDevices();
    }


    /**
     * Declares no methods of its own, so an implementing presenter only has to fulfil BaseContract
     * parameterised with View2.
     */
    interface Presenter extends BaseContract<View2> {

    }
}
