/*
 * Stand-in for HKMPOSManager, the manager of the QPOS 3.2.1/3.6 and QS card readers (types 4, 6
 * and the QS screen), whose SDK is not here: none of the project's other manager versions has this
 * one's trade, envelope or card-map members, and the envelope command is unknown. It plays the
 * reader at the manager's API: it connects by address, keeps the digital envelope it is given and,
 * on doTrade, reads the test card of com.bluetooth.TestCard and answers from the trade it got
 * (random echoed, amount in field 55); a tapped card up to the no-PIN limit (setLimitAmount, in
 * fen) is read with no PIN. It registers the project's HKMPOSBluetoothReceiver. Card data and PIN
 * block are in clear (a stand-in cannot open the envelope that carries the keys).
 */
package com.cylalix.tymposlib.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;

import com.bluetooth.TestCard;
import com.cylalix.tymposlib.hkinter.MPosManager;
import com.cylalix.tymposlib.hkinter.StatusListener;
import com.cylalix.tymposlib.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class HKMPOSManager implements MPosManager {
    private static final String TERMINAL_ID = "HK3600000001";
    private static HKMPOSManager instance;

    StatusListener listener;
    private HKMPOSBluetoothReceiver receiver;
    private boolean connected;
    private String terminalId;
    private byte[] envelope = new byte[0];
    private String limitAmount;
    private Map<String, String> cardInfo;
    private String pin;
    private String mac;

    public static synchronized MPosManager getHkmposManager(Context context) {
        if (instance == null) {
            instance = new HKMPOSManager();
        }
        return instance;
    }

    @Override
    public boolean setListener(Context context, StatusListener listener) {
        this.listener = listener;
        if (context == null || listener == null) {
            return false;
        }
        if (receiver == null) {
            receiver = new HKMPOSBluetoothReceiver(this);
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
        return true;
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        Logger.setDebug(isDebug);
    }

    @Override
    public boolean SetBlueToothAddress(String address) {
        if (listener == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        connected = true;
        listener.onStatus(101);
        return true;
    }

    @Override
    public boolean isBTEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void Close() {
        connected = false;
    }

    @Override
    public boolean cancelBTDiscovery() {
        return true;
    }

    @Override
    public int doGetTerminalID() {
        terminalId = null;
        if (!connected) {
            return -1;
        }
        terminalId = TERMINAL_ID;
        return 0;
    }

    @Override
    public String getTerminalIDTid() {
        return terminalId;
    }

    @Override
    public int doSecurityCommand(byte[] envelope) {
        if (!connected || envelope == null || envelope.length == 0) {
            return -1;
        }
        this.envelope = envelope;
        return 0;
    }

    public void setLimitAmount(String limitAmount) {
        this.limitAmount = limitAmount;
    }

    /**
     * The card is presented at once; with no link the read fails as a command time-out (-41).
     */
    @Override
    public int doTrade(String amount, int tradeType, String random, String orderNo, int timeout) {
        cardInfo = null;
        if (!connected) {
            return -41;
        }
        String track2 = TestCard.track2();
        String encTrack2 = TestCard.hex(TestCard.bytes(track2));
        Map<String, String> info = new HashMap<>();
        info.put("cardNum", TestCard.pan());
        info.put("expiryDate", TestCard.EXPIRY);
        info.put("randomNum", random);
        info.put("encTrack2", encTrack2);
        if (TestCard.chip) {
            info.put("cardType", TestCard.contactless ? "02" : "01");
            info.put("cardSeqNum", TestCard.CHIP_SEQ);
            info.put("icData", TestCard.hex(TestCard.field55(Long.parseLong(amount))));
        } else {
            int separator = track2.indexOf('=');
            info.put("cardType", "00");
            info.put("serviceCode", track2.substring(separator + 5, separator + 8));
            info.put("cardSeqNum", "");
            info.put("encTrack3", "");
            info.put("icData", "FFFFFFFFFFFFFFFFFFFFFFFF");
        }
        boolean noPin = TestCard.chip && TestCard.contactless && limitAmount != null
                && Long.parseLong(amount) <= Long.parseLong(limitAmount);
        byte[] pinBlock = noPin ? new byte[0] : TestCard.pinBlock();
        pin = noPin ? "FFFFFFFFFFFFFFFFFFFFFFFF" : TestCard.hex(pinBlock);
        mac = TestCard.hex(String.format("%-4s", random).substring(0, 4).getBytes())
                + TestCard.hex(TestCard.mac(envelope, TestCard.bytes(encTrack2), pinBlock, amount.getBytes()));
        cardInfo = info;
        return 0;
    }

    @Override
    public String getTradeResultCardInfo() {
        return cardInfo == null ? null : cardInfo.get("encTrack2");
    }

    @Override
    public String getTradeResultCardPwd() {
        return cardInfo == null ? null : pin;
    }

    @Override
    public String getTradeResultMacString() {
        return cardInfo == null ? null : mac;
    }

    @Override
    public String getPBOCTradeNo55() {
        return cardInfo == null ? null : cardInfo.get("cardSeqNum");
    }

    @Override
    public String getPBOCTradeMessage() {
        return cardInfo == null ? null : cardInfo.get("icData");
    }

    @Override
    public Map<String, String> getCardInfo() {
        return cardInfo;
    }
}
