/*
 * Drives a Bluetooth card reader through one swipe and hands the card data on to the cash-in
 * confirm step. initData creates the shared static reader manager, then setupViews reads the
 * amount from the intent and starts a worker thread that connects to the stored Bluetooth address.
 * On success the handler starts a read on another thread, and handleCommand stores the card fields
 * in PosData and the flutter store, after which confirm becomes clickable. Confirm runs the
 * deposit trade check, then the key download, then opens CashInConfirmActivity and finishes this
 * screen.
 */
package com.elrazo.qpos.presentation.screen.acquire.qpay;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cashregisters.cn.R;
import com.elrazo.qpos.data.response.CheckIsDepositTradeResponse;
import com.elrazo.qpos.data.response.DownloadKeyResponse;
import com.elrazo.qpos.data.response.EntryBean;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.utils.AmountFormatter;
import com.elrazo.qpos.presentation.utils.AppConfig;
import com.elrazo.qpos.presentation.utils.CardMasker;
import com.elrazo.qpos.presentation.utils.CommonUtils;
import com.elrazo.qpos.presentation.utils.ToastUtils;
import com.elrazo.qpos.presentation.utils.pos.ConfigFlags;
import com.elrazo.qpos.presentation.utils.pos.PosData;
import com.cylalix.tymposlib.api.HKMPOSManager;
import com.cylalix.tymposlib.hkinter.MPosManager;
import com.cylalix.tymposlib.hkinter.StatusListener;

import java.security.SecureRandom;
import java.util.Map;

/**
 * @function : 刷卡器界面
 */
public class TianYuSwingActivity extends BaseActivity implements View.OnClickListener, CommandBuilder.TradeView {

    // 业务接口
    TianYuSwingPresenter presenter;
    // pos 机管理
    private static MPosManager posManager;
    // 金额框
    private TextView accountText;
    // 刷卡信息显示框
    private TextView msgText;
    // 右上角重置按钮
    private TextView resetText;
    // 返回按钮
    private ImageView backImage;
    // 确定按钮
    private Button confirmButton;
    // 终端号
    private String terminalId = "";
    // 读卡进行中
    private volatile boolean reading = false;
    // 蓝牙通信地址
    private String bluetoothAddress = "" ;
    // 信号 icon
    private ImageView signalIcon;
    // 消息
    private final int connectedMsg = 4;
    // 卡号
    private String cardNum = "";
    // 二磁道加密
    private String encTrack2 = "";
    // 三磁道加密
    private String encTrack3 = "";
    // 卡有效期
    private String expiryDate = "";
    // 随机数
    private String randomNum = "";
    // 密码输入密文
    private String pinBlock = "";
    // 卡序号
    private String cardSeqNum = "";
    // 卡介质类型
    private String mediaType = "";
    // ic 卡信息
    private String icData = "";
    // 金额
    private String amount;
    // 交易类型
    private String tradeType;
    /**
     * Entry data from the intent: when tradetype is "2" it supplies the amount, and it is
     * forwarded unchanged to CashInConfirmActivity.
     */
    private EntryBean entryBean = null;
    /**
     * 零
     */
    private final String zeroFlag = "0";
    private final String oneFlag = "1";
    /**
     * zeroType and oneType are matched against isTrade in onDepositTrade, and zeroType also
     * against isDeposit there.
     */
    private final String zeroType = "0";
    private final String oneType = "1";

    @Override
    protected int getLayoutId() {
        return R.layout.swing_card_audio;
    }

    @Override
    protected CommandBuilder.TradePresenter createPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }

    @Override
    protected void initData() {
        // Order matters: the manager must exist before setupViews starts the connect thread that
        // uses posManager.
        initPosManager();
        //初始化界面
        setupViews();
    }

    /**
     * 初始化 POS 机管理类
     */
    private void initPosManager(){
        // 连接 pos 机器
        posManager = HKMPOSManager.getHkmposManager(getApplicationContext());
        // Every listener callback is empty, so status, data and plug events from the reader are
        // not acted on; the screen checks isConnected instead.
        posManager.setListener(TianYuSwingActivity.this, new StatusListener() {
            @Override
            public void onStatus(int arg0) {

            }

            @Override
            public void onSendData(String arg0) {

            }

            @Override
            public void onReceiveData(String arg0) {

            }

            @Override
            public void onPlug(boolean arg0) {

            }

            @Override
            public void onConnTimeConsuming(long arg0) {

            }

            @Override
            public void onCommTimeConsuming(long arg0) {

            }

            @Override
            public void LocalBTNameChanged(String arg0) {

            }

            @Override
            public void RemoteBTDevice(BluetoothDevice arg0) {

            }
        });
        posManager.setDebugMode(true);
    }



    /**
     * 初始化UI
     */
    private void setupViews() {

        // The reader address comes from the flutter store and goes unchecked into
        // SetBlueToothAddress on the connect thread.
        bluetoothAddress = dataManager.getFlutterValue("bluetoothaddress");
        //获取从前一页面跳到到本页面时的参数
        amount = getIntent().getExtras().getString("money");
        tradeType = getIntent().getExtras().getString("tradetype");
        entryBean = (EntryBean) getIntent().getSerializableExtra("entryBean");
        // For tradetype "2" with an entry bean present, the bean's trade amount replaces the money
        // extra, so a money value of "100.00" is ignored in that case.
        if (entryBean != null && "2".equals(tradeType)){
            amount = entryBean.getTradeAmount();
        }

        //金额
        accountText = (TextView)findViewById(R.id.cashin_account_text);
        // Shows the amount string as received plus the yuan suffix; no formatting is applied here.
        accountText.setText( amount +"元");

        msgText = (TextView) findViewById(R.id.cashin_show_msg_text);
        resetText = (TextView) findViewById(R.id.myreset);
        resetText.setOnClickListener(this);

        msgText.setText("设备初始化，请稍等...");

        // 返回按钮
        backImage = (ImageView) findViewById(R.id.title_backimage);
        backImage.setOnClickListener(this);

        signalIcon = (ImageView) findViewById(R.id.signal_icon);

        // 确定按钮
        confirmButton = (Button) findViewById(R.id.btn_comfirm);
        confirmButton.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so disabling has to come after it; only
        // showMessage re-enables the button, once a card number is shown.
        confirmButton.setClickable(false);

        // The connect work runs off the main thread; connectDevice then starts a second thread of
        // its own.
        new Thread(){
            @Override
            public void run() {
                super.run();
                initDevice();
            }
        }.start();

    }

    /**
     * 初始化pos机
     */
    private void initDevice(){
        showMessage("设备初始化，请稍等...");
        connectDevice();
    }

    /**
     * 连接设备
     */
    private void connectDevice(){
        showMessage("开始连接设备.....");
        try {
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    // There are three outcomes: Bluetooth off, address rejected, or connected.
                    // Only the last one reaches the handler.
                    if(posManager.isBTEnabled()){
                        Log.e("TianYuSwing", "开始连接设备macAddress==》" + bluetoothAddress);
                        if(posManager.SetBlueToothAddress(bluetoothAddress)){
                            // A nonzero result leaves terminalId empty, but the read still starts,
                            // and saveCardData later stores that empty terminal number in PosData.
                            int result =  posManager.doGetTerminalID();
                            if(result == 0){
                                terminalId = posManager.getTerminalIDTid();
                            }
                            // The handler processes this message on the main thread, where it
                            // checks isConnected again before opening the reader.
                            handler.sendEmptyMessage(connectedMsg) ;
                        }else{
                            showMessage("连接失败,请点击右上角【重置】尝试重新连接！");
                        }
                    }else{
                        showMessage("连接失败,请确认蓝牙是否打开！");
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            showMessage("连接失败,请确认刷卡器已经开机并配对！");
        }
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_backimage: { //返回
                onBackPressed();
            }
            break;
            case R.id.myreset: { //重置
                // Reset reruns only the connect step and reuses the manager and listener from
                // initPosManager. It is ignored while a card read is running.
                if (!reading) {
                    connectDevice();
                }
            }
            break;
            case R.id.btn_comfirm: {//确认按钮
                String merchantNo = dataManager.getFlutterValue("merchantNo");
                // Strips thousands separators and pads the amount with CommonUtils, so "1,200.00"
                // becomes "1200.00" before padding. The terminal number is the one saveCardData
                // put into PosData from this reader.
                String transAmt = amount.replace(",", "");
                transAmt = CommonUtils.padAmount(transAmt);
                String terminalNo = PosData.getInstance().getTermNo();
                presenter.checkDepositTrade(merchantNo, transAmt, terminalNo);
            }
            break;
        }
    }

    /**
     * 下载密钥
     */
    private void requestDownloadKey(){
        // Terminal number and type come from PosData, which saveCardData has filled by the time
        // confirm can be pressed (type "01").
        String termNo = PosData.getInstance().getTermNo();
        String termType = PosData.getInstance().getTermType();
        showProgress();
        presenter.downloadKey(termNo, termType);
    }


    @Override
    public void onDepositTrade(CheckIsDepositTradeResponse response) {
        hideProgress();
        // The mode is stored globally before any branch runs, so it is updated even when the
        // response leads nowhere.
        AppConfig.mode = response.getIsDeposit();
        if (zeroFlag.equals(response.getIsDeposit())){
            dataManager.setFlutterValue("qsFlagSettle", "0");
            dataManager.setFlutterValue("activateCertification", "receiptT0");
        }

        // An isTrade of "0" continues to the key download, and "1" with an isDeposit of "0" shows
        // the server content and leaves. Any other pair only hides the progress and stays on this
        // screen.
        String isTrade = response.getIsTrade();
        if (zeroType.equals(isTrade)){
            requestDownloadKey();
        }else if (oneType.equals(isTrade) && zeroType.equals(response.getIsDeposit())){
            ToastUtils.showLong(TianYuSwingActivity.this, response.getcontent());
            onBackPressed();
        }

    }

    @Override
    public void closePage() {
        // Called by the presenter when the deposit check fails.
        onBackPressed();
    }

    @Override
    public void onDownloadKey(DownloadKeyResponse response) {
        hideProgress();
        // The key is saved under Qpayzpinkey for the next screen. Amount, trade type and entry
        // bean are forwarded, and this activity finishes so Back does not return to the reader.
        String Zpinkey = response.getZpinkey();
        dataManager.setFlutterValue("Qpayzpinkey",Zpinkey);
        Intent intent = new Intent();
        intent.putExtra("amount",amount);
        intent.putExtra("tradetype",tradeType);
        intent.putExtra("entryBean",entryBean);
        intent.setClass(TianYuSwingActivity.this,CashInConfirmActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Reached from the back image, closePage, a refused deposit trade and the system back key.
        // It clears the shared flag and finishes without calling super.
        ConfigFlags.enabled = false;
        finish();
    }


    @Override
    protected void onDestroy() {
        // posManager is static and shared; it is closed only if still connected, since
        // saveCardData may already have closed it after a read.
        if (posManager != null && posManager.isConnected()) {
            posManager.Close();
            posManager.cancelBTDiscovery();
        }
        super.onDestroy();
    }

    /**
     * The handler is created along with the activity on the main thread, so sendEmptyMessage calls
     * from worker threads are processed there.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // If the link dropped between the connect and this message, a failure is shown instead
            // of starting a read.
            if (posManager.isConnected()) {
                ConfigFlags.enabled = false;
                switch (msg.what) {
                    case connectedMsg: {
                        dispatchCommand("开启读卡器");
                    }
                    break;
                    default:
                        break;
                }
            } else {
                Toast.makeText(TianYuSwingActivity.this, "连接失败，请重试,请确保蓝牙刷卡器可用！", Toast.LENGTH_LONG).show();
                msgText.setText("连接失败，请重试,请确保蓝牙刷卡器可用！");
            }
            return false;
        }
    });


    /**
     * 分发和处理指令
     *
     * @param code
     */
    private void dispatchCommand(final String code) {
        // The read runs off the main thread. reading stays set for the whole of handleCommand and
        // is cleared in finally, so Reset works again even if handleCommand throws.
        new Thread() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(code)) {
                    if (!posManager.isConnected()) {
                        showToastOnUi("终端未连接,请先连接终端..");
                    } else {
                        reading = true;
                        try {
                            handleCommand(code);
                        } finally {
                            reading = false;
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 根据不同的指令调起不同的处理方法
     *
     * @param code
     */
    void handleCommand(String code) {
        if (code.equals("开启读卡器")) {
            showMessage("已打开读卡器，请刷卡!");
            String amountCents = AmountFormatter.toCents(amount);
            // Each read gets a new 3-digit random; the order number is the merchant number, the
            // time and that random.
            String random = String.valueOf(100 + new SecureRandom().nextInt(900));
            String orderNo = dataManager.getFlutterValue("merchantNo") + CommonUtils.formatShortTimestamp() + random;
            // The same random string is sent to doTrade and ends the order number; nextInt giving
            // 0 yields "100", and 899 yields "999".
            int returnValue = posManager.doTrade(amountCents, 1, random, orderNo, 60);
            if (returnValue == 0) {
                //获取卡信息
                Map map = posManager.getCardInfo();
                cardNum = (String) map.get("cardNum");
                expiryDate = (String) map.get("expiryDate");
                randomNum = (String) map.get("randomNum");
                icData = (String) map.get("icData");
                dataManager.setFlutterValue("QSradom", randomNum);
                dataManager.setFlutterValue("QSIcCardField55", icData); // 获取 IC 卡数据
                String serviceCode = (String) map.get("serviceCode");
                if (serviceCode != null) {
                    // A service code starting with 2 or 6, for example "201", rejects this swipe
                    // and resends connectedMsg, so the reader opens again for a new read.
                    if (serviceCode.startsWith("2") |( serviceCode.startsWith("6"))){
                        showToastOnUi("请使用IC卡进行交易");
                        handler.sendEmptyMessage(connectedMsg) ;
                        return;
                    }

                }
                // Any icData other than the all-F string counts as an IC read, with media 02, the
                // card sequence number kept, no third track and paymentMode 2. Otherwise it is a
                // stripe read with media 01, both tracks, and an empty icData and sequence number.
                if (!icData.equals("FFFFFFFFFFFFFFFFFFFFFFFF")) { // 从 IC 卡取卡信息
                    mediaType = "02";//IC卡
                    cardSeqNum = (String) map.get("cardSeqNum");
                    encTrack2 = (String) map.get("encTrack2");
                    encTrack3 = "";
                    dataManager.setFlutterValue("paymentMode", "2"); // 设置支付方式
                } else {
                    //从磁条卡获取卡信息
                    mediaType = "01";//磁条卡
                    encTrack2 = (String) map.get("encTrack2");
                    encTrack3 = (String) map.get("encTrack3");
                    icData = "";
                    cardSeqNum = "";
                    dataManager.setFlutterValue("paymentMode", "1"); // 设置支付方式
                }
                saveCardData();
            } else if(returnValue == -41 | returnValue == 41){
                showMessage( "刷卡操作失败,指令交互超时");
            } else if(returnValue == -44 | returnValue == 44){
                showMessage( "刷卡操作失败,卡号未获取成功");
            } else {
                showMessage("刷卡操作失败," + "请点击右上角【重置】按钮");
            }
        }
    }

    /**
     * 保存卡信息
     */
    private void saveCardData(){
        // The reader is closed before saving, so a new swipe afterwards needs Reset to reconnect.
        if (posManager.isConnected()) {
            posManager.Close();
            posManager.cancelBTDiscovery();
        }

        PosData.getInstance().setPayAmt(amount);// 设置金额
        PosData.getInstance().setCardNo(cardNum);// 设置卡号
        PosData.getInstance().setPayType("02");// 设置支付方式
        PosData.getInstance().setTermNo(terminalId);// 设置终端号
        PosData.getInstance().setTermType("01"); // 设置终端类型
        // Tracks are stored as track2|track3; for an IC read track3 is empty, so track2 "T2"
        // becomes "T2|".
        PosData.getInstance().setTrack(encTrack2+ "|" + encTrack3);// 设置二三磁道加密
        PosData.getInstance().setRandom(randomNum);// 设置随机数
        PosData.getInstance().setMediaType(mediaType); // 设置卡类
        PosData.getInstance().setPeriod(expiryDate);// 设置卡有效期
        PosData.getInstance().setCrdnum(cardSeqNum);// 设置卡序列号
        PosData.getInstance().setIcdata(icData);// IC55域
        PosData.getInstance().setPinblk(pinBlock);//PIN BLOCK 获取不到
        PosData.getInstance().setPosType(PosData.PosType.NORMAL);

        // The same track string and the card sequence number are also kept in the flutter store
        // for the next screen.
        dataManager.setFlutterValue("ci", encTrack2 + "|" + encTrack3);
        dataManager.setFlutterValue("cardSerialNumber", cardSeqNum);
        // showMessage matches this card number label to hide the icon and enable confirm; the
        // number itself is masked by CardMasker.
        showMessage("银行卡号：" + CardMasker.maskCardNo(cardNum));

    }

    /**
     * 显示信息UI刷新的方法
     *
     * @param message
     */
    public void showMessage(final String message) {
        // Can be called from any thread, because the update is posted to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                msgText.setText(message);
                signalIcon.setVisibility(View.VISIBLE);
                // The icon state follows the message text itself. The open-reader text shows
                // connected, and text containing the card number label hides the icon and enables
                // confirm. Any other text shows disconnected.
                if (message.equalsIgnoreCase("已打开读卡器，请刷卡!")) {
                    signalIcon.setImageDrawable(getResources().getDrawable(R.mipmap.connected_icon));
                } else if (message.contains("银行卡号：")) {
                    signalIcon.setVisibility(View.INVISIBLE);
                    confirmButton.setClickable(true);
                } else {
                    signalIcon.setImageDrawable(getResources().getDrawable(R.mipmap.disconnected_icon));
                }
            }
        });
    }

    /**
     * 在主线程弹出提示
     * @param param 提示内容
     */
    private void showToastOnUi(final String param) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TianYuSwingActivity.this, param, Toast.LENGTH_LONG).show();
            }
        });
    }


}
