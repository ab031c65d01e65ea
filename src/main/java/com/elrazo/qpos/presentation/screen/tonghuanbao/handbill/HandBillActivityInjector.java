/*
 * Sets the presenter and the preference store on a HandBillActivity by assigning its fields
 * directly, so the activity gets both from outside instead of building them itself.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.handbill;

import com.elrazo.qpos.data.prefs.PreferenceStore;

public final class HandBillActivityInjector
{
    public static void setPresenter(HandBillActivity instance, HandBillPresenter presenter)
    {
        instance.presenter = presenter;
    }

    public static void setLocalCache(HandBillActivity instance, PreferenceStore localCache)
    {
        instance.localStore = localCache;
    }
}
