/*
 * Holds the result of a successful trade: the card type and the card, PIN, IC and MAC data as
 * strings. All values are set once in the constructor and are only read back through getters,
 * since the class has no setters.
 */
package com.android.topwise.haikemposusdk.haikeinfo;

import com.android.topwise.haikemposusdk.emv.CardType;

public class StartTradingResultData
{
    /**
     * The arguments are stored as given, with no checks. Any of them may be null, for example
     * fields that do not apply to the card type.
     */
    public StartTradingResultData(CardType cardType, String trackData,
                                  String expireData, String panSerial,
                                  String cardNo, String pwdData,
                                  String ICCardData, String macData)
    {
        mCardType = cardType;
        this.trackData = trackData;
        this.expireData = expireData;
        this.panSerial = panSerial;
        this.cardNo = cardNo;
        this.pwdData = pwdData;
        this.ICCardData = ICCardData;
        this.macData = macData;
    }

    /**
     * The card type field is the only one with the m prefix; it is returned by getCardType().
     */
    private CardType mCardType;
    private String trackData;
    private String expireData;
    private String panSerial;
    private String cardNo;
    private String pwdData;
    private String ICCardData;
    private String macData;

    public String getCardNo() {
        return cardNo;
    }

    public CardType getCardType() {
        return mCardType;
    }

    public String getExpireData() {
        return expireData;
    }

    public String getICCardData() {
        return ICCardData;
    }

    public String getMacData() {
        return macData;
    }

    public String getPanSerial() {
        return panSerial;
    }

    public String getPwdData() {
        return pwdData;
    }

    public String getTrackData() {
        return trackData;
    }

    @Override
    public String toString() {
        // mCardType is not included in this text, and the field order differs from the
        // constructor.
        return "===StartTradingResultData===;pwdData: "+pwdData+";ICCardData: "+ICCardData+
                ";cardNo: "+cardNo+";trackData: "+trackData+";expireData: "+expireData+";panSerial: "+panSerial+
                ";macData: "+macData;
    }
}
