/*
 * Shows one card from the launching intent, takes a repayment amount and displays the actual
 * deduction, which is that amount plus the per-transaction fee from the intent. On pay, onClick
 * requires an amount from 10 to 5000, saves the repayment account, bank id, fee and both amounts
 * in cents to FlutterPrefs, and stores tradeType "11" and the deduction text in fields.
 * proceedToDevice then chooses the card-reader screen from the stored terminal type, the
 * qposorqsFlag setting and any saved Bluetooth address, passes money and tradetype extras, and
 * finishes this screen. The routing methods read those fields, so onClick must set them first.
 */
package com.elrazo.qpos.presentation.screen.creditcardpayment.main;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cashregisters.cn.R;
import com.elrazo.qpos.data.response.MmerchantQpos;
import com.elrazo.qpos.presentation.screen.acquire.ConfirmSwipeActivity;
import com.elrazo.qpos.presentation.screen.acquire.EquipmentActivity;
import com.elrazo.qpos.presentation.screen.acquire.ResearchBlueToothActivity;
import com.elrazo.qpos.presentation.screen.shopping.BaseActivity;
import com.elrazo.qpos.presentation.utils.CommonUtils;
import com.elrazo.qpos.presentation.utils.FlutterPrefs;
import com.elrazo.qpos.presentation.utils.ToastUtils;

import java.text.DecimalFormat;

//还款主界面

public class CreditCardPayments extends BaseActivity implements View.OnClickListener {


    private TextView feeText;
    /**
     * Per-transaction fee as text from the "fee" extra; it is added to the typed amount and saved
     * to prefs as given.
     */
    String fee;
    /**
     * Card from the "bank" extra; it must be present, since initViews dereferences it without a
     * check.
     */
    MmerchantQpos card;
    private ImageView backButton;
    private ImageView bankLogo;
    private TextView titleText;
    private LinearLayout backgroundLayout;
    private TextView bankNameText;
    private TextView bankNumText;
    private EditText amountInput;
    private TextView actualDeductionText;


    //terminaltype
    private String terminalType = null;
    /**
     * Set to "11" when pay passes validation; startDevicePage leaves out the money extra only for
     * "8".
     */
    private String tradeType = "";
    private AudioManager audioManager = null;
    /**
     * Value of "beenaudio" read once at start; a value of "1" makes the Bluetooth path ask for a
     * reader restart.
     */
    private String audioSetting = null;
    /**
     * Repayment and actual-debit amounts in cents from CommonUtils.padAmount, saved to prefs
     * before routing.
     */
    String amountCents = null;
    String actualDebitCents = null;

    private Button payButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creditcardpayment);
        initViews();
    }

    private void initViews() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Audio flag and terminal type are read once here, so later pref changes are not seen
        // until the screen is recreated.
        audioSetting = FlutterPrefs.loadFlutterString("beenaudio", this);
        terminalType = FlutterPrefs.loadFlutterString("terminaltype", this);
        backButton = (ImageView) findViewById(R.id.toback_id);
        titleText = (TextView) findViewById(R.id.centertext_tv);
        bankLogo = (ImageView) findViewById(R.id.bankurl_payment);
        feeText = (TextView) findViewById(R.id.fee_id);
        backgroundLayout = (LinearLayout) findViewById(R.id.background);
        bankNameText = (TextView) findViewById(R.id.bankname_payment);
        bankNumText = (TextView) findViewById(R.id.banknum);
        payButton = (Button) findViewById(R.id.creditCard_payment);
        actualDeductionText = (TextView) findViewById(R.id.actualDeductions);
        amountInput = (EditText) findViewById(R.id.repayment_Amount);

        titleText.setText("信用卡还款");
        fee = getIntent().getStringExtra("fee");


        feeText.setText("手续费" + fee + "元/笔\u3000");

        card = (MmerchantQpos) getIntent().getSerializableExtra("bank");

        backButton.setOnClickListener(this);
        payButton.setOnClickListener(this);

        bankNameText.setText(card.getBankName());
        // Only accounts longer than 15 characters show characters 12 to 15; otherwise the layout's
        // own text stays.
        if (!TextUtils.isEmpty(card.getBankAccount()) && card.getBankAccount().length() > 15)
            bankNumText.setText(card.getBankAccount().substring(12, 16));
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String money = charSequence.toString();
                // Empty text or a lone dot would make parseDouble throw, so those show 0.00.
                if (("").equals(money) || money == null || (".").equals(money)) {
                    actualDeductionText.setText("0.00");
                } else {
                    // For example, amount "100.5" with fee "2" gives 102.5, which the "#.00"
                    // pattern formats as "102.50", keeping two decimals.
                    double total = Double.parseDouble(charSequence.toString()) + Double.parseDouble(fee);
                    actualDeductionText.setText(new DecimalFormat("#.00").format(total));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 加载银行卡图标
        String urlstr = card.getLogoPath();
        // Glide requests made with this activity are tied to its lifecycle and stop when it is
        // destroyed.
        Glide.with(this)
                .load(urlstr)
                .into(bankLogo);

        loadLogoBackground(card.getLogoColorPath(), backgroundLayout);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.creditCard_payment:
                // Both texts are kept in fields because startDevicePage reads deductionText after
                // this method hands off.
                amountText = this.amountInput.getText().toString().trim();
                deductionText = actualDeductionText.getText().toString().trim();
                if (("").equals(amountText) || amountText == null || (".").equals(amountText)) {
                    ToastUtils.showShort(this,"还款金额不能为空");
                    return;
                }
                if (("").equals(deductionText) || deductionText == null) {
                    ToastUtils.showShort(this,"实际扣款不能为空");
                    return;
                }
                double value = Double.parseDouble(amountText);
                // Bounds are inclusive: 10 and 5000 pass, while 9.99 or 5000.01 are rejected with
                // a toast.
                if (value < 10 || value > 5000) {
                    ToastUtils.showShort(this,"还款金额大于10并且小于5000");
                    return;
                }
                tradeType = "11";
                // Bank id comes from prefs, not from the card object, and is saved as the
                // repayment bank.
                String bankId = FlutterPrefs.loadFlutterString("bankId", this);
                if (deductionText != null && !("").equals(deductionText)) {
                    FlutterPrefs.saveFlutterString(this, "repaymentAccount", card.getBankAccount());
                    // Account name is stored empty on this path.
                    FlutterPrefs.saveFlutterString(this, "repaymentAccountName", "");
                    FlutterPrefs.saveFlutterString(this, "repaymentAccountBank", bankId);
                    FlutterPrefs.saveFlutterString(this, "fee", fee);
                    if (amountText.contains(".")) {
                        amountText = amountText.replace(",", "");
                        String[] arr = amountText.split("\\.");
                        String str = arr.length > 1 ? arr[1] : "0";
                        if (str.length() < 2) {
                            str += "0";
                        }
                        amountCents = arr[0] + str;
                    } else {
                        amountCents = amountText + "00";
                    }
                    // The saved repayment amount is the padAmount result of the comma-stripped
                    // amount text.
                    amountCents = CommonUtils.padAmount(amountText.replace(",", ""));

                    if (deductionText.contains(".")) {
                        deductionText = deductionText.replace(",", "");
                        String[] arr = deductionText.split("\\.");
                        String str = arr[1];
                        if (str.length() < 2) {
                            str += "0";
                        }
                        actualDebitCents = arr[0] + str;
                    } else {
                        actualDebitCents = deductionText + "00";
                    }
                    // The actual debit in cents likewise comes from padAmount of the deduction
                    // text, which already includes the fee.
                    actualDebitCents = CommonUtils.padAmount(deductionText.replace(",", ""));
                    FlutterPrefs.saveFlutterString(this, "repaymentAmount", amountCents);
                    FlutterPrefs.saveFlutterString(this, "actualDebitAmount", actualDebitCents);
                    // Passes the display text, fee included, as the money extra; the amounts in
                    // cents travel through prefs.
                    proceedToDevice(deductionText);
                } else
                    ToastUtils.showShort(this,"还款金额不正确");
                break;
            case R.id.toback_id:
                finish();
                break;
        }
    }

    /**
     * 加载银行卡默认背景
     *
     * @param logoColorPath mybrandcard bankcolor
     * @param background    parent viewgroup
     */
    void loadLogoBackground(String logoColorPath, final LinearLayout background) {
        Glide.with(this)
                .asBitmap()
                .load(logoColorPath)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        background.setBackground(new BitmapDrawable(resource));
                    }
                });
    }


    /**
     * Latest trimmed input texts from onClick; deductionText is shared with startDevicePage.
     */
    private String amountText;
    private String deductionText;

    void proceedToDevice(String deductionText) {
        // Types 0, 2, 3, 4, 6 and 7 go through the Bluetooth and headset checks first. Any other
        // non-empty type goes straight to the swipe screen if a reader address is saved, or else
        // to the Bluetooth search.
        if ("0".equals(terminalType) || "2".equals(terminalType) || "3".equals(terminalType) || "4".equals(terminalType)
                || "6".equals(terminalType) || "7".equals(terminalType)) {
            checkBluetoothAndProceed();
        } else if ("".equals(terminalType) || terminalType == null) {
            Intent intent = new Intent();
            intent.putExtra("money", deductionText);
            intent.putExtra("tradetype", tradeType);
            if (FlutterPrefs.loadFlutterString("qposorqsFlag", this).equals("qsFlag")) {
                intent.setClass(this, ResearchBlueToothActivity.class);
            } else {
                intent.setClass(this, EquipmentActivity.class);
            }
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            if ("".equals(FlutterPrefs.loadFlutterString("bluetoothaddress", this))) {
                intent.setClass(this, ResearchBlueToothActivity.class);
            } else {
                intent.setClass(this, ConfirmSwipeActivity.class);
            }
            intent.putExtra("money", deductionText);
            intent.putExtra("tradetype", tradeType);
            startActivity(intent);
            finish();
        }

    }

    public void checkBluetoothAndProceed() {
        // If Bluetooth is off, the system enable dialog is shown with request code 1, and this
        // method starts no reader screen.
        BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
        if (!blueadapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        } else {
            // A connected wired headset selects the restart-and-unplug prompt.
            if (audioManager.isWiredHeadsetOn()) {
                startDevicePage("请重启刷卡器,并拔掉音频连接线", "确认已经重启刷卡器");
            } else {
                if ("1".equals(audioSetting)) {
                    // Clears the stored flag so the restart prompt is used once; this screen's
                    // audioSetting field keeps its old value.
                    FlutterPrefs.saveFlutterString(this, "beenaudio", "");
                    startDevicePage("確定已经重启刷卡器", "確定");
                } else {
                    startDevicePage("确认已经开启刷卡器", "確定");
                }
            }
        }
    }

    /**
     * Starts the reader screen and finishes this activity. When the type is not "1" and
     * qposorqsFlag is neither "qsFlag" nor "qposFlag", nothing starts and the activity stays open.
     */
    protected void startDevicePage(String title, String str1) {
        // An empty saved address sends the user to the Bluetooth search; otherwise the user goes
        // straight to swipe confirmation.
        String bluetoothaddress = FlutterPrefs.loadFlutterString("bluetoothaddress", this);
        // Terminal type "1" is routed by the saved address alone, ahead of the qposorqsFlag
        // checks.
        if ("1".equals(terminalType)) {
            Intent intent = new Intent();
            if ("".equals(bluetoothaddress)) {
                intent.setClass(this, ResearchBlueToothActivity.class);
            } else {
                intent.setClass(this, ConfirmSwipeActivity.class);
            }
            intent.putExtra("money", deductionText);
            intent.putExtra("tradetype", tradeType);
            startActivity(intent);
            finish();
        } else if (FlutterPrefs.loadFlutterString("qposorqsFlag", this).equals("qsFlag")) {
            Intent intent = new Intent();
            intent.setClass(this, ResearchBlueToothActivity.class);
            intent.putExtra("tradetype", tradeType);
            // tradeType "8" carries no money; on this screen onClick sets "11", so the deduction
            // is included.
            if (!"8".equals(tradeType)) {
                intent.putExtra("money", deductionText);
            }
            startActivity(intent);
            finish();
        } else if (FlutterPrefs.loadFlutterString("qposorqsFlag", this).equals("qposFlag")) {
            Intent intent = new Intent();
            // Terminal type 7 on a qpos setup always goes to equipment selection, whatever the
            // saved address.
            if (!"7".equals(terminalType)) {
                if ("".equals(bluetoothaddress)) {
                    intent.setClass(this, ResearchBlueToothActivity.class);
                } else {
                    intent.setClass(this, ConfirmSwipeActivity.class);
                }
                intent.putExtra("tradetype", tradeType);
                if (!"8".equals(tradeType)) {
                    intent.putExtra("money", deductionText);
                }

            } else {
                intent.putExtra("money", deductionText);
                intent.putExtra("tradetype", tradeType);
                intent.setClass(this, EquipmentActivity.class);
            }
            startActivity(intent);
            finish();
        }
    }


}
