package com.elrazo.qpos.presentation.screen.tonghuanbao.handbill;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.cashregisters.cn.R;
import com.d.a.b_2;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.CardInfoResponse;
import com.elrazo.qpos.domain.exception.ServerRuntimeException;
import com.elrazo.qpos.domain.exception.ServiceException;
import com.elrazo.qpos.domain.query.QueryUseCase;
import com.elrazo.qpos.presentation.screen.base.BasePresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter for the hand-entered bill screen. Every request chain is added to disposables, results
 * go to the matching show method on the view, and errors go through the shared message handling.
 */
public class HandBillPresenter extends BasePresenter<HandBillContract.View> implements HandBillContract.Presenter
{
    /**
     * Left non-private so HandBillPresenter_MembersInjector can assign it after the constructor
     * has run.
     */
    QueryUseCase useCase;


    public HandBillPresenter(QueryUseCase queryUseCase)
    {
        this.useCase = queryUseCase;
    }


    /**
     * Called through HandBillPresenter_LifecycleAdapter on ON_CREATE. It only writes the log line
     * when logging is enabled.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate()
    {
        if (isLogEnabled())
        {
            b_2.b("手动导入账单");
        }
    }


    /**
     * Sends the ten bill fields as string values keyed by their parameter names. Success goes to
     * showSubmitResult and any failure goes to onSubmitError.
     */
    public void submitBill(String merchantNo, String realName, String credentialCode, String creditCardNo, String bankNameId,
                           String bankReservedPhone, String creditLimitAmount, String repaymentAmount, String billDate,
                           String repaymentDate)
    {

        // The capacity 6 is only a starting size. The map grows to hold all ten keys.
        Map<String, Object> params = new HashMap<>(6);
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
        // The cast means a response that is not a BaseResponse throws ClassCastException in the
        // success lambda.
        disposables.a(useCase.deleteCard(params)
                .b(io.a.i.a_2.b())
                .a(io.a.a.b.a_2.a())
                .a(response -> onSubmitSuccess((BaseResponse) response), this::onSubmitError));

    }

    /**
     * This path does not call hideLoading, so showSubmitResult has to end any loading state
     * itself.
     */
    private void onSubmitSuccess(BaseResponse response)
    {
        getView().showSubmitResult(response);
    }

    /**
     * Hides loading before showing any message. A ServerRuntimeException shows the fixed
     * connection-not-found string. Every other error shows its own message, which may be null.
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
     * Same fields as submitBill, plus billId to name the bill being changed. The map is sent
     * through updateStatus.
     */
    public void updateBill(String billId, String merchantNo, String realName, String credentialCode, String creditCardNo, String bankNameId,
                           String bankReservedPhone, String creditLimitAmount, String repaymentAmount, String billDate,
                           String repaymentDate)
    {
        Map<String, Object> params = new HashMap<>(6);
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
        disposables.a(useCase.updateStatus(params)
                .b(io.a.i.a_2.b())
                .a(io.a.a.b.a_2.a())
                .a(response -> onUpdateSuccess((BaseResponse) response), this::onUpdateError));
    }

    private void onUpdateSuccess(BaseResponse response)
    {
        getView().showUpdateResult(response);
    }

    /**
     * Same mapping as onSubmitError: the fixed string for ServerRuntimeException, and the
     * throwable's own message for everything else.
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
     * Looks up card details for one merchant and card number. The result is shown through
     * showCardInfo.
     */
    public void queryCardInfo(String merchantNo, String cardNo)
    {

        disposables.a(useCase.getCardInfo(merchantNo, cardNo)
                .b(io.a.i.a_2.b())
                .a(io.a.a.b.a_2.a())
                .a(response -> onQuerySuccess(response), this::onQueryError));

    }

    private void onQuerySuccess(CardInfoResponse response)
    {
        getView().showCardInfo(response);
    }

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
     * The request sent here carries only merchantNo and cardNo. Success goes to showCardInfo, as
     * in queryCardInfo.
     */
    public void verifyCard(String merchantNo, String id, String realName, String idCardNo, String bankId,
                           String cardNo, String phone)
    {

        Map<String, Object> params = new HashMap<>(6);
        params.put("merchantNo", merchantNo);
        params.put("id", id);
        params.put("realName", realName);
        params.put("idCardNo", idCardNo);
        params.put("bankId", bankId);
        params.put("cardNo", cardNo);
        params.put("phone", phone);
        disposables.a(useCase.getCardInfo(merchantNo, cardNo)
                .b(io.a.i.a_2.b())
                .a(io.a.a.b.a_2.a())
                .a(response -> onVerifySuccess(response), this::onVerifyError));

    }

    private void onVerifySuccess(CardInfoResponse response)
    {
        getView().showCardInfo(response);
    }

    /**
     * Same error mapping as the other handlers: hideLoading first, then the message.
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
