/*
 * Runs the device-management screen. initView reads stored flags from dataManager and chooses
 * between the llQs panel and a device grid. For the grid it asks the presenter for terminal
 * numbers and falls back to a fixed list of device type names. Two tabs, showPosDevices and
 * showAddTerminalView, swap visibility and text colours. Binding a terminal follows bindTerminal,
 * then presenter.checkDeposit, then showDepositResult, which either asks for confirmation in a
 * dialog or submits at once. A successful reply in showBaseResponse closes the screen. The
 * presenter calls back on the main thread through the DepositContract.View2 methods.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.utils.Logger2;
import com.elrazo.qpos.data.enums.ProductType;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.MyInfoResponse;
import com.elrazo.qpos.data.response.TerminalDepositResponse;
import com.elrazo.qpos.data.response.TerminalNum;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.screen.mine.MyEquipmentActivity;
import com.elrazo.qpos.presentation.views.ConfirmDialogBuilder;
import com.elrazo.qpos.presentation.views.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理，绑定设备界面
 */

public class EquipmentManagement extends BaseActivity implements DepositContract.View2 {
    TextView textPos;
    TextView textAddTerminal;
    LinearLayout layoutAddTerminal;
    View lineConnectPos;
    View lineAddTerminal;
    EditText edutTerminalNo;
    ImageView imageMask;
    TitleBar titleBar;
    LinearLayout llQs;
    GridView gridView;
    /**
     * createPresenter returns this field as is, so it is non-null only after inject has filled it.
     */
    EquipmentManagementPresenter presenter;

    /**
     * Value stored under "qposorqsFlag". "qsFlag" selects the llQs panel, and any other value,
     * including null, selects the grid.
     */
    private String deviceFlag;
    /**
     * Fallback names for the grid, used when the terminal query returns no list or fails.
     */
    private List<String> deviceTypes = new ArrayList<>();
    /**
     * Captured in bindTerminal and read again by showDepositResult and confirmBind, so those steps
     * use the number entered at the last tap.
     */
    private String terminalNo;
    /**
     * Stays "" unless initView matches a known flag. For example, "qposFlag" gives "10A" and
     * "qsFlag" gives "10B"; any other value leaves "", and that is what submitBinding receives.
     */
    private String productType = "";
    /**
     * Compared with getIsDeposit in showDepositResult. A value that matches neither flag,
     * including null, ends there once progress is hidden.
     */
    public final String notDepositFlag = "0";
    public final String depositedFlag = "1";
    /**
     * Set to "true" by hideMask and saved under "isClick", so initView hides the mask on later
     * visits.
     */
    private String maskClicked;
    /**
     * Request code matched in onActivityResult before the "qrcode" extra is read.
     */
    private final int scanRequestCode = 10001;

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selsectdevice;
    }

    @Override
    protected EquipmentManagementPresenter createPresenter() {
        return presenter;
    }

    @Override
    protected void initView() {
        // The title bar's right-hand action loads the bound-device list through loadMyDevices.
        titleBar.setup("设备管理", true, "我的设备", v -> onMyDeviceClick(v));
        maskClicked = dataManager.getString("isClick");
        // The constant comes first, so a missing (null) value leaves the mask visible instead of
        // throwing.
        if ("true".equals(maskClicked)) {
            imageMask.setVisibility(View.GONE);
        }
        deviceFlag = dataManager.getString("qposorqsFlag");
        Logger2.logDebug("qposorqsFlag = " + deviceFlag);
        deviceTypes.add("D180");
        deviceTypes.add("Qpos3.0");
        deviceTypes.add("Qpos3.2");
        deviceTypes.add("Qpos3.2.1");
        deviceTypes.add("Qpos3.5");
        deviceTypes.add("Qpos3.6");
        deviceTypes.add("Qpos3.7");
        deviceTypes.add("Qpos3.8");
        deviceTypes.add(ProductType.QPOS_3_9.getDisplayName());
        deviceTypes.add(ProductType.QPOS_4_0.getDisplayName());

        // For "qsFlag" no terminal query runs, so the grid is never filled and stays hidden.
        if ("qsFlag".equals(deviceFlag)) {
            llQs.setVisibility(View.VISIBLE);//QS
            layoutAddTerminal.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
        } else {
            loadTerminals();
        }

        // "qposorqsFlag" and "qposFlag" both map to "10A".
        if ("qposorqsFlag".equals(deviceFlag) || "qposFlag".equals(deviceFlag)) {
            productType = "10A";
        } else if ("qsFlag".equals(deviceFlag)) {
            productType = "10B";
        }

    }

    private void onMyDeviceClick(View view) {
        loadMyDevices();
    }

    /**
     * Stores the code of ProductType.QS under "terminaltype" and closes the screen without any
     * server call.
     */
    public void setQsDivice() {
        dataManager.putString("terminaltype", ProductType.QS.getCode());
        handleMessage2("设置成功");
        finish();
    }

    /**
     * The progress shown here is hidden in showDeviceTypes, which is reached from showTerminalNum
     * on success or from showDefaultDevices on error.
     */
    private void loadTerminals() {
        showProgress();
        presenter.queryTerminalNum(dataManager.getMerchantNo());
    }

    @Override
    public void showMyInfo(MyInfoResponse myInfoResponse) {
        hideProgress();
        // For a non-empty list, the size is saved as a string under "terinalsPay" (3 terminals
        // give "3") before MyEquipmentActivity opens. A null or empty list shows the not-bound
        // message.
        if (myInfoResponse.getMerchant().getTerminals() != null &&
                myInfoResponse.getMerchant().getTerminals().size() > 0) {
            //预存到本地
            String terinalsPay = String.valueOf(myInfoResponse.getMerchant().getTerminals().size());
            dataManager.putString("terinalsPay", terinalsPay);
            if (myInfoResponse.getMerchant().getTerminals().size() == 0) {
                handleMessage2("您还未绑定设备");
                return;
            }
            startActivity(new Intent(this, MyEquipmentActivity.class));
        } else {
            handleMessage2("您还未绑定设备");
        }
    }

    @Override
    public void showTerminalNum(TerminalNum terminalNum) {
        // A null or empty objArray falls back to deviceTypes, so the grid always gets entries.
        if (terminalNum.getObjArray() == null || terminalNum.getObjArray().size() == 0) {
            showDeviceTypes(deviceTypes);
        } else {
            showDeviceTypes(terminalNum.getObjArray());
        }

    }

    /**
     * Builds a new adapter on every call instead of updating the old one. The stored "typeflag" is
     * passed through for the adapter to use.
     */
    private void showDeviceTypes(List<String> deviceTypes) {
        hideProgress();
        String typeFlag = dataManager.getString("typeflag");
        DeviceSelectAdapter deviceSelectAdapter =
                new DeviceSelectAdapter(this, deviceTypes, typeFlag, "management", null);
        gridView.setAdapter(deviceSelectAdapter);
        deviceSelectAdapter.notifyDataSetChanged();
    }

    @Override
    public void showDefaultDevices() {
        showDeviceTypes(deviceTypes);
    }

    @Override
    public void showBaseResponse(BaseResponse response) {
        // Any successful bind reply, whatever it contains, shows the success message and closes
        // the screen.
        handleMessage2("添加成功");
        finish();
    }

    @Override
    public void showDepositResult(TerminalDepositResponse response) {
        hideProgress();
        String isDeposit = response.getIsDeposit();//是否已经绑定过押金（0：没有；1：已绑定）
        // "0" asks the user to confirm through showBindDialog first. "1" submits the binding at
        // once with the terminal number captured in bindTerminal.
        if (notDepositFlag.equals(isDeposit)) {
            showBindDialog();
        } else if (depositedFlag.equals(isDeposit)) {
            //只需要绑定终端号
            presenter.submitBinding(dataManager.getString("phone"), terminalNo, productType);
        }
    }


    /**
     * Only the positive button submits. Cancel leaves the screen as it is, with progress already
     * hidden.
     */
    private void showBindDialog() {
        new ConfirmDialogBuilder(this)
                .builder()
                .setMessage("点击“确认绑定”即绑定机具并开通手续费业务,请绑定机具后先用POS进行刷卡缴纳手续费\n")
                .setNegativeButton("取消", v -> onCancelClick(v))
                .setPositiveButton("确认绑定", v -> confirmBind(v))
                .show();
    }

    private static void onCancelClick(View v) {

    }

    private void confirmBind(View v) {
        showProgress();
        // Sends the same terminalNo captured in bindTerminal, together with the "phone" value from
        // dataManager and the productType chosen in initView.
        presenter.submitBinding(dataManager.getString("phone"), terminalNo, productType);
    }

    private void loadMyDevices() {
        showProgress();
        presenter.queryMyInfo(dataManager.getMerchantNo());
    }

    /**
     * Saves "true" under "isClick" so that initView hides the mask on later visits.
     */
    public void hideMask() {
        maskClicked = "true";
        imageMask.setVisibility(View.GONE);
        dataManager.putString("isClick", maskClicked);
    }

    /**
     * Any flag other than qsFlag, including null, hides the QS panel and shows the device grid,
     * as in initView.
     */
    public void showPosDevices() {
        if ("qsFlag".equals(deviceFlag)) {
            llQs.setVisibility(View.VISIBLE);//QS
            gridView.setVisibility(View.GONE);
        } else {
            llQs.setVisibility(View.GONE);//QS
            gridView.setVisibility(View.VISIBLE);
        }
        layoutAddTerminal.setVisibility(View.GONE);
        lineAddTerminal.setVisibility(View.GONE);
        lineConnectPos.setVisibility(View.VISIBLE);
        textPos.setTextColor(getResources().getColor(R.color.dotcolor));
        textAddTerminal.setTextColor(getResources().getColor(R.color.notice_title));
    }

    /**
     * Does the reverse of showPosDevices: it shows the terminal-entry layout, hides both the grid
     * and llQs, and moves the dotcolor highlight to the second tab.
     */
    public void showAddTerminalView() {
        layoutAddTerminal.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
        lineConnectPos.setVisibility(View.GONE);
        llQs.setVisibility(View.GONE);
        lineAddTerminal.setVisibility(View.VISIBLE);
        textPos.setTextColor(getResources().getColor(R.color.notice_title));
        textAddTerminal.setTextColor(getResources().getColor(R.color.dotcolor));
    }

    public void scanTerminalNum() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for scanRequestCode fills the field, taking the "qrcode" extra.
        if (requestCode == scanRequestCode && resultCode == Activity.RESULT_OK) {
            edutTerminalNo.setText(data.getStringExtra("qrcode"));
        }
    }

    public void bindTerminal() {
        // The field is read on each tap. Empty text stops with a prompt before any request is
        // made; text of only spaces is not empty and is sent as it is.
        terminalNo = edutTerminalNo.getText().toString();
        if (TextUtils.isEmpty(terminalNo)) {
            handleMessage2("请输入终端号");
            return;
        }
        showProgress();
        presenter.checkDeposit(dataManager.getMerchantNo(),terminalNo);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored "qrcode" value when the screen is destroyed.
        dataManager.putString("qrcode", "");
    }
}
