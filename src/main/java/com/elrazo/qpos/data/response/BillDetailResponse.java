/*
 * Gson fills one bill reply with two parts: a single bill header object and a list of records of
 * the same type that RepaymentListResponse pages through. A caller reads the header for the card
 * and its amounts, and the list for the rows.
 */
package com.elrazo.qpos.data.response;

import java.io.Serializable;
import java.util.List;

/**
 * One bill: its header (creditCardBill) and one page of its repayment records (billList).
 */
public class BillDetailResponse extends BaseResponse {
    private CreditCardBillBean creditCardBill;
    /**
     * Null when the JSON has no "billList" key, so check it before iterating.
     */
    private List<RepaymentDetailResponse> billList;

    public CreditCardBillBean getCreditCardBill() {
        return creditCardBill;
    }

    public List<RepaymentDetailResponse> getBillList() {
        return billList;
    }

    /**
     * All amounts and dates stay Strings exactly as the server sent them; any formatting or
     * arithmetic is up to the screen. Serializable lets the header travel in an Intent.
     */
    public static class CreditCardBillBean implements Serializable {
        private String cardNo;
        private String realName;
        private String repaymentAmount;
        private String minRepaymentAmount;
        private String creditLimitAmount;
        private String billDate;
        private String repaymentDate;

        public String getCardNo() {
            return cardNo;
        }

        public String getRealName() {
            return realName;
        }

        public String getRepaymentAmount() {
            return repaymentAmount;
        }

        public String getMinRepaymentAmount() {
            return minRepaymentAmount;
        }

        public String getCreditLimitAmount() {
            return creditLimitAmount;
        }

        public String getBillDate() {
            return billDate;
        }

        public String getRepaymentDate() {
            return repaymentDate;
        }
    }
}
