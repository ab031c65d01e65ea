/*
 * Builds BusinessScopePresenter instances from a provided QposUseCase by constructing each one and
 * then injecting the use case into its field.
 */
package com.elrazo.qpos.presentation.screen.businessscope;

import com.elrazo.qpos.domain.query.QposUseCase;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BusinessScopePresenterFactory implements Factory<BusinessScopePresenter> {
  private Provider<QposUseCase> useCase;

  public BusinessScopePresenterFactory(Provider<QposUseCase> useCase) {
    this.useCase = useCase;
  }

  @Override public BusinessScopePresenter get() {
    return createPresenter();
  }

  public BusinessScopePresenter createPresenter() {
    // useCase.get() is called twice here. The field injection on the next line runs after
    // construction, so the field ends up holding the second result.
    BusinessScopePresenter instance = newInstance(useCase.get());
    BusinessScopePresenterInjector.injectRepository(instance, useCase.get());
    return instance;
  }

  public static BusinessScopePresenter newInstance(QposUseCase useCase) {
    return new BusinessScopePresenter(useCase);
  }
}
