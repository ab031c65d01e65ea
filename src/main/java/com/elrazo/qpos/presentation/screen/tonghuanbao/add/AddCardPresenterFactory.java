/*
 * Builds AddCardPresenter instances for Dagger. get delegates to createPresenter, which constructs
 * the presenter with one QueryUseCase from the provider. It then asks the provider again and
 * passes that second result through AddCardPresenterMembersInjector into the presenter's
 * repository field.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.add;

import com.elrazo.qpos.domain.query.QueryUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddCardPresenterFactory implements Factory<AddCardPresenter> {
    private Provider<QueryUseCase> useCaseProvider;

    public AddCardPresenterFactory(Provider<QueryUseCase> useCaseProvider) {
        this.useCaseProvider = useCaseProvider;
    }

    @Override
    public AddCardPresenter get() {
        return createPresenter();
    }

    public AddCardPresenter createPresenter() {
        AddCardPresenter instance = newInstance(useCaseProvider.get());
        AddCardPresenterMembersInjector.injectUseCase(instance, useCaseProvider.get());
        return instance;
    }

    public static AddCardPresenter newInstance(QueryUseCase useCase) {
        return new AddCardPresenter(useCase);
    }
}
