/*
 * Reads magnetic-stripe tracks from the device and turns the raw reply into a TrackData. readTrack
 * sends the track-type selector and blocks on a CountDownLatch until the callback stores the
 * result code and payload in fields. It then hands the payload to parseTrackData2, which splits it
 * into per-track byte arrays according to the selector. getTrackData2 strips each track's first
 * and last byte, stores the text and builds a padded hex summary from tracks 2 and 3. It takes the
 * card number, expiry and service code from track 2, or the card number and expiry from track 3
 * when track 2 is absent.
 */
package com.android.topwise.haikemposusdk.track;

import android.content.Context;

import com.android.topwise.haikemposusdk.connection.CommandSender;
import com.android.topwise.haikemposusdk.connection.StatusCallback;
import com.android.topwise.haikemposusdk.log.LogUtil;
import com.android.topwise.haikemposusdk.utils.ConvertUtil;
import com.android.topwise.haikemposusdk.utils.HexPadding;
import com.android.topwise.haikemposusdk.utils.HexUtil;

import java.util.Timer;
import java.util.concurrent.CountDownLatch;

/**
 * 读取磁道命令
 */
public class CardReader {

    private static final String TAG = CardReader.class.getSimpleName();
    private Timer timer;
    private Timer spareTimer;

    private static CardReader instance;

    /**
     * readTrack's callback writes these fields and readTrack reads them after the latch opens;
     * readTrack is synchronized, so only one read uses them at a time.
     */
    private byte resultCode;
    private byte[] receivedData;

    private CardReader() {
        timer = new Timer();
        spareTimer = new Timer();
    }


    //单例模式
    public static synchronized CardReader getInstance(Context context) {
        // Synchronized, so concurrent first calls share one instance.
        if (instance == null) {
            instance = new CardReader();
        }

        return instance;
    }

    /**
     * 解析磁道数据，将 byte数组转换为TrackData对象。
     *
     * @param data      磁道数据的 byte数组
     * @param arg0      磁道类型，1 - track1, 2 - track2, 3 - track3, 5 - track2 & track3, 6 - track1, track2 & track3
     * @return TrackData 磁道对象、
     */
    private TrackData parseTrackData2(byte[] data, int arg0) {
        LogUtil.e(TAG, "parseTrackData()");
        TrackData trackData = new TrackData();

        // A selector other than 1, 2, 3, 5 or 6, or any failed length check below, gives an empty
        // TrackData rather than null.
        switch (arg0) {
            case 1:
                // Selectors 1 to 3 treat the whole payload as the one requested track.
                byte[] trIdBuff1 = new byte[data.length];
                System.arraycopy(data, 0, trIdBuff1, 0, data.length);
                trackData = getTrackData2(trIdBuff1, null, null);
                break;

            case 2:
                byte[] trIdBuff2 = new byte[data.length];
                System.arraycopy(data, 0, trIdBuff2, 0, data.length);
                trackData = getTrackData2(null, trIdBuff2, null);
                break;

            case 3:
                byte[] trIdBuff3 = new byte[data.length];
                System.arraycopy(data, 0, trIdBuff3, 0, data.length);
                trackData = getTrackData2(null, null, trIdBuff3);
                break;

            case 5:
                if (data.length < 1) {
                    break;
                }
                // Layout for 5 is [len2][track2][len3][track3]. For example, data {3,a,b,c,2,d,e}
                // gives track2Len 3, which needs length ≥ 5 so the len3 byte exists. It then gives
                // track3Len 2 from data[4], which needs length ≥ 7.
                int track2Len = ConvertUtil.byteToInt(data[0]);
                if (track2Len < 0 || data.length < track2Len + 2) {
                    break;
                }
                byte[] byTrac2 = new byte[track2Len];
                System.arraycopy(data, 1, byTrac2, 0, track2Len);

                int track3Len = ConvertUtil.byteToInt(data[track2Len + 1]);
                if (track3Len < 0 || data.length < track2Len + 2 + track3Len) {
                    break;
                }
                byte[] byTrac3 = new byte[track3Len];
                System.arraycopy(data, track2Len + 2, byTrac3, 0, track3Len);

                trackData = getTrackData2(null, byTrac2, byTrac3);
                break;

            case 6:
                if (data.length < 1) {
                    break;
                }
                // Layout for 6 is [len1][track1][len2][track2][len3][track3]. Each check makes
                // sure a track and the length byte after it lie inside data before either is read.
                int track1Len = ConvertUtil.byteToInt(data[0]);
                LogUtil.e(TAG, "track1Len:" + track1Len);
                if (track1Len < 0 || data.length < track1Len + 2) {
                    break;
                }

                byte[] byTrac1 = new byte[track1Len];
                System.arraycopy(data, 1, byTrac1, 0, track1Len);
                LogUtil.e(TAG, "realFirstByte:" + byTrac1);

                // Index of the track-2 length byte, right after track 1's payload: track1Len 4
                // puts track 1 at 1 to 4 and this byte at 5.
                int track2IndexStart = track1Len + 1;
                track2Len = ConvertUtil.byteToInt(data[track2IndexStart]);
                if (track2Len < 0 || data.length < track2IndexStart + track2Len + 2) {
                    break;
                }
                byTrac2 = new byte[track2Len];
                System.arraycopy(data, track2IndexStart + 1, byTrac2, 0, track2Len);
                LogUtil.e(TAG, "realSecondByte:" + byTrac2);

                // The track-3 length byte follows track 2's payload, at track2IndexStart +
                // track2Len + 1.
                int track3IndexStart = track2IndexStart + track2Len + 1;
                track3Len = ConvertUtil.byteToInt(data[track3IndexStart]);
                if (track3Len < 0 || data.length < track3IndexStart + 1 + track3Len) {
                    break;
                }
                byTrac3 = new byte[track3Len];
                System.arraycopy(data, track3IndexStart + 1, byTrac3, 0, track3Len);
                LogUtil.e(TAG, "realThirdByte:" + byTrac3);

                trackData = getTrackData2(byTrac1, byTrac2, byTrac3);
                break;

            default:
                break;
        }
        return trackData;
    }

    /**
     * 将16进制字符串在末尾补0，使其字节数为8的整数倍。
     *
     * @param hexStr 磁道数据的16进制字符串
     * @return 进行BCD补码后的字符串
     */
    private String padHexString(String hexStr) {
        //情况1：s=null
        if (hexStr == null) {
            // Null input, and empty input just below, both return null.
            return null;
        }

        String fastBcd = "";
        //情况2：s=“” ("")
        if (hexStr.isEmpty()) {
            return null;
        }

        //情况3：s取其他值
        int reminder = hexStr.length() / 2 % 8;
        // reminder is the byte count (two hex characters per byte) modulo 8. Each case appends
        // zeros up to the next multiple of 8 bytes. For example, 20 characters are 10 bytes,
        // remainder 2, so twelve zeros give 32 characters. The division rounds down, so a trailing
        // odd character is not counted.
        switch (reminder) {
            case 0:
                fastBcd = hexStr;
                break;
            case 1:
                fastBcd = hexStr + "00000000000000";
                break;
            case 2:
                fastBcd = hexStr + "000000000000";
                break;
            case 3:
                fastBcd = hexStr + "0000000000";
                break;
            case 4:
                fastBcd = hexStr + "00000000";
                break;
            case 5:
                fastBcd = hexStr + "000000";
                break;
            case 6:
                fastBcd = hexStr + "0000";
                break;
            case 7:
                fastBcd = hexStr + "00";
                break;
            default:
                break;
        }

        LogUtil.d(TAG, "mFormatText length: " + fastBcd.length());

        return fastBcd;
    }


    /**
     * 读取刷卡数据，通过 arg 获取对应的磁道信息；磁道类型，1 - track1, 2 - track2, 3 - track3,
     * 5 - track2 & track3, 6 - track1, track2 & track3
     *
     * @param arg 磁道类型
     * @return 磁道信息
     */
    public synchronized TrackResult readTrack(int arg) {
        LogUtil.d(TAG, "read(), arg0: " + arg);

        final CountDownLatch latch = new CountDownLatch(1);
        // The selector goes out as the single payload byte, with length fixed at 1.
        CommandSender.getInstance().send(8, (byte) 0x68, (byte) 0x05, (byte) 1, HexPadding.hexToBytes(Integer.toHexString(arg)), new StatusCallback() {

            @Override
            public void onStatus(byte resultCode, byte[] receivedData) {

                LogUtil.d(TAG, "onReceiveData(), resultCode: " + resultCode);

                CardReader.this.resultCode = resultCode;
                CardReader.this.receivedData = receivedData;

                latch.countDown();
            }
        });
        // An interrupt ends the wait, restores the interrupt flag and reports failure with code
        // -111 and no track data.
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return new TrackResult((byte) -111, false, null);
        }

        // Success needs both a zero code and a non-null payload; parsing can still produce an
        // empty TrackData.
        if (resultCode == 0 && receivedData != null) {
            TrackData trackData = parseTrackData2(receivedData, arg);
            TrackResult trackResult = new TrackResult(resultCode, true, trackData);
            return trackResult;
        }

        return new TrackResult(resultCode, false, null);
    }


    /**
     * Any of the three tracks may be null; the result is null only when all three are.
     */
    public TrackData getTrackData2(byte[] byTrac1, byte[] byTrac2, byte[] byTrac3) {
        LogUtil.e(TAG, "getTrackData()");

        TrackData trackData = new TrackData();
        if ((byTrac1 == null) && (byTrac2 == null) && (byTrac3 == null)) {
            LogUtil.e(TAG, "firstData, secondData, thirdData are null");
            return null;
        }

        String strSecond = "";
        String strFirstLen = "";
        String strThird = "";
        // Each track drops its first and last bytes, so a 10-byte array keeps bytes 1 to 8. An
        // array of two bytes or fewer leaves that track unset.
        if (byTrac1 != null) {
            int realFirstLen = byTrac1.length - 2;
            if (realFirstLen > 0) {
                byte[] byFirstData = new byte[realFirstLen];
                System.arraycopy(byTrac1, 1, byFirstData, 0, realFirstLen);
                String realFirstStr = new String(byFirstData);
                LogUtil.d(TAG, "realFirstLen: " + realFirstLen);

                trackData.setTrack1(realFirstStr);
            }
        }

        if (byTrac2 != null) {
            int realSecondDataLen = byTrac2.length - 2;
            if (realSecondDataLen > 0) {
                byte[] secondData = new byte[realSecondDataLen];
                System.arraycopy(byTrac2, 1, secondData, 0, realSecondDataLen);
                String realSecondStr = new String(secondData);
                String realF = "";

                // An odd character count marks the summary so its last hex character is replaced
                // with F below.
                if ((realSecondDataLen % 2) != 0) {
                    realF = "F";
                }

                // The summary for track 2 is its character count as one hex byte, followed by the
                // text passed through hexStringToBytes and back to hex. For example, 37 characters
                // give the prefix "25", and because 37 is odd the summary ends in F.
                String secondStr = HexUtil.toHexString(new byte[]{(byte) realSecondDataLen}) + HexUtil.toHexString(HexUtil.hexStringToBytes(realSecondStr, false));
                if (realF.equals("F")) {
                    int index = secondStr.length() - 1; //得到字符串的最后一位索引
                    secondStr = secondStr.substring(0, index) + "F"; //把最后一位替换为F
                }
                LogUtil.d(TAG, "realSecondLen: " + realSecondDataLen);

                trackData.setTrack2(realSecondStr);
                strSecond = secondStr;
            }
        }

        if (byTrac3 != null) {
            int realThirdDataLen = byTrac3.length - 2;
            if (realThirdDataLen > 0) {
                byte[] thirdData = new byte[realThirdDataLen];
                System.arraycopy(byTrac3, 1, thirdData, 0, realThirdDataLen);
                String realThirdStr = new String(thirdData);
                String realF = "";
                if ((realThirdDataLen % 2) != 0) {
                    realF = "F";
                }

                // Track 3 builds its summary the same way as track 2.
                String thirdStr = HexUtil.toHexString(new byte[]{(byte) realThirdDataLen}) + HexUtil.toHexString(HexUtil.hexStringToBytes(realThirdStr, false));
                if (realF.equals("F")) {
                    int index = thirdStr.length() - 1; //得到字符串的最后一位索引
                    thirdStr = thirdStr.substring(0, index) + "F"; //把最后一位替换为F
                    strThird = thirdStr;
                } else {
                    strThird = thirdStr;
                }

                LogUtil.d(TAG, "realThirdLen: " + realThirdDataLen);
                trackData.setTrack3(realThirdStr);
            }
        }

        // Track 1 never enters the summary. The summary is the track 2 part, then the track 3
        // part, then the fixed "90", padded by padHexString.
        strFirstLen = "90";

        String hexData = null;
        hexData = strSecond + strThird + strFirstLen;
        hexData = padHexString(hexData);
        trackData.setHexData(hexData);

        //解析二磁道：卡号、有效期、服务码
        if (byTrac2 != null) {
            // Card details come from track 2 when it is present. Track 3 is parsed only when track
            // 2 is null, even if track 2 gave no card number.
            byte[] byData2 = byTrac2;
            int iLenSecondData = byData2.length;
            LogUtil.d(TAG, "secondDataLen: " + iLenSecondData);
            if (iLenSecondData >= 2) {
                int iInex = 0;
                int iBegin = 0;
                int iEnd = 0;
                // Scans for ';' (0x3B) and sets iBegin just past the latest one seen. It stops at
                // the first '=' (0x3D), whose index becomes iEnd.
                for (iInex = 0; iInex < iLenSecondData; iInex++) {
                    if (byData2[iInex] == 0x3B) {
                        iBegin = iInex + 1;
                    } else if (byData2[iInex] == 0x3D) {
                        iEnd = iInex;
                        break;
                    }
                }  //解析CARDNO

                // iBegin != 0 means a ';' was found, and length ≥ iEnd + 8 makes sure 4 expiry
                // bytes and 3 service-code bytes follow '='. For example, ';' at 0 and '=' at 17
                // give a 16-character card number at 1 to 16. They also give the expiry at 18 to
                // 21 and the service code at 22 to 24, which needs at least 25 bytes.
                if ((iBegin != 0) && (iEnd > iBegin) && (iLenSecondData >= iEnd + 8)) {
                    int iLenCard = iEnd - iBegin;

                    LogUtil.d(TAG, "secondData cardNoLen: " + iLenCard);

                    byte[] cardNoData = new byte[iLenCard];
                    System.arraycopy(byData2, iBegin, cardNoData, 0, iLenCard);
                    String cardNoStr = new String(cardNoData);

                    trackData.setCardNo(cardNoStr);

                    //解析 有效日期
                    byte[] byExpireDate = new byte[4];
                    System.arraycopy(byData2, iEnd + 1, byExpireDate, 0, 4);
                    String expiryDateStr = new String(byExpireDate);
                    trackData.setExpiryDate(expiryDateStr);


                    //解析服务码3字节
                    byte[] byServiceCode = new byte[3];
                    System.arraycopy(byData2, iEnd + 4 + 1, byServiceCode, 0, 3);
                    String serviceCodeStr = new String(byServiceCode);
                    trackData.setServiceCode(serviceCodeStr);
                }
            }
        } else if (byTrac3 != null) {
            byte[] byData3 = byTrac3;
            int iLenThirdData = byData3.length;
            LogUtil.d(TAG, "thirdDataLen: " + iLenThirdData);
            if (iLenThirdData >= 3) {
                int iBegin = 0;
                int iEnd = 0;
                int iInex = 0;
                for (iInex = 0; iInex < iLenThirdData; iInex++) {
                    if (byData3[iInex] == 0x3B) {
                        // In track 3 the card number starts three bytes after ';'.
                        iBegin = iInex + 3;
                    } else if (byData3[iInex] == 0x3D) {
                        iEnd = iInex;
                        break;
                    }
                }

                // Needs 40 bytes from '=' onward; the expiry is read at iEnd + 36 to iEnd + 39, so
                // '=' at 20 puts it at 56 to 59.
                if ((iBegin != 0) && (iEnd > iBegin) && iLenThirdData >= iEnd + 40) {
                    int iLenCard = iEnd - iBegin;

                    LogUtil.d(TAG, "thirdData cardNoLen: " + iLenCard);

                    byte[] cardNoData = new byte[iLenCard];
                    System.arraycopy(byData3, iBegin, cardNoData, 0, iLenCard);
                    String cardNoStr = new String(cardNoData);

                    trackData.setCardNo(cardNoStr);

                    //解析有效期
                    byte[] byExpireDate = new byte[4];
                    System.arraycopy(byData3, iEnd + 36, byExpireDate, 0, 4);
                    String expiryDateStr = new String(byExpireDate);
                    trackData.setExpiryDate(expiryDateStr);
                }
            }
        }

        return trackData;
    }
}
