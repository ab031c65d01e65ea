package com.elrazo.qpos.di2;

import okhttp3.OkHttpClient;

import com.elrazo.qpos.data.interceptor.HeaderInterceptor;
import com.elrazo.qpos.di.module.NetworkModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Dagger factory for Retrofit through NetworkModule.provideRetrofit. RetrofitWithClientFactory
 * takes the same four inputs in a different order, so keep each argument list matched to its own
 * module method.
 */
public final class RetrofitFactory implements Factory<Retrofit> {
    private final NetworkModule module;
    private final Provider<Retrofit.Builder> builderProvider;
    private final Provider<HeaderInterceptor> converterProvider;
    private final Provider<OkHttpClient.Builder> clientProvider;
    private final Provider<String> baseUrlProvider;

    public RetrofitFactory(NetworkModule module,
                           Provider<Retrofit.Builder> builderProvider,
                           Provider<HeaderInterceptor> converterProvider,
                           Provider<OkHttpClient.Builder> clientProvider,
                           Provider<String> baseUrlProvider) {
        this.module = module;
        this.builderProvider = builderProvider;
        this.converterProvider = converterProvider;
        this.clientProvider = clientProvider;
        this.baseUrlProvider = baseUrlProvider;
    }

    @Override
    public Retrofit get() {
        return provideRetrofit();
    }

    public Retrofit provideRetrofit() {
        // Arguments are positional: builder, HeaderInterceptor, OkHttpClient.Builder, then base URL. All four
        // providers are invoked on every call, and a null result throws NullPointerException.
        return Preconditions.checkNotNull(module
                .provideRetrofit(
                        builderProvider.get(),
                        converterProvider.get(),
                        clientProvider.get(),
                        baseUrlProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static RetrofitFactory create(NetworkModule module,
                                         Provider<Retrofit.Builder> builderProvider,
                                         Provider<HeaderInterceptor> converterProvider,
                                         Provider<OkHttpClient.Builder> clientProvider,
                                         Provider<String> baseUrlProvider) {
        return new RetrofitFactory(module, builderProvider, converterProvider, clientProvider, baseUrlProvider);
    }
}
