/*
 * Builds MyEquipmentPresenter from providers of MyInfoUseCase and PreferenceStore, passing them to
 * the constructor and then setting the fields again through MyEquipmentPresenter_MembersInjector.
 */
package com.elrazo.qpos.presentation.screen.mine;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.domain.query.MyInfoUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyEquipmentPresenter_Factory implements Factory<MyEquipmentPresenter> {
    private Provider<MyInfoUseCase> useCaseProvider;

    private Provider<PreferenceStore> dataStoreProvider;

    /**
     * Both providers are stored as given and read only when get() is called.
     */
    public MyEquipmentPresenter_Factory(Provider<MyInfoUseCase> useCaseProvider, Provider<PreferenceStore> dataStoreProvider) {
        this.useCaseProvider = useCaseProvider;
        this.dataStoreProvider = dataStoreProvider;
    }

    /**
     * The constructor sets both fields and the members injector sets them again, so get() is called
     * twice on each provider per instance.
     */
    @Override
    public MyEquipmentPresenter get() {
        MyEquipmentPresenter instance = new MyEquipmentPresenter(useCaseProvider.get(), dataStoreProvider.get());
        MyEquipmentPresenter_MembersInjector.injectUseCase(instance, useCaseProvider.get());
        MyEquipmentPresenter_MembersInjector.injectDataStore(instance, dataStoreProvider.get());
        return instance;
    }

    /**
     * Unlike get(), this skips the members injector and sets the fields only through the
     * constructor.
     */
    public static MyEquipmentPresenter newInstance(MyInfoUseCase useCase, PreferenceStore dataStore) {
        return new MyEquipmentPresenter(useCase, dataStore);
    }
}
