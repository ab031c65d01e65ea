/*
 * Builds SecurityCertificatePresenter instances from a QposUseCase provider; get and
 * createPresenter construct the presenter and then run the injector, while newInstance only
 * constructs.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.domain.query.QposUseCase;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SecurityCertificatePresenterFactory implements Factory<SecurityCertificatePresenter>{
  private Provider<QposUseCase> repositoryProvider;

    public SecurityCertificatePresenterFactory(Provider<QposUseCase> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }


    @Override
    public SecurityCertificatePresenter get() {
        return createPresenter();
    }

    public SecurityCertificatePresenter createPresenter() {
        SecurityCertificatePresenter instance = new SecurityCertificatePresenter(repositoryProvider.get());
        // The provider is queried again for the injector, so the model field ends up holding this
        // second result rather than the one handed to the constructor.
        SecurityCertificatePresenterInjector.injectRepository(instance, repositoryProvider.get());
        return instance;
    }

    public static SecurityCertificatePresenter newInstance(QposUseCase d){
      return new SecurityCertificatePresenter(d);
  }

}
