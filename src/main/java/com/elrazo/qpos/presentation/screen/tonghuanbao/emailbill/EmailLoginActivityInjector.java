/*
 * Assigns the given login presenter to the target activity's presenter field.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill;

public final class EmailLoginActivityInjector {
  public static void injectPresenter(EmailLoginActivity target, EmailLoginPresenter presenter) {
    target.presenter = presenter;
  }
}
