/*
 * Runs the trade result screen's server calls through QposUseCase with RxJava. Each request
 * subscribes on the io scheduler, delivers on the Android main thread and is added to the base
 * class's disposables. Successes go to the TradeStatusContract.View2 callbacks; failures hide
 * progress and show a message chosen by exception type. Both trade queries add isDeposit to the
 * caller's map and reset the shared AppConfig.cachedValue to empty when they finish, so the
 * activity's next lookup falls back to the plain query.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.cashregisters.cn.R;
import com.cashregisters.cn.network.ApiUrls;
import com.google.gson.stream.MalformedJsonException;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.response.AdverToAppResponse;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.TradeResultResponse;
import com.elrazo.qpos.domain.exception.ServerRuntimeException;
import com.elrazo.qpos.domain.exception.ServiceException;
import com.elrazo.qpos.domain.query.QposUseCase;
import com.elrazo.qpos.presentation.screen.base.BasePresenter;
import com.elrazo.qpos.presentation.utils.AppConfig;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 交易结果
 */
public class NewTradeStatusPresenter extends BasePresenter<TradeStatusContract.View2> implements TradeStatusContract.Presenter {
    QposUseCase repository;

    /**
     * The use case passed in here serves every request below.
     */
    public NewTradeStatusPresenter(QposUseCase qposUseCase) {
        this.repository = qposUseCase;
    }

    /**
     * Sends the given value as productUrl; the activity passes an advert id here when a banner is
     * clicked.
     */
    @Override
    public void queryTradeStatus(String productUrl) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("productUrl", productUrl);
        disposables.add(
                repository.queryNullBase(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(baseResponse -> onProductInfoSuccess(baseResponse),
                                error -> onProductInfoError(error)));
    }

    private void onProductInfoSuccess(BaseResponse clearingResponse) throws Exception {
        getView().showBaseResponse(clearingResponse);
    }

    /**
     * The error text depends on the type. ServerRuntimeException gives the connection-not-found
     * string resource, ServiceException gives its own message, and anything else gives a fixed
     * retry text. Most handlers below follow the same pattern.
     */
    private void onProductInfoError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        getView().hideProgress();
        if (throwable instanceof ServerRuntimeException) {
            getView().showError(QPosApplication.c.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException) {
            getView().showError(throwable.getMessage());
        } else {
            getView().showError("连接服务器失败，请稍后重试");
        }
    }

    /**
     * Changes the passed map, which the activity supplies as the shared AppConfig.paramMap, so
     * isDeposit stays in it for later requests.
     */
    public void queryTrade(LinkedHashMap<String, String> paramMap) {
        paramMap.put("isDeposit", AppConfig.mode);
        disposables.add(
                repository.queryTradeResult(paramMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(tradeResultResponse -> {
                                    reportTradeResult(paramMap, tradeResultResponse);
                                },
                                error -> onQueryFailure(error)));
    }


    /**
     * Derives payType from isT0Settle: "false" gives T1结算, "true" gives T0结算, and any other value
     * or a missing key gives an empty string. It then clears cachedValue and hands the response to
     * the view.
     */
    private void reportTradeResult(LinkedHashMap<String, String> paramMap, TradeResultResponse tradeResultResponse) throws Exception {
        String tradeId = paramMap.get("appMerchantOrderNo");
        String isT0Settle = paramMap.get("isT0Settle");
        String payType = "";
        if (isT0Settle != null) {
            if (isT0Settle.equals("false")) {
                payType = "T1结算";
            } else if (isT0Settle.equals("true")) {
                payType = "T0结算";
            } else {
                payType = "";
            }
        }

        // ApiUrls.tradeAmount must be a number string such as "12.50". A null or non-numeric value
        // throws here, and RxJava then routes the exception to onQueryFailure instead of showing
        // the result.
        double fillAmount = Double.parseDouble(ApiUrls.tradeAmount);

        JSONObject jo1 = new JSONObject();
        jo1.put("trade_id", tradeId);
        jo1.put("fill_amount", fillAmount);
        jo1.put("pay_type", payType);
        String RSPCD = tradeResultResponse.getRSPCD();
        String RSPMSG = tradeResultResponse.getRSPMSG();
        if ("mps-00000".equals(RSPCD)) {
            jo1.put("is_success", true);
        } else {
            jo1.put("is_success", false);
        }
        jo1.put("fail_reason", "" + RSPMSG);
        // Cleared before the view call, so the reset happens even if handling the result throws.
        AppConfig.cachedValue = "";
        getView().showTradeResult(tradeResultResponse);
    }

    private void onQueryFailure(Throwable throwable) throws Exception {
        AppConfig.cachedValue = "";
        throwable.printStackTrace();
        // Unlike the other handlers, this one skips all view calls when no view is attached.
        if (getView() != null) {
            getView().hideProgress();
            if (throwable instanceof ServerRuntimeException) {
                getView().showError(QPosApplication.c.getResources().getString(R.string.emptyview_error_connection_not_found));
            } else if (throwable instanceof ServiceException) {
                getView().showError(throwable.getMessage());
            } else {
                getView().showError("连接服务器失败，请稍后重试");
            }
        }
    }

    /**
     * Same request shape as queryTrade, but sent through queryTradeResultAlt; the activity picks
     * it when cachedValue is set.
     */
    public void queryTradeDetail(LinkedHashMap<String, String> paramMap) {
        paramMap.put("isDeposit", AppConfig.mode);
        disposables.add(
                repository.queryTradeResultAlt(paramMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(tradeResultResponse -> onTradeSuccess(tradeResultResponse),
                                error -> onTradeFailure(error)));
    }

    /**
     * Clears cachedValue before the view handles the detail result, in the same way as
     * reportTradeResult.
     */
    private void onTradeSuccess(TradeResultResponse tradeResultResponse) throws Exception {
        AppConfig.cachedValue = "";
        getView().showTradeResultDetail(tradeResultResponse);
    }

    private void onTradeFailure(Throwable throwable) throws Exception {
        AppConfig.cachedValue = "";
        throwable.printStackTrace();
        getView().hideProgress();
        if (throwable instanceof ServerRuntimeException) {
            getView().showError(QPosApplication.c.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException) {
            getView().showError(throwable.getMessage());
        } else {
            getView().showError("连接服务器失败，请稍后重试");
        }
    }

    /**
     * Multipart upload of four text parts, keyed phone, payOrderNo, tradeType and mac, plus the
     * image parts. On success it only hides progress.
     */
    public void submitSignature(RequestBody phone, RequestBody
            deviceId, RequestBody lastPhone, RequestBody mac, List<MultipartBody.Part> parts) {
        HashMap<String, RequestBody> map = new HashMap<>(5);
        map.put("phone", phone);
        map.put("payOrderNo", deviceId);
        map.put("tradeType", lastPhone);
        map.put("mac", mac);
        disposables.add(
                repository.uploadBatch(map, parts)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(baseResponse -> onSubmitSuccess((BaseResponse) baseResponse),
                                error -> onSubmitFailure(error)));
    }

    private void onSubmitSuccess(BaseResponse response) throws Exception {
        getView().hideProgress();
    }

    /**
     * Handles upload errors like the other handlers, except that a MalformedJsonException is
     * swallowed without a message; progress is hidden in every case.
     */
    private void onSubmitFailure(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        getView().hideProgress();
        if (throwable instanceof ServerRuntimeException) {
            getView().showError(QPosApplication.c.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException) {
            getView().showError(throwable.getMessage());
        } else if (throwable instanceof MalformedJsonException) {
            //解析异常时不提示
        } else {
            getView().showError("连接服务器失败，请稍后重试");
        }
    }

    /**
     * Requests the advert list for the trade result page with fixed platform, app, page and
     * arrange values plus the app version, and shows progress until one of the callbacks hides it.
     */
    @Override
    public void cancelTrade(String versionName) {
        getView().showProgress();
        HashMap<String, String> parameters = new HashMap<>(8);
        parameters.put("platform", "android");
        parameters.put("appName", "SYB");
        parameters.put("pageSelect", "JY");
        parameters.put("arrange", "1");
        parameters.put("version", versionName);
        disposables.add(repository.queryAdverToApp(parameters)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adverToAppResponse -> onAdvertLoaded(adverToAppResponse),
                        error -> onAdvertFailure(error)));
    }

    /**
     * The list under get_$1, possibly null, is passed straight to showAdverts.
     */
    private void onAdvertLoaded(AdverToAppResponse response) throws Exception {
        getView().hideProgress();
        getView().showAdverts(response.get_$1());
    }

    private void onAdvertFailure(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        getView().hideProgress();
        if (throwable instanceof ServerRuntimeException) {
            getView().showError(QPosApplication.c.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException) {
            getView().showError(throwable.getMessage());
        } else {
            // Unlike the other handlers, an error of any other type here shows the exception's own
            // message.
            getView().showError(throwable.getMessage());
        }
    }
}
