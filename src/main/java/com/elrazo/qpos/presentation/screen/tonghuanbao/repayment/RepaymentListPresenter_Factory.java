/*
 * Builds RepaymentListPresenter instances for injection. get delegates to newPresenter, which
 * constructs with a QueryUseCase from the provider and then sets the repository field again
 * through the members injector. newInstance skips the provider and takes the use case directly.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.repayment;

import com.elrazo.qpos.domain.query.QueryUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RepaymentListPresenter_Factory implements Factory<RepaymentListPresenter> {
	private Provider<QueryUseCase> repositoryProvider;

	public RepaymentListPresenter_Factory(Provider<QueryUseCase> repositoryProvider) {
		this.repositoryProvider = repositoryProvider;
	}


	@Override
	public RepaymentListPresenter get() {
		return newPresenter();
	}

	public RepaymentListPresenter newPresenter() {
		RepaymentListPresenter instance = new RepaymentListPresenter(repositoryProvider.get());
		RepaymentListPresenter_MembersInjector.injectRepository(instance, repositoryProvider.get());
		return instance;
	}

	public static RepaymentListPresenter newInstance(QueryUseCase repository) {
		return new RepaymentListPresenter(repository);
	}

}
