/*
 * Sends an add-card request for the T+0 service and routes the outcome back to the
 * AddT0CardActivity view. addT0Card packs the five values into a map and runs the use case's
 * queryRecord on the IO scheduler. The result is delivered on the main thread, and the
 * subscription is kept in disposables. On success the response goes to the view unchanged; on
 * error the presenter hides progress and shows a message.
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

public class AddT0CardPresenter extends BasePresenter<AddT0CardContract.View2> implements AddT0CardContract.Presenter {
    QposUseCase cardUseCase;

    public AddT0CardPresenter(QposUseCase useCase) {
        this.cardUseCase = useCase;
    }

    /**
     * Values go into the map by position, not by parameter name: the second argument is sent as
     * realName, the third as idCardNo, the fourth as accNo and the fifth as mobileNo.
     */
    public void addT0Card(String merchantNo, String certificationNumber, String emblem, String name1, String cardNumber) {
        HashMap<String, String> map = new HashMap<>(5);
        map.put("merchantNo", merchantNo);
        map.put("realName", certificationNumber);
        map.put("idCardNo", emblem);
        map.put("accNo", name1);
        map.put("mobileNo", cardNumber);
        disposables.add(cardUseCase.queryRecord(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onAddCardSuccess, this::onAddCardError));
    }

    private void onAddCardSuccess(BaseResponse response) throws Exception {
        getView().onAddCardResult(response);
    }

    private void onAddCardError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        getView().hideProgress();
        // The first match wins. ServerRuntimeException shows the connection-not-found resource
        // string, ServiceException shows its own message, and any other error shows a fixed
        // connection-failure text.
        if (throwable instanceof ServerRuntimeException) {
            getView().showError(QPosApplication.instance.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException) {
            getView().showError(throwable.getMessage());
        } else {
            getView().showError("连接服务器失败，请稍后重试");
        }
    }
}
