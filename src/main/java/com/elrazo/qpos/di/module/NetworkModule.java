package com.elrazo.qpos.di.module;

import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.interceptor.ConnectivityInterceptor;
import com.elrazo.qpos.data.interceptor.EncryptedLoggingInterceptor;
import com.elrazo.qpos.data.interceptor.HeaderInterceptor;
import com.elrazo.qpos.data.net.ApiService;
import com.elrazo.qpos.data.net.NetworkChecker;
import com.elrazo.qpos.data.net.NetworkMarker;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Network providers for DaggerActivityComponent. The component shares one Retrofit.Builder and one
 * OkHttpClient.Builder between both Retrofits, so each Retrofit gets its own client built from a
 * copy. The base URL is read from QPosApplication when the first Retrofit is built, which is after
 * the Dart side has sent assignmentBaseUrl.
 */
public class NetworkModule {

    public Retrofit.Builder provideRetrofitBuilder() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }

    public OkHttpClient.Builder provideOkHttpClient(NetworkChecker networkChecker) {
        return new OkHttpClient.Builder()
                .addInterceptor(new ConnectivityInterceptor(networkChecker));
    }

    public Retrofit provideRetrofit(Retrofit.Builder builder, HeaderInterceptor headerInterceptor,
                                    OkHttpClient.Builder clientBuilder, String baseUrl) {
        return builder.client(buildClient(clientBuilder, headerInterceptor)).baseUrl(baseUrl).build();
    }

    public Retrofit provideRetrofitWithClient(Retrofit.Builder builder, OkHttpClient.Builder clientBuilder,
                                              HeaderInterceptor headerInterceptor, String baseUrl) {
        return builder.client(buildClient(clientBuilder, headerInterceptor)).baseUrl(baseUrl).build();
    }

    /**
     * The header interceptor runs first, so the encrypting interceptor's app-version header
     * replaces its "appversion".
     */
    private OkHttpClient buildClient(OkHttpClient.Builder clientBuilder, HeaderInterceptor headerInterceptor) {
        return clientBuilder.build().newBuilder()
                .addInterceptor(headerInterceptor)
                .addInterceptor(new EncryptedLoggingInterceptor())
                .build();
    }

    public ApiService provideApi(Retrofit retrofit) {
        return retrofit.create(ApiService.class);
    }

    public NetworkMarker provideNetworkMarker(Retrofit retrofit) {
        return retrofit.create(NetworkMarker.class);
    }

    public String provideBaseUrl() {
        return QPosApplication.baseUrl;
    }

    /**
     * The second Retrofit only serves NetworkMarker, which declares no calls, so it uses the same
     * server.
     */
    public String provideSignKey() {
        return QPosApplication.baseUrl;
    }
}
