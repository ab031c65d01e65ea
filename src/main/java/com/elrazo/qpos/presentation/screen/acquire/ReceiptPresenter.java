/*
 * Runs the receipt screen's server queries for business scope, T0 support, activation and the
 * fund-security insurance, and hands each result or failure to the view. Every public method
 * builds its request fields, calls the matching QposUseCase method, does the work on the IO
 * scheduler and delivers results on the Android main thread. Each subscription is added to the
 * inherited disposables, so its lifetime follows the base presenter's. Failures become one of
 * three messages: a resource string for ServerRuntimeException, the exception's own text for
 * ServiceException, and a fixed connection-failure text for anything else (openInsurance shows the
 * error's own text here too).
 */
package com.elrazo.qpos.presentation.screen.acquire;

import android.util.Log;

import com.cashregisters.cn.R;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.response.ActivationResponse;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.BusinessScopeResponse;
import com.elrazo.qpos.data.response.IsOpenInsuranceServiceResponse;
import com.elrazo.qpos.data.response.SupportT0Response;
import com.elrazo.qpos.domain.exception.ServerRuntimeException;
import com.elrazo.qpos.domain.exception.ServiceException;
import com.elrazo.qpos.domain.query.QposUseCase;
import com.elrazo.qpos.presentation.screen.base.BasePresenter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for the receipt screen. Each query puts its request fields into a string map, passes
 * it to the repository, and sends the response to the matching show method or the failure to a matching error
 * handler.
 */
public class ReceiptPresenter extends BasePresenter<ServiceStatusContract.View2> implements ServiceStatusContract.Presenter {

    /**
     * Set once by the constructor; every query in this class goes through this use case.
     */
    QposUseCase repository;

    public ReceiptPresenter(QposUseCase repository) {
        this.repository = repository;
    }

    @Override
    public void queryMerchantType(String shopNumber, String money, String version) {
        // Request keys are merchantNo, trxAmt and version, taken straight from the three
        // arguments.
        HashMap<String, String> params = new HashMap<>();
        params.put("merchantNo", shopNumber);
        params.put("trxAmt", money);
        params.put("version", version);

        // subscribeOn keeps the network call off the UI thread, and observeOn brings both
        // callbacks back to the main thread so they can touch the view; the other queries below
        // use the same pattern.
        disposables.add(repository.queryBusinessScope(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onMerchantTypeSuccess, this::onMerchantTypeError));

    }

    /**
     * Passes the response to the view unchanged; this handler does not hide the loading indicator
     * itself.
     */
    private void onMerchantTypeSuccess(BusinessScopeResponse businessScopeResponse) throws Exception {
        getView().showBusinessScope(businessScopeResponse);
    }

    /**
     * Hides loading first, then picks the message by exception type, checking in this order so the
     * first matching branch wins.
     */
    private void onMerchantTypeError(Throwable error) throws Exception {
        error.printStackTrace();
        getView().hideLoading();
        if (error instanceof ServerRuntimeException) {
            // Server runtime failures show the localized connection-not-found resource text
            // instead of the exception's message.
            getView().showMessage(QPosApplication.instance.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (error instanceof ServiceException) {
            try {
                JSONObject json = new JSONObject();
                json.put("current_page", "收款-获取商户类型");
                json.put("false_result", error.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
            getView().showMessage(error.getMessage());
        } else {
            getView().showMessage("连接服务器失败，请稍后重试");
        }


    }

    @Override
    public void checkSupportT0(String merchantNo, String tradeMoney, String tOrD, boolean isCommitTrade) {
        // The flag key carries isCommitTrade as the text "true" or "false", produced by
        // String.valueOf.
        HashMap<String, String> params = new HashMap<>();
        params.put("merchantNo", merchantNo);
        params.put("tradeMoney", tradeMoney);
        params.put("tOrD", tOrD);
        params.put("flag", String.valueOf(isCommitTrade));
        disposables.add(repository.querySupportT0(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onCheckT0Success, this::onCheckT0Error));
    }

    private void onCheckT0Success(SupportT0Response supportT0Response) throws Exception {
        getView().showT0Support(supportT0Response);
    }

    /**
     * Unlike the merchant-type handler, this one does nothing to the view when getView() returns
     * null, so a late failure after detach causes no view calls.
     */
    private void onCheckT0Error(Throwable error) throws Exception {
        error.printStackTrace();
        if (getView() != null) {
            getView().hideLoading();
            if (error instanceof ServerRuntimeException) {
                getView().showMessage(QPosApplication.instance.getResources().getString(R.string.emptyview_error_connection_not_found));
            } else if (error instanceof ServiceException) {
                getView().showMessage(error.getMessage());
            } else {
                getView().showMessage("连接服务器失败，请稍后重试");
            }
        }

    }

    @Override
    public void checkActivation(String merchantNo) {

        // Capacity 1 fits the single merchantNo entry.
        HashMap<String, String> params = new HashMap<>(1);

        params.put("merchantNo", merchantNo);

        disposables.add(repository.queryActivation(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onActivationSuccess, this::onActivationError));
    }

    private void onActivationSuccess(ActivationResponse activationResponse) throws Exception {
        getView().showActivation(activationResponse);
    }

    private void onActivationError(Throwable error) throws Exception {
        error.printStackTrace();
        getView().hideLoading();
        if (error instanceof ServerRuntimeException) {
            getView().showMessage(QPosApplication.instance.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (error instanceof ServiceException) {
            getView().showMessage(error.getMessage());
        } else {
            getView().showMessage("连接服务器失败，请稍后重试");
        }
    }

    /**
     * 判断资金安全险是否开通
     *
     * @param shopNumber 商户号
     * @param money      交易金额
     */
    @Override
    public void checkInsuranceService(String shopNumber, String money, String insuranceType) {
        Log.e("TAG", "isOpenInsuranceService: --------------------");
        // The initial capacity of 1 is only a sizing hint; the HashMap grows to hold all four
        // entries.
        HashMap<String, String> params = new HashMap<>(1);

        params.put("mercNum", shopNumber);
        params.put("amount", money);
        // The request always carries insuranceType MBX and productType QPOS, whatever
        // insuranceType value the caller passes.
        params.put("insuranceType", "MBX");
        params.put("productType", "QPOS");

        disposables.add(repository.queryInsurance(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onInsuranceServiceSuccess, this::onInsuranceServiceError));
    }

    /**
     * Hands the insurance status response to the view, which decides what to show.
     */
    private void onInsuranceServiceSuccess(IsOpenInsuranceServiceResponse insuranceServiceResponse) throws Exception {
        getView().showInsuranceStatus(insuranceServiceResponse);
    }

    private void onInsuranceServiceError(Throwable error) throws Exception {
        error.printStackTrace();
        getView().hideLoading();
        if (error instanceof ServerRuntimeException) {
            getView().showMessage(QPosApplication.instance.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (error instanceof ServiceException) {
            getView().showMessage(error.getMessage());
        } else {
            getView().showMessage("连接服务器失败，请稍后重试");
        }
    }

    /**
     * 开通资金安全险
     *
     * @param shopNumber 商户号
     */
    @Override
    public void openInsurance(String shopNumber, String insuranceType) {
        // Same fixed MBX and QPOS fields as the status check, plus insuranceStatus OPEN, sent
        // through the use case's queryMapped call.
        HashMap<String, String> params = new HashMap<>(1);
        params.put("mercNum", shopNumber);
        params.put("insuranceType", "MBX");
        params.put("productType", "QPOS");
        params.put("insuranceStatus", "OPEN");
        disposables.add(repository.queryMapped(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onOpenInsuranceSuccess, this::onOpenInsuranceError));
    }

    /**
     * Opening insurance answers with a plain BaseResponse.
     */
    private void onOpenInsuranceSuccess(BaseResponse insuranceServiceResponse) throws Exception {
        try {
            JSONObject json = new JSONObject();
            json.put("is_success", true);
            json.put("insurance_name", "资金安全险");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This success path hides loading before handing the response to the view.
        getView().hideLoading();
        getView().showBaseResponse(insuranceServiceResponse);
    }

    /**
     * Returns early when the view is gone; otherwise every non-ServerRuntimeException failure
     * shows its own message, because the last two branches are identical.
     */
    private void onOpenInsuranceError(Throwable error) throws Exception {

        error.printStackTrace();
        if (getView() != null) {
            getView().hideLoading();
            try {
                JSONObject json = new JSONObject();
                json.put("is_success", false);
                json.put("insurance_name", "资金安全险");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (error instanceof ServerRuntimeException) {
                getView().showMessage(QPosApplication.instance.getResources().getString(R.string.emptyview_error_connection_not_found));
            } else if (error instanceof ServiceException) {
                getView().showMessage(error.getMessage());
            } else {
                getView().showMessage(error.getMessage());
            }
        }

    }

}
