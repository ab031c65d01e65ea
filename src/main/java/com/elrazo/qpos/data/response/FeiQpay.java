/*
 * Rate record with nine String fields: four rate values and four add-fee values, one for each
 * combination of T0 or T1 and Loan or Debit in its name, plus rateCode. All accessors store and
 * return the text as given. Nothing parses the values as numbers, so their format and units are
 * whatever the caller supplies, and unset fields stay null.
 */
package com.elrazo.qpos.data.response;

/**
 * Field names follow the pattern sybQ plus T0 or T1, plus Loan or Debit, plus Rate or AddFee; the
 * getter and setter pairs below come in the same order as the fields.
 */
public class FeiQpay {

    /**
     * sybQT0LoanRate :
     * sybQT0DebitRate :
     * sybQT1LoanRate :
     * sybQT1DebitRate :
     * sybQT0LoanAddFee :
     * sybQT0DebitAddFee :
     * sybQT1LoanAddFee :
     * sybQT1DebitAddFee :
     * rateCode :
     */

    private String sybQT0LoanRate;
    private String sybQT0DebitRate;
    private String sybQT1LoanRate;
    private String sybQT1DebitRate;
    private String sybQT0LoanAddFee;
    private String sybQT0DebitAddFee;
    private String sybQT1LoanAddFee;
    private String sybQT1DebitAddFee;
    private String rateCode;

    public String getSybQT0LoanRate() {
        return sybQT0LoanRate;
    }

    public void setSybQT0LoanRate(String sybQT0LoanRate) {
        this.sybQT0LoanRate = sybQT0LoanRate;
    }

    public String getSybQT0DebitRate() {
        return sybQT0DebitRate;
    }

    public void setSybQT0DebitRate(String sybQT0DebitRate) {
        this.sybQT0DebitRate = sybQT0DebitRate;
    }

    public String getSybQT1LoanRate() {
        return sybQT1LoanRate;
    }

    public void setSybQT1LoanRate(String sybQT1LoanRate) {
        this.sybQT1LoanRate = sybQT1LoanRate;
    }

    public String getSybQT1DebitRate() {
        return sybQT1DebitRate;
    }

    public void setSybQT1DebitRate(String sybQT1DebitRate) {
        this.sybQT1DebitRate = sybQT1DebitRate;
    }

    public String getSybQT0LoanAddFee() {
        return sybQT0LoanAddFee;
    }

    public void setSybQT0LoanAddFee(String sybQT0LoanAddFee) {
        this.sybQT0LoanAddFee = sybQT0LoanAddFee;
    }

    public String getSybQT0DebitAddFee() {
        return sybQT0DebitAddFee;
    }

    public void setSybQT0DebitAddFee(String sybQT0DebitAddFee) {
        this.sybQT0DebitAddFee = sybQT0DebitAddFee;
    }

    public String getSybQT1LoanAddFee() {
        return sybQT1LoanAddFee;
    }

    public void setSybQT1LoanAddFee(String sybQT1LoanAddFee) {
        this.sybQT1LoanAddFee = sybQT1LoanAddFee;
    }

    public String getSybQT1DebitAddFee() {
        return sybQT1DebitAddFee;
    }

    public void setSybQT1DebitAddFee(String sybQT1DebitAddFee) {
        this.sybQT1DebitAddFee = sybQT1DebitAddFee;
    }

    /**
     * rateCode is the only field outside that rate and add-fee grid.
     */
    public String getRateCode() {
        return rateCode;
    }

    public void setRateCode(String rateCode) {
        this.rateCode = rateCode;
    }
}
