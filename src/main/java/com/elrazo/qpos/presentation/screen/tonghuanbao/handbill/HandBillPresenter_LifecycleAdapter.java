/*
 * Forwards lifecycle events to HandBillPresenter. Only ON_CREATE reaches a method, onCreate, and
 * passes made for any event are ignored.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.handbill;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class HandBillPresenter_LifecycleAdapter implements GeneratedAdapter
{
    final HandBillPresenter presenter;

    HandBillPresenter_LifecycleAdapter(HandBillPresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger)
    {
        boolean hasLogger = logger != null;
        // An onAny pass returns at once, because no presenter method listens for every event.
        if (onAny) return;
        if (event == Lifecycle.Event.ON_CREATE)
        {
            // Without a logger the call always goes through; with a logger, it must approve the
            // call under the name onCreate with call type 1.
            if (!hasLogger || logger.approveCall("onCreate", 1))
            {
                presenter.onCreate();
            }
        }
    }
}
