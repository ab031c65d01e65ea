/*
 * Pairs the add-card view, which gets the server's BaseResponse through one callback, with a
 * presenter that declares nothing beyond BaseContract bound to that view.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.presentation.screen.base.BaseContract;
import com.elrazo.qpos.presentation.screen.base.ViewContract;

public interface AddT0CardContract {
    interface View2 extends ViewContract {
        void onAddCardResult(BaseResponse baseResponse);
    }

    interface Presenter extends BaseContract<View2> {
        
    }
}
