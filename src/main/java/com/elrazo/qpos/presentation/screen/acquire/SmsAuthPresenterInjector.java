/*
 * Writes the use case into SmsAuthPresenter's repository field, replacing the constructor's value.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.domain.query.QposUseCase;

public final class SmsAuthPresenterInjector {

public static void injectRepository(SmsAuthPresenter instance, QposUseCase repository1){
        instance.repository = repository1;
    }
}
