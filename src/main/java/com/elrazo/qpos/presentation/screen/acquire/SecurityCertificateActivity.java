/*
 * Collects the cardholder's name, ID number, bank card number and reserved phone number, checks
 * them, and runs an SMS code check before submitting trade data. Requesting a code goes
 * validatePhoneAndRequestCode, requestSmsCode, the presenter's sendSmsCode, then
 * onCertificationSent or onCertificationSendFailed. Confirming goes validateAndVerify,
 * verifySmsCode, onCertificationError, submitCertificate and onCertificationFinished. Before
 * leaving for the ID or bank card scan screens, the typed fields are written to PreferenceStore,
 * and onResume reads them back along with scan results from its intent. The card-owner toggle
 * state is also kept in that store, so it survives this activity being finished and started again.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cashregisters.cn.R;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.screen.thirdpartyscan.bankcard.BankCardRecognition;
import com.elrazo.qpos.presentation.screen.thirdpartyscan.idcard.ProvinceCertificateIdentification;
import com.elrazo.qpos.presentation.utils.CountdownUtils;
import com.elrazo.qpos.presentation.utils.DeviceInfoUtils;
import com.elrazo.qpos.presentation.utils.ParamsEncryptor;
import com.elrazo.qpos.presentation.views.ClearEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SecurityCertificateActivity extends BaseActivity implements SecurityCertificateContract.View2 {

    /**
     * Filled by activityComponent.inject in inject(); createPresenter hands it to the base class
     * through getAppComponent, so it is null until injection has run.
     */
    SecurityCertificatePresenter presenter;
    PreferenceStore preferences;
    ImageView tobackid;
    TextView mRightOperate;
    EditText nameText;
    ClearEditText idnumber;
    ClearEditText bankcardnumber;
    ClearEditText bankbranches;
    EditText verificationCode;
    Button verificationcodeSubmit;
    /**
     * Written to the "checkedtrue" preference as the text "true" or "false"; onResume reads the
     * preference, not this field.
     */
    private String checkedState;
    private String imagePath = null;
    /**
     * Joined with a random number to name the uploaded image file in onResume.
     */
    private String imageName = "image.jpg";
    private String imageId = "";
    private String resultStr = null;
    /**
     * Last values read from the form or preferences; idNumber is set by validateAndVerify,
     * toggleOwnership and onResume, and submitCertificate sends whatever it holds.
     */
    private String realName = "", idNumber = "", cardNumber = "", phoneNumber = "", idNumberInput = "";
    private String smsCode = "";
    private String bankCardNo = null;
    /**
     * The countdown subscription, kept so onDestroy can stop it.
     */
    Disposable disposable;
    private String pendingText = "";
    /**
     * Set to "no" when the card is marked as someone else's, and cleared when marked as own. While
     * it is non-empty, onProvinceIdClicked does nothing.
     */
    private String cardOwnerFlag = "";
    /**
     * True while the card is marked as someone else's. onResume resets it from the "checkedtrue"
     * preference, so the next toggle continues from the saved state.
     */
    private boolean isOtherCard = false;

    @Override
    protected ArchPresenter createPresenter() {
        return getAppComponent();
    }

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }

    @Override
    protected void initView() {
        // Only the back arrow and the owner toggle are wired here; the other clicks come from the
        // view binder.
        setClickListeners();
    }

    protected SecurityCertificateContract.Presenter getAppComponent() {
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.securitycertificate;
    }

    public void onVerificationcodeSubmitClicked() {
        validatePhoneAndRequestCode();
    }

    /**
     * 校验手机号并请求验证码
     */
    private void validatePhoneAndRequestCode() {
        // The reserved phone number is read from the bankbranches field.
        phoneNumber = bankbranches.getText().toString();
        // With matches(), "[0-9]*" requires the whole string to be digits. For example,
        // "13800001234" passes; "1380000123" gets the 11-digit toast; "23800001234" gets the
        // wrong-number toast. Longer numbers are accepted because only phoneLength < 11 is tested.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(phoneNumber);
        int phoneLength = phoneNumber.length();

        if ("".equals(phoneNumber)) {
            showToast("手机号不能为空");
        } else if (phoneNumber.startsWith("1") && matcher.matches()) {
            if (phoneLength < 11) {
                showToast("请输入11位手机号");
            } else {
                // The button is disabled before the request goes out so repeated taps cannot send
                // more codes. A failed request or the countdown's onComplete enables it again.
                verificationcodeSubmit.setPressed(true);
                verificationcodeSubmit.setEnabled(false);
                verificationcodeSubmit.setClickable(false);
                showProgress();
                requestSmsCode();
            }
        } else {
            showToast("请输入正确手机号");
        }
    }

    public void requestSmsCode() {
        // Focus moves to the code field so the code can be typed as soon as it arrives; the fixed
        // type text goes to the presenter with the phone number.
        verificationCode.setFocusable(true);
        verificationCode.setFocusableInTouchMode(true);
        verificationCode.requestFocus();
        presenter.sendSmsCode(phoneNumber, "qpos_safetyCertificate");
    }

    public void setClickListeners() {
        tobackid.setOnClickListener(this::onBackClicked);
        mRightOperate.setOnClickListener(this::toggleOwnership);
    }

    private void onBackClicked(View view) {
        // Removing the saved card number and ID scan result stops a later visit from refilling
        // them in onResume.
        preferences.removeFlutterValue("intentbankcards");
        preferences.removeFlutterValue("intentprovinces");
        finish();
    }

    private void toggleOwnership(View view) {
        isOtherCard = !isOtherCard;
        if (isOtherCard) {
            mRightOperate.setText("非本人卡");
            // The other-card case fills name and ID from the "realnamesign" and "idcardnosign"
            // preferences and locks both fields against editing.
            realName = preferences.getFlutterValue("realnamesign");
            idNumber = preferences.getFlutterValue("idcardnosign");
            nameText.setText(realName);
            idnumber.setText(idNumber);
            checkedState = "true";
            preferences.setFlutterValue("checkedtrue", checkedState);
            nameText.setEnabled(false);
            idnumber.setEnabled(false);
            // While this is set, the ID-scan shortcut is disabled until toggling back.
            cardOwnerFlag = "no";
        } else {
            // The own-card case empties and unlocks both fields. "checkedtrue" is written in both
            // branches so onResume can restore the same state.
            mRightOperate.setText("本人卡");
            nameText.setText("");
            idnumber.setText("");
            nameText.setEnabled(true);
            idnumber.setEnabled(true);
            checkedState = "false";
            preferences.setFlutterValue("checkedtrue", checkedState);
            cardOwnerFlag = "";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Values saved by onProvinceIdClicked or onInfoiconIdClicked before leaving for a scan
        // screen.
        String realNameProvince = preferences.getFlutterValue("realnameprovince");
        String bankCardNoProvince = preferences.getFlutterValue("bankcardnoprovince");
        String bankBranchProvince = preferences.getFlutterValue("bankbranchprovince");
        String idNumberProvince = preferences.getFlutterValue("idnumberprovince");
        String smsProvince = preferences.getFlutterValue("smsprovince");
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("path");
        char[] bankcardnumber1 = intent.getCharArrayExtra("StringR");
        StringBuilder bankcardnum = new StringBuilder();
        // With no scanned card in the intent, a card number saved on an earlier resume is used; with
        // none saved, the field keeps what was typed.
        if (bankcardnumber1 == null && !TextUtils.isEmpty(preferences.getFlutterValue("intentbankcards"))) {
            bankCardNo = preferences.getFlutterValue("intentbankcards");
            bankcardnumber.setText(bankCardNo);
        }
        // Only digit characters of the scanned array are kept; {'6','2',',','2','1',' '} becomes
        // "6221". The cleaned number is saved under "intentbankcards" so later resumes can reuse
        // it.
        if (bankcardnumber1 != null) {
            for (int i = 0; i < bankcardnumber1.length; i++) {
                if (bankcardnumber1[i] != ',' && '0' <= bankcardnumber1[i] && bankcardnumber1[i] <= '9') {
                    bankcardnum.append(bankcardnumber1[i]);
                }
            }
            bankCardNo = bankcardnum.toString();
            bankcardnumber.setText(bankCardNo);
            preferences.setFlutterValue("intentbankcards", bankCardNo);
        }
        // The ID scan result comes from the intent, or else from the copy saved on an earlier
        // resume. A non-empty result fills the ID field and is saved again.
        resultStr = intent.getStringExtra("resultStr");
        if (resultStr == null) {
            resultStr = preferences.getFlutterValue("intentprovinces");
        }
        if (!TextUtils.isEmpty(resultStr)) {
            idnumber.setText(resultStr);
            preferences.setFlutterValue("intentprovinces", resultStr);
        }
        // Each restored value other than the empty string is put into its field and then removed,
        // so it applies only once. These steps run after the scan results, so an
        // "idnumberprovince" value overwrites resultStr in the ID field.
        if (!"".equals(realNameProvince)) {
            nameText.setText(realNameProvince);
            preferences.removeFlutterValue("realnameprovince");
        }
        if (!"".equals(bankCardNoProvince)) {
            bankcardnumber.setText(bankCardNoProvince);
            preferences.removeFlutterValue("bankcardnoprovince");
        }
        if (!"".equals(bankBranchProvince)) {
            bankbranches.setText(bankBranchProvince);
            preferences.removeFlutterValue("bankbranchprovince");
        }
        if (!"".equals(idNumberProvince)) {
            idnumber.setText(idNumberProvince);
            preferences.removeFlutterValue("idnumberprovince");
        }
        if (!"".equals(smsProvince)) {
            verificationCode.setText(smsProvince);
            preferences.removeFlutterValue("smsprovince");
        }

        // The saved toggle is applied last. With "true", the ID field is overwritten from
        // "idcardnosign" and both fields are locked again; any value other than "true" or "false"
        // leaves isOtherCard as it was.
        String checkedTrue = preferences.getFlutterValue("checkedtrue");

        if ("true".equals(checkedTrue)) {
            idNumber = preferences.getFlutterValue("idcardnosign");
            idnumber.setText(idNumber);
            isOtherCard = true;
            nameText.setEnabled(false);
            idnumber.setEnabled(false);
        } else if ("false".equals(checkedTrue)) {
            isOtherCard = false;
        }

        // Each resume whose intent carries a "path" extra uploads that one image. The upload
        // carries the encrypted signed phone, three fixed text values, the signed real name and
        // the current bankCardNo.
        if (imagePath != null) {
            String phoneSignName = preferences.getFlutterValue("phonesignname");
            String realNameSign = preferences.getFlutterValue("realnamesign");
            // nextInt() spans the whole int range, so the file name can start with a minus sign,
            // e.g. "-42_image.jpg" followed by the quote and line break appended below.
            int random = new Random().nextInt();
            File file = new File(imagePath);
            List<File> files = new ArrayList<>();
            files.add(file);
            presenter.uploadCertificateImages(
                    DeviceInfoUtils.createTextBody(ParamsEncryptor.encryptPhone(phoneSignName)),
                    DeviceInfoUtils.createTextBody("10B"),
                    DeviceInfoUtils.createTextBody("10F"),
                    DeviceInfoUtils.createTextBody("10J"),
                    DeviceInfoUtils.createTextBody(realNameSign),
                    DeviceInfoUtils.createTextBody(bankCardNo),
                    DeviceInfoUtils.buildImageParts(files, random + "_" + imageName + "\"\r\n")
            );
        }
    }

    @Override
    public void onCertificationSent(BaseResponse o) {
        hideProgress();
        // The button was already disabled in validatePhoneAndRequestCode. It stays disabled
        // through the 120-second countdown, and only the countdown's onComplete re-enables it.
        handleMessage2("验证码已发送，请及时输入");
        verificationcodeSubmit.setPressed(true);
        verificationcodeSubmit.setEnabled(false);
        verificationcodeSubmit.setClickable(false);
        startCountdown();
    }

    @Override
    public void onCertificationSendFailed() {
        // Reverses the disabling done in validatePhoneAndRequestCode so another code can be
        // requested. The presenter has already hidden the progress indicator.
        verificationcodeSubmit.setPressed(false);
        verificationcodeSubmit.setEnabled(true);
        verificationcodeSubmit.setClickable(true);
    }

    @Override
    public void onCertificationPassed(BaseResponse response) {
        // A successful image upload only ends the progress indicator.
        hideProgress();
    }

    @Override
    public void onCertificationFinished(BaseResponse response) {
        // Last step of confirming: opens NewTradeStatusNewProActivity and finishes this screen.
        hideProgress();
        Intent intent = new Intent();
        intent.setClass(SecurityCertificateActivity.this, NewTradeStatusNewProActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCertificationError(BaseResponse response) {
        // The presenter calls this after the SMS code check succeeds, so a verified code leads
        // straight to submitting the trade data.
        submitCertificate();
    }

    public void onProvinceIdClicked() {
        // Runs only while cardOwnerFlag is empty, meaning the card is marked as the user's own. It
        // saves name, card number, phone and SMS code, but not the ID number, which the ID scan
        // supplies. It clears "bankcardrecognition", then finishes, so a later onResume restores
        // these values.
        if ("".equals(cardOwnerFlag)) {
            realName = nameText.getText().toString();
            cardNumber = bankcardnumber.getText().toString();
            phoneNumber = bankbranches.getText().toString();
            smsCode = verificationCode.getText().toString();
            preferences.setFlutterValue("realnameprovince", realName);
            preferences.setFlutterValue("bankcardnoprovince", cardNumber);
            preferences.setFlutterValue("bankbranchprovince", phoneNumber);
            preferences.setFlutterValue("smsprovince", smsCode);
            preferences.removeFlutterValue("bankcardrecognition");

            Intent intent = new Intent();
            intent.setClass(SecurityCertificateActivity.this, ProvinceCertificateIdentification.class);
            startActivity(intent);
            finish();
        }
    }

    public void onInfoiconIdClicked() {
        // Counterpart of onProvinceIdClicked for the bank card scan. It saves everything except
        // the card number, which the scan supplies, and tags "bankcardrecognition" with this
        // screen. It has no owner check.
        realName = nameText.getText().toString();
        phoneNumber = bankbranches.getText().toString();
        idNumberInput = idnumber.getText().toString();
        smsCode = verificationCode.getText().toString();
        preferences.setFlutterValue("realnameprovince", realName);
        preferences.setFlutterValue("bankbranchprovince", phoneNumber);
        preferences.setFlutterValue("idnumberprovince", idNumberInput);
        preferences.setFlutterValue("smsprovince", smsCode);
        preferences.setFlutterValue("bankcardrecognition", "securitycertificate");

        Intent intent = new Intent();
        intent.setClass(SecurityCertificateActivity.this, BankCardRecognition.class);
        startActivity(intent);
        finish();
    }

    public void onConfirmClicked() {
        validateAndVerify();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for every key code, not only back, before the base class handles the key.
        preferences.removeFlutterValue("intentbankcards");
        preferences.removeFlutterValue("intentprovinces");
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 校验输入并触发验证码校验
     */
    public void validateAndVerify() {
        // Checks stop at the first failure, in this order: empty name, ID, card and phone; phone
        // format; phone length; ID length; card match; empty code. A 10-digit phone fails on
        // length before the ID length is looked at.
        String name = nameText.getText().toString();
        idNumber = idnumber.getText().toString();
        String cardNo = bankcardnumber.getText().toString();
        String phone = bankbranches.getText().toString();
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(phone);
        int phoneLength = phone.length();
        int idLength = idNumber.length();

        if (TextUtils.isEmpty(name)) {
            showToast("姓名不能为空");
        } else if (TextUtils.isEmpty(idNumber)) {
            showToast("身份证号不能为空");
        } else if (TextUtils.isEmpty(cardNo)) {
            showToast("银行卡号不能为空");
        } else if (TextUtils.isEmpty(phone)) {
            showToast("预留手机号不能为空");
        } else if (phone.startsWith("1") && matcher.matches()) {
            if (phoneLength < 11) {
                showToast("请输入11位手机号");
            } else if (idLength < 15 || idLength > 18) {
                showToast("请输入15-18位身份证号");
            } else if (cardNo.equals(preferences.getFlutterValue("cardnosignname"))) {
                String captcha = verificationCode.getText().toString();
                if (TextUtils.isEmpty(captcha)) {
                    showToast("验证码不能为空");
                } else {
                    // The progress shown here stays up through the check and the submit that
                    // follows. It is hidden in onCertificationFinished or in the presenter's error
                    // handlers.
                    showProgress();
                    presenter.verifySmsCode(phone, captcha);
                }
            } else {
                showToast("银行卡号与交易卡号不一致");
            }
        } else {
            showToast("请输入正确手机号");
        }
    }

    public void submitCertificate() {
        // Form fields are read again here, except idNumber, which validateAndVerify set just
        // before.
        String mchntId = preferences.getFlutterValue("merchantNo");
        String registerCardNumber = bankcardnumber.getText().toString();
        String name = nameText.getText().toString();
        String phone = bankbranches.getText().toString();
        String imageId = this.imageId;
        String settlementMode;
        String isNoT0 = preferences.getFlutterValue("isNoT0");
        // Maps the "isNoT0" preference to a settle mode: "T0trade" or "whetherActivate" gives
        // "10B", "T1trade" gives "10A", "D1trade" gives "10C", and anything else, including null,
        // gives "".
        if ("T0trade".equals(isNoT0) || "whetherActivate".equals(isNoT0)) {
            settlementMode = "10B";
        } else if ("T1trade".equals(isNoT0)) {
            settlementMode = "10A";
        } else if ("D1trade".equals(isNoT0)) {
            settlementMode = "10C";
        } else {
            settlementMode = "";
        }
        String icCardField55 = preferences.getFlutterValue("icCardField55");
        String paymentMode;
        // A "paymentMode" preference of "0" wins over the card data. Otherwise the result is "1"
        // when field 55 equals the fixed all-F value and "2" for any other field 55, so a
        // preference of "1" with other card data gives "2".
        if ("0".equals(preferences.getFlutterValue("paymentMode"))) {
            paymentMode = "0";
        } else if ("FFFFFFFFFFFFFFFFFFFFFFFF".equals(icCardField55)) {
            paymentMode = "1";
        } else {
            paymentMode = "2";
        }
        // Passed as the cardId argument, so that request parameter is the empty string.
        String scanCardNo = "";

        presenter.submitTradeInfo(mchntId, registerCardNumber, name, idNumber, phone, imageId, settlementMode, scanCardNo, paymentMode);
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // The ticks are observed on the main thread because onNext and onComplete change the
        // button.
        CountdownUtils.countdownSeconds(120)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can dispose it.
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long second) {
                        showCountdown(second);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the button is not re-enabled; only onComplete does that.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        verificationcodeSubmit.setPressed(false);
                        verificationcodeSubmit.setEnabled(true);
                        verificationcodeSubmit.setClickable(true);
                        verificationcodeSubmit.setText("获取验证码");
                    }
                });
    }

    /**
     * 展示倒数秒
     */
    public void showCountdown(Long seconds) {
        // For example, 95 shows "请在95秒之后再试".
        verificationcodeSubmit.setText("请在" + seconds + "秒之后再试");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no countdown was ever started. Disposing stops onComplete from touching the
        // button after destruction.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
