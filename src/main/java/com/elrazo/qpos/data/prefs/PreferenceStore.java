/*
 * Lets native code read and write the app's SharedPreferences under the same "flutter."-prefixed
 * keys that the fixed key fields use, such as the login flag, token, merchant number and terminal
 * type. Both preference getters open the file named "FlutterSharedPreferences" in private mode, so
 * every method here works on one file. Writes go through Editor.apply, which updates the in-memory
 * copy at once and saves to disk in the background.
 */
package com.elrazo.qpos.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.presentation.utils.crypto.TripleDesCodec;

public class PreferenceStore {

    private String defaultPrefsName = "FlutterSharedPreferences";
    private String flutterPrefsName = "FlutterSharedPreferences";
    private String userLoggedInKey = "flutter.user_logged_in";
    private String tokenKey = "flutter.user_token";
    private String currentEnvKey = "flutter.current_env";
    private String currentAdKey = "flutter.current_ad";
    private String loginNameKey = "flutter.login_name";
    private String merchantNoKey = "flutter.merchantNo";
    private String terminalTypeKey = "flutter.terminaltype";
    private String h5WithdrawPwdKey = "flutter.userH5WithdrawPwd";
    private String locationTimesKey = "flutter.getlocation_times";

    private QPosApplication application;

    public PreferenceStore(QPosApplication application) {
        this.application = application;
    }

    /**
     * Both name fields hold the same value, so this and getFlutterPreferences return the same
     * file. Nothing is cached: each call asks the application for it.
     */
    public final SharedPreferences getDefaultPreferences() {
        return application.getSharedPreferences(defaultPrefsName, Context.MODE_PRIVATE);
    }

    public final SharedPreferences getFlutterPreferences() {
        return application.getSharedPreferences(flutterPrefsName, Context.MODE_PRIVATE);
    }

    /**
     * An absent key reads as false. SharedPreferences throws ClassCastException if the stored
     * value is not a boolean.
     */
    public boolean isUserLoggedIn() {
        return getDefaultPreferences().getBoolean(userLoggedInKey, false);
    }

    /**
     * The new count is read from the merchant-specific key built in getInsuranceTimes but written
     * under "flutter." + keyName, so it only counts up when keyName is merchantNo +
     * "showDialogTimes". Example: merchant M1 with 2 stored and keyName "M1showDialogTimes" stores
     * 3.
     */
    public void recordDialogShown(String keyName) {
        SharedPreferences prefs = getFlutterPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        int count = getInsuranceTimes() + 1;
        editor.putInt("flutter." + keyName, count);
        editor.apply();
    }

    public int getInsuranceTimes() {
        SharedPreferences prefs = getFlutterPreferences();
        // With no merchant number stored the key becomes "flutter.showDialogTimes". An absent key
        // reads as 0.
        String keyName = "flutter." + getMerchantNo() + "showDialogTimes";
        return prefs.getInt(keyName, 0);
    }

    public void setH5WithdrawPwd(String pwd) {
        SharedPreferences prefs = getDefaultPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        // The password is Triple DES encrypted and Base64 encoded through TripleDesCodec before it
        // is stored. getH5WithdrawPwd returns that encoded text as stored and does not decrypt it.
        String tmpPwd = TripleDesCodec.encryptToBase64("REPLACE_WITH_24_CHAR_KEY", pwd);
        editor.putString(h5WithdrawPwdKey, tmpPwd);
        editor.apply();
    }

    public String getH5WithdrawPwd() {
        SharedPreferences prefs = getDefaultPreferences();
        return prefs.getString(h5WithdrawPwdKey, "");
    }

    /**
     * contains is true even for a stored empty token, while getToken returns "" both then and when
     * the key is absent. Only this method tells the two apart.
     */
    public boolean hasToken() {
        return getDefaultPreferences().contains(tokenKey);
    }

    public String getToken() {
        SharedPreferences prefs = getDefaultPreferences();
        return prefs.getString(tokenKey, "");
    }

    public String getMerchantNo() {
        SharedPreferences prefs = getDefaultPreferences();
        return prefs.getString(merchantNoKey, "");
    }

    public String getTerminalType() {
        SharedPreferences prefs = getDefaultPreferences();
        return prefs.getString(terminalTypeKey, "");
    }

    public String getAccount() {
        return getMerchantNo();
    }

    public String getMerchantName() {
        return getFlutterValue("merchantCnName");
    }

    public String getDeviceType() {
        return getTerminalType();
    }

    public String getDeviceModel() {
        return getTerminalType();
    }

    /**
     * The "flutter." prefix is added here, so callers pass bare names such as "merchantCnName".
     * get, getString, put, putString and remove all route through these helpers.
     */
    public void setFlutterValue(String key, String value) {
        getDefaultPreferences().edit().putString("flutter." + key, value).apply();
    }

    public String getFlutterValue(String key) {
        return getDefaultPreferences().getString("flutter." + key, "");
    }

    public void removeFlutterValue(String key) {
        getDefaultPreferences().edit().remove("flutter." + key).apply();
    }

    public void removeFlutterValueInFlutterPrefs(String key) {
        getFlutterPreferences().edit().remove("flutter." + key).apply();
    }

    public String get(String key) {
        return getFlutterValue(key);
    }

    public String getString(String key) {
        return getFlutterValue(key);
    }

    public void put(String key, String value) {
        setFlutterValue(key, value);
    }

    public void putString(String key, String value) {
        setFlutterValue(key, value);
    }

    public void remove(String key) {
        removeFlutterValue(key);
    }

    /**
     * The store keeps no values of its own: every read goes to the preferences file, so there is
     * nothing to clear.
     */
    public void clearCache() {
    }

}
