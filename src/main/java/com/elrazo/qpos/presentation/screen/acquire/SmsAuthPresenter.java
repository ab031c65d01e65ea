/*
 * Drives SMS authentication as three independent requests: requestSmsCode sends a code through
 * queryBaseB, verifySmsCode checks it through queryBaseW, and submitAuth posts the authentication
 * record through queryCodeBase. Each builds a string map, runs the call on the io scheduler,
 * delivers the result on the Android main thread, and adds the subscription to the inherited
 * disposables. Success handlers only forward the BaseResponse to the matching view callback, so
 * hiding progress on success is up to the view. Error handlers hide progress and then pick a
 * message by exception type.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.cashregisters.cn.R;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.domain.exception.ServerRuntimeException;
import com.elrazo.qpos.domain.exception.ServiceException;
import com.elrazo.qpos.domain.query.QposUseCase;
import com.elrazo.qpos.presentation.screen.base.BasePresenter;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SmsAuthPresenter extends BasePresenter<SmsAuthContract.View2> implements SmsAuthContract.Presenter {
    /**
     * Set by the constructor and set again by SmsAuthPresenterInjector; all three requests go
     * through it.
     */
    QposUseCase repository;

    public SmsAuthPresenter(QposUseCase repository) {
        super();
        this.repository = repository;
    }

    /**
     * Sends the authentication record as nine string fields under fixed server keys; merchantName
     * goes out as "merchantNm". Null arguments are put into the map unchanged.
     */
    public void submitAuth(String imageId, String merchantName, String settleMode, String paymentMode, String authMethod, String pwdType, String status, String errMsg, String cardId) {
        // The capacity of nine matches the nine keys put below.
        HashMap<String, String> requestData = new HashMap<>(9);
        requestData.put("imageId", imageId);
        requestData.put("merchantNm", merchantName);
        requestData.put("settleMode", settleMode);
        requestData.put("paymentMode", paymentMode);
        requestData.put("authMethod", authMethod);
        requestData.put("pwdType", pwdType);
        requestData.put("status", status);
        requestData.put("errMsg", errMsg);
        requestData.put("cardId", cardId);
        // The subscription is kept in disposables so it can be disposed with the presenter; the
        // result is handled on the main thread because the handlers touch the view.
        disposables.add(repository.queryCodeBase(requestData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onSubmitSuccess(response), e -> onSubmitError(e)));
    }

    /**
     * Progress is not hidden here; the view's onCertificationPassed does that.
     */
    private void onSubmitSuccess(BaseResponse baseResponse) throws Exception {
        getView().onCertificationPassed(baseResponse);
    }

    /**
     * Shared error shape, used here and in the other two error handlers: ServerRuntimeException is
     * tested first and shows a string resource, a ServiceException shows its own message, and
     * anything else shows a fixed connection-failure text.
     */
    private void onSubmitError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        getView().hideProgress();
        if (throwable instanceof ServerRuntimeException) {
            getView().handleMessage2(QPosApplication.context.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException) {
            getView().handleMessage2(throwable.getMessage());
        } else {
            getView().handleMessage2("连接服务器失败，请稍后重试");
        }
    }

    /**
     * type is sent as given; SmsCertification passes a fixed value for the certificate flow.
     */
    public void requestSmsCode(String phone, String type) {
        HashMap<String, String> requestData = new HashMap<>(2);
        requestData.put("phone", phone);
        requestData.put("type", type);
        disposables.add(repository.queryBaseB(requestData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onSmsCodeSent(response), e -> onSmsCodeError(e)));
    }

    private void onSmsCodeSent(BaseResponse baseResponse) throws Exception {
        getView().onCodeSent(baseResponse);
    }

    private void onSmsCodeError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        getView().hideProgress();
        // Called before the message so the view can re-enable its get-code button after a failed
        // send.
        getView().onCodeSendFailed();
        if (throwable instanceof ServerRuntimeException) {
            getView().handleMessage2(QPosApplication.context.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException) {
            getView().handleMessage2(throwable.getMessage());
        } else {
            getView().handleMessage2("连接服务器失败，请稍后重试");
        }
    }

    /**
     * Sends the phone together with the code the user typed; success leads on to onCardInfoReady
     * rather than ending the flow.
     */
    public void verifySmsCode(String phone, String verificationCode) {
        HashMap<String, String> requestData = new HashMap<>(2);
        requestData.put("phone", phone);
        requestData.put("verificationCode", verificationCode);
        disposables.add(repository.queryBaseW(requestData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onVerifySuccess(response), e -> onVerifyError(e)));
    }

    /**
     * Progress stays shown here because the view goes straight on to submitAuth.
     */
    private void onVerifySuccess(BaseResponse baseResponse) throws Exception {
        getView().onCardInfoReady(baseResponse);
    }

    private void onVerifyError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        getView().hideProgress();
        if (throwable instanceof ServerRuntimeException) {
            getView().handleMessage2(QPosApplication.context.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException) {
            getView().handleMessage2(throwable.getMessage());
        } else {
            getView().handleMessage2("连接服务器失败，请稍后重试");
        }
    }

}
