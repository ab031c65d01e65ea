/*
 * Forwards lifecycle events from the owner to EmailListPresenter, where only ON_CREATE has any
 * effect. It calls onCreate, and when a MethodCallsLogger is given, approveCall must allow the
 * call first. The onAny pass returns at once.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class EmailListPresenter_LifecycleAdapter implements GeneratedAdapter {
  final EmailListPresenter presenter;

  EmailListPresenter_LifecycleAdapter(EmailListPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      if (!hasLogger || logger.approveCall("onCreate", 1)) {
        presenter.onCreate();
      }
    }
  }
}
