/*
 * Puts a presenter into the activity's presenter field.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.repayment;

public final class RepaymentListActivityInjector {

	public static void injectPresenter(RepaymentListActivity activity, RepaymentListPresenter
			presenter) {
		activity.presenter = presenter;
	}
}
