/*
 * Runs the PIN confirmation step for a card trade. The confirm button reads the PIN, encrypts it
 * and asks the presenter whether installment payment is offered. When the reply arrives,
 * onPayStageInfo lets the user pick full or installment payment, and dispatchTrade then branches
 * on the trade type taken from the intent. Types "1", "2" and "4" build a consume, cancel or
 * repay-and-open parameter map, park it in static fields and move to the signing screen; type "11"
 * sends a credit card repayment through the presenter and shows its result. Most inputs come from
 * dataManager keys, and the encrypted PIN is written back under "pin" for the later steps.
 */
package com.elrazo.qpos.presentation.screen.acquire.qpay;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cashregisters.cn.R;
import com.cashregisters.cn.network.ApiUrls;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.response.EntryBean;
import com.elrazo.qpos.data.response.PayInstalReponse;
import com.elrazo.qpos.data.response.RepaymentResultsResponse;
import com.elrazo.qpos.presentation.screen.acquire.SignNameAndConfirmActivity;
import com.elrazo.qpos.presentation.screen.acquire.widget.InstallmentSelectDialog;
import com.elrazo.qpos.presentation.screen.acquire.widget.PayStyleDialog;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.screen.creditcardpayment.PaymentresultActivity;
import com.elrazo.qpos.presentation.utils.AppConfig;
import com.elrazo.qpos.presentation.utils.CardMasker;
import com.elrazo.qpos.presentation.utils.CommonUtils;
import com.elrazo.qpos.presentation.utils.FlutterPrefs;
import com.elrazo.qpos.presentation.utils.Logger2;
import com.elrazo.qpos.presentation.utils.PinEncryptor;
import com.elrazo.qpos.presentation.utils.pos.PosData;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;

public class CashInConfirmActivity extends BaseActivity implements View.OnClickListener, CashInConfirmContract.View {

    /**
     * Filled by inject(); createPresenter hands this same object to the base class through
     * getAppComponent.
     */
    CashInConfirmPresenter presenter;
    private TextView cardNoText;
    private TextView payAmountText;
    private String amount;
    private EditText pwdEdit;
    private LinearLayout backLayout;
    private TextView titleText;
    /**
     * Trade type from the intent extra "tradetype". It selects the branch in dispatchTrade and
     * submitCashIn, and "2" also makes the amount come from entryBean.
     */
    private String tradeType;
    /**
     * Sent as isSmallConsumeFree only in the cancel request; nothing here changes it.
     */
    private String smallConsumeFree = "1";
    /**
     * Guards the confirm button against repeat taps. It is cleared on the first tap and set back
     * when the PIN field is empty or a request fails (enableConfirm).
     */
    private boolean confirmEnabled = true;
    private EntryBean entryBean = null;
    /**
     * Starts as "false" and is overwritten in submitCashIn only when qsFlagSettle is "0" or "3";
     * any other value keeps the current one.
     */
    String isT0Settle = "false";
    /**
     * Request target chosen in submitCashIn and handed on through ApiUrls.lastRequestTag; it stays
     * null until a branch assigns it.
     */
    private String tradeUrl;
    /**
     * Holds the typed PIN, then its encrypted form once payWithPin has run.
     */
    private String pin;
    private PayStyleDialog payStyleDialog = null;
    InstallmentSelectDialog payInfoDialog = null;

    /**
     * Installment choice sent with both trade paths: "Y" with the chosen stage count and fee type,
     * or "N" with payStages and payFeeType left as they were, empty unless an installment was
     * picked.
     */
    private String isPayStage = "";
    private String payStages = "";
    private String payFeeType = "";

    @Override
    protected ArchPresenter createPresenter() {
        return getAppComponent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }

    @Override
    protected void initData() {
        // The intent must carry extras, since getExtras() is dereferenced directly.
        amount = getIntent().getExtras().getString("amount");
        entryBean = (EntryBean) getIntent().getSerializableExtra("entryBean");
        tradeType = getIntent().getExtras().getString("tradetype");
        // For a cancel ("2") the amount shown and sent is the original trade amount from
        // entryBean, not the "amount" extra.
        if (entryBean != null && "2".equals(tradeType)) {
            amount = entryBean.getTradeAmount();
        }
        // setupViews shows amount, so it runs only after the extras and entry have been read.
        setupViews();
    }

    /**
     * Returns the injected presenter typed as the contract, so createPresenter gives null if
     * inject has not filled it yet.
     */
    protected CashInConfirmContract.Presenter getAppComponent() {
        return presenter;
    }

    private void setupViews() {
        cardNoText = findViewById(R.id.cashin_card_no_text);
        payAmountText = findViewById(R.id.cashin_pay_amt_text);
        pwdEdit = findViewById(R.id.cash_bank_pwd_edit);
        backLayout = findViewById(R.id.back_ll);
        titleText = findViewById(R.id.centertext_tv);
        titleText.setText("支付");
        backLayout.setOnClickListener(this);
        // Only a masked form of the card number from PosData is shown.
        String cardNo = CardMasker.maskCardNo(PosData.getInstance().getCardNo());
        cardNoText.setText(cardNo);
        payAmountText.setText(amount);
        findViewById(R.id.cashin_confirm_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {


        switch (view.getId()) {
            case R.id.back_ll:
                finishPage();
                break;
            case R.id.cashin_confirm_btn:

                // The flag is dropped before any work, so further taps are ignored until
                // enableConfirm or the empty-PIN branch sets it back.
                if(confirmEnabled){
                    confirmEnabled = false;
                    pin = pwdEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(pin)) {
                        confirmEnabled = true;
                        showToast("请输入密码");
                        return;
                    }
                    // The key used to encrypt the PIN is read from dataManager under
                    // "Qpayzpinkey".
                    String Qpayzpinkey =  CashInConfirmActivity.this.dataManager.get ( "Qpayzpinkey" );
                    payWithPin(Qpayzpinkey);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on key down: the screen finishes and false is returned, so the event
        // does not reach the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                finishPage();
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void finishPage() {
        this.finish();
    }

    @Override
    public void enableConfirm() {
        // Called by the presenter when a request fails, so the user can tap confirm again.
        confirmEnabled = true;
    }


    /**
     * 输完密码发送
     */
    private void payWithPin(String Qpayzpinkey) {
        if (TextUtils.isEmpty(pin)) {
            Toast.makeText(CashInConfirmActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The plain PIN is replaced by its encrypted form, built from the app secret key, the
        // given key and the card number, so every later read of "pin" gets the encrypted value.
        pin = PinEncryptor.encryptPin(ApiUrls.getSecretKey(), Qpayzpinkey,
                PosData.getInstance().getCardNo(), pin);

        dataManager.put("pin", pin);
        HashMap<String, String> map = new HashMap<>();
        map.put("mercNum", dataManager.get("merchantNo"));
        // The card track stored under "ci" is URL-encoded before it goes into the request.
        map.put("cardTrack", URLEncoder.encode(dataManager.get("ci")));
        map.put("terminalNo", PosData.getInstance().getTermNo());
        map.put("Dps3", dataManager.get("QSradom"));
        map.put("IcCardField55", dataManager.get("QSIcCardField55"));
        map.put("settleWay", FlutterPrefs.loadFlutterString("isNoT0", this));

        // This request only asks about installment options; the reply comes back through
        // onPayStageInfo, which then starts the actual trade.
        presenter.requestCashIn(map);
    }

    //信用卡还款
    private void submitRepayment() {

        String repaymentAccount = dataManager.get("repaymentAccount");
        String repaymentAccountName = dataManager.get("repaymentAccountName");
        String repaymentAccountBank = dataManager.get("repaymentAccountBank");
        String repaymentAmount = dataManager.get("repaymentAmount");
        String fee = dataManager.get("fee");
        String actualDebitAmount = dataManager.get("actualDebitAmount");
        String merchantNm = dataManager.get("merchantNo");
        String IcCardField55 = dataManager.get("QSIcCardField55");
        String Dps3 = dataManager.get("QSradom");
        String terminalNo = PosData.getInstance().getTermNo();
        String platform = "android";
        String systemVersion = android.os.Build.VERSION.RELEASE;
        String version = CommonUtils.getVersionName(this);
        String cardTrack = URLEncoder.encode(dataManager.get("ci"));
        String tradeTime = CommonUtils.formatFullTimestamp();
        // Reads the encrypted PIN stored by payWithPin, not the pin field.
        String pin = dataManager.get("pin");
        String terminalType = "10D";
        // A short card serial number gets one leading zero: "12" becomes "012" and "5" becomes
        // "05". A null value throws here.
        String listString = dataManager.get("cardSerialNumber");
        if (listString.length() < 3) {
            listString = "0" + listString;
        }
        String cardSerialNumber = listString;
        String inMode = dataManager.get("inModeQs");
        String paymentMode = dataManager.get("paymentModeQs");
        String bankNo = dataManager.get("myCreditcardbankNo");

        // The progress stays up until showRepaymentResult or the presenter's error handler hides
        // it.
        showProgress();
        presenter.requestRepayment(repaymentAccount, repaymentAccountName, repaymentAccountBank, repaymentAmount, fee, actualDebitAmount, merchantNm, IcCardField55,
                Dps3, terminalNo, platform, systemVersion, version, cardTrack, pin, terminalType, tradeTime, cardSerialNumber, inMode, paymentMode, bankNo, isPayStage, payStages, payFeeType);
    }


    @Override
    public void showRepaymentResult(RepaymentResultsResponse response) {
        hideProgress();
        // Copies the result fields into extras for PaymentresultActivity, adds the fixed
        // "traderesult" extra, and finishes this screen so back does not return to PIN entry.
        String createTime = response.getCreateTime();

        String creditCardNum = response.getCreditCardNum();

        String paymentNo = response.getPaymentNo();

        String repaymentAmount = response.getRepaymentAmount();

        String repaymentStatus = response.getRepaymentStatus();

        Intent intent = new Intent(this, PaymentresultActivity.class);
        intent.putExtra("createtime", createTime);
        intent.putExtra("creditcardnum", creditCardNum);
        intent.putExtra("paymentno", paymentNo);
        intent.putExtra("repaymentamount", repaymentAmount);
        intent.putExtra("repaymentstatus", repaymentStatus);
        intent.putExtra("traderesult", "traderesult");
        startActivity(intent);
        finish();
    }


    private void submitCashIn() {
        // Commas are stripped before padding, so "1,000.00" reaches padAmount as "1000.00".
        String tempAmount = amount.replace(",", "");
        String tradeAmount = CommonUtils.padAmount(tempAmount);
        String cardTrack = dataManager.get("ci");
        // This local pin is the encrypted PIN stored by payWithPin and shadows the field.
        String pin = dataManager.get("pin");
        String inMode = "10D";
        // inMode follows from whether a card track exists and whether the PIN equals the all-F
        // string: track with another PIN gives "10A", track with the all-F string gives "10B", no
        // track with another PIN gives "10C", and no track with the all-F string keeps "10D".
        // Single & evaluates both sides, which is harmless as none has side effects.
        if (!"".equals(cardTrack) & !"FFFFFFFFFFFFFFFFFFFFFFFF".equals(pin)) {
            inMode = "10A";
        } else if (!"".equals(cardTrack) & "FFFFFFFFFFFFFFFFFFFFFFFF".equals(pin)) {
            inMode = "10B";
        } else if ("".equals(cardTrack) & !"FFFFFFFFFFFFFFFFFFFFFFFF".equals(pin)) {
            inMode = "10C";
        }
        String terminalNo = PosData.getInstance().getTermNo();
        String tradeTime = CommonUtils.formatFullTimestamp();
        String merchantNo = dataManager.get("merchantNo");
        String geoLng = dataManager.get("longitude");//经度
        String geoLat = dataManager.get("latitude");//纬度
        String province = dataManager.get("province");
        String city = dataManager.get("city");
        String area = dataManager.get("district");
        String address = dataManager.get("detailaddress");
        String operatornum = dataManager.get("operatornum");
        String qsFlagSettle = dataManager.get("qsFlagSettle");
        String Dps3 = dataManager.get("QSradom");
        String IcCardField55 = dataManager.get("QSIcCardField55");
        // Order number is merchant number, timestamp and three digits: 100 + nextInt(99999900)
        // lies from 100 to 99999999 and its first three digits are kept, e.g. 100 + 4567 = 4667
        // gives "466".
        String masterOrder = merchantNo + tradeTime + String.valueOf(100 + new Random().nextInt(99999900)).substring(0, 3);

        // qsFlagSettle "0" sets isT0Settle to "true" and "3" sets it to "3"; empty or other values
        // leave the field unchanged.
        if (!TextUtils.isEmpty(qsFlagSettle)) {
            if (qsFlagSettle.equals("0")) {
                isT0Settle = "true";
            } else  if("3".equals(qsFlagSettle)){
                isT0Settle = "3";
            }
        }

        String paymentMode = dataManager.get("paymentMode");
        // Same one-zero padding as in submitRepayment.
        String listString = dataManager.get("cardSerialNumber");
        if (listString.length() < 3) {
            listString = "0" + listString;
        }
        String cardSerialNumber = listString;
        // Terminal, amount, track and IC data are stored under the certificat keys and
        // "icCardField55" for every trade type, before the URL choice.
        dataManager.put("certificatid", terminalNo);
        dataManager.put("certificatmoney", tradeAmount);
        dataManager.put("certificatci", cardTrack);
        dataManager.put("certificatdps3", Dps3);
        dataManager.put("icCardField55", IcCardField55);
        LinkedHashMap<String, String> mapParams0 = new LinkedHashMap<>();
        String activateCertification = dataManager.get("activateCertification");
        // Marked as a trade; the cancel branch below overwrites it with "revocation".
        dataManager.put("tradingorrevocation", "trading");
        // activateCertification picks the URL. "activateT0" uses consumeOpenT0Url with the old
        // card number; "receiptT1", "receiptT0" and "receiptD1" use consumeUrl with the business
        // type. Any other value leaves tradeUrl as it was.
        if ("activateT0".equals(activateCertification)) {
            mapParams0.put("oldCardNo", dataManager.get("bankno"));
            tradeUrl = ApiUrls.consumeOpenT0Url;
        } else if ("receiptT1".equals(activateCertification)) {
            mapParams0.put("appServiceScopeCode", dataManager.get("businesstype"));
            tradeUrl = ApiUrls.consumeUrl;
        } else if ("receiptT0".equals(activateCertification) || "receiptD1".equals(activateCertification)) {
            mapParams0.put("appServiceScopeCode", dataManager.get("businesstype"));
            tradeUrl = ApiUrls.consumeUrl;
        }
        // The generated order number goes into ApiUrls.lastResponse; a cancel with an entryBean
        // replaces it with the original entry's merchant order number.
        ApiUrls.lastResponse = masterOrder;
        mapParams0.put("inMode", inMode);
        mapParams0.put("tradeAmount", tradeAmount);
        mapParams0.put("cardTrack", URLEncoder.encode(cardTrack));
        mapParams0.put("cardPwd", pin);
        mapParams0.put("terminalNo", terminalNo);
        mapParams0.put("tradeTime", tradeTime);
        mapParams0.put("merchantNm", merchantNo);
        mapParams0.put("Dps1", "1122334455667788");
        mapParams0.put("Dps2", "1122334455667788");
        mapParams0.put("Dps3", Dps3);
        mapParams0.put("mac", "111");
        mapParams0.put("tradeSourceFrom", "10A");
        mapParams0.put("platform", "android");
        mapParams0.put("cardTrackOne", "111");
        mapParams0.put("IcCardField55", IcCardField55);
        mapParams0.put("version", CommonUtils.getVersionName(this));
        mapParams0.put("systemVersion", android.os.Build.VERSION.RELEASE);
        mapParams0.put("appMerchantOrderNo", masterOrder);
        mapParams0.put("operatorNo", operatornum);
        mapParams0.put("isT0Settle", isT0Settle);
        mapParams0.put("province", province);
        mapParams0.put("city", city);
        mapParams0.put("district", area);
        mapParams0.put("paymentMode", paymentMode);
        mapParams0.put("cardSerialNumber", cardSerialNumber);
        mapParams0.put("longitude", geoLng);
        mapParams0.put("latitude", geoLat);
        mapParams0.put("address", address);

        // Installment fields set by onPayStageInfo or the installment dialog.
        mapParams0.put("isPayStage", isPayStage);
        mapParams0.put("payStages", payStages);
        mapParams0.put("payFeeType", payFeeType);

        String businessscopeshopid = dataManager.get("businessscopeshopid");
        String businessscopeshopname = dataManager.get("businessscopeshopname");
        // The bank merchant fields are sent only when both id and name are non-empty.
        if (!TextUtils.isEmpty(businessscopeshopid) && !TextUtils.isEmpty(businessscopeshopname)) {
            mapParams0.put("appBankMerchantNo", businessscopeshopid);
            mapParams0.put("appBankMerchantName", businessscopeshopname);
        }
        // A cancel always switches the URL to cancelTradeUrl. With an entryBean the map is cleared
        // and rebuilt around the original order numbers; without one, the consume parameters built
        // above stay in place.
        if ("2".equals(tradeType)) {
            tradeUrl = ApiUrls.cancelTradeUrl;
            dataManager.put("tradingorrevocation", "revocation");
            if (entryBean != null) {
                String oldMerchantOrderNo = entryBean.getPayOrderNo();
                String merchantOrderNo = entryBean.getMerchantOrderNo();
                try {
                    mapParams0.clear();
                    mapParams0.put("inMode", inMode); // 输入模式
                    // amount here is the entry's trade amount set in initData, padded as it
                    // stands.
                    mapParams0.put("tradeAmount", CommonUtils.padAmount(amount)); // 交易金额
                    mapParams0.put("cardTrack", URLEncoder.encode(cardTrack));
                    mapParams0.put("cardPwd", pin); // 密码
                    mapParams0.put("terminalNo", terminalNo); // 终端号
                    mapParams0.put("tradeTime", tradeTime); // 交易时间
                    mapParams0.put("merchantNm", merchantNo); // 商户号
                    mapParams0.put("oriMerchantOrderNo", oldMerchantOrderNo); // 原商户订单号
                    mapParams0.put("Dps1", "1122334455667788"); // Dps1
                    mapParams0.put("Dps2", "1122334455667788"); // Dps2
                    mapParams0.put("Dps3", Dps3); // Dps3
                    mapParams0.put("mac", "111"); // mac
                    mapParams0.put("tradeSourceFrom", "10A"); // 交易信息来源
                    mapParams0.put("platform", "android");
                    mapParams0.put("operatorNo", operatornum); // 操作员号
                    mapParams0.put("cardTrackOne", "111");
                    mapParams0.put("IcCardField55", IcCardField55);
                    mapParams0.put("version", CommonUtils.getVersionName(this));
                    mapParams0.put("systemVersion", android.os.Build.VERSION.RELEASE);
                    mapParams0.put("appMerchantOrderNo", merchantOrderNo);
                    mapParams0.put("paymentMode", paymentMode);
                    mapParams0.put("cardSerialNumber", cardSerialNumber);
                    mapParams0.put("isSmallConsumeFree", smallConsumeFree);
                    mapParams0.put("longitude", geoLng);
                    mapParams0.put("latitude", geoLat);
                } catch (Exception e) {
                    Logger2.logDebug("cancel data error:" + e.getCause());
                }
                ApiUrls.lastResponse = merchantOrderNo;
                Logger2.logDebug("Constant.tradeUrl cancel==" + ApiUrls.cancelTradeUrl);
            }
        }
        // Type "4" keeps the consume map, adds the padded repayment amount, bill id and isOpenTHB
        // flag, and overrides the URL with openTHBandRepayUrl.
        if ("4".equals(tradeType)) {
            String repaymentAmount = dataManager.get("repaymentAmount");
            String repaymentAmounts = CommonUtils.padAmount(repaymentAmount);//还款金额
            String isOpenTHB = dataManager.get("isOpenTHB");
            String billId = dataManager.get("billId");
            mapParams0.put("isOpenTHB", isOpenTHB);
            mapParams0.put("repaymentAmount", repaymentAmounts);
            mapParams0.put("billId", billId);
            tradeUrl = ApiUrls.openTHBandRepayUrl;
        }

        // The trade is not sent from here: the amount, the trade type (in ApiUrls.lastPhone), the
        // URL and the parameter map are left in static fields before the signing screen opens.
        ApiUrls.tradeAmount = amount;
        ApiUrls.lastPhone = tradeType;// 交易类型
        ApiUrls.lastRequestTag = tradeUrl;
        AppConfig.paramMap = mapParams0;
        openSignActivity();
    }

    private void openSignActivity() {
        // The trade type is also stored under "tradetypeisflag", and this screen finishes so it
        // leaves the back stack.
        dataManager.put("tradetypeisflag", tradeType);
        Intent intent = new Intent();
        intent.setClass(this, SignNameAndConfirmActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cashin_confirm;
    }

    @Override
    public void onPayStageInfo(PayInstalReponse response) {

        // 判断是否分期
        if ("Y".equals(response.getData().getIsPayStage())) {
            // A "Y" reply offers a choice: full payment dismisses the dialog, sets "N" and
            // continues at once, while installment opens the stage picker. getData() must be
            // non-null.
            payStyleDialog = new PayStyleDialog(this);
            payStyleDialog.setOnPayStyleListener(new PayStyleDialog.PayStyleListener() {
                @Override
                public void onFullPay() {
                    // 全额
                    payStyleDialog.dismiss();
                    isPayStage = "N";
                    // 走原流程
                    dispatchTrade();
                }

                @Override
                public void onInstallmentPay() {
                    showPayInfoDialog(amount, response);
                }
            });
            payStyleDialog.show();
        } else {
            isPayStage = "N";
            // 原流程
            dispatchTrade();
        }
    }

    private void showPayInfoDialog(String amount, PayInstalReponse response) {
        // The picker gets the display amount and the whole reply to show the offered stages.
        payInfoDialog = new InstallmentSelectDialog(this, amount, response);
        payInfoDialog.setOnPayInfoClickListener(new InstallmentSelectDialog.PayInfoListener() {
            @Override
            public void onConfirm(String stagesNum, String payStageType) {

                // Stage count and fee type come from the picker and are sent with the trade.
                isPayStage = "Y";
                payStages = stagesNum;
                payFeeType = payStageType;
                // 发起交易
                dispatchTrade();
                // Both dialogs are dismissed after dispatchTrade, which may already have called
                // finish; onDestroy also dismisses any still showing.
                if (payStyleDialog != null && payStyleDialog.isShowing()) {
                    payStyleDialog.dismiss();
                }

                payInfoDialog.dismiss();
            }
        });
        payInfoDialog.show();
    }

    private void dispatchTrade() {
        // Any other trade type does nothing, and confirmEnabled stays false.
        if ("1".equals(tradeType) || "2".equals(tradeType) || "4".equals(tradeType)) {
            submitCashIn();
        } else if ("11".equals(tradeType)) {
            submitRepayment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing showing dialogs on destroy keeps them from outliving the activity window.
        if (payInfoDialog != null && payInfoDialog.isShowing()) {
            payInfoDialog.dismiss();
        }
        if (payStyleDialog != null && payStyleDialog.isShowing()) {
            payStyleDialog.dismiss();
        }
    }
}
