/*
 * Field injector that stores a given presenter directly into an AddCardActivity's presenter field.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.add;

public final class AddCardActivityMembersInjector {

    public static void injectPresenter(AddCardActivity instance, AddCardPresenter presenter) {
        instance.presenter = presenter;
    }
}
