/*
 * Dagger factory that supplies a ResponseConverter from AppModule.provideLocalStore. It fails with
 * NullPointerException if the module returns null.
 */
package com.elrazo.qpos.di2;

import com.elrazo.qpos.data.convert.ResponseConverter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocalStoreFactory implements Factory<ResponseConverter> {
    private final AppModule module;

    public LocalStoreFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public ResponseConverter get() {
        return provideLocalStore();
    }

    /**
     * Nothing is cached here, and the module builds a new converter per call, so each get() yields
     * a separate instance.
     */
    public ResponseConverter provideLocalStore() {
        return Preconditions.checkNotNull(module.provideLocalStore(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static LocalStoreFactory create(AppModule module) {
        return new LocalStoreFactory(module);
    }
}
