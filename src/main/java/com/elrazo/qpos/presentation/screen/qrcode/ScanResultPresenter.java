/*
 * Sends a scan payment request and routes the outcome back to the view. requestScanPay packs its
 * arguments and several fixed values into a string map. It runs the use case on the IO scheduler
 * and delivers the result on the Android main thread, keeping the subscription in disposables.
 * Every reply goes to the view's showResult, which decides success. A thrown error hides progress
 * and shows one of three messages chosen by exception type.
 */
package com.elrazo.qpos.presentation.screen.qrcode;

import android.content.Context;
import android.os.Build;

import com.cashregisters.cn.R;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.response.ScanResultResponse;
import com.elrazo.qpos.domain.exception.ServerRuntimeException;
import com.elrazo.qpos.domain.exception.ServiceException;
import com.elrazo.qpos.domain.query.ScanResultUseCase;
import com.elrazo.qpos.presentation.screen.base.BasePresenter;
import com.elrazo.qpos.presentation.utils.CommonUtils;

import java.util.HashMap;

import javax.inject.Inject;

public class ScanResultPresenter extends BasePresenter<ScanResultContract.View2> implements ScanResultContract.Presenter {

    @Inject
    ScanResultUseCase useCase;

    @Inject
    public ScanResultPresenter(ScanResultUseCase useCase) {
        this.useCase = useCase;
    }

    /**
     * 网络请求
     */
    public void requestScanPay(String appMerchantOrderNo, String amount, String channelType, String authCode, String operatorNo,
                               String merchantNo, String longitude, String latitude, String province, String city, String district,
                               String address, String mac, String phone, String settleMode, Context context) {
        // Caller values are put unchanged under the request field names. HashMap accepts null, so
        // a null argument is stored as null.
        HashMap<String, String> params = new HashMap<>();
        params.put("appMerchantOrderNo", appMerchantOrderNo);//商户订单号
        params.put("amount", amount);//交易金额
        params.put("channelType", channelType);//支付类型
        params.put("authCode", authCode);//支付二维码
        params.put("operatorNo", operatorNo);//操作员
        params.put("appVersion", CommonUtils.getVersionName(context));//获取APP版本号
        // tradeSourceFrom, businessTypeIdentity, clientSystem and workMode are fixed, the same for
        // every request.
        params.put("tradeSourceFrom", "10A");//下单APP标识
        params.put("settleMode", settleMode);
        params.put("merchantNo", merchantNo);//商户编号
        params.put("businessTypeIdentity", "1");
        params.put("longitude", longitude);//经度
        params.put("latitude", latitude);//纬度
        params.put("province", province);//省
        params.put("city", city);//市
        params.put("district", district);//区
        params.put("address", address);//地址
        params.put("clientSystem", "android");//手机操作系统
        params.put("systemVersion", Build.VERSION.RELEASE);//系统版本
        params.put("mac", mac);//验证串
        params.put("workMode", "0");
        params.put("phone", phone);//手机号码
        //请求网络
        disposables.add(useCase.scanResult(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> onScanSuccess(response), throwable -> onScanError(throwable)));
    }

    /**
     * 成功
     */
    private void onScanSuccess(ScanResultResponse response) throws Exception {
        getView().showResult(response);
    }

    /**
     * 网络请求错误
     */
    private void onScanError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        getView().hideProgress();
        // ServerRuntimeException is checked first and shows a connection message from resources.
        // ServiceException shows its own message, and any other error shows a fixed retry text.
        if (throwable instanceof ServerRuntimeException) {
            getView().handleMessage2(QPosApplication.c.getResources().getString(R.string.emptyview_error_connection_not_found));

        } else if (throwable instanceof ServiceException) {
            getView().handleMessage2(throwable.getMessage());
        } else {
            getView().handleMessage2("连接服务器失败，请稍后重试");
        }
    }
}
