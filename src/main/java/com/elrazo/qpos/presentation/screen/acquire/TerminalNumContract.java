/*
 * Declares a view that can show a TerminalNum and dismiss a dialog, and a presenter that has
 * nothing beyond BaseContract parameterised by that view.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.data.response.TerminalNum;
import com.elrazo.qpos.presentation.screen.base.BaseContract;
import com.elrazo.qpos.presentation.screen.base.ViewContract;

public interface TerminalNumContract {

    interface View2 extends ViewContract {

        void showTerminalNum(TerminalNum response);
        void dismissDialog();
    }


    interface Presenter extends BaseContract<View2> {

    }
}
