package com.elrazo.qpos.presentation.screen.tonghuanbao.handbill;

import com.elrazo.qpos.domain.query.QueryUseCase;

public final class HandBillPresenter_Factory implements a.a.b_2<HandBillPresenter>
{
    @Override
    public HandBillPresenter c()
    {
        return createPresenter();
    }

    private javax.a.a_2<QueryUseCase> useCaseProvider;

    public HandBillPresenter createPresenter()
    {
        // The provider is asked twice: once for the constructor, then again for the members
        // injector. The field ends up holding the second value.
        HandBillPresenter instance = new HandBillPresenter(useCaseProvider.c());
        HandBillPresenter_MembersInjector.injectUseCase(instance, useCaseProvider.c());
        return instance;
    }

    /**
     * Proxies {@link HandBillPresenter#HandBillPresenter(QueryUseCase)}
     */
    public static HandBillPresenter newInstance(QueryUseCase queryUseCase)
    {
        // Builds the presenter through the constructor only, without the members injector.
        return new HandBillPresenter(queryUseCase);
    }
}
