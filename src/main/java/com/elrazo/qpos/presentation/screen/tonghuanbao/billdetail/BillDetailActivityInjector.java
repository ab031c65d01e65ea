/*
 * Sets the activity's presenter field directly, replacing any earlier value.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail;

public final class BillDetailActivityInjector {
  public static void injectPresenter(BillDetailActivity target, BillDetailPresenter presenter) {
    target.presenter = presenter;
  }
}
