/*
 * Runs the screen for paying the fee to open the feature. The user must tick the protocol box,
 * then a bottom dialog shows the amount and offers card swipe or quick payment. Paying clears
 * several values held by dataManager. It then either routes to the quick payment page or, for
 * swipe, picks a card reader screen from the stored terminal type and the Bluetooth state. The
 * amount comes from the launching intent and is passed on to each payment screen. Each of the
 * three agreement links opens a web view with its own fixed URL.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.main;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cashregisters.cn.R;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.enums.AgreementUrl;
import com.elrazo.qpos.data.enums.EquipmentType;
import com.elrazo.qpos.presentation.screen.acquire.ConfirmSwipeActivity;
import com.elrazo.qpos.presentation.screen.acquire.EquipmentActivity;
import com.elrazo.qpos.presentation.screen.acquire.ResearchBlueToothActivity;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.screen.base.WebViewActivity;
import com.elrazo.qpos.presentation.utils.PaymentUtils;
import com.elrazo.qpos.presentation.utils.ToastUtils;
import com.elrazo.qpos.presentation.views.TitleBar;

/**
 * 开通通还宝
 */
public class ThbActivity extends BaseActivity
{
    /**
     * Filled from the intent's thbopenAmount extra by the ARouter autowiring; shown in the pay
     * dialog and sent on as the amount or money extra, and null if the extra was absent.
     */
    String amount;

    TitleBar titleBar;
    TextView textThbAgreementBlue;

    TextView textThbAgreementOther;

    CheckBox checkboxProtocol;
    LinearLayout textThbAgreement;
    Button btnOpenThb;


    /**
     * Set to swipe in initData and each time the dialog opens; only the two constants below are
     * ever assigned to it.
     */
    private String payType;//开通通还宝费用支付方式
    private final String OPENTHBPAYTYPE_SWIPE = "OPENTHBPAYTYPE_SWIPE";         //刷卡支付
    private final String OPENTHBPAYTYPE_QUICK = "OPENTHBPAYTYPE_QUICK";         //快捷支付
    private final String defaultValue = "1"; //默认状态
    /**
     * Read once in initData; an empty or null value sends swipe payments to the device selection
     * screen.
     */
    private String equipmentType; //设备型号
    /**
     * Read once in initData; only the exact string "1" shows the quick payment option.
     */
    private String quickPaymentFlag; //快捷支付标识

    /**
     * Passed unchanged as the tradetype extra to every card reader and device screen.
     */
    private String tradeType = "4";

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_thb;
    }


    @Override
    protected void initData()
    {
        titleBar.setTitle("开通通还宝");
        quickPaymentFlag = dataManager.getFlutterValue("isQuickPayment");
        payType = OPENTHBPAYTYPE_SWIPE;
        equipmentType = PaymentUtils.getTerminalType();
    }

    @Override
    protected void inject()
    {
        activityComponent.inject(this);
    }

    /**
     * No presenter is created; this screen does its work in the activity.
     */
    @Override
    protected ArchPresenter createPresenter()
    {

        return null;
    }

    /**
     * Bound to the open button; if the protocol box is not ticked, it only shows a toast and no
     * dialog appears.
     */
    public void showOpenDialog()
    {
        if (checkboxProtocol.isChecked())
        {
            showPayDialog();
        } else
        {
            ToastUtils.showShort(this, "请勾选通还宝协议");
        }
    }

    private void showPayDialog()
    {
        // Resets the choice so that quick payment picked in an earlier dialog does not carry over
        // into this newly inflated radio group.
        payType = OPENTHBPAYTYPE_SWIPE;
        Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_open_thb, null);
        ButterKnife.bind(contentView);
        dialog.setContentView(contentView);
        // The close button cancels the dialog through dismissDialog, which does nothing if the
        // dialog is null or no longer showing.
        ButterKnife.findById(contentView, R.id.open_thb_dialog_close).setOnClickListener(view ->
        {
            dismissDialog(dialog, view);
        });

        ((TextView) ButterKnife.findById(contentView, R.id.open_thb_dialog_pay_amout)).setText(amount);

        //单选按钮颜色变更
        final RadioGroup radioGroup = (RadioGroup) ButterKnife.findById(contentView, R.id.open_thb_dialog_pay_type_group);
        final RadioButton swipeButton = (RadioButton) ButterKnife.findById(contentView, R.id.open_thb_dialog_pay_type_swipe);
        final RadioButton quickButton = (RadioButton) ButterKnife.findById(contentView, R.id.open_thb_dialog_pay_type_quick);

        // Any flag value other than "1", including null, hides the quick option, which leaves
        // swipe as the only choice, since payType already holds swipe.
        if (!"1".equals(quickPaymentFlag))
        {
            quickButton.setVisibility(View.GONE);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Each branch swaps both buttons' background images so the chosen one looks
                // selected, then records the payment type; an id outside the two cases changes
                // nothing.
                switch (radioGroup.getCheckedRadioButtonId())
                {
                    case R.id.open_thb_dialog_pay_type_swipe:
                        swipeButton.setBackground(getResources().getDrawable(R.mipmap.card_click));
                        quickButton.setBackground(getResources().getDrawable(R.mipmap.quick_unclick));
                        payType = OPENTHBPAYTYPE_SWIPE;
                        break;
                    case R.id.open_thb_dialog_pay_type_quick:
                        swipeButton.setBackground(getResources().getDrawable(R.mipmap.card_unclick));
                        quickButton.setBackground(getResources().getDrawable(R.mipmap.quick_click));
                        payType = OPENTHBPAYTYPE_QUICK;
                        break;
                }
            }
        });
        ((Button) ButterKnife.findById(contentView, R.id.open_thb_dialog_pay_btn)).setOnClickListener(view ->
        {
            onPayClicked(view);
        });

        // Stretches the content to the full screen width in pixels and anchors the window at the
        // bottom, so the dialog opens as a bottom sheet with its own animation style.
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(params);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }

    private static void dismissDialog(Dialog dialog, View view)
    {
        if (dialog != null && dialog.isShowing())
        {
            dialog.cancel();
        }
    }

    /**
     * Clears repaymentAmount, billId and douExAmt to empty and sets isOpenTHB to "0" before either
     * payment path starts; a payType matching neither constant starts nothing.
     */
    private void onPayClicked(View view)
    {
        dataManager.setFlutterValue("repaymentAmount", "");
        dataManager.setFlutterValue("isOpenTHB", "0");
        dataManager.setFlutterValue("billId", "");
        dataManager.setFlutterValue("douExAmt", "");
        if (OPENTHBPAYTYPE_SWIPE.equals(payType))
        {
            startSwipePayment();
        } else if (OPENTHBPAYTYPE_QUICK.equals(payType))
        {
            startQuickPayment();
        }
    }

    //启动快捷支付
    private void startQuickPayment()
    {
        // Navigates by route path with flag openThb and the opening amount; the path must match
        // the route registered for the target page.
        navigate(ARouter.getInstance().build("/quicipayment/activity")
                .withString("flag", "openThb")
                .withString("amount", amount));
    }

    //刷卡支付
    private void startSwipePayment()
    {
        // Both values are stored before the branch, so they are set on every swipe path, including
        // device selection.
        dataManager.setFlutterValue("isNoT0", "T1trade");
        dataManager.setFlutterValue("activateCertification", "receiptT1");

        if (TextUtils.isEmpty(equipmentType))
        {
            startDeviceActivity();
            return;
        }
        // Only the codes "1", "2" and "4" lead anywhere; for example, terminal type "7" maps to
        // EQUIP_QS_1's code, and any mapped code outside the three cases starts no screen.
        switch (mapEquipmentType(equipmentType))
        {
            case "1":
                startQsSettle();
                break;
            case "2":
                // Code "2" goes to getAppComponent, which checks Bluetooth and then opens the
                // confirm or search screen.
                getAppComponent();
                break;
            case "4":
                startBluetoothDevice();
                break;
        }

    }

    /**
     * Folds the raw terminal type into one of four equipment codes: "1" to EQUIP_BAIFU_4, "7" to
     * EQUIP_QS_1, "0" through "10" other than "1" and "7" to EQUIP_QPOS_2, and anything else, such
     * as "11", to EQUIP_NONE_3. Switching on a string needs a non-null input, which the caller's
     * isEmpty check ensures.
     */
    private String mapEquipmentType(String terminalType)
    {
        switch (terminalType)
        {
            case "1":
                return EquipmentType.EQUIP_BAIFU_4.getCode();
            case "0":
            case "2":
            case "3":
            case "4":
            case "5":
            case "6":
            case "8":
            case "9":
            case "10":
                return EquipmentType.EQUIP_QPOS_2.getCode();
            case "7":
                return EquipmentType.EQUIP_QS_1.getCode();
            default:
                return EquipmentType.EQUIP_NONE_3.getCode();
        }
    }

    /**
     * Used when no terminal type is stored; it passes the amount as money together with the trade
     * type.
     */
    private void startDeviceActivity()
    {
        Intent intent = new Intent();
        intent.putExtra("money", amount);
        intent.putExtra("tradetype", tradeType);
        // "qsFlag" opens Bluetooth search and any other flag opens equipment selection. The stored
        // flag must be non-null, because equals is called on it.
        if (dataManager.getFlutterValue("qposorqsFlag").equals("qsFlag"))
        {
            intent.setClass(this, ResearchBlueToothActivity.class);
        } else
        {
            intent.setClass(this, EquipmentActivity.class);
        }
        startActivity(intent);
    }

    /**
     * Binds the layout's views and click handlers to this activity after the base class setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    /**
     * Opens the explanation agreement page. onOtherViewClicked and onAgreementPersonClicked do the
     * same with the service protocol URL and the personal information URL.
     */
    public void onViewClicked()
    {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", AgreementUrl.THB_OPEN_EXPLAIN.getUrl());
        startActivity(intent);
    }


    public void onOtherViewClicked()
    {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", AgreementUrl.THB_SERVICE_PROTOCAL.getUrl());
        startActivity(intent);
    }

    public void getAppComponent()
    {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Asks the user to switch Bluetooth on when it is off.
        if (!mBluetoothAdapter.isEnabled())
        {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 1 identifies this enable request in the activity result; no reader
            // screen opens on this path.
            startActivityForResult(enableBtIntent, 1);
        } else
        {
            Intent intent = new Intent();

            // A stored reader address goes straight to swipe confirmation; without one, the user
            // must first search for a reader.
            if (!TextUtils.isEmpty(dataManager.getFlutterValue("bluetoothaddress")))
            {
                intent.setClass(this, ConfirmSwipeActivity.class);
            } else
            {
                intent.setClass(this, ResearchBlueToothActivity.class);
            }
            intent.putExtra("tradetype", tradeType);
            intent.putExtra("money", amount);
            startActivity(intent);
        }

    }

    /**
     * Sets qsFlagSettle to "1" and always opens the Bluetooth search screen, without checking the
     * adapter state or a stored address.
     */
    private void startQsSettle()
    {
        dataManager.setFlutterValue("qsFlagSettle", "1");
        Intent intent = new Intent();
        intent.setClass(this, ResearchBlueToothActivity.class);
        intent.putExtra("tradetype", tradeType);
        intent.putExtra("money", amount);
        startActivity(intent);
    }

    /**
     * Uses the same address test as the enabled branch of getAppComponent, but does not check
     * whether Bluetooth is on.
     */
    private void startBluetoothDevice()
    {
        Intent intent = new Intent();
        if (TextUtils.isEmpty(dataManager.getFlutterValue("bluetoothaddress")))
        {
            intent.setClass(this, ResearchBlueToothActivity.class);
        } else
        {
            intent.setClass(this, ConfirmSwipeActivity.class);
        }
        intent.putExtra("money", amount);
        intent.putExtra("tradetype", tradeType);
        startActivity(intent);
    }

    /**
     * Bound by the view binder to the personal information link, which has no field of its own.
     */
    public void onAgreementPersonClicked()
    {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", AgreementUrl.THB_PERSONINFO_BOOK.getUrl());
        startActivity(intent);
    }
}
