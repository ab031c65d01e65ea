/*
 * Sets an already-built presenter on a BusinessScopeFragment by writing its field directly.
 */
package com.elrazo.qpos.presentation.screen.businessscope;

public final class BusinessScopeFragmentInjector {
  public static void injectPresenter( BusinessScopeFragment instance, BusinessScopePresenter presenter) {
    instance.presenter = presenter;
  }
}
