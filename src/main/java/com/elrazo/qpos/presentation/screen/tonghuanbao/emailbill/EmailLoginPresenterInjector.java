/*
 * Sets the login presenter's queryUseCase field directly, overwriting the value the constructor
 * received.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill;

import com.elrazo.qpos.domain.query.QueryUseCase;

public final class EmailLoginPresenterInjector {
  public static void injectUseCase(EmailLoginPresenter target, QueryUseCase useCase) {
    target.queryUseCase = useCase;
  }
}
