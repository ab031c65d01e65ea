/*
 * Stores the given CardListPresenter directly into a CardListFragment's presenter field.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.add;

public final class CardListFragmentMembersInjector {

    public static void injectPresenter(CardListFragment instance, CardListPresenter presenter) {
        instance.presenter = presenter;
    }
}
