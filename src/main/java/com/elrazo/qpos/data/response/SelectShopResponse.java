/*
 * Gson fills this reply with a code and a list of shops. Each shop is a name and number pair for
 * the scope being browsed.
 */
package com.elrazo.qpos.data.response;

import java.io.Serializable;
import java.util.List;

/**
 * 选店: the shops offered for a business scope.
 */
public class SelectShopResponse implements Serializable {
    /**
     * Read from JSON directly because this class does not extend BaseResponse and so has no shared
     * status fields.
     */
    private String code;
    private List<ContentBean> content;

    public String getCode() {
        return code;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean implements Serializable {
        private String bankMerchantName;
        private String bankMerchantNo;

        public String getBankMerchantName() {
            return bankMerchantName;
        }

        public String getBankMerchantNo() {
            return bankMerchantNo;
        }
    }
}
