/*
 * Builds BillListPresenter from two providers. get delegates to createPresenter. That method
 * builds the presenter with one value from each provider, then assigns both fields again through
 * the members injector using a second get() call. Each provider is therefore asked twice per
 * presenter. newInstance skips the providers and the field step and builds directly from the
 * values passed in. create is a static wrapper around the constructor.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billlist;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.domain.query.QueryUseCase;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BillListPresenter_Factory implements Factory<BillListPresenter> {
  @Override
  public BillListPresenter get() {
    return createPresenter();
  }

  private Provider<QueryUseCase> billUseCaseProvider;

  private Provider<PreferenceStore> preferenceStoreProvider;

  public BillListPresenter_Factory(Provider<QueryUseCase> billUseCaseProvider,
      Provider<PreferenceStore> preferenceStoreProvider) {
    this.billUseCaseProvider = billUseCaseProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  public static BillListPresenter_Factory create(Provider<QueryUseCase> billUseCaseProvider,
      Provider<PreferenceStore> preferenceStoreProvider) {
    return new BillListPresenter_Factory(billUseCaseProvider, preferenceStoreProvider);
  }

  public BillListPresenter createPresenter() {
    // The constructor takes the first get() from each provider, and the injector calls below take
    // a second one.
    BillListPresenter instance = new BillListPresenter(billUseCaseProvider.get(), preferenceStoreProvider.get());
    BillListPresenterMembersInjector.injectBillUseCase(instance, billUseCaseProvider.get());
    BillListPresenterMembersInjector.injectPreferenceStore(instance, preferenceStoreProvider.get());
    return instance;
  }

  public static BillListPresenter newInstance(QueryUseCase billUseCase,
      PreferenceStore preferenceStore) {
    return new BillListPresenter(billUseCase, preferenceStore);
  }

}
