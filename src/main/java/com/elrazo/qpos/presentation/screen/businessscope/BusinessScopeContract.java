/*
 * Pairs the business-scope view, which is handed a shop list response to display, with a presenter
 * typed to that view.
 */
package com.elrazo.qpos.presentation.screen.businessscope;

import com.elrazo.qpos.data.response.SelectShopResponse;
import com.elrazo.qpos.presentation.screen.base.BaseContract;
import com.elrazo.qpos.presentation.screen.base.ViewContract;

public interface BusinessScopeContract {

    interface View2 extends ViewContract {
        void showShops(SelectShopResponse shopResponse);
    }

    interface Presenter extends BaseContract<View2> {
    }
}
