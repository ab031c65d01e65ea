/*
 * Pairs a card-list view, which shows a ThbRepayCardListResponse and a loading state, with a
 * presenter contract that adds nothing beyond BaseContract.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.add;

import com.elrazo.qpos.data.response.ThbRepayCardListResponse;
import com.elrazo.qpos.presentation.screen.base.BaseContract;
import com.elrazo.qpos.presentation.screen.base.ViewContract;

public  class CardListContract {
    interface Presenter extends BaseContract<View2> {
    }

    interface View2 extends ViewContract {
        void showCardList(ThbRepayCardListResponse response);
        public void showLoading();
    }
}
