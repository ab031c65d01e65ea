package com.elrazo.qpos.data.interceptor;

import a.a.b_2;

import com.elrazo.qpos.data.prefs.PreferenceStore;

import javax.a.a_2;

public final class HeaderInterceptorFactory implements b_2<HeaderInterceptor> {
  private final a_2<PreferenceStore> sessionStoreProvider;

  @Override
  public Object c() {
    return get();
  }

  public HeaderInterceptorFactory(a_2<PreferenceStore> sessionStoreProvider) {
    this.sessionStoreProvider = sessionStoreProvider;
  }

  public HeaderInterceptor get() {
    return new HeaderInterceptor(sessionStoreProvider.c());
  }

  public static HeaderInterceptorFactory create(a_2<PreferenceStore> sessionStoreProvider) {
    return new HeaderInterceptorFactory(sessionStoreProvider);
  }
}
