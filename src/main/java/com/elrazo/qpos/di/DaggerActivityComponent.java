/*
 * Builds the app's object graph by hand. A chain of lazily created, single-instance providers runs
 * from the application object through the preference store, one HTTP client builder and two
 * Retrofit instances, down to one remote repository and four use cases. A caller goes through
 * builder(), must supply an AppModule, and calls build(); the private constructor then runs
 * initialize once to link every provider field. createInjector returns a per-screen injector whose
 * inject overloads fill fields on activities and fragments, drawing every shared object from the
 * outer component's providers. No dependency object is created while linking; each one is created
 * on the first get() during injection and then reused.
 */
package com.elrazo.qpos.di;

import okhttp3.OkHttpClient;

import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.convert.ResponseConverter;
import com.elrazo.qpos.data.net.ApiService;
import com.elrazo.qpos.data.net.NetworkChecker;
import com.elrazo.qpos.data.net.NetworkCheckerProvider;
import com.elrazo.qpos.data.net.NetworkMarker;
import com.elrazo.qpos.data.interceptor.HeaderInterceptorFactory;
import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.data.prefs.PreferenceStoreFactory;
import com.elrazo.qpos.data.remote.RemoteRepository;
import com.elrazo.qpos.data.remote.RemoteRepositoryFactory;
import com.elrazo.qpos.di2.ActivityHolder;
import com.elrazo.qpos.di2.ApiFactory;
import com.elrazo.qpos.di2.AppModule;
import com.elrazo.qpos.di2.ApplicationFactory;
import com.elrazo.qpos.di2.BaseUrlFactory;
import com.elrazo.qpos.di2.LocalStoreFactory;
import com.elrazo.qpos.di.module.NetworkModule;
import com.elrazo.qpos.di2.OkHttpClientFactory;
import com.elrazo.qpos.di2.RetrofitBuilderFactory;
import com.elrazo.qpos.di2.RetrofitFactory;
import com.elrazo.qpos.di2.RetrofitWithClientFactory;
import com.elrazo.qpos.di2.ServiceFactory;
import com.elrazo.qpos.di2.SignKeyFactory;
import com.elrazo.qpos.domain.query.MyInfoUseCase;
import com.elrazo.qpos.domain.query.MyInfoUseCaseFactory;
import com.elrazo.qpos.domain.query.QposUseCase;
import com.elrazo.qpos.domain.query.QposUseCaseFactory;
import com.elrazo.qpos.domain.query.QueryUseCase;
import com.elrazo.qpos.domain.query.QueryUseCaseFactory;
import com.elrazo.qpos.domain.query.ScanResultUseCase;
import com.elrazo.qpos.domain.query.ScanResultUseCaseFactory;
import com.elrazo.qpos.presentation.screen.acquire.AddT0CardActivity;
import com.elrazo.qpos.presentation.screen.acquire.AddT0CardActivityInjector;
import com.elrazo.qpos.presentation.screen.acquire.AddT0CardPresenter;
import com.elrazo.qpos.presentation.screen.acquire.AddT0CardPresenterFactory;
import com.elrazo.qpos.presentation.screen.acquire.AddT0CardPresenterInjector;
import com.elrazo.qpos.presentation.screen.acquire.ConfirmSwipeActivity;
import com.elrazo.qpos.presentation.screen.acquire.ConfirmSwipeActivityInjector;
import com.elrazo.qpos.presentation.screen.acquire.ConfirmSwipePresenter;
import com.elrazo.qpos.presentation.screen.acquire.ConfirmSwipePresenterFactory;
import com.elrazo.qpos.presentation.screen.acquire.ConfirmSwipePresenterInjector;
import com.elrazo.qpos.presentation.screen.acquire.EquipmentActivity;
import com.elrazo.qpos.presentation.screen.acquire.EquipmentActivityInjector;
import com.elrazo.qpos.presentation.screen.acquire.EquipmentManagement;
import com.elrazo.qpos.presentation.screen.acquire.EquipmentManagementPresenter;
import com.elrazo.qpos.presentation.screen.acquire.EquipmentManagementPresenterFactory;
import com.elrazo.qpos.presentation.screen.acquire.EquipmentPresenter;
import com.elrazo.qpos.presentation.screen.acquire.NewTradeStatusNewProActivity;
import com.elrazo.qpos.presentation.screen.acquire.NewTradeStatusPresenter;
import com.elrazo.qpos.presentation.screen.acquire.Q40ConfirmSwipeActivity;
import com.elrazo.qpos.presentation.screen.acquire.ReceiptActivity;
import com.elrazo.qpos.presentation.screen.acquire.ReceiptPresenter;
import com.elrazo.qpos.presentation.screen.acquire.ResearchBlueToothActivity;
import com.elrazo.qpos.presentation.screen.acquire.SecurityCertificateActivity;
import com.elrazo.qpos.presentation.screen.acquire.SecurityCertificatePresenter;
import com.elrazo.qpos.presentation.screen.acquire.SignNameAndConfirmActivity;
import com.elrazo.qpos.presentation.screen.acquire.SignNamePresenter;
import com.elrazo.qpos.presentation.screen.acquire.SmitSwaponActivity;
import com.elrazo.qpos.presentation.screen.acquire.SmitSwaponPresenter;
import com.elrazo.qpos.presentation.screen.acquire.SmsAuthPresenter;
import com.elrazo.qpos.presentation.screen.acquire.SmsCertification;
import com.elrazo.qpos.presentation.screen.acquire.SecurityCertificateActivityInjector;
import com.elrazo.qpos.presentation.screen.acquire.SecurityCertificatePresenterFactory;
import com.elrazo.qpos.presentation.screen.acquire.SecurityCertificatePresenterInjector;
import com.elrazo.qpos.presentation.screen.acquire.SignNameAndConfirmActivityInjector;
import com.elrazo.qpos.presentation.screen.acquire.SignNamePresenterFactory;
import com.elrazo.qpos.presentation.screen.acquire.SignNamePresenterInjector;
import com.elrazo.qpos.presentation.screen.acquire.SmitSwaponActivityInjector;
import com.elrazo.qpos.presentation.screen.acquire.SmitSwaponPresenterFactory;
import com.elrazo.qpos.presentation.screen.acquire.SmitSwaponPresenterInjector;
import com.elrazo.qpos.presentation.screen.acquire.SmsAuthPresenterFactory;
import com.elrazo.qpos.presentation.screen.acquire.SmsAuthPresenterInjector;
import com.elrazo.qpos.presentation.screen.acquire.SmsCertificationInjector;
import com.elrazo.qpos.presentation.screen.acquire.EquipmentManagementPresenterInjector;
import com.elrazo.qpos.presentation.screen.acquire.EquipmentManagementInjector;
import com.elrazo.qpos.presentation.screen.acquire.EquipmentPresenterFactory;
import com.elrazo.qpos.presentation.screen.acquire.EquipmentPresenterInjector;
import com.elrazo.qpos.presentation.screen.acquire.qpay.CashInConfirmActivity;
import com.elrazo.qpos.presentation.screen.acquire.qpay.CashInConfirmActivityInjector;
import com.elrazo.qpos.presentation.screen.acquire.qpay.CashInConfirmPresenter;
import com.elrazo.qpos.presentation.screen.acquire.qpay.CashInConfirmPresenterFactory;
import com.elrazo.qpos.presentation.screen.acquire.qpay.CashInConfirmPresenterInjector;
import com.elrazo.qpos.presentation.screen.acquire.qpay.TianYuSwingActivity;
import com.elrazo.qpos.presentation.screen.acquire.qpay.TianYuSwingActivityInjector;
import com.elrazo.qpos.presentation.screen.acquire.qpay.TianYuSwingPresenter;
import com.elrazo.qpos.presentation.screen.acquire.qpay.TianYuSwingPresenterFactory;
import com.elrazo.qpos.presentation.screen.acquire.qpay.TianYuSwingPresenterInjector;
import com.elrazo.qpos.presentation.screen.acquire.NewTradeStatusActivityInjector;
import com.elrazo.qpos.presentation.screen.acquire.NewTradeStatusPresenterFactory;
import com.elrazo.qpos.presentation.screen.acquire.NewTradeStatusPresenterInjector;
import com.elrazo.qpos.presentation.screen.acquire.Q40ConfirmSwipeActivityInjector;
import com.elrazo.qpos.presentation.screen.acquire.ReceiptActivityInjector;
import com.elrazo.qpos.presentation.screen.acquire.ReceiptPresenterFactory;
import com.elrazo.qpos.presentation.screen.acquire.ReceiptPresenterInjector;
import com.elrazo.qpos.presentation.screen.base.BaseActivityInjector;
import com.elrazo.qpos.presentation.screen.base.WebViewActivity;
import com.elrazo.qpos.presentation.screen.base.WebViewActivityInjector;
import com.elrazo.qpos.presentation.screen.base.WebViewPresenter;
import com.elrazo.qpos.presentation.screen.base.WebViewPresenterFactory;
import com.elrazo.qpos.presentation.screen.base.WebViewPresenterInjector;
import com.elrazo.qpos.presentation.screen.businessscope.BusinessItemFragment;
import com.elrazo.qpos.presentation.screen.businessscope.BusinessItemFragmentInjector;
import com.elrazo.qpos.presentation.screen.businessscope.BusinessScopeActivity;
import com.elrazo.qpos.presentation.screen.businessscope.BusinessScopeFragment;
import com.elrazo.qpos.presentation.screen.businessscope.BusinessScopeFragmentInjector;
import com.elrazo.qpos.presentation.screen.businessscope.BusinessScopePresenter;
import com.elrazo.qpos.presentation.screen.businessscope.BusinessScopePresenterFactory;
import com.elrazo.qpos.presentation.screen.businessscope.BusinessScopePresenterInjector;
import com.elrazo.qpos.presentation.screen.creditcardpayment.MyCreditcardActivity;
import com.elrazo.qpos.presentation.screen.creditcardpayment.PaymentHistoryActivity;
import com.elrazo.qpos.presentation.screen.mine.MyEquipmentActivity;
import com.elrazo.qpos.presentation.screen.mine.MyEquipmentActivity_MembersInjector;
import com.elrazo.qpos.presentation.screen.mine.MyEquipmentPresenter;
import com.elrazo.qpos.presentation.screen.mine.MyEquipmentPresenter_Factory;
import com.elrazo.qpos.presentation.screen.mine.MyEquipmentPresenter_MembersInjector;
import com.elrazo.qpos.presentation.screen.qrcode.ScanResultActivity;
import com.elrazo.qpos.presentation.screen.qrcode.ScanResultActivityInjector;
import com.elrazo.qpos.presentation.screen.qrcode.ScanResultPresenter;
import com.elrazo.qpos.presentation.screen.qrcode.ScanResultPresenterFactory;
import com.elrazo.qpos.presentation.screen.qrcode.ScanResultPresenterInjector;
import com.elrazo.qpos.presentation.screen.thirdpartyscan.bankcard.BankCardRecognition;
import com.elrazo.qpos.presentation.screen.tonghuanbao.add.AddCardActivity;
import com.elrazo.qpos.presentation.screen.tonghuanbao.add.AddCardActivityMembersInjector;
import com.elrazo.qpos.presentation.screen.tonghuanbao.add.AddCardPresenter;
import com.elrazo.qpos.presentation.screen.tonghuanbao.add.AddCardPresenterFactory;
import com.elrazo.qpos.presentation.screen.tonghuanbao.add.AddCardPresenterMembersInjector;
import com.elrazo.qpos.presentation.screen.tonghuanbao.add.CardListFragment;
import com.elrazo.qpos.presentation.screen.tonghuanbao.add.CardListFragmentMembersInjector;
import com.elrazo.qpos.presentation.screen.tonghuanbao.add.CardListPresenter;
import com.elrazo.qpos.presentation.screen.tonghuanbao.add.CardListPresenterFactory;
import com.elrazo.qpos.presentation.screen.tonghuanbao.add.CardListPresenterMembersInjector;
import com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail.BillDetailActivity;
import com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail.BillDetailActivityInjector;
import com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail.BillDetailPresenter;
import com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail.BillDetailPresenterFactory;
import com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail.BillDetailPresenterInjector;
import com.elrazo.qpos.presentation.screen.tonghuanbao.billlist.BillListActivity;
import com.elrazo.qpos.presentation.screen.tonghuanbao.billlist.BillListActivityMembersInjector;
import com.elrazo.qpos.presentation.screen.tonghuanbao.billlist.BillListPresenter;
import com.elrazo.qpos.presentation.screen.tonghuanbao.billlist.BillListPresenterMembersInjector;
import com.elrazo.qpos.presentation.screen.tonghuanbao.billlist.BillListPresenter_Factory;
import com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill.EmailListActivity;
import com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill.EmailListActivityInjector;
import com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill.EmailListPresenter;
import com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill.EmailListPresenterFactory;
import com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill.EmailListPresenterInjector;
import com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill.EmailLoginActivity;
import com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill.EmailLoginActivityInjector;
import com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill.EmailLoginPresenter;
import com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill.EmailLoginPresenterFactory;
import com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill.EmailLoginPresenterInjector;
import com.elrazo.qpos.presentation.screen.tonghuanbao.handbill.HandBillActivity;
import com.elrazo.qpos.presentation.screen.tonghuanbao.handbill.HandBillActivityInjector;
import com.elrazo.qpos.presentation.screen.tonghuanbao.handbill.HandBillPresenter;
import com.elrazo.qpos.presentation.screen.tonghuanbao.handbill.HandBillPresenter_Factory;
import com.elrazo.qpos.presentation.screen.tonghuanbao.handbill.HandBillPresenter_MembersInjector;
import com.elrazo.qpos.presentation.screen.tonghuanbao.main.ThbActivity;
import com.elrazo.qpos.presentation.screen.tonghuanbao.repayment.RepaymentListActivity;
import com.elrazo.qpos.presentation.screen.tonghuanbao.repayment.RepaymentListActivityInjector;
import com.elrazo.qpos.presentation.screen.tonghuanbao.repayment.RepaymentListPresenter;
import com.elrazo.qpos.presentation.screen.tonghuanbao.repayment.RepaymentListPresenter_Factory;
import com.elrazo.qpos.presentation.screen.tonghuanbao.repayment.RepaymentListPresenter_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Holds the shared providers for one component instance. Every field below is assigned only in
 * initialize, during construction, and never reassigned, so once build() returns the graph is
 * fixed. Two components built separately hold separate providers and therefore separate single
 * instances of everything.
 */
public final class DaggerActivityComponent implements InjectorProvider {
  /**
   * Memoized so that both Retrofit factories receive the very same Retrofit.Builder object rather
   * than one each.
   */
  private Provider<Retrofit.Builder> retrofitBuilderProvider;

  /**
   * Root of the graph; in this class only PreferenceStoreFactory consumes it, and through that
   * store it reaches every use case.
   */
  private Provider<QPosApplication> applicationProvider;

  /**
   * One memoized OkHttpClient.Builder, created from the network module and the network checker,
   * and handed to both Retrofit factories.
   */
  private Provider<OkHttpClient.Builder> okHttpBuilderProvider;

  /**
   * QueryUseCase shared by the bill list, repayment list, email list, bill detail, hand bill,
   * email login, add card and card list presenters.
   */
  private Provider<QueryUseCase> useCaseProvider;

  /**
   * Retrofit built on baseUrlProvider; ApiFactory is its only consumer here.
   */
  private Provider<Retrofit> retrofitProvider;

  /**
   * Kept as a plain factory object and not wrapped in DoubleCheck, so this component adds no
   * caching for it; both Retrofit factories receive this same factory object.
   */
  private HeaderInterceptorFactory dataSourceFactory;

  /**
   * The most widely used dependency: an input to all four use cases, to several presenters and to
   * every BaseActivityInjector.injectPreferences call.
   */
  private Provider<PreferenceStore> dataSourceProvider;

  /**
   * URL string from BaseUrlFactory, read only by the first Retrofit factory.
   */
  private Provider<String> baseUrlProvider;

  /**
   * Consumed only by OkHttpClientFactory when the shared client builder is created.
   */
  private Provider<NetworkChecker> interceptorProvider;

  /**
   * Service from the first Retrofit; the first of the four repository inputs.
   */
  private Provider<ApiService> apiServiceProvider;

  /**
   * ResponseConverter from LocalStoreFactory, created from the AppModule rather than the network
   * module; the third repository input.
   */
  private Provider<ResponseConverter> cacheProvider;

  /**
   * One RemoteRepository shared by all four use cases, because each use case factory receives this
   * same memoized provider.
   */
  private Provider<RemoteRepository> repositoryProvider;

  /**
   * String from SignKeyFactory, passed as the last argument of the second Retrofit factory.
   */
  private Provider<String> secondBaseUrlProvider;

  /**
   * Second Retrofit; ServiceFactory is its only consumer.
   */
  private Provider<Retrofit> retrofitTwoProvider;

  /**
   * Service from the second Retrofit; the second repository input.
   */
  private Provider<NetworkMarker> gatewayProvider;

  /**
   * QposUseCase used by the acquire-flow, business scope, security certificate, trade status and
   * web view presenters.
   */
  private Provider<QposUseCase> domainUseCaseProvider;

  /**
   * Used only by MyEquipmentPresenter.
   */
  private Provider<MyInfoUseCase> cardUseCaseProvider;

  /**
   * Used only by ScanResultPresenter.
   */
  private Provider<ScanResultUseCase> scanUseCaseProvider;

  /**
   * Private, so an instance exists only after Builder.build has checked applicationModule and
   * filled in networkModule.
   */
  private DaggerActivityComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Starts a builder with both modules null; applicationModule must be set before build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order is a hard rule here: each factory captures the provider fields passed to it at the
   * moment of the call, so every field has to be assigned before a later line reads it. For
   * example, the repository line reads apiServiceProvider, gatewayProvider, cacheProvider and
   * dataSourceProvider; moving it above any of them would hand the factory a null provider.
   * Because of the DoubleCheck wrappers, no factory is called here; each object is created on its
   * first get() and cached for this component's lifetime.
   */
  private void initialize(final Builder builder) {
    // builder.applicationModule is non-null here because build() throws before construction if it
    // is missing.
    this.applicationProvider = DoubleCheck.provider(ApplicationFactory.create(builder.applicationModule));
    // Reads applicationProvider, so it must come after the line above.
    this.dataSourceProvider = DoubleCheck.provider(PreferenceStoreFactory.create(applicationProvider));
    this.retrofitBuilderProvider = DoubleCheck.provider(RetrofitBuilderFactory.create(builder.networkModule));
    // Reads dataSourceProvider, so it must follow the preference store line; both Retrofit
    // factories below read this field.
    this.dataSourceFactory = HeaderInterceptorFactory.create(dataSourceProvider);
    // The provider from NetworkCheckerProvider.getInstance() is wrapped so the checker is created
    // once per component on first use.
    this.interceptorProvider =
        DoubleCheck.provider(
            NetworkCheckerProvider.getInstance());
    // Needs interceptorProvider, assigned just above; the resulting builder is shared by both
    // Retrofit chains.
    this.okHttpBuilderProvider =
        DoubleCheck.provider(
            OkHttpClientFactory.create(builder.networkModule, interceptorProvider));
    // Must be assigned before retrofitProvider, which reads it.
    this.baseUrlProvider = DoubleCheck.provider(BaseUrlFactory.create(builder.networkModule));
    // First Retrofit chain. The arguments are the network module, Retrofit builder, header
    // factory, OkHttp builder and base URL, in the order RetrofitFactory.create takes them.
    this.retrofitProvider =
        DoubleCheck.provider(
            RetrofitFactory.create(
                builder.networkModule,
                retrofitBuilderProvider,
                dataSourceFactory,
                okHttpBuilderProvider,
                baseUrlProvider));
    // ApiService hangs off the first Retrofit only.
    this.apiServiceProvider =
        DoubleCheck.provider(ApiFactory.create(builder.networkModule, retrofitProvider));
    // Second URL source, also read from the network module; must precede retrofitTwoProvider.
    this.secondBaseUrlProvider = DoubleCheck.provider(SignKeyFactory.create(builder.networkModule));
    // Second Retrofit chain. Here the OkHttp builder comes before the header factory, the reverse
    // of RetrofitFactory, following RetrofitWithClientFactory.create's parameter list. It receives
    // the same memoized Retrofit.Builder and OkHttpClient.Builder objects as the first chain. Both
    // are mutable in Retrofit and OkHttp, so a setting one factory applies to a builder is seen by
    // the other if that one builds later.
    this.retrofitTwoProvider =
        DoubleCheck.provider(
            RetrofitWithClientFactory.create(
                builder.networkModule,
                retrofitBuilderProvider,
                okHttpBuilderProvider,
                dataSourceFactory,
                secondBaseUrlProvider));
    // NetworkMarker is derived from the second Retrofit, so the repository reaches both base URLs.
    this.gatewayProvider =
        DoubleCheck.provider(ServiceFactory.create(builder.networkModule, retrofitTwoProvider));
    // Uses only the AppModule and does not depend on any network provider.
    this.cacheProvider = DoubleCheck.provider(LocalStoreFactory.create(builder.applicationModule));
    // Joins both network services with the converter and preference store; all four upstream
    // fields must already be assigned.
    this.repositoryProvider =
        DoubleCheck.provider(
            RemoteRepositoryFactory.create(
                apiServiceProvider, gatewayProvider, cacheProvider, dataSourceProvider));
    // All four use cases are created with the same pair of providers, repository and preference
    // store. Each one is memoized on its own, and all of them share one repository and one store.
    this.useCaseProvider =
        DoubleCheck.provider(QueryUseCaseFactory.create(repositoryProvider, dataSourceProvider));
    // Same inputs as the query use case, with a separate memoized instance of a different type.
    this.domainUseCaseProvider =
        DoubleCheck.provider(QposUseCaseFactory.create(repositoryProvider, dataSourceProvider));
    // Same repository and store pair again.
    this.cardUseCaseProvider =
        DoubleCheck.provider(MyInfoUseCaseFactory.create(repositoryProvider, dataSourceProvider));
    // Last field assigned; no other field depends on it.
    this.scanUseCaseProvider =
        DoubleCheck.provider(ScanResultUseCaseFactory.create(repositoryProvider, dataSourceProvider));
  }

  /**
   * Each call creates a new ActivityComponentImpl and keeps no reference to it. All singletons
   * still come from this outer component, so any number of injectors share the same repository,
   * use cases and store.
   */
  @Override
  public ActivityInjector createInjector(ActivityHolder module) {
    // A null module is rejected inside the ActivityComponentImpl constructor, so the failure
    // happens here rather than at inject time.
    return new ActivityComponentImpl(module);
  }

  /**
   * Collects the two modules until build() passes itself to the component constructor.
   */
  public static final class Builder {
    /**
     * Required; build() throws IllegalStateException while it is null.
     */
    private AppModule applicationModule;

    /**
     * Optional in build(): when null it is replaced with a new NetworkModule.
     */
    private NetworkModule networkModule;

    /**
     * Private, so builders come only from DaggerActivityComponent.builder().
     */
    private Builder() {}

    /**
     * Validates, fills in defaults and constructs. Example: builder().build() with no
     * applicationModule throws IllegalStateException with the message "<AppModule's canonical
     * name> must be set". Calling build() twice on one builder yields two independent components
     * with separate singletons, but both use the NetworkModule stored in this builder by the first
     * call.
     */
    public InjectorProvider build() {
      if (applicationModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      // The default is written back into the builder field because initialize reads
      // builder.networkModule directly.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new DaggerActivityComponent(this);
    }

    /**
     * A null argument fails at once with a NullPointerException from Preconditions.checkNotNull,
     * so a missing module shows up at this call instead of later in build(). Returns this for
     * chaining.
     */
    public Builder applicationModule(AppModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }

  /**
   * Per-screen injector. As an inner, non-static class it reads the outer provider fields
   * directly. Presenters are not cached at this level: each call to a presenter method below
   * builds a new presenter, while the use cases and store inside it are the component's shared
   * instances.
   */
  private final class ActivityComponentImpl implements ActivityInjector {
    /**
     * Checked non-null at construction; the inject methods below draw only on the outer providers.
     */
    private final ActivityHolder module;

    /**
     * Throws NullPointerException on a null module, via Preconditions.checkNotNull.
     */
    private ActivityComponentImpl(ActivityHolder activityModule) {
      this.module = Preconditions.checkNotNull(activityModule);
    }

    /**
     * Shared pattern for the presenter methods: the Factory's newInstance receives the
     * dependencies through the constructor, then the matching injectPresenter overload sets member
     * fields from the same memoized providers. Constructor arguments and injected fields therefore
     * refer to the same objects.
     */
    private BillListPresenter billListPresenter() {
      return injectPresenter(
          BillListPresenter_Factory.newInstance(useCaseProvider.get(), dataSourceProvider.get()));
    }

    /**
     * Takes only the query use case; the preference store is not passed to this presenter.
     */
    private RepaymentListPresenter repaymentListPresenter() {
      return injectPresenter(RepaymentListPresenter_Factory.newInstance(useCaseProvider.get()));
    }

    /**
     * Constructor order is use case, then preference store, and must match the factory's
     * newInstance signature.
     */
    private EmailListPresenter emailListPresenter() {
      return injectPresenter(
          EmailListPresenterFactory.newInstance(useCaseProvider.get(), dataSourceProvider.get()));
    }

    private BillDetailPresenter billDetailPresenter() {
      return injectPresenter(
          BillDetailPresenterFactory.newInstance(useCaseProvider.get(), dataSourceProvider.get()));
    }

    /**
     * Like repaymentListPresenter, only the query use case; HandBillActivity gets the store
     * separately.
     */
    private HandBillPresenter handBillPresenter() {
      return injectPresenter(HandBillPresenter_Factory.newInstance(useCaseProvider.get()));
    }

    private EmailLoginPresenter emailLoginPresenter() {
      return injectPresenter(EmailLoginPresenterFactory.newInstance(useCaseProvider.get()));
    }

    private AddCardPresenter addCardPresenter() {
      return injectPresenter(AddCardPresenterFactory.newInstance(useCaseProvider.get()));
    }

    private CardListPresenter cardListPresenter() {
      return injectPresenter(CardListPresenterFactory.newInstance(useCaseProvider.get()));
    }

    private SignNamePresenter signNamePresenter() {
      // Start of the presenters built on the QposUseCase instead of the query use case.
      return injectPresenter(SignNamePresenterFactory.newInstance(domainUseCaseProvider.get()));
    }

    /**
     * Called by both business scope fragments, so each fragment gets its own presenter instance.
     */
    private BusinessScopePresenter businessScopePresenter() {
      return injectPresenter(
          BusinessScopePresenterFactory.newInstance(domainUseCaseProvider.get()));
    }

    private ReceiptPresenter receiptPresenter() {
      return injectPresenter(ReceiptPresenterFactory.newInstance(domainUseCaseProvider.get()));
    }

    private SmitSwaponPresenter smitSwaponPresenter() {
      return injectPresenter(SmitSwaponPresenterFactory.newInstance(domainUseCaseProvider.get()));
    }

    private EquipmentPresenter equipmentPresenter() {
      return injectPresenter(EquipmentPresenterFactory.newInstance(domainUseCaseProvider.get()));
    }

    private EquipmentManagementPresenter equipmentManagementPresenter() {
      return injectPresenter(
          EquipmentManagementPresenterFactory.newInstance(domainUseCaseProvider.get()));
    }

    /**
     * Used by two screens, ConfirmSwipeActivity and Q40ConfirmSwipeActivity; each call returns a
     * separate presenter.
     */
    private ConfirmSwipePresenter confirmSwipePresenter() {
      return injectPresenter(ConfirmSwipePresenterFactory.newInstance(domainUseCaseProvider.get(), dataSourceProvider.get()));
    }

    private TianYuSwingPresenter tianYuSwingPresenter() {
      return injectPresenter(TianYuSwingPresenterFactory.newInstance(domainUseCaseProvider.get(), dataSourceProvider.get()));
    }

    /**
     * The only presenter built from the MyInfoUseCase.
     */
    private MyEquipmentPresenter myEquipmentPresenter() {
      return injectPresenter(MyEquipmentPresenter_Factory.newInstance(cardUseCaseProvider.get(), dataSourceProvider.get()));
    }

    private SmsAuthPresenter smsAuthPresenter() {
      return injectPresenter(SmsAuthPresenterFactory.newInstance(domainUseCaseProvider.get()));
    }

    private CashInConfirmPresenter cashInConfirmPresenter() {
      return injectPresenter(CashInConfirmPresenterFactory.newInstance(domainUseCaseProvider.get()));
    }

    private AddT0CardPresenter addT0CardPresenter() {
      return injectPresenter(AddT0CardPresenterFactory.newInstance(domainUseCaseProvider.get()));
    }

    /**
     * The only presenter built from the ScanResultUseCase.
     */
    private ScanResultPresenter scanResultPresenter() {
      return injectPresenter(ScanResultPresenterFactory.newInstance(scanUseCaseProvider.get()));
    }

    private SecurityCertificatePresenter securityCertificatePresenter() {
      return injectPresenter(SecurityCertificatePresenterFactory.newInstance(domainUseCaseProvider.get()));
    }

    private NewTradeStatusPresenter newTradeStatusPresenter() {
      return injectPresenter(NewTradeStatusPresenterFactory.newInstance(domainUseCaseProvider.get()));
    }

    private WebViewPresenter webViewPresenter() {
      return injectPresenter(WebViewPresenterFactory.newInstance(domainUseCaseProvider.get()));
    }

    /**
     * These overloads are chosen at compile time by the argument's declared type, as Java overload
     * resolution works. A screen subclass passed as its parent type gets the parent's injection
     * only.
     */
    @Override
    public void inject(BillListActivity activity) {
      injectBillListActivity(activity);
    }

    @Override
    public void inject(RepaymentListActivity activity) {
      injectRepaymentListActivity(activity);
    }

    @Override
    public void inject(EmailListActivity activity) {
      injectEmailListActivity(activity);
    }

    @Override
    public void inject(BillDetailActivity activity) {
      injectBillDetailActivity(activity);
    }

    @Override
    public void inject(HandBillActivity activity) {
      injectHandBillActivity(activity);
    }

    @Override
    public void inject(EmailLoginActivity activity) {
      injectEmailLoginActivity(activity);
    }

    @Override
    public void inject(AddCardActivity activity) {
      injectAddCardActivity(activity);
    }

    /**
     * Fragments receive only their presenter; BaseActivityInjector preferences are applied to
     * activities alone.
     */
    @Override
    public void inject(CardListFragment fragment) {
      injectCardListFragment(fragment);
    }

    @Override
    public void inject(SignNameAndConfirmActivity activity) {
      injectSignNameAndConfirmActivity(activity);
    }

    /**
     * Only base preferences; the business scope presenter goes to the fragments instead.
     */
    @Override
    public void inject(BusinessScopeActivity activity) {
      injectBusinessScopeActivity(activity);
    }

    /**
     * This fragment and BusinessItemFragment both call businessScopePresenter(), so they never
     * share one presenter.
     */
    @Override
    public void inject(BusinessScopeFragment fragment) {
      injectBusinessScopeFragment(fragment);
    }

    @Override
    public void inject(ReceiptActivity activity) {
      injectReceiptActivity(activity);
    }

    @Override
    public void inject(SmitSwaponActivity activity) {
      injectSmitSwaponActivity(activity);
    }

    /**
     * Only base preferences; this screen receives no presenter.
     */
    @Override
    public void inject(ResearchBlueToothActivity activity) {
      injectResearchBlueToothActivity(activity);
    }

    @Override
    public void inject(EquipmentActivity activity) {
      injectEquipmentActivity(activity);
    }

    /**
     * Takes an EquipmentManagement instance and applies base preferences to it, as for the
     * activities.
     */
    @Override
    public void inject(EquipmentManagement management) {
      injectEquipmentManagement(management);
    }

    @Override
    public void inject(ConfirmSwipeActivity activity) {
      injectConfirmSwipeActivity(activity);
    }

    @Override
    public void inject(BusinessItemFragment fragment) {
      injectBusinessItemFragment(fragment);
    }

    @Override
    public void inject(TianYuSwingActivity activity) {
      injectTianYuSwingActivity(activity);
    }

    @Override
    public void inject(MyEquipmentActivity activity) {
      injectMyEquipmentActivity(activity);
    }

    /**
     * Gets base preferences, a presenter and the store again through its own injector.
     */
    @Override
    public void inject(SmsCertification certification) {
      injectSmsCertification(certification);
    }

    @Override
    public void inject(CashInConfirmActivity activity) {
      injectCashInConfirmActivity(activity);
    }

    @Override
    public void inject(AddT0CardActivity activity) {
      injectAddT0CardActivity(activity);
    }

    @Override
    public void inject(ScanResultActivity activity) {
      injectScanResultActivity(activity);
    }

    @Override
    public void inject(SecurityCertificateActivity activity) {
      injectSecurityCertificateActivity(activity);
    }

    /**
     * Routed to injectNewTradeStatusActivity even though the parameter type is
     * NewTradeStatusNewProActivity.
     */
    @Override
    public void inject(NewTradeStatusNewProActivity activity) {
      injectNewTradeStatusActivity(activity);
    }

    @Override
    public void inject(MyCreditcardActivity activity) {
      injectMyCreditcardActivity(activity);
    }

    @Override
    public void inject(PaymentHistoryActivity activity) {
      injectPaymentHistoryActivity(activity);
    }

    @Override
    public void inject(ThbActivity activity) {
      injectThbActivity(activity);
    }

    @Override
    public void inject(BankCardRecognition recognition) {
      injectBankCardRecognition(recognition);
    }

    @Override
    public void inject(WebViewActivity activity) {
      injectWebViewActivity(activity);
    }

    /**
     * Reuses the ConfirmSwipePresenter construction, but with fewer fields than
     * ConfirmSwipeActivity.
     */
    @Override
    public void inject(Q40ConfirmSwipeActivity activity) {
      injectQ40ConfirmSwipeActivity(activity);
    }

    /**
     * One injectPresenter overload per presenter type, selected by the argument type of the call
     * inside each presenter method.
     */
    private BillListPresenter injectPresenter(BillListPresenter instance) {
      BillListPresenterMembersInjector.injectBillUseCase(instance, useCaseProvider.get());
      BillListPresenterMembersInjector.injectPreferenceStore(
          instance, dataSourceProvider.get());
      return instance;
    }

    /**
     * Activity methods follow one shape: base preferences first, then screen-specific fields. In a
     * fresh component the first get() on the store also creates the application object it depends
     * on.
     */
    private BillListActivity injectBillListActivity(BillListActivity instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      // billListPresenter() builds and fills a new presenter before the activity field is set.
      BillListActivityMembersInjector.injectPresenter(instance, billListPresenter());
      return instance;
    }

    private RepaymentListPresenter injectPresenter(RepaymentListPresenter instance) {
      // The use case goes into a member named injectRepository; the argument is still the
      // QueryUseCase.
      RepaymentListPresenter_MembersInjector.injectRepository(instance, useCaseProvider.get());
      return instance;
    }

    private RepaymentListActivity injectRepaymentListActivity(RepaymentListActivity instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      RepaymentListActivityInjector.injectPresenter(instance, repaymentListPresenter());
      return instance;
    }

    private EmailListPresenter injectPresenter(EmailListPresenter instance) {
      EmailListPresenterInjector.injectUseCase(instance, useCaseProvider.get());
      EmailListPresenterInjector.injectDataSource(instance, dataSourceProvider.get());
      return instance;
    }

    private EmailListActivity injectEmailListActivity(EmailListActivity instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      EmailListActivityInjector.injectPresenter(instance, emailListPresenter());
      return instance;
    }

    private BillDetailPresenter injectPresenter(BillDetailPresenter instance) {
      BillDetailPresenterInjector.injectUseCase(instance, useCaseProvider.get());
      // Despite the member name, the argument is the PreferenceStore.
      BillDetailPresenterInjector.injectRepository(instance, dataSourceProvider.get());
      return instance;
    }

    private BillDetailActivity injectBillDetailActivity(BillDetailActivity instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      BillDetailActivityInjector.injectPresenter(instance, billDetailPresenter());
      return instance;
    }

    private HandBillPresenter injectPresenter(HandBillPresenter instance) {
      HandBillPresenter_MembersInjector.injectUseCase(instance, useCaseProvider.get());
      return instance;
    }

    private HandBillActivity injectHandBillActivity(HandBillActivity instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      HandBillActivityInjector.setPresenter(instance, handBillPresenter());
      // The store reaches this activity twice, through the base preferences and setLocalCache;
      // both are the same memoized instance.
      HandBillActivityInjector.setLocalCache(instance, dataSourceProvider.get());
      return instance;
    }

    private EmailLoginPresenter injectPresenter(EmailLoginPresenter instance) {
      EmailLoginPresenterInjector.injectUseCase(instance, useCaseProvider.get());
      return instance;
    }

    private EmailLoginActivity injectEmailLoginActivity(EmailLoginActivity instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      EmailLoginActivityInjector.injectPresenter(instance, emailLoginPresenter());
      return instance;
    }

    private AddCardPresenter injectPresenter(AddCardPresenter instance) {
      AddCardPresenterMembersInjector.injectUseCase(instance, useCaseProvider.get());
      return instance;
    }

    private AddCardActivity injectAddCardActivity(AddCardActivity instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      AddCardActivityMembersInjector.injectPresenter(instance, addCardPresenter());
      return instance;
    }

    private CardListPresenter injectPresenter(CardListPresenter instance) {
      CardListPresenterMembersInjector.injectUseCase(instance, useCaseProvider.get());
      // injectRepository here receives the PreferenceStore, not a repository object.
      CardListPresenterMembersInjector.injectRepository(instance, dataSourceProvider.get());
      return instance;
    }

    /**
     * No base preferences are set, because this is a fragment.
     */
    private CardListFragment injectCardListFragment(CardListFragment instance) {
      CardListFragmentMembersInjector.injectPresenter(instance, cardListPresenter());
      return instance;
    }

    private SignNamePresenter injectPresenter(SignNamePresenter instance) {
      // injectRepository receives the QposUseCase here.
      SignNamePresenterInjector.injectRepository(instance, domainUseCaseProvider.get());
      return instance;
    }

    private SignNameAndConfirmActivity injectSignNameAndConfirmActivity(SignNameAndConfirmActivity instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      SignNameAndConfirmActivityInjector.injectPresenter(instance, signNamePresenter());
      return instance;
    }

    /**
     * Only the preferences step, since no presenter is injected into this screen.
     */
    private BusinessScopeActivity injectBusinessScopeActivity(BusinessScopeActivity instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      return instance;
    }

    private BusinessScopePresenter injectPresenter(BusinessScopePresenter instance) {
      BusinessScopePresenterInjector.injectRepository(instance, domainUseCaseProvider.get());
      return instance;
    }

    /**
     * Gets a new BusinessScopePresenter on each injection.
     */
    private BusinessScopeFragment injectBusinessScopeFragment(BusinessScopeFragment instance) {
      BusinessScopeFragmentInjector.injectPresenter(instance, businessScopePresenter());
      return instance;
    }

    private ReceiptPresenter injectPresenter(ReceiptPresenter instance) {
      ReceiptPresenterInjector.injectUseCase(instance, domainUseCaseProvider.get());
      return instance;
    }

    private ReceiptActivity injectReceiptActivity(ReceiptActivity instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      ReceiptActivityInjector.injectPresenter(instance, receiptPresenter());
      return instance;
    }

    private SmitSwaponPresenter injectPresenter(SmitSwaponPresenter instance) {
      SmitSwaponPresenterInjector.injectRepository(instance, domainUseCaseProvider.get());
      return instance;
    }

    private SmitSwaponActivity injectSmitSwaponActivity(SmitSwaponActivity instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      SmitSwaponActivityInjector.injectPresenter(instance, smitSwaponPresenter());
      return instance;
    }


    /**
     * Same single-step shape as the other presenter-less screens.
     */
    private ResearchBlueToothActivity injectResearchBlueToothActivity(ResearchBlueToothActivity instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      return instance;
    }

    private EquipmentPresenter injectPresenter(EquipmentPresenter instance) {
      EquipmentPresenterInjector.injectUseCase(instance, domainUseCaseProvider.get());
      return instance;
    }

    private EquipmentActivity injectEquipmentActivity(EquipmentActivity instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      EquipmentActivityInjector.injectPresenter(instance, equipmentPresenter());
      return instance;
    }

    private EquipmentManagementPresenter injectPresenter(EquipmentManagementPresenter instance) {
      EquipmentManagementPresenterInjector.injectUseCase(instance, domainUseCaseProvider.get());
      return instance;
    }

    /**
     * The same two steps as the activities, with the equipment management presenter.
     */
    private EquipmentManagement injectEquipmentManagement(EquipmentManagement instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      EquipmentManagementInjector.injectPresenter(instance, equipmentManagementPresenter());
      return instance;
    }

    /**
     * The two injectRepository calls are different overloads, chosen by argument type: first the
     * QposUseCase, then the PreferenceStore. Both are needed to set the two members.
     */
    private ConfirmSwipePresenter injectPresenter(ConfirmSwipePresenter instance) {
      ConfirmSwipePresenterInjector.injectRepository(instance, domainUseCaseProvider.get());
      ConfirmSwipePresenterInjector.injectRepository(instance, dataSourceProvider.get());
      return instance;
    }

    private ConfirmSwipeActivity injectConfirmSwipeActivity(ConfirmSwipeActivity instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      ConfirmSwipeActivityInjector.injectPresenter(instance, confirmSwipePresenter());
      return instance;
    }

    /**
     * Gets its own BusinessScopePresenter, separate from any held by BusinessScopeFragment.
     */
    private BusinessItemFragment injectBusinessItemFragment(BusinessItemFragment instance) {
      BusinessItemFragmentInjector.injectPresenter(instance, businessScopePresenter());
      return instance;
    }

    /**
     * Same pair of overloads as ConfirmSwipePresenter: the use case first, then the preference
     * store.
     */
    private TianYuSwingPresenter injectPresenter(TianYuSwingPresenter instance) {
      TianYuSwingPresenterInjector.injectRepository(instance, domainUseCaseProvider.get());
      TianYuSwingPresenterInjector.injectRepository(instance, dataSourceProvider.get());
      return instance;
    }

    private TianYuSwingActivity injectTianYuSwingActivity(TianYuSwingActivity instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      TianYuSwingActivityInjector.injectPresenter(instance, tianYuSwingPresenter());
      return instance;
    }

    /**
     * The use case here is the MyInfoUseCase, the only place it is injected.
     */
    private MyEquipmentPresenter injectPresenter(MyEquipmentPresenter instance) {
      MyEquipmentPresenter_MembersInjector.injectUseCase(instance, cardUseCaseProvider.get());
      MyEquipmentPresenter_MembersInjector.injectDataStore(instance, dataSourceProvider.get());
      return instance;
    }

    private MyEquipmentActivity injectMyEquipmentActivity(MyEquipmentActivity instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      MyEquipmentActivity_MembersInjector.injectPresenter(instance, myEquipmentPresenter());
      return instance;
    }

    private SmsAuthPresenter injectPresenter(SmsAuthPresenter instance) {
      SmsAuthPresenterInjector.injectRepository(instance, domainUseCaseProvider.get());
      return instance;
    }

    /**
     * The store is set both by the base step and by injectDataStore, always the same memoized
     * object.
     */
    private SmsCertification injectSmsCertification(SmsCertification instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      SmsCertificationInjector.injectPresenter(instance, smsAuthPresenter());
      SmsCertificationInjector.injectDataStore(instance, dataSourceProvider.get());
      return instance;
    }

    private CashInConfirmPresenter injectPresenter(CashInConfirmPresenter instance) {
      CashInConfirmPresenterInjector.injectRepository(instance, domainUseCaseProvider.get());
      return instance;
    }

    private CashInConfirmActivity injectCashInConfirmActivity(CashInConfirmActivity instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      CashInConfirmActivityInjector.injectPresenter(instance, cashInConfirmPresenter());
      return instance;
    }

    /**
     * The AddT0Card presenter takes only the QposUseCase.
     */
    private AddT0CardPresenter injectPresenter(AddT0CardPresenter instance) {
      AddT0CardPresenterInjector.injectRepository(instance, domainUseCaseProvider.get());
      return instance;
    }

    /**
     * Like SmsCertification, this activity also gets the store directly after its presenter.
     */
    private AddT0CardActivity injectAddT0CardActivity(AddT0CardActivity instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      AddT0CardActivityInjector.injectPresenter(instance, addT0CardPresenter());
      AddT0CardActivityInjector.injectDataStore(instance, dataSourceProvider.get());
      return instance;
    }

    /**
     * Sets the same ScanResultUseCase instance the constructor already received.
     */
    private ScanResultPresenter injectPresenter(ScanResultPresenter instance) {
      ScanResultPresenterInjector.injectUseCase(instance, scanUseCaseProvider.get());
      return instance;
    }

    private ScanResultActivity injectScanResultActivity(ScanResultActivity instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      ScanResultActivityInjector.injectPresenter(instance, scanResultPresenter());
      return instance;
    }


    private SecurityCertificatePresenter injectPresenter(SecurityCertificatePresenter instance) {
      SecurityCertificatePresenterInjector.injectRepository(instance, domainUseCaseProvider.get());
      return instance;
    }

    /**
     * Three steps: base preferences, presenter, then the store again through its own injector.
     */
    private SecurityCertificateActivity injectSecurityCertificateActivity(SecurityCertificateActivity instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      SecurityCertificateActivityInjector.injectPresenter(instance, securityCertificatePresenter());
      SecurityCertificateActivityInjector.injectDataStore(instance, dataSourceProvider.get());
      return instance;
    }

    private NewTradeStatusPresenter injectPresenter(NewTradeStatusPresenter instance) {
      NewTradeStatusPresenterInjector.injectUseCase(instance, domainUseCaseProvider.get());
      return instance;
    }

    /**
     * injectRepository on the activity receives the PreferenceStore.
     */
    private NewTradeStatusNewProActivity injectNewTradeStatusActivity(NewTradeStatusNewProActivity instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      NewTradeStatusActivityInjector.injectPresenter(instance, newTradeStatusPresenter());
      NewTradeStatusActivityInjector.injectRepository(instance, dataSourceProvider.get());
      return instance;
    }

    /**
     * This and the next three screens receive only base preferences.
     */
    private MyCreditcardActivity injectMyCreditcardActivity(MyCreditcardActivity instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      return instance;
    }

    private PaymentHistoryActivity injectPaymentHistoryActivity(PaymentHistoryActivity instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      return instance;
    }

    private ThbActivity injectThbActivity(ThbActivity instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      return instance;
    }

    /**
     * Takes a BankCardRecognition instance and applies only base preferences to it, the same as
     * the activities.
     */
    private BankCardRecognition injectBankCardRecognition(BankCardRecognition instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      return instance;
    }

    /**
     * WebViewPresenter takes only the QposUseCase, via injectRepository.
     */
    private WebViewPresenter injectPresenter(WebViewPresenter instance) {
      WebViewPresenterInjector.injectRepository(instance, domainUseCaseProvider.get());
      return instance;
    }

    private WebViewActivity injectWebViewActivity(WebViewActivity instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      WebViewActivityInjector.injectPresenter(instance, webViewPresenter());
      return instance;
    }

    /**
     * Builds a new ConfirmSwipePresenter; unlike ConfirmSwipeActivity's injection, the flow shares
     * no presenter instance with it.
     */
    private Q40ConfirmSwipeActivity injectQ40ConfirmSwipeActivity(Q40ConfirmSwipeActivity instance) {
      BaseActivityInjector.injectPreferences(instance, dataSourceProvider.get());
      Q40ConfirmSwipeActivityInjector.injectPresenter(instance, confirmSwipePresenter());
      return instance;
    }
  }
}
