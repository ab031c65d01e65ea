/*
 * Screen for entering or correcting a credit card bill, steered by billImportMode taken from the
 * bill passed in. initData fills in the name and ID, masks the stored phone and card numbers, and
 * shows or locks fields by mode. When the card field loses focus a bank lookup runs, and its reply
 * lands in showCardInfo. Save checks the inputs and calls verifyCard, updateBill or submitBill on
 * the presenter, whose replies arrive through the View callbacks at the end. initData reads the
 * injected extras and the bound views, so both must be set before it runs.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.handbill;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.utils.Logger2;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.BillDetailResponse;
import com.elrazo.qpos.data.response.BillListResponse;
import com.elrazo.qpos.data.response.CardInfoResponse;
import com.elrazo.qpos.data.response.CreditCardInfoResponse;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.screen.tonghuanbao.billlist.BillListActivity;
import com.elrazo.qpos.presentation.utils.AmountInputFilter;
import com.elrazo.qpos.presentation.utils.PaymentUtils;
import com.elrazo.qpos.presentation.views.TitleBar;
import com.elrazo.qpos.presentation.views.loopview.LoopView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;

/**
 * 手动添加账单
 */
public class HandBillActivity extends BaseActivity implements HandBillContract.View {

    /**
     * Left package-private because the view binder in this package assigns these fields directly
     * and nulls them on unbind.
     */
    TitleBar titleBar;
    TextView textName;
    TextView textIdNo;
    EditText editCreditCardNo;
    TextView textBankName;
    EditText editPhoneNo;
    EditText editMaxValue;
    EditText editBillValue;
    TextView textBillDate;
    TextView textRepayDate;
    ImageView imageScan;
    LinearLayout layoutHand;

    /**
     * Set by the router injector from the launch Intent. Each is null when its extra is missing.
     */
    CreditCardInfoResponse cardInfo;
    BillListResponse.BillBean billInfo;
    HandBillPresenter presenter;
    PreferenceStore localStore;
    String fromPage;
    BillDetailResponse billDetailResponse;

    //当前选中的日期
    private int selectedDay = 1;
    private String credentialCode;
    private String linkPerson;
    private String cardNo;
    private String bankId;
    private String billImportMode;// 导入方式
    private String cardTypeFlag;
    /**
     * Masked values keep the first 3 and last 4 phone digits, so 12345678901 becomes 123****8901.
     * They keep the first 6 and last 4 card digits, so 1234567890123456 becomes 123456******3456.
     */
    String maskedPhone;
    String maskedCardNo;
    String billId;
    /**
     * 导入模式
     */
    public final String modeCardInfo = "10A";
    public final String modeBillInfo = "10B";
    public final String modeCardInfoAlt = "10A";
    public final String modeBillInfoAlt = "10B";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hand_bill;
    }

    @Override
    protected ArchPresenter createPresenter() {
        return getPresenter();
    }

    protected HandBillPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }

    @Override
    protected void initData() {
        //禁止键盘弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // These stored values are what save sends. Card info below only replaces the text shown on
        // screen, not these fields.
        credentialCode = localStore.getFlutterValue("credentialCode");
        linkPerson = localStore.getFlutterValue("linkPerson");
        // editMaxValue always gets this filter. editBillValue gets the same array only in the
        // modeBillInfo path or when card or bill info is missing.
        InputFilter[] filters = {new AmountInputFilter()};
        editMaxValue.setFilters(filters);
        textIdNo.setText(credentialCode);
        textName.setText(linkPerson);
        //billImportMode 根据账单信息查看
        if (billInfo != null) {
            // With no bill, billImportMode stays null and every mode check fails. The screen then
            // acts as a manual import: manual title, editable fields, and submitBill on save.
            billImportMode = billInfo.getBillImportMode();
        }
        // The title depends only on the mode, and the two named modes share one title.
        if (modeCardInfo.equals(billImportMode) || modeBillInfo.equals(billImportMode)) {
            //信用卡信息
            titleBar.setTitle("信用卡信息", true);
        } else {
            //手动导入
            titleBar.setTitle("手动导入", true);
        }
        // Prefilling needs both card and bill info. If either is missing, only the stored name and
        // ID are shown.
        if (cardInfo != null && billInfo != null) {
            // billId is set only here. Save passes it to verifyCard and updateBill.
            billId = billInfo.getId();
            //complete 是否完善信息
            String complete = billInfo.getIsComplemented();
            textName.setText(cardInfo.getObj().getRealName());
            textIdNo.setText(cardInfo.getObj().getIdCardNo());
            textBankName.setText(cardInfo.getObj().getBank());
            bankId = cardInfo.getObj().getBankId();
            //如果以完善不回显
            if (!modeCardInfoAlt.equals(complete)) {
                // Masks are built only when isComplemented differs from modeCardInfoAlt. Otherwise
                // maskedPhone and maskedCardNo stay null and setText below shows an empty field.
                if (cardInfo.getObj().getPhone() != null) {
                    maskedPhone = cardInfo.getObj().getPhone().substring(0, 3) + "****" + cardInfo.getObj().getPhone().substring(cardInfo.getObj().getPhone().length() - 4, cardInfo.getObj().getPhone().length());
                }
                if (cardInfo.getObj().getCardNo() != null) {
                    maskedCardNo = cardInfo.getObj().getCardNo().substring(0, 6) + "******" + cardInfo.getObj().getCardNo().substring(cardInfo.getObj().getCardNo().length() - 4, cardInfo.getObj().getCardNo().length());
                }
            }
            // Card-info mode hides the amount and date block. When complete equals
            // modeBillInfoAlt, the card number is locked and the masked values are shown. When it
            // equals modeCardInfoAlt, the field is editable and the scan icon is shown. For any
            // other value the card field is left as laid out.
            if (modeCardInfo.equals(billImportMode)) {
                layoutHand.setVisibility(View.GONE);
                if (modeBillInfoAlt.equals(complete)) {
                    editCreditCardNo.setEnabled(false);
                    imageScan.setVisibility(View.GONE);
                    editCreditCardNo.setText(maskedCardNo);
                    editPhoneNo.setText(maskedPhone);
                } else if (modeCardInfoAlt.equals(complete)) {
                    editCreditCardNo.setEnabled(true);
                    imageScan.setVisibility(View.VISIBLE);
                }
            } else if (modeBillInfo.equals(billImportMode)) {
                // Bill-info mode always locks the card number to its masked value and shows the
                // amount and date block.
                editCreditCardNo.setEnabled(false);
                imageScan.setVisibility(View.GONE);
                editCreditCardNo.setText(maskedCardNo);
                editPhoneNo.setText(maskedPhone);
                layoutHand.setVisibility(View.VISIBLE);
                // On this path billDetailResponse must be non-null. It stays null when the
                // injector found no serialization service.
                if ("billdetail".equals(fromPage)) {
                    editMaxValue.setText(billDetailResponse.getCreditCardBill().getCreditLimitAmount());
                    editBillValue.setText(billDetailResponse.getCreditCardBill().getRepaymentAmount());
                    String billDate = billDetailResponse.getCreditCardBill().getBillDate();
                    String repayDate = billDetailResponse.getCreditCardBill().getRepaymentDate();
                    // A value containing a dash keeps only the text between the first and second
                    // dash, so "a-b-c" gives "b".
                    if (billDate.contains("-")) {
                        billDate = billDate.split("-")[1];
                    }
                    if (repayDate.contains("-")) {
                        repayDate = repayDate.split("-")[1];
                    }
                    textBillDate.setText(billDate);
                    textRepayDate.setText(repayDate);
                } else {
                    editMaxValue.setText(billInfo.getCreditLimitAmount());
                    editBillValue.setText(billInfo.getRepaymentAmountStr());
                    textBillDate.setText(billInfo.getBillDateDay());
                    textRepayDate.setText(billInfo.getRepaymentDateDay());
                }
                editBillValue.setFilters(filters);
            }
        } else {
            editBillValue.setFilters(filters);
        }
        editCreditCardNo.setOnFocusChangeListener(this::onCardNoFocusChanged);
    }

    //获取到光标的onFocusChange事件
    private void onCardNoFocusChanged(View v, boolean hasFocus) {
        // Only the change to lost focus acts. Gaining focus does nothing.
        if (!hasFocus) {
            //从有焦点到无焦点 获取EditText的值
            cardNo = editCreditCardNo.getText().toString().trim();
            // A starred number means the field still holds the prefilled mask, so the real number
            // is taken from cardInfo.
            if (cardNo.contains("*")) {
                cardNo = cardInfo.getObj().getCardNo();
            }
            //失去焦点请求数据
            if (!TextUtils.isEmpty(cardNo) && cardNo.length() >= 14 && cardNo.length() <= 16) {
                //请求银行名称
                Logger2.logDebug("请求银行名称");
                // Only lengths 14 to 16 send a request, so a 13-digit entry leaves the bank name
                // as it was. showCardInfo hides the progress again.
                showProgress();
                presenter.queryCardInfo(localStore.getMerchantNo(), cardNo);
            }
        }
    }

    /**
     * 点击账单日
     */
    public void onLayoutBillDateClicked() {
        // Both pickers open on selectedDay, which is the last day chosen in either one.
        showDatePicker(true, selectedDay);
    }

    /**
     * 显示日期选择框
     */
    private void showDatePicker(boolean isBillDate, int selectedDay) {
        // Builds a new bottom dialog on every call. The dialog is not kept after it is dismissed.
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);
        TextView btnOk = ButterKnife.findById(contentView, R.id.btn_ok);
        ImageView imageClose = ButterKnife.findById(contentView, R.id.image_close);
        LoopView loopView = ButterKnife.findById(contentView, R.id.loopView);
        ArrayList<String> items = new ArrayList<>();
        // Items run from "1日" to "28日" at indices 0 to 27.
        for (int i = 1; i <= 28; i++) {
            items.add(i + "日");
        }
        // Each selection updates selectedDay at once. Closing with the close icon does not undo
        // it, and the next picker opens on that day.
        loopView.setListener(this::onDaySelected);
        loopView.setItems(items);
        // Position is the day minus one, so day 15 shows index 14.
        loopView.setCurrentPosition(selectedDay - 1);
        btnOk.setOnClickListener(v -> onDateConfirmed(isBillDate, dialog, v));
        imageClose.setOnClickListener(v -> dismissDialog(dialog, v));
        dialog.setContentView(contentView);
        // Read only after setContentView, since the view was inflated without a parent and has no
        // layout params before it is attached. Setting the width to the screen width makes the
        // sheet full width.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }

    private void onDaySelected(int index) {
        // Maps index 0 to 27 onto days 1 to 28.
        this.selectedDay = index + 1;
    }

    private void onDateConfirmed(boolean isBillDate, Dialog dialog, View v) {
        if (isBillDate) {
            // Writes the bare day number, for example "7", without the 日 shown in the list.
            textBillDate.setText(String.valueOf(selectedDay));
        } else {
            textRepayDate.setText(String.valueOf(selectedDay));
        }
        dialog.dismiss();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * 点击还款日
     */
    public void onLayoutRepayDateClicked() {
        showDatePicker(false, selectedDay);
    }

    /**
     * 点击扫码
     */
    public void scanQrcode() {
        // The permission result is delivered to onCameraPermissionResult.
        new RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(this::onCameraPermissionResult);
    }

    private void onCameraPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            // Stores a value under "bankcardrecognition", then opens the recognition screen with
            // request code 5, the code onActivityResult checks.
            localStore.setFlutterValue("bankcardrecognition", "thbcreditcard");
            ARouter.getInstance().build("/recognizecard/activity").navigation(this, 5);
        } else {
            handleMessage2("您已经禁用相机权限");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5 && resultCode == RESULT_OK) {
            // The recognized number arrives as a char array under "StringR". Only digits are kept,
            // so "12 34,56" becomes "123456", and a null array leaves the field unchanged.
            char[] number = data.getCharArrayExtra("StringR");

            StringBuilder sb = new StringBuilder();
            if (number != null) {

                for (char cc : number) {
                    if (cc != ',' && '0' <= cc && cc <= '9') {
                        sb.append(cc);
                    }
                }
                // Setting the text does not query the bank. That happens only when the field later
                // loses focus.
                editCreditCardNo.setText(sb.toString());
            }
        }
    }

    /**
     * 保存按钮
     */
    public void onBtnSaveClicked() {

        // merchantNo here comes from getFlutterValue, while the bank lookup uses
        // localStore.getMerchantNo().
        String merchantNo = localStore.getFlutterValue("merchantNo");
        String phone = editPhoneNo.getText().toString().trim();
        String maxValue = editMaxValue.getText().toString().trim();
        String billValue = editBillValue.getText().toString().trim();

        String billDate = textBillDate.getText().toString().trim();
        String repayDate = textRepayDate.getText().toString().trim();

        String cardNo = editCreditCardNo.getText().toString().trim();
        // Uses the same 14 to 16 length rule as the focus handler. A 16-character mask such as
        // 123456******3456 passes.
        boolean correctNo = !TextUtils.isEmpty(cardNo) && cardNo.length() >= 14 && cardNo.length() <= 16;
        if (!correctNo) {
            handleMessage2("请输入正确的信用卡卡号");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            handleMessage2("请输入手机号");
            return;
        }
        // In card-info mode only the card and phone are checked, matching the hidden amount block.
        // The other modes check the limit and then the bill amount. Dates are not checked here.
        if (!modeCardInfo.equals(billImportMode)) {
            if (TextUtils.isEmpty(maxValue)) {
                handleMessage2("请输入信用额度");
                return;
            }
            if (!PaymentUtils.isNumeric(maxValue)) {
                handleMessage2("请输入正确的信用额度");
                return;
            }
            if (TextUtils.isEmpty(billValue)) {
                handleMessage2("请输入账单金额");
                return;
            }
            if (!PaymentUtils.isNumeric(billValue)) {
                handleMessage2("请输入正确的账单金额");
                return;
            }
            // A dash anywhere rejects the bill amount, so "-100" stops here.
            if (billValue.contains("-")) {
                handleMessage2("账单金额不能是负数");
                return;
            }
        }

        // The progress stays shown until a View callback hides it.
        showProgress();
        if (modeCardInfo.equals(billImportMode)) {
            // Masked entries are swapped for the stored values from cardInfo. A fully typed number
            // is sent as entered.
            if (phone.contains("*")) {
                phone = cardInfo.getObj().getPhone();
            }
            if (cardNo.contains("*")) {
                cardNo = cardInfo.getObj().getCardNo();
            }
            // Sends the bankId set in initData or by the most recent successful bank lookup.
            presenter.verifyCard(merchantNo, billId, linkPerson, credentialCode, bankId, cardNo, phone);
        } else if (modeBillInfo.equals(billImportMode)) {
            if (phone.contains("*")) {
                phone = cardInfo.getObj().getPhone();
            }
            if (cardNo.contains("*")) {
                cardNo = cardInfo.getObj().getCardNo();
            }
            // Trims dashes the same way initData does. A day picked in the dialog has no dash and
            // passes through unchanged.
            if (billDate.contains("-")) {
                billDate = billDate.split("-")[1];
            }
            if (repayDate.contains("-")) {
                repayDate = repayDate.split("-")[1];
            }
            presenter.updateBill(billId, merchantNo, linkPerson, credentialCode, cardNo, bankId, phone, maxValue, billValue, billDate, repayDate);
        } else {
            // Manual import sends no billId and submits a new bill.
            presenter.submitBill(merchantNo, linkPerson, credentialCode, cardNo, bankId, phone, maxValue, billValue, billDate, repayDate);
        }
    }

    @Override
    public void showSubmitResult(BaseResponse response) {
        hideProgress();
        // CLEAR_TOP together with SINGLE_TOP returns to an existing BillListActivity in the task.
        // It closes this screen and any screen above the list, and delivers the intent through
        // onNewIntent instead of recreating the list.
        Intent intent = new Intent(this, BillListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void showCardInfo(CardInfoResponse response) {
        hideProgress();
        cardTypeFlag = response.getObj().getCardTypeFlag();
        // Flag "1" rejects the card as a debit card and leaves the earlier bank name and bankId in
        // place.
        if (cardTypeFlag.equals("1")) {
            showToast("您填写的卡号为借记卡，请填写信用卡卡号");
        } else {
            textBankName.setText(response.getObj().getBankName());
            bankId = response.getObj().getBankId();
        }
    }

    @Override
    public void showUpdateResult(BaseResponse response) {
        // The caller receives RESULT_OK with the bill as "billData", and progress is not hidden
        // before finish. A bill imported by mailbox now has its card completed.
        if (modeCardInfo.equals(billImportMode)) {
            // With isComplemented set to modeBillInfoAlt, initData locks the card field when the
            // returned bill opens this screen again.
            billInfo.setIsComplemented(modeBillInfoAlt);
        }
        setResult(RESULT_OK, new Intent().putExtra("billData", billInfo));
        finish();
    }
}
