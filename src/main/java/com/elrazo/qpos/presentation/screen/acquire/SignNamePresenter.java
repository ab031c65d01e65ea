/*
 * Sends the signature screen's two network requests and reports their results to the
 * SignNameContract.View2 view. requestTrade builds a parameter map for queryLargeAuth, and
 * requestCardAuth builds one for queryThbCheck. Both run the repository call on the io scheduler,
 * deliver on the Android main thread, and keep the subscription in the base class's disposables.
 * Errors are mapped to a user message in three tiers: a ServerRuntimeException gets a connection
 * resource string, a ServiceException its own message, and anything else a fixed retry text.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import android.text.TextUtils;

import com.cashregisters.cn.R;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.response.LargeAuthResponse;
import com.elrazo.qpos.data.response.ThbCheckResponse;
import com.elrazo.qpos.domain.exception.ServerRuntimeException;
import com.elrazo.qpos.domain.exception.ServiceException;
import com.elrazo.qpos.domain.query.QposUseCase;
import com.elrazo.qpos.presentation.screen.base.BasePresenter;

import java.net.URLEncoder;
import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SignNamePresenter extends BasePresenter<SignNameContract.View2> implements SignNameContract.Presenter {

    QposUseCase repository;

    public SignNamePresenter(QposUseCase repository) {
        this.repository = repository;
    }

    /**
     * MerchantNm receives the merchant number from submitSignedTrade. CardTrack is URL-encoded
     * with the platform default charset, and a null CardTrack makes URLEncoder.encode throw before
     * any request starts.
     */
    public void requestTrade(String TerminalNo, String TradeAmount, String CardTrack, String MerchantNm
            , String Dps3, String IcCardField55, String SettleMode, String PayModel) {
        HashMap<String, String> params = new HashMap<>();
        params.put("terminalNo", TerminalNo);
        params.put("tradeAmount", TradeAmount);
        params.put("cardTrack", URLEncoder.encode(CardTrack));
        params.put("merchantNm", MerchantNm);
        params.put("Dps3", Dps3);
        params.put("IcCardField55", IcCardField55);

        params.put("settleMode", SettleMode);
        // The computed PayModel is sent under the key paymentMode.
        params.put("paymentMode", PayModel);

        // Subscribing on io and observing on the main thread lets the callbacks update views
        // directly.
        disposables.add(repository.queryLargeAuth(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LargeAuthResponse>() {
                    @Override
                    public void accept(LargeAuthResponse response) throws Exception {
                        onAuthSuccess(response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onTradeError(throwable);
                    }
                }));
    }

    /**
     * Passes the response straight to the view, which hides the progress indicator and navigates.
     */
    private void onAuthSuccess(LargeAuthResponse response) throws Exception {
        getView().onLargeAuthResult(response);
    }

    /**
     * Prints the trace and then, only if a view is attached, hides progress and shows one message
     * chosen by exception type; e.g. a ServiceException with message "X" shows "X".
     */
    private void onTradeError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (getView() != null) {
            getView().hideProgress();
            if (throwable instanceof ServerRuntimeException) {
                getView().handleMessage2(QPosApplication.instance.getResources().getString(R.string.emptyview_error_connection_not_found));
            } else if (throwable instanceof ServiceException) {
                getView().handleMessage2(throwable.getMessage());
            } else {
                getView().handleMessage2("连接服务器失败，请稍后重试");
            }
        }
    }

    /**
     * The reserved and reservedExtra arguments are not put into the map.
     */
    public void requestCardAuth(String Version, String Platform, String MerchantNm,
                                String Version_Release, String App_Version,
                                String IcCardField55, String Dps3,
                                String TerminalNo, String reserved, String CardTrack,
                                String reservedExtra, String cardSerialNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("version", Version);
        params.put("platform", Platform);
        params.put("merchantNm", MerchantNm);
        params.put("systemVersion", Version_Release);
        params.put("appVersion", App_Version);
        params.put("IcCardField55", IcCardField55);// IC卡信息
        params.put("Dps3", Dps3);
        params.put("terminalNo", TerminalNo);
        params.put("cardTrack", URLEncoder.encode(CardTrack));// 2磁道
        // cardSerialNumber is added only when it is non-empty, so a null or "" value leaves the
        // key out of the request.
        if (!TextUtils.isEmpty(cardSerialNumber))
            params.put("cardSerialNumber", cardSerialNumber);
        disposables.add(repository.queryThbCheck(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ThbCheckResponse>() {
                    @Override
                    public void accept(ThbCheckResponse response) throws Exception {
                        onThbCheckSuccess(response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onThbCheckError(throwable);
                    }
                }));
    }

    /**
     * The view routes on getIsSuccess of this response.
     */
    private void onThbCheckSuccess(ThbCheckResponse response) throws Exception {
        getView().onThbCheckResult(response);
    }

    /**
     * Uses the same three-way message mapping as onTradeError.
     */
    private void onThbCheckError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        getView().hideProgress();
        if (throwable instanceof ServerRuntimeException) {
            getView().handleMessage2(QPosApplication.instance.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException) {
            getView().handleMessage2(throwable.getMessage());
        } else {
            getView().handleMessage2("连接服务器失败，请稍后重试");
        }
    }
}
