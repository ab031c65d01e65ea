/*
 * Sets the presenter's useCase and dataStore fields directly; MyEquipmentPresenter_Factory.get()
 * calls it after constructing each instance.
 */
package com.elrazo.qpos.presentation.screen.mine;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.domain.query.MyInfoUseCase;

public final class MyEquipmentPresenter_MembersInjector
{
    public static void injectUseCase(MyEquipmentPresenter instance, MyInfoUseCase useCase) {
        instance.useCase = useCase;
    }
    public static void injectDataStore(MyEquipmentPresenter instance, PreferenceStore dataStore) {
        instance.dataStore = dataStore;
    }
}
