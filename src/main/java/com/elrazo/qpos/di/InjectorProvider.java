/*
 * Supplies an ActivityInjector built for the given ActivityHolder.
 */
package com.elrazo.qpos.di;

import com.elrazo.qpos.di2.ActivityHolder;

public interface InjectorProvider {
    public ActivityInjector createInjector(ActivityHolder activityHolder);
}
