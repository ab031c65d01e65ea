package com.elrazo.qpos.presentation.screen.mine;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.domain.query.MyInfoUseCase;

public final class MyEquipmentPresenter_Factory implements a.a.b_2<MyEquipmentPresenter> {
    private javax.a.a_2<MyInfoUseCase> useCaseProvider;

    private javax.a.a_2<PreferenceStore> dataStoreProvider;

    @Override
    public Object c() {
        return get();
    }

    /**
     * The constructor sets both fields and the members injector sets them again, so c() is called
     * twice on each provider per instance.
     */
    public MyEquipmentPresenter get() {
        MyEquipmentPresenter instance = new MyEquipmentPresenter(useCaseProvider.c(), dataStoreProvider.c());
        MyEquipmentPresenter_MembersInjector.injectUseCase(instance, useCaseProvider.c());
        MyEquipmentPresenter_MembersInjector.injectDataStore(instance, dataStoreProvider.c());
        return instance;
    }

    /**
     * Builds the presenter without the members injector; the constructor already sets both fields.
     */
    public static MyEquipmentPresenter newInstance(MyInfoUseCase useCase, PreferenceStore dataStore) {
        return new MyEquipmentPresenter(useCase, dataStore);
    }
}
