/*
 * Shows a grid of card reader models for the user to pick from. initView copies the trade details
 * from the launching intent into the shared data manager, then setupDevices sets the title and
 * hides the hint mask if it was dismissed before. setupDevices also fills a default model list and
 * asks EquipmentPresenter for the merchant's terminals. The presenter answers through
 * showTerminalNum or dismissDialog. Either way, showDevices builds a DeviceSelectAdapter over the
 * server list or the defaults, and closes the progress shown before the query.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.cashregisters.cn.R;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.enums.ProductType;
import com.elrazo.qpos.data.response.EntryBean;
import com.elrazo.qpos.data.response.TerminalNum;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.views.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class EquipmentActivity extends BaseActivity implements TerminalNumContract.View2 {
    EquipmentPresenter presenter;
    TitleBar titleBar;
    ImageView imageMask;
    GridView gridView;
    private List<String> deviceList = new ArrayList<>();
    private String maskClicked;
    /**
     * entryBean is only kept here so it can be passed to each new DeviceSelectAdapter.
     */
    private EntryBean entryBean;

    protected EquipmentPresenter getAppComponent() {
        return presenter;
    }

    @Override
    protected ArchPresenter createPresenter() {
        return getAppComponent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selseteddevice_single;
    }

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }

    @Override
    protected void initView() {
        String money = getIntent().getStringExtra("money");
        String tradetype = getIntent().getStringExtra("tradetype");
        entryBean = (EntryBean) getIntent().getSerializableExtra("entryBean");
        String orderid = getIntent().getStringExtra("orderid");
        String mac2 = getIntent().getStringExtra("mac2");
        String tradeAmount = getIntent().getStringExtra("tradeAmount");
        String face = getIntent().getStringExtra("face");
        String agent = getIntent().getStringExtra("agent");
        String orderNo = getIntent().getStringExtra("orderNo");
        // Each extra is passed on as received, including null when the intent lacks it.
        dataManager.setFlutterValue("money", money);
        dataManager.setFlutterValue("tradeType", tradetype);
        dataManager.setFlutterValue("orderId", orderid);
        dataManager.setFlutterValue("mac2", mac2);
        dataManager.setFlutterValue("tradeAmount", tradeAmount);
        dataManager.setFlutterValue("face", face);
        dataManager.setFlutterValue("agent", agent);
        dataManager.setFlutterValue("orderNo", orderNo);
        maskClicked = dataManager.getFlutterValue("isClick");
        setupDevices();

    }

    private void setupDevices() {
        titleBar.setTitle("选择设备", true);
        // The mask stays visible unless "isClick" holds exactly "true", which is the value
        // hideMask writes.
        if ("true".equals(maskClicked)) {
            imageMask.setVisibility(View.GONE);
        }
        // These ten names are shown when the server returns no terminals or when dismissDialog is
        // called.
        deviceList.add("D180");
        deviceList.add("Qpos3.0");
        deviceList.add("Qpos3.2");
        deviceList.add("Qpos3.2.1");
        deviceList.add("Qpos3.5");
        deviceList.add("Qpos3.6");
        deviceList.add("Qpos3.7");
        deviceList.add("Qpos3.8");
        deviceList.add(ProductType.QPOS_3_9.getDisplayName());
        deviceList.add(ProductType.QPOS_4_0.getDisplayName());
        showProgress();
        // The progress shown here is hidden in showDevices, which both presenter callbacks reach.
        presenter.queryTerminalNum(dataManager.getMerchantNo());

    }

    public void hideMask() {
        maskClicked = "true";
        imageMask.setVisibility(View.GONE);
        // Saving "true" means setupDevices hides the mask on later visits to this screen.
        dataManager.setFlutterValue("isClick", maskClicked);
    }

    @Override
    public void showTerminalNum(TerminalNum response) {
        // A null or empty server list falls back to the default models, and any non-empty list
        // replaces them entirely: two terminal names from the server show just those two.
        if (response.getObjArray() == null || response.getObjArray().size() == 0) {
            showDevices(deviceList);
        } else {
            showDevices(response.getObjArray());
        }
    }

    private void showDevices(List<String> data) {
        hideProgress();
        String typeFlag = dataManager.getFlutterValue("typeflag");
        // typeflag is read from the data manager on each call, so every new adapter gets the value
        // stored at that moment.
        DeviceSelectAdapter adapter = new DeviceSelectAdapter(this, data, typeFlag, "selection", entryBean);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void dismissDialog() {
        showDevices(deviceList);
    }
}
