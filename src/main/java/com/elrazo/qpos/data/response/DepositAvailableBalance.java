/*
 * Plain holder, not a BaseResponse, of an isDepositTerminal flag and a rewardAmount, both strings.
 * DepositAvailableBalanceResponse carries it as obj, and callers parse or compare the text.
 */
package com.elrazo.qpos.data.response;

public class DepositAvailableBalance {

    private String isDepositTerminal;
    private String rewardAmount;

    public String getIsDepositTerminal() {
        return isDepositTerminal;
    }

    public void setIsDepositTerminal(String isDepositTerminal) {
        this.isDepositTerminal = isDepositTerminal;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(String rewardAmount) {
        this.rewardAmount = rewardAmount;
    }
}
