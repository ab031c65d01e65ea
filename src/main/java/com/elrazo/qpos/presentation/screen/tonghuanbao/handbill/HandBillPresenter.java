/*
 * Sends bill and card data from the bill entry screen to the query use case and passes each reply
 * to the view. Each public method builds its request, runs the use case on the IO scheduler,
 * observes on the main thread, and adds the subscription to the inherited disposables container.
 * On success the response goes to a matching view method. On failure the loading state is hidden
 * and a message is shown. submitBill, updateBill and verifyCard cast their reply to BaseResponse,
 * while queryCardInfo receives a CardInfoResponse directly.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.handbill;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.utils.Logger2;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.CardInfoResponse;
import com.elrazo.qpos.domain.exception.ServerRuntimeException;
import com.elrazo.qpos.domain.exception.ServiceException;
import com.elrazo.qpos.domain.query.QueryUseCase;
import com.elrazo.qpos.presentation.screen.base.BasePresenter;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HandBillPresenter extends BasePresenter<HandBillContract.View> implements HandBillContract.Presenter
{
    /**
     * Set by the constructor and set again by the members injector; each request method reads it
     * at call time.
     */
    QueryUseCase useCase;


    public HandBillPresenter(QueryUseCase queryUseCase)
    {
        this.useCase = queryUseCase;
    }


    /**
     * Runs on the ON_CREATE event, which reaches it through the lifecycle adapter; it only logs,
     * and only when logging is enabled.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate()
    {
        if (isLogEnabled())
        {
            Logger2.logInfo("手动导入账单");
        }
    }


    /**
     * Every value is a string and is passed on unchanged; nothing is checked here, so empty or
     * null values reach the use case as they are.
     */
    public void submitBill(String merchantNo, String realName, String credentialCode, String creditCardNo, String bankNameId,
                           String bankReservedPhone, String creditLimitAmount, String repaymentAmount, String billDate,
                           String repaymentDate)
    {

        // Ends up with ten entries, one per argument, keyed by the request field names.
        HashMap<String, String> params = new HashMap<>(6);
        params.put("merchantNo", merchantNo);
        params.put("realName", realName);
        params.put("credentialCode", credentialCode);
        params.put("creditCardNo", creditCardNo);
        params.put("bankNameId", bankNameId);
        params.put("bankReservedPhone", bankReservedPhone);
        params.put("creditLimitAmount", creditLimitAmount);
        params.put("repaymentAmount", repaymentAmount);
        params.put("billDate", billDate);
        params.put("repaymentDate", repaymentDate);
        // The request goes through the use case's deleteCard call; subscribeOn moves the work onto
        // the IO scheduler and observeOn brings the reply back to the main thread, where the view
        // methods are called.
        disposables.add(useCase.deleteCard(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onSubmitSuccess((BaseResponse) response), this::onSubmitError));

    }

    private void onSubmitSuccess(BaseResponse response)
    {
        getView().showSubmitResult(response);
    }

    /**
     * Prints the trace and hides the loading state, then chooses a message. A
     * ServerRuntimeException shows the fixed connection error string from resources. Any other
     * throwable, whether a ServiceException or not, shows its own message, which may be null.
     */
    private void onSubmitError(Throwable throwable)
    {

        throwable.printStackTrace();
        getView().hideLoading();

        if (throwable instanceof ServerRuntimeException)
        {
            getView().showMessage(QPosApplication.context.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException)
        {
            getView().showMessage(throwable.getMessage());
        } else
        {
            getView().showMessage(throwable.getMessage());
        }
    }

    /**
     * Sends the same ten fields as submitBill plus billId, eleven entries in all, through the use
     * case's updateStatus call; success goes to showUpdateResult.
     */
    public void updateBill(String billId, String merchantNo, String realName, String credentialCode, String creditCardNo, String bankNameId,
                           String bankReservedPhone, String creditLimitAmount, String repaymentAmount, String billDate,
                           String repaymentDate)
    {
        HashMap<String, String> params = new HashMap<>(6);
        params.put("merchantNo", merchantNo);
        params.put("realName", realName);
        params.put("credentialCode", credentialCode);
        params.put("creditCardNo", creditCardNo);
        params.put("bankNameId", bankNameId);
        params.put("bankReservedPhone", bankReservedPhone);
        params.put("creditLimitAmount", creditLimitAmount);
        params.put("repaymentAmount", repaymentAmount);
        params.put("billDate", billDate);
        params.put("repaymentDate", repaymentDate);
        params.put("billId", billId);
        disposables.add(useCase.updateStatus(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onUpdateSuccess((BaseResponse) response), this::onUpdateError));
    }

    private void onUpdateSuccess(BaseResponse response)
    {
        getView().showUpdateResult(response);
    }

    /**
     * Same message choice as onSubmitError, for failures of updateBill.
     */
    private void onUpdateError(Throwable throwable)
    {

        throwable.printStackTrace();
        getView().hideLoading();

        if (throwable instanceof ServerRuntimeException)
        {
            getView().showMessage(QPosApplication.context.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException)
        {
            getView().showMessage(throwable.getMessage());
        } else
        {
            getView().showMessage(throwable.getMessage());
        }
    }

    /**
     * Unlike the other requests, it passes the merchant and card numbers directly instead of a
     * map, and the reply arrives typed as CardInfoResponse, so no cast is made.
     */
    public void queryCardInfo(String merchantNo, String cardNo)
    {

        disposables.add(useCase.getCardInfo(merchantNo, cardNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onQuerySuccess(response), this::onQueryError));

    }

    private void onQuerySuccess(CardInfoResponse response)
    {
        getView().showCardInfo(response);
    }

    /**
     * Same message choice as onSubmitError, for failures of the card lookup.
     */
    private void onQueryError(Throwable throwable)
    {

        throwable.printStackTrace();
        getView().hideLoading();

        if (throwable instanceof ServerRuntimeException)
        {
            getView().showMessage(QPosApplication.context.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException)
        {
            getView().showMessage(throwable.getMessage());
        } else
        {
            getView().showMessage(throwable.getMessage());
        }
    }

    /**
     * Completes the card of a bill imported by mailbox. The map is sent through updateStatus, and
     * success goes to showUpdateResult.
     */
    public void verifyCard(String merchantNo, String id, String realName, String idCardNo, String bankId,
                           String cardNo, String phone)
    {

        // Uses a different key set from updateBill (id, idCardNo, bankId, cardNo, phone) but the
        // same updateStatus call, so the two requests differ only in the keys they send.
        HashMap<String, String> params = new HashMap<>(6);
        params.put("merchantNo", merchantNo);
        params.put("id", id);
        params.put("realName", realName);
        params.put("idCardNo", idCardNo);
        params.put("bankId", bankId);
        params.put("cardNo", cardNo);
        params.put("phone", phone);
        disposables.add(useCase.updateStatus(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onVerifySuccess((BaseResponse) response), this::onVerifyError));

    }

    /**
     * Reports through showUpdateResult, the same view method updateBill uses, so the callback
     * alone does not tell a verify reply from an update reply.
     */
    private void onVerifySuccess(BaseResponse response)
    {
        getView().showUpdateResult(response);
    }

    /**
     * Same message choice as onSubmitError, for failures of verifyCard.
     */
    private void onVerifyError(Throwable throwable)
    {

        throwable.printStackTrace();
        getView().hideLoading();

        if (throwable instanceof ServerRuntimeException)
        {
            getView().showMessage(QPosApplication.context.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException)
        {
            getView().showMessage(throwable.getMessage());
        } else
        {
            getView().showMessage(throwable.getMessage());
        }
    }


}
