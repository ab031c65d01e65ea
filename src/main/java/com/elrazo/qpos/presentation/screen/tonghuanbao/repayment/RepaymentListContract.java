/*
 * Defines the calls between the repayment list screen and its presenter. View2 receives a page of
 * records, one record's detail, or a list error, and Presenter adds nothing to BaseContract.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.repayment;

import com.elrazo.qpos.data.response.RepaymentDetailResponse;
import com.elrazo.qpos.data.response.RepaymentListResponse;
import com.elrazo.qpos.presentation.screen.base.BaseContract;
import com.elrazo.qpos.presentation.screen.base.ViewContract;

public interface RepaymentListContract {
	interface View2 extends ViewContract {
		void showRepayments(RepaymentListResponse response);
		void showDetail(RepaymentDetailResponse response);
		void showError(Throwable throwable);
	}

	interface Presenter extends BaseContract<View2> {

	}
}
