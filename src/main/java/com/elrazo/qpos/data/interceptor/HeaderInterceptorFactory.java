/*
 * Dagger factory that builds a new HeaderInterceptor on each get(), passing whatever
 * PreferenceStore the provider returns at that moment; create() is a static shortcut for the
 * constructor.
 */
package com.elrazo.qpos.data.interceptor;

import com.elrazo.qpos.data.prefs.PreferenceStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HeaderInterceptorFactory implements Factory<HeaderInterceptor> {
  private final Provider<PreferenceStore> sessionStoreProvider;

  public HeaderInterceptorFactory(Provider<PreferenceStore> sessionStoreProvider) {
    this.sessionStoreProvider = sessionStoreProvider;
  }

  public HeaderInterceptor get() {
    return new HeaderInterceptor(sessionStoreProvider.get());
  }

  public static HeaderInterceptorFactory create(Provider<PreferenceStore> sessionStoreProvider) {
    return new HeaderInterceptorFactory(sessionStoreProvider);
  }
}
