/*
 * Pairs the equipment screen's presenter contract with a view contract whose showEquipments
 * receives the merchant info response.
 */
package com.elrazo.qpos.presentation.screen.mine;

import com.elrazo.qpos.data.response.MyInfoResponse;
import com.elrazo.qpos.presentation.screen.base.BaseContract;
import com.elrazo.qpos.presentation.screen.base.ViewContract;

public interface MyEquipmentContract {

    interface Presenter extends BaseContract<View2> {
    }
    interface View2 extends ViewContract {

        /**
         * 显示设备
         */
        void showEquipments(MyInfoResponse myInfoResponse);

    }
}
