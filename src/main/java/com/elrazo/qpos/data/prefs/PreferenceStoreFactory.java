package com.elrazo.qpos.data.prefs;

import a.a.b_2;

import com.elrazo.flutter_zft.QPosApplication;

import javax.a.a_2;

public final class PreferenceStoreFactory implements b_2<PreferenceStore> {
  private final a_2<QPosApplication> appProvider;

  @Override
  public PreferenceStore c() {
    return get();
  }

  public PreferenceStoreFactory(a_2<QPosApplication> appProvider) {
    this.appProvider = appProvider;
  }

  public PreferenceStore get() {
    return new PreferenceStore(appProvider.c());
  }

  public static PreferenceStoreFactory create(a_2<QPosApplication> appProvider) {
    return new PreferenceStoreFactory(appProvider);
  }
}
