/*
 * Dagger factory that builds a RemoteRepository from four providers: the API service, the network
 * marker, the response converter and the preference store.
 */
package com.elrazo.qpos.data.remote;

import com.elrazo.qpos.data.net.ApiService;
import com.elrazo.qpos.data.net.NetworkMarker;
import com.elrazo.qpos.data.convert.ResponseConverter;
import com.elrazo.qpos.data.prefs.PreferenceStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteRepositoryFactory implements Factory<RemoteRepository> {
  private final Provider<ApiService> apiServiceProvider;
  private final Provider<NetworkMarker> requestMapperProvider;
  private final Provider<ResponseConverter> responseHandlerProvider;
  private final Provider<PreferenceStore> preferenceStoreProvider;

  public RemoteRepositoryFactory(
      Provider<ApiService> apiServiceProvider,
      Provider<NetworkMarker> requestMapperProvider,
      Provider<ResponseConverter> responseHandlerProvider,
      Provider<PreferenceStore> preferenceStoreProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.requestMapperProvider = requestMapperProvider;
    this.responseHandlerProvider = responseHandlerProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  /**
   * Each call asks every provider for an instance and builds a new repository, which also creates
   * its own ParamsEncryptor. Whether the dependencies are shared depends on the providers.
   */
  public RemoteRepository get() {
    return new RemoteRepository(apiServiceProvider.get(), requestMapperProvider.get(), responseHandlerProvider.get(), preferenceStoreProvider.get());
  }

  /**
   * Static entry point that only wraps the given providers. Nothing is built until get is called.
   */
  public static RemoteRepositoryFactory create(Provider<ApiService> apiServiceProvider, Provider<NetworkMarker> requestMapperProvider, Provider<ResponseConverter> responseHandlerProvider, Provider<PreferenceStore> preferenceStoreProvider) {
    return new RemoteRepositoryFactory(apiServiceProvider, requestMapperProvider, responseHandlerProvider, preferenceStoreProvider);
  }
}
