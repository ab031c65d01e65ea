/*
 * Sets an EquipmentActivity's presenter field directly to the given EquipmentPresenter.
 */
package com.elrazo.qpos.presentation.screen.acquire;

public final class EquipmentActivityInjector {
  public static void injectPresenter(EquipmentActivity instance, EquipmentPresenter presenter) {
    instance.presenter = presenter;
  }

}
