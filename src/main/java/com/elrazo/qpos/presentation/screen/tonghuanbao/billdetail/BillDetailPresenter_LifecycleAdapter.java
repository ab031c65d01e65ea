/*
 * Routes lifecycle events to BillDetailPresenter. When the hasLogger flag is false, an ON_CREATE
 * event calls the presenter's onCreate, provided the MethodCallsLogger, if one is given, approves
 * the call. Every other event is ignored.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BillDetailPresenter_LifecycleAdapter implements GeneratedAdapter {
    final BillDetailPresenter presenter;

    BillDetailPresenter_LifecycleAdapter(BillDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void callMethods(final LifecycleOwner owner, final Lifecycle.Event event, final boolean hasLogger, final MethodCallsLogger logger) {
        boolean hasLogger2 = logger != null;
        if (hasLogger) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE && (!hasLogger2 || logger.approveCall("onCreate", 1))) {
            this.presenter.onCreate();
        }
    }
}
