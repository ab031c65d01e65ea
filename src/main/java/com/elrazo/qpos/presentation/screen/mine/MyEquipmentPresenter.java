/*
 * Loads the merchant's terminals when its lifecycle owner is created. It reads the merchant number
 * and token from PreferenceStore, queries MyInfoUseCase off the main thread, and delivers the
 * result to the view on the main thread. The progress indicator shown before the query is hidden
 * on both success and error, and the subscription is held in disposables.
 */
package com.elrazo.qpos.presentation.screen.mine;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.cashregisters.cn.R;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.response.MyInfoResponse;
import com.elrazo.qpos.domain.exception.ServerRuntimeException;
import com.elrazo.qpos.domain.exception.ServiceException;
import com.elrazo.qpos.domain.query.MyInfoUseCase;
import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.presentation.screen.base.BasePresenter;

import java.util.HashMap;

/**
 * 我的设备
 */
public class MyEquipmentPresenter extends BasePresenter<MyEquipmentContract.View2> implements MyEquipmentContract.Presenter {

    MyInfoUseCase useCase;
    PreferenceStore dataStore;

    public MyEquipmentPresenter(MyInfoUseCase useCase,PreferenceStore dataStore) {
        this.useCase = useCase;
        this.dataStore = dataStore;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate() {
        // Triggered by MyEquipmentPresenter_LifecycleAdapter on ON_CREATE; the view must already
        // be attached, because loadEquipments calls getView() at once.
        loadEquipments(dataStore.getFlutterValue("merchantNo"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void loadEquipments(String merchant) {
        getView().showProgress();
        // The two request parameters are the merchant number and the token, both read as flutter
        // values from the preference store.
        HashMap<String, String> map = new HashMap<>(2);
        map.put("merchantNo", merchant);
        map.put("token", dataStore.getFlutterValue("token"));
        // The query runs on the io scheduler and the results are observed on the Android main
        // thread, so both handlers can touch the view.
        disposables.add(useCase.queryMyInfo(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(myInfoResponse -> handleResponse(myInfoResponse),
                        throwable -> handleError(throwable)));
    }

    private void handleResponse(MyInfoResponse myInfoResponse) throws Exception {
        getView().hideProgress();
        getView().showEquipments(myInfoResponse);
    }
    /**
     * Server runtime errors show a fixed connection-not-found string resource, while every other
     * error shows its own message.
     */
    private void handleError(Throwable throwable) throws Exception{
        throwable.printStackTrace();
        getView().hideProgress();
        if (throwable instanceof ServerRuntimeException) {
            getView().handleMessage2(QPosApplication.c.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException) {
            getView().handleMessage2(throwable.getMessage());
        } else {
            getView().handleMessage2(throwable.getMessage());
        }
    }

}
