package com.android.topwise.haikemposusdk.haikeinfo;

/**
 * Receives either the trade result data or an error code and message.
 */
public interface StartTradingListener
{
    /**
     * 交易成功
     * @param tradingResultData
     */
    void onTradeSuccess(StartTradingResultData tradingResultData);

    /**
     * 交易失败
     * @param errorCode
     * @param errorMsg
     */
    void onTradeError(int errorCode, String errorMsg);
}
