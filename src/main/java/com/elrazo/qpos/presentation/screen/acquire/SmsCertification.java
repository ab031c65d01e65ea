/*
 * Runs the large-transaction SMS check for a phone number read from preferences. Get-code goes
 * through checkPhoneAndRequestCode to the presenter's requestSmsCode; on success the button stays
 * disabled while a 120-second countdown runs, and a failure re-enables it. Confirm sends the typed
 * code through verifySmsCode, and onCardInfoReady then builds and submits the authentication
 * record from stored preferences. Only onCertificationPassed ends the flow, opening the
 * trade-status screen and finishing this one. The certificate button switches to
 * SecurityCertificateActivity instead.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cashregisters.cn.R;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.utils.CountdownUtils;
import com.elrazo.qpos.presentation.views.TitleBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SmsCertification extends BaseActivity implements SmsAuthContract.View2 {

    /**
     * Set by SmsCertificationInjector, and the views below by the ViewBinder, before any handler
     * runs.
     */
    SmsAuthPresenter presenter;
    PreferenceStore dataStore;

    TitleBar titleBar;
    TextView phoneNum;
    EditText verificationCode;
    Button verificationcodeSubmit;
    TextView phoneId;
    LinearLayout noticeId;
    TextView smscertificationCerBtn;

    /**
     * phone is loaded in showMaskedPhone and reused by both the code request and verification;
     * status is set only when the record is submitted.
     */
    private String hint = "";
    String status = "";
    String phone = "";

    /**
     * Holds the countdown subscription so onDestroy can stop it.
     */
    Disposable disposable;


    @Override
    protected int getLayoutId() {
        return R.layout.smscertification;
    }

    @Override
    protected ArchPresenter createPresenter() {
        return getPresenter();
    }

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }

    @Override
    protected void initViews() {
        // Reads the phone from preferences, so it must run before any button handler uses phone.
        showMaskedPhone();
    }


    protected SmsAuthContract.Presenter getPresenter() {
        return presenter;
    }

    public void showMaskedPhone() {
        phone = dataStore.getFlutterValue("phonesignname");
        // Needs a value of at least seven characters; a shorter one makes substring throw, and a
        // null value throws too. For example, 12345678901 shows as 123****8901.
        String one = phone.substring(0, 3);
        String two = phone.substring(7, phone.length());
        phoneNum.setText("预留手机号:" + one + "****" + two);
        phoneId.setText("已向该卡银行预留手机号" + one + "****" + two + "发送短信验证码，请及时输入");
        titleBar.setTitle("大额交易认证");
    }

    private void checkPhoneAndRequestCode() {
        // "[0-9]*" also matches an empty string, which is why the empty case is tested first. Only
        // lengths under 11 are rejected, so a longer all-digit number starting with 1 passes;
        // 1234567890 fails the length check.
        Pattern pattern1 = Pattern.compile("[0-9]*");
        Matcher isNum1 = pattern1.matcher(phone);
        int length = phone.length();
        if ("".equals(phone)) {
            showToast("手机号不能为空");
        } else if (!phone.startsWith("1") || !isNum1.matches()) {
            showToast("请输入正确手机号");
        } else {
            if (length < 11) {
                showToast("请输入11位手机号");
            } else {
                // The button is disabled before the request so it cannot be tapped again;
                // onCodeSendFailed or the countdown's completion re-enables it.
                verificationcodeSubmit.setPressed(true);//设置被选中的状态，背景改变
                verificationcodeSubmit.setEnabled(false);//设置是否可以点击
                verificationcodeSubmit.setClickable(false);//设置可点击
                showProgress();
                requestVerificationCode();
            }
        }
    }

    public void requestVerificationCode() {
        // Moves focus to the code field so the user can type as soon as the code is requested.
        verificationCode.setFocusable(true);
        verificationCode.setFocusableInTouchMode(true);
        verificationCode.requestFocus();
        presenter.requestSmsCode(phone, "qpos_safetyCertificate");
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    public void submitVerificationCode() {
        String codeStr = verificationCode.getText().toString();
        if (TextUtils.isEmpty(codeStr)) {
            handleMessage2("验证码不能为空");
            return;
        }
        // Progress stays up through verification and submission and is hidden only in
        // onCertificationPassed or in one of the presenter's error handlers.
        showProgress();
        presenter.verifySmsCode(phone, codeStr);
    }

    @Override
    public void onCodeSent(BaseResponse response) {
        hideProgress();
        handleMessage2("验证码已发送，请及时输入");
        // Shows the notice that a code was sent and keeps the button disabled until the countdown
        // completes.
        noticeId.setVisibility(View.VISIBLE);
        verificationcodeSubmit.setPressed(true);//设置被选中的状态，背景改变
        verificationcodeSubmit.setEnabled(false);//设置是否可以点击
        verificationcodeSubmit.setClickable(false);//设置可点击
        startCountdown();
    }

    @Override
    public void onCodeSendFailed() {
        // Only re-enables the button; progress and the error message are handled by the
        // presenter's error path.
        verificationcodeSubmit.setPressed(false);//设置被选中的状态，背景改变
        verificationcodeSubmit.setEnabled(true);//设置是否可以点击
        verificationcodeSubmit.setClickable(true);//设置可点击
    }

    @Override
    public void onCertificationPassed(BaseResponse response) {
        hideProgress();
        Intent intent = new Intent();
        intent.setClass(this, NewTradeStatusNewProActivity.class);
        startActivity(intent);
        finish();
    }

    //短信验证码校验通过后提交认证信息
    @Override
    public void onCardInfoReady(BaseResponse response) {
        // merchantNo is passed in the merchantName position, which the presenter sends under the
        // key merchantNm.
        String merchantNo = dataStore.getMerchantNo();
        //结算模式 根据不同的通道生成结算模式:T0:10BT1:10AD1:10C
        String flu = dataStore.getFlutterValue("isNoT0");
        String settleMode = "";
        // Example: isNoT0 = "T1trade" gives 10A; any value outside the four listed, or none,
        // leaves settleMode empty.
        if (("T0trade".equals(flu) || "whetherActivate".equals(flu))) {
            settleMode = "10B";
        } else if ("T1trade".equals(flu)) {
            settleMode = "10A";
        } else if ("D1trade".equals(flu)) {
            settleMode = "10C";
        }
        String icCardField55 = dataStore.getFlutterValue("icCardField55");
        String paymentMode = "";
        // Tested in order: a stored paymentMode of "0" wins, then an icCardField55 equal to the
        // fixed F string gives 1, and everything else gives 2.
        if ("0".equals(dataStore.getFlutterValue("paymentMode"))) {
            paymentMode = "0";
        } else if ("FFFFFFFFFFFFFFFFFFFFFFFF".equals(icCardField55)) {
            paymentMode = "1";
        } else {
            paymentMode = "2";
        }
        // authMethod and pwdType are always sent with these fixed values.
        String authMethod = "10B";
        String pwdType = "10A";
        String cardId = dataStore.getFlutterValue("cardnosignname");//交易卡号
        // Kept in the field as well as passed along, so the activity keeps the success status
        // after submitting.
        status = "成功";
        // imageId and errMsg are sent as empty strings.
        presenter.submitAuth("", merchantNo, settleMode, paymentMode, authMethod, pwdType, status, "", cardId);
    }

    public void onVerificationcodeSubmitClicked() {
        checkPhoneAndRequestCode();
    }

    public void onConfirmClicked() {
        // Submit Authentication Code
        submitVerificationCode();
    }

    /**
     * Leaves SMS authentication for the certificate screen and finishes this activity, so back
     * does not return here.
     */
    public void onSmscertificationCerBtnClicked() {
        Intent intent = new Intent();
        intent.setClass(this, SecurityCertificateActivity.class);
        startActivity(intent);
        finish();
    }

    //120秒倒计时，结束后恢复获取验证码按钮
    private void startCountdown() {
        // The countdown is built on the io scheduler and delivered on the main thread because its
        // callbacks change button text and state.
        CountdownUtils
                .countdownSeconds(120)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Object aLong) {
                        showCountdown((Long)aLong);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    // Completion resets the button to its initial state and label so a new code
                    // can be requested.
                    @Override
                    public void onComplete() {
                        verificationcodeSubmit.setPressed(false);//设置被选中的状态，背景改变
                        verificationcodeSubmit.setEnabled(true);//设置是否可以点击
                        verificationcodeSubmit.setClickable(true);//设置可点击
                        verificationcodeSubmit.setText("获取验证码");
                    }

                    public void showCountdown(Long attem) {
                        verificationcodeSubmit.setText("请在" + attem + "秒之后再试");
                    }
                });
    }



    @Override
    protected void onDestroy() {
        // Disposing stops countdown callbacks after the activity is destroyed; disposable stays
        // null if no code was ever sent.
        super.onDestroy();
        // 取消倒计时
        if (disposable != null) {
            disposable.dispose();
        }
    }


}
