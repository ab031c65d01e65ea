/*
 * Sets a BillListActivity's presenter field directly, so the activity receives its presenter from
 * outside.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billlist;

public final class BillListActivityMembersInjector {
  public static void injectPresenter(BillListActivity instance, BillListPresenter presenter) {
    instance.presenter = presenter;
  }
}
