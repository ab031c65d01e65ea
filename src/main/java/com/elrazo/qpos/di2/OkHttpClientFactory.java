package com.elrazo.qpos.di2;

import c.x;

import com.elrazo.qpos.data.net.NetworkChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory delegating to BillListContract.provideOkHttpClient. It caches nothing, so every
 * get() builds through the module again.
 */
public final class OkHttpClientFactory implements Factory<x.a_2> {
    private final BillListContract module;
    private final Provider<NetworkChecker> configProvider;

    public OkHttpClientFactory(BillListContract module, Provider<NetworkChecker> configProvider) {
        this.module = module;
        this.configProvider = configProvider;
    }

    @Override
    public x.a_2 get() {
        return provideOkHttpClient();
    }

    public x.a_2 provideOkHttpClient() {
        // The NetworkChecker is fetched on every call. A null module result throws
        // NullPointerException here.
        return Preconditions.checkNotNull(module.provideOkHttpClient(configProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static OkHttpClientFactory create(BillListContract module, Provider<NetworkChecker> configProvider) {
        return new OkHttpClientFactory(module, configProvider);
    }
}
