/*
 * Shows the outcome of one payment on a screen whose path is chosen by the source extra of the
 * launch Intent. For a scanned code it reads the code, amount and settlement mode, builds an order
 * number and an MD5 mac, and asks the injected ScanResultPresenter to send the payment. The
 * presenter later hands the server reply to showResult. For the other source the result already
 * sits in the Intent and is shown without a request. Success and failure each toggle a pair of
 * layouts, and the back key and the back area are disabled.
 */
package com.elrazo.qpos.presentation.screen.qrcode;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.cashregisters.cn.R;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.response.ScanResultResponse;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.utils.CommonUtils;
import com.elrazo.qpos.presentation.utils.EventBusUtil;
import com.elrazo.qpos.presentation.utils.LocationHelper;
import com.elrazo.qpos.presentation.utils.Md5Util;
import com.elrazo.qpos.presentation.utils.PaymentUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.Random;

import javax.inject.Inject;

/**
 * 扫码结果页
 */

public class ScanResultActivity extends BaseActivity implements ScanResultContract.View2 {


    /**
     * Filled by inject() through activityComponent. createPresenter returns this same object
     * through getAppComponent, so it is null until injection has run.
     */
    @Inject
    ScanResultPresenter presenter;

    @Bind(R.id.centertext_tv)
    TextView centertextTv;
    @Bind(R.id.scanresult_fail_textview)
    TextView scanresultFailTextview;
    @Bind(R.id.scanresult_fail_layout)
    RelativeLayout scanresultFailLayout;
    @Bind(R.id.scanresult_sucdess_textview)
    TextView scanresultSucdessTextview;
    @Bind(R.id.scanresult_success_layout)
    RelativeLayout scanresultSuccessLayout;
    @Bind(R.id.name_merchant)
    TextView nameMerchant;
    @Bind(R.id.scanresult_marchantname_textview)
    TextView scanresultMarchantnameTextview;
    @Bind(R.id.ll_merchantname)
    RelativeLayout llMerchantname;
    @Bind(R.id.scanresult_tradeamount_textview)
    TextView scanresultTradeamountTextview;
    @Bind(R.id.discounted_price_text1)
    TextView discountedPriceText1;
    @Bind(R.id.discounted_price_text)
    TextView discountedPriceText;
    @Bind(R.id.ll_trademoney)
    RelativeLayout llTrademoney;
    @Bind(R.id.tv_errorcode)
    TextView tvErrorcode;
    @Bind(R.id.scanresult_errordesc_textview)
    TextView scanresultErrordescTextview;
    @Bind(R.id.scanresult_errordescLayout)
    RelativeLayout scanresultErrordescLayout;
    @Bind(R.id.back_ll)
    LinearLayout backLl;

    /**
     * Filled from the Intent on the scanned-code path and read by requestPayment when it builds
     * the order, the mac and the request.
     */
    private String qrCode = "";//扫码后上送的二维码
    private String money = "";//交易金额
    private String settleMode = "";//结算模式
    /**
     * Built by requestPayment from merchantNo, a timestamp and three random digits, joined with no
     * separator.
     */
    private String merchantOrderNo = "";//商户订单号
    /**
     * Kept from the last showResult call because showFailure reads its error message.
     */
    private ScanResultResponse response; // 接口返回结果
    /**
     * Discount shown on success. It comes from the Intent on the pre-decided path or from the
     * server reply on the scanned path.
     */
    private String discountAmount;//折扣金额

    @Override
    protected ArchPresenter createPresenter() {

        return getAppComponent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the hardware back button never closes this
        // screen. Every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scanresult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills every @Bind field through ScanResultActivity$$ViewBinder. Each view is a required
        // lookup, so a layout missing any of those ids makes binding fail.
        ButterKnife.bind(this); //绑定视图
    }

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }


    @Override
    protected void initUi() {
        setupViews();
    }

    protected ScanResultContract.Presenter getAppComponent() {
        return presenter;
    }

    /**
     * 展示交易的结果
     * 支付宝、微信本身的折让的体现
     */
    public void showTradeResult() {
        // 获取页面传入的值
        Intent intent = getIntent();
        if (intent != null) {
            // The source extra picks the path. A value other than the two below leaves only the
            // title, the merchant name and the layout's default visibility.
            String source = intent.getExtras().getString("source");
            if ("capture".equals(source)) {//扫码 请求网络，再展示交易结果页面
                qrCode = intent.getExtras().getString("qrcode");
                money = intent.getExtras().getString("money");
                settleMode = intent.getExtras().getString("settleMode");
                // The amount is shown before the request starts, so it is visible while the
                // payment is pending.
                scanresultTradeamountTextview.setText("￥" + money);
                requestPayment(); //请求网络，获取交易结果
            } else if ("twodemensioncode".equals(source)) {//二维码
                String isSuccess = intent.getExtras().getString("isSuccess");
                money = intent.getExtras().getString("money");
                discountAmount = intent.getExtras().getString("discountAmt");
                scanresultTradeamountTextview.setText("￥" + money);
                // The flag arrives as a string, so only the exact text true counts as success.
                // Anything else, including a missing extra, shows the failure layout with the
                // error extra.
                if ("true".equals(isSuccess)) {
                    // The discount row appears only when the amount is neither empty nor the text
                    // 0. For example, 0 keeps both discount views hidden, while 1.50 or even 0.00
                    // is shown as written.
                    if (!"".equals(discountAmount)) {//折扣金额
                        if (!"0".equals(discountAmount)) {
                            discountedPriceText1.setVisibility(View.VISIBLE);
                            discountedPriceText.setVisibility(View.VISIBLE);
                            discountedPriceText.setText(discountAmount);
                        }
                    }
                    scanresultSuccessLayout.setVisibility(View.VISIBLE);
                    scanresultFailLayout.setVisibility(View.GONE);
                } else {
                    scanresultSuccessLayout.setVisibility(View.GONE);
                    scanresultFailLayout.setVisibility(View.VISIBLE);
                    scanresultErrordescLayout.setVisibility(View.VISIBLE);
                    String errorMessage = intent.getExtras().getString("error");
                    scanresultErrordescTextview.setText(errorMessage);
                }
            }
        }
    }

    /**
     * 初始化View
     */
    private void setupViews() {
        // Hiding the back area means that, together with onKeyDown, the confirm button is the only
        // visible way to leave.
        backLl.setVisibility(View.GONE);//隐藏返回键
        centertextTv.setText("交易结果");//标题
        // The merchant name is read from the dataManager key-value store under merchantCnName.
        String merchantName = dataManager.getString("merchantCnName");
        nameMerchant.setText(merchantName);//商户的名称
        // 向页面展示该次交易的结果，如果是二维码不需要请求服务器
        showTradeResult();
    }

    /**
     * 请求网络，获取扫码交易结果
     */
    private void requestPayment() {
        // 100 plus a value from 0 to 899 always gives exactly three digits, 100 to 999, so the
        // order-number suffix has a fixed length.
        String randomString = String.valueOf(100 + new Random().nextInt(900));
        final String date = CommonUtils.formatFullTimestamp();
        final String authCode = qrCode;//二维码
        final String totalFee = money;//交易金额
        final String merchantNo = dataManager.getString("merchantNo");
        // Location is looked up only when ACCESS_FINE_LOCATION is granted. When it is denied, the
        // listener is never started and nothing is saved.
        new RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    if (granted) {
                        LocationHelper helper = new LocationHelper();
                        helper.startLocation(new AMapLocationListener() {
                            @Override
                            public void onLocationChanged(AMapLocation location) {
                                // Each fix is passed to the helper first, and LocationHelper's
                                // static getters then supply the values, which are saved as
                                // strings. Spaces are stripped from the detail address.
                                helper.onLocationResult(location);
                                //保存定位信息
                                dataManager.putString("latitude", LocationHelper.getLatitude() + "");
                                dataManager.putString("longitude", LocationHelper.getLongitude() + "");
                                dataManager.putString("city", LocationHelper.getCity() + "");
                                dataManager.putString("province", LocationHelper.getProvince() + "");
                                dataManager.putString("district", LocationHelper.getDistrict() + "");
                                dataManager.putString("detailaddress", LocationHelper.getDetailAddress().replace(" ", "") + "");
                            }
                        });
                    }
                });

        final String latitude = dataManager.getString("latitude");
        final String longitude = dataManager.getString("longitude");
        final String province = dataManager.getString("province");
        final String city = dataManager.getString("city");
        final String district = dataManager.getString("district");
        final String address = dataManager.getString("detailaddress");
        final String phone = dataManager.getString("phone");
        final String weixinoralipay = dataManager.getString("wechatoralipay");
        // channelType stays empty when the stored wallet value matches none of the three names.
        // The chosen code goes into both the mac and the request.
        String channelType = "";
        if ("WEIXIN".equals(weixinoralipay)) {
            channelType = "10A";
        } else if ("ALIPAY".equals(weixinoralipay)) {
            channelType = "10B";
        } else if ("YINLIAN".equals(weixinoralipay)) {
            channelType = "10E";
        }
        merchantOrderNo = merchantNo + date + randomString;//商户订单号
        String operatorNo = "1";
        // The amount sent is the formatted amount with commas and the decimal point removed. For
        // example, if formatAmount returned 1,234.50, mdKey would become 123450.
        String mdKeypre = PaymentUtils.formatAmount(totalFee);
        if (!"".equals(mdKeypre)) {
            mdKeypre = mdKeypre.replace(",", "");
        }
        String mdKey = mdKeypre;
        if (!"".equals(mdKey)) {
            mdKey = mdKey.replace(".", "");
        }
        // The mac input joins the order number, amount key, channel code, scanned code, merchant
        // number and operator number in this fixed order. Changing any of them, or their order,
        // changes the digest.
        String mac = Md5Util.md5Digest("", merchantOrderNo + mdKey + channelType + authCode + merchantNo + operatorNo);// 得到mac
        // The activity is passed as the Context that the presenter uses to read the app version
        // name.
        presenter.requestScanPay(merchantOrderNo, mdKey, channelType, authCode, "", merchantNo, longitude, latitude,
                province, city, district, address, mac, phone, settleMode, ScanResultActivity.this);
    }

    /**
     * 得到接口数据回调
     */
    @Override
    public void showResult(ScanResultResponse response) {
        // hideProgress runs first, so the indicator clears whichever branch follows.
        hideProgress();
        this.response = response;
        // Only the code mps-00000 is treated as success, and only that case posts event 1010. Any
        // other code goes to showFailure, which reads the message from the response stored just
        // above.
        if (response.getCode().equals("mps-00000")) {
            EventBusUtil.post(1010);//发送事件 1010
            discountAmount = this.response.getDiscountAmt();
            // This is the same discount rule as the Intent path: the row is shown only when the
            // value is neither 0 nor empty.
            if (!"0".equals(discountAmount) && !"".equals(discountAmount)) {
                discountedPriceText1.setVisibility(View.VISIBLE);
                discountedPriceText.setVisibility(View.VISIBLE);
                discountedPriceText.setText(discountAmount);
            }
            scanresultSuccessLayout.setVisibility(View.VISIBLE);
            scanresultFailLayout.setVisibility(View.GONE);
        } else {
            showFailure();
        }
    }

    /**
     * The error text comes from response.getMsg(), so response must already have been set by
     * showResult.
     */
    public void showFailure() {
        hideProgress();
        scanresultSuccessLayout.setVisibility(View.GONE);
        scanresultFailLayout.setVisibility(View.VISIBLE);
        scanresultErrordescLayout.setVisibility(View.VISIBLE);
        scanresultErrordescTextview.setText(response.getMsg());
    }

    @OnClick(R.id.back_ll)
    public void onBackLlClicked() {
        finish();
    }

    /**
     * Both click handlers simply finish the activity and return no result.
     */
    @OnClick(R.id.scanresult_confirm_Btn)
    public void onScanresultConfirmBtnClicked() {
        finish(); //销毁页面
    }

}
