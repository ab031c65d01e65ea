package com.elrazo.qpos.data.remote;

import a.a.b_2;

import com.elrazo.qpos.data.net.ApiService;
import com.elrazo.qpos.data.net.NetworkMarker;
import com.elrazo.qpos.data.convert.ResponseConverter;
import com.elrazo.qpos.data.prefs.PreferenceStore;

import javax.a.a_2;

public final class RemoteRepositoryFactory implements b_2<RemoteRepository> {
  private final a_2<ApiService> apiServiceProvider;
  private final a_2<NetworkMarker> requestMapperProvider;
  private final a_2<ResponseConverter> responseHandlerProvider;
  private final a_2<PreferenceStore> preferenceStoreProvider;

  @Override
  public RemoteRepository c() {
    return get();
  }

  public RemoteRepositoryFactory(
      a_2<ApiService> apiServiceProvider,
      a_2<NetworkMarker> requestMapperProvider,
      a_2<ResponseConverter> responseHandlerProvider,
      a_2<PreferenceStore> preferenceStoreProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.requestMapperProvider = requestMapperProvider;
    this.responseHandlerProvider = responseHandlerProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  public RemoteRepository get() {
    return new RemoteRepository(apiServiceProvider.c(), requestMapperProvider.c(), responseHandlerProvider.c(), preferenceStoreProvider.c());
  }

  public static RemoteRepositoryFactory create(a_2<ApiService> apiServiceProvider, a_2<NetworkMarker> requestMapperProvider, a_2<ResponseConverter> responseHandlerProvider, a_2<PreferenceStore> preferenceStoreProvider) {
    return new RemoteRepositoryFactory(apiServiceProvider, requestMapperProvider, responseHandlerProvider, preferenceStoreProvider);
  }
}
