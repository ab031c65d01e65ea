/*
 * Writes the use case into the presenter's field named model; the factory calls it after
 * construction.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.domain.query.QposUseCase;

public final class SecurityCertificatePresenterInjector {

public static void injectRepository(SecurityCertificatePresenter instance, QposUseCase repository1){
        instance.model = repository1;
    }
}
