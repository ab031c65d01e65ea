/*
 * Process-wide holder of card-payment fields for one point-of-sale transaction. Callers get the
 * one shared object through getInstance and fill it with the setters. Only termNo, termType and
 * cardNo can be read back one by one, while toString prints all twenty instance fields. Values
 * stay on the shared object until overwritten, so a new transaction sees whatever the previous one
 * left unless every field is set again.
 */
package com.elrazo.qpos.presentation.utils.pos;

import java.io.Serializable;

public class PosData implements Serializable {

    private String prdordNo;
    private String payType;
    private String rate;
    private String termNo;
    private String pin;
    private String termType;
    private String payAmt;
    private String track;
    private String random;
    private String mediaType;
    private String period;
    private String icdata;
    private String crdnum;
    private String cardNo;
    private String pinKey;
    private String pinblk;
    private String mac;
    private String macAddress;
    private PosType postype;
    private boolean zxbKey;

    /**
     * Two-value kind of terminal, stored through setPosType and printed by toString.
     */
    public enum PosType {
        NORMAL,
        NEWLAND
    }

    public void setPinblk(String pinblk) {
        this.pinblk = pinblk;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getTermNo() {
        return termNo;
    }

    public void setTermNo(String termNo) {
        this.termNo = termNo;
    }

    public String getTermType() {
        return termType;
    }

    public void setTermType(String termType) {
        this.termType = termType;
    }

    public void setPayAmt(String payAmt) {
        this.payAmt = payAmt;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setIcdata(String icdata) {
        this.icdata = icdata;
    }

    public void setCrdnum(String crdnum) {
        this.crdnum = crdnum;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * Lazily created shared object; being static, it lives as long as the class stays loaded.
     */
    private static PosData instance;

    /**
     * Private, so getInstance is the way to obtain an object; deserialization still yields a
     * separate object, not the shared one.
     */
    private PosData() {
    }

    public void setPosType(PosType postype) {
        this.postype = postype;
    }


    /**
     * Creates the object on the first call and returns that same one on every later call, so all
     * callers read and write one set of fields.
     */
    public static PosData getInstance() {
        if (null == instance) {
            instance = new PosData();
        }
        return instance;
    }

    /**
     * Fixed version stamp checked on deserialization in place of a value computed from the class
     * shape.
     */
    private static final long serialVersionUID = -8535989799281050288L;

    /**
     * Lists every instance field in declaration order; unset strings print as null, postype as
     * null and zxbKey as false.
     */
    @Override
    public String toString() {
        return "PosData{" +
                "prdordNo='" + prdordNo + '\'' +
                ", payType='" + payType + '\'' +
                ", rate='" + rate + '\'' +
                ", termNo='" + termNo + '\'' +
                ", pin='" + pin + '\'' +
                ", termType='" + termType + '\'' +
                ", payAmt='" + payAmt + '\'' +
                ", track='" + track + '\'' +
                ", random='" + random + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", period='" + period + '\'' +
                ", icdata='" + icdata + '\'' +
                ", crdnum='" + crdnum + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", pinKey='" + pinKey + '\'' +
                ", pinblk='" + pinblk + '\'' +
                ", mac='" + mac + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", postype=" + postype +
                ", zxbKey=" + zxbKey +
                '}';
    }
}
