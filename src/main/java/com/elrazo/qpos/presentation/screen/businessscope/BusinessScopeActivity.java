/*
 * Hosts the business scope screen. It reads the amount and the scope list from its intent, shows
 * one BusinessScopeFragment in frame_content, and relays shop results from the scope pages to that
 * fragment. Once a shop is picked, onScopeSubmitted stores the scope code and the shop, then
 * starts the next payment screen. That screen is chosen from the stored equipment type, pairing
 * address and device model. When Bluetooth is off it asks the system to enable it, and it finishes
 * only after onActivityResult sees that Bluetooth is now on.
 */
package com.elrazo.qpos.presentation.screen.businessscope;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cashregisters.cn.R;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.enums.EquipmentType;
import com.elrazo.qpos.data.enums.ProductType;
import com.elrazo.qpos.data.enums.TransactionType;
import com.elrazo.qpos.data.response.BusinessScopeResponse;
import com.elrazo.qpos.data.response.BusinessScopes;
import com.elrazo.qpos.data.response.SelectShopResponse;
import com.elrazo.qpos.presentation.screen.acquire.ConfirmSwipeActivity;
import com.elrazo.qpos.presentation.screen.acquire.EquipmentActivity;
import com.elrazo.qpos.presentation.screen.acquire.Q40ConfirmSwipeActivity;
import com.elrazo.qpos.presentation.screen.acquire.ResearchBlueToothActivity;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.utils.Logger2;
import com.elrazo.qpos.presentation.utils.PaymentUtils;

public class BusinessScopeActivity extends BaseActivity {

    /**
     * Starts as a bare placeholder so the first replaceFragment call has a non-null fragment to
     * hide.
     */
    private Fragment currentFragment = new Fragment();
    public BusinessScopeFragment scopeFragment;
    private String money;
    public BusinessScopeResponse businessScopeResponse;

    FrameLayout frameLayout;
    /**
     * Trade type sent to every next screen; nothing in this class changes it from "1".
     */
    private String tradeType = "1";


    @Override
    protected void initData() {

        money = getIntent().getStringExtra("money");
        // The scope list arrives under the extra key "responeBus" and is passed unchanged to
        // BusinessScopeFragment.
        businessScopeResponse = (BusinessScopeResponse) getIntent().getSerializableExtra("responeBus");
        // This call creates or restores the scope fragment and shows it. It must run after
        // businessScopeResponse is read, because newInstance takes that response.
        getAppComponent();
    }

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_scope;
    }

    @Override
    protected ArchPresenter createPresenter() {
        return null;
    }

    public void getAppComponent() {
        // After recreation the fragment manager has already restored the fragment; reuse it.
        if (scopeFragment == null) {
            scopeFragment = (BusinessScopeFragment) getSupportFragmentManager().findFragmentByTag(BusinessScopeFragment.class.getName());
        }
        if (scopeFragment == null) {
            scopeFragment = BusinessScopeFragment.newInstance(businessScopeResponse);
        }

        // replaceFragment adds the fragment on first use; if a restored instance is already added,
        // it only shows it.
        replaceFragment(scopeFragment);
    }

    /**
     * Called by BusinessItemFragment when its shop request returns; name is the scope the user
     * tapped.
     */
    public void onShopSelected(SelectShopResponse responses, String name) {
        scopeFragment.updateShopList(responses, name);
    }

    private void replaceFragment(Fragment fragment) {

        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            // The tag is the class name, which is what getAppComponent looks up after recreation.
            beginTransaction.hide(currentFragment).add(R.id.frame_content, fragment, fragment.getClass().getName()).commit();
        } else {
            beginTransaction.hide(currentFragment).show(fragment).commit();
        }
        // Remembered so the next replaceFragment call hides this fragment.
        currentFragment = fragment;
    }

       public String getMoney() {
        return this.money;
    }

    /**
     * 选店回调
     * @param selectShopResponse
     * @param shopId
     * @param shopName
     */
    public void onScopeSubmitted(BusinessScopes selectShopResponse,  String shopId, String shopName) {
        // Saves the scope code and the shop before starting the next screen. The activity then
        // finishes with RESULT_OK, unless it waits for the Bluetooth enable prompt.
        dataManager.putString("businesstype", selectShopResponse.getCode());
        dataManager.putString("businessscopeshopid", shopId);
        dataManager.putString("businessscopeshopname", shopName);

        String equipType = PaymentUtils.getEquipType();
        // With no equipment, the next screen is EquipmentActivity or ResearchBlueToothActivity,
        // chosen in startNextActivity.
        if (EquipmentType.EQUIP_NONE_3.getCode().equals(equipType)) {
            startNextActivity();
        } else {
            dispatchTradeType(equipType);
            // Equipment type "2" with Bluetooth off means checkBluetoothAndStart has just launched
            // the enable request with code 1, so the activity must stay open to receive it in
            // onActivityResult.
            if ("2".equals(equipType) && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                return;
            }
        }

        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the enable prompt. isEnabled is checked again, so
        // checkBluetoothAndStart now starts the swipe or search screen before this activity
        // finishes.
        if (requestCode == 1 && resultCode == RESULT_OK && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            checkBluetoothAndStart();
            setResult(RESULT_OK);
            finish();
        }
    }

    private void startNextActivity() {
        Intent intent = new Intent();
        intent.putExtra("money", money);
        intent.putExtra("tradetype", tradeType);
        // The stored flag "qsFlag" leads to ResearchBlueToothActivity; any other stored value
        // leads to EquipmentActivity.
        if (dataManager.getString("qposorqsFlag").equals("qsFlag")) {
            intent.setClass(this, ResearchBlueToothActivity.class);
        } else {
            intent.setClass(this, EquipmentActivity.class);
        }
        startActivity(intent);
    }

    /**
     * 根据设备类型发起不同的交易
     *
     * @param equipType
     */
    public void dispatchTradeType(String equipType) {
        // Codes other than "2", "1" and "4" start nothing here, yet onScopeSubmitted still
        // finishes the activity.
        switch (equipType) {
            case "2":
                checkBluetoothAndStart();
                break;
            case "1":
                startResearchBluetooth();
                break;
            case "4":
                startConfirmSwipe();
                break;
        }
    }

    /**
     * check bluetooth is enable or not
     */
    public void checkBluetoothAndStart() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!mBluetoothAdapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
        } else {
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(dataManager.getString("bluetoothaddress"))) {//之前配对过
                // When a device model equal to ProductType.QPOS_4_0's code is stored,
                // Q40ConfirmSwipeActivity is started; any other model gets ConfirmSwipeActivity.
                intent.setClass(this, ProductType.QPOS_4_0.getCode().equals(dataManager.getDeviceModel())
                        ? Q40ConfirmSwipeActivity.class : ConfirmSwipeActivity.class);
            } else {
                intent.setClass(this, ResearchBlueToothActivity.class);
            }
            intent.putExtra("tradetype", tradeType);
            // The amount is left out only when tradeType equals the code of
            // TransactionType.QUERY_BALANCE_8.
            if (!(TransactionType.QUERY_BALANCE_8.getCode().equals(tradeType))) {
                intent.putExtra("money", money);
                Logger2.logDebug("交易金额：" + money);
            }
            startActivity(intent);
        }
    }

    /**
     * Always opens the device search screen, with the same amount rule as checkBluetoothAndStart.
     */
    private void startResearchBluetooth() {
        Intent intent = new Intent();
        intent.setClass(this, ResearchBlueToothActivity.class);
        intent.putExtra("tradetype", tradeType);
        if (!(TransactionType.QUERY_BALANCE_8.getCode().equals(tradeType))) {
            intent.putExtra("money", money);
        }

        startActivity(intent);
    }

    /**
     * Picks the search screen when no pairing address is stored, else ConfirmSwipeActivity with no
     * model check. Unlike the other launchers, it always sends the amount.
     */
    private void startConfirmSwipe() {

        Intent intent = new Intent();
        if (TextUtils.isEmpty(dataManager.getString("bluetoothaddress"))) {
            intent.setClass(this, ResearchBlueToothActivity.class);
        } else {
            intent.setClass(this, ConfirmSwipeActivity.class);
        }
        intent.putExtra("money", money);
        intent.putExtra("tradetype", tradeType);
        startActivity(intent);
    }
}
