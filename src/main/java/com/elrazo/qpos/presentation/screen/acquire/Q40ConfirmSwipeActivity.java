/*
 * Runs one card transaction on a Bluetooth card reader. It connects to the reader, reads the
 * terminal and PSAM ids, and asks the server whether the merchant may trade. It then gets key
 * material and has the reader read a card, and passes the card data to a signature or status
 * screen. Control is a chain of callbacks: initViews, connectDevice, fetchTerminalInfo,
 * checkDeposit, onDepositTradeChecked, requestUpdateKey, onKeyUpdated, startTrading, the handler's
 * message 0, onPayInstallmentResult, submitTrade. Background work reaches the UI only through
 * numbered handler messages. Results go forward through shared preferences and static fields of
 * ApiUrls and AppConfig, not intent extras.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.topwise.haikemposusdk.TopMposUsdk;
import com.android.topwise.haikemposusdk.bluetooth.OpenDeviceListener;
import com.android.topwise.haikemposusdk.emv.CardType;
import com.android.topwise.haikemposusdk.haikeinfo.GetUserDataListener;
import com.android.topwise.haikemposusdk.haikeinfo.HKMposDeviceInfo;
import com.android.topwise.haikemposusdk.haikeinfo.StartTradingListener;
import com.android.topwise.haikemposusdk.haikeinfo.StartTradingParam;
import com.android.topwise.haikemposusdk.haikeinfo.StartTradingResultData;
import com.bumptech.glide.Glide;
import com.cashregisters.cn.R;
import com.cashregisters.cn.network.ApiUrls;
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
import com.elrazo.qpos.presentation.utils.FlutterPrefs;
import com.elrazo.qpos.presentation.utils.Logger2;
import com.elrazo.qpos.presentation.utils.Md5Util;
import com.elrazo.qpos.presentation.utils.PaymentUtils;
import com.elrazo.qpos.presentation.utils.ToastUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Q40ConfirmSwipeActivity extends BaseActivity implements TradeCheckContract.View2 {

    /**
     * Receives the server calls for the deposit check, key update and installment query; it is
     * filled by inject() and returned by getPresenterInstance.
     */
    ConfirmSwipePresenter presenter;
    /**
     * Amount as a display string that may contain commas; set in initTradeParams, and startTrading
     * strips its commas in place, so later formatting sees plain digits.
     */
    private String money = null;
    /**
     * Loaded from preferences in checkDeposit, then replaced with dataManager's merchant number in
     * requestUpdateKey.
     */
    private String merchantNo;

    /**
     * Created by scheduleRunnable; each run lowers refreshCount and posts message 12, which
     * reaches the handler's default branch.
     */
    private TimerTask tickTask;
    private String terminalType = "";

    /**
     * Original order passed in by the intent; for trade type "2" it supplies the amount and the
     * order numbers of the trade being cancelled.
     */
    private EntryBean entryBean = null;
    /**
     * Three-digit value from requestUpdateKey, used in the order number, the key request, the
     * reader's trade parameters and Dps3.
     */
    private String randomNum = "";

    /**
     * Built as merchant number + short timestamp + randomNum in requestUpdateKey; for
     * cancellations startTrading swaps in entryBean's merchant order number.
     */
    private String appMerchantOrderNo = null;
    /**
     * "2" marks a cancellation (thc 2, cancel URL), "4" takes the repayment route in submitTrade,
     * and "4096" only changes where the amount comes from.
     */
    private String tradeType = "";
    private String bluetoothAddress;
    String trackData = "";
    String icCardData = "";
    private String macData;

    /**
     * Filled by parseHexToBytes on the "22" key path.
     */
    private byte[] tckBytes = null;
    /**
     * Card data from the last successful read; set by handler message 0 and reused when the
     * payment dialogs call submitTrade later.
     */
    private Map<String, String> cardDataMap;
    private TopMposUsdk mposDevice;
    /**
     * Null until fetchTerminalInfo succeeds; requestUpdateKey calls equals on it, so it must run
     * after that callback.
     */
    private String terminalId = null;

    private String psamId = "";

    /**
     * Both dialogs are kept as fields so onDestroy and the installment confirm can dismiss them.
     */
    private PayStyleDialog payStyleDialog = null;
    InstallmentSelectDialog installmentDialog = null;

    /**
     * Runs on the worker thread that onKeyUpdated starts for code "00", so the reader call stays
     * off the UI thread. A return of 0 from writeDigitalEnvelope counts as success: defaultFlag
     * becomes "0" for the next key request, the envelope is saved and the card read starts. Any
     * other value clears the saved merchant and terminal values. The error goes through the
     * handler because toasts and finish must run on the main thread.
     */
    public void handleUpdateKeyResponse(UpdateKeyResponse response) {
        String tckValue = response.getValue();
        String envelope = response.getcontent();
        FlutterPrefs.saveFlutterString(this, "tck", tckValue);
        long event = mposDevice.writeDigitalEnvelope(envelope);
        if (event == 0) {
            Logger2.logDebug("4.0数字信封写入成功");
            ApiUrls.defaultFlag = "0";
            FlutterPrefs.saveFlutterString(this, "env", envelope);
            Logger2.logDebug("4.0开始交易");
            startTrading();
        } else {
            Logger2.logDebug("4.0数字信封写入失败");
            FlutterPrefs.saveFlutterString(this, "confirmMerchantNo", "");
            FlutterPrefs.saveFlutterString(this, "terminalId", "");
            Message message = new Message();
            message.what = 3;
            message.obj = "刷卡失败，请重新刷卡";
            handler.sendMessage(message);
        }
    }

    /**
     * Picked in submitTrade from the certification type, or the cancel URL for type "2"; it keeps
     * its earlier value when no branch sets it.
     */
    private String tradeUrl;
    private final String oneValue = "1";
    private final String zeroValue = "0";

    private final String zeroValueA = "0";
    private final String oneValueA = "1";
    /**
     * Compared with the reader's pin field in submitTrade to choose inMode.
     */
    private final String defaultPin = "FFFFFFFFFFFFFFFFFFFFFFFF";
    /**
     * Created on the main thread during construction, so every message here runs on the UI thread.
     * Codes: 0 card read, 3 error toast and close, 6 countdown tick, 5 stop the tick timer, 11
     * toast, forget the reader address and close, 2 connection failure; anything else toasts
     * msg.obj as a string.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Stops the countdown as soon as a card is read, so the timeout cannot close
                    // the screen while the server answers.
                    cancelTimers();
                    // The map built in runTrading; it is kept in the field because the dialog
                    // callbacks need it later.
                    cardDataMap = (Map<String, String>) msg.obj;
                    HashMap<String, String> params = new HashMap<>();
                    params.put( "mercNum", merchantNo);
                    params.put("cardTrack", cardDataMap.get("ci"));
                    // Settlement choice as stored by the earlier screen ("T1trade", "D1trade", and
                    // so on), sent as-is.
                    params.put("settleWay", FlutterPrefs.loadFlutterString("isNoT0",
                            Q40ConfirmSwipeActivity.this));
                    params.put("terminalNo", cardDataMap.get("tid"));
                    params.put("Dps3",CommonUtils.stringToHexCodes( cardDataMap.get("radom")));
                    params.put("IcCardField55",cardDataMap.get("IcCardField55") );
                    // The answer arrives in onPayInstallmentResult, which either asks about
                    // installments or submits at once.
                    presenter.requestInstallment(params);
                    break;
                case 3:
                    String errorStr = (String) msg.obj;
                    showToast(errorStr);
                    finish();
                    break;
                case 6://设置剩余时间
                    // progressCount rises by one per tick and drives the ring; remainingSeconds
                    // has already been lowered by the timer task.
                    Logger2.logDebug("roundInt----->" + progressCount + "recLen----->" + remainingSeconds);
                    progressCount++;

                    String timedCount = String.valueOf(remainingSeconds);
                    numberText.setVisibility(View.VISIBLE);
                    numberText.setText(timedCount);
                    roundProgress.setMainProgress(progressCount);
                    // remainingSeconds starts at 61, so ticks show 60, 59 … 0 and the screen
                    // closes on the tick that reaches -1, about 62 seconds after the start.
                    if (remainingSeconds == -1) {
                        handler.removeCallbacks(countdownRunnable);
                        // The audio receiver is unregistered only when the flag says it was
                        // registered, because unregistering an unregistered receiver throws
                        // IllegalArgumentException.
                        if (oneValue.equals(FlutterPrefs.loadFlutterString("audioisregister",
                                Q40ConfirmSwipeActivity.this))) {
                            unregisterReceiver(audioReceiver);
                            FlutterPrefs.saveFlutterString(Q40ConfirmSwipeActivity.this,
                                    "audioisregister", "0");
                        }
                        finish();
                    }
                    break;
                case 5:
                    // Sent by audioReceiver when it sees state 1; it stops the tick timer so no
                    // more message 12 is posted.
                    handler.removeCallbacks(scheduleRunnable);
                    if (tickTimer != null) {
                        tickTimer.cancel();
                    }
                    break;
                case 11:
                    String msgStr = (String) msg.obj;
                    showToast(msgStr);
                    // Forgets the saved reader address, so the next attempt does not reuse it.
                    FlutterPrefs.saveFlutterString(Q40ConfirmSwipeActivity.this, "bluetoothaddress", "");
                    finish();
                    break;
                case 2:
                    // Same receiver guard as the timeout branch; the screen stays open after the
                    // toast.
                    if ("1".equals(FlutterPrefs.loadFlutterString("audioisregister",
                            Q40ConfirmSwipeActivity.this))) {
                        unregisterReceiver(audioReceiver);
                        FlutterPrefs.saveFlutterString(Q40ConfirmSwipeActivity.this,
                                "audioisregister", "0");
                    }
                    showToast("连接失败,请重新连接！");
                    break;
                default:
                    String otherMsg = (String) msg.obj;
                    showToast(otherMsg);
                    break;

            }
        }
    };

    /**
     * Installment choice sent with the trade: "Y" with period and fee code from the installment
     * dialog, or "N" for full payment.
     */
    private String isPayStage = "";
    private String payStages = "";
    private String payFeeType = "";
    /**
     * The confirm callback stores the chosen period and fee type before submitTrade, because
     * submitTrade reads these fields. It dismisses both dialogs only after submitTrade has started
     * the next screen.
     */
    private void showPayInfoDialog(Map<String, String> cardDataMap, String money, PayInstalReponse payInstalmentInfo) {
        installmentDialog = new InstallmentSelectDialog(this, money, payInstalmentInfo);
        installmentDialog.setOnPayInfoClickListener(new InstallmentSelectDialog.PayInfoListener() {
            @Override
            public void onConfirm( String period,String feeTypeCode) {
                isPayStage = "Y";
                payStages = period;
                payFeeType = feeTypeCode;
                submitTrade(cardDataMap);
                if (payStyleDialog!=null && payStyleDialog.isShowing()){
                    payStyleDialog.dismiss();
                }
                installmentDialog.dismiss();
            }
        });
        installmentDialog.show();
    }
    /**
     * Builds the trade request from the card data and the saved location and settlement values. It
     * parks the request in static fields and opens the next screen instead of sending it here.
     * inMode: track and PIN gives 10A, track without PIN 10B, PIN without track 10C, neither 10D.
     * A null track counts as present, because only the empty string matches.
     */
    private void submitTrade(Map<String, String> cardDataMap){
        String cardTrack = cardDataMap.get("ci");
        String mac = cardDataMap.get("mac");
        String pin = cardDataMap.get("pin");
        String tid = cardDataMap.get("tid");
        String time = cardDataMap.get("time");
        String radom = cardDataMap.get("radom");
        String IcCardField55 = cardDataMap.get("IcCardField55");
        String paymentMode = cardDataMap.get("paymentMode");
        String inMode ;
        String Dps3 = CommonUtils.stringToHexCodes(radom);

        if(!"".equals(cardTrack) & !defaultPin.equals(pin)){
            inMode = "10A";
        }else if(!"".equals(cardTrack) & defaultPin.equals(pin)){
            inMode = "10B";
        }else if("".equals(cardTrack) & !defaultPin.equals(pin)){
            inMode = "10C";
        }else{
            inMode = "10D";
        }
        // Kept in dataManager under "inModeQs" as well as being sent in the request.
        dataManager.put("inModeQs",inMode);

        FlutterPrefs.saveFlutterString(this,"paymentModeQs",paymentMode);

        String longitude = FlutterPrefs.loadFlutterString("longitude", this);
        String latitude = FlutterPrefs.loadFlutterString("latitude", this);
        String province = FlutterPrefs.loadFlutterString("province", this);
        String city = FlutterPrefs.loadFlutterString("city", this);
        String county = FlutterPrefs.loadFlutterString("district", this);
        String detailaddress = FlutterPrefs.loadFlutterString("detailaddress", this);
        String operatornum = FlutterPrefs.loadFlutterString("operatornum", this);

        // Maps the stored settlement code to the request value. "0" gives "true", "3" gives "3",
        // and any other or empty value gives "false". For example, "1" saved for T1trade ends up
        // as "false".
        String isT0 = FlutterPrefs.loadFlutterString("isT0", this);
        String isNoT0;
        if(!TextUtils.isEmpty(isT0)){
            if("0".equals(isT0)){
                isNoT0 = "true";
            }else if("3".equals(isT0)){
                isNoT0 = "3";
            }else{
                isNoT0 = "false";
            }
        }else{
            isNoT0 = "false";
        }

        Logger2.logDebug("money confirmswipe=="+money);
        // Commas are removed before padding, so "1,000.00" is passed as "1000.00".
        String money_ = CommonUtils.padAmount(money.replace(",", ""));
        Logger2.logDebug("money_=="+money_);

        // Saved under certificat* keys together with Field 55 for screens that come later.
        FlutterPrefs.saveFlutterString(this, "certificatid", tid);
        FlutterPrefs.saveFlutterString(this, "certificatmoney", money_);
        FlutterPrefs.saveFlutterString(this, "certificatci", cardTrack);
        FlutterPrefs.saveFlutterString(this, "certificatdps3", Dps3);
        FlutterPrefs.saveFlutterString(this, "icCardField55", IcCardField55);

        // Type "4" sends the repayment fields (isOpenTHB, repaymentAmount, billId) under
        // openTHBandRepayUrl; all other types use the branch below.
        if ("4".equals(tradeType)) {
            FlutterPrefs.saveFlutterString(this, "tradingorrevocation", "trading");
            LinkedHashMap<String, String> params1 = new LinkedHashMap<>();
            String repaymentAmount = CommonUtils.padAmount(FlutterPrefs.loadFlutterString("repaymentAmount", this));
            String isOpenTHB = FlutterPrefs.loadFlutterString("isOpenTHB", this);
            String billId = FlutterPrefs.loadFlutterString("billId", this);
            params1.put("appMerchantOrderNo", appMerchantOrderNo);
            params1.put("tradeAmount", money_);
            params1.put("province", province);
            params1.put("city", city);
            params1.put("district", county);
            params1.put("longitude", longitude);
            params1.put("latitude", latitude);
            params1.put("address", detailaddress);
            params1.put("version", CommonUtils.getVersionName(this));
            params1.put("platform", "android");
            params1.put("merchantNm", merchantNo);
            params1.put("isT0Settle", isNoT0);
            params1.put("systemVersion", Build.VERSION.RELEASE);
            params1.put("tradeTime", time);
            params1.put("tradeSourceFrom", "10A");
            params1.put("operatorNo", operatornum);
            params1.put("paymentMode", paymentMode);
            params1.put("mac", mac);
            params1.put("IcCardField55", IcCardField55);
            params1.put("Dps3", Dps3);
            params1.put("terminalNo", tid);
            params1.put("inMode", inMode);
            params1.put("cardTrack", cardTrack);
            params1.put("cardPwd", pin);

            params1.put("isOpenTHB", isOpenTHB);
            params1.put("repaymentAmount", repaymentAmount);
            params1.put("billId", billId);
            params1.put("isPayStage", isPayStage);
            params1.put("payStages",payStages);
            params1.put("payFeeType",payFeeType);

            // The request is not sent here. Its order number, URL tag, parameters, amount and
            // trade type are stored in static fields before the next screen starts.
            ApiUrls.lastResponse = appMerchantOrderNo;
            ApiUrls.lastRequestTag = ApiUrls.openTHBandRepayUrl;
            AppConfig.paramMap = params1;
            ApiUrls.tradeAmount = money;
            ApiUrls.lastPhone = tradeType;

            Intent intent = new Intent();
            // Goes straight to the status screen only when smallConsumeFree is "0" and the card
            // was contactless (paymentMode "0"). Otherwise the signature screen opens, and
            // tradetypeisflag tells it the trade type.
            if ("0".equals(smallConsumeFree) && "0".equals(paymentMode)) {
                intent.setClass(Q40ConfirmSwipeActivity.this, NewTradeStatusNewProActivity.class);
            } else {
                FlutterPrefs.saveFlutterString(this, "tradetypeisflag", tradeType);
                intent.setClass(Q40ConfirmSwipeActivity.this, SignNameAndConfirmActivity.class);
            }
            startActivity(intent);
            finish();
        } else {//其他
            // The certification type picks the URL and extra fields. activateT0 adds the old card
            // number under consumeOpenT0Url, and the three receipt types add the business scope
            // under consumeUrl.
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            String certificationType = FlutterPrefs.loadFlutterString("activateCertification", this);
            FlutterPrefs.saveFlutterString(this, "tradingorrevocation", "trading");

            if ("activateT0".equals(certificationType)) {
                String cardNoCert = FlutterPrefs.loadFlutterString("bankno", this);
                params.put("oldCardNo", cardNoCert);
                params.put("isSmallConsumeFree", smallConsumeFree);
                tradeUrl = ApiUrls.consumeOpenT0Url;
            } else if ("receiptT1".equals(certificationType) || "receiptT0".equals(certificationType) || "receiptD1".equals(certificationType)) {

                params.put("appServiceScopeCode", FlutterPrefs.loadFlutterString("businesstype", this));

                params.put("isSmallConsumeFree", smallConsumeFree);

                tradeUrl = ApiUrls.consumeUrl;
            }

            params.put("inMode", inMode);
            params.put("tradeAmount", money_);
            params.put("cardTrack", cardTrack);
            params.put("cardPwd", pin);
            params.put("terminalNo", tid);
            params.put("tradeTime", time);
            params.put("merchantNm", merchantNo);
            params.put("Dps3", Dps3);
            params.put("mac", mac);
            params.put("tradeSourceFrom", "10A");
            params.put("platform", "android");
            params.put("IcCardField55", IcCardField55);

            params.put("version", CommonUtils.getVersionName(this));
            params.put("systemVersion", Build.VERSION.RELEASE);
            params.put("appMerchantOrderNo", appMerchantOrderNo);
            // Only this branch defaults an empty operator number to "001"; the repayment branch
            // sends it as loaded.
            operatornum = TextUtils.isEmpty(operatornum) ? "001" : operatornum;
            params.put("operatorNo", operatornum);
            params.put("isT0Settle", isNoT0);
            params.put("paymentMode", paymentMode);
            params.put("serviceScopeFlag", AppConfig.lastValue);
            params.put("province", province);
            params.put("city", city);
            params.put("district", county);
            params.put("longitude", longitude);
            params.put("latitude", latitude);
            params.put("address", detailaddress);
            params.put("isPayStage", isPayStage);
            params.put("payStages",payStages);
            params.put("payFeeType",payFeeType);
            String shopId = dataManager.getString("businessscopeshopid");
            String shopName = dataManager.getString("businessscopeshopname");
            // The shop fields are sent only when both id and name are present, never one without
            // the other.
            if (!TextUtils.isEmpty(shopId) && !TextUtils.isEmpty(shopName)) {
                params.put("appBankMerchantNo", shopId);
                params.put("appBankMerchantName", shopName);
            }
            ApiUrls.lastResponse = appMerchantOrderNo;
            // A cancellation always switches to the cancel URL. When entryBean is present, the
            // consume parameters are discarded and rebuilt with the original order numbers.
            // Without entryBean, the consume parameters stay as they are.
            if ("2".equals(tradeType)) {//撤销
                tradeUrl = ApiUrls.cancelTradeUrl;
                FlutterPrefs.saveFlutterString(this, "tradingorrevocation", "revocation");
                if (entryBean != null) {
                    String cardno = entryBean.getPayOrderNo();
                    String cardno1 = entryBean.getMerchantOrderNo();
                    String cancelOperatorNum = FlutterPrefs.loadFlutterString("operatornum", this);
                    try {
                        params.clear();
                        params.put("inMode", inMode);
                        // money has no commas here, because startTrading has already removed them.
                        params.put("tradeAmount", CommonUtils.padAmount(money));
                        params.put("cardTrack", cardTrack);
                        params.put("cardPwd", pin);
                        params.put("terminalNo", tid);
                        params.put("tradeTime", time);
                        params.put("merchantNm", merchantNo);
                        params.put("oriMerchantOrderNo", cardno);
                        params.put("Dps3", Dps3);
                        params.put("mac", mac);
                        params.put("tradeSourceFrom", "10A");
                        params.put("platform", "android");
                        params.put("operatorNo", cancelOperatorNum);
                        params.put("IcCardField55", IcCardField55);

                        params.put("version", CommonUtils.getVersionName(this));
                        params.put("systemVersion", Build.VERSION.RELEASE);
                        params.put("appMerchantOrderNo", cardno1);
                        params.put("paymentMode", paymentMode);
                        params.put("isSmallConsumeFree", smallConsumeFree);

                        params.put("longitude", longitude);
                        params.put("latitude", latitude);
                    } catch (Exception e) {
                        Logger2.logDebug("cancel data error:" + e.getCause());
                    }

                    // For cancels the stored order number is the original merchant order number,
                    // not the newly generated one.
                    ApiUrls.lastResponse = cardno1;
                    Logger2.logDebug("Constant.tradeUrl cancel==" + ApiUrls.cancelTradeUrl);
                }
            }

            ApiUrls.lastRequestTag = tradeUrl;
            AppConfig.paramMap = params;
            ApiUrls.tradeAmount = money;
            Logger2.logDebug("Constant tradeUrl==" + ApiUrls.lastRequestTag);
            ApiUrls.lastPhone = tradeType;

            Intent intent = new Intent();
            // Same routing rule as the repayment branch.
            if ("0".equals(smallConsumeFree) && "0".equals(paymentMode)) {
                intent.setClass(Q40ConfirmSwipeActivity.this, NewTradeStatusNewProActivity.class);
            } else {
                FlutterPrefs.saveFlutterString(this, "tradetypeisflag", tradeType);
                intent.setClass(Q40ConfirmSwipeActivity.this, SignNameAndConfirmActivity.class);
            }
            startActivity(intent);
            finish();
        }
    }


    /**
     * 启动倒计时
     */
    private void startCountdown() {
        // Runs on the thread started in initViews. The task fires every second after a one-second
        // delay; each run lowers remainingSeconds and posts message 6, so the UI update happens on
        // the main thread.
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                remainingSeconds--;
                Message message = new Message();
                message.what = 6;
                handler.sendMessage(message);
            }
        };

        if (countdownTimer != null) {
            countdownTimer.schedule(countdownTask, 1000, 1000);
        }
    }

    /*************************************
     * 功能：将16进制的String 转成byte[]
     * 参数：hex 传入的16进展String
     */
    public void parseHexToBytes(String hex) {
        // Cuts the hex string into two-character pairs and parses each in base 16, for example
        // "0A1F" gives bytes 10 and 31. The input must have an even length, because an odd last
        // character makes substring(0, 2) throw. tckBytes is always replaced by a new array of
        // length/2.
        int len = hex.length();
        tckBytes = new byte[len / 2];
        String[] strArray = new String[tckBytes.length];
        List<String> strs = new ArrayList<String>();
        for (int i = 0; i < len; i += 2) {
            String str = hex.substring(i);
            strs.add(str.substring(0, 2));
        }
        strArray = strs.toArray(strArray);
        for (int i = 0; i < strArray.length; i++) {
            tckBytes[i] = (byte) Integer.parseInt(strArray[i], 16);
        }
    }

    /**
     * 是否注册临时商户
     */
    public void checkDeposit() {
        // Called once the terminal id is known, because terminalId is sent with the check; the
        // answer arrives in onDepositTradeChecked.
        Logger2.logDebug("money confirmswipe=="+money);
        String money_ = CommonUtils.padAmount(money.replace(",", ""));
        merchantNo = FlutterPrefs.loadFlutterString("merchantNo", this);
        presenter.checkDepositTrade(merchantNo, money_, terminalId);
    }

    /**
     * Card entry kind from the last read: "0" contactless, "2" chip, "1" magnetic stripe.
     */
    String paymentMode = "";

    /**
     * Branches on the key response code. "00" writes the envelope on a worker thread. "11" shows
     * the server text, forgets the reader and closes. "22" uses the locally stored tck and starts
     * the read without writing an envelope. "3" shows the message and closes. Any other code does
     * nothing, so the screen waits until the countdown closes it.
     */
    @Override
    public void onKeyUpdated(UpdateKeyResponse response) {
        switch (response.getCode()) {
            case "00":
                new Thread() {
                    @Override
                    public void run() {
                        handleUpdateKeyResponse(response);
                    }
                }.start();
                break;
            case "11":
                String addressMsg = response.getcontent();
                showToast(addressMsg);
                dataManager.remove("bluetoothaddress");
                finish();
                break;
            case "22":
                //临时商户刷卡
                String digital = FlutterPrefs.loadFlutterString("enshrinedtck", this);
                tckBytes = new byte[16];
                parseHexToBytes(digital);
                if (tckBytes == null) {
                    showToast("tck内容为空");
                    return;
                }
                startTrading();
                break;
            case "3":
                showToast(response.getMsg());
                finish();
                break;

        }
    }

    /**
     * 定期注册判断
     */
    @Override
    public void onDepositTradeChecked(CheckIsDepositTradeResponse response) {
        AppConfig.mode = response.getIsDeposit();
        if ("0".equals(response.getIsDeposit())) {
            FlutterPrefs.saveFlutterString(this, "isT0", "0");
            FlutterPrefs.saveFlutterString(this, "activateCertification", "receiptT0");
        }

        String isTrade = response.getIsTrade();
        if ("0".equals(isTrade)) {//可以交易
            requestUpdateKey();
        } else if ("1".equals(isTrade) && "0".equals(response.getIsDeposit())) {//不可以交易
            ToastUtils.showLong(Q40ConfirmSwipeActivity.this, response.getcontent());
            finish();
        }
    }

    /**
     * Any dismissLoading call from the presenter closes this screen.
     */
    @Override
    public void dismissLoading() {
        finish();
    }

    /**
     * The pay-style choice is offered only when the code is "00", data is present and isPayStage
     * is "Y". In all other cases, including a null response, the trade is submitted at once as
     * full payment. Full payment sets "N" before submitting, and the installment option opens the
     * period dialog.
     */
    @Override
    public void onPayInstallmentResult(PayInstalReponse response) {
        if (response != null && "00".equals(response.getCode()) && response.getData() != null
                && "Y".equals(response.getData().getIsPayStage())) {
            payStyleDialog = new PayStyleDialog(this);
            payStyleDialog.setOnPayStyleListener(new PayStyleDialog.PayStyleListener() {
                @Override
                public void onFullPay() {
                    payStyleDialog.dismiss();
                    isPayStage ="N";
                    submitTrade(cardDataMap);
                }

                @Override
                public void onInstallmentPay() {
                    showPayInfoDialog(cardDataMap, money, response);
                }
            });
            payStyleDialog.show();
        }else {
            isPayStage ="N";
            submitTrade(cardDataMap);
        }

    }

    /**
     * On state 1 it records that the receiver is registered, which the handler checks before
     * unregistering, and posts message 5 to stop the tick timer.
     */
    private BroadcastReceiver audioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra("state", 0);
            if (state == 1) {
                FlutterPrefs.saveFlutterString(Q40ConfirmSwipeActivity.this,
                        "audioisregister", "1");
                Message msg1 = new Message();
                msg1.what = 5;
                handler.sendMessage(msg1);
            }
        }
    };
    protected final String TAG = "Q40ConfirmSwipeActivity";
    private TimerTask countdownTask = null;
    /**
     * Prepares the reader's trade parameters; it needs appMerchantOrderNo and randomNum from
     * requestUpdateKey. The extra amount is turned into cents by string work. "5.5" becomes "550",
     * "5.25" becomes "525", and "5" without a dot becomes "500". thc is 2 for cancellations and 0
     * otherwise.
     */
    public void startTrading(){
        money = money.replace(",", "");
        Logger2.logError("money = " + money);
        String money_ = PaymentUtils.yuanToFen(money);
        Logger2.logError("money cents = " + money_);
        if ("2".equals(tradeType)) {//撤销模式
            if (null != entryBean) {
                appMerchantOrderNo = entryBean.getMerchantOrderNo();
            }
        }
        String amount;
        // 判断额外金额是否带小数点
        if (extStr.contains(".")) {
            extStr = extStr.replace(",", "");
            String[] ext = extStr.split("\\.");
            String str = ext[1];
            if (str.length() < 2) {
                str = str + "0";
            }
            amount = ext[0] +
                    str;
        } else {
            amount = extStr + "00";
        }
        byte thc = 0;
        if ("2".equals(tradeType)) {
            thc = 2;
        }
        StartTradingParam param = new StartTradingParam(
                thc,
                money_,
                amount,
                randomNum,
                appMerchantOrderNo,
                60);
        // The reader call runs on its own thread; its results come back through the handler.
        new Thread(() -> Q40ConfirmSwipeActivity.this.runTrading(param)).start();
    }

    private String extStr = "";
    /**
     * On success, the card type sets paymentMode, and chip or stripe cards also set
     * smallConsumeFree to "1"; other types keep the previous paymentMode. The card data goes into
     * a new local map that the handler stores on the main thread. On error, defaultFlag becomes
     * "1", which the next key request sends.
     */
    private void runTrading(StartTradingParam param) {
        mposDevice.startTrading(param, new StartTradingListener() {
            @Override
            public void onTradeSuccess(StartTradingResultData result) {
                CardType cardType = result.getCardType();
                if (CardType.RF_CARD == cardType) {
                    paymentMode = "0";
                } else if (CardType.IC_CARD == cardType) {
                    paymentMode = "2";
                    smallConsumeFree = "1";
                    FlutterPrefs.saveFlutterString(QPosApplication.appContext, "isSmallConsumeFree", smallConsumeFree);
                } else if (CardType.MAG_CARD == cardType) {
                    paymentMode = "1";
                    smallConsumeFree = "1";
                    FlutterPrefs.saveFlutterString(QPosApplication.appContext, "isSmallConsumeFree", smallConsumeFree);
                }
                trackData = result.getTrackData();
                pinData = result.getPwdData();
                icCardData = result.getICCardData();
                macData = result.getMacData();
                String time = CommonUtils.formatFullTimestamp();
                Map<String, String> cardDataMap = new HashMap<String, String>();
                cardDataMap.put("ci", trackData);
                cardDataMap.put("pin", pinData);
                cardDataMap.put("tid", terminalId);
                cardDataMap.put("IcCardField55", icCardData);
                cardDataMap.put("mac", macData);
                cardDataMap.put("radom", randomNum);
                cardDataMap.put("time", time);
                cardDataMap.put("psamid", psamId);
                cardDataMap.put("paymentMode", paymentMode);
                FlutterPrefs.saveFlutterString(QPosApplication.appContext, "paymentMode", paymentMode);
                Message message = new Message();
                message.what = 0;
                message.obj = cardDataMap;
                handler.sendMessage(message);
            }

            @Override
            public void onTradeError(int code, String msg) {
                ApiUrls.defaultFlag = "1";
                Message message = new Message();
                message.what = 3;
                message.obj = msg;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.confirmswipe;
    }

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }

    /**
     * The order matters: readIntentExtras supplies tradeType, entryBean and the reader address,
     * which initTradeParams and connectDevice need. The countdown starts last, on its own thread.
     */
    @Override
    protected void initViews() {
        viewsReady = true;
        numberText = findViewById(R.id.numberText);
        roundProgress = findViewById(R.id.roundBar1);
        swipeFlashView = findViewById(R.id.swipeflash);
        numberText.setText(String.valueOf(totalSeconds));
        Glide.with(this).load(Integer.valueOf(R.drawable.swipeflash)).into(swipeFlashView);
        readIntentExtras();
        initTradeParams();
        connectDevice();
        new Thread(countdownRunnable){}.start();

    }

    @Override
    protected ArchPresenter createPresenter() {
        return getPresenterInstance();
    }

    /**
     * With entryBean, the amount comes from tradeAmount for cancels and from money for other
     * types, and the intent value overrides both for types "4" and "4096". Without entryBean, the
     * intent value is used. The settlement choice is turned into isT0: T1trade to "1", D1trade to
     * "3", T0trade or whetherActivate to "0". Any other value leaves isT0 as it was.
     */
    public void initTradeParams() {
        if (entryBean != null) {
            if ("2".equals(tradeType)) {
                money = entryBean.getTradeAmount();
            } else {
                money = entryBean.getMoney();
            }
            if ("4".equals(tradeType)) {
                money = getIntent().getStringExtra("money");
            } else if ("4096".equals(tradeType)) {
                money = getIntent().getStringExtra("money");
            }
            Logger2.logDebug("cancel money= " + money);
        } else {
            money = getIntent().getStringExtra("money");
            Logger2.logDebug(" trade money= " + money);
        }
        FlutterPrefs.saveFlutterString(this, "money", money);
        String settleWay = FlutterPrefs.loadFlutterString("isNoT0", this);
        if ("T1trade".equals(settleWay)) {
            FlutterPrefs.saveFlutterString(this, "isT0", "1");
        } else if ("D1trade".equals(settleWay)) {
            FlutterPrefs.saveFlutterString(this, "isT0", "3");
        } else if ("T0trade".equals(settleWay) || "whetherActivate".equals(settleWay)) {
            FlutterPrefs.saveFlutterString(this, "isT0", "0");
        }
        // Extra amount in yuan as a string; startTrading converts it to cents.
        extStr = FlutterPrefs.loadFlutterString("douExAmt", this);
    }

    private void readIntentExtras() {
        tradeType = getIntent().getStringExtra("tradetype");
        orderId = getIntent().getStringExtra("orderid");
        entryBean = (EntryBean) getIntent().getSerializableExtra("entryBean");
        terminalType = PaymentUtils.getTerminalType();
        bluetoothAddress = FlutterPrefs.loadFlutterString("bluetoothaddress",this);
    }

    /**
     * Timer.cancel is final, so once cancelTimers runs, these timers cannot schedule again.
     */
    private Timer countdownTimer = new Timer();
    /**
     * Starts one above totalSeconds, so the first tick shows 60.
     */
    private int remainingSeconds = 61;
    private int progressCount = 0;
    private int refreshCount = 5;
    private Timer tickTimer = new Timer();

    private String orderId = null;
    TextView numberText;
    private final String zeroValueB = "0";
    private final String oneValueB = "1";
    private int totalSeconds = 60;
    private String smallConsumeFree = "1";
    CircleProgress roundProgress;
    private boolean viewsReady = false;


     /**
     * 创建和连接设备
     */
    public void connectDevice() {
        mposDevice = TopMposUsdk.getInstance(getApplicationContext());
        Logger2.logDebug("4.0连接到的蓝牙地址是" + bluetoothAddress);
        if (mposDevice.isConnected()) {
            fetchTerminalInfo();
            return;
        }
        mposDevice.openDevice(bluetoothAddress, new OpenDeviceListener() {
            @Override
            public void openSucc() {
                Logger2.logDebug("4.0初始化终端成功，获取终端编号");
                fetchTerminalInfo();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.logDebug("4.0初始化终端失败");
                Intent intent = new Intent();
                intent.setClass(Q40ConfirmSwipeActivity.this, ResearchBlueToothActivity.class);
                intent.putExtra("money", money);
                intent.putExtra("tradetype", tradeType);
                intent.putExtra("entryBean", entryBean);
                intent.putExtra("orderid", orderId);
                startActivity(intent);
                finish();
            }
        });
    }


    /**
     * Records terminal and PSAM ids before checkDeposit, because the deposit check and the later
     * key request send terminalId. On error it redirects the same way connectDevice does.
     */
    private void fetchTerminalInfo() {
        mposDevice.getUserData(new GetUserDataListener() {
            @Override
            public void onGetUserDataSucc(HKMposDeviceInfo deviceInfo) {
                Logger2.logDebug("4.0获取终端编号成功");
                terminalId = deviceInfo.getTerminalId();
                psamId = deviceInfo.getPsamlId();
                checkDeposit();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.logDebug("4.0获取终端编号失败");
                Intent intent = new Intent();
                intent.setClass(Q40ConfirmSwipeActivity.this, ResearchBlueToothActivity.class);
                intent.putExtra("money", money);
                intent.putExtra("tradetype", tradeType);
                intent.putExtra("entryBean", entryBean);
                intent.putExtra("orderid", orderId);
                startActivity(intent);
                finish();
            }
        });
    }

    ImageView swipeFlashView;

    /**
     * Cancels both timers and their tasks; each is checked for null first, so this can run more
     * than once.
     */
    private void cancelTimers() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        if (countdownTask != null) {
            countdownTask.cancel();
        }

        if (tickTimer != null) {
            tickTimer.cancel();
        }

        if (tickTask != null) {
            tickTask.cancel();
        }
    }
    Runnable countdownRunnable = () -> {startCountdown();};

    /**
     * Schedules tickTask once per second after a one-second delay; message 5 removes this callback
     * and cancels tickTimer.
     */
    Runnable scheduleRunnable = new Runnable() {
        @Override
        public void run() {
            tickTask = new TimerTask() {
                @Override
                public void run() {
                    refreshCount--;
                    Message message = new Message();
                    message.what = 12;
                    handler.sendMessage(message);
                }
            };

            if (tickTimer != null) {
                tickTimer.schedule(tickTask, 1000, 1000);
            }
        }
    };

    /**
     * Dialogs are dismissed to avoid a leaked window. removeCallbacksAndMessages(null) drops
     * pending messages so none reach the destroyed screen. The reader is disconnected through
     * Controller, and the timers are stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (installmentDialog!=null && installmentDialog.isShowing()){
            installmentDialog.dismiss();
        }
        if (payStyleDialog!=null && payStyleDialog.isShowing()){
            payStyleDialog.dismiss();
        }
        handler.removeCallbacks(countdownRunnable);
        handler.removeCallbacksAndMessages(null);
        com.mf.mpos.Controller.disconnect();
        cancelTimers();
    }

    /**
     * The back key is consumed, so a trade in progress cannot be left with it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * nextInt(900) + 100 gives a value from 100 to 999. defaultFlag becomes "1" when the stored
     * merchant or terminal value is empty, the terminal differs, or the merchant differs from
     * confirmMerchantNo; otherwise it keeps its current value. The signature is an MD5 of
     * terminalId followed by the full timestamp. The random number goes out as hex.
     */
    public void requestUpdateKey() {
        randomNum = String.valueOf(100 + new SecureRandom().nextInt(900));
        String time = CommonUtils.formatShortTimestamp();
        merchantNo = dataManager.getMerchantNo();
        String confirmMerchantNo = dataManager.getString("confirmMerchantNo");
        String terminalIdSec = dataManager.getString("terminalId");
        String terminalTypeNum = dataManager.getString("terminaltypenum");
        dataManager.getString("paxenv");
        boolean b = "".equals(merchantNo) | "".equals(terminalIdSec);

        if (!terminalId.equals(terminalIdSec) | b) {//不同终端
            ApiUrls.defaultFlag = "1";
        } else if (!merchantNo.equals(confirmMerchantNo)) {//相同终端 不同商户号
            ApiUrls.defaultFlag = "1";
        }
        // For example, merchant "M01", time T and random "457" give "M01" + T + "457".
        appMerchantOrderNo = merchantNo + time + randomNum;

        Logger2.logError("hexAppMerchantOrderNo----->" + CommonUtils.stringToHexCodes(appMerchantOrderNo));
        String timeFull = CommonUtils.formatFullTimestamp();
        String signEncrypt = Md5Util.md5Digest(terminalId + timeFull, "");
        presenter.updateKey(terminalId, CommonUtils.stringToHexCodes(randomNum), timeFull, signEncrypt, ApiUrls.defaultFlag, terminalTypeNum);
    }

    String pinData = "";

    protected TradeCheckContract.Presenter getPresenterInstance() {
        return presenter;
    }

}
