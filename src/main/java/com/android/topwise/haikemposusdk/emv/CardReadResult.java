package com.android.topwise.haikemposusdk.emv;

/**
 * Chip card data read from the EMV kernel (EMVBinder.readEmvData): result code, raw TLV reply,
 * PAN sequence number (5F34), PAN and track 2 equivalent (57), expiry (5F24), effective date
 * (5F25), field 55 as hex and the holder name (5F20).
 */
public class CardReadResult {
    private byte code;
    private byte[] tlvData;
    private String sequenceNum;
    private String pan;
    private String track2;
    private String expiry;
    private String effectiveDate;
    private String icData;
    private String holderName;

    public CardReadResult(byte code, byte[] tlvData, String sequenceNum, String pan, String track2,
                          String expiry, String effectiveDate, String icData, String holderName) {
        this.code = code;
        this.tlvData = tlvData;
        this.sequenceNum = sequenceNum;
        this.pan = pan;
        this.track2 = track2;
        this.expiry = expiry;
        this.effectiveDate = effectiveDate;
        this.icData = icData;
        this.holderName = holderName;
    }

    public String getPan() {
        return pan;
    }

    public String getTrack2() {
        return track2;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getIcData() {
        return icData;
    }

    /**
     * The card's PAN sequence number (5F34); the trade hands it on as the PAN serial.
     */
    public String getTrack3() {
        return sequenceNum;
    }
}
