/*
 * Dagger factory that turns the Retrofit from retrofitProvider into a NetworkMarker through
 * NetworkModule.provideNetworkMarker. get() delegates to provideService.
 */
package com.elrazo.qpos.di2;

import com.elrazo.qpos.data.net.NetworkMarker;
import com.elrazo.qpos.di.module.NetworkModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ServiceFactory implements Factory<NetworkMarker> {
    private final NetworkModule module;
    private final Provider<Retrofit> retrofitProvider;

    public ServiceFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public NetworkMarker get() {
        return provideService();
    }

    /**
     * Draws a Retrofit on every call and caches nothing, so whether instances are shared depends
     * on the provider and the module. A null NetworkMarker throws NullPointerException.
     */
    public NetworkMarker provideService() {
        return Preconditions.checkNotNull(module.provideNetworkMarker(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ServiceFactory create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
        return new ServiceFactory(module, retrofitProvider);
    }
}
