/*
 * Holds a list of MmerchantQpos entries and a config string; both fields are package-private, so
 * classes in this package can also read them directly.
 */
package com.elrazo.qpos.data.response;

import java.util.List;

public class ObjQpos {

    List<MmerchantQpos> merchant;
    String maxConfigValue;//  0元交易是否支持检测终端， 1支持 0 不支持

    public String getMaxConfigValue() {
        return maxConfigValue;
    }

    public void setMaxConfigValue(String maxConfigValue) {
        this.maxConfigValue = maxConfigValue;
    }

    public List<MmerchantQpos> getMerchant() {
        return merchant;
    }

    public void setMerchant(List<MmerchantQpos> merchant) {
        this.merchant = merchant;
    }
}
