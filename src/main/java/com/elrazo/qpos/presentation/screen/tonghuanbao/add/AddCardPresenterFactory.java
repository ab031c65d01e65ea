package com.elrazo.qpos.presentation.screen.tonghuanbao.add;

import com.elrazo.qpos.domain.query.QueryUseCase;

public final class AddCardPresenterFactory implements a.a.b_2<AddCardPresenter> {
    private javax.a.a_2<QueryUseCase> useCaseProvider;

    @Override
    public AddCardPresenter c() {
        return createPresenter();
    }

    /**
     * The provider is queried twice, once for the constructor and once for injectUseCase. Each
     * call may return a different instance.
     */
    public AddCardPresenter createPresenter() {
        AddCardPresenter instance = newInstance(useCaseProvider.c());
        AddCardPresenterMembersInjector.injectUseCase(instance, useCaseProvider.c());
        return instance;
    }

    public static AddCardPresenter newInstance(QueryUseCase useCase) {
        return new AddCardPresenter(useCase);
    }
}
