/*
 * Produces an OkHttpClient.Builder, not a finished client, from NetworkModule. It uses a
 * NetworkChecker drawn from configProvider, so whoever receives the builder still has to call
 * build().
 */
package com.elrazo.qpos.di2;

import okhttp3.OkHttpClient;

import com.elrazo.qpos.data.net.NetworkChecker;
import com.elrazo.qpos.di.module.NetworkModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory delegating to NetworkModule.provideOkHttpClient. It caches nothing, so every
 * get() builds through the module again.
 */
public final class OkHttpClientFactory implements Factory<OkHttpClient.Builder> {
    private final NetworkModule module;
    private final Provider<NetworkChecker> configProvider;

    public OkHttpClientFactory(NetworkModule module, Provider<NetworkChecker> configProvider) {
        this.module = module;
        this.configProvider = configProvider;
    }

    @Override
    public OkHttpClient.Builder get() {
        return provideOkHttpClient();
    }

    public OkHttpClient.Builder provideOkHttpClient() {
        // configProvider.get() runs on every call before the module is asked. A null builder from
        // the module throws NullPointerException with the message below.
        return Preconditions.checkNotNull(module.provideOkHttpClient(configProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static counterpart of the constructor. Neither of them checks its arguments for null.
     */
    public static OkHttpClientFactory create(NetworkModule module, Provider<NetworkChecker> configProvider) {
        return new OkHttpClientFactory(module, configProvider);
    }
}
