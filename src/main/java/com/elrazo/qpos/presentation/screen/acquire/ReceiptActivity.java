/*
 * Drives the collect-payment screen: the keypad view reports amounts into two text fields, and the
 * T0, T1 and D1 buttons check that amount and ask the presenter whether that settlement is
 * supported. The reply then passes through a chain of presenter callbacks (showT0Support,
 * showInsuranceStatus, showBusinessScope) until a card-reader screen is started. actionType
 * records which button started the flow and pendingSettle records the chosen settlement, and later
 * callbacks read both. Many choices are written to dataManager and the static AppConfig fields for
 * later screens to read. onResume clears the amount unless an agreement page was just opened.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cashregisters.cn.R;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.enums.ApplyStatus;
import com.elrazo.qpos.data.enums.ProductType;
import com.elrazo.qpos.data.enums.SettlementType;
import com.elrazo.qpos.data.enums.TransactionType;
import com.elrazo.qpos.data.response.ActivationResponse;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.BusinessScopeResponse;
import com.elrazo.qpos.data.response.IsOpenInsuranceServiceResponse;
import com.elrazo.qpos.data.response.SupportT0Response;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.screen.base.WebViewActivity;
import com.elrazo.qpos.presentation.screen.businessscope.BusinessScopeActivity;
import com.elrazo.qpos.presentation.utils.AppConfig;
import com.elrazo.qpos.presentation.utils.CommonUtils;
import com.elrazo.qpos.presentation.utils.Logger2;
import com.elrazo.qpos.presentation.utils.PaymentUtils;
import com.elrazo.qpos.presentation.views.CalculateLayout;
import com.elrazo.qpos.presentation.views.ConfirmDialogBuilder;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptActivity extends BaseActivity implements ServiceStatusContract.View2, CalculateLayout.InputListener {

    /**
     * Filled by inject(); createPresenter hands this same instance to the base class, so both
     * share one presenter.
     */
    @Inject
    ReceiptPresenter presenter;
    /**
     * These view fields are assigned by ReceiptActivity$$ViewBinder.bind and nulled by its unbind,
     * so they must stay non-private and hold views only between those calls.
     */
    LinearLayout backLl;
    TextView centertextTv;
    TextView moneynumberAll;
    TextView btnActivation;
    TextView receiptAmounttext;
    TextView receipt;
    CalculateLayout calculatelayout;
    /**
     * Amount used for the current trade. checkAmount and validateTradeAmount overwrite it from
     * receiptAmounttext, or from activationAmount during activation, and it is then sent to the
     * presenter and put into each started screen's intent.
     */
    private String money = "";
    /**
     * Only setupViews assigns it ("1"); the tradeType parameter of reportAndSubmit shadows it and
     * does not change it. It is sent as the "tradetype" extra.
     */
    private String tradeType = "";
    /**
     * Created by showInsuranceDialog; onCancelClick checks for null because the dialog exists only
     * once that method has run.
     */
    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;

    /**
     * 是否有蓝牙交易音频提示 1 有 0 无交易音频提示
     */
    private String beenAudio = null;
    /**
     * Read in initData. It decides whether the activation button is shown and whether checkAmount
     * applies the minimum limit, and it is passed on to the keypad.
     */
    private String settleMode;

    /**
     * 1激活  2D1交易  3T1交易   4T0交易
     * <p>
     * 点击交易按钮时，记录点击了哪种交易
     */
    private int actionType = 0;

    /**
     * 判断是否 正常t0 或者押金t0
     */
    private String t0Flag = "00";

    /**
     * 记录用户选择的结算方式
     */
    private String pendingSettle;

    /**
     * 业务状态
     */
    private String busiStatus;
    /**
     * 是不是闪电网商  0 不是 1 是
     */
    private String flashNetIn;
    /**
     * The "sum" extra returned from SmitSwaponActivity. validateTradeAmount uses it in place of
     * the typed amount while actionType is 1.
     */
    private String activationAmount;

    /**
     * 投保的类型
     */
    private String insuranceType = "4";
    /**
     * Relative agreement paths that are appended to QPosApplication.baseUrl when a web page is
     * opened.
     */
    private String safeguardPath = "agreement/safeguardServiceQpos";
    private String authorizationPath = "agreement/delayClauseAuthorizationQpos";
    private String qianhaiPath = "agreement/delayClauseRelevantQianhai";
    private String renbaoPath = "agreement/delayClauseRelevantRenbao";
    /**
     * 输入金额是否等于押金金额
     */
    private boolean depositConfirmed = false;
    /**
     * openWebPage clears this so that returning from the agreement page keeps the typed amount.
     * onResume sets it back to true after each check, so only one reset is skipped.
     */
    private boolean resetOnResume = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_receipt;
    }

    @Override
    protected ArchPresenter createPresenter() {
        // Delegates to getPresenter so the base class drives the same injected presenter that this
        // class calls directly.
        return getPresenter();
    }

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }

    @Override
    protected void initData() {
        //获取对象
        busiStatus = dataManager.getString("busiStatus");
        flashNetIn = dataManager.getString("isFlashNetIn");
        beenAudio = dataManager.getString("beenaudio");
        settleMode = dataManager.getString("settleMode");
        setupViews();
    }

    protected ReceiptPresenter getPresenter() {
        return presenter;
    }

    /**
     * 初始化布局
     */
    private void setupViews() {
        centertextTv.setText("收款");
        String merchantName = dataManager.getString("merchantCnName");
        receipt.setText(merchantName);
        tradeType = "1";
        // Registers this activity as the keypad listener, so amount changes, errors and the three
        // trade buttons all arrive at the callbacks below.
        calculatelayout.setOnViewClick(this);
        setupActivationButton();
        calculatelayout.setSettleMode(settleMode);
    }

    /**
     * 激活按钮
     */
    private void setupActivationButton() {
        // The button is shown only when the status is APPLIED_10B and the settle mode is
        // NEXT_WORDDAY_AND_TODAY_2 or TODAY_4. Status "10D" hides it, and any other case leaves
        // the layout's own visibility.
        boolean allowActivation =
                ApplyStatus.APPLIED_10B.getCode().equals(busiStatus)
                        && (SettlementType.NEXT_WORDDAY_AND_TODAY_2.getCode().equals(settleMode) ||
                        SettlementType.TODAY_4.getCode().equals(settleMode));
        if (allowActivation) {
            btnActivation.setVisibility(View.VISIBLE);
            // throttleFirst passes the first click and ignores further clicks for 2 seconds, so a
            // double tap starts activation only once.
            com.jakewharton.rxbinding2.view.RxView.clicks(btnActivation)
                    .throttleFirst(2, TimeUnit.SECONDS)
                    .subscribe(this::onActivationClicked);
        } else if ("10D".equals(busiStatus)) {
            btnActivation.setVisibility(View.GONE);
        }
    }

    //激活
    private void onActivationClicked(Object o) throws Exception {
        // actionType 1 makes handleAction go to prepareBluetoothPayment, and makes
        // validateTradeAmount prefer activationAmount.
        actionType = 1;
        runPendingAction();
    }


    public void onViewClicked(View view) {
        finish();
    }

    /**
     * 金额确认回调
     *
     * @param money
     * @param preMoney
     */
    @Override
    public void onAmountConfirmed(String money, String preMoney) {
        // onDeleted below assigns its two arguments to the opposite views.
        moneynumberAll.setText(preMoney);
        receiptAmounttext.setText(money);
    }

    /**
     * 金额删除回调
     *
     * @param money
     * @param preMoney
     */
    @Override
    public void onDeleted(String money, String preMoney) {
        moneynumberAll.setText(money);
        receiptAmounttext.setText(preMoney);
    }


    @Override
    public void onError(String msg) {
        handleMessage2(msg);
    }

    /**
     * T0 结算按钮点击
     */
    @Override
    public void onTradeT0() {
        // actionType is set before validation because showT0Support later replays it through
        // runPendingAction. checkAmount(2) adds the minimum-limit rule for T0.
        actionType = 4;
        if (checkAmount(2)) {
            reportAndSubmit("T0trade");
        }
    }

    @Override
    public void onTradeT1() {
        // T1 and D1 both use checkAmount(3), which requires only a positive amount of at least
        // 0.01.
        actionType = 3;
        if (checkAmount(3)) {
            reportAndSubmit("T1trade");
        }
    }

    @Override
    public void onTradeD1() {
        actionType = 2;
        if (checkAmount(3)) {
            reportAndSubmit("D1trade");
        }
    }

    /**
     * 提交给服务器，检查是否支持对应的结算方式
     *
     * @param tradeType
     */
    private void reportAndSubmit(String tradeType) {
        // Maps the trade name to the button text; any other name gives an empty label.
        String buttonLabel = tradeType.equals("T0trade") ? "T0结算" : (tradeType.equals("T1trade") ? "T1结算" : (tradeType.equals("D1trade") ? "D1结算" : ""));
        JSONObject jsonObject;
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // A device with no Bluetooth adapter counts as having Bluetooth on here.
            boolean isBluetoothEnabled = bluetoothAdapter == null || bluetoothAdapter.isEnabled();
            // Commas are stripped before parsing, e.g. "1,234.50" gives 1234.5. checkAmount has
            // already parsed the same text, so this parse gets a number.
            double fillAmount = Double.parseDouble(money.replace(",", ""));
            jsonObject = new JSONObject();
            jsonObject.put("front_page", "去收款");
            jsonObject.put("button_name", buttonLabel);
            jsonObject.put("fill_amount", fillAmount);
            jsonObject.put("is_bt_open", isBluetoothEnabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The progress shown here is hidden in showT0Support, which receives the checkSupportT0
        // reply.
        showProgress();
        presenter.checkSupportT0(dataManager.getAccount(), money, tradeType, true);
    }

    /**
     * 执行当前记录的用户所点击的操作
     */
    public void runPendingAction() {
        // Replays whichever button actionType recorded. storeDepositAndRun calls it once the T0
        // support check passes.
        handleAction(actionType);
    }

    /**
     * 根据操作类型执行对应的流程
     *
     * @param type
     */
    private void handleAction(int type) {
        // 1 is activation, 4 is T0, 3 is T1 and 2 is D1. The initial 0 matches no case and does
        // nothing.
        switch (type) {
            case 1:
                prepareBluetoothPayment();
                break;
            //T0
            case 4:
                // T0 is refused while the status is APPLIED_10B (not yet activated) or CLOSED_10E.
                // Otherwise the insurance status is queried with "3", and the flow continues in
                // showInsuranceStatus.
                dataManager.put("qsFlagSettle", "0");
                if (ApplyStatus.APPLIED_10B.getCode().equals(busiStatus)) {
                    handleMessage2("请先激活T+0");
                    return;
                }
                //如果业务状态为10E   也就是说是已经关闭
                if (ApplyStatus.CLOSED_10E.getCode().equals(busiStatus)) {
                    handleMessage2("已关闭T+0业务");
                    return;
                }

                showProgress();
                presenter.checkInsuranceService(dataManager.getAccount(), money, "3");
                break;
            //T1
            case 3:
                // Once showT0Support has set t0Flag to "0", the T1 button settles as T0. Nothing
                // in this class sets t0Flag back to "00", so this lasts as long as the activity
                // does.
                if ("0".equals(t0Flag)) {
                    dataManager.put("qsFlagSettle", "0");
                    startSettlement("T0");
                } else {
                    dataManager.put("qsFlagSettle", "1");
                    startSettlement("T1");
                }
                break;
            //D1
            case 2:
                startSettlement("D1");
                break;
        }
    }

    private void prepareBluetoothPayment() {
        // With Bluetooth off, the user is asked to enable it under request code 1.
        // onActivityResult acts only on code 10, so the button has to be pressed again. Otherwise
        // the activation check's reply arrives in showActivation.
        dataManager.put("qsFlagSettle", "0");
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
        } else {
            presenter.checkActivation(dataManager.getAccount());
        }
    }

    private void startSettlement(String settlementType) {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
        } else {
            // Stored before the merchant-type query so that showBusinessScope can apply the same
            // settlement when the reply arrives.
            pendingSettle = settlementType;
            //特定账户不需要选择经营范围
            if (!"1000000000".equals(dataManager.getAccount())) {
                String amount = receiptAmounttext.getText().toString();
                amount = CommonUtils.padAmount(amount);
                String version = CommonUtils.getVersionName(this);
                presenter.queryMerchantType(dataManager.getAccount(), amount, version);
            } else {
                AppConfig.lastValue = "10B";
                dataManager.put("businesstype", "");
                applySettleType(pendingSettle);
            }
        }
    }

    private void storeDepositAndRun(SupportT0Response response) {
        // Saves the deposit amount and the current amount text for later screens, then continues
        // with the recorded button.
        dataManager.put("douExAmt", response.getDouExAmt());
        dataManager.put("amountIsEmpty", receiptAmounttext.getText()
                .toString());
        runPendingAction();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 matches the startActivityForResult in showActivation. On success, the returned
        // "sum" is checked with the T0 rules (type 2) before a reader route is chosen.
        if (requestCode == 10
                && resultCode == RESULT_OK) {
            dataManager.put("activateCertification", "activateT0");
            dataManager.put("isNoT0", "whetherActivate");
            activationAmount = data.getStringExtra("sum");
            if (validateTradeAmount(2)) dispatchEquipType();
        }
    }


    private boolean applySettleType(String type) {
        // T0 maps to amount type 2, and T1 or D1 to 3. Any other value, including a null
        // pendingSettle, gives 0, which skips both amount rules in validateTradeAmount and leaves
        // only the terminal check.
        int amountType = 3;
        if ("T0".equals(type)) {
            amountType = 2;
            dataManager.put("isNoT0", "T0trade");
            dataManager.put("activateCertification", "receiptT0");
        } else if ("T1".equals(type)) {
            dataManager.put("isNoT0", "T1trade");
            dataManager.put("activateCertification", "receiptT1");
            amountType = 3;
        } else if ("D1".equals(type)) {
            dataManager.put("isNoT0", "D1trade");
            dataManager.put("activateCertification", "receiptD1");
            amountType = 3;
        } else {
            amountType = 0;
        }
        // When lastValue is "10A", no reader is started here; showBusinessScope opens
        // BusinessScopeActivity instead. The result is returned so that caller can stop on
        // failure.
        boolean amountValidate = validateTradeAmount(amountType);
        //10A 的时候有类型选择 可能不用去跳转

        if (amountValidate) {
            if (!"10A".equals(AppConfig.lastValue)) {
                dispatchEquipType();
            }
        }
        return amountValidate;
    }

    public void dispatchEquipType() {
        // Equipment type "1" opens the Bluetooth search, "2" goes to startTrade and "4" to the
        // swipe confirmation. Any other value starts nothing.
        String type = PaymentUtils.getEquipType();
        switch (type) {
            case "1": {
                startResearchBluetooth();
                break;
            }
            case "2": {
                startTrade();
                break;
            }
            case "4": {
                startConfirmSwipeActivity();
                break;
            }
        }
    }

    private boolean validateTradeAmount(int checkType) {
        // Activation with a returned amount uses that amount and skips the amount rules.
        if (!TextUtils.isEmpty(activationAmount) && actionType == 1) {
            money = activationAmount;
        } else {
            money = receiptAmounttext.getText().toString();
            // Type 3, or type 2 when flashNetIn is not "0", rejects amounts below 0.01; empty text
            // skips this rule. Type 2 with flashNetIn "0" instead enforces minAmountLimit, e.g. a
            // limit of "10" rejects "5.00".
            if ((checkType == 2 && !"0".equals(flashNetIn)) || checkType == 3) {
                String amountStr = receiptAmounttext.getText().toString().replace(",", "");
                if (!TextUtils.isEmpty(amountStr)) {
                    double amountVal = Double.parseDouble(amountStr);
                    if (amountVal < 0.01) {
                        handleMessage2(getString(R.string.moneylessonecent));
                        return false;
                    }
                }
            }
            if (checkType == 2 && "0".equals(flashNetIn)) {
                double amountVal = Double.parseDouble(receiptAmounttext.getText().toString().replace(",", ""));
                String minLimit = dataManager.getString("minAmountLimit");
                if (amountVal < Double.parseDouble(minLimit)) {
                    handleMessage2("交易金额不能低于" + minLimit + "元");
                    return false;
                }
            }
        }

        // With no terminal type stored and lastValue not "10A", the device selection screen opens
        // and false stops the caller from dispatching.
        String cardReaderType = PaymentUtils.getTerminalType();
        if (TextUtils.isEmpty(cardReaderType) && !"10A".equals(AppConfig.lastValue)) {
            startDeviceSelect();
            return false;
        }
        return true;
    }

    private boolean checkAmount(int type) {
        money = receiptAmounttext.getText().toString();
        // Empty text leaves amountOfMoney null, so parseDouble throws and the catch shows the
        // invalid-amount message. "0.00" fails the <= 0 test.
        String amountOfMoney = !TextUtils.isEmpty(money) ? money.replace(",", "") : null;
        try {
            double am = Double.parseDouble(amountOfMoney);
            if (am <= 0) {
                handleMessage2(getString(R.string.pleaseinputvalidmoney));
                return false;
            }
        } catch (Exception e) {
            handleMessage2(getString(R.string.pleaseinputvalidmoney));
            return false;
        }
        // Compares the raw, unstripped text with the layout's default amount string.
        if (getString(R.string.defaultnum).equals(money)) {
            handleMessage2("请输入金额");
            return false;
        }
        // Since zero and negative amounts were already rejected, this only catches values such as
        // "0.001".
        if ((type == 2
                && SettlementType.NEXT_WORKDAY_1.getCode().equals(settleMode))
                || type == 3) {
            if (Double.parseDouble(amountOfMoney) < 0.01) {
                handleMessage2(getString(R.string.moneylessonecent));
                return false;
            }
        }
        // For T0 in the TODAY_4 and NEXT_WORDDAY_AND_TODAY_2 modes, the amount must reach the
        // stored minAmountLimit.
        if (type == 2 &&
                (SettlementType.TODAY_4.getCode().equals(settleMode)
                        || SettlementType.NEXT_WORDDAY_AND_TODAY_2.getCode().equals(settleMode))) {
            double am = Double.parseDouble(amountOfMoney);
            String minLimit = dataManager.getString("minAmountLimit");
            if (am < Double.parseDouble(minLimit)) {
                handleMessage2("交易金额不能低于" + minLimit + "元");
                return false;
            }
        }
        return true;
    }

    private void startDeviceSelect() {
        Intent strType = new Intent();
        // The selected screen receives the amount and trade type so it can carry on with the
        // trade.
        strType.putExtra("money", money);
        strType.putExtra("tradetype", tradeType);
        // "qsFlag" opens the Bluetooth search and any other flag the equipment screen.
        if (dataManager.getString("qposorqsFlag").equals("qsFlag")) {
            strType.setClass(this, ResearchBlueToothActivity.class);
        } else {
            strType.setClass(this, EquipmentActivity.class);

        }
        startActivity(strType);
    }

    /**
     * 启动交易页面
     */
    public void startTrade() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!mBluetoothAdapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                    1);
        } else {
            // A stored beenaudio of "1" is cleared before trading; the beenAudio field itself
            // keeps its value.
            if ("1".equals(beenAudio)) {
                dataManager.put("beenaudio", "");
            }
            Intent stgTradeExec = new Intent();
            // With a stored Bluetooth address, the swipe screen opens, using the Q40 variant for
            // the QPOS_4_0 model. With no address, the search screen opens instead.
            if (!TextUtils.isEmpty(dataManager.getString("bluetoothaddress"))) {
                if (ProductType.QPOS_4_0.getCode().equals(dataManager.getDeviceModel())) {

                    stgTradeExec.setClass(this, Q40ConfirmSwipeActivity.class);
                } else {

                    stgTradeExec.setClass(this, ConfirmSwipeActivity.class);
                }

            } else {
                stgTradeExec.setClass(this, ResearchBlueToothActivity.class);
            }
            stgTradeExec.putExtra("tradetype", tradeType);
            // Balance-query trades are started without a money extra.
            if (!TransactionType.QUERY_BALANCE_8.getCode().equals(tradeType)) {
                stgTradeExec.putExtra("money", money);
                Logger2.logDebug("交易金额：" + money);
            }
            startActivity(stgTradeExec);
        }
    }

    /**
     * 跳转到蓝牙设备搜索页面
     */
    private void startResearchBluetooth() {
        // Always goes to the search screen, whether or not an address is stored.
        Intent stgTradeExec = new Intent();
        stgTradeExec.setClass(this, ResearchBlueToothActivity.class);
        stgTradeExec.putExtra("tradetype", tradeType);
        if (!TransactionType.QUERY_BALANCE_8.getCode().equals(tradeType)) {
            stgTradeExec.putExtra("money", money);
        }
        startActivity(stgTradeExec);
    }

    /**
     * 跳转到 ConfirmSwipeActivity 中进行刷卡
     */
    private void startConfirmSwipeActivity() {
        Intent stgTradeExec = new Intent();
        if (TextUtils.isEmpty(dataManager.getString("bluetoothaddress"))) {
            //没有已经连接的蓝牙设备，回到系统的搜索页面进行蓝牙搜索连接
            stgTradeExec.setClass(this, ResearchBlueToothActivity.class);
        } else {
            stgTradeExec.setClass(this, ConfirmSwipeActivity.class);
        }
        // Unlike the other starters, this one sends money even for a balance query.
        stgTradeExec.putExtra("money", money);
        stgTradeExec.putExtra("tradetype", tradeType);
        startActivity(stgTradeExec);
    }


    @Override
    public void showActivation(ActivationResponse data) {
        // Stores the merchant's settle type, extra fee, amount and bank account. It then opens
        // SmitSwaponActivity under code 10, whose result onActivityResult handles.
        String amount = data.getAmount();
        String bankno = data.getMerchant().getBankAccount();
        String extraFee = data.getMerchant().getExtraFee();
        String settleType = data.getMerchant().getSettleType();
        dataManager.put("settleType", settleType);
        dataManager.put("extraFee", extraFee);
        dataManager.put("amount", amount);
        dataManager.put("bankno", bankno);

        Intent intent = new Intent();
        intent.setClass(ReceiptActivity.this, SmitSwaponActivity.class);
        intent.putExtra("cardinfo", data);
        startActivityForResult(intent, 10);
    }

    @Override
    public void showT0Support(SupportT0Response data) {
        hideProgress();
        // A non-empty isDepositTrade is kept in AppConfig.mode; "0" also switches the T1 button to
        // T0 settlement through t0Flag.
        String mode = data.getIsDepositTrade();
        if (!TextUtils.isEmpty(mode)) {
            AppConfig.mode = mode;
            if ("0".equals(mode)) {
                t0Flag = "0";
            }
        }
        // For code "68", the flow continues only when the deposit amount string equals the typed
        // text exactly; "100.00" against "100" stops. The dialog's confirm button can load the
        // deposit amount for another press. Every other code continues at once.
        if ("68".equals(data.getCode())) {
            depositConfirmed = data.getDepositAmt().equals(
                    receiptAmounttext.getText().toString());
            showDepositConfirm(data);
            // depositConfirmed is recomputed on every "68" reply, so only a matching amount
            // continues.
            if (depositConfirmed) {
                storeDepositAndRun(data);
            }
        } else {
            storeDepositAndRun(data);
        }

    }

    @Override
    public void showBusinessScope(BusinessScopeResponse data) {
        // "00000" sets lastValue to "10A", validates without dispatching and opens
        // BusinessScopeActivity unless validation failed. "00001" and "00002" clear the stored
        // shop and business type, set "10B" or "10C" and dispatch through applySettleType. Other
        // codes do nothing.
        String code = data.getCode();
        switch (code) {
            case "00000":
                AppConfig.lastValue = "10A";
                if (!applySettleType(pendingSettle)) break;
                Intent intent = new Intent();
                intent.putExtra("responeBus", data);
                intent.putExtra("money", money);
                intent.setClass(this, BusinessScopeActivity.class);
                startActivity(intent);
                break;
            case "00001":
                AppConfig.lastValue = "10B";
                dataManager.remove("businessscopeshopid");
                dataManager.remove("businessscopeshopname");
                dataManager.put("businesstype", "");
                applySettleType(pendingSettle);
                break;
            case "00002":
                dataManager.remove("businessscopeshopid");
                dataManager.remove("businessscopeshopname");
                AppConfig.lastValue = "10C";
                dataManager.put("businesstype", "");
                applySettleType(pendingSettle);
                break;
        }
    }

    @Override
    public void showInsuranceStatus(IsOpenInsuranceServiceResponse response) {
        hideProgress();
        // "N01" goes straight to T0. Otherwise the dialog appears only when the local count is
        // below the server's insuranceCount, the status is "CLOSE" and isInsurance is "Y", e.g. 1
        // below 3. Every other combination also settles as T0.
        if ("N01".equals(response.getCode())) {
            startSettlement("T0");
        } else {
            int desTimes = dataManager.getInsuranceTimes();
            int insuranceCount = Integer.parseInt(response.getInsuranceCount());
            if (desTimes < insuranceCount) {
                if ("CLOSE".equals(response.getInsuranceStatus())) {
                    if ("Y".equals(response.getIsInsurance())) {
                        showInsuranceDialog(response.getInsuranceAmt());
                    } else {
                        startSettlement("T0");
                    }
                } else {
                    startSettlement("T0");
                }
            } else {
                startSettlement("T0");
            }
        }
    }

    /**
     * 打开包含协议的dialog
     */
    private void showInsuranceDialog(String amount) {
        // The dataManager cache is cleared before the dialog is built.
        dataManager.clearCache();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_insurance, null);
        dialogBuilder = new AlertDialog.Builder(this, R.style.TransparentDialog).setView(dialogView);
        dialog = dialogBuilder.create();
        dialog.show();
        ImageView fundSafetyImage = ButterKnife.findById(dialogView, R.id.funds_safety_iv);
        TextView protocolLink = ButterKnife.findById(dialogView, R.id.tv_protocolone);
        CheckBox agreementCheckBox = ButterKnife.findById(dialogView, R.id.cb_protocol);
        TextView cancelButton = ButterKnife.findById(dialogView, R.id.btn_cancel);
        TextView openButton = ButterKnife.findById(dialogView, R.id.btn_open);

        // The link opens the agreement page, cancel still settles as T0, and open needs the
        // checkbox ticked.
        protocolLink.setOnClickListener(this::openSafeguardProtocol);
        cancelButton.setOnClickListener(this::onCancelClick);
        openButton.setOnClickListener(view -> onOpenClick(agreementCheckBox, view));
    }


    private void openWebPage(String url, String title) {
        Intent intent = new Intent(this, WebViewActivity.class);
        // A null or empty url opens nothing and leaves resetOnResume unchanged.
        if (url != null && !"".equals(url)) {
            resetOnResume = false;
            intent.putExtra("url", url);
            intent.putExtra("hidetitle", false);
            intent.putExtra("title", title);
            startActivity(intent);
        }
    }

    @Override
    public void showBaseResponse(BaseResponse data) {
        hideProgress();
        // Records one more dialog showing under the account plus "showDialogTimes", then settles
        // as T0 whatever the response holds.
        dataManager.recordDialogShown(dataManager.getAccount()
                + "showDialogTimes");
        startSettlement("T0");

    }

    private void openSafeguardProtocol(View v) {
        openWebPage(QPosApplication.baseUrl + safeguardPath, "保障服务协议");
        showNotice("保险协议");
    }

    void showNotice(String msg) {

    }

    private void onCancelClick(View v) {
        // Dismissing still continues with T0 settlement, so declining the insurance does not
        // cancel the trade.
        if (dialog != null) {
            dialog.dismiss();
            showNotice("暂不开通");
            startSettlement("T0");
        }

    }

    private void onOpenClick(CheckBox cbProtocol, View v) {
        // Unticked, the dialog stays open with a prompt. Ticked, it closes and opens insurance of
        // type insuranceType ("4").
        boolean isChecked = cbProtocol.isChecked();
        if (isChecked) {
            showProgress();
            dialog.dismiss();
            showNotice("立即开通");
            presenter.openInsurance(dataManager.getAccount(), insuranceType);
        } else {
            handleMessage2("请阅读并勾选开通协议");
        }
    }

    // 取消时不做处理
    private static void onDepositCancel(View v) {
    }

    private void showDepositConfirm(SupportT0Response data) {
        new ConfirmDialogBuilder(this)
                .builder()
                .setMessage(data.getMsg())
                .setTitle("提示")
                .setNegativeButton("取消", ReceiptActivity::onDepositCancel)
                .setPositiveButton("确定", (v) -> {
                    // Puts the deposit amount into both fields. Nothing reruns here, so the user
                    // presses T0 again to send the new amount.
                    String douExAmt = data.getDepositAmt();
                    if (!TextUtils.isEmpty(douExAmt)) {
                        receiptAmounttext.setText("");
                        moneynumberAll.setText("");
                        receiptAmounttext.setText(douExAmt);
                        moneynumberAll.setText(douExAmt);
                    }
                })
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The amount and keypad reset on every return except the one right after openWebPage.
        if (resetOnResume) {
            receiptAmounttext.setText("");
            moneynumberAll.setText("");
            calculatelayout.clear();
        }
        resetOnResume = true;
    }


}
