/*
 * Assigns the given EquipmentManagementPresenter straight to an EquipmentManagement instance's
 * package-visible presenter field.
 */
package com.elrazo.qpos.presentation.screen.acquire;

public final class EquipmentManagementInjector {
  public static void injectPresenter(EquipmentManagement instance,
      EquipmentManagementPresenter presenter) {
    instance.presenter = presenter;
  }

}
