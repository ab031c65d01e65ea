/*
 * Sets an already-built presenter on a BusinessItemFragment by writing its field directly.
 */
package com.elrazo.qpos.presentation.screen.businessscope;

public final class BusinessItemFragmentInjector {
  public static void injectPresenter( BusinessItemFragment instance, BusinessScopePresenter presenter) {
    instance.presenter = presenter;
  }
}
