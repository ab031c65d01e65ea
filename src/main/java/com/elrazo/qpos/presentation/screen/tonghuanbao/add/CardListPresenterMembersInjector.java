/*
 * Field injectors for CardListPresenter: one overwrites the useCase field, the other sets the
 * PreferenceStore that loadCards reads the merchant number from.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.add;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.domain.query.QueryUseCase;

public final class CardListPresenterMembersInjector {

    public static void injectUseCase(CardListPresenter instance, QueryUseCase useCase) {
        instance.useCase = useCase;
    }

    public static void injectRepository(CardListPresenter instance, PreferenceStore repository) {
        instance.repository = repository;
    }
}
