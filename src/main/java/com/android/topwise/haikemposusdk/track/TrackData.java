package com.android.topwise.haikemposusdk.track;

/**
 * Tracks read from a magnetic stripe, as CardReader parses them: the ASCII tracks, the hex form
 * of tracks 2 and 3, and the card number, expiry and service code taken from track 2 (or 3).
 */
public class TrackData {
    private String track1;
    private String track2;
    private String track3;
    private String hexData;
    private String cardNo;
    private String expiryDate;
    private String serviceCode;

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public void setTrack3(String track3) {
        this.track3 = track3;
    }

    public void setHexData(String hexData) {
        this.hexData = hexData;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getPan() {
        return cardNo;
    }

    public String getTrack2() {
        return track2;
    }

    public String getTrack3() {
        return track3;
    }

    public String getExpiry() {
        return expiryDate;
    }
}
