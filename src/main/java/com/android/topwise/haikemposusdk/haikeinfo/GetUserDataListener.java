package com.android.topwise.haikemposusdk.haikeinfo;

/**
 * Receives either the device info or an error code and message.
 */
public interface GetUserDataListener
{
    /**
     * 获取用户个人信息成功
     * @param mposDeviceInfo
     */
    void onGetUserDataSucc(HKMposDeviceInfo mposDeviceInfo);

    /**
     * 获取用户个人信息错误
     * @param errorCode
     * @param errorMsg
     */
    void onError(int errorCode, String errorMsg);
}
