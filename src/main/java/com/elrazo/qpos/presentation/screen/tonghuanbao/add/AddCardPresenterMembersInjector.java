/*
 * Writes a QueryUseCase straight into an AddCardPresenter's repository field;
 * AddCardPresenterFactory calls it right after construction.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.add;

import com.elrazo.qpos.domain.query.QueryUseCase;

public final class AddCardPresenterMembersInjector {

    public static void injectUseCase(AddCardPresenter instance, QueryUseCase useCase) {
        instance.repository = useCase;
    }
}
