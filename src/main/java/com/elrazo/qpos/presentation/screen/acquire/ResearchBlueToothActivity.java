/*
 * Lists nearby and paired Bluetooth card readers whose names match the stored device type, then
 * opens a swipe screen with the chosen reader's address. initData reads the trade extras from the
 * intent. If Bluetooth is off, it asks to enable it, and onActivityResult re-runs initData after
 * the user agrees; otherwise it subscribes to found devices and discovery events and calls
 * getAppComponent. getAppComponent reloads bonded devices, then starts discovery or asks for
 * coarse location first, whose result starts discovery. For non-QS types a 10-second
 * ScanCountDownTimer runs alongside; if it finishes with an empty list, EquipmentActivity opens
 * instead. Destroy cancels the timer, discovery and all subscriptions.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cashregisters.cn.R;
import com.cashregisters.cn.network.ApiUrls;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.enums.ProductType;
import com.elrazo.qpos.data.response.EntryBean;
import com.elrazo.qpos.presentation.screen.acquire.qpay.TianYuSwingActivity;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.utils.Logger2;
import com.elrazo.qpos.presentation.utils.bluetooth.BluetoothHelper;
import com.elrazo.qpos.presentation.utils.bluetooth.filter.Filters;
import com.elrazo.qpos.presentation.views.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Uses no presenter; state lives in the fields below and is shared by the scan callbacks, the list
 * adapter and the timer.
 */
public class ResearchBlueToothActivity extends BaseActivity {

    /**
     * Created only for non-QS device types, so it stays null when deviceType is the QS code.
     */
    private ScanCountDownTimer scanTimer;
    private BluetoothAdapter bluetoothAdapter;
    TitleBar titleBar;
    ListView listView;
    private BluetoothHelper bluetoothHelper;
    /**
     * Holds the found-device and discovery-state subscriptions; disposed in onDestroy.
     */
    private io.reactivex.disposables.CompositeDisposable subscriptions = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Backs the list adapter; cleared on each rescan, filtered by addDevice and kept unique by
     * name in onDeviceFound.
     */
    private List<BluetoothDevice> devices = new ArrayList<>();
    private String money = null;
    private String tradeType = null;    //接收上一个页面传来的交易类型
    private EntryBean entryBean;
    private String mac2;
    private String orderId;
    /**
     * Set from deviceType in initData and onDeviceSelected; when true no scan timer runs and the
     * empty-list redirect is skipped.
     */
    private boolean isQsTrade = true;      //是否是QS设备
    private String productId;
    private String tradeAmount;
    private String face;
    private String number;
    private String agent;
    private String orderNo;
    private String deviceType;

    /**
     * Set by the refresh action and read when discovery finishes.
     */
    private boolean refreshing = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_researchbluetooth;
    }

    @Override
    protected ArchPresenter createPresenter() {
        return null;
    }

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 0 matches the coarse-location request in getAppComponent; discovery starts once
        // that permission appears in the result.
        if (requestCode == 0) {
            for (String permission : permissions) {
                if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                    bluetoothHelper.startDiscovery();
                }
            }
        }
    }


    @Override
    protected void initData() {

        // Title bar wires the back action and a refresh action that rescans.
        titleBar.initTitle("蓝牙列表", "", true, this::onBackClick, "刷新", this::onRefreshClick);

        money = getIntent().getStringExtra("money");
        tradeType = getIntent().getStringExtra("tradetype");
        entryBean = (EntryBean) getIntent().getSerializableExtra("entryBean");
        orderId = getIntent().getStringExtra("orderid");
        mac2 = getIntent().getStringExtra("mac2");
        productId = getIntent().getStringExtra("productId");
        tradeAmount = getIntent().getStringExtra("tradeAmount");
        face = getIntent().getStringExtra("face");
        number = getIntent().getStringExtra("number");
        agent = getIntent().getStringExtra("agent");
        orderNo = getIntent().getStringExtra("orderNo");
        // The stored device type code decides which names addDevice accepts and which screen a
        // selection opens.
        deviceType = dataManager.getDeviceType();

        bluetoothHelper = new BluetoothHelper(this);

        // Three outcomes: no adapter only logs, a disabled adapter triggers the enable request,
        // and an enabled adapter sets up scanning.
        if (!bluetoothHelper.isAvailable()) {
            Logger2.logDebug("Bluetooth is not supported!");
        } else if (!bluetoothHelper.isEnabled()) {
            Logger2.logDebug("Enabling Bluetooth");
            // Request code 1 lets onActivityResult re-run initData once the user turns Bluetooth
            // on.
            bluetoothHelper.enableBluetooth(this, 1);
        } else {
            // Found devices are observed on the main thread, so the devices list and adapter are
            // only changed on the UI thread.
            subscriptions.add(bluetoothHelper.observeFoundDevices()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .subscribe(this::onDeviceFound));

            // Two subscriptions on the same discovery-state stream, each filtered to one action:
            // started here, finished in the next.
            subscriptions.add(bluetoothHelper.observeDiscoveryState()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .filter(Filters.inArray(new String[]{BluetoothAdapter.ACTION_DISCOVERY_STARTED}))
                    .subscribe(this::onDiscoveryStarted));

            subscriptions.add(bluetoothHelper.observeDiscoveryState()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .filter(Filters.inArray(new String[]{BluetoothAdapter.ACTION_DISCOVERY_FINISHED}))
                    .subscribe(this::onDiscoveryFinished));
            Logger2.logInfo("ResearchBlueTooth tradeType=" + tradeType);
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // isQsTrade is true only when deviceType equals the QS product code.
            if (!ProductType.QS.getCode().equals(deviceType)) {
                isQsTrade = false;
            } else {
                isQsTrade = true;
            }
            getAppComponent();
        }
    }

    /**
     * Cancelling the timer before finishing keeps onFinish from opening EquipmentActivity after
     * the user has left.
     */
    private void onBackClick(View view) {
        if (!ProductType.QS.getCode().equals(deviceType)) {
            if (scanTimer != null) {
                scanTimer.cancel();
            }
        }
        finish();
    }

    /**
     * Any running discovery is cancelled first so getAppComponent can start a fresh one over a
     * cleared list.
     */
    private void onRefreshClick(View view) {
        refreshing = true;
        if (bluetoothHelper.isDiscovering()) {
            bluetoothHelper.cancelDiscovery();
        }
        getAppComponent();
    }

    private void onDiscoveryStarted(String s) throws Exception {
        handleMessage2("开始搜索设备");
    }

    private void onDiscoveryFinished(String s) throws Exception {
        if (refreshing) {
        }
    }

    /**
     * Resets and starts a scan. For non-QS types the timer is replaced: 10 * 1000 gives 10000 ms
     * with a tick every 1000 ms, so about ten onTick logs come before onFinish.
     */
    private void getAppComponent() {
        if (!isQsTrade) {
            // Cancelling the old timer leaves only one pending onFinish after repeated refreshes.
            if (scanTimer != null) {
                scanTimer.cancel();
            }
            scanTimer = new ScanCountDownTimer(10 * 1000, 1000);
            scanTimer.start();
        }

        // Paired devices are re-added through addDevice, so they pass the same name filter as
        // discovered ones.
        devices.clear();
        Set<BluetoothDevice> bondedDevices = bluetoothHelper.getBondedDevices();
        if (bondedDevices != null && bondedDevices.size() > 0) {
            for (BluetoothDevice bluetoothDevice : bondedDevices) {
                Logger2.logDebug(bluetoothDevice.getName());
                addDevice(bluetoothDevice, bluetoothDevice.getName());
            }
        }
        Logger2.logDebug("devices size = " + devices.size());
        showDeviceList(devices);

        // Discovery needs coarse location; without it the permission is requested and
        // onRequestPermissionsResult starts discovery instead.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        } else {
            bluetoothHelper.startDiscovery();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the enable request made in initData; once enabled, set up the scan.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            initData();
        }
    }

    /**
     * Devices with an empty name are ignored, and a name already in the list is skipped, so two
     * readers with the same name appear once.
     */
    private void onDeviceFound(BluetoothDevice bluetoothDevice) {
        String deviceName = bluetoothDevice.getName();
        if (TextUtils.isEmpty(deviceName)) {
            return;
        }

        boolean isExistDevices = false;
        for (BluetoothDevice device : devices) {
            // List entries always have names, because addDevice adds nothing when the name is null
            // (contains throws and the catch swallows it).
            if (device.getName().equals(bluetoothDevice.getName())) {
                isExistDevices = true;
                break;
            }
        }

        if (isExistDevices) {
            return;
        }

        addDevice(bluetoothDevice, deviceName);

        // For type "7" the timer keeps running after a match; for every other type the first
        // listed device cancels it, so the empty-list redirect cannot fire.
        if ("7".equals(deviceType)) {

        } else {
            if (devices.size() > 0) {
                scanTimer.cancel();
            }
        }

        // Rebuilds the adapter on each accepted device so the list shows the new row.
        showDeviceList(devices);

    }

    /**
     * Adds the device only if its name contains the text tied to the current deviceType code;
     * unknown codes add nothing. Example: with type "1", a name containing "QposD180" is added
     * even though the case-sensitive "QPOS" check fails on it.
     */
    private void addDevice(BluetoothDevice bluetoothDevice, String deviceName) {
        try {
            if ("2".equals(deviceType)) {
                if (deviceName.contains(ProductType.QPOS_3_0.getDisplayName()) || deviceName.contains("QPOS")) {
                    devices.add(bluetoothDevice);
                }
            } else if ("3".equals(deviceType)) {
                if (deviceName.contains(ProductType.QPOS_3_2.getDisplayName())) {
                    devices.add(bluetoothDevice);
                }
            } else if ("1".equals(deviceType)) {
                if (deviceName.contains("QPOS") || deviceName.contains("QposD180")) {
                    devices.add(bluetoothDevice);
                }
            } else if ("4".equals(deviceType)) {
                if (deviceName.contains(ProductType.QPOS_3_2.getDisplayName())) {
                    devices.add(bluetoothDevice);
                }
            } else if ("5".equals(deviceType)) {
                if (deviceName.contains(ProductType.QPOS_3_5.getDisplayName())) {
                    devices.add(bluetoothDevice);
                }
            } else if ("6".equals(deviceType)) {
                if (deviceName.contains(ProductType.QPOS_3_6.getDisplayName())) {
                    devices.add(bluetoothDevice);
                }
            } else if ("7".equals(deviceType)) {
                if (deviceName.contains("BPOS") || deviceName.contains("UPOS")) {
                    devices.add(bluetoothDevice);
                }
            } else if ("8".equals(deviceType)) {
                if (deviceName.contains(ProductType.QPOS_3_8.getDisplayName())) {
                    devices.add(bluetoothDevice);
                }
            } else if ("9".equals(deviceType)) {
                if (deviceName.contains(ProductType.QPOS_3_7.getDisplayName())) {
                    devices.add(bluetoothDevice);
                }
            } else if ("10".equals(deviceType)) {
                if (deviceName.contains(ProductType.QPOS_3_9.getDisplayName())) {
                    devices.add(bluetoothDevice);
                }
            } else if ("11".equals(deviceType)) {
                if (deviceName.contains(ProductType.QPOS_4_0.getDisplayName())) {
                    devices.add(bluetoothDevice);
                }
            }
        } catch (Exception e) {
            Log.e("TAG", "addDeviceIntoList: deviceName =" + deviceName + "_bluetoothDevice = " + bluetoothDevice);
        }
    }

    /**
     * 显示蓝牙列表
     *
     * @param devices 蓝牙列表
     */
    private void showDeviceList(List<BluetoothDevice> devices) {
        // A new adapter over the shared devices list; rows use the bluetoothname_item layout with
        // the name in text1.
        listView.setAdapter(new ArrayAdapter<BluetoothDevice>(this, R.layout.bluetoothname_item, android.R.id.text1, devices) {

            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                final View view = super.getView(position, convertView, parent);

                // Reads from the activity's devices field, which is the same list passed in by
                // every caller here.
                final BluetoothDevice device = ResearchBlueToothActivity.this.devices.get(position);

                final String deviceName = device.getName();
                final String deviceAddress = device.getAddress();
                // Unnamed devices display as NO NAME.
                final String showName = TextUtils.isEmpty(deviceName) ? "NO NAME" : deviceName;

                TextView tvBluetoothName = (TextView) view.findViewById(android.R.id.text1);
                tvBluetoothName.setText(showName);

                // The row click passes the address captured when the row was bound.
                view.setOnClickListener(view1 -> onItemClicked(deviceAddress, view1));

                return view;
            }

            private void onItemClicked(String deviceAddress, View view) {
                onDeviceSelected(deviceAddress);
            }
        });
    }


    /**
     * 蓝牙地址判断看是否跳转 刷卡页面
     *
     * @param deviceAddress 蓝牙地址
     */
    private void onDeviceSelected(String deviceAddress) {
        ApiUrls.defaultFlag = "1";
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // Discovery is stopped before leaving, so the next screen does not compete with an ongoing
        // scan.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        // An empty address keeps the user on the list with a message.
        if (TextUtils.isEmpty(deviceAddress)) {
            handleMessage2("蓝牙地址异常，请稍后重新选择");
        } else {
            // The address is saved under bluetoothaddress for later screens to read.
            dataManager.putString("bluetoothaddress", deviceAddress);

            Intent intent = new Intent();
            intent.putExtra("money", money);
            intent.putExtra("tradetype", tradeType);
            // QS devices go to TianYuSwingActivity with only money, tradetype and entryBean; other
            // types also get the order and product extras, with QPOS_4_0 going to
            // Q40ConfirmSwipeActivity.
            if (ProductType.QS.getCode().equals(deviceType)) {
                isQsTrade = true;
                intent.putExtra("entryBean", entryBean);
                intent.setClass(this, TianYuSwingActivity.class);
            } else {
                isQsTrade = false;
                intent.putExtra("entryBean", entryBean);
                intent.putExtra("orderid", orderId);
                intent.putExtra("mac2", mac2);
                intent.putExtra("productId", productId);
                intent.putExtra("tradeAmount", tradeAmount);
                intent.putExtra("face", face);
                intent.putExtra("number", number);
                intent.putExtra("agent", agent);
                intent.putExtra("orderNo", orderNo);
                if (ProductType.QPOS_4_0.getCode().equals(deviceType)) {
                    intent.setClass(this, Q40ConfirmSwipeActivity.class);
                } else {
                    intent.setClass(this, ConfirmSwipeActivity.class);
                }
            }
            startActivity(intent);
            // Finishing removes this list from the back stack once a swipe screen starts.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the timer, discovery and subscriptions, so no callback runs against the destroyed
        // activity.
        if (!ProductType.QS.getCode().equals(deviceType)) {
            if (scanTimer != null) {
                scanTimer.cancel();
            }
        }
        if (bluetoothHelper != null) {
            bluetoothHelper.cancelDiscovery();
        }
        subscriptions.dispose();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Any key press cancels the non-QS timer before the default key handling runs.
        if (!ProductType.QS.getCode().equals(deviceType)) {
            if (scanTimer != null) {
                scanTimer.cancel();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Scan deadline: ticks only log, and finishing with no matching device sends non-QS trades to
     * EquipmentActivity.
     */
    class ScanCountDownTimer extends CountDownTimer {


        public ScanCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Logger2.logDebug("last time = " + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            Logger2.logDebug("finish");
            // Redirects only when the list is still empty and the trade is not QS, forwarding the
            // trade extras and closing this screen.
            if (devices.size() == 0) { //没有搜索到设备
                if (!isQsTrade) {
                    Intent intent = new Intent(ResearchBlueToothActivity.this, EquipmentActivity.class);
                    intent.putExtra("money", money);
                    intent.putExtra("tradetype", tradeType);
                    intent.putExtra("entryBean", entryBean);
                    intent.putExtra("mac2", mac2);
                    intent.putExtra("productId", productId);
                    intent.putExtra("tradeAmount", tradeAmount);
                    intent.putExtra("face", face);
                    intent.putExtra("number", number);
                    intent.putExtra("agent", agent);
                    intent.putExtra("orderNo", orderNo);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

}
