/*
 * Performs the add-card screen's two network calls through QueryUseCase: submitting a card with
 * holder and phone details, and looking up card info by merchant and card number. Each call
 * subscribes on the io scheduler, delivers on the Android main thread, and is added to the
 * inherited disposables. Success is passed to the view unchanged. On error, the stack trace is
 * printed, the view's progress is hidden, and a message is chosen by exception type.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.add;

import com.cashregisters.cn.R;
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

public class AddCardPresenter extends BasePresenter<AddCardContract.View2> implements AddCardContract.Presenter {
   QueryUseCase  repository;

    public AddCardPresenter(QueryUseCase repository) {
        this.repository = repository;
    }

    public void addCard(String mchNo, String realName, String idCardNo, String cardNo, String phoneNo) {
        // The map carries five entries, and their values are passed through as given; HashMap
        // accepts null values.
        HashMap<String, String> params=new HashMap<>(3);
        params.put("merchantNo",mchNo);
        params.put("realName",realName);
        params.put("credentialCode",idCardNo);
        params.put("cardNo",cardNo);
        params.put("bankReservedPhone",phoneNo);
        disposables.add(repository.submitThbOrder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> showResult((BaseResponse) response),throwable -> onAddCardError(throwable)));
    }

    private void showResult(BaseResponse response) throws Exception {
        getView().showResult(response);
    }

    /**
     * Checks run in order: a ServerRuntimeException shows the connection-not-found string
     * resource, a ServiceException shows its own message, and anything else shows a fixed retry
     * message. hideProgress runs first, so the indicator is gone when the message appears.
     */
    private void onAddCardError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        getView().hideProgress();
        if (throwable instanceof ServerRuntimeException) {
            getView().handleMessage2(QPosApplication.c.getResources().getString(R.string.emptyview_error_connection_not_found));
        }
        else if(throwable instanceof ServiceException){
            getView().handleMessage2(throwable.getMessage());
        }
        else {
            getView().handleMessage2("连接服务器失败，请稍后重试");
        }
    }

    public void queryCardInfo(String merchantNo,String cardNo) {
        // Unlike addCard, this passes the response type through without a cast.
        disposables.add(repository.getCardInfo(merchantNo,cardNo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> showCardInfo(response),throwable -> onCardInfoError(throwable)));
    }

    private void showCardInfo(CardInfoResponse response) throws Exception {
        getView().showCardInfo(response);
    }

    /**
     * Uses the same mapping as onAddCardError, except the fallback case shows the throwable's own
     * message instead of a fixed text.
     */
    private void onCardInfoError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        getView().hideProgress();
        if (throwable instanceof ServerRuntimeException) {
            getView().handleMessage2(QPosApplication.c.getResources().getString(R.string.emptyview_error_connection_not_found));
        }
        else if(throwable instanceof ServiceException){
            getView().handleMessage2(throwable.getMessage());
        }
        else {
            getView().handleMessage2(throwable.getMessage());
        }
    }
}
