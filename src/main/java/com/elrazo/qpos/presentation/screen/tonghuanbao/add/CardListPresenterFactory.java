package com.elrazo.qpos.presentation.screen.tonghuanbao.add;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.domain.query.QueryUseCase;

public final class CardListPresenterFactory implements a.a.b_2<CardListPresenter> {
    private javax.a.a_2<QueryUseCase> useCaseProvider;

    private javax.a.a_2<PreferenceStore> repositoryProvider;

    @Override
    public CardListPresenter c() {
        return createPresenter();
    }

    /**
     * The constructor sets useCase, then injectUseCase overwrites it with a second provider value.
     * injectRepository supplies the repository that loadCards reads; without that call repository
     * stays null.
     */
    public CardListPresenter createPresenter() {
        CardListPresenter instance = newInstance(useCaseProvider.c());
        CardListPresenterMembersInjector.injectUseCase(instance, useCaseProvider.c());
        CardListPresenterMembersInjector.injectRepository(instance, repositoryProvider.c());
        return instance;
    }

    public static CardListPresenter newInstance(QueryUseCase useCase) {
        return new CardListPresenter(useCase);
    }
}
