/*
 * Response that extends BaseResponse with a single TradeAmount payload, held and returned
 * unchanged by its getter and setter.
 */
package com.elrazo.qpos.data.response;

public class TradeStatisticsResponse extends BaseResponse{
    private TradeAmount tradeAmount;

    public TradeAmount getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(TradeAmount tradeAmount) {
        this.tradeAmount = tradeAmount;
    }
}
