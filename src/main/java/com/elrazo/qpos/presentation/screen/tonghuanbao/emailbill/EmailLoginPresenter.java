/*
 * Sends the email login request for the login screen in one of two forms and reports back through
 * its view. loginByEmail sends merchant number, address and password. loginWithBill adds a bill id
 * and uses a different query call. Both run on the IO scheduler, handle the answer on the main
 * thread, and keep their subscriptions in the inherited disposables. Errors in either form hide
 * progress and show a message.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.cashregisters.cn.R;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.response.EmailLoginResponse;
import com.elrazo.qpos.domain.exception.ServerRuntimeException;
import com.elrazo.qpos.domain.exception.ServiceException;
import com.elrazo.qpos.domain.query.QueryUseCase;
import com.elrazo.qpos.presentation.screen.base.BasePresenter;
import com.elrazo.qpos.presentation.utils.Logger2;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class EmailLoginPresenter extends BasePresenter<EmailLoginContract.View2> implements EmailLoginContract.Presenter {

    QueryUseCase queryUseCase;

    public EmailLoginPresenter(QueryUseCase queryUseCase) {
        this.queryUseCase = queryUseCase;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate() {
        // checkState is inherited from BasePresenter. When it returns true, only an info line is
        // logged.
        boolean needLogin = checkState();
        if (needLogin) {
            Logger2.logInfo("要请求账单");

        }
    }

    public void loginByEmail(String merchantNo, String accountNo, String password) {
        HashMap<String, String> options = new HashMap<>(3);
        options.put("merchantNo", merchantNo);
        options.put("email", accountNo);
        // The password arrives already encrypted as Base64 text by the activity and is sent
        // exactly as given.
        options.put("password", password);
        disposables.add(queryUseCase.loginByEmail(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleLoginByEmailResponse(response),
                        e -> handleLoginByEmailError(e)));
    }

    private void handleLoginByEmailResponse(EmailLoginResponse result) throws Exception {
        getView().showLoginSuccess(result);
    }

    private void handleLoginByEmailError(Throwable e) throws Exception {
        e.printStackTrace();
        getView().hideProgress();
        // A server runtime error shows the fixed connection-not-found resource text. Every other
        // error, service errors included, shows e.getMessage(), which can be null.
        if (e instanceof ServerRuntimeException) {
            String msg = QPosApplication.context.getResources().getString(R.string.emptyview_error_connection_not_found);
            getView().handleMessage2(msg);
        } else if (e instanceof ServiceException) {
            getView().handleMessage2(e.getMessage());
        } else {
            getView().handleMessage2(e.getMessage());
        }
    }

    /**
     * Same request shape as loginByEmail plus "billId", but it goes through
     * queryUseCase.loginWithPassword. The result and errors are handled by the bill-specific
     * handlers below.
     */
    public void loginWithBill(String merchantNo, String billId, String accoutNo, String password) {
        HashMap<String, String> options = new HashMap<>(3);
        options.put("billId", billId);
        options.put("email", accoutNo);
        options.put("password", password);
        options.put("merchantNo", merchantNo);
        disposables.add(queryUseCase.loginWithPassword(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleLoginWithBillResponse(response),
                        e -> handleLoginWithBillError(e)));
    }

    /**
     * Every successful response of the bill form goes to showLoginFailure. That method passes the
     * bill id and source page on to the result screen, while loginByEmail's responses go to
     * showLoginSuccess.
     */
    private void handleLoginWithBillResponse(EmailLoginResponse result) throws Exception {
        getView().showLoginFailure(result);
    }

    private void handleLoginWithBillError(Throwable e) throws Exception {
        e.printStackTrace();
        getView().hideProgress();
        if (e instanceof ServerRuntimeException) {
            String msg = QPosApplication.context.getResources().getString(R.string.emptyview_error_connection_not_found);
            getView().handleMessage2(msg);
        } else if (e instanceof ServiceException) {
            getView().handleMessage2(e.getMessage());
        } else {
            getView().handleMessage2(e.getMessage());
        }
    }
}
