/*
 * Rate record like FeiQpay but with sybFlash-prefixed names, plus T0AddFee, t0FeeRule and
 * defaultSelectOption. Every field is a String that accessors copy in and out unchanged, so unset
 * fields stay null and no numeric parsing happens here. FelvQpos repeats four of these field
 * names: rateCode, t0FeeRule, T0AddFee and sybFlashT0DebitAddFee.
 */
package com.elrazo.qpos.data.response;

public class FeiQpos {


    /**
     * sybFlashT0LoanRate :
     * sybFlashT0DebitRate :
     * sybFlashT1LoanRate :
     * sybFlashT1DebitRate :
     * sybFlashT0LoanAddFee :
     * sybFlashT0DebitAddFee :
     * sybFlashT1LoanAddFee :
     * sybFlashT1DebitAddFee :
     * rateCode :
     */

    private String sybFlashT0LoanRate;
    private String sybFlashT0DebitRate;
    private String sybFlashT1LoanRate;
    private String sybFlashT1DebitRate;
    private String sybFlashT0LoanAddFee;
    private String sybFlashT0DebitAddFee;

    /**
     * T0AddFee starts with an uppercase T, yet its accessors are getT0AddFee and setT0AddFee.
     * setT0AddFee assigns it without this because the parameter t0AddFee differs in case and so
     * does not shadow the field.
     */
    private String T0AddFee;
    private String t0FeeRule;
    /**
     * The two T1 add-fee fields are declared Debit first, then Loan, the reverse of the rate
     * fields above. The accessor pairs below follow neither order, so locate members by name.
     */
    private String sybFlashT1DebitAddFee;
    private String sybFlashT1LoanAddFee;
    private String rateCode;
    /**
     * defaultSelectOption is a plain String; nothing in this class restricts it to a fixed set of
     * values.
     */
    private String defaultSelectOption;

    public String getT0FeeRule() {
        return t0FeeRule;
    }

    public void setT0FeeRule(String t0FeeRule) {
        this.t0FeeRule = t0FeeRule;
    }

    public String getSybFlashT1LoanAddFee() {
        return sybFlashT1LoanAddFee;
    }

    public void setSybFlashT1LoanAddFee(String sybFlashT1LoanAddFee) {
        this.sybFlashT1LoanAddFee = sybFlashT1LoanAddFee;
    }

    public String getSybFlashT1DebitAddFee() {
        return sybFlashT1DebitAddFee;
    }

    public void setSybFlashT1DebitAddFee(String sybFlashT1DebitAddFee) {
        this.sybFlashT1DebitAddFee = sybFlashT1DebitAddFee;
    }

    public String getSybFlashT0LoanAddFee() {
        return sybFlashT0LoanAddFee;
    }

    public void setSybFlashT0LoanAddFee(String sybFlashT0LoanAddFee) {
        this.sybFlashT0LoanAddFee = sybFlashT0LoanAddFee;
    }

    public String getT0AddFee() {
        return T0AddFee;
    }

    public void setT0AddFee(String t0AddFee) {
        T0AddFee = t0AddFee;
    }

    public String getSybFlashT0DebitAddFee() {
        return sybFlashT0DebitAddFee;
    }

    public void setSybFlashT0DebitAddFee(String sybFlashT0DebitAddFee) {
        this.sybFlashT0DebitAddFee = sybFlashT0DebitAddFee;
    }

    public String getDefaultSelectOption() {
        return defaultSelectOption;
    }

    public void setDefaultSelectOption(String defaultSelectOption) {
        this.defaultSelectOption = defaultSelectOption;
    }

    public String getSybFlashT0LoanRate() {
        return sybFlashT0LoanRate;
    }

    public void setSybFlashT0LoanRate(String sybFlashT0LoanRate) {
        this.sybFlashT0LoanRate = sybFlashT0LoanRate;
    }

    public String getSybFlashT0DebitRate() {
        return sybFlashT0DebitRate;
    }

    public void setSybFlashT0DebitRate(String sybFlashT0DebitRate) {
        this.sybFlashT0DebitRate = sybFlashT0DebitRate;
    }

    public String getSybFlashT1DebitRate() {
        return sybFlashT1DebitRate;
    }

    public void setSybFlashT1DebitRate(String sybFlashT1DebitRate) {
        this.sybFlashT1DebitRate = sybFlashT1DebitRate;
    }

    public String getSybFlashT1LoanRate() {
        return sybFlashT1LoanRate;
    }

    public void setSybFlashT1LoanRate(String sybFlashT1LoanRate) {
        this.sybFlashT1LoanRate = sybFlashT1LoanRate;
    }

    public String getRateCode() {
        return rateCode;
    }

    public void setRateCode(String rateCode) {
        this.rateCode = rateCode;
    }
}
