/*
 * Fetches bill data for the bill list view. Each public method builds a string map of request
 * parameters and calls one QueryUseCase method. The request runs on the IO scheduler and its
 * result is delivered on the Android main thread to the matching View2 callback or error handler.
 * The merchant number comes from the preference store in loadBills and loadBillDetail, and from
 * the caller in the other three methods. Every subscription is added to the base presenter's
 * disposables, and init runs when the lifecycle reaches ON_CREATE.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billlist;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.cashregisters.cn.R;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.BillDetailResponse;
import com.elrazo.qpos.data.response.BillListResponse;
import com.elrazo.qpos.data.response.CreditCardInfoResponse;
import com.elrazo.qpos.data.response.ThbFeeResponse;
import com.elrazo.qpos.domain.exception.ServerRuntimeException;
import com.elrazo.qpos.domain.exception.ServiceException;
import com.elrazo.qpos.domain.query.QueryUseCase;
import com.elrazo.qpos.presentation.screen.base.BasePresenter;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BillListPresenter extends BasePresenter<BillListContract.View2> implements BillListContract.Presenter {

    /**
     * Both fields are set by the constructor, and the members injector can overwrite them through
     * package access.
     */
    QueryUseCase billUseCase;

    PreferenceStore preferenceStore;


    public BillListPresenter(QueryUseCase billUseCase, PreferenceStore preferenceStore) {
        this.billUseCase = billUseCase;
        this.preferenceStore = preferenceStore;
    }

    /**
     * This runs only when the owner's lifecycle dispatches ON_CREATE, through
     * BillListPresenter_LifecycleAdapter.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate() {
        init();
    }

    /**
     * The page values are turned into decimal strings, so pageNumber 2 and pageSize 10 are sent as
     * "2" and "10".
     */
    public void loadBills(String date, int pageNumber , int pageSize) {
        HashMap<String, String> options = new HashMap<>(3);
        String merchantNo = preferenceStore.getFlutterValue("merchantNo");
        options.put("merchantNo", merchantNo);
        options.put("pageNumber", String.valueOf(pageNumber));
        options.put("pageSize", String.valueOf(pageSize));
        disposables.add(billUseCase.getBillList(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBillsLoaded, this::onBillsError));
    }

    private void onBillsLoaded(BillListResponse response) throws Exception {
        getView().showBillList(response);
    }

    /**
     * The steps are: hide progress, send the raw throwable to showError (only this handler does
     * that), then show one message chosen by exception type. A ServerRuntimeException shows a
     * string resource, a ServiceException shows its own message, and anything else shows a fixed
     * fallback text.
     */
    private void onBillsError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        getView().hideProgress();
        getView().showError(throwable);
        if (throwable instanceof ServerRuntimeException) {
            getView().handleMessage2(QPosApplication.context.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException) {
            getView().handleMessage2(throwable.getMessage());
        } else {
            getView().handleMessage2("连接服务器失败，请稍后重试");
        }
    }

    /**
     * Unlike loadBills, the page values arrive as strings and are passed on unchanged.
     */
    public void loadBillDetail(String billId, String pageNumber, String pageSize) {
        String merchantNo = preferenceStore.getFlutterValue("merchantNo");
        HashMap<String, String> options = new HashMap<>(4);
        options.put("billId", billId);
        options.put("pageNumber", pageNumber);
        options.put("pageSize", pageSize);
        options.put("merchantNo", merchantNo);
        disposables.add(billUseCase.getBillDetail(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBillDetailLoaded, this::onBillDetailError));
    }

    private void onBillDetailLoaded(BillDetailResponse response) throws Exception {
        getView().showBillDetail(response);
    }

    /**
     * This follows the same order as onBillsError but does not call showError. Its last branch
     * shows the throwable's own message instead of a fixed text.
     */
    private void onBillDetailError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        getView().hideProgress();
        if (throwable instanceof ServerRuntimeException) {
            getView().handleMessage2(QPosApplication.context.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException) {
            getView().handleMessage2(throwable.getMessage());
        } else {
            getView().handleMessage2(throwable.getMessage());
        }
    }

    /**
     * The card id is sent under the key "id" to getUserInfo. Each emitted value is cast to
     * BaseResponse before it reaches the view.
     */
    public void submitBillAction(String merchantNo, String cardId) {
        HashMap<String, String> options = new HashMap<>(1);
        options.put("id", cardId);
        options.put("merchantNo", merchantNo);
        disposables.add(billUseCase.getUserInfo(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onBaseResponse((BaseResponse) response), this::onBaseError));
    }

    private void onBaseResponse(BaseResponse response) throws Exception {
        getView().showBaseResponse(response);
    }

    private void onBaseError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        getView().hideProgress();
        if (throwable instanceof ServerRuntimeException) {
            getView().handleMessage2(QPosApplication.context.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException) {
            getView().handleMessage2(throwable.getMessage());
        } else {
            getView().handleMessage2(throwable.getMessage());
        }
    }


    /**
     * The amount and method strings are sent unchanged under the keys trxAmt and tradeMethod.
     */
    public void calculateFee(String merchantNo, String amount, String repayMethod) {
        HashMap<String, String> options = new HashMap<>(3);
        options.put("merchantNo", merchantNo);
        options.put("trxAmt", amount);
        options.put("tradeMethod", repayMethod);
        disposables.add(billUseCase.getThbFee(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFeeLoaded, this::onFeeError));
    }

    private void onFeeLoaded(ThbFeeResponse response) throws Exception {
        getView().showThbFee(response);
    }
    /**
     * This error handling matches onBaseError: hide progress, then show a resource text for
     * ServerRuntimeException or the throwable's message otherwise.
     */
    private void onFeeError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        getView().hideProgress();
        if (throwable instanceof ServerRuntimeException) {
            getView().handleMessage2(QPosApplication.context.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException) {
            getView().handleMessage2(throwable.getMessage());
        } else {
            getView().handleMessage2(throwable.getMessage());
        }
    }

    /**
     * The bill id is sent under the key "id" together with the caller's merchant number.
     */
    public void loadCardInfo(String merchantNo, String billId) {
        HashMap<String, String> options = new HashMap<>(1);
        options.put("id", billId);
        options.put("merchantNo", merchantNo);
        disposables.add(billUseCase.getCreditCardInfo(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCardInfoLoaded, this::onCardInfoError));
    }

    private void onCardInfoLoaded(CreditCardInfoResponse response) throws Exception {
        getView().showCreditCardInfo(response);
    }
    /**
     * This handler ends in showCreditCardInfo's error path and follows the same type-based message
     * choice as the other handlers.
     */
    private void onCardInfoError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        getView().hideProgress();
        if (throwable instanceof ServerRuntimeException) {
            getView().handleMessage2(QPosApplication.context.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException) {
            getView().handleMessage2(throwable.getMessage());
        } else {
            getView().handleMessage2(throwable.getMessage());
        }
    }
}
