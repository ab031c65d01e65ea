package com.elrazo.qpos.presentation.screen.acquire;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnolor.CardConsumeInfo;
import com.talnolor.MisDataCenter;
import com.talnolor.MisDataResult;
import com.talnolor.NonVolatile;
import com.bumptech.glide.Glide;
import com.cashregisters.cn.R;
import com.cashregisters.cn.network.ApiUrls;
import com.cashregisters.cn.network.CardRequest;
import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.inter.DCSwiper;
import com.zaldalia.p27.lib.inter.DCSwiperControllerListener;
import com.zaldalia.p27.lib.inter.IDCSwiper;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.response.CheckIsDepositTradeResponse;
import com.elrazo.qpos.data.response.EntryBean;
import com.elrazo.qpos.data.response.PayInstalReponse;
import com.elrazo.qpos.data.response.UpdateKeyResponse;
import com.elrazo.qpos.presentation.screen.acquire.widget.InstallmentSelectDialog;
import com.elrazo.qpos.presentation.screen.acquire.widget.PayStyleDialog;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.utils.AppConfig;
import com.elrazo.qpos.presentation.utils.CircleProgress;
import com.elrazo.qpos.presentation.utils.CommonUtils;
import com.elrazo.qpos.presentation.utils.crypto.TripleDesCipher;
import com.elrazo.qpos.presentation.utils.FlutterPrefs;
import com.elrazo.qpos.presentation.utils.Logger2;
import com.elrazo.qpos.presentation.utils.Md5Util;
import com.elrazo.qpos.presentation.utils.PaymentUtils;
import com.elrazo.qpos.presentation.utils.ToastUtils;
import com.jhl.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.jhl.jhlblueconn.BlueStateListenerCallback;
import com.jhl.jhlblueconn.BluetoothCommmanager;
import com.cylalix.tymposlib.api.HKMPOSManager;
import com.cylalix.tymposlib.hkinter.MPosManager;
import com.cylalix.tymposlib.hkinter.StatusListener;

import zenmeza.qpos.Controller.POSManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.security.SecureRandom;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONException;

/**
 * Implements the view callbacks onKeyUpdated, onDepositTradeChecked, onPayInstallmentResult and
 * dismissLoading. They are the only way the network replies re-enter this class. Each one either
 * moves the flow to the next step or closes the screen.
 */
public class ConfirmSwipeActivity extends BaseActivity implements TradeCheckContract.View2 {


    /**
     * Every network step goes through this field: checkDepositTrade, updateKey and
     * requestInstallment. It is also what createPresenter returns. This class never assigns it
     * outside inject, so it must be filled before a terminal id is known and sendTradeRequest
     * first runs.
     */
    ConfirmSwipePresenter presenter;
    TextView numberText;
    /**
     * SDK handle for device type 8, created in initViews with blueStateCallback. Every result from
     * it comes back through that callback. onDestroy sets it to null, and onBluetoothConected
     * recreates it if it is null.
     */
    BluetoothCommmanager bluetoothCommander = null;
    /**
     * Amount in the display form taken from the intent or the entry, and it may contain commas.
     * Each consumer strips the commas before padding or converting. startTrade stores the
     * comma-free form back into this field.
     */
    private String amount = null;
    private EntryBean entry = null;
    /**
     * Three-digit string drawn in prepareTrade. It goes to the server as hex in updateKey, to each
     * reader's trade call, into the key derived in initSwipeKey, and back as "radom" in every
     * card-data map. All of these must see the same draw, so it must not change between
     * prepareTrade and message 0.
     */
    private String randomNum = "";
    private String tradeType = "";
    CircleProgress roundProgress;
    /**
     * Set by whichever path the reader uses: the SDK serial number, a device-info callback or
     * doGetTerminalID. prepareTrade compares it with the saved "terminalId" preference, and a
     * mismatch forces a full key download.
     */
    private String terminalId = null;
    /**
     * Inputs and output of the key derivation in initSwipeKey. keyBytes1 is the 24-byte array
     * built from the random and terminal string. keyBytes2 is parsed from the server's "tck".
     * desKey is the key reloaded from "enshrinedtck" when the tag is "1".
     */
    private byte[] keyBytes1 = null;
    private byte[] keyBytes2 = null;
    private byte[] desKey = null;
    /**
     * Built in prepareTrade from merchantNo, a short timestamp and randomNum. startTrade replaces
     * it with the entry's order number for trade types 2, 2048 and 8192. onReturnPinBlock uses it
     * as the input for the reader's MAC.
     */
    private String appMerchantOrderNo = null;
    private String merchantNo = null;
    /**
     * These handles are static, so they outlive this activity instance. connectDevice destroys a
     * leftover pos2Swiper before connecting again. onDestroy destroys posManage and closes
     * mposManager when it is connected.
     */
    public static POSManage posManage;
    public static POSManage pos2Swiper;
    public static MPosManager mposManager;
    ImageView swipeFlash;
    private final String flagOn = "1";
    private final String flagOff = "0";
    /**
     * Marker used as the PIN when none was entered. submitTradeParams compares the PIN against it
     * to choose inMode, cardConsume maps an all-zero PIN (zeroPin) to it, and the small-amount
     * branches put it in directly.
     */
    private final String blankPin = "FFFFFFFFFFFFFFFFFFFFFFFF";
    private final String zeroPin = "0000000000000000";
    protected final String tag = "ConfirmSwipeActivity";
    /**
     * Result of MisDataCenter.downloadWorkingKey. It is stored here by handleSecurityCommand or
     * onKeyUpdated, and message 17 then passes it to cardConsume on a separate thread.
     */
    private MisDataResult workingKeyResult = null;
    private TimerTask countdownTask = null;
    private Timer countdownTimer = null;
    /**
     * Countdown value. Each tick of countdownTask lowers it by one before sending message 6, and
     * message 6 closes the screen once it reaches -1.
     */
    private int recLen = 61;
    private SwiperListener swiperListener;
    /**
     * Number of countdown ticks handled so far. It is passed to roundProgress, so the ring moves
     * one step per second.
     */
    private int roundCount = 0;
    /**
     * Remaining ticks of the task that timeoutRunnable schedules. Message 12 finishes the screen
     * on the tick that brings it to 0, which is the fifth tick, five seconds after scheduling.
     */
    private int timeoutCount = 5;
    private String orderId = null;
    /**
     * Passed as the wait argument to every reader doTrade call. cardConsume multiplies it by 1000
     * to get the MisDataCenter timeout of 60000 ms. initViews also shows it as the first number in
     * numberText.
     */
    private int timeoutSeconds = 60;
    /**
     * initViews sets it to true. onResume calls connectDevice only while it is still false, which
     * keeps the start-up connection from being opened twice.
     */
    private boolean resumed = false;
    /**
     * Endpoint chosen in submitTradeParams from the "activateCertification" value, or the cancel
     * endpoint for trade type 2. It is published through ApiUrls.lastRequestTag.
     */
    private String tradeUrl;
    private boolean skipResearch = false;
    private String tradeMac;
    private String bluetoothAddress;
    /**
     * Reader family code from PaymentUtils.getTerminalType, and almost every step branches on it.
     * Types 2 and 3 use posManage, 9 uses pos2Swiper, 4 and 6 use mposManager, 5 uses dcSwiper, 8
     * uses bluetoothCommander, 10 uses com.mf.mpos.Controller and 1 uses MisDataCenter.
     */
    private String deviceType = "";
    private boolean cancelled = false;
    /**
     * Card-data map from the latest message 0. It is kept because the pay-style and installment
     * dialog listeners call submitTradeParams later, after the handler branch has returned.
     */
    private Map<String, String> payInfoMap = null;
    private String paymentMode = "";
    private IDCSwiper dcSwiper = null;
    private BlueStateListenerCallback blueStateCallback;
    /**
     * Card fields that the device 5, 8 and 10 callbacks fill one piece at a time. When the read is
     * complete, these fields are copied into the map sent as message 0.
     */
    String cardNumber = "";
    String track2 = "";
    String icData = "";
    String cardType = "";
    String pinBlock = "";
    private String psamId = "";
    /**
     * Amount limit in yuan, read from the "douExAmt" preference. An empty value is treated as "0".
     * A trade at or below it sets smallConsumeFree to "0", and for some readers that also skips
     * the PIN.
     */
    private String douExAmount = "";
    /**
     * Starts as "1" and is set to "0" only when the amount is at or below douExAmount.
     * submitTradeParams sends it. When it is "0" and paymentMode is "0", the flow goes to
     * NewTradeStatusNewProActivity instead of SignNameAndConfirmActivity.
     */
    private String smallConsumeFree = "1";
    public CardRequest helper;
    /**
     * Wait passed to Swipe_Insert_Card for device 8: 15000 ms, which is 15 seconds.
     */
    private final long bluetoothTimeoutMs = 15000;
    private TimerTask timeoutTask;
    private Timer timeoutTimer;
    private PayStyleDialog payStyleDialog = null;
    InstallmentSelectDialog payInfoDialog = null;
    /**
     * payStagesFlag1 is "N" for full payment and "Y" after the installment dialog confirms.
     * payStages and payFeeType keep their empty defaults unless that dialog sets them.
     */
    private String payStagesFlag1 = "";
    private String payStages = "";
    private String payFeeType = "";
    private final String stateOff = "0";
    private final String stateOn = "1";
    private final String modeOff = "0";
    private final String modeOn = "1";

    /**
     * Returns the presenter field through getPresenter, so the base class gets whatever that field
     * holds at the moment it asks.
     */
    @Override
    protected ArchPresenter createPresenter() {
        return getPresenter();
    }


    /**
     * The no-argument Handler constructor binds to the looper of the thread that runs the field
     * initializer, which is the main thread when the activity is constructed. Worker threads and
     * SDK callbacks post numbered messages here to return to the UI thread. Message 0 carries card
     * data, 1 and 99 are terminal lookups, 2, 3 and 11 are failures, 5 is a plug-in event, 6 and
     * 12 are timer ticks, 7 starts the trade, 8 connects, 15 checks the trade, 17 reads the card
     * and 20 reconnects.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Card data has arrived, so the countdown and timeout stop here. If they kept
                // running they could close the screen during the installment query or while a
                // dialog is open.
                cancelTimers();
                // Stored in payInfoMap because onPayInstallmentResult and the dialog listeners run
                // later and need this same map.
                payInfoMap = (Map<String, String>) msg.obj;
                HashMap<String, String> map = new HashMap<>();
                map.put("mercNum", merchantNo);
                // The installment query reuses the card map: "ci" becomes cardTrack and "tid"
                // becomes terminalNo. settleWay comes from the "isNoT0" preference that
                // connectDevice also reads.
                map.put("cardTrack", payInfoMap.get("ci"));
                String isNoT01 = FlutterPrefs.loadFlutterString("isNoT0", ConfirmSwipeActivity.this);
                map.put("settleWay", isNoT01);
                map.put("terminalNo", payInfoMap.get("tid"));
                // Dps3 is CommonUtils.stringToHexCodes of "radom", the same transformation that
                // submitTradeParams applies, so the installment query and the trade send the same
                // value.
                String dps3 = CommonUtils.stringToHexCodes(payInfoMap.get("radom"));
                map.put("Dps3", dps3);
                map.put("IcCardField55", payInfoMap.get("IcCardField55"));
                // The reply comes back in onPayInstallmentResult. That method either submits a
                // full payment or opens the pay-style dialog.
                presenter.requestInstallment(map);

            } else if (msg.what == 1) {
                // Message 1 is sent by the message 5 thread after doGetTerminalID returned 0.
                // fetchTerminalId then queries the reader again and reads the id.
                fetchTerminalId();
            } else if (msg.what == 2) {
                // The receiver is unregistered only when "audioisregister" is "1".
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, so this flag and the real registration must stay in step. The same
                // check guards every unregister call in this class.
                String loadstrings = FlutterPrefs.loadFlutterString("audioisregister", ConfirmSwipeActivity.this);
                if ("1".equals(loadstrings)) {
                    ConfirmSwipeActivity.this.unregisterReceiver(audioReceiver);
                    FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "audioisregister", "0");
                }
                showToast("连接失败,请重新连接！");
            } else if (msg.what == 3) {
                // Message 3 is the general failure path. obj carries the text for the toast, and
                // the screen finishes right after.
                String msgStr = (String) msg.obj;
                ConfirmSwipeActivity.this.showToast(msgStr);
                finish();
            } else if (msg.what == 5) {
                // Message 5 comes from audioReceiver when the state extra is 1. The timeout
                // runnable and timer stop before the reader is asked for its terminal id.
                handler.removeCallbacks(timeoutRunnable);
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                }
                // doGetTerminalID blocks, so it runs on a new thread. It replies with message 1
                // when it returns 0 and message 2 otherwise. Device types other than 2, 3 and 9
                // return without sending anything.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        int ret;
                        if ("2".equals(deviceType) || "3".equals(deviceType)) {
                            posManage = POSManage.getInstance(162);
                            ret = posManage.doGetTerminalID();
                        } else if ("9".equals(deviceType)) {
                            pos2Swiper = POSManage.getInstance(162);
                            ret = pos2Swiper.doGetTerminalID();
                        } else {
                            return;
                        }
                        if (ret == 0) {
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 2;
                            handler.sendMessage(msg);
                        }
                    }
                }.start();

            } else if (msg.what == 6) {
                // Handles one countdown tick. recLen was lowered on the timer thread before the
                // message was sent, so the first tick shows 60, the sixty-first shows 0, and the
                // sixty-second shows -1 and closes the screen.
                Logger2.logDebug("roundInt----->" + roundCount + "recLen----->" + recLen);
                roundCount++;
                String nums = String.valueOf(recLen);
                numberText.setVisibility(View.VISIBLE);
                numberText.setText(nums);
                roundProgress.setMainProgress(roundCount);
                if (recLen == -1) {
                    handler.removeCallbacks(countdownRunnable);
                    String loadstring = FlutterPrefs.loadFlutterString("audioisregister", ConfirmSwipeActivity.this);
                    if ("1".equals(loadstring)) {
                        ConfirmSwipeActivity.this.unregisterReceiver(audioReceiver);
                        FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "audioisregister", "0");
                    }
                    ConfirmSwipeActivity.this.finish();
                }

            } else if (msg.what == 7) {
                // Message 7 means the reader is ready to trade. tradeRunnable calls startTrade,
                // which starts its own thread, so this outer thread ends almost at once.
                new Thread(tradeRunnable) {
                }.start();
            } else if (msg.what == 8) {
                // Message 8 reconnects a device 1 reader. connectBluetoothDevice also starts its
                // own worker thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        connectBluetoothDevice();

                    }
                }.start();

            } else if (msg.what == 11) {
                // Message 11 follows a terminal id that failed the length check. It shows the
                // text, clears the saved "bluetoothaddress" that initViews reads as the reader to
                // connect, and finishes.
                String msgStr = (String) msg.obj;
                ConfirmSwipeActivity.this.showToast(msgStr);
                FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "bluetoothaddress","");
                finish();
            } else if (msg.what == 12) {
                // Every tick of the timeoutRunnable task arrives here, but only the tick that
                // brings timeoutCount to 0 acts. It then removes the runnable, unregisters the
                // receiver if flagged, cancels the timer and its task, and finishes.
                if (timeoutCount == 0) {
                    handler.removeCallbacks(timeoutRunnable);
                    String loadstrings = FlutterPrefs.loadFlutterString("audioisregister", ConfirmSwipeActivity.this);
                    if ("1".equals(loadstrings)) {
                        ConfirmSwipeActivity.this.unregisterReceiver(audioReceiver);
                        FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "audioisregister", "0");
                    }
                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                    }
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                    }
                    ConfirmSwipeActivity.this.finish();
                }
            } else if (msg.what == 15) {
                // Message 15 follows a saved terminal id. sendTradeRequest starts
                // presenter.checkDepositTrade from this new thread, and the answer arrives in
                // onDepositTradeChecked.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        Looper.prepare();
                        sendTradeRequest();
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                }.start();
            } else if (msg.what == 17) {
                // Message 17 follows a successful working-key download for the MisDataCenter
                // reader. cardConsume waits for the card, so it runs on its own thread with the
                // stored workingKeyResult.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        cardConsume(workingKeyResult);
                    }
                }.start();
            } else if (msg.what == 20) {
                // Message 20 reconnects and schedules the countdown again on countdownTimer. That
                // timer must not have been cancelled, or Timer.schedule throws
                // IllegalStateException.
                connectDevice();
                new Thread(countdownRunnable) {
                }.start();
            } else if (msg.what == 99) {
                // Message 99 carries the Boolean from mposManager.SetBlueToothAddress in
                // connectDevice. True moves on to fetchTerminalId. False shows a toast asking the
                // user to check the chosen device, then closes the screen.
                boolean boolean1 = (Boolean) msg.obj;
                if (boolean1) {
                    Log.d("#############", msg.obj.toString());
                    Logger2.logDebug("trade thread run getTerminalid==");
                    fetchTerminalId();
                } else {
                    showToast("请确认所选设备是否正确");
                    finish();

                }
            } else {
                // Codes without their own branch show msg.obj as a toast and leave the screen
                // open.
                String msgStr = (String) msg.obj;
                ConfirmSwipeActivity.this.showToast(msgStr);
            }

        }

    };

    /**
     * When run, schedules a task on timeoutTimer that fires every second after a one-second delay.
     * Each run lowers timeoutCount and sends message 12, so with a start value of 5 the fifth tick
     * closes the screen. A java.util.Timer takes no new tasks after cancel(), so this only works
     * before timeoutTimer is cancelled.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    timeoutCount--;
                    Message msg = new Message();
                    msg.what = 12;
                    handler.sendMessage(msg);
                }
            };
            if (timeoutTimer != null) {
                timeoutTimer.schedule(timeoutTask, 1000, 1000);

            }

        }
    };

    /**
     * Reacts to a broadcast whose int "state" extra is 1; a missing extra counts as 0 and is
     * ignored. It marks the receiver as registered in "audioisregister" and sends message 5 to
     * look up the terminal id.
     */
    private BroadcastReceiver audioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra("state", 0);
            if (state == 1) {
                FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "audioisregister", "1");
                Message msg = new Message();
                msg.what = 5;
                handler.sendMessage(msg);
            }
        }
    };


    @Override
    protected void inject() {
        // Runs activityComponent.inject(this). This class assigns presenter nowhere else, so this
        // must happen before any presenter call.
        activityComponent.inject(this);
    }

    /**
     * Builds the whole flow in one pass: views, intent data, amount, reader SDK handles, both
     * timers, then connectDevice and the countdown. The order matters. getAppComponent needs
     * tradeType and entry first, connectDevice needs deviceType and bluetoothAddress, and
     * countdownRunnable needs countdownTimer to exist.
     */
    @Override
    protected void initViews() {
        numberText = (TextView) findViewById(R.id.numberText);
        roundProgress = (CircleProgress) findViewById(R.id.roundBar1);
        swipeFlash = (ImageView) findViewById(R.id.swipeflash);
        helper = new CardRequest(ConfirmSwipeActivity.this);
        tradeType = getIntent().getStringExtra("tradetype");
        orderId = getIntent().getStringExtra("orderid");
        entry = (EntryBean) getIntent().getSerializableExtra("entryBean");
        deviceType = PaymentUtils.getTerminalType();
        bluetoothAddress = FlutterPrefs.loadFlutterString("bluetoothaddress",this);
        // Marks the first connection as started so onResume does not start a second connectDevice.
        resumed = true;

        numberText.setText(String.valueOf(timeoutSeconds));

        Glide.with(this).load(R.drawable.swipeflash).into(swipeFlash);
        getAppComponent();
        // Saves the amount chosen by getAppComponent under "money". It must come after that call,
        // because amount is still null before it.
        FlutterPrefs.saveFlutterString(this,"money",amount);
        // The limit may be empty. startTrade and onReturnCardInfo treat an empty value as "0"
        // before parsing it.
        douExAmount = FlutterPrefs.loadFlutterString("douExAmt", ConfirmSwipeActivity.this);
        switchOnCode(deviceType);
        // The DCSwiper singleton reports device 5 events to SwiperListener. The listener is
        // installed whatever deviceType is, and only type 5 triggers its callbacks from this
        // class.
        swiperListener = new SwiperListener();
        dcSwiper = DCSwiper.getInstance(getApplication());
        dcSwiper.setM_swiperControllerListener(swiperListener);
        blueStateCallback = new BlueStateCallback();
        bluetoothCommander = BluetoothCommmanager.getInstance(blueStateCallback, this);
        // New Timers for this screen. A cancelled java.util.Timer cannot take new tasks, and
        // cancelTimers cancels both of these.
        countdownTimer = new Timer();
        timeoutTimer = new Timer();
        // connectDevice starts the reader connection. countdownRunnable only schedules the
        // countdown task, so the thread wrapping it ends as soon as the task is scheduled.
        connectDevice();
        new Thread(countdownRunnable) {
        }.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.confirmswipe;
    }

    protected TradeCheckContract.Presenter getPresenter() {
        return presenter;
    }

    /**
     * Handles the updateKey reply from prepareTrade by its code. "00" delivers a new envelope and
     * "tck" for handleSecurityCommand. "22" reuses what earlier trades saved on the phone. "11"
     * and "3" show the server's text and close the screen. Any other code does nothing, and the
     * countdown eventually closes the screen.
     */
    @Override
    public void onKeyUpdated(UpdateKeyResponse response) {
        switch (response.getCode()) {
            case "00":
                // handleSecurityCommand makes blocking SDK calls, so it runs on a new thread. A
                // JSONException is only printed, and the flow goes no further.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Logger2.logInfo("進入thread====================");
                            handleSecurityCommand(deviceType, response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                }.start();
                break;
            case "22":
                // The listed types, including an empty type, reload the DES key saved by an
                // earlier initSwipeKey("0"). The | operator evaluates every equals call but gives
                // the same answer as ||.
                if ("".equals(deviceType) | "2".equals(deviceType) | "3".equals(deviceType) | "4".equals(deviceType) | "5".equals(deviceType) | "6".equals(deviceType) | "8".equals(deviceType) | "9".equals(deviceType) | "10".equals(deviceType)) {
                    initSwipeKey("1");
                } else {
                    // Other types, device 1 among them, pass the envelope saved by the last
                    // successful handleSecurityCommand back to MisDataCenter.downloadWorkingKey. A
                    // null result shows a toast, an unsuccessful one sends message 3, and a
                    // successful one sends message 17 for cardConsume.
                    workingKeyResult = MisDataCenter.downloadWorkingKey(CommonUtils.hexToBytes(FlutterPrefs.loadFlutterString("paxenv", ConfirmSwipeActivity.this)), ConfirmSwipeActivity.this);
                    if (workingKeyResult == null) {
                        showToast("更新密钥失败");
                        return;
                    }
                    if (!workingKeyResult.bSuccess) {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = "刷卡失败，请重新刷卡";
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 17;
                        handler.sendMessage(msg);
                    }
                }
                break;
            case "11":
                showToast(response.getcontent());
                // Removes the remembered reader address before closing, so the next trade does not
                // reconnect to it automatically.
                dataManager.remove("bluetoothaddress");
                finish();

                break;
            case "3":
                showToast(response.getMsg());
                finish();

                break;
            default:
                break;
        }
    }

    /**
     * Answer to sendTradeRequest. AppConfig.mode gets the raw isDeposit value. When isDeposit is
     * "0", "isT0" becomes "0" and "activateCertification" becomes "receiptT0", and
     * submitTradeParams later turns these into isT0Settle "true" and the consume endpoint.
     */
    @Override
    public void onDepositTradeChecked(CheckIsDepositTradeResponse response) {
        AppConfig.mode = response.getIsDeposit();
        if ("0".equals(response.getIsDeposit())) {
            FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "isT0", "0");
            FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "activateCertification", "receiptT0");

        }
        String isTrade = response.getIsTrade();
        // Only isTrade "0" goes on to prepareTrade. isTrade "1" with isDeposit "0" shows the
        // server text and closes the screen. Any other pair leaves the screen waiting until the
        // countdown ends it.
        if ("0".equals(isTrade)) {
            prepareTrade();
        } else if ("1".equals(isTrade) && "0".equals(response.getIsDeposit())) {
            ToastUtils.showLong(this, response.getcontent());
            finish();
        }

    }

    /**
     * Implemented as finish(), so whenever the contract calls dismissLoading, this screen closes.
     */
    @Override
    public void dismissLoading() {
        finish();
    }

    /**
     * Falls back to full payment with isPayStage "N" when the reply is null, its code is not "00",
     * it has no data, or isPayStage is not "Y". The || checks run left to right, so getData() is
     * read only after the earlier checks pass. Otherwise PayStyleDialog offers full payment, which
     * submits at once, or installments, which opens InstallmentSelectDialog.
     */
    @Override
    public void onPayInstallmentResult(PayInstalReponse response) {
        if (response == null || !"00".equals(response.getCode()) || response.getData() == null || !"Y".equals(response.getData().getIsPayStage())) {
            payStagesFlag1 = "N";
            submitTradeParams(payInfoMap);
            return;
        }
        payStyleDialog = new PayStyleDialog(this);
        payStyleDialog.setOnPayStyleListener(new PayStyleDialog.PayStyleListener() {
            @Override
            public void onFullPay() {
                payStyleDialog.dismiss();
                payStagesFlag1 = "N";
                submitTradeParams(payInfoMap);
            }

            @Override
            public void onInstallmentPay() {
                // The installment path leaves payStyleDialog open. showPayInfoDialog's confirm
                // handler dismisses it after submitting.
                showPayInfoDialog(payInfoMap, amount,response);
            }
        });
        payStyleDialog.show();
    }

    /**
     * Draws randomNum, builds appMerchantOrderNo and requests key material with updateKey.
     * ApiUrls.defaultFlag is raised to "1" when the connected terminal differs from the saved one,
     * either saved id is empty, the merchant differs from the last confirmed one, or a device 1
     * reader has no saved envelope. This method never lowers the flag. Successful envelope loads
     * lower it.
     */
    public void prepareTrade() {
        // 100 plus nextInt(99999900) gives a value from 100 to 99999999, so there are always at
        // least three digits and substring(0, 3) cannot run short. For example, 4567 gives "456"
        // and 100 gives "100".
        int randomInt = 100 + new SecureRandom().nextInt(99999900);
        Logger2.logDebug("randomInt=" + randomInt);
        randomNum = String.valueOf(randomInt).substring(0, 3);
        String date = CommonUtils.formatShortTimestamp();
        merchantNo = dataManager.getMerchantNo();
        String confirmMerchantNo = dataManager.getString("confirmMerchantNo");
        String savedTerminalId = dataManager.getString("terminalId");
        String terminalTypeNum = dataManager.getString("terminaltypenum");
        String paxEnv = dataManager.getString("paxenv");
        // The key has to be downloaded again when the terminal or merchant changed since the last trade
        boolean emptyIds = "".equals(merchantNo) | "".equals(savedTerminalId);
        // equals is called on terminalId, so the connection path must have set it before the trade
        // check leads here. Both sides of | are always evaluated.
        if (!terminalId.equals(savedTerminalId) | emptyIds) {
            ApiUrls.defaultFlag = "1";
        } else if (!merchantNo.equals(confirmMerchantNo)) {
            ApiUrls.defaultFlag = "1";
        }
        // A device 1 reader with no saved envelope needs the full download, because onKeyUpdated's
        // "22" branch would otherwise replay an envelope that does not exist.
        if ("1".equals(deviceType) && "".equals(paxEnv)) {
            ApiUrls.defaultFlag = "1";
        }
        // Concatenated with no separators: merchant number, then the short timestamp, then the
        // three random digits.
        appMerchantOrderNo = merchantNo + date + randomNum;
        Logger2.logInfo("hexAppMerchantOrderNo----->" + CommonUtils.stringToHexCodes(appMerchantOrderNo));
        String time = CommonUtils.formatFullTimestamp();
        // The sign is Md5Util.md5Digest over terminalId followed by the full timestamp, with an
        // empty second argument. The same time string is sent next to it.
        String sign = Md5Util.md5Digest(terminalId + time, "");
        // randomNum is sent as hex together with the current defaultFlag and the terminal type
        // number. The reply arrives in onKeyUpdated.
        presenter.updateKey(terminalId, CommonUtils.stringToHexCodes(randomNum), time, sign, ApiUrls.defaultFlag, terminalTypeNum);
    }




    /**
     * Opens the installment picker for the same card data. On confirm, "Y", the stage count and
     * the fee type are stored before submitTradeParams reads them, then both dialogs are closed.
     */
    private void showPayInfoDialog(final Map<String, String> payInfo, String amount, PayInstalReponse response) {
        payInfoDialog = new InstallmentSelectDialog(this, amount,response);
        payInfoDialog.setOnPayInfoClickListener(new InstallmentSelectDialog.PayInfoListener() {
            @Override
            public void onConfirm(String payStages, String payFeeType) {
                payStagesFlag1 = "Y";
                ConfirmSwipeActivity.this.payStages = payStages;
                ConfirmSwipeActivity.this.payFeeType = payFeeType;
                submitTradeParams(payInfo);
                if (payStyleDialog != null && payStyleDialog.isShowing()) {
                    payStyleDialog.dismiss();
                }
                payInfoDialog.dismiss();
            }
        });
        payInfoDialog.show();

    }

    /**
     * Turns the card map into request parameters for the next screen and publishes them through
     * AppConfig.paramMap and static ApiUrls fields, not intent extras. Trade type "4" builds its
     * own parameter set. Other types build a consume set whose endpoint follows
     * "activateCertification", and type "2" switches to the cancel endpoint. Both branches then
     * start the next activity and finish.
     */
    private void submitTradeParams(Map<String, String> payInfoMap) {
        String ci = payInfoMap.get("ci");
        String mac = payInfoMap.get("mac");
        String pin = payInfoMap.get("pin");
        String terminalId1 = payInfoMap.get("tid");
        String time = payInfoMap.get("time");
        String radom = payInfoMap.get("radom");
        String ic55 = payInfoMap.get("IcCardField55");
        String paymentMoede = payInfoMap.get("paymentMode");
        String Dps3 = CommonUtils.stringToHexCodes(radom);
        String inMode = "";
        // inMode records whether a track and a PIN are present. Track with PIN gives "10A", track
        // with blankPin gives "10B", PIN without track gives "10C", and neither gives "10D". A
        // null ci counts as present, because "".equals(null) is false, and a null PIN counts as
        // entered.
        if (!"".equals(ci) & !blankPin.equals(pin)) {
            inMode = "10A";
        } else if (!"".equals(ci) & blankPin.equals(pin)) {
            inMode = "10B";
        } else if ("".equals(ci) & !blankPin.equals(pin)) {
            inMode = "10C";
        } else {
            inMode = "10D";
        }

        dataManager.put("inModeQs", inMode);
        // The payment mode and inMode are saved for later screens: inModeQs through dataManager
        // and paymentModeQs through FlutterPrefs.
        FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "paymentModeQs", paymentMoede);
        String longitude = FlutterPrefs.loadFlutterString("longitude", ConfirmSwipeActivity.this);
        String latitude = FlutterPrefs.loadFlutterString("latitude", ConfirmSwipeActivity.this);
        String province = FlutterPrefs.loadFlutterString("province", ConfirmSwipeActivity.this);
        String city = FlutterPrefs.loadFlutterString("city", ConfirmSwipeActivity.this);
        String district = FlutterPrefs.loadFlutterString("district", ConfirmSwipeActivity.this);
        String detailaddress = FlutterPrefs.loadFlutterString("detailaddress", ConfirmSwipeActivity.this);
        String operatornum = FlutterPrefs.loadFlutterString("operatornum", ConfirmSwipeActivity.this);
        // connectDevice and onDepositTradeChecked write this flag. "0" becomes "true", "3" stays
        // "3", and "1", any other value or an empty value becomes "false".
        String isNoT0 = FlutterPrefs.loadFlutterString("isT0", ConfirmSwipeActivity.this);
        String t0Feature = "";
        if (!TextUtils.isEmpty(isNoT0)) {
            switch (isNoT0) {
                case "0":
                    t0Feature = "true";
                    break;
                case "1":
                    t0Feature = "false";
                    break;
                case "3":
                    t0Feature = "3";
                    break;
                default:
                    t0Feature = "false";
                    break;
            }
        } else {
            t0Feature = "false";
        }
        Logger2.logDebug("money confirmswipe==" + amount);
        // Commas are removed before CommonUtils.padAmount. For example, "1,200.00" becomes
        // "1200.00" first. amount must not be null here.
        String money_ = CommonUtils.padAmount(amount.replace(",", ""));
        Logger2.logDebug("money_==" + money_);
        FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "certificatid", terminalId1);
        FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "certificatmoney", money_);
        FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "certificatci", ci);
        FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "certificatdps3", Dps3);
        FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "icCardField55", ic55);
        // Trade type "4" builds a single parameter set that includes the repayment fields
        // ("isOpenTHB", "repaymentAmount", "billId") read from preferences. The endpoint is fixed
        // to openTHBandRepayUrl, and it also sends the installment choice.
        if ("4".equals(tradeType)) {
            FlutterPrefs.saveFlutterString(this, "tradingorrevocation", "trading");
            LinkedHashMap<String, String> openTHBAndRepay = new LinkedHashMap<>();
            String repaymentAmount = FlutterPrefs.loadFlutterString("repaymentAmount", ConfirmSwipeActivity.this);
            // The repayment amount is padded with the same helper as the trade amount, so both go
            // out in the same fixed-width form.
            repaymentAmount = CommonUtils.padAmount(repaymentAmount);
            String isOpenTHB = FlutterPrefs.loadFlutterString("isOpenTHB", ConfirmSwipeActivity.this);
            String billId = FlutterPrefs.loadFlutterString("billId", ConfirmSwipeActivity.this);
            openTHBAndRepay.put("appMerchantOrderNo", appMerchantOrderNo);
            openTHBAndRepay.put("tradeAmount", money_);
            openTHBAndRepay.put("province", province);
            openTHBAndRepay.put("city", city);
            openTHBAndRepay.put("district", district);
            openTHBAndRepay.put("longitude", longitude);
            openTHBAndRepay.put("latitude", latitude);
            openTHBAndRepay.put("address", detailaddress);
            openTHBAndRepay.put("version", CommonUtils.getVersionName(ConfirmSwipeActivity.this));
            openTHBAndRepay.put("platform", "android");
            openTHBAndRepay.put("merchantNm", merchantNo);
            openTHBAndRepay.put("isT0Settle", t0Feature);
            openTHBAndRepay.put("systemVersion", android.os.Build.VERSION.RELEASE);
            openTHBAndRepay.put("tradeTime", time);
            openTHBAndRepay.put("tradeSourceFrom", "10A");
            openTHBAndRepay.put("operatorNo", operatornum);
            openTHBAndRepay.put("paymentMode", paymentMoede);
            openTHBAndRepay.put("mac", mac);
            openTHBAndRepay.put("IcCardField55", ic55);
            openTHBAndRepay.put("Dps3", Dps3);
            openTHBAndRepay.put("terminalNo", terminalId1);
            openTHBAndRepay.put("inMode", inMode);
            openTHBAndRepay.put("cardTrack", ci);
            openTHBAndRepay.put("cardPwd", pin);
            openTHBAndRepay.put("isOpenTHB", isOpenTHB);
            openTHBAndRepay.put("repaymentAmount", repaymentAmount);
            openTHBAndRepay.put("billId", billId);
            openTHBAndRepay.put("isPayStage", payStagesFlag1);
            openTHBAndRepay.put("payStages", payStages);
            openTHBAndRepay.put("payFeeType", payFeeType);
            // The next screen reads these static fields: the order number, the endpoint tag, the
            // parameter map, the display amount and the trade type.
            ApiUrls.lastResponse = appMerchantOrderNo;
            ApiUrls.lastRequestTag = ApiUrls.openTHBandRepayUrl;
            AppConfig.paramMap = openTHBAndRepay;
            ApiUrls.tradeAmount = amount;
            ApiUrls.lastPhone = tradeType;
            Intent intent = new Intent();
            // Only smallConsumeFree "0" together with paymentMode "0" skips the signature screen.
            // Every other combination saves "tradetypeisflag" and opens
            // SignNameAndConfirmActivity.
            if ("0".equals(smallConsumeFree) && "0".equals(paymentMoede)) {
                intent.setClass(ConfirmSwipeActivity.this, NewTradeStatusNewProActivity.class);
            } else {
                FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "tradetypeisflag", tradeType);
                intent.setClass(ConfirmSwipeActivity.this, SignNameAndConfirmActivity.class);
            }
            startActivity(intent);
            finish();
        } else {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            // "activateT0" posts to consumeOpenT0Url with the old card number from "bankno".
            // "receiptT1", "receiptT0" and "receiptD1" post to consumeUrl with the business scope
            // code. Any other value leaves tradeUrl with whatever it held before.
            String juggerType = FlutterPrefs.loadFlutterString("activateCertification", ConfirmSwipeActivity.this);
            FlutterPrefs.saveFlutterString(this, "tradingorrevocation", "trading");
            if ("activateT0".equals(juggerType)) {
                String no = FlutterPrefs.loadFlutterString("bankno", ConfirmSwipeActivity.this);
                map.put("oldCardNo", no);
                map.put("isSmallConsumeFree", smallConsumeFree);
                tradeUrl = ApiUrls.consumeOpenT0Url;
            } else if ("receiptT1".equals(juggerType) || "receiptT0".equals(juggerType) || "receiptD1".equals(juggerType)) {
                String business = FlutterPrefs.loadFlutterString("businesstype", ConfirmSwipeActivity.this);
                map.put("appServiceScopeCode", business);
                map.put("isSmallConsumeFree", smallConsumeFree);
                tradeUrl = ApiUrls.consumeUrl;
            }
            // A LinkedHashMap keeps insertion order, so the parameters are iterated in the order
            // they are put here.
            map.put("inMode", inMode);
            map.put("tradeAmount", money_);
            map.put("cardTrack", ci);
            map.put("cardPwd", pin);
            map.put("terminalNo", terminalId1);
            map.put("tradeTime", time);
            map.put("merchantNm", merchantNo);
            map.put("Dps3", Dps3);
            map.put("mac", mac);
            map.put("tradeSourceFrom", "10A");
            map.put("platform", "android");
            map.put("IcCardField55", ic55);
            map.put("version", CommonUtils.getVersionName(ConfirmSwipeActivity.this));
            map.put("systemVersion", android.os.Build.VERSION.RELEASE);
            map.put("appMerchantOrderNo", appMerchantOrderNo);
            // An empty operator number defaults to "001" only in this branch. The type "4" set and
            // the cancel set send the stored value unchanged.
            if (TextUtils.isEmpty(operatornum)) {
                operatornum = "001";
            }
            map.put("operatorNo", operatornum);
            map.put("isT0Settle", t0Feature);
            map.put("paymentMode", paymentMoede);
            map.put("serviceScopeFlag", AppConfig.lastValue);
            map.put("province", province);
            map.put("city", city);
            map.put("district", district);
            map.put("longitude", longitude);
            map.put("latitude", latitude);
            map.put("address", detailaddress);
            map.put("isPayStage", payStagesFlag1);
            map.put("payStages", payStages);
            map.put("payFeeType", payFeeType);
            String appBankMerchantNo = dataManager.getString("businessscopeshopid");
            String appBankMerchantName = dataManager.getString("businessscopeshopname");
            // The bank merchant number and name are sent only as a pair, and only when both are
            // non-empty.
            if (!TextUtils.isEmpty(appBankMerchantNo) && !TextUtils.isEmpty(appBankMerchantName)) {
                map.put("appBankMerchantNo", appBankMerchantNo);
                map.put("appBankMerchantName", appBankMerchantName);
            }
            ApiUrls.lastResponse = appMerchantOrderNo;
            // Trade type "2" clears the consume set and rebuilds a shorter one. oriMerchantOrderNo
            // is the entry's pay order number, and appMerchantOrderNo and ApiUrls.lastResponse
            // take the entry's merchant order number. Without an entry, the consume parameters
            // stay and are sent to the cancel endpoint.
            if ("2".equals(tradeType)) {
                tradeUrl = ApiUrls.cancelTradeUrl;
                FlutterPrefs.saveFlutterString(this, "tradingorrevocation", "revocation");
                if (entry != null) {
                    String oldPayOrderNo = entry.getPayOrderNo();
                    String appMerchantOrderNo1 = entry.getMerchantOrderNo();
                    String operatorNo = FlutterPrefs.loadFlutterString("operatornum", ConfirmSwipeActivity.this);
                    try {
                        map.clear();
                        map.put("inMode", inMode);
                        map.put("tradeAmount", CommonUtils.padAmount(amount));
                        map.put("cardTrack", ci);
                        map.put("cardPwd", pin);
                        map.put("terminalNo", terminalId1);
                        map.put("tradeTime", time);
                        map.put("merchantNm", merchantNo);
                        map.put("oriMerchantOrderNo", oldPayOrderNo);
                        map.put("Dps3", Dps3);
                        map.put("mac", mac);
                        map.put("tradeSourceFrom", "10A");
                        map.put("platform", "android");
                        map.put("operatorNo", operatorNo);
                        map.put("IcCardField55", ic55);
                        map.put("version", CommonUtils.getVersionName(ConfirmSwipeActivity.this));
                        map.put("systemVersion", android.os.Build.VERSION.RELEASE);
                        map.put("appMerchantOrderNo", appMerchantOrderNo1);
                        map.put("paymentMode", paymentMoede);
                        map.put("isSmallConsumeFree", smallConsumeFree);
                        map.put("longitude", longitude);
                        map.put("latitude", latitude);
                    } catch (Exception e) {
                        Logger2.logDebug("cancel data error:" + e.getCause());
                    }
                    ApiUrls.lastResponse = appMerchantOrderNo1;
                    Logger2.logDebug("Constant.tradeUrl cancel==" + ApiUrls.cancelTradeUrl);
                }
            }
            ApiUrls.lastRequestTag = tradeUrl;
            AppConfig.paramMap = map;
            ApiUrls.tradeAmount = amount;
            Logger2.logDebug("Constant tradeUrl==" + ApiUrls.lastRequestTag);
            ApiUrls.lastPhone = tradeType;
            Intent intent = new Intent();
            if ("0".equals(smallConsumeFree) && "0".equals(paymentMoede)) {
                intent.setClass(ConfirmSwipeActivity.this, NewTradeStatusNewProActivity.class);
            } else {
                FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "tradetypeisflag", tradeType);
                intent.setClass(ConfirmSwipeActivity.this, SignNameAndConfirmActivity.class);
            }
            startActivity(intent);
            finish();
        }

    }


    private void switchOnCode(String device) {
        switch (device) {
            case "0":

                break;
            case "1":
                break;
            case "2":

                break;
            case "3":

                break;
            case "4":
                break;
            case "5":

                break;

            case "6":

                break;

            case "7":
                break;
            case "8":

                break;
            case "9":

                break;
            case "10":

                break;
            default:
                break;
        }
    }

    /**
     * Chooses where amount comes from. With an entry, trade type "2" uses its trade amount, "4"
     * and "4096" use the intent's "money" extra, and the rest use the entry's money. Without an
     * entry, the intent extra is always used. tradeType and entry must be read before this runs.
     */
    public void getAppComponent() {
        if (entry != null) {

            if ("2".equals(tradeType)) {
                amount = entry.getTradeAmount();
            } else {
                amount = entry.getMoney();
            }
            if ("4".equals(tradeType)) {
                amount = getIntent().getStringExtra("money");
            } else if ("4096".equals(tradeType)) {
                amount = getIntent().getStringExtra("money");
            }
            Logger2.logDebug("cancel money= " + amount);
        } else {
            amount = getIntent().getStringExtra("money");
            Logger2.logDebug(" trade money= " + amount);
        }

    }

    /**
     * Reconnects only while resumed is false. initViews sets it to true and this class never
     * clears it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!resumed) {
            connectDevice();
        }

    }

    /**
     * First turns the "isNoT0" choice into the "isT0" flag: T1trade gives "1", D1trade gives "3",
     * and T0trade or whetherActivate give "0"; anything else leaves it as it was. Then it opens
     * the reader for deviceType. Types 4 and 6 report through message 99, 5 and 8 through SDK
     * callbacks, 10 through its own thread, and 1 through connectBluetoothDevice. Types 2, 3, 9
     * and any unlisted type reach fetchTerminalId directly. Any exception during setup sends
     * message 3.
     */
    public void connectDevice() {
        String running1 = FlutterPrefs.loadFlutterString("isNoT0", ConfirmSwipeActivity.this);
        if ("T1trade".equals(running1)) {
            FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "isT0", "1");
        } else if ("D1trade".equals(running1)) {
            FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "isT0", "3");
        } else if ("T0trade".equals(running1) || "whetherActivate".equals(running1)) {
            FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "isT0", "0");
        }

        if (ConfirmSwipeActivity.pos2Swiper != null) {
            // The static pos2Swiper may survive from an earlier screen, so it is destroyed before
            // any new connection, whatever deviceType is.
            ConfirmSwipeActivity.pos2Swiper.Destroy();
        }
        if ("1".equals(deviceType)) {
            connectBluetoothDevice();
        } else {
            try {
                if ("2".equals(deviceType) || "3".equals(deviceType)) {
                    posManage = POSManage.getInstance(177);
                    posManage.setDebugMode(true);
                    posManage.SetBlueToothAddress(bluetoothAddress);
                }
                if ("9".equals(deviceType)) {
                    pos2Swiper = POSManage.getInstance(177);
                    pos2Swiper.setDebugMode(true);
                    pos2Swiper.SetBlueToothAddress(bluetoothAddress);
                }
                if ("4".equals(deviceType) || "6".equals(deviceType)) {
                    // The StatusCallback instance is required by setListener. Connection progress
                    // for types 4 and 6 is followed through the Boolean in message 99 and the
                    // return codes instead.
                    mposManager = HKMPOSManager.getHkmposManager(getApplicationContext());
                    mposManager.setListener(this, new StatusCallback());
                    mposManager.setDebugMode(true);
                    // SetBlueToothAddress returns whether the reader accepted the address. It runs
                    // on its own thread, and the Boolean goes back to the main thread in message
                    // 99.
                    Thread mMposThread = new Thread() {
                        public void run() {
                            boolean ret = mposManager.SetBlueToothAddress(bluetoothAddress);
                            Message msg = new Message();
                            msg.obj = ret;
                            Logger2.logDebug("******************", msg.obj.toString());
                            msg.what = 99;
                            handler.sendMessage(msg);
                        }
                    };
                    mMposThread.start();
                }
                if ("5".equals(deviceType)) {
                    // The outcome arrives in SwiperListener. onDeviceConnected asks for device
                    // info, whose reply sets terminalId and calls sendTradeRequest.
                    dcSwiper.connectDevice(bluetoothAddress, 20);
                }
                if ("8".equals(deviceType)) {
                    Logger2.logInfo("连接的蓝牙地址是：" + bluetoothAddress);
                    String lastaddress = FlutterPrefs.loadFlutterString("lastbluetoothaddress",ConfirmSwipeActivity.this);
                    // When the address differs from the one used last time, the old link is
                    // dropped first. The new address is then saved as "lastbluetoothaddress" for
                    // the next comparison. Results arrive in BlueStateCallback, starting with
                    // onBluetoothConected.
                    if (!bluetoothAddress.equals(lastaddress)) {
                        bluetoothCommander.DisConnectBlueDevice();
                    }
                    bluetoothCommander.ConnectDevice(bluetoothAddress);
                    FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "lastbluetoothaddress", bluetoothAddress);
                }
                if ("10".equals(deviceType)) {
                    // init runs on the calling thread. The connect call runs on a new thread,
                    // which either reads the serial number as terminalId and calls
                    // sendTradeRequest itself, or opens ResearchBlueToothActivity with the trade
                    // extras when no link was made.
                    com.mf.mpos.Controller.init(this, com.mf.mpos.model.PosTypes.LinkType.BLUETOOTH, 27);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            com.mf.mpos.Controller.connect(bluetoothAddress);
                            if (com.mf.mpos.Controller.isConnected()) {
                                com.mf.mpos.Controller.DeviceInfo info = com.mf.mpos.Controller.readDeviceInfo();
                                terminalId = info.sn;
                                Logger2.logInfo("更新3.9秘钥 terminalId = " + terminalId);

                                sendTradeRequest();
                            } else {
                                Logger2.logInfo("没有连接到3.9设备");
                                Intent intent = new Intent();
                                // The amount, trade type, entry and order id go to the search
                                // screen, so that screen has what it needs to return to this flow.
                                intent.setClass(ConfirmSwipeActivity.this, ResearchBlueToothActivity.class);
                                intent.putExtra("money", amount);
                                intent.putExtra("tradetype", tradeType);
                                intent.putExtra("entryBean", entry);
                                intent.putExtra("orderid", orderId);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }).start();

                }


            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = "连接失败,请重新连接！";
                handler.sendMessage(msg);
                return;
            }
            // Types 4, 5, 6, 8 and 10 get their terminal id asynchronously, so only the other
            // types query it here.
            if ("4".equals(deviceType) | "5".equals(deviceType) | "6".equals(deviceType)
                    | "8".equals(deviceType) | "10".equals(deviceType)) {
            } else {
                Logger2.logDebug("trade thread run   getTerminalid==");
                fetchTerminalId();
            }

        }
    }

    Runnable countdownRunnable = () -> startCountdown();

    /**
     * Schedules a task that lowers recLen and sends message 6 every second, with the first run
     * after one second. countdownTimer must not have been cancelled, or schedule throws
     * IllegalStateException. Each call creates a new task on the same timer, so call it only once
     * per countdown.
     */
    private void startCountdown() {
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                recLen--;
                Message msg = new Message();
                msg.what = 6;
                handler.sendMessage(msg);
            }
        };
        if (countdownTimer != null) {

            countdownTimer.schedule(countdownTask, 1000, 1000);
        }

    }

    Runnable tradeRunnable = () -> startTradeTask();

    /**
     * Body of tradeRunnable, which message 7 starts. It runs the trade for the current deviceType.
     */
    private void startTradeTask() {
        startTrade(deviceType);
    }

    /**
     * Receives every device 8 event from BluetoothCommmanager. The normal sequence is
     * onBluetoothConected, then onDeviceInfo, which sets the terminal id and calls
     * sendTradeRequest. After handleSecurityCommand calls setDigitalEnData comes
     * onSetDigitalEnPram, which sends message 7, and finally onReadCardTradeData with the card.
     * Timeouts and errors raise ApiUrls.defaultFlag to "1", so the next prepareTrade requests a
     * full key download.
     */
    private class BlueStateCallback implements BlueStateListenerCallback {
        @Override
        public void onDeviceFound(ArrayList<BluetoothIBridgeDevice> arrayList) {
            Logger2.logDebug("3.8 onDeviceFound");
        }

        @Override
        public void onBluetoothPowerOn() {
            Logger2.logDebug("3.8 onBluetoothPowerOn");
        }

        @Override
        public void onBluetoothPowerOff() {
            Logger2.logDebug("3.8 onBluetoothPowerOff");
        }

        /**
         * A connection timeout marks the key as needing a full download and closes the screen with
         * a timeout message through message 3.
         */
        @Override
        public void onTimeout() {
            Logger2.logDebug("3.8超时");
            ApiUrls.defaultFlag = "1";
            Message msg = new Message();
            msg.what = 3;
            msg.obj = "连接超时";
            handler.sendMessage(msg);

        }

        /**
         * Maps known SDK error codes to texts such as user cancel, device off, envelope or random
         * length errors, IC data failure and amount format error. The text is then sent through
         * message 3. An unlisted code sends message 3 with obj left null.
         */
        @Override
        public void onError(int errorCode, String errorMsg) {
            Logger2.logDebug("3.8error  errorCode=" + errorCode + "    ssss=" + errorMsg);
            ApiUrls.defaultFlag = "1";
            Message msg = new Message();
            msg.what = 3;
            switch (errorCode) {
                case 10:
                    msg.obj = "用户取消";
                    break;
                case 70:
                    msg.obj = "设备已关机";
                    break;
                case 112:
                    msg.obj = "数字信封长度错误";
                    break;
                case 130:
                    msg.obj = "发起交易随机数长度错误";
                    break;
                case 135:
                    msg.obj = "超时退出";
                    break;
                case 153:
                    msg.obj = "低功耗";
                    break;
                case 64:
                    msg.obj = "DEVICEID 未写入";
                    break;
                case 65:
                    msg.obj = "PSAMID未写入";
                    break;
                case 140:
                    msg.obj = "IC卡数据处理失败";
                    break;
                case 141:
                    msg.obj = "交易金额格式错误";
                    break;
                case 228:
                    msg.obj = "没有参数";
                    break;
                case 229:
                    msg.obj = "交易终止";
                    break;
                default:
                    break;
            }
            handler.sendMessage(msg);
        }

        /**
         * Recreates the commander if onDestroy has already cleared it. GetDeviceInfo_Z asks for
         * the fields that onDeviceInfo receives.
         */
        @Override
        public void onBluetoothConected() {
            if (bluetoothCommander == null) {
                bluetoothCommander = BluetoothCommmanager.getInstance(blueStateCallback, ConfirmSwipeActivity.this);

            }
            bluetoothCommander.GetDeviceInfo_Z();
        }

        /**
         * Opens ResearchBlueToothActivity with the amount, trade type, entry and order id,
         * building the intent on the application context, then closes this screen.
         */
        @Override
        public void onBluetoothConectedFail() {
            Logger2.logDebug("3.8 onBluetoothConectedFail");
            Intent intent = new Intent();
            intent.setClass(QPosApplication.appContext, ResearchBlueToothActivity.class);
            intent.putExtra("money", amount);
            intent.putExtra("tradetype", tradeType);
            intent.putExtra("entryBean", entry);
            intent.putExtra("orderid", orderId);
            startActivity(intent);
            finish();

        }

        /**
         * TERMID fills terminalId and PSAMID fills psamId, and any other key is only logged.
         * sendTradeRequest runs even without TERMID, in which case terminalId keeps its earlier
         * value.
         */
        @Override
        public void onDeviceInfo(Map<String, String> map) {

            Set<Map.Entry<String, String>> entry = map.entrySet();
            for (Map.Entry entry1 : entry) {
                Logger2.logDebug((String) entry1.getKey() + "==" + (String) entry1.getValue());
                if ("TERMID".equals(entry1.getKey())) {
                    terminalId = (String) entry1.getValue();
                    Logger2.logInfo("3.8 terminalId = " + terminalId);
                } else if ("PSAMID".equals((String) entry1.getKey())) {
                    psamId = (String) entry1.getValue();
                }
            }
            sendTradeRequest();
        }

        /**
         * Called once the envelope from handleSecurityCommand has been written. It lowers
         * defaultFlag to "0" and sends message 7 whatever the Boolean value is.
         */
        @Override
        public void onSetDigitalEnPram(Boolean s) {
            ApiUrls.defaultFlag = "0";
            Message msg = new Message();
            msg.what = 7;
            handler.sendMessage(msg);
        }

        /**
         * Copies the reader's named fields into the card fields (track, card type, PSAM id, trade
         * MAC, device id, PIN block, IC data). checkMac is only logged. It then remaps the card
         * type and sends the card map as message 0.
         */
        @Override
        public void onReadCardTradeData(Map<String, String> map) {
            Set<Map.Entry<String, String>> entry = map.entrySet();
            for (Map.Entry entry1 : entry) {
                Logger2.logInfo((String) entry1.getKey() + "==" + (String) entry1.getValue());
                if ("trackData".equals(entry1.getKey())) {
                    track2 = (String) entry1.getValue();
                } else if ("cardType".equals((String) entry1.getKey())) {
                    cardType = (String) entry1.getValue();
                } else if ("PASMID".equals((String) entry1.getKey())) {
                    psamId = (String) entry1.getValue();
                } else if ("checkMac".equals((String) entry1.getKey())) {
                    Log.i("ConfirmSwipeActivity", (String) entry1.getValue());
                } else if ("tradeMac".equals((String) entry1.getKey())) {
                    tradeMac = (String) entry1.getValue();
                } else if ("DEVICEID".equals((String) entry1.getKey())) {
                    terminalId = (String) entry1.getValue();
                } else if ("pinblock".equals((String) entry1.getKey())) {
                    pinBlock = (String) entry1.getValue();
                } else if ("icData".equals((String) entry1.getKey())) {
                    icData = (String) entry1.getValue();
                }
            }
            // Reader card types are remapped to the paymentMode values used elsewhere: "2" becomes
            // "0", "1" becomes "2" and "0" becomes "1". The last two also set smallConsumeFree to
            // "1" and save it. Any other value passes through unchanged.
            if ("2".equals(cardType)) {
                cardType = "0";
            } else if ("1".equals(cardType)) {
                cardType = "2";
                smallConsumeFree = "1";
                FlutterPrefs.saveFlutterString(QPosApplication.appContext, "isSmallConsumeFree", smallConsumeFree);
            } else if ("0".equals(cardType)) {
                cardType = "1";
                smallConsumeFree = "1";
                FlutterPrefs.saveFlutterString(QPosApplication.appContext, "isSmallConsumeFree", smallConsumeFree);
            }

            String time = CommonUtils.formatFullTimestamp();

            // Uses the same keys as the other readers' maps ("ci", "pin", "tid", "IcCardField55",
            // "mac", "radom", "time", "psamid", "paymentMode"). Message 0 and submitTradeParams
            // read these keys.
            Map<String, String> map1 = new HashMap<>();
            map1.put("ci", track2);
            map1.put("pin", pinBlock);
            map1.put("tid", terminalId);
            map1.put("IcCardField55", icData);
            map1.put("mac", tradeMac);
            map1.put("radom", randomNum);
            map1.put("time", time);
            map1.put("psamid", psamId);
            map1.put("paymentMode", cardType);
            FlutterPrefs.saveFlutterString(QPosApplication.appContext, "paymentMode", cardType);
            Message msg = new Message();
            msg.what = 0;
            msg.obj = map1;
            handler.sendMessage(msg);
        }

        @Override
        public void onWaitingForCardSwipe() {

        }

        @Override
        public void onDetectIC() {

        }

        @Override
        public void onLowPowerConsumption(int low, String lowInf) {

        }

        @Override
        public void onFirmwareInfo(String s) {

        }
        @Override
        public void onBluetoothDisconnected() {
            Logger2.logDebug("3.8 onBluetoothDisconnected");
        }

        @Override
        public void onBluetoothIng() {

        }

        @Override
        public void onScanTimeout() {
            Logger2.logDebug("3.8 onScanTimeout");
        }

    }

    /**
     * Status listener that mposManager.setListener needs in connectDevice. Each callback accepts
     * the event without acting on it.
     */
    private class StatusCallback implements StatusListener {
        @Override
        public void onConnTimeConsuming(long i) {

        }

        @Override
        public void onCommTimeConsuming(long i) {

        }

        @Override
        public void RemoteBTDevice(BluetoothDevice bluetoothDevice) {

        }

        @Override
        public void LocalBTNameChanged(String s) {

        }

        @Override
        public void onSendData(String s) {

        }

        @Override
        public void onReceiveData(String s) {

        }

        @Override
        public void onStatus(int i) {

        }

        @Override
        public void onPlug(boolean b) {

        }
    }

    /**
     * Device 1 path, run on a new thread. It loads NonVolatile settings, closes any open
     * MisDataCenter link and connects to bluetoothAddress. On success it reads the serial number
     * as terminalId, saves it and sends message 15. On failure, the SDK's message text decides
     * what happens next.
     */
    public void connectBluetoothDevice() {
        new Thread() {
            public void run() {
                super.run();
                NonVolatile.getInstance(ConfirmSwipeActivity.this).load();
                MisDataCenter.getTimeOut();
                MisDataCenter.closeBt();
                MisDataResult inservice = MisDataCenter.connectBt(bluetoothAddress);
                if (inservice.bSuccess) {
                    terminalId = MisDataCenter.getSN(inservice);
                    if (inservice.bSuccess) {
                        FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "terminalId", terminalId);
                        Logger2.logDebug("start checkIsDepositTrade==");
                        Message msg = new Message();
                        msg.what = 15;
                        handler.sendMessage(msg);
                    }

                } else {
                    // The exact text returned by connectBt decides the branch. That text opens
                    // ResearchBlueToothActivity to choose another reader. Any other text shows a
                    // terminal-type mismatch through message 3.
                    if ("连接蓝牙设备出错!".equals(inservice.strMsg)) {
                        Intent intent = new Intent();
                        intent.setClass(ConfirmSwipeActivity.this, ResearchBlueToothActivity.class);
                        intent.putExtra("money", amount);
                        intent.putExtra("tradetype", tradeType);
                        intent.putExtra("entryBean", entry);
                        intent.putExtra("orderid", orderId);
                        startActivity(intent);
                        finish();

                    } else {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = "终端类型与系统不符";
                        handler.sendMessage(msg);
                    }

                }

            }


        }.start();
    }

    /**
     * Queries doGetTerminalID on the manager for deviceType from a new thread. ret stays -1 when
     * the manager is null, the type has no manager here, or the call throws. A return of 0 leads
     * to reading the id back. Any other value opens ResearchBlueToothActivity unless skipResearch
     * is set.
     */
    public void fetchTerminalId() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Any MisDataCenter link is closed first, whatever the device type.
                MisDataCenter.closeBt();
                int ret = -1;
                if ("2".equals(deviceType) | "3".equals(deviceType)) {
                    if (posManage != null) {
                        try {
                            ret = posManage.doGetTerminalID();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ret = -1;
                        }

                    }
                } else if ("9".equals(deviceType)) {
                    if (pos2Swiper != null) {
                        try {
                            ret = pos2Swiper.doGetTerminalID();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ret = -1;
                        }

                    }

                } else if ("4".equals(deviceType) | "6".equals(deviceType)) {
                    if (mposManager != null) {
                        try {
                            ret = mposManager.doGetTerminalID();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ret = -1;
                        }
                    }
                }
                if (ret == 0) {
                    if ("2".equals(deviceType) | "3".equals(deviceType)) {
                        terminalId = posManage.getTerminalIDTid();
                    }
                    if ("9".equals(deviceType)) {
                        terminalId = pos2Swiper.getTerminalIDTid();
                        Logger2.logInfo( "QPos 3.7 terminalId = " + terminalId);
                    }
                    if ("4".equals(deviceType) | "6".equals(deviceType)) {
                        terminalId = mposManager.getTerminalIDTid();
                    }
                    // Ids of five characters or fewer are rejected with message 11. For example,
                    // "12345" fails and "123456" passes. initSwipeKey("0") later takes the last
                    // six characters, which this check guarantees exist.
                    if (terminalId.length() <= 5) {
                        Logger2.logDebug("terminalId.length = " + terminalId.length());
                        Message msg = new Message();
                        msg.what = 11;
                        msg.obj = "终端类型与系统不符";
                        handler.sendMessage(msg);
                    } else {
                        // The id is saved as "terminalId", the value prepareTrade later compares
                        // against, and the trade check follows with message 15.
                        FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "terminalId", terminalId);
                        Message msg = new Message();
                        msg.what = 15;
                        handler.sendMessage(msg);
                    }

                } else {
                    if (!skipResearch) {
                        Intent intent = new Intent();
                        intent.setClass(ConfirmSwipeActivity.this, ResearchBlueToothActivity.class);
                        intent.putExtra("money", amount);
                        intent.putExtra("tradetype", tradeType);
                        intent.putExtra("entryBean", entry);
                        intent.putExtra("orderid", orderId);
                        startActivity(intent);
                        finish();
                    }

                }
                Logger2.logDebug("terminalId==" + terminalId);
            }

        }.start();
    }

    /**
     * Loads the reader's DES key and, unless it returned early, always ends by sending message 7.
     * With tag "1" the key saved by an earlier derivation in "enshrinedtck" is reused. With any
     * other tag a new key is derived from randomNum, the terminal id and the server's "tck", saved
     * and loaded. Only types 2, 3 and 9 have a key loaded here. Other types go straight on to
     * message 7.
     */
    public void initSwipeKey(String tag) {
        String keystr = FlutterPrefs.loadFlutterString("tck", ConfirmSwipeActivity.this);
        Logger2.logDebug("waitSwipe------------------------------------------->checkIsDepositTrade    fakekeyStr");
        if ("1".equals(tag)) {
            String tsk = FlutterPrefs.loadFlutterString("enshrinedtck", ConfirmSwipeActivity.this);
            desKey = new byte[16];
            // Only the 2/3/9 readers take this key; the others trade without it.
            if (TextUtils.isEmpty(tsk) && ("2".equals(deviceType) | "3".equals(deviceType) | "9".equals(deviceType))) {
                showToast("tck内容为空");
                return;
            }
            // hexToDesKey needs an even number of hex digits. An empty value produces a
            // zero-length array.
            hexToDesKey(tsk);
            if ("2".equals(deviceType) | "3".equals(deviceType)) {
                posManage.setDesKey(desKey);
            }
            if ("9".equals(deviceType)) {
                pos2Swiper.setDesKey(desKey);
            }

        } else {
            try {
                // hexRandom is the hex form of the three-digit randomNum followed by the last six
                // characters of terminalId. An id shorter than six characters throws here and ends
                // in the catch below.
                String hexRandom = CommonUtils.stringToHexCodes(randomNum) + terminalId.substring(terminalId.length() - 6);
                String hexRandomInt = CommonUtils.stringToHexCodes(hexRandom);
                // hexToKeyBytes1 doubles its input and fills 24 bytes, so hexRandomInt must be
                // exactly 24 hex digits. That holds when stringToHexCodes yields two digits per
                // character, since hexRandom then has 6 + 6 = 12 characters.
                hexToKeyBytes1(hexRandomInt);
                // keyBytes2 is parsed from the "tck" that handleSecurityCommand saved, and its
                // length sets the array size.
                hexToKeyBytes2(keystr);
                byte[] data = hexRandom.getBytes();
                StringBuffer sb1 = new StringBuffer();
                for (int i = 0; i < data.length; i++) {
                    sb1.append(CommonUtils.byteToHex(data[i]));
                }
                byte[] data2 = new byte[24];
                System.arraycopy(data, 0, data2, 0, data.length);
                System.arraycopy(data, 0, data2, data.length, data.length);
                sb1 = new StringBuffer();
                for (int i = 0; i < data2.length; i++) {
                    sb1.append(CommonUtils.byteToHex(data2[i]));
                }
                // TripleDesCipher.encrypt combines the two arrays, and all but the last eight
                // bytes of the result are copied into the 16-byte k. A 24-byte result gives its
                // first 16 bytes. A result longer than 24 bytes would not fit in k, and arraycopy
                // would throw.
                byte[] pinBlock = TripleDesCipher.encrypt(keyBytes1, keyBytes2);
                byte[] k = new byte[16];
                System.arraycopy(pinBlock, 0, k, 0, pinBlock.length - 8);
                sb1 = new StringBuffer();
                for (int i = 0; i < pinBlock.length; i++) {
                    sb1.append(CommonUtils.byteToHex(pinBlock[i]));
                }
                sb1 = new StringBuffer();
                for (int i = 0; i < k.length; i++) {
                    sb1.append(CommonUtils.byteToHex(k[i]));
                }
                // Saved as hex so that a later "22" reply to updateKey can reload this key through
                // initSwipeKey("1") without deriving it again.
                FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "enshrinedtck", sb1.toString());

                if ("2".equals(deviceType) | "3".equals(deviceType)) {
                    posManage.setDesKey(k);

                }
                if ("9".equals(deviceType)) {
                    pos2Swiper.setDesKey(k);
                }
            } catch (Exception e) {

                // Any exception, such as a short terminal id, bad hex or a cipher failure, raises
                // defaultFlag to "1" so the next prepareTrade requests a full download. The screen
                // then closes through message 3.
                e.printStackTrace();
                ApiUrls.defaultFlag = "1";
                Message msg = new Message();
                msg.what = 3;
                msg.obj = "更新密钥失败";
                handler.sendMessage(msg);
                return;
            }

        }

        // Both tags end here, so message 7 follows whether the key was reloaded or freshly
        // derived.
        Logger2.logDebug("trade Thread run==" + tag);
        Message msg = new Message();
        msg.what = 7;
        handler.sendMessage(msg);

    }

    /**
     * Runs the card read on a new thread. Commas are removed from amount and it is converted with
     * PaymentUtils.yuanToFen. Trade types 2, 2048 and 8192 reuse the entry's order number. The
     * reader for deviceStr is then called. Types 2, 3, 4, 6 and 9 return card data synchronously
     * and are handled in the blocks at the end. Types 5 and 8 return it through their listeners,
     * and type 10 hands off to runMfTrade.
     */
    public void startTrade(String deviceStr) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The comma-free amount is written back to the field, so later readers of amount
                // on this path see the stripped form.
                amount = amount.replace(",", "");
                Logger2.logInfo("money = " + amount);
                String money_ = PaymentUtils.yuanToFen(amount);
                Logger2.logInfo("money cents = " + money_);
                if ("2".equals(tradeType) | "2048".equals(tradeType) | "8192".equals(tradeType)) {
                    if (entry != null) {
                        appMerchantOrderNo = entry.getMerchantOrderNo();
                    }
                }
                int ret = 0;
                if ("2".equals(deviceStr) || "3".equals(deviceStr)) {
                    // Passes the amount in fen, a fixed 1, randomNum, the order number and
                    // timeoutSeconds. When the return is not 0, giveup cancels the trade on the
                    // reader.
                    ret = posManage.doTrade(money_, 1, randomNum, appMerchantOrderNo, timeoutSeconds);
                    if (ret == 0) {
                        Logger2.logWarn("TAG", "获取终端号成功");
                    } else {
                        Logger2.logWarn("TAG", "获取终端号失败");
                        posManage.giveup();
                    }
                }
                if ("9".equals(deviceStr)) {
                    ret = pos2Swiper.doTrade(money_, 1, randomNum, appMerchantOrderNo, timeoutSeconds);
                    if (ret == 0) {
                        Logger2.logWarn("TAG", "获取终端号成功");
                    } else {
                        Logger2.logWarn("TAG", "获取终端号失败");
                        pos2Swiper.giveup();
                    }
                }
                if ("4".equals(deviceStr) | "6".equals(deviceStr)) {
                    if ("6".equals(deviceStr)) {
                        HKMPOSManager hkmPOSManager = (HKMPOSManager) mposManager;
                        // The limit is converted to fen by hand. "12.5" splits into "12" and "5",
                        // the fraction is padded to "50", and the result is "1250". "12" gives
                        // "1200". An empty limit becomes "0" and then "000".
                        if ("".equals(douExAmount)) {
                            douExAmount = "0";
                        }
                        String douExAmountFen;
                        if (douExAmount.contains(".")) {
                            douExAmount = douExAmount.replace(",", "");
                            String[] douExAmountTemp = douExAmount.split("\\.");
                            String douExAmountTemp2 = douExAmountTemp[1];
                            if (douExAmountTemp2.length() < 2) {
                                douExAmountTemp2 = douExAmountTemp2 + "0";
                            }
                            douExAmountFen = douExAmountTemp[0] + douExAmountTemp2;
                        } else {
                            douExAmountFen = douExAmount + "00";
                        }
                        double douExAmountTemp = Double.parseDouble(douExAmount);
                        // Amount and limit are compared as doubles. Amount "200" with limit "300"
                        // sets smallConsumeFree to "0" and saves it. A larger amount saves "1" in
                        // the preference.
                        if (Double.parseDouble(amount) <= douExAmountTemp) {
                            smallConsumeFree = "0";
                            FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "isSmallConsumeFree", smallConsumeFree);
                        } else {
                            FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "isSmallConsumeFree", "1");
                        }
                        // setLimitAmount gets the limit in fen, and doTrade then receives the
                        // trade amount, randomNum and order number as for type 4.
                        hkmPOSManager.setLimitAmount(douExAmountFen);
                        ret = hkmPOSManager.doTrade(money_, 1, randomNum, appMerchantOrderNo, timeoutSeconds);

                    } else if ("4".equals(deviceStr)) {
                        ret = mposManager.doTrade(money_, 1, randomNum, appMerchantOrderNo, timeoutSeconds);
                    }
                    Logger2.logInfo("money_" + money_ + "radomNum" + randomNum + "appMerchantOrderNo" + appMerchantOrderNo);
                    if (ret == 0) {
                        Logger2.logWarn("TAG", "获取终端号成功=========================================================================");
                    } else if (ret == -45) {
                        ConfirmSwipeActivity.this.finish();
                    } else if (ret == -48) {
                        ConfirmSwipeActivity.this.finish();
                    } else {
                        Logger2.logWarn("TAG", "获取终端号失败=========================================================================");
                    }
                }
                Logger2.logDebug("r==" + ret);
                // Saves the merchant and terminal id as the confirmed pair that prepareTrade
                // compares next time, then starts the swipe. The card arrives through
                // SwiperListener.onReturnCardInfo.
                if ("5".equals(deviceStr)) {
                    merchantNo = FlutterPrefs.loadFlutterString("merchantNo", ConfirmSwipeActivity.this);
                    FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "confirmMerchantNo", merchantNo);
                    FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "terminalId", terminalId);

                    dcSwiper.setSwiperParameters(1, new Integer(2));
                    dcSwiper.startSwiper(amount, randomNum);
                }

                if ("8".equals(deviceStr)) {
                    merchantNo = FlutterPrefs.loadFlutterString("merchantNo",ConfirmSwipeActivity.this);
                    FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "confirmMerchantNo", merchantNo);
                    FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "terminalId", terminalId);
                    if ("".equals(douExAmount)) {
                        douExAmount = "0";
                    }
                    String douExAmountFen;
                    if (douExAmount.contains(".")) {
                        douExAmount = douExAmount.replace(",", "");
                        String[] douExAmountTemp = douExAmount.split("\\.");
                        String douExAmountTemp2 = douExAmountTemp[1];
                        if (douExAmountTemp2.length() < 2) {
                            douExAmountTemp2 = douExAmountTemp2 + "0";
                        }
                        douExAmountFen = douExAmountTemp[0] + douExAmountTemp2;
                    } else {
                        douExAmountFen = douExAmount + "00";
                    }
                    double douExAmountTemp = Double.parseDouble(douExAmount);
                    // An empty amount falls back to the "amountIsEmpty" preference before
                    // Double.parseDouble, which throws on text it cannot read.
                    if (TextUtils.isEmpty(amount)) {
                        amount = FlutterPrefs.loadFlutterString("amountIsEmpty", ConfirmSwipeActivity.this);
                    }
                    if (Double.parseDouble(amount) <= douExAmountTemp) {
                        smallConsumeFree = "0";
                        FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "isSmallConsumeFree", smallConsumeFree);
                    } else {
                        FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "isSmallConsumeFree", "1");
                    }
                    // Waits bluetoothTimeoutMs, 15 seconds. The card arrives through
                    // BlueStateCallback.onReadCardTradeData.
                    bluetoothCommander.Swipe_Insert_Card(randomNum, money_, appMerchantOrderNo, douExAmountFen, bluetoothTimeoutMs);
                }

                if ("10".equals(deviceStr)) {
                    merchantNo = FlutterPrefs.loadFlutterString("merchantNo",ConfirmSwipeActivity.this);
                    FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "confirmMerchantNo", merchantNo);
                    FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "terminalId", terminalId);
                    if ("".equals(douExAmount)) {
                        douExAmount = "0";
                    }
                    if (douExAmount.contains(".")) {
                        douExAmount = douExAmount.replace(",", "");
                        String[] douExAmountTemp = douExAmount.split("\\.");
                        String douExAmountTemp2 = douExAmountTemp[1];
                        if (douExAmountTemp2.length() < 2) {
                            douExAmountTemp2 = douExAmountTemp2 + "0";
                        }
                        String douExAmountFen = douExAmountTemp[0] + douExAmountTemp2;
                    } else {
                        String douExAmountFen = douExAmount + "00";
                    }
                    double douExAmountTemp = Double.parseDouble(douExAmount);
                    if (TextUtils.isEmpty(amount)) {
                        amount = FlutterPrefs.loadFlutterString("amountIsEmpty", ConfirmSwipeActivity.this);
                    }
                    if (Double.parseDouble(amount) <= douExAmountTemp) {
                        smallConsumeFree = "0";
                        FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "isSmallConsumeFree", smallConsumeFree);
                    } else {
                        FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "isSmallConsumeFree", "1");
                    }
                    // runMfTrade reads douExAmount, which this block has already replaced with "0"
                    // if it was empty, so its yuanToFen call gets a number.
                    startMfTradeThread();
                }

                // For types 2 and 3 with a successful doTrade, the merchant and terminal id are
                // saved as the confirmed pair, and waitUser(120) blocks until the reader returns a
                // card result or a status code.
                if ("2".equals(deviceStr) | "3".equals(deviceStr)) {
                    if (ret == 0) {
                        merchantNo = FlutterPrefs.loadFlutterString("merchantNo",ConfirmSwipeActivity.this);
                        FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "confirmMerchantNo", merchantNo);
                        FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "terminalId", terminalId);
                        ret = posManage.waitUser(120);
                        Logger2.logDebug("ret ==========" + ret);


                        // waitUser codes: 0 is success, 9990 and 135 are timeouts, and 9992 is a
                        // MAC error. 9992 also clears the confirmed merchant and terminal id, so
                        // prepareTrade forces a full key download next time. 10 closes silently,
                        // 246 is an unsupported device, 7682 is unknown, and anything else gives a
                        // general terminal error.
                        if (ret == 9990) {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "刷卡超时！";
                            handler.sendMessage(msg);

                        } else if (ret == 0) {
                            String ci = posManage.getTradeResultCardInfo();
                            String pin = posManage.getTradeResultCardPwd();
                            String mac = posManage.getTradeResultMacString();
                            terminalId = posManage.getTerminalIDTid();
                            String data55 = posManage.getPBOCTradeNo55();
                            String IcCardField55 = posManage.getPBOCTradeMessage();
                            // The first eight characters of the IC data are checked for
                            // "5F660102". When they match, paymentMode becomes "0" and the prefix
                            // is cut off, so "5F660102ABCD" leaves "ABCD". Otherwise paymentMode
                            // stays empty. The IC data must have at least eight characters, or
                            // substring throws.
                            String subAble = IcCardField55.substring(0, 8);
                            paymentMode = "";
                            if (subAble.equals("5F660102")) {
                                paymentMode = "0";
                                IcCardField55 = IcCardField55.substring(8);
                            }
                            FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "paymentMode", paymentMode);

                            String time = CommonUtils.formatFullTimestamp();

                            Map<String, String> map = new HashMap<>();
                            if (mac != null) {
                                // newmac drops the first eight characters of the MAC. The full MAC
                                // is also sent under "mac".
                                String newmac = mac.substring(8);
                                map.put("newmac", newmac);
                            }
                            Logger2.logDebug("ci==" + ci + " pin=" + pin + " ms==" + mac + " bankId=1122334455667788");
                            map.put("ci", ci);
                            map.put("mac", mac);
                            map.put("pin", pin);
                            map.put("tid", terminalId);
                            map.put("time", time);
                            map.put("radom", randomNum);
                            map.put("bankid", "1122334455667788");
                            map.put("psamid", "");
                            map.put("IcCardField55", IcCardField55);
                            map.put("PBOCTradeNo55", data55);
                            map.put("paymentMode", paymentMode);
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = map;
                            handler.sendMessage(msg);
                            Logger2.logDebug("ci==" + ci + " pin=" + pin + " ms==" + mac + " terminalId=" + terminalId + ",data55->" + IcCardField55);

                        } else if (ret == 9992) {
                            FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "confirmMerchantNo", "");
                            FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "terminalId", "");
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "刷卡失败,请重新刷卡(mac错误)";
                            handler.sendMessage(msg);
                        } else if (ret == 10) {
                            ConfirmSwipeActivity.this.finish();
                        } else if (ret == 135) {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "超时未刷卡";
                            handler.sendMessage(msg);
                        } else if (ret == 246) {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "设备不支持";
                            handler.sendMessage(msg);
                        } else if (ret == 9990) {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "命令超时！";
                            handler.sendMessage(msg);
                        } else if (ret == 7682) {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "未知错误！";
                            handler.sendMessage(msg);
                        } else {
                            Logger2.logDebug("unknow error 2.1============================ " + ret);
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "终端异常,请重试!";
                            handler.sendMessage(msg);
                        }

                    } else if (ret == 9992) {
                        FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "confirmMerchantNo", "");
                        FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "terminalId", "");
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = "刷卡失败,请重新刷卡(mac错误)";
                        handler.sendMessage(msg);
                    } else if (ret == 9990) {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = "刷卡无响应！";
                        handler.sendMessage(msg);
                    }
                    Logger2.logDebug("Destroy() posManager==");
                }

                // Type 9 goes through the same steps and codes as types 2 and 3, using pos2Swiper.
                if ("9".equals(deviceStr)) {
                    if (ret == 0) {
                        merchantNo = FlutterPrefs.loadFlutterString("merchantNo",ConfirmSwipeActivity.this);
                        FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "confirmMerchantNo", merchantNo);
                        FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "terminalId", terminalId);
                        ret = pos2Swiper.waitUser(120);
                        Logger2.logDebug("ret ==========" + ret);

                        if (ret == 9990) {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "刷卡超时！";
                            handler.sendMessage(msg);

                        } else if (ret == 0) {
                            String ci = pos2Swiper.getTradeResultCardInfo();
                            String pin = pos2Swiper.getTradeResultCardPwd();
                            String mac = pos2Swiper.getTradeResultMacString();
                            terminalId = pos2Swiper.getTerminalIDTid();
                            String data55 = pos2Swiper.getPBOCTradeNo55();
                            String IcCardField55 = pos2Swiper.getPBOCTradeMessage();
                            String subAble = IcCardField55.substring(0, 8);
                            paymentMode = "";
                            if (subAble.equals("5F660102")) {
                                paymentMode = "0";
                                IcCardField55 = IcCardField55.substring(8);
                            }
                            FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "paymentMode", paymentMode);
                            String time = CommonUtils.formatFullTimestamp();

                            Map<String, String> map = new HashMap<>();
                            if (mac != null) {
                                String newmac = mac.substring(8);
                                map.put("newmac", newmac);
                            }
                            Logger2.logDebug("ci==" + ci + " pin=" + pin + " ms==" + mac + " bankId=1122334455667788");
                            map.put("ci", ci);
                            map.put("mac", mac);
                            map.put("pin", pin);
                            map.put("tid", terminalId);
                            map.put("time", time);
                            map.put("radom", randomNum);
                            map.put("bankid", "1122334455667788");
                            map.put("psamid", "");
                            map.put("IcCardField55", IcCardField55);
                            map.put("PBOCTradeNo55", data55);
                            map.put("paymentMode", paymentMode);
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = map;
                            handler.sendMessage(msg);
                            Logger2.logDebug("ci==" + ci + " pin=" + pin + " ms==" + mac + " terminalId=" + terminalId + ",data55->" + IcCardField55);

                        } else if (ret == 9992) {
                            FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "confirmMerchantNo", "");
                            FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "terminalId", "");
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "刷卡失败,请重新刷卡(mac错误)";
                            handler.sendMessage(msg);
                        } else if (ret == 10) {
                            ConfirmSwipeActivity.this.finish();
                        } else if (ret == 135) {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "超时未刷卡";
                            handler.sendMessage(msg);
                        } else if (ret == 246) {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "设备不支持";
                            handler.sendMessage(msg);
                        } else if (ret == 9990) {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "命令超时！";
                            handler.sendMessage(msg);
                        } else if (ret == 7682) {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "未知错误！";
                            handler.sendMessage(msg);
                        } else {
                            Logger2.logDebug("unknow error 2.1============================ " + ret);
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "终端异常,请重试!";
                            handler.sendMessage(msg);
                        }

                    } else if (ret == 9992) {
                        FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "confirmMerchantNo", "");
                        FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "terminalId", "");
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = "刷卡失败,请重新刷卡(mac错误)";
                        handler.sendMessage(msg);
                    } else if (ret == 9990) {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = "刷卡无响应！";
                        handler.sendMessage(msg);
                    }
                    Logger2.logDebug("Destroy() posManager==");
                }

                // For types 4 and 6, doTrade has already returned the card, so there is no
                // waitUser step. The card type from getCardInfo is remapped: "02" to "0", "00" to
                // "1" and "01" to "2". The last two also save smallConsumeFree "1".
                if ("4".equals(deviceStr) || "6".equals(deviceStr)) {
                    if (ret == 0) {
                        merchantNo = FlutterPrefs.loadFlutterString("merchantNo",ConfirmSwipeActivity.this);
                        FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "confirmMerchantNo", merchantNo);
                        FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "terminalId", terminalId);
                        Logger2.logDebug("ret ==========" + ret);
                        if (ret == 9990) {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "刷卡超时！";
                            handler.sendMessage(msg);

                        } else if (ret == 0) {
                            String ci = mposManager.getTradeResultCardInfo();
                            String pin = mposManager.getTradeResultCardPwd();
                            String mac = mposManager.getTradeResultMacString();
                            terminalId = mposManager.getTerminalIDTid();
                            String cardType = mposManager.getCardInfo().get("cardType").toString();
                            String data55 = mposManager.getPBOCTradeNo55();
                            String IcCardField55 = mposManager.getPBOCTradeMessage();
                            paymentMode = "";
                            if ("02".equals(cardType)) {
                                cardType = "0";
                            } else if ("00".equals(cardType)) {
                                smallConsumeFree = "1";
                                FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "isSmallConsumeFree", smallConsumeFree);
                                cardType = "1";
                            } else if ("01".equals(cardType)) {
                                smallConsumeFree = "1";
                                FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "isSmallConsumeFree", smallConsumeFree);
                                cardType = "2";
                            }
                            if ("6".equals(deviceStr)) {
                                // A type 6 card of type "0" at or below the limit sends blankPin.
                                // With a track present, submitTradeParams turns that into inMode
                                // "10B".
                                if ("0".equals(cardType) & "0".equals(smallConsumeFree)) {
                                    pin = blankPin;
                                }

                            }

                            // The remapped card type is what gets saved and sent as paymentMode on
                            // this path.
                            FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "paymentMode", cardType);

                            String time = CommonUtils.formatFullTimestamp();

                            Map<String, String> map = new HashMap<>();
                            if (mac != null) {
                                String newmac = mac.substring(8);
                                map.put("newmac", newmac);
                            }
                            Logger2.logDebug("ci==" + ci + " pin=" + pin + " ms==" + mac + " bankId=1122334455667788");
                            map.put("ci", ci);
                            map.put("mac", mac);
                            map.put("pin", pin);
                            map.put("tid", terminalId);
                            map.put("time", time);
                            map.put("radom", randomNum);
                            map.put("bankid", "1122334455667788");
                            map.put("psamid", "");
                            map.put("IcCardField55", IcCardField55);
                            map.put("PBOCTradeNo55", data55);
                            map.put("paymentMode", cardType);
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = map;
                            handler.sendMessage(msg);
                            Logger2.logDebug("ci==" + ci + " pin=" + pin + " ms==" + mac + " terminalId=" + terminalId + ",data55->" + IcCardField55);

                        } else if (ret == 9992) {
                            FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "confirmMerchantNo", "");
                            FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "terminalId", "");
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "刷卡失败,请重新刷卡(mac错误)";
                            handler.sendMessage(msg);
                        } else if (ret == 10) {
                            ConfirmSwipeActivity.this.finish();
                        } else if (ret == 135) {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "超时未刷卡";
                            handler.sendMessage(msg);
                        } else if (ret == 246) {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "设备不支持";
                            handler.sendMessage(msg);
                        } else if (ret == 9990) {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "命令超时！";
                            handler.sendMessage(msg);
                        } else if (ret == 7682) {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "未知错误！";
                            handler.sendMessage(msg);
                        } else {
                            Logger2.logDebug("unknow error 2.1============================ " + ret);
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "终端异常,请重试!";
                            handler.sendMessage(msg);
                        }

                    } else if (ret == 9992) {
                        FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "confirmMerchantNo", "");
                        FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "terminalId", "");
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = "刷卡失败,请重新刷卡(mac错误)";
                        handler.sendMessage(msg);
                    } else if (ret == 9990) {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = "刷卡无响应！";
                        handler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }

    /**
     * Controller.startTrade returns the finished card result directly, so it runs off the main
     * thread.
     */
    private void startMfTradeThread() {
        new Thread(() -> runMfTrade()).start();
    }

    /**
     * Device 10 trade. It passes the amount in fen, randomNum as hex of its bytes, the order
     * number, and a no-PIN limit one fen above douExAmount in fen; if yuanToFen gives "300" for
     * the limit, the limit becomes 301. Status 0 closes the screen. Statuses 1 to 3 carry card
     * data and go out as message 0. Statuses 5 and 6 end in message 3, and any other status does
     * nothing.
     */
    private void runMfTrade() {
        com.mf.mpos.Controller.TradeParam param = new com.mf.mpos.Controller.TradeParam();
        param.setAmount(Long.parseLong(PaymentUtils.yuanToFen(amount)));
        param.setRandom(com.elrazo.qpos.data.crypto.HexUtil.bytesToHex(randomNum.getBytes()));
        param.setOrderNo(appMerchantOrderNo);
        param.setNoPinLimit(Long.parseLong(PaymentUtils.yuanToFen(douExAmount)) + 1L);

        com.mf.mpos.Controller.TradeResult result = com.mf.mpos.Controller.startTrade(param);
        switch (result.status) {
            case 0:
                finish();
                break;
            case 1:
            case 2:
            case 3:
                track2 = result.track2;
                String status = String.valueOf(result.status);
                psamId = result.getPsamId();
                tradeMac = result.mac;
                pinBlock = result.pin;
                icData = result.icData;
                // Status 2 maps to paymentMode "2" and status 1 to "1", and both save
                // smallConsumeFree "1". Status 3 maps to "0" and leaves smallConsumeFree as
                // startTrade set it.
                if ("2".equals(status)) {
                    paymentMode = "2";
                    smallConsumeFree = "1";
                    FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "isSmallConsumeFree", smallConsumeFree);
                } else if ("1".equals(status)) {
                    paymentMode = "1";
                    smallConsumeFree = "1";
                    FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "isSmallConsumeFree", smallConsumeFree);
                } else if ("3".equals(status)) {
                    paymentMode = "0";
                }
                String time = CommonUtils.formatFullTimestamp();

                Map<String, String> map = new HashMap<>();
                map.put("ci", track2);
                map.put("pin", pinBlock);
                map.put("tid", terminalId);
                map.put("IcCardField55", icData);
                map.put("mac", tradeMac);
                map.put("radom", randomNum);
                map.put("time", time);
                map.put("psamid", psamId);
                map.put("paymentMode", paymentMode);
                FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "paymentMode", paymentMode);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = map;
                handler.sendMessage(msg);

                break;
            case 5:
                Message msg1 = new Message();
                msg1.what = 3;
                msg1.obj = "等待刷卡超时";
                handler.sendMessage(msg1);
                break;
            case 6:
                Message msg2 = new Message();
                msg2.what = 3;
                msg2.obj = "读取卡片失败";
                handler.sendMessage(msg2);
                break;
            default:
                break;
        }

    }

    /**
     * Parses hex text into keyBytes1 after doubling it, two digits per byte. "0A1B" becomes
     * "0A1B0A1B", which gives the bytes 0x0A, 0x1B, 0x0A and 0x1B. The array is fixed at 24 bytes,
     * so the input must be exactly 24 hex digits. Fewer leaves null slots that Integer.parseInt
     * rejects, more overruns the array, and an odd count makes substring(0, 2) throw on the last
     * digit.
     */
    public void hexToKeyBytes1(String s) {
        s = s + s;
        keyBytes1 = new byte[24];
        String item = "";
        String[] s2 = new String[24];
        List<String> sList = new ArrayList<>();
        for (int i = 0; i < s.length(); i = i + 2) {
            item = s.substring(i);
            String begin = item.substring(0, 2);
            sList.add(begin);

        }
        s2 = (String[]) sList.toArray(s2);
        for (int i = 0; i < s2.length; i++) {
            // Values above 7F wrap when cast, so "FF" parses to 255 and is stored as the byte -1.
            int asd = Integer.parseInt(s2[i], 16);
            keyBytes1[i] = (byte) asd;
        }
    }

    /**
     * Parses the same way without doubling. The array is half the text length, so any even-length
     * hex string fits; 32 digits give 16 bytes. An odd length throws on the last pair.
     */
    public void hexToKeyBytes2(String s) {
        keyBytes2 = new byte[s.length() / 2];
        String item = "";
        String[] s2 = new String[s.length() / 2];
        List<String> sList = new ArrayList<>();
        for (int i = 0; i < s.length(); i = i + 2) {
            item = s.substring(i);
            String begin = item.substring(0, 2);
            sList.add(begin);

        }
        s2 = (String[]) sList.toArray(s2);
        for (int i = 0; i < s2.length; i++) {
            int asd = Integer.parseInt(s2[i], 16);
            keyBytes2[i] = (byte) asd;
        }
    }

    /**
     * Fills desKey from the saved "enshrinedtck" text in the same way, replacing the 16-byte array
     * that initSwipeKey allocated. An empty string gives a zero-length key.
     */
    public void hexToDesKey(String s) {
        desKey = new byte[s.length() / 2];
        String item = "";
        String[] s2 = new String[s.length() / 2];
        List<String> sList = new ArrayList<>();
        for (int i = 0; i < s.length(); i = i + 2) {
            item = s.substring(i);
            String begin = item.substring(0, 2);
            sList.add(begin);

        }
        s2 = (String[]) sList.toArray(s2);
        for (int i = 0; i < s2.length; i++) {
            int asd = Integer.parseInt(s2[i], 16);
            desKey[i] = (byte) asd;
        }
    }

    /**
     * Asks the presenter whether this merchant may trade the padded amount on terminalId. The
     * reply comes to onDepositTradeChecked. Worker threads and SDK callbacks call this once
     * terminalId is set, and merchantNo is reread from preferences each time.
     */
    public void sendTradeRequest() {
        Logger2.logDebug("money confirmswipe==" + amount);
        String money_ = CommonUtils.padAmount(amount.replace(",", ""));
        merchantNo = FlutterPrefs.loadFlutterString("merchantNo",ConfirmSwipeActivity.this);
        presenter.checkDepositTrade(merchantNo, money_, terminalId);
    }

    /**
     * Installs key material from an updateKey reply with code "00". value is the "tck" kept for
     * initSwipeKey, and content is the hex envelope, converted to bytes for the readers. Types 0,
     * empty, 2, 3, 4, 6, 9 and 10 continue through initSwipeKey("0"). Type 5 goes straight to
     * message 7, and type 8 goes through onSetDigitalEnPram. Every other type continues through a
     * working-key download and message 17.
     */
    public void handleSecurityCommand(String deviceType, UpdateKeyResponse response) throws JSONException {
        Logger2.logInfo("doSecurityCommandMethod====================");
        String tck = response.getValue();
        String env = response.getcontent();
        Logger2.logInfo("    env ===========================" + env);
        byte[] bArray = CommonUtils.hexToBytes(env);
        if ("0".equals(deviceType) | "".equals(deviceType) | "2".equals(deviceType) | "3".equals(deviceType) | "4".equals(deviceType) | "6".equals(deviceType) | "9".equals(deviceType) | "10".equals(deviceType)) {
            FlutterPrefs.saveFlutterString(this, "tck", tck);
            // retCode stays 0 for types 0 and empty, which load nothing into a reader, so they
            // continue as if the load had succeeded.
            int retCode = 0;
            if ("2".equals(deviceType) | "3".equals(deviceType)) {
                retCode = posManage.doSecurityCommand(bArray);
            }
            if ("9".equals(deviceType)) {
                retCode = pos2Swiper.doSecurityCommand(bArray);
            }
            if ("10".equals(deviceType)) {
                retCode = com.mf.mpos.Controller.loadDigitalEnvelope(bArray);
            }
            if ("4".equals(deviceType) | "6".equals(deviceType)) {
                retCode = mposManager.doSecurityCommand(bArray);
            }
            Logger2.logInfo("doSecurityCommandStatus=" + retCode);
            // A non-zero code raises defaultFlag to "1" and clears the confirmed merchant and
            // terminal id, so the next prepareTrade requests the full download again. The screen
            // then closes through message 3.
            if (retCode != 0) {
                ApiUrls.defaultFlag = "1";
                FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this,  "confirmMerchantNo", "");
                FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this,  "terminalId", "");
                Message msg = new Message();
                msg.what = 3;
                msg.obj = "连接失败,请重新连接！";
                handler.sendMessage(msg);
            } else {
                // With defaultFlag at "0", the next updateKey request sends "0" unless
                // prepareTrade finds a changed terminal or merchant. The envelope is saved as
                // "env" before the key derivation.
                ApiUrls.defaultFlag = "0";
                Logger2.logInfo("doSecurityCommandStatus=" + retCode);
                FlutterPrefs.saveFlutterString(this,  "env", env);
                initSwipeKey("0");
            }
        } else if ("5".equals(deviceType)) {
            FlutterPrefs.saveFlutterString(this,  "tck", tck);
            // importDEnvelope returns whether the reader accepted the envelope. Type 5 needs no
            // derived DES key, so success goes straight to message 7.
            if (dcSwiper.importDEnvelope(env)) {
                ApiUrls.defaultFlag = "0";
                Message msg = new Message();
                msg.what = 7;
                handler.sendMessage(msg);
            } else {
                ApiUrls.defaultFlag = "1";
                Message msg = new Message();
                msg.what = 3;
                msg.obj = "数字信封写入失败！";
                handler.sendMessage(msg);
            }
        } else if ("8".equals(deviceType)) {
            FlutterPrefs.saveFlutterString(this,  "tck", tck);
            // This only starts the write. onSetDigitalEnPram reports completion and starts the
            // trade.
            bluetoothCommander.setDigitalEnData(env);
        } else {
            // Remaining types, device 1 among them, pass the envelope to
            // MisDataCenter.downloadWorkingKey. On success the envelope is saved for reuse by the
            // "22" branch of onKeyUpdated, and message 17 leads to cardConsume. The start and end
            // times are only logged.
            long startTime=System.currentTimeMillis();
            workingKeyResult = MisDataCenter.downloadWorkingKey(bArray, ConfirmSwipeActivity.this);
            if (workingKeyResult == null) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = "更新密钥失败";
                handler.sendMessage(msg);
                return;
            }
            if (!workingKeyResult.bSuccess) {
                FlutterPrefs.saveFlutterString(this,  "confirmMerchantNo", "");
                FlutterPrefs.saveFlutterString(this,  "terminalId", "");
                Message msg = new Message();
                msg.what = 3;
                msg.obj = "刷卡失败，请重新刷卡";
                handler.sendMessage(msg);
            } else {
                long endTime=System.currentTimeMillis();
                Logger2.logDebug("PAX setWorkingKeyTimeTotal==" + (endTime-startTime));
                FlutterPrefs.saveFlutterString(this,  "paxenv", env);
                Message msg = new Message();
                msg.what = 17;
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * Device 1 card read. Trade type "8" sends "000000000000" and sets amount to "0". Other types
     * strip commas and pad, and a null amount becomes "0" with the all-zero default. The MAC key
     * comes from NonVolatile. Success sends the card map as message 0. Failure sends the SDK
     * message as message 3 and finishes.
     */
    public void cardConsume(MisDataResult inservice) {
        String money_ = "000000000000";
        if ("8".equals(tradeType)) {
            amount = "0";
        } else {
            if (amount != null) {
                money_ = CommonUtils.padAmount(amount.replace(",", ""));
            } else {
                amount = "0";
            }
        }
        long startTime=System.currentTimeMillis();
        NonVolatile nonVolatile = NonVolatile.getInstance(ConfirmSwipeActivity.this);
        nonVolatile.load();
        String orderNum = "1234";
        String orderTime = "123456789012345";
        String macStr = nonVolatile.macKey;
        // timeoutSeconds × 1000 gives 60 × 1000 = 60000 ms, which is the card wait set on
        // MisDataCenter before cardConsume.
        MisDataCenter.setTimeOut(timeoutSeconds * 1000);
        Logger2.logDebug("MisDataCenter.getTimeOut()==" + MisDataCenter.getTimeOut());
        CardConsumeInfo cardConsumeInfo = MisDataCenter.cardConsume(macStr, orderNum, orderTime, money_, inservice);
        if (cancelled) return;

        if (inservice.bSuccess) {
            long endTime=System.currentTimeMillis();
            Logger2.logDebug("PAX getCardConsumeTotalTime==" + (endTime-startTime));
            Map<String, String> map = new HashMap<>();
            // A success without card info returns without sending any message, so the countdown is
            // left to close the screen.
            if (cardConsumeInfo == null) {
                return;
            }
            try {
                String ci = cardConsumeInfo.getCardEn();
                String pin = cardConsumeInfo.getPinEn();
                String mac = cardConsumeInfo.getSDKMac();
                String terminalId = MisDataCenter.getSN(inservice);
                String time = CommonUtils.formatFullTimestamp();
                String data1 = cardConsumeInfo.getSwipeData1();
                String data2 = cardConsumeInfo.getIcData();
                String data55 = cardConsumeInfo.getSwipeData1();
                map.put("ci", ci);
                // An all-zero PIN from the SDK is replaced by blankPin, so submitTradeParams sees
                // it as "no PIN", which gives inMode "10B" when a track is present.
                if (zeroPin.equals(pin)) {
                    map.put("pin", blankPin);
                } else {
                    map.put("pin", pin);
                }
                map.put("mac", mac);
                map.put("tid", terminalId);
                map.put("bankid", "");
                map.put("psamid", "");
                map.put("radom", randomNum);
                map.put("time", time);
                map.put("ci1", data1);
                map.put("IcCardField55", data2);
                map.put("PBOCTradeNo55", data55);
                // paymentMode is "1" when there is no IC data and "2" when there is.
                paymentMode = TextUtils.isEmpty(data2) ? "1" : "2";
                map.put("paymentMode", paymentMode);
                FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "paymentMode", paymentMode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message msg = new Message();
            msg.what = 0;
            msg.obj = map;
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = inservice.strMsg;
            handler.sendMessage(msg);
            finish();
        }

    }

    /**
     * Receives device 5 events from DCSwiper. The sequence is onDeviceConnected, then
     * onReturnDeviceInfo, which sets the terminal id and calls sendTradeRequest. After startTrade,
     * the card arrives in onReturnCardInfo, followed by onReturnPinBlock when a PIN is required. A
     * failed connection opens ResearchBlueToothActivity, the cancel key closes the screen, and a
     * timeout ends in message 3.
     */
    public class SwiperListener implements DCSwiperControllerListener {
        @Override
        public void onDetectedCard() {
        }

        @Override
        public void onDeviceConnected() {
            dcSwiper.getDeviceInfo();
        }

        @Override
        public void onDeviceConnectedFailed() {

            Intent intent = new Intent();
            intent.setClass(ConfirmSwipeActivity.this, ResearchBlueToothActivity.class);
            intent.putExtra("money", amount);
            intent.putExtra("tradetype", tradeType);
            intent.putExtra("entryBean", entry);
            intent.putExtra("orderid", orderId);
            startActivity(intent);
            finish();

        }

        @Override
        public void onDeviceDisconnected() {

        }

        @Override
        public void onDeviceListRefresh(java.util.List<DcBleDevice> deviceList) {
        }

        @Override
        public void onDeviceScanStopped() {

        }

        @Override
        public void onDeviceScanning() {
        }

        @Override
        public void onError(int errorCode) {

        }

        @Override
        public void onNeedInsertICCard() {

        }

        @Override
        public void onPressCancleKey() {
            ConfirmSwipeActivity.this.finish();
        }

        /**
         * ICCARDFLAG "1" carries the card number, track 2 and IC data directly, and an empty IC
         * value is replaced with the same 24-F string as blankPin. Flags "2" and "3" carry
         * tag-keyed data, from which "55" becomes icData and "57" becomes track2. The flag is then
         * mapped to paymentMode: "3" becomes "0", while "1" and "2" stay as they are.
         */
        @Override
        public void onReturnCardInfo(Map<String, String> cardInfo) {
            Logger2.logDebug("ConfirmSwipeActivity", "onReturnCardInfo....");
            // The TreeMap sorts the keys for the logging loop; the "55" and "57" lookups give the
            // same values as on cardInfo.
            Map<String, String> data55 = new TreeMap<String, String>();
            cardType = cardInfo.get("ICCARDFLAG");
            if ("1".equals(cardType)) {
                cardNumber = cardInfo.get("CARDNUMBER");
                track2 = cardInfo.get("TRACK2");
                icData = cardInfo.get("ICDATA");
                if (TextUtils.isEmpty(icData)) {
                    icData = "FFFFFFFFFFFFFFFFFFFFFFFF";
                }
            } else if ("2".equals(cardType) || "3".equals(cardType)) {
                data55.putAll(cardInfo);
                Set<String> keys = data55.keySet();
                for (String key : keys) {
                    System.out.println(key + "=============" + data55.get(key) + "\n");
                    data55.get(key);
                    if ("55".equals(key)) {
                        icData = data55.get(key);
                    } else if ("57".equals(key)) {
                        track2 = data55.get(key);
                    }
                }
            }

            if ("1".equals(cardType)) {
                cardType = "1";
            } else if ("2".equals(cardType)) {
                cardType = "2";
            } else if ("3".equals(cardType)) {
                cardType = "0";
            }
            if ("".equals(douExAmount)) {
                douExAmount = "0";
            }
            double douExAmountTemp = Double.parseDouble(douExAmount);
            if (TextUtils.isEmpty(amount)) {
                amount = FlutterPrefs.loadFlutterString("amountIsEmpty", ConfirmSwipeActivity.this);
            }
            double amountTemp = Double.parseDouble(amount);
            // A type "0" card at or below the limit skips PIN entry, so blankPin is used and the
            // map is sent at once. For example, amount 200 with limit 300 takes this branch, and
            // 400 goes to getPinBlock. Here & evaluates both sides and gives the same result as
            // &&.
            if ("0".equals(cardType) & amountTemp <= douExAmountTemp) {
                smallConsumeFree = "0";
                FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "isSmallConsumeFree", smallConsumeFree);
                pinBlock = blankPin;
                String time = CommonUtils.formatFullTimestamp();

                Map<String, String> map = new HashMap<>();
                map.put("mac", cardNumber);
                map.put("ci", track2);
                map.put("pin", pinBlock);
                map.put("tid", terminalId);
                map.put("IcCardField55", icData);
                // HashMap.put replaces the earlier "mac" entry, so the map carries "11" as mac and
                // the card number only under "bankId".
                map.put("mac", "11");
                map.put("bankId", cardNumber);
                map.put("radom", randomNum);
                map.put("time", time);
                map.put("psamid", psamId);
                map.put("paymentMode", cardType);
                FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "paymentMode", cardType);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = map;
                handler.sendMessage(msg);
            } else if ("1".equals(cardType) || "2".equals(cardType) || "0".equals(cardType) & amountTemp > douExAmountTemp) {
                dcSwiper.getPinBlock();
                FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "isSmallConsumeFree", "1");
            }
        }

        @Override
        public void onReturnDeviceInfo(Map<String, String> deviceInfo) {
            // TERMINALSN and PSAM become terminalId and psamId before the trade check starts.
            terminalId = deviceInfo.get("TERMINALSN");
            psamId = deviceInfo.get("PSAM");
            sendTradeRequest();
        }

        @Override
        public void onReturnPinBlock(String pinBlockStr) {
            pinBlock = pinBlockStr;
            // The reader computes the MAC over appMerchantOrderNo, which prepareTrade set before
            // the trade started. This second "mac" put replaces the card number put earlier.
            String mac = dcSwiper.calcMac(appMerchantOrderNo);
            String time = CommonUtils.formatFullTimestamp();
            Map<String, String> map = new HashMap<>();
            map.put("mac", cardNumber);
            map.put("ci", track2);
            map.put("pin", pinBlock);
            map.put("tid", terminalId);
            map.put("IcCardField55", icData);
            map.put("mac", mac);
            map.put("bankId", cardNumber);
            map.put("radom", randomNum);
            map.put("time", time);
            map.put("psamid", psamId);
            map.put("paymentMode", cardType);
            FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "paymentMode", cardType);
            Message msg = new Message();
            msg.what = 0;
            msg.obj = map;
            handler.sendMessage(msg);
        }

        /**
         * A swipe timeout closes the screen through message 3 with a timeout text.
         */
        @Override
        public void onTimeout() {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = "刷卡超时！";
            handler.sendMessage(msg);

        }

        @Override
        public void onWaitingForCardSwipe() {

        }

        @Override
        public void onWaitingForDevice() {

        }
    }

    /**
     * Releases what this screen opened. Open dialogs are dismissed so their windows do not leak,
     * and pending handler messages are removed so queued steps do not run on a finished activity.
     * It also disconnects the Controller, destroys posManage, closes a connected mposManager,
     * cancels the timers and unregisters the receiver if flagged. The static pos2Swiper is
     * destroyed at the next connectDevice instead.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payInfoDialog != null && payInfoDialog.isShowing()) {
            payInfoDialog.dismiss();
        }
        if (payStyleDialog != null && payStyleDialog.isShowing()) {
            payStyleDialog.dismiss();
        }
        handler.removeCallbacks(countdownRunnable);
        handler.removeCallbacksAndMessages(null);
        com.mf.mpos.Controller.disconnect();
        if (posManage != null) {
            posManage.Destroy();
        }
        if (mposManager != null && mposManager.isConnected()) {
            mposManager.Close();
        }
        cancelTimers();
        String isregister = FlutterPrefs.loadFlutterString("audioisregister", ConfirmSwipeActivity.this);
        if ("1".equals(isregister)) {
            ConfirmSwipeActivity.this.unregisterReceiver(audioReceiver);
            FlutterPrefs.saveFlutterString(ConfirmSwipeActivity.this, "audioisregister", "0");
        }


        // The SDK handle and its callback are dropped here. onBluetoothConected recreates the
        // commander if it still runs after this point.
        if (bluetoothCommander != null) {
            bluetoothCommander = null;
        }
        if (blueStateCallback != null) {
            blueStateCallback = null;
        }
    }

    /**
     * Cancels both timers and their tasks, checking each for null. A cancelled java.util.Timer
     * rejects new tasks with IllegalStateException, so after this the countdown and timeout cannot
     * be restarted on these Timer objects.
     */
    private void cancelTimers() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
         if (timeoutTask != null) {
            timeoutTask.cancel();
        }
    }
    /**
     * Returning true for the back key consumes it, so back does nothing on this screen and leaving
     * depends on the screen's own finish calls. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(KeyEvent.KEYCODE_BACK == keyCode){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
