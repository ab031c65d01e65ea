/*
 * Gson fills the single obj with one card and its holder's details. Every field is a String that
 * the caller copies into its input fields. Any key missing from the JSON leaves its getter
 * returning null.
 */
package com.elrazo.qpos.data.response;

import java.io.Serializable;

/**
 * The card and card holder behind a bill, as the hand-input screen pre-fills them.
 */
public class CreditCardInfoResponse extends BaseResponse {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    /**
     * Serializable, so the whole object can be passed to another screen in an Intent.
     */
    public static class ObjBean implements Serializable {
        private String realName;
        private String idCardNo;
        private String bank;
        private String bankId;
        private String phone;
        private String cardNo;

        public String getRealName() {
            return realName;
        }

        public String getIdCardNo() {
            return idCardNo;
        }

        public String getBank() {
            return bank;
        }

        public String getBankId() {
            return bankId;
        }

        public String getPhone() {
            return phone;
        }

        public String getCardNo() {
            return cardNo;
        }
    }
}
