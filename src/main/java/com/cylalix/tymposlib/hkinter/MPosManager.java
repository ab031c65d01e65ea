/*
 * Contract of a card-reader driver: a caller registers a listener, connects by Bluetooth address,
 * writes the key envelope, and runs doTrade. It then reads the card, PIN, MAC and field-55 results
 * through the getters. The connect and trade calls block until the reader finishes.
 */
package com.cylalix.tymposlib.hkinter;

import android.content.Context;

import java.util.Map;

/**
 * 刷卡器管理接口
 */
public interface MPosManager {
    /**
     * Registers the listener that receives the reader's status, timing and traffic events.
     */
    boolean setListener(Context context, StatusListener listener);

    void setDebugMode(boolean isDebug);

    /**
     * 连接刷卡器，阻塞至连接成功或失败
     */
    boolean SetBlueToothAddress(String address);

    boolean isBTEnabled();

    boolean isConnected();

    void Close();

    boolean cancelBTDiscovery();

    int doGetTerminalID();

    String getTerminalIDTid();

    /**
     * 写入数字信封，成功返回0
     */
    int doSecurityCommand(byte[] envelope);

    /**
     * 刷卡交易(金额单位分)，阻塞至读卡完成，成功返回0
     */
    int doTrade(String amount, int tradeType, String random, String orderNo, int timeout);

    String getTradeResultCardInfo();

    String getTradeResultCardPwd();

    String getTradeResultMacString();

    String getPBOCTradeNo55();

    String getPBOCTradeMessage();

    /**
     * 卡信息：cardType(00磁条，01IC，02非接)、cardNum、expiryDate、randomNum、serviceCode、
     * cardSeqNum、encTrack2、encTrack3、icData(磁条卡为24个F)
     */
    Map<String, String> getCardInfo();
}
