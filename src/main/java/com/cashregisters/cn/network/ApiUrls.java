package com.cashregisters.cn.network;

import com.elrazo.jni.HkrtJni;

/**
 * State the card-payment screens hand on to the trade submission, and the names of the trade
 * requests they record in lastRequestTag.
 */
public class ApiUrls {
    /** "1" asks the server for new working keys at the next key update, "0" keeps the present ones. */
    public static String defaultFlag;
    /** The order number of the trade being submitted. */
    public static String lastResponse;
    /** The name of the trade request being submitted (one of the names below). */
    public static String lastRequestTag;
    /** The trade type ("1" consume, "2" revoke, "4" THB repayment, "11" card repayment): RemoteRepository picks the request by it. */
    public static String lastPhone;
    /** The trade amount in yuan. */
    public static String tradeAmount;

    public static final String consumeUrl = "consume";
    public static final String consumeOpenT0Url = "consumeOpenT0";
    public static final String cancelTradeUrl = "submit";
    public static final String openTHBandRepayUrl = "openTHBandRepay";

    /**
     * The key the server seals the PIN key (zpinkey) under, from the native key library.
     */
    public static String getSecretKey() {
        return HkrtJni.getKey();
    }
}
