/*
 * Collects the details for a T+0 bank card and submits them through AddT0CardPresenter. initView
 * fills the holder name and ID number from the preference store. The card number is either typed
 * or filled in from the bank card scanner. onAddcardSureClicked checks the card and phone fields,
 * then shows progress and calls the presenter. The presenter answers through onAddCardResult,
 * which saves the card number, shows the server's text, sets RESULT_OK and closes the screen; the
 * presenter shows failures through the view's error methods.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cashregisters.cn.R;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.screen.thirdpartyscan.bankcard.BankCardRecognition;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddT0CardActivity extends BaseActivity implements AddT0CardContract.View2 {
    TextView centertextTv;
    TextView nameAddbank,
            idnumAddbank;
    EditText banknumAddbank, phoneAddbank;
    AddT0CardPresenter presenter;
    PreferenceStore keyValueStore;
    private String bankNo;
    Pattern pattern;

    protected AddT0CardContract.Presenter getAppComponent() {
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_addt0_creditcard;
    }

    @Override
    protected ArchPresenter createPresenter() {
        return getAppComponent();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        centertextTv.setText("T+0业务");
        // Name and ID are prefilled from the values stored under "linkPerson" and
        // "credentialCode", and are later sent exactly as these views hold them.
        nameAddbank.setText(keyValueStore.getFlutterValue("linkPerson"));
        idnumAddbank.setText(keyValueStore.getFlutterValue("credentialCode"));

    }

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }

    //去除空格
    public static String removeSpaces(String str) {
        // Only the plain space character is removed, so "12 34" becomes "1234"; tabs and other
        // whitespace stay.
        String strr = str.replaceAll(" ", "");

        return strr;
    }

    public void onBackLlClicked() {//返回键
        finish();
    }

    private void openBankCardScanner() {
        // Stores "settleInfo" under "bankcardrecognition" in the preference store, then starts the
        // scanner with request code 2, which onActivityResult checks.
        keyValueStore.setFlutterValue("bankcardrecognition", "settleInfo");
        Intent intent = new Intent();
        intent.setClass(AddT0CardActivity.this, BankCardRecognition.class);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intents) {
        super.onActivityResult(requestCode, resultCode, intents);
        // Only request code 2 with result code 3 is handled; any other result leaves the card
        // field unchanged.
        if (requestCode == 2 && resultCode == 3) {
            char[] chars = intents.getCharArrayExtra("StringR");
            StringBuffer test = new StringBuffer();
            if (chars != null) {
                // Keeps digits only, so spaces, commas and other separators drop out: scanned
                // chars "12 34,5" become "12345". If the extra is absent, the field keeps its old
                // text.
                for (int i = 0; i < chars.length; i++) {
                    if (chars[i] != ',') {
                        if ('0' <= chars[i] && chars[i] <= '9') {
                            test.append(chars[i]);
                        }
                    }
                }//这是防止带空格的情况
                banknumAddbank.setText(test.toString());
            }
        }
    }

    public void onImageScanCardnoClicked() {//扫描银行卡获取卡号
        openBankCardScanner();
    }

    public void onAddcardSureClicked() {//确认添加银行卡
        String phoneSum = phoneAddbank.getText().toString();
        // The pattern allows digits only; it would also match an empty string, but the empty check
        // below returns first.
        pattern = Pattern.compile("[0-9]*");
        Matcher m = pattern.matcher(phoneSum);
        int phoneNum = phoneSum.length();
        // This check ignores spaces, so a field holding only spaces counts as empty, while the
        // value sent below is the raw text, spaces included.
        if (TextUtils.isEmpty(removeSpaces(banknumAddbank.getText().toString()))) {
            showToast("银行卡号不能为空");
            return;
        }
        if (TextUtils.isEmpty(phoneSum)) {
            showToast("预留手机号不能为空");
            return;
        }
        // The phone must start with 1 and contain only digits. Under 11 digits gives the length
        // toast, and 11 or more digits pass. Example: "1381234" has 7 digits and is rejected,
        // while "abc" fails the first test and gets the format toast.
        if (phoneSum.startsWith("1") && m.matches()) {
            if (phoneNum < 11) {
                showToast("请输入11位手机号");
                return;
            }
        } else {
            showToast("请输入正确手机号");
            return;
        }

        String merchantNo = keyValueStore.getFlutterValue("merchantNo");
        String name = nameAddbank.getText().toString();
        String idCardNo = idnumAddbank.getText().toString();
        // bankNo is kept in a field so onAddCardResult can store it once the request succeeds.
        bankNo = banknumAddbank.getText().toString();
        String mobile = phoneAddbank.getText().toString();
        showProgress();
        // Argument order matters: the presenter puts the second to fifth values under realName,
        // idCardNo, accNo and mobileNo.
        presenter.addT0Card(merchantNo, name, idCardNo, bankNo, mobile);
    }

    @Override
    public void onAddCardResult(BaseResponse response) {
        keyValueStore.setFlutterValue("bankno", bankNo);
        showToast(response.getcontent());
        setResult(RESULT_OK);
        finish();

    }
}
