/*
 * Queries the merchant's business scope for the web screen and reports it back. fetchBusinessScope
 * sends the merchant number, amount and version to the use case on the io scheduler and delivers
 * the response on the main thread to the view's showBusinessScope.
 */
package com.elrazo.qpos.presentation.screen.base;

import com.elrazo.qpos.data.response.BusinessScopeResponse;
import com.elrazo.qpos.domain.exception.ServerRuntimeException;
import com.elrazo.qpos.domain.exception.ServiceException;
import com.elrazo.qpos.domain.query.QposUseCase;

import java.util.HashMap;

public class WebViewPresenter extends BasePresenter<WebViewContract.View2> implements WebViewContract.Presenter {

    QposUseCase repository;

    public WebViewPresenter(QposUseCase repository){
        this.repository = repository;
    }

    public void fetchBusinessScope(String meichantNo,String trcAmt,String version) {
        HashMap<String, String> params = new HashMap<>();
        // The parameter names map to the fixed keys merchantNo and trxAmt.
        params.put("merchantNo", meichantNo);
        params.put("trxAmt", trcAmt);
        params.put("version",version);
        // The subscription is added to the presenter's disposables set.
        disposables.add(repository.queryBusinessScope(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onBusinessScopeSuccess, this::onBusinessScopeError));
    }

    private void onBusinessScopeSuccess(BusinessScopeResponse response) throws Exception {

      getView().showBusinessScope(response);
    }

    /**
     * The error path never calls showBusinessScope; it prints the stack trace and hides the
     * progress indicator that startPayment showed.
     */
    private void onBusinessScopeError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        getView().hideProgress();
        if (throwable instanceof ServerRuntimeException) {
            ServerRuntimeException exception = (ServerRuntimeException) throwable;
        } else if (throwable instanceof ServiceException) {
            ServiceException exception = (ServiceException) throwable;

        }
    }
}
