/*
 * Builds HandBillPresenter instances from a provider of QueryUseCase, either through get or
 * through the static newInstance, which takes the use case directly. createPresenter builds the
 * presenter with one value from the provider, then injects the use case field again with a second
 * value.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.handbill;

import com.elrazo.qpos.domain.query.QueryUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HandBillPresenter_Factory implements Factory<HandBillPresenter>
{
    @Override
    public HandBillPresenter get()
    {
        return createPresenter();
    }

    private Provider<QueryUseCase> useCaseProvider;

    public HandBillPresenter_Factory(Provider<QueryUseCase> useCaseProvider)
    {
        this.useCaseProvider = useCaseProvider;
    }

    public static HandBillPresenter_Factory create(Provider<QueryUseCase> useCaseProvider)
    {
        return new HandBillPresenter_Factory(useCaseProvider);
    }

    public HandBillPresenter createPresenter()
    {
        HandBillPresenter instance = new HandBillPresenter(useCaseProvider.get());
        // The provider is asked a second time here, and this value replaces the one given to the
        // constructor; if the provider hands out fresh instances, the first one is dropped.
        HandBillPresenter_MembersInjector.injectUseCase(instance, useCaseProvider.get());
        return instance;
    }

    /**
     * Proxies {@link HandBillPresenter#HandBillPresenter(QueryUseCase)}
     */
    public static HandBillPresenter newInstance(QueryUseCase queryUseCase)
    {
        return new HandBillPresenter(queryUseCase);
    }
}
