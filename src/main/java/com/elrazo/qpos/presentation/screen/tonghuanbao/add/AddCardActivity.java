/*
 * Verifies a bank card, either adding a new one or confirming one passed in. When the intent
 * supplies a name, ID number and card number, the card field is locked, its bank is looked up at
 * once, and a successful save opens a trade-status screen. Otherwise the name and ID come from
 * stored merchant data, the card number is typed or scanned, and leaving the card field triggers
 * the bank lookup. Save checks the card and phone, then hands everything to AddCardPresenter,
 * which reports back through showCardInfo, showResult or an error message.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.add;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cashregisters.cn.R;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.CardInfoResponse;
import com.elrazo.qpos.presentation.screen.acquire.NewTradeStatusNewProActivity;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.views.TitleBar;
import com.elrazo.qpos.presentation.utils.Logger2;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class AddCardActivity extends BaseActivity implements AddCardContract.View2 {
    TitleBar titleBar;
    TextView textName;
    TextView textIdNo;
    TextView textCardnoDesc;
    EditText editCreditCardNo;
    TextView textBankName;
    EditText editPhoneNo;
    ImageView imageScan;
    String realName;
    String idCardNo;
    String cardNo;
    /**
     * False only when all three intent values were present. showResult uses it to choose between a
     * toast and opening the trade-status screen.
     */
    private boolean isAddMode;
    AddCardPresenter presenter;

    @Override
    protected ArchPresenter createPresenter() {
        return providePresenter();
    }

    @Override
    protected void initViews() {
        titleBar.setTitle("银行卡鉴权",true);
        // All three values must be non-empty. If any is null or empty, the code takes add mode and
        // overwrites the name and ID with stored values.
        if (!TextUtils.isEmpty(realName)&&!TextUtils.isEmpty(idCardNo)&&!TextUtils.isEmpty(cardNo)){
            isAddMode=false;
            editCreditCardNo.setText(cardNo);
            editCreditCardNo.setEnabled(false);
            showProgress();
            // This progress indicator is hidden again by showCardInfo or by the presenter's error
            // handler.
            presenter.queryCardInfo(dataManager.getMerchantNo(),cardNo);
            imageScan.setVisibility(View.GONE);
        }else {
            isAddMode=true;
            idCardNo=dataManager.getString("credentialCode");
            realName=dataManager.getString("linkPerson");
            imageScan.setVisibility(View.VISIBLE);
            editCreditCardNo.setEnabled(true);
        }
        textIdNo.setText(idCardNo);
        textName.setText(realName);
        // The bank lookup runs when focus leaves the field, not on every keystroke.
        editCreditCardNo.setOnFocusChangeListener((view, b) -> onCardNoFocusChanged(view,b));
    }

    private void onCardNoFocusChanged(View view, boolean hasFocus) {
        // Input that is blank after trimming skips the lookup, so an empty field shows no progress
        // indicator.
        if (!hasFocus) {
            cardNo=editCreditCardNo.getText().toString().trim();
            if(!TextUtils.isEmpty(cardNo)){
                Logger2.logInfo("请求银行名称");
                showProgress();
                presenter.queryCardInfo(dataManager.getMerchantNo(),cardNo);
            }
        }
    }

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }

    /**
     * Returns the injected presenter, so inject has to run before createPresenter or this returns
     * null.
     */
    protected AddCardPresenter providePresenter(){
        return presenter;
    }

    @Override
    public void showResult(BaseResponse response) {
        if (isAddMode){
            showToast("添加成功");
        }else {
            startActivity(new Intent(this, NewTradeStatusNewProActivity.class));
        }
        finish();
    }

    @Override
    public void showCardInfo(CardInfoResponse response) {
        hideProgress();
        textBankName.setText(response.getObj().getBankName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_card;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5 matches the request code handleCameraPermission passes when it opens the recognition
        // screen.
        if (requestCode==5){
            if (resultCode==RESULT_OK){
                // Keeps only the digits of the returned char array and drops commas and every
                // other character, so {'6', ',', '2', ' ', '5'} becomes "625". A null array leaves
                // the field unchanged.
                char[] result=data.getCharArrayExtra("StringR");
                StringBuilder stringBuilder=new StringBuilder();
                if (result!=null){
                    for (char c:result
                         ) {
                        if (c!=','){
                            if ('0' <= c && c <= '9') {
                                stringBuilder.append(c);
                            }
                        }
                    }
                    editCreditCardNo.setText(stringBuilder.toString());
                }
            }
        }
    }

    public void onImageScanClicked() {
        // Asks for the camera permission first; the granted flag arrives in
        // handleCameraPermission.
        new RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(aBoolean -> handleCameraPermission(aBoolean));
    }

    private void handleCameraPermission(Boolean aBoolean) throws Exception {
        if (aBoolean){
            dataManager.putString("bankcardrecognition","thbcreditcard");
            // Opened for a result with request code 5, which onActivityResult handles.
            ARouter.getInstance().build("/recognizecard/activity").navigation(AddCardActivity.this,5);
        }else {
            handleMessage2("您已经禁用相机权限");
        }
    }

    /**
     * Reads the card number from the field again instead of relying on the value captured on focus
     * loss, so an edit without a later focus change is still saved. The checks stop at the first
     * empty value, card number before phone, and make no format checks.
     */
    public void onBtnSaveClicked() {
        String mchNo=dataManager.getMerchantNo();
        String phoneNo=editPhoneNo.getText().toString().trim();
        cardNo=editCreditCardNo.getText().toString().trim();
        if (TextUtils.isEmpty(cardNo)){
            handleMessage2("请输入银行卡卡号");
            return;
        }
        if (TextUtils.isEmpty(phoneNo)){
            handleMessage2("请输入手机号");
            return;
        }

        // The progress indicator stays up until the presenter's error handler hides it or
        // showResult finishes the activity.
        showProgress();
        presenter.addCard(mchNo,realName,idCardNo,cardNo,phoneNo);
    }
}
