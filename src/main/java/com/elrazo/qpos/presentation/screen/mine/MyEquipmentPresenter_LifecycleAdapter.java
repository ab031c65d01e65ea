/*
 * Forwards lifecycle events from a LifecycleOwner to MyEquipmentPresenter, calling onCreate only
 * on ON_CREATE.
 */
package com.elrazo.qpos.presentation.screen.mine;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MyEquipmentPresenter_LifecycleAdapter implements GeneratedAdapter {
  final MyEquipmentPresenter presenter;

  MyEquipmentPresenter_LifecycleAdapter(MyEquipmentPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // The presenter declares no ON_ANY handler, so any-event dispatches do nothing here.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      // With a logger present, onCreate runs only if the logger approves the call, which lets it
      // guard against calling the same method twice.
      if (!hasLogger || logger.approveCall("onCreate", 1)) {
        presenter.onCreate();
      }
    }
  }
}
