/*
 * Unlike most replies, obj here is a JSON array. Each element is one card with its bank, number,
 * type and two logo URLs. The getters return null for absent keys.
 */
package com.elrazo.qpos.data.response;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the merchant's repayment (debit) cards.
 */
public class ThbRepayCardListResponse extends BaseResponse {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    /**
     * Serializable, so a picked card can be handed to the next screen whole.
     */
    public static class ObjBean implements Serializable {
        private String bankName;
        private String bankCardNo;
        private String cardType;
        private String logoPath;
        private String logoColorPath;

        public String getBankName() {
            return bankName;
        }

        public String getBankCardNo() {
            return bankCardNo;
        }

        public String getCardType() {
            return cardType;
        }

        public String getLogoPath() {
            return logoPath;
        }

        public String getLogoColorPath() {
            return logoColorPath;
        }
    }
}
