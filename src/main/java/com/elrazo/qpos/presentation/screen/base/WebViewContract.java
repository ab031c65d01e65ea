/*
 * Pairs the web screen's view, which receives business scope responses, with its presenter type.
 */
package com.elrazo.qpos.presentation.screen.base;

import com.elrazo.qpos.data.response.BusinessScopeResponse;

public interface WebViewContract {

    interface View2 extends ViewContract {
        void showBusinessScope(BusinessScopeResponse businessScopeResponse);
   }
    interface Presenter extends BaseContract<View2> {

    }
}
