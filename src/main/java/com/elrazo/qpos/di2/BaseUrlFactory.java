package com.elrazo.qpos.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the base URL String from BillListContract. An empty string passes the null check; only
 * null throws.
 */
public final class BaseUrlFactory implements Factory<String> {
    private final BillListContract module;

    public BaseUrlFactory(BillListContract module) {
        this.module = module;
    }

    @Override
    public String get() {
        return provideBaseUrl();
    }

    public String provideBaseUrl() {
        return Preconditions.checkNotNull(module.provideBaseUrl(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static BaseUrlFactory create(BillListContract module) {
        return new BaseUrlFactory(module);
    }
}
