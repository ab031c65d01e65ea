/*
 * Gson fills this reply from JSON: a top-level amount string plus a nested merchant object.
 * Callers read both through the getters and get null for any key missing from the JSON.
 */
package com.elrazo.qpos.data.response;

import java.io.Serializable;

/**
 * T+0 activation query: the minimum activation amount and the merchant's settlement card.
 */
public class ActivationResponse extends BaseResponse {
    /**
     * Kept as a String, so the caller parses it before comparing amounts.
     */
    private String amount;
    private MerchantBean merchant;

    public String getAmount() {
        return amount;
    }

    public MerchantBean getMerchant() {
        return merchant;
    }

    /**
     * Serializable, so the settlement card can be put in an Intent or Bundle on its own.
     */
    public static class MerchantBean implements Serializable {
        private String bankAccount;
        private String extraFee;
        private String settleType;
        private String bankName;
        private String logoPath;

        public String getBankAccount() {
            return bankAccount;
        }

        public String getExtraFee() {
            return extraFee;
        }

        public String getSettleType() {
            return settleType;
        }

        public String getBankName() {
            return bankName;
        }

        public String getLogoPath() {
            return logoPath;
        }
    }
}
