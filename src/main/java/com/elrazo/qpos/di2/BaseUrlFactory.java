package com.elrazo.qpos.di2;

import com.elrazo.qpos.di.module.NetworkModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the base URL String from NetworkModule. An empty string passes the null check; only
 * null throws.
 */
public final class BaseUrlFactory implements Factory<String> {
    private final NetworkModule module;

    public BaseUrlFactory(NetworkModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        return provideBaseUrl();
    }

    public String provideBaseUrl() {
        return Preconditions.checkNotNull(module.provideBaseUrl(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static BaseUrlFactory create(NetworkModule module) {
        return new BaseUrlFactory(module);
    }
}
