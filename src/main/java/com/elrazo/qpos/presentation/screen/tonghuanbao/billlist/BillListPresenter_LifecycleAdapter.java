/*
 * Sends lifecycle events to BillListPresenter and reacts only to ON_CREATE, which calls onCreate.
 * Calls flagged onAny return at once. When a logger is present, the call runs only if the logger
 * approves it, which keeps onCreate from running twice for one event.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billlist;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BillListPresenter_LifecycleAdapter implements GeneratedAdapter {
  final BillListPresenter presenter;

  BillListPresenter_LifecycleAdapter(BillListPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    final boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    // Every event other than ON_CREATE falls through and does nothing.
    if (event == Lifecycle.Event.ON_CREATE) {
      if (!hasLogger || logger.approveCall("onCreate", 1)) {
        presenter.onCreate();
      }
      return;
    }
  }
}
