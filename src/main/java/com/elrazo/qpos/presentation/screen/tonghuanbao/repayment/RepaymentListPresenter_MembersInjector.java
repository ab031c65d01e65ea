/*
 * Sets the repository field on an already built presenter.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.repayment;

import com.elrazo.qpos.domain.query.QueryUseCase;

public final class RepaymentListPresenter_MembersInjector {

	public static void injectRepository(RepaymentListPresenter instance, QueryUseCase
	 repository){
		instance.repository = repository;
	}
}
