/*
 * Sets a presenter's cardUseCase field directly; the factory calls it right after construction.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.domain.query.QposUseCase;

public final class AddT0CardPresenterInjector {

public static void injectRepository(AddT0CardPresenter instance, QposUseCase repository1){
        instance.cardUseCase = repository1;
    }
}
