/*
 * Fetches the merchant's activation data for SmitSwaponActivity. requestActivation sends the
 * merchant number as the only parameter to queryActivation, runs it on the io scheduler, delivers
 * on the main thread, and keeps the subscription in the base class's disposables. A response goes
 * to the view's onActivationResult. An error hides progress and shows a message chosen by type: a
 * connection resource string for ServerRuntimeException, the exception's own message for
 * ServiceException, and a fixed retry text otherwise.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.cashregisters.cn.R;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.response.ActivationResponse;
import com.elrazo.qpos.domain.exception.ServerRuntimeException;
import com.elrazo.qpos.domain.exception.ServiceException;
import com.elrazo.qpos.domain.query.QposUseCase;
import com.elrazo.qpos.presentation.screen.base.BasePresenter;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SmitSwaponPresenter extends BasePresenter<SmitSwaponContract.View2> implements SmitSwaponContract.Presenter {
    QposUseCase repository;

    public SmitSwaponPresenter(QposUseCase repository) {
        this.repository = repository;
    }

    public void requestActivation(String merchantNo) {
        // Capacity 1 matches the single key put below.
        HashMap<String, String> map = new HashMap<>(1);
        map.put("merchantNo", merchantNo);

        disposables.add(repository.queryActivation(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ActivationResponse>() {
                    @Override
                    public void accept(ActivationResponse response) throws Exception {
                        onActivationSuccess(response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onActivationError(throwable);
                    }
                }));
    }

    private void onActivationSuccess(ActivationResponse response) throws Exception {
        getView().onActivationResult(response);
    }

    /**
     * Prints the trace, then hides the progress shown by refreshActivationInfo before the message
     * appears.
     */
    private void onActivationError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        getView().hideProgress();
        if (throwable instanceof ServerRuntimeException) {
            getView().handleMessage2(QPosApplication.instance.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException) {
            getView().handleMessage2(throwable.getMessage());
        } else {
            getView().handleMessage2("连接服务器失败，请稍后重试");
        }
    }

}
