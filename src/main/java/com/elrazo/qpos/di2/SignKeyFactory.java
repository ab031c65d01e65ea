/*
 * Dagger factory that supplies a sign key String from NetworkModule.provideSignKey. get()
 * delegates to provideSignKey, and nothing is cached.
 */
package com.elrazo.qpos.di2;

import com.elrazo.qpos.di.module.NetworkModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SignKeyFactory implements Factory<String> {
    private final NetworkModule module;

    public SignKeyFactory(NetworkModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        return provideSignKey();
    }

    /**
     * Only null is rejected, with NullPointerException. An empty string passes through unchanged.
     */
    public String provideSignKey() {
        return Preconditions.checkNotNull(module.provideSignKey(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SignKeyFactory create(NetworkModule module) {
        return new SignKeyFactory(module);
    }
}
