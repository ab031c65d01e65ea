package com.elrazo.flutter_zft;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elrazo.qpos.data.response.LoginQpos;
import com.elrazo.qpos.di.DaggerActivityComponent;
import com.elrazo.qpos.di.InjectorProvider;
import com.elrazo.qpos.di2.AppModule;
import com.elrazo.qpos.presentation.utils.DeviceInfoUtils;
import com.elrazo.qpos.presentation.utils.EventBusUtil;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;

/**
 * The app. Holds the values the Dart side hands over (base URLs, trade key and token), starts
 * EventBus and ARouter, and builds the object graph the screens inject from.
 */
public class QPosApplication extends Application {
    public static QPosApplication instance;
    public static QPosApplication context;
    public static QPosApplication c;
    public static Context appContext;

    /**
     * Set by the Dart side's assignmentBaseUrl. Retrofit reads baseUrl when the first screen
     * injects its presenter.
     */
    public static String baseUrl;
    public static String baseUrlH5;

    /**
     * Set by setTransTokenAndTranskey: the key that encrypts request bodies and the token sent
     * beside them.
     */
    public static String transKey = "";
    public static String transToken = "";
    public static String keyLabel = "";
    public static String versionName = "";
    public static String pagerBustype = "";
    public static String deviceId = "";
    public static String appKey;

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * ARouter's generated route classes. Under the plugin ARouter registers them by these names
     * instead of scanning the dex files.
     */
    private static final String[] ROUTE_CLASSES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app"
    };

    /**
     * LoginQpos serves as ARouter's SerializationService, which withObject and the JSON
     * Autowired fields look up by type.
     */
    private static final RouteMeta SERIALIZATION_SERVICE = RouteMeta.build(RouteType.PROVIDER,
            LoginQpos.class, "/service/json", "service", null, -1, Integer.MIN_VALUE);

    private InjectorProvider injectorProvider;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        c = this;
        appContext = getApplicationContext();
        deviceId = DeviceInfoUtils.getInstallationId(this);
        EventBusUtil.init();
        initRouter();
        injectorProvider = DaggerActivityComponent.builder()
                .applicationModule(new AppModule(this))
                .build();
    }

    public InjectorProvider getInjectorProvider() {
        return injectorProvider;
    }

    /**
     * Called by the Dart side's initSDK once the user has agreed to the privacy terms.
     */
    public static void initThirdPartySdk() {
        WXAPIFactory.createWXAPI(instance, WECHAT_APP_ID, true).registerApp(WECHAT_APP_ID);
    }

    private void initRouter() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String routeClass : ROUTE_CLASSES) {
                register.invoke(null, routeClass);
            }
            Method registerProvider = LogisticsCenter.class.getDeclaredMethod("registerProvider", IProviderGroup.class);
            registerProvider.setAccessible(true);
            registerProvider.invoke(null, (IProviderGroup) providers ->
                    providers.put(SerializationService.class.getName(), SERIALIZATION_SERVICE));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ARouter.init(this);
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put(SERIALIZATION_SERVICE.getPath(), SERIALIZATION_SERVICE));
    }
}
