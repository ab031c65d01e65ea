/*
 * Creates CardListPresenter instances for Dagger. createPresenter builds the presenter with a
 * QueryUseCase, then injects a second provider result into the same useCase field and a
 * PreferenceStore into the repository field. The repository injection is what loadCards relies on.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.add;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.domain.query.QueryUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardListPresenterFactory implements Factory<CardListPresenter> {
    private Provider<QueryUseCase> useCaseProvider;

    private Provider<PreferenceStore> repositoryProvider;

    public CardListPresenterFactory(Provider<QueryUseCase> useCaseProvider, Provider<PreferenceStore> repositoryProvider) {
        this.useCaseProvider = useCaseProvider;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public CardListPresenter get() {
        return createPresenter();
    }

    public CardListPresenter createPresenter() {
        CardListPresenter instance = newInstance(useCaseProvider.get());
        CardListPresenterMembersInjector.injectUseCase(instance, useCaseProvider.get());
        CardListPresenterMembersInjector.injectRepository(instance, repositoryProvider.get());
        return instance;
    }

    /**
     * Constructs only; neither injection runs, so a presenter made this way has no repository.
     */
    public static CardListPresenter newInstance(QueryUseCase useCase) {
        return new CardListPresenter(useCase);
    }
}
