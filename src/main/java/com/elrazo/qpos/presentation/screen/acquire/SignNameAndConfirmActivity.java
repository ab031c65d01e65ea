/*
 * Shows the trade amount and merchant name above a signature pad. On confirm it saves the drawn
 * signature to a file and stores the path in dataManager under signname and mSignBitmaps. The
 * stored tradetypeisflag value then picks the next step: "2" opens NewTradeStatusNewProActivity,
 * and "4" either does the same (when isOpenTHB is "0") or sends card data through
 * presenter.requestCardAuth. Any other value builds a trade request through
 * presenter.requestTrade. The presenter answers on the main thread through onThbCheckResult or
 * onLargeAuthResult, which route to the next screen.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cashregisters.cn.R;
import com.cashregisters.cn.network.ApiUrls;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.response.LargeAuthResponse;
import com.elrazo.qpos.data.response.ThbCheckResponse;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.utils.CommonUtils;
import com.elrazo.qpos.presentation.utils.DeviceInfoUtils;
import com.elrazo.qpos.presentation.utils.Logger2;
import com.elrazo.qpos.presentation.utils.SignatureSaver;
import com.github.gcacace.signaturepad.views.SignaturePad;

public class SignNameAndConfirmActivity extends BaseActivity implements SignNameContract.View2 {

    /**
     * Serves both network requests, and is handed to the base class through createPresenter and
     * getAppComponent.
     */
    SignNamePresenter presenter;

    /**
     * These view fields are filled by the generated ViewBinder and nulled again by its unbind.
     */
    TextView moneyNum;
    TextView swipeName;
    SignaturePad mSignaturePad;

    /**
     * True once the user starts a stroke, and false after a clear or a resume; commitSignature
     * refuses to continue while it is false.
     */
    private boolean signed = false;

    @Override
    protected ArchPresenter createPresenter() {
        return getAppComponent();
    }

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initViews() {
        // The amount comes from the static ApiUrls.tradeAmount and gets a yuan sign prefix, e.g.
        // "12.50" is shown as "￥12.50".
        String moneynum = ApiUrls.tradeAmount;
        moneyNum.setText("￥" + moneynum);
        String name = dataManager.get("merchantCnName");
        // Drops any signature path left in dataManager, so mSignBitmaps is only set again after a
        // successful commit on this screen.
        dataManager.remove("mSignBitmaps");
        swipeName.setText(name);
        // Keeps signed in step with the pad: the start of any stroke sets it and the pad's clear
        // callback resets it, so an empty pad cannot be confirmed.
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {//按下的时候
                signed = true;
            }

            @Override
            public void onClear() {
                signed = false;
            }

            @Override
            public void onSigned() {

            }
        });
    }

    @SuppressWarnings("UnusedDeclaration")
    protected SignNamePresenter getAppComponent() {
        return presenter;
    }

    /**
     * 清除
     */
    public void clearSignature() {
        // The pad reports the clear through onClear, which resets signed.
        mSignaturePad.clear();
    }

    /**
     * 签名确认
     */
    public void commitSignature() {
        // Any exception while saving or storing the bitmap is reported to the user as the storage
        // card not being ready, and the method returns before routing.
        try {
            if (!signed) {
                showToast("您没有签名！");
                return;
            }
            Bitmap sign = mSignaturePad.getSignatureBitmap();
            // Saves the bitmap under a name tied to the merchant number and returns its path; a
            // failure here lands in the catch below.
            String signBitmapPath = SignatureSaver.saveSignature(this, sign, dataManager.getMerchantNo());

            // signname is stored before the network check, so it is set even when that check
            // aborts; mSignBitmaps is set only after the check passes.
            dataManager.put("signname", signBitmapPath);
            int networkType = CommonUtils.getNetworkType(SignNameAndConfirmActivity.this);
            // When getNetworkType returns -1 the user stays on this screen with the drawn
            // signature kept.
            if (networkType == -1) {
                showToast("没有可用的网络");
                return;
            }
            dataManager.put("mSignBitmaps", signBitmapPath);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("内存卡没有就绪！");
            return;
        }
        // Selects the route: e.g. "4" with isOpenTHB "1" calls submitCardInfo, while null or any
        // value other than "2" and "4" falls through to submitSignedTrade.
        String message = dataManager.get("tradetypeisflag");

        if ("2".equals(message)) {
            Intent intent = new Intent();
            intent.setClass(this, NewTradeStatusNewProActivity.class);
            startActivity(intent);
            finish();
        } else if ("4".equals(message)) {
            String isopenthb = dataManager.get("isOpenTHB");
            if ("0".equals(isopenthb)) {
                Intent intent = new Intent(this, NewTradeStatusNewProActivity.class);
                startActivity(intent);
                finish();
            } else {
                submitCardInfo();
            }
        } else {
            submitSignedTrade();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the pad and resets signed on every resume, so coming back to this screen always
        // needs a fresh signature.
        if (null != mSignaturePad) {
            mSignaturePad.clear();
        }
        signed = false;
    }

    /**
     * 提交卡片信息进行校验
     */
    private void submitCardInfo() {
        // On failure the presenter's error handler hides this progress indicator.
        showProgress();
        String IcCardField55 = dataManager.get("icCardField55");//IC卡信息
        String Dps3 = dataManager.get("certificatdps3");
        String TerminalNo = dataManager.get("certificatid");
        String CardTrack = dataManager.get("certificatci");//2磁道
        String cardSerialNumber = dataManager.get("cardSerialNumber");

        String Version = DeviceInfoUtils.getVersionName(this);
        String osVersion = DeviceInfoUtils.getOsVersion();//系统版本号
        String Version_Name = DeviceInfoUtils.getVersionName(this);//App版本号
        String Platform = "android";//平台
        String merchantNo = dataManager.getMerchantNo();

        // Version and Version_Name hold the same app version name, and both reserved slots are
        // passed as empty strings.
        presenter.requestCardAuth(Version, Platform, merchantNo, osVersion, Version_Name, IcCardField55, Dps3, TerminalNo, "", CardTrack, "", cardSerialNumber);
    }

    /**
     * 签名完成提交数据
     */
    public void submitSignedTrade() {
        // merchantNo is read here from the plain merchantNo key, while submitCardInfo uses
        // getMerchantNo.
        String certificatid = dataManager.get("certificatid");
        String certificatmoney = dataManager.get("certificatmoney");//交易金额
        String certificatci = dataManager.get("certificatci");//2磁道
        String merchantNo = dataManager.get("merchantNo");//商户号
        String certificatdps3 = dataManager.get("certificatdps3");
        String icCardField55 = dataManager.get("icCardField55");//IC卡信息
        String isNoT0 = dataManager.get("isNoT0");
        String paymentMode = dataManager.get("paymentMode");

        // Maps isNoT0 to a settle code: T0trade or whetherActivate give "10B", T1trade gives
        // "10A", D1trade gives "10C", and any other value, null included, sends an empty string.
        String settleMode = "";
        if ("T0trade".equals(isNoT0) || "whetherActivate".equals(isNoT0)) {
            settleMode = "10B";
        } else if ("T1trade".equals(isNoT0)) {
            settleMode = "10A";
        } else if ("D1trade".equals(isNoT0)) {
            settleMode = "10C";
        }
        // payModel is "0" when paymentMode is "0". Otherwise it is "1" if icCardField55 equals the
        // fixed string of F characters, and "2" for any other value: e.g. paymentMode null with
        // real IC data gives "2".
        String payModel;
        if (!"0".equals(paymentMode)) {
            payModel = "FFFFFFFFFFFFFFFFFFFFFFFF".equals(icCardField55) ? "1" : "2";
        } else {
            payModel = "0";
        }
        showProgress();
        presenter.requestTrade(certificatid, certificatmoney, certificatci, merchantNo, certificatdps3, icCardField55, settleMode, payModel);
    }

    @Override
    public void onLargeAuthResult(LargeAuthResponse result) {

        hideProgress();

        // authMethod is used twice. First, "10A" and "10B" store the card and identity fields for
        // the next screen, with phone kept only for "10B". Then the same value picks the screen to
        // open.
        String authMethod = result.getAuthMethod();
        if ("10A".equals(authMethod) || "10B".equals(authMethod)) {
            String cardNo = result.getCardNo();
            String phone = "10B".equals(authMethod) ? result.getPhone() : "";
            String realName = result.getRealName();
            String idCardNo = result.getIdCardNo();
            dataManager.put("cardnosignname", cardNo);
            dataManager.put("phonesignname", phone);
            dataManager.put("realnamesign", realName);
            dataManager.put("idcardnosign", idCardNo);
        }
        Intent intent = new Intent();
        if ("10B".equals(authMethod)) {

            intent.setClass(this,SmsCertification.class);
            startActivity(intent);

        } else if ("10A".equals(authMethod)) {
            // Removes these province and bank keys before SecurityCertificateActivity opens, so
            // none of them carries over into it.
            dataManager.remove("realnameprovince");
            dataManager.remove("bankcardnoprovince");
            dataManager.remove("bankbranchprovince");
            dataManager.remove("idnumberprovince");
            dataManager.remove("intentbankcards");
            dataManager.remove("intentprovinces");
            dataManager.remove("checkedtrue");
            intent.setClass(this, SecurityCertificateActivity.class);
            startActivity(intent);
        } else if ("10C".equals(authMethod)) {
            intent.setClass(this, NewTradeStatusNewProActivity.class);
            startActivity(intent);
        }
        // The activity finishes for every authMethod, so an unrecognised value closes this screen
        // without opening another.
        finish();
    }

    @Override
    public void onThbCheckResult(ThbCheckResponse result) {
        // On success the card number, ID number and real name go as string extras to the
        // /emailresult/addcard route, and this activity stays open. On failure the trade status
        // screen opens and this activity finishes.
        if (result.getIsSuccess()) {
            navigate(ARouter.getInstance().build("/emailresult/addcard")
                    .withString("cardno", result.getCardNo())
                    .withString("idcardno", result.getIdCardNo())
                    .withString("realname", result.getRealName()));
        } else {
            Intent intent = new Intent(this, NewTradeStatusNewProActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger2.logError(" onConfigurationChanged ");
        int newOrientation = newConfig.orientation;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.write_pad;
    }

}
