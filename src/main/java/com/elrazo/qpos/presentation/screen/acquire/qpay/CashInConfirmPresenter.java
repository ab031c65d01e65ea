/*
 * Sends the two network calls of the PIN confirmation screen through QposUseCase and reports back
 * to the view. requestCashIn asks for installment information and passes the reply to
 * onPayStageInfo; requestRepayment sends a credit card repayment and passes the reply to
 * showRepaymentResult. Both run on the io scheduler, deliver on the Android main thread and add
 * their subscription to disposables. Both error paths re-enable the confirm button and show a
 * message chosen by exception type.
 */
package com.elrazo.qpos.presentation.screen.acquire.qpay;

import com.cashregisters.cn.R;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.response.PayInstalReponse;
import com.elrazo.qpos.data.response.RepaymentResultsResponse;
import com.elrazo.qpos.domain.exception.ServerRuntimeException;
import com.elrazo.qpos.domain.exception.ServiceException;
import com.elrazo.qpos.domain.query.QposUseCase;
import com.elrazo.qpos.presentation.screen.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class CashInConfirmPresenter extends BasePresenter<CashInConfirmContract.View> implements CashInConfirmContract.Presenter{

    QposUseCase repository;

    public CashInConfirmPresenter(QposUseCase repository) {

        this.repository = repository;

    }


    @Override
    public void requestRepayment(String repaymentAccount, String repaymentAccountName, String repaymentAccountBank, String repaymentAmount, String fee, String actualDebitAmount, String merchantNm, String IcCardField55, String Dps3, String terminalNo, String platform, String systemVersion, String version, String cardTrack, String pin, String terminalType, String tradeTime, String cardSerialNumber, String inMode, String paymentMode, String bankNo, String isPayStage, String payStages, String payFeeType) {
        // Maps the arguments one to one into request keys; only pin is renamed, to "cardPwd".
        HashMap<String, String> mapParams = new HashMap<>(21);
        mapParams.put("repaymentAccount", repaymentAccount);
        mapParams.put("repaymentAccountName", repaymentAccountName);
        mapParams.put("repaymentAccountBank", repaymentAccountBank);
        mapParams.put("repaymentAmount", repaymentAmount);
        mapParams.put("fee", fee);
        mapParams.put("actualDebitAmount", actualDebitAmount);
        mapParams.put("merchantNm", merchantNm);
        mapParams.put("IcCardField55", IcCardField55);
        mapParams.put("Dps3", Dps3);
        mapParams.put("terminalNo", terminalNo);
        mapParams.put("platform", platform);
        mapParams.put("systemVersion", systemVersion);
        mapParams.put("version", version);
        mapParams.put("cardTrack", cardTrack);
        mapParams.put("cardPwd", pin);
        mapParams.put("terminalType", terminalType);
        mapParams.put("tradeTime", tradeTime);
        mapParams.put("cardSerialNumber", cardSerialNumber);
        mapParams.put("inMode", inMode);
        mapParams.put("paymentMode", paymentMode);
        mapParams.put("bankNo", bankNo);
        mapParams.put("isPayStage", isPayStage);
        mapParams.put("payStages", payStages);
        mapParams.put("payFeeType", payFeeType);
        disposables.add(repository.queryRepaymentResults(mapParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onRepaymentSuccess(response), e -> onRepaymentError(e)));
    }

    private void onRepaymentSuccess(RepaymentResultsResponse response) throws Exception {

        getView().showRepaymentResult(response);
    }
    /**
     * Hides the progress shown by submitRepayment and re-enables confirm, then picks the message:
     * ServerRuntimeException gives the connection-not-found string resource, ServiceException its
     * own message, anything else a fixed text.
     */
    private void onRepaymentError(Throwable e) throws Exception {
        e.printStackTrace();
        getView().hideProgress();
        getView().enableConfirm();
        if (e instanceof ServerRuntimeException) {
            getView().handleMessage2(QPosApplication.c.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (e instanceof ServiceException) {
            getView().handleMessage2(e.getMessage());
        } else {
            getView().handleMessage2("连接服务器失败，请稍后重试");
        }
    }

    @Override
    public void requestCashIn(HashMap<String, String> params) {
        // This calls queryPayInstal, so only installment information is fetched; the trade itself
        // is built later by the activity.
        disposables.add(repository.queryPayInstal(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onPayStageSuccess(response), e -> onCashInError(e)));
    }

    private void onPayStageSuccess(PayInstalReponse response) throws Exception {
        getView().onPayStageInfo(response);
    }

    /**
     * Same message choice as onRepaymentError but without hideProgress, since payWithPin shows no
     * progress before this request.
     */
    private void onCashInError(Throwable e) throws Exception {
        e.printStackTrace();
        getView().enableConfirm();
        if (e instanceof ServerRuntimeException) {
            getView().handleMessage2(QPosApplication.c.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (e instanceof ServiceException) {
            getView().handleMessage2(e.getMessage());
        } else {
            getView().handleMessage2("连接服务器失败，请稍后重试");
        }
    }
}
