/*
 * Assigns the given presenter to the target activity's presenter field, replacing any earlier
 * value.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill;

public final class EmailListActivityInjector {
  public static void injectPresenter(EmailListActivity target,
      EmailListPresenter presenter) {
    target.presenter = presenter;
  }
}
