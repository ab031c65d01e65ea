/*
 * Stand-in for the controller of the QPOS 3.9 reader SDK (type 10), which is not here; the screens
 * name it only by obfuscated names, and this is it under a plain name. It plays the reader at the
 * controller's API: connect by address, device info, digital envelope, and a trade that reads the
 * test card of com.bluetooth.TestCard and answers from the trade it got (amount into field 55,
 * random and order number into the MAC; a tapped card under the no-PIN limit is read with no PIN).
 * Card data and PIN block are in clear: the keys come in the envelope, which a stand-in cannot
 * open.
 */
package com.mf.mpos;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.bluetooth.TestCard;
import com.mf.mpos.model.PosTypes;

public class Controller {
    private static final String TERMINAL_SN = "MF3900000010";
    private static final String PSAM_ID = "0390000000000010";

    private static PosTypes.LinkType linkType;
    private static boolean connected;
    private static byte[] envelope = new byte[0];

    public static class DeviceInfo {
        public String sn;
    }

    public static class TradeParam {
        private long amount;
        private String random;
        private String orderNo;
        private long noPinLimit;

        /** amount in fen */
        public void setAmount(long amount) {
            this.amount = amount;
        }

        /** the app's random, as hex */
        public void setRandom(String random) {
            this.random = random;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        /** up to this amount (fen) a contactless card needs no PIN */
        public void setNoPinLimit(long noPinLimit) {
            this.noPinLimit = noPinLimit;
        }
    }

    public static class TradeResult {
        /** 0 cancelled, 1 stripe, 2 chip, 3 contactless, 5 time-out, 6 read failed */
        public int status;
        public String track2;
        public String mac;
        public String pin;
        public String icData;
        private String psamId;

        public String getPsamId() {
            return psamId;
        }
    }

    /** the link type the reader is reached by; the model number the app gives is not used here */
    public static void init(Context context, PosTypes.LinkType link, int deviceModel) {
        linkType = link;
    }

    public static boolean connect(String address) {
        connected = linkType == PosTypes.LinkType.BLUETOOTH && address != null
                && BluetoothAdapter.checkBluetoothAddress(address);
        return connected;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static DeviceInfo readDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        if (connected) {
            info.sn = TERMINAL_SN;
        }
        return info;
    }

    /** 0 when the reader took the envelope */
    public static int loadDigitalEnvelope(byte[] data) {
        if (!connected || data == null || data.length == 0) {
            return 1;
        }
        envelope = data;
        return 0;
    }

    public static TradeResult startTrade(TradeParam param) {
        TradeResult result = new TradeResult();
        if (!connected) {
            result.status = 6;
            return result;
        }
        byte[] track = TestCard.bytes(TestCard.track2());
        boolean tapped = TestCard.chip && TestCard.contactless;
        boolean noPin = tapped && param.amount < param.noPinLimit;
        byte[] pinBlock = noPin ? new byte[0] : TestCard.pinBlock();
        result.status = tapped ? 3 : TestCard.chip ? 2 : 1;
        result.track2 = TestCard.hex(track);
        result.pin = noPin ? "FFFFFFFFFFFFFFFFFFFFFFFF" : TestCard.hex(pinBlock);
        result.icData = "";
        if (TestCard.chip) {
            result.icData = TestCard.hex(TestCard.field55(param.amount));
        }
        result.mac = TestCard.hex(TestCard.mac(envelope, track, pinBlock, String.valueOf(param.amount).getBytes(),
                param.random.getBytes(), param.orderNo.getBytes()));
        result.psamId = PSAM_ID;
        return result;
    }

    public static void disconnect() {
        connected = false;
    }
}
