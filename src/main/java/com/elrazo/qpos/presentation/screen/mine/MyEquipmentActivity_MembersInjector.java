/*
 * Sets the activity's presenter field directly to the given presenter.
 */
package com.elrazo.qpos.presentation.screen.mine;

public final class MyEquipmentActivity_MembersInjector {
    public static void injectPresenter(
            MyEquipmentActivity instance, MyEquipmentPresenter presenter) {
        instance.presenter = presenter;
    }
}
