/*
 * Runs a one-shot AMap location request and keeps the result in a static map that static getters
 * read. startLocation builds a client from createOption, gives it the caller's listener and starts
 * it. Nothing in this class calls onLocationResult, so that listener must pass results there for
 * the getters to have data. A success fills the map and stops the client; a failure fills it with
 * a fixed failure text and zero coordinates.
 */
package com.elrazo.qpos.presentation.utils;

import android.content.Context;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.elrazo.flutter_zft.QPosApplication;

import java.util.HashMap;

/**地理位置
 *
 */
public class LocationHelper {
    private AMapLocationClient client;
    private AMapLocationClientOption clientOption = new AMapLocationClientOption();
    /**
     * Static and shared by all instances, but each constructor replaces it, so creating a helper
     * discards earlier results and getters throw NullPointerException until a new result is
     * stored.
     */
    private static HashMap<String, Object> locationCache;
    private AMapLocationListener listener;

    // 构造方法，初始化HashMap.
    public LocationHelper(){
        locationCache = new HashMap<>();
    }

    public void startLocation(AMapLocationListener listener) {
        // The listener must be set before setup, because createClient hands it to the new client.
        this.listener = listener;
        setup();
    }

    private void setup(){
        //初始化定位对象
        createClient();
        startClient();
    }

    /**
     * 创建定位对象
     */
    private void createClient(){
        //初始化定位
        client = new AMapLocationClient(QPosApplication.appContext);
        //设置定位参数与回调监听
        clientOption = createOption();
        client.setLocationOption(clientOption);
        client.setLocationListener(listener);
    }

    /**
     * 启动定位
     */
    private void startClient() {
        //重新开始
        client.setLocationOption(clientOption);
        client.startLocation();
    }

    /**
     * 是否开启定位
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Checks the GPS provider only; network location is not considered.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private AMapLocationClientOption createOption(){
        // 初始化AMapLocationClientOption对象
        AMapLocationClientOption mOption = new AMapLocationClientOption();

        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//设置是否gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        // One-shot mode makes the client report once; onLocationResult also stops it after a
        // success.
        mOption.setOnceLocation(true);//设置是否单次定位
        mOption.setOnceLocationLatest(true);//设置是否等待wifi刷新

        // This is a static setter, so the protocol applies to every location client in the
        // process.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议

        return mOption;
    }

    public void stopLocation(){
        if (null != client) {
            client.stopLocation();
        }
    }

    /**
     * 处理定位结果
     */
    public synchronized void onLocationResult(AMapLocation amapLocation) {
        if (amapLocation != null) {
            //定位成功
            if (amapLocation.getErrorCode() == 0) {
                locationCache.put("province", amapLocation.getProvince());
                locationCache.put("city", amapLocation.getCity());
                locationCache.put("district", amapLocation.getDistrict());
                locationCache.put("detailAddress", amapLocation.getAddress());
                locationCache.put("longitude", amapLocation.getLongitude());
                locationCache.put("latitude", amapLocation.getLatitude());
                stopLocation();
            } else {
                fillLocationFailed();
            }
        } else {
            fillLocationFailed();
        }
    }

    /**
     * Coordinates are stored as Double, so the casting getters still work after a failure.
     */
    private static void fillLocationFailed() {
        locationCache.put("province", "定位失败");
        locationCache.put("city", "定位失败");
        locationCache.put("district", "定位失败");
        locationCache.put("detailAddress", "定位失败");
        locationCache.put("longitude", 0.00);
        locationCache.put("latitude", 0.00);
    }


    public static String getProvince() {
        return locationCache.get("province").toString();
    }

    public static String getCity() {
        return locationCache.get("city").toString();
    }

    public static String getDistrict() {
        return locationCache.get("district").toString();
    }

    public static String getDetailAddress() {
        return locationCache.get("detailAddress").toString();
    }

    public static double getLongitude() {
        return  ((Double) locationCache.get("longitude")).doubleValue();
    }

    public static double getLatitude() {
        return  ((Double) locationCache.get("latitude")).doubleValue();
    }
}
