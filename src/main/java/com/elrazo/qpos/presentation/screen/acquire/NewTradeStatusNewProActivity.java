/*
 * Shows the outcome of a trade or its revocation, with an advert banner under it. On start it asks
 * the presenter for adverts and for the trade result, and the presenter answers through the
 * TradeStatusContract.View2 callbacks on the main thread. A result with code "mps-00000" is copied
 * field by field into PreferenceStore under fixed keys and may trigger a signature upload; any
 * other code shows the server message. Input arrives through the static holders ApiUrls and
 * AppConfig and through the string store, and the title bar's Done action and the confirm button
 * both end the screen the same way.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cashregisters.cn.R;
import com.cashregisters.cn.network.ApiUrls;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.data.response.AdverToAppResponse;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.TradeResultResponse;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.screen.base.WebViewActivity;
import com.elrazo.qpos.presentation.screen.tonghuanbao.billlist.BillListActivity;
import com.elrazo.qpos.presentation.utils.AppConfig;
import com.elrazo.qpos.presentation.utils.CommonUtils;
import com.elrazo.qpos.presentation.utils.DeviceInfoUtils;
import com.elrazo.qpos.presentation.utils.EventBusUtil;
import com.elrazo.qpos.presentation.utils.Logger2;
import com.elrazo.qpos.presentation.utils.Md5Util;
import com.elrazo.qpos.presentation.utils.ParamsEncryptor;
import com.elrazo.qpos.presentation.views.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 交易结果页面
 */
public class NewTradeStatusNewProActivity extends BaseActivity implements View.OnClickListener, TradeStatusContract.View2 {
    private RelativeLayout waitingLayout;
    private ProgressBar waitingProgress;
    private RelativeLayout balanceLayout;
    private TextView queryNumberView;
    private TextView queryResultView;
    private TextView merchantNameView;
    private TextView tradeMoneyView;
    private TextView errorReasonView;
    private TextView successView;
    TextView mSystemTime;
    TextView mTerminalNum;
    TextView mPaymentNo;
    LinearLayout mTradeResult;
    private TextView failView;
    /**
     * Adverts from the last showAdverts call. This is null until that call arrives and may stay
     * null or empty, in which case the banner shows a single default image.
     */
    List<AdverToAppResponse._1Bean> banners;
    private String address;
    private String bankHkrt;
    private String effectiveDate;
    private String bankRrnNo;
    private String bankTerminalBatchNo;
    private String bankAuthNo;
    private String bankTerminalInvoiceNo;
    private String bankTerminalTraceNo;
    private String tradeType;
    private String terminalType;
    /**
     * Read from the store in initData. The value "1" or an empty string makes a successful result
     * upload the signature; any other value, including null, skips the upload.
     */
    private String isSmallConsumeFree;
    /**
     * The value "trading" or "revocation" picks the success or failure heading text; any other
     * value leaves the heading as the layout sets it.
     */
    private String tradingOrRevocation;
    private String merchantCnName;
    private String merchantOrderId;
    private String systemTrxTime;
    private String cardNo;
    private String bankName;
    private String orderType;
    /**
     * Base name of the uploaded signature part; uploadSignature prefixes it with a random int and
     * an underscore.
     */
    private String defaultImageName = "image.jpg";
    private TradeResultResponse tradeResult;
    private String bankTerminalNo;
    private String bankMerchantCode;

    ConvenientBanner convenientBanner;
    TitleBar titleBar;
    FrameLayout container;

    NewTradeStatusPresenter presenter;
    PreferenceStore dataStore;


    /**
     * Hands the injected presenter field to the base class; the field is null unless inject has
     * filled it beforehand.
     */
    @Override
    protected ArchPresenter createPresenter() {
        return getAppComponent();
    }

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }

    protected TradeStatusContract.Presenter getAppComponent() {
        return presenter;
    }

    /**
     * setupViews must run first because it finds the views used below. The result callback is
     * posted to the main thread, so it runs only after this method returns, and by then
     * isSmallConsumeFree and tradingOrRevocation are set even though they are read after
     * loadTradeStatus.
     */
    @Override
    protected void initData() {
        setupViews();
        merchantCnName = dataStore.getFlutterValue("merchantCnName");
        merchantNameView.setText(merchantCnName);
        String lastPhone = ApiUrls.lastPhone;
        tradeType = lastPhone;

        // When lastPhone is "8", the amount shows as ￥0.00 instead of ApiUrls.tradeAmount.
        if ("8".equals(lastPhone)) {
            tradeMoneyView.setText("￥0.00");
        } else {
            String tradeMonney = ApiUrls.tradeAmount;
            tradeMoneyView.setText("￥" + tradeMonney);
        }

        loadTradeStatus();
        // The heading, merchant name, amount and detail block stay hidden until handleTradeResult
        // or showFailure makes them visible.
        failView.setVisibility(View.GONE);
        merchantNameView.setVisibility(View.GONE);
        tradeMoneyView.setVisibility(View.GONE);
        String isSmallConsumeFreeString = dataStore.getFlutterValue("isSmallConsumeFree");
        isSmallConsumeFree = isSmallConsumeFreeString;
        String tradingorrevocation = dataStore.getFlutterValue("tradingorrevocation");
        tradingOrRevocation = tradingorrevocation;
        mTradeResult.setVisibility(View.GONE);
    }

    /**
     * Besides finding views, this starts the advert request: the presenter's cancelTrade shows
     * progress and later passes the list to showAdverts.
     */
    private void setupViews() {
        titleBar.setup("交易结果", false, "完成", view -> onDoneClicked(view));
        findViewById(R.id.comfirmbutton).setOnClickListener(this);
        waitingLayout = findViewById(R.id.rl_waitting);
        waitingProgress = findViewById(R.id.pb_waitting);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        waitingProgress.setAnimation(anim);
        balanceLayout = findViewById(R.id.rl_balance);
        queryNumberView = findViewById(R.id.tv_querynumber);
        queryResultView = findViewById(R.id.tv_queryresult);
        merchantNameView = findViewById(R.id.tv_merchantname);
        tradeMoneyView = findViewById(R.id.tv_trademoney);
        errorReasonView = findViewById(R.id.tv_errordecri);
        successView = findViewById(R.id.text_trade_success);
        failView = findViewById(R.id.text_trade_fail);
        terminalType = dataStore.getFlutterValue("terminaltype");
        String version = CommonUtils.getVersionName(this);
        ((TradeStatusContract.Presenter) mPresenter).cancelTrade(version);
    }

    /**
     * The confirm button in onClick runs the same steps. The isOpenTHB flag is removed whether or
     * not it was "1", so the bill list opens at most once for each time the flag is set.
     */
    private void onDoneClicked(View view) {
        String isOpenTHB = dataStore.getFlutterValue("isOpenTHB");
        if ("1".equals(isOpenTHB)) {
            //打开便民缴费单据列表
            Intent intent = new Intent();
            intent.setClass(this, BillListActivity.class);
            startActivity(intent);
        }
        dataStore.removeFlutterValue("isOpenTHB");
        finish();
    }


    /**
     * Switches the screen to the failure state and prints the given reason after the fixed prefix.
     * It is used both for a non-success code and for an exception while handling a result.
     */
    private void showFailure(String reason) {
        if ("trading".equals(tradingOrRevocation)) {
            failView.setText("支付失败");
        } else if ("revocation".equals(tradingOrRevocation)) {
            failView.setText("撤销失败");
        }

        successView.setVisibility(View.GONE);
        failView.setVisibility(View.VISIBLE);
        merchantNameView.setVisibility(View.VISIBLE);
        convenientBanner.setVisibility(View.VISIBLE);
        tradeMoneyView.setVisibility(View.VISIBLE);
        errorReasonView.setVisibility(View.VISIBLE);
        errorReasonView.setText("失败原因: " + reason);

        mTradeResult.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses the banner content. With no adverts, one default image shows without looping,
     * indicators or auto-turning. One advert shows without looping, and two or more loop.
     * Auto-turning every 5000 ms starts only in the advert branch.
     */
    private void setupBanner() {
        if (banners == null || banners.size() == 0) {
            //添加默认的图片
            List<Integer> defaultBanners = new ArrayList<>();
            defaultBanners.add(R.mipmap.ic_default_banner);
            convenientBanner.setCanLoop(false);
            convenientBanner.setPages(new CBViewHolderCreator<PosterImageHolder>() {
                @Override
                public PosterImageHolder createHolder() {
                    return new PosterImageHolder();
                }
            }, defaultBanners);
        } else {
            if (banners.size() == 1) {
                convenientBanner.setCanLoop(false);
            } else {
                convenientBanner.setCanLoop(true);
            }
            convenientBanner.setPages(new CBViewHolderCreator<AdvertImageHolder>() {

                @Override
                public AdvertImageHolder createHolder() {
                    return new AdvertImageHolder();
                }
            }, banners).setPageIndicator(new int[]{R.drawable.indicator_unselected, R.drawable.indicator_selected})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(position -> onBannerClick(position));
            convenientBanner.startTurning(5000L);
        }
    }

    /**
     * Reports the clicked advert's id through queryTradeStatus, whose success only logs, and then
     * opens the advert's jump link.
     */
    private void onBannerClick(int position) {
        ((TradeStatusContract.Presenter) mPresenter).queryTradeStatus(banners.get(position).getId());
        openWebPage(banners.get(position).getJumpLink());
    }

    private void openWebPage(String url) {
        String merchantNoStr = dataStore.getFlutterValue("merchantNo");
        // For this merchant number, no web page is opened.
        if ("1000151326".equals(merchantNoStr)) {
            return;
        }
        // Null or empty links are ignored, so an advert without a target only has its click
        // reported.
        if (url != null && !"".equals(url)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", url);
            this.startActivity(intent);
        }
    }

    /**
     * Banner page for one advert; createView keeps the single ImageView that UpdateUI later fills.
     */
    public class AdvertImageHolder implements Holder<AdverToAppResponse._1Bean> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, AdverToAppResponse._1Bean data) {
            // Glide shows the default banner when the material URL is null (fallback) or when the
            // load fails (error).
            RequestOptions options = new RequestOptions()
                    .fallback(R.mipmap.ic_default_banner)
                    .error(R.mipmap.ic_default_banner);
            Glide.with(context).load(data.getMaterialUrl()).apply(options).into(imageView);
        }
    }


    /**
     * Banner page for a drawable resource id, used only for the default banner.
     */
    public class PosterImageHolder implements Holder<Integer> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            imageView.setImageResource(data);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comfirmbutton:
                String isOpenTHB = dataStore.getFlutterValue("isOpenTHB");
                if ("1".equals(isOpenTHB)) {
                    //打开便民缴费单据列表
                    Intent intent = new Intent();
                    intent.setClass(this, BillListActivity.class);
                    startActivity(intent);
                }
                dataStore.removeFlutterValue("isOpenTHB");
                finish();
                break;
        }
    }

    /**
     * A non-empty AppConfig.cachedValue selects the detail query and is added to the shared
     * AppConfig.paramMap as giftNum; otherwise the plain query runs. The presenter resets
     * cachedValue to empty on both outcomes, so a later call uses the plain query unless
     * cachedValue is set again.
     */
    public void loadTradeStatus() {
        showProgress();
        if (TextUtils.isEmpty(AppConfig.cachedValue)) {
            presenter.queryTrade(AppConfig.paramMap);
        } else {
            AppConfig.paramMap.put("giftNum", AppConfig.cachedValue);
            presenter.queryTradeDetail(AppConfig.paramMap);
        }
    }

    @Override
    public void showTradeResult(TradeResultResponse tradeResultResponse) {
        hideProgress();
        handleTradeResult(tradeResultResponse);
    }

    /**
     * Serves both query paths. Time, terminal and payment number are shown for any response code,
     * and only "mps-00000" counts as success. The stored mSignBitmaps value is removed after
     * either branch, but not when an exception jumps to the catch block.
     */
    private void handleTradeResult(TradeResultResponse tradeResultResponse) {
        tradeResult = tradeResultResponse;
        try {
            waitingLayout.setVisibility(View.GONE);
            String RSPCD = tradeResultResponse.getRSPCD();
            String RSPMSG = tradeResultResponse.getRSPMSG();

            String systemTime = tradeResultResponse.getSystemTrxTime();
            mSystemTime.setText(systemTime);

            String terminalNo = tradeResultResponse.getTerminalNo();
            mTerminalNum.setText(terminalNo);

            String paymentNo = tradeResultResponse.getPaymentNo();
            mPaymentNo.setText(paymentNo);

            if ("mps-00000".equals(RSPCD)) {
                EventBusUtil.post(1010);
                String activateCertification = dataStore.getFlutterValue("activateCertification");

                if ("activateT0".equals(activateCertification)) {
                    dataStore.setFlutterValue("busiStatus", "10D");
                }

                bankName = tradeResultResponse.getBankName();
                cardNo = tradeResultResponse.getCardNo();
                orderType = tradeResultResponse.getOrderType();
                merchantOrderId = tradeResultResponse.getMerchantOrderId();
                systemTrxTime = tradeResultResponse.getSystemTrxTime();
                bankMerchantCode = tradeResultResponse.getBankMerchantCode();
                bankTerminalNo = tradeResultResponse.getBankTerminalNo();
                bankHkrt = tradeResultResponse.getGetBankHkrt();
                effectiveDate = tradeResultResponse.getEffectiveDate();
                bankRrnNo = tradeResultResponse.getBankRrnNo();
                bankTerminalBatchNo = tradeResultResponse.getBankTerminalBatchNo();
                bankAuthNo = tradeResultResponse.getBankAuthNo();
                bankTerminalInvoiceNo = tradeResultResponse.getBankTerminalInvoiceNo();
                bankTerminalTraceNo = tradeResultResponse.getBankTerminalTraceNo();
                address = tradeResultResponse.getAddress();
                // The stored keys match the field names, except that bankHkrt is kept under
                // getBankHkrt.
                dataStore.setFlutterValue("bankMerchantCode", bankMerchantCode);
                dataStore.setFlutterValue("bankTerminalNo", bankTerminalNo);
                dataStore.setFlutterValue("getBankHkrt", bankHkrt);
                dataStore.setFlutterValue("effectiveDate", effectiveDate);
                dataStore.setFlutterValue("bankRrnNo", bankRrnNo);
                dataStore.setFlutterValue("bankTerminalBatchNo", bankTerminalBatchNo);
                dataStore.setFlutterValue("bankAuthNo", bankAuthNo);
                dataStore.setFlutterValue("bankTerminalInvoiceNo", bankTerminalInvoiceNo);
                dataStore.setFlutterValue("bankTerminalTraceNo", bankTerminalTraceNo);
                dataStore.setFlutterValue("address", address);
                dataStore.setFlutterValue("terminalNo", terminalNo);

                dataStore.setFlutterValue("bankName", bankName);
                dataStore.setFlutterValue("cardNo", cardNo);
                dataStore.setFlutterValue("orderType", orderType);

                dataStore.setFlutterValue("merchantOrderId", merchantOrderId);
                dataStore.setFlutterValue("systemTrxTime", systemTrxTime);

                successView.setVisibility(View.VISIBLE);
                if ("trading".equals(tradingOrRevocation)) {
                    successView.setText("交易成功");
                    EventBusUtil.post(1200);
                } else if ("revocation".equals(tradingOrRevocation)) {
                    successView.setText("撤销成功");
                    EventBusUtil.post(1200);
                }
                convenientBanner.setVisibility(View.VISIBLE);
                failView.setVisibility(View.GONE);
                merchantNameView.setVisibility(View.VISIBLE);
                tradeMoneyView.setVisibility(View.VISIBLE);
                errorReasonView.setVisibility(View.GONE);

                mTradeResult.setVisibility(View.VISIBLE);
                //根据flutter传递过来的值 判断是否签名
                if ("1".equals(isSmallConsumeFree) || "".equals(isSmallConsumeFree)) {
                    // For example, isSmallConsumeFree "1" or "" uploads the signature here, while
                    // "0" or a missing value (null) does not.
                    uploadSignature(merchantOrderId, defaultImageName);
                }
            } else {
                showFailure(RSPMSG);
            }
            //删除签名值
            dataStore.removeFlutterValue("mSignBitmaps");
        } catch (Exception e) {
            e.printStackTrace();
            // If the exception happened after the result was already shown, for example inside
            // uploadSignature, the shown result is kept; otherwise a generic failure replaces the
            // waiting state.
            if (mTradeResult.getVisibility() != View.VISIBLE) {
                showFailure("交易结果获取异常");
            }
        }
    }


    @Override
    public void showTradeResultDetail(TradeResultResponse tradeResultResponse) {
        hideProgress();
        dataStore.setFlutterValue("isOpenDLB", "Y");
        handleTradeResult(tradeResultResponse);
    }

    @Override
    public void showBaseResponse(BaseResponse baseResponse) {
        Logger2.logDebug("clickNum", "统计成功");
    }

    @Override
    public void showAdverts(List<AdverToAppResponse._1Bean> adverts) {
        banners = adverts;
        setupBanner();
    }

    /**
     * deviceId is the merchant order id here, and it is also stored under merchantOrderId. The mac
     * is the MD5 digest of the stored trade phone followed by that id; for example, phone "138"
     * and id "A1" digest "138A1". The image path comes from signname; if that is null, new File
     * throws NullPointerException, which handleTradeResult catches.
     */
    public void uploadSignature(String deviceId, String Imgname) {
        dataStore.setFlutterValue("merchantOrderId", deviceId);
        String phone = dataStore.getFlutterValue("tradephone");
        String mac = Md5Util.md5Digest(phone + deviceId, "");
        // The random int may be negative; it prefixes the part's file name, giving for example
        // -42_image.jpg.
        int randomNumber = new Random().nextInt();
        String signname = dataStore.getFlutterValue("signname");
        final File imageFile = new File(signname);
        List<File> imgFileList = new ArrayList<>();
        imgFileList.add(imageFile);
        // The phone is sent encrypted, the id and mac as plain text, and tradeType is
        // ApiUrls.lastPhone.
        presenter.submitSignature(DeviceInfoUtils.createTextBody(ParamsEncryptor.encryptPhone(phone)),
                DeviceInfoUtils.createTextBody(deviceId),
                DeviceInfoUtils.createTextBody(ApiUrls.lastPhone),
                DeviceInfoUtils.createTextBody(mac),
                DeviceInfoUtils.buildImageParts(imgFileList, randomNumber + "_" + Imgname));
    }


    /**
     * Stops auto-turning while the screen is not visible; onResume restarts it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        convenientBanner.stopTurning();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts turning only when real adverts exist, which matches setupBanner never turning
        // the default image.
        if (banners != null && banners.size() > 0) {
            convenientBanner.startTurning(5000L);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_postrade_result;
    }
}
