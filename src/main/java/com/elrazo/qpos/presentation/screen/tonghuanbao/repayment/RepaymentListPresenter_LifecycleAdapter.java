/*
 * Dispatches lifecycle events to RepaymentListPresenter. Only ON_CREATE reaches the presenter,
 * which runs onCreate.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.repayment;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class RepaymentListPresenter_LifecycleAdapter implements GeneratedAdapter {

	final RepaymentListPresenter presenter;

	RepaymentListPresenter_LifecycleAdapter(RepaymentListPresenter presenter) {
		this.presenter = presenter;
	}
	
	@Override
	public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
			MethodCallsLogger logger) {
		boolean hasLogger = logger != null;
		// Calls with onAny true return at once because the presenter has no handler for any-event.
		if (onAny) {
			return;
		}
		if (event == Lifecycle.Event.ON_CREATE) {
			// When a logger is given, onCreate runs only if the logger approves the name onCreate
			// with call type 1.
			if (!hasLogger || logger.approveCall("onCreate", 1)) {
				presenter.onCreate();
			}
			return;
		}
	}
}
