/*
 * Assigns a QueryUseCase straight into the presenter's package-visible field, overwriting any
 * value the constructor set.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.handbill;

import com.elrazo.qpos.domain.query.QueryUseCase;

public final class HandBillPresenter_MembersInjector
{
    public static void injectUseCase(HandBillPresenter instance, QueryUseCase useCase)
    {
        instance.useCase = useCase;
    }
}
