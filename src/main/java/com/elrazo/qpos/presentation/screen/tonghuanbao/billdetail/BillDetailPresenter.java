/*
 * Runs the bill-detail screen's server requests: a repayment update, a page of bill detail, a fee
 * quote, credit-card information and repayment detail. Each public method builds a string map of
 * request fields and subscribes to one QueryUseCase call on the io scheduler, observing on the
 * Android main thread. It keeps the subscription in the inherited disposables and forwards the
 * response to the matching show method of the view. Every call has its own error handler, which
 * hides the view's progress and shows a toast. Two methods take the merchant number from
 * PreferenceStore; the other three receive it from the caller.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.cashregisters.cn.R;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.BillDetailResponse;
import com.elrazo.qpos.data.response.CreditCardInfoResponse;
import com.elrazo.qpos.data.response.RepaymentDetailResponse;
import com.elrazo.qpos.data.response.ThbFeeResponse;
import com.elrazo.qpos.domain.exception.ServerRuntimeException;
import com.elrazo.qpos.domain.exception.ServiceException;
import com.elrazo.qpos.domain.query.QueryUseCase;
import com.elrazo.qpos.presentation.screen.base.BasePresenter;
import com.elrazo.qpos.presentation.utils.Logger2;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BillDetailPresenter extends BasePresenter<BillDetailContract.View2> implements BillDetailContract.Presenter {


    QueryUseCase useCase;

    PreferenceStore repository;

    /**
     * Unlike CardListPresenter, the PreferenceStore arrives through the constructor, so it is set
     * before any load.
     */
    public BillDetailPresenter(QueryUseCase useCase, PreferenceStore prefs) {
        super();
        this.useCase = useCase;
        this.repository = prefs;

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate() {

        // Only logs; no request is started on creation.
        if (isViewAttached()) {
            Logger2.logInfo("要请求账单账单详情");

        }
    }

    /**
     * Sends id, merchantNo and repaymentAmount through useCase.updateProfile and hands the reply
     * to the view as a BaseResponse.
     */
    public void loadRepaymentDetail(String id, String money) {

        HashMap<String, String> map = new HashMap<>(2);
        map.put("id", id);

        map.put("merchantNo", repository.getMerchantNo());
        map.put("repaymentAmount", money);

        // The response is cast to BaseResponse inside the success lambda; RxJava's lambda observer
        // routes an exception thrown there to the error lambda.
        disposables.add(useCase.updateProfile(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> showBaseResponse((BaseResponse) response), throwable -> onRepaymentDetailError(throwable)));
    }

    /**
     * Runs on the main thread because of observeOn, so the view can be touched directly.
     */
    private void showBaseResponse(BaseResponse baseResponse) throws Exception {
        getView().showBaseResponse(baseResponse);
    }

    private void onRepaymentDetailError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        getView().hideProgress();
        // Only a ServerRuntimeException gets the connection-not-found resource string; every other
        // throwable, ServiceException or not, shows its own message.
        if (throwable instanceof ServerRuntimeException) {
            getView().showToast(QPosApplication.instance.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException) {
            getView().showToast(throwable.getMessage());
        } else {
            getView().showToast(throwable.getMessage());
        }

    }

    public void loadBillDetail(String billId, String pageNumber, String pageSize) {

        // The merchant number comes from getFlutterValue("merchantNo") here, not from
        // getMerchantNo as in loadRepaymentDetail.
        String merchantNo = repository.getFlutterValue("merchantNo");
        HashMap<String, String> map = new HashMap<>(1);
        map.put("billId", billId);
        map.put("pageNumber", pageNumber);
        map.put("pageSize", pageSize);
        map.put("merchantNo", merchantNo);
        disposables.add(useCase.getBillDetail(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> showBillDetail(response), throwable -> onBillDetailError(throwable)));
    }

    private void showBillDetail(BillDetailResponse billDetailResponse) throws Exception {
        getView().showBillDetail(billDetailResponse);
    }

    private void onBillDetailError(Throwable throwable) throws Exception {
        // Same order as the other handlers: the progress is hidden first, then the toast is shown.
        throwable.printStackTrace();
        getView().hideProgress();
        if (throwable instanceof ServerRuntimeException) {
            getView().showToast(QPosApplication.instance.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException) {
            getView().showToast(throwable.getMessage());
        } else {
            getView().showToast(throwable.getMessage());
        }
    }

    /**
     * Requests a fee quote; the caller supplies the merchant number, and amount and type are sent
     * under the trxAmt and tradeMethod keys.
     */
    public void queryFee(String merchantNo, String amount, String type) {
        HashMap<String, String> map = new HashMap<>(3);
        map.put("merchantNo", merchantNo);
        map.put("trxAmt", amount);
        map.put("tradeMethod", type);
        disposables.add(useCase.getThbFee(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> showThbFee(response), throwable -> onFeeError(throwable)));
    }

    private void showThbFee(ThbFeeResponse thbFeeResponse) throws Exception {
        getView().showThbFee(thbFeeResponse);
    }

    /**
     * Mirrors onBillDetailError.
     */
    private void onFeeError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        getView().hideProgress();
        if (throwable instanceof ServerRuntimeException) {
            getView().showToast(QPosApplication.instance.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException) {
            getView().showToast(throwable.getMessage());
        } else {
            getView().showToast(throwable.getMessage());
        }
    }

    /**
     * Fetches one credit card by its id for the given merchant.
     */
    public void loadCreditCardInfo(String merchantNo, String creditCardId) {


        HashMap<String, String> map = new HashMap<>(1);
        map.put("id", creditCardId);
        map.put("merchantNo", merchantNo);
        disposables.add(useCase.getCreditCardInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> showCreditCardInfo(response), throwable -> onCreditCardInfoError(throwable)));
    }

    private void showCreditCardInfo(CreditCardInfoResponse creditCardInfoResponse) throws Exception {
        getView().showCreditCardInfo(creditCardInfoResponse);
    }

    /**
     * Mirrors onBillDetailError.
     */
    private void onCreditCardInfoError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        getView().hideProgress();
        if (throwable instanceof ServerRuntimeException) {
            getView().showToast(QPosApplication.instance.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException) {
            getView().showToast(throwable.getMessage());
        } else {
            getView().showToast(throwable.getMessage());
        }
    }

    /**
     * Fetches repayment detail for a record id of the given merchant.
     */
    public void loadRepayment(String merchantNo, String id) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("id", id);
        map.put("merchantNo", merchantNo);
        disposables.add(useCase.getRepaymentDetail(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> showRepaymentDetail(response), throwable -> onRepaymentError(throwable)));
    }

    private void showRepaymentDetail(RepaymentDetailResponse repaymentDetailResponse) throws Exception {
        getView().showRepaymentDetail(repaymentDetailResponse);

    }

    /**
     * Mirrors onBillDetailError.
     */
    private void onRepaymentError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        getView().hideProgress();
        if (throwable instanceof ServerRuntimeException) {
            getView().showToast(QPosApplication.instance.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException) {
            getView().showToast(throwable.getMessage());
        } else {
            getView().showToast(throwable.getMessage());
        }
    }
}
