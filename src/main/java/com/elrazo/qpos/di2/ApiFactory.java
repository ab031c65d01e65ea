/*
 * Dagger factory for ApiService. Both get() and provideApi() call NetworkModule.provideApi with a
 * Retrofit drawn from retrofitProvider on that call, and they reject a null result.
 */
package com.elrazo.qpos.di2;

import com.elrazo.qpos.data.net.ApiService;
import com.elrazo.qpos.di.module.NetworkModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Builds ApiService from the Retrofit provider through NetworkModule. No caching happens here.
 */
public final class ApiFactory implements Factory<ApiService> {
    private final NetworkModule module;
    private final Provider<Retrofit> retrofitProvider;

    public ApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public ApiService get() {
        return provideApi();
    }

    public ApiService provideApi() {
        // checkNotNull throws NullPointerException with this message when the module returns null.
        // A null Retrofit from the provider goes to the module without a check here.
        return Preconditions.checkNotNull(module.provideApi(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static form of the constructor. It stores both references without checking them for null.
     */
    public static ApiFactory create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
        return new ApiFactory(module, retrofitProvider);
    }
}
