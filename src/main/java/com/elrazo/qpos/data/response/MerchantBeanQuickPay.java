/*
 * Wraps a single MerchantQuickPay object in the field merchant; MerchantQuickPayResponse holds
 * this wrapper as obj.
 */
package com.elrazo.qpos.data.response;

public class MerchantBeanQuickPay {

    private MerchantQuickPay merchant;

    public MerchantQuickPay getMerchant() {
        return merchant;
    }

    public void setMerchant(MerchantQuickPay merchant) {
        this.merchant = merchant;
    }
}
