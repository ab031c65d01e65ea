/*
 * Lets the merchant confirm an amount for T+0 activation. It reads card info from the cardinfo
 * intent extra and the minimum amount from dataManager, fills in the bank name, masked account and
 * fee text, and trims the amount as it is typed. activateT0 requires GPS and valid bounds, then
 * returns the entered sum to the caller with RESULT_OK. navigateToAddT0CardActivity starts a
 * screen for result with code 10. A RESULT_OK reply to it asks the presenter for fresh activation
 * data, which comes back through onActivationResult and redraws the bank info.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cashregisters.cn.R;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.response.ActivationResponse;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.utils.CommonUtils;
import com.elrazo.qpos.presentation.views.ClearEditText;
import com.elrazo.qpos.presentation.views.TitleBar;

public class SmitSwaponActivity extends BaseActivity implements SmitSwaponContract.View2 {
    SmitSwaponPresenter presenter;

    TitleBar titleBar;
    TextView introductions;
    TextView textBankName;
    TextView textCardNO;
    ClearEditText sum;
    ImageView imageBankLogo;

    /**
     * The minimum amount, also used as the hint and the initial text of the amount field.
     */
    private String amount;
    /**
     * Holds the bank details; set first from the intent extra and replaced later by
     * onActivationResult.
     */
    private ActivationResponse activationResponse;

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
        activationResponse = (ActivationResponse) getIntent().getSerializableExtra("cardinfo");
        amount = dataManager.get("amount");
        sum.setFocusableInTouchMode(true);
        sum.setFocusable(true);
        CommonUtils.showKeyboardDelayed(sum);
        titleBar.setTitle("T+0认证", true);
        sum.setHint(String.format(getResources().getString(R.string.active_t0_hint), amount));
        sum.setText(amount);
        // The cursor moves to the end of the prefilled amount, and the watcher is attached after
        // setText, so the prefilled value is not trimmed.
        sum.setSelection(sum.getText().length());
        sum.addTextChangedListener(amountWatcher);
        refreshBankInfo();
    }

    private void refreshBankInfo() {
        String bankAccount = activationResponse.getMerchant().getBankAccount();
        // Keeps the last four characters of the account, e.g. "1234567890" gives "7890"; an
        // account shorter than four characters makes substring throw.
        String accountSufix = bankAccount.substring(bankAccount.length() - 4);
        textBankName.setText(activationResponse.getMerchant().getBankName());
        textCardNO.setText("****  ****  ****  " + accountSufix);
        Glide.with(this).load(activationResponse.getMerchant().getLogoPath()).into(imageBankLogo);
        String extraFee = dataManager.get("extraFee");
        // settleType "0" formats extraFee as a percent, e.g. "0.5" becomes "0.5%"; any other value
        // uses the fixed-fee string with extraFee unchanged.
        if ("0".equals(dataManager.get("settleType"))) { // 0 -- 百分比 1 --固定
            introductions.setText(String.format(getResources().getString(R.string.active_t0_percent),
                    accountSufix,
                    extraFee + "%"));
        } else {
            introductions.setText(String.format(getResources().getString(R.string.active_t0_fix),
                    accountSufix,
                    extraFee));
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    protected SmitSwaponPresenter getAppComponent() {
        return presenter;
    }

    /**
     * The checks run in order and each one stops the method on failure: GPS on, input not empty,
     * not below amount, not above 5000. The sum goes back as its original text under the sum
     * extra.
     */
    public void activateT0() {
        if (!checkGpsEnabled()) return;
        String mYSum = sum.getText().toString();
        if (TextUtils.isEmpty(mYSum)) {
            handleMessage2("请输入金额");
            return;
        }
        double mSum = Double.parseDouble(mYSum);
        // The minimum check is skipped when amount is the empty string; e.g. with amount "100", an
        // input of "99.5" is refused.
        if (!"".equals(amount) && mSum < Double.parseDouble(amount)) {
            handleMessage2("交易金额不能低于" + amount + "元");
            return;
        }
        if (mSum > 5000.00) {
            handleMessage2("交易金额不能大于5000元");
            return;
        }
        Intent data = new Intent();
        data.putExtra("sum", mYSum);
        setResult(RESULT_OK, data);
        finish();
    }

    void navigateToAddT0CardActivity() {
        Intent intent = new Intent();
        intent.setClass(this, AddT0CardActivity.class);
        // Request code 10 is the one onActivityResult checks before reloading activation data.
        startActivityForResult(intent, 10);
    }

    /**
     * Trims the input after every change. A lone "." or "0" is cleared, and a second dot or a
     * third decimal digit drops the last character. The length is capped below eight characters
     * with a dot and below five without. Each setText re-enters this method with the shorter text.
     */
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String amount = sum.getText().toString();
            if (TextUtils.isEmpty(amount)) {
                return;
            }
            if (".".equals(amount) || "0".equals(amount)) {
                sum.setText("");
            }
            int dotPosition = amount.indexOf(".");
            int textLength = amount.length() - 1;

            // 判断是不是已经输入 多个小数点
            if ('.' == amount.charAt(textLength)) {
                // Reached only when the text ends with a dot: if an earlier dot exists, as in
                // "1.2.", the trailing dot is removed to give "1.2".
                if (dotPosition != amount.lastIndexOf(".")) {
                    sum.setText(amount.substring(0, textLength));
                }
            }
            // 判断小数点之后 几位小数
            if (dotPosition != -1 && dotPosition != textLength) {
                // e.g. "3.456" has three digits after the dot, so the last one is dropped to give
                // "3.45".
                int lengthAfterDot = amount.substring(dotPosition + 1).length();
                if (lengthAfterDot > 2) {
                    sum.setText(amount.substring(0, textLength));
                }
            }
            // 判断 是否有小数
            if (sum.getText().toString().contains(".")) {
                // 判断字符串长度
                if (amount.length() >= 8) {
                    // e.g. "12345.67" has eight characters and becomes "12345.6".
                    sum.setText(amount.substring(0, amount.length() - 1));
                }
            } else {
                // 判断字符串长度
                if (amount.length() >= 5) {
                    // e.g. typing a fifth digit into "4999" gives "49990", which is cut back to
                    // "4999".
                    sum.setText(amount.substring(0, amount.length() - 1));
                }
            }
            // Keeps the cursor at the end after any trimming.
            sum.setSelection(sum.getText().length());
        }
    };

    /**
     * Returns true when the GPS provider is enabled. Otherwise it shows a toast and a dialog whose
     * confirm button opens location settings, and returns false so that activateT0 stops.
     */
    public boolean checkGpsEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启，如果没有则开启
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(SmitSwaponActivity.this, "请打开GPS", Toast.LENGTH_SHORT).show();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("请打开GPS");
            builder.setPositiveButton("确定", (dialog, which) -> {
                openLocationSettings(dialog, which);
            });
            builder.setNeutralButton("取消", (dialogInterface, which) -> {
                dismissDialog(dialogInterface, which);
            });
            builder.show();
            return false;
        }
        return true;
    }

    private void openLocationSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 0 is not handled in onActivityResult, so after returning from settings the
        // user has to tap the button again.
        startActivityForResult(intent, 0);
    }

    private static void dismissDialog(DialogInterface dialog, int which){
        dialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) { // 重新设置之后 刷新信息
            if (resultCode == RESULT_OK) {
                refreshActivationInfo();
            }
        }
    }

    private void refreshActivationInfo() {
        showProgressWithMessage(false, "更新T+0信息，请稍候...");
        // The result arrives in onActivationResult; on failure the presenter hides this progress
        // indicator and shows a message.
        presenter.requestActivation(dataManager.getMerchantNo());
    }

    @Override
    public void onActivationResult(ActivationResponse result) {
        hideProgress();
        activationResponse = result;
        // Stores the new bank account under bankno before the screen is redrawn from the fresh
        // response.
        dataManager.put("bankno", result.getMerchant().getBankAccount());
        refreshBankInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.smit_swapon;
    }
}
