package com.elrazo.qpos.di2;

import okhttp3.OkHttpClient;

import com.elrazo.qpos.data.interceptor.HeaderInterceptor;
import com.elrazo.qpos.di.module.NetworkModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Second Retrofit factory, backed by provideRetrofitWithClient. Unlike RetrofitFactory, the OkHttpClient.Builder
 * provider comes before the HeaderInterceptor provider in the constructor, in create() and in the
 * module call.
 */
public final class RetrofitWithClientFactory implements Factory<Retrofit> {
    private final NetworkModule module;
    private final Provider<Retrofit.Builder> builderProvider;
    private final Provider<OkHttpClient.Builder> clientProvider;
    private final Provider<HeaderInterceptor> converterProvider;
    private final Provider<String> baseUrlProvider;

    public RetrofitWithClientFactory(NetworkModule module,
                                     Provider<Retrofit.Builder> builderProvider,
                                     Provider<OkHttpClient.Builder> clientProvider,
                                     Provider<HeaderInterceptor> converterProvider,
                                     Provider<String> baseUrlProvider) {
        this.module = module;
        this.builderProvider = builderProvider;
        this.clientProvider = clientProvider;
        this.converterProvider = converterProvider;
        this.baseUrlProvider = baseUrlProvider;
    }

    @Override
    public Retrofit get() {
        return provideRetrofit();
    }

    public Retrofit provideRetrofit() {
        // Nothing is cached. Each call pulls all four providers and builds a new Retrofit through
        // the module, in the order builder, OkHttpClient.Builder, HeaderInterceptor, base URL. A null result
        // throws NullPointerException.
        return Preconditions.checkNotNull(module
                .provideRetrofitWithClient(
                        builderProvider.get(),
                        clientProvider.get(),
                        converterProvider.get(),
                        baseUrlProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static RetrofitWithClientFactory create(NetworkModule module,
                                                   Provider<Retrofit.Builder> builderProvider,
                                                   Provider<OkHttpClient.Builder> clientProvider,
                                                   Provider<HeaderInterceptor> converterProvider,
                                                   Provider<String> baseUrlProvider) {
        return new RetrofitWithClientFactory(module, builderProvider, clientProvider, converterProvider, baseUrlProvider);
    }
}
