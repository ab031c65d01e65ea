package com.elrazo.qpos.data.response;

import java.io.Serializable;

/**
 * Card-bin lookup: the card's bank and whether it is a debit card (cardTypeFlag "1").
 */
public class CardInfoResponse extends BaseResponse {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String bankName;
        private String bankId;
        private String cardTypeFlag;

        public String getBankName() {
            return bankName;
        }

        public String getBankId() {
            return bankId;
        }

        public String getCardTypeFlag() {
            return cardTypeFlag;
        }
    }
}
