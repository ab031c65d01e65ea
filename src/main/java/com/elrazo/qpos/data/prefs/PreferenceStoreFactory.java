/*
 * Dagger factory that builds a PreferenceStore from the provided QPosApplication.
 */
package com.elrazo.qpos.data.prefs;

import com.elrazo.flutter_zft.QPosApplication;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferenceStoreFactory implements Factory<PreferenceStore> {
  private final Provider<QPosApplication> appProvider;

  public PreferenceStoreFactory(Provider<QPosApplication> appProvider) {
    this.appProvider = appProvider;
  }

  /**
   * Each call builds a new store from the provider's application. All instances read and write the
   * same preferences file.
   */
  public PreferenceStore get() {
    return new PreferenceStore(appProvider.get());
  }

  public static PreferenceStoreFactory create(Provider<QPosApplication> appProvider) {
    return new PreferenceStoreFactory(appProvider);
  }
}
