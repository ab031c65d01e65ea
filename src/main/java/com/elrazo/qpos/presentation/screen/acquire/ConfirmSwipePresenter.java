/*
 * Presents three server requests for the swipe confirmation flow: a key update, a deposit trade
 * check and an installment payment request. Each one builds or takes a parameter map and runs the
 * matching QposUseCase call on the IO scheduler. Results are observed on the main thread, and each
 * subscription is added to disposables. Success handlers pass the response straight to the view's
 * callback. Each error handler prints the trace, returns early if the view is gone, and maps the
 * error to a message the same way. Only the deposit check uses keyValueStore, clearing the stored
 * Bluetooth address when it fails.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.cashregisters.cn.R;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.data.response.CheckIsDepositTradeResponse;
import com.elrazo.qpos.data.response.PayInstalReponse;
import com.elrazo.qpos.data.response.UpdateKeyResponse;
import com.elrazo.qpos.domain.exception.ServerRuntimeException;
import com.elrazo.qpos.domain.exception.ServiceException;
import com.elrazo.qpos.domain.query.QposUseCase;
import com.elrazo.qpos.presentation.screen.base.BasePresenter;

import java.util.HashMap;

public class ConfirmSwipePresenter extends BasePresenter<TradeCheckContract.View2> implements TradeCheckContract.Presenter {

    QposUseCase useCase;
    PreferenceStore keyValueStore;

    public ConfirmSwipePresenter(QposUseCase useCase,PreferenceStore keyValueStore) {
        this.useCase = useCase;
        this.keyValueStore=keyValueStore;
    }

    /**
     * The seed, puk and pin arguments are sent under randomNum, time and mac, isUpdate is always
     * "1", and the fifth argument is not put in the map.
     */
    public void updateKey(String terminalNo, String seed, String puk, String pin, String nothing, String terminalModel) {
        HashMap<String, String> map = new HashMap<>(3);
        map.put("terminalNo", terminalNo);
        map.put("randomNum", seed);
        map.put("time", puk);
        map.put("mac", pin);
        map.put("isUpdate", "1");
        map.put("terminalModel", terminalModel);
        disposables.add(useCase.queryUpdateKey(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onUpdateKeySuccess, this::onUpdateKeyError));
    }

    private void onUpdateKeySuccess(UpdateKeyResponse response) throws Exception {
        getView().onKeyUpdated(response);
    }

    /**
     * Unlike the deposit check, this path does not hide progress. It returns if the view is gone.
     */
    private void onUpdateKeyError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (getView()==null){
            return;
        }
        // ServerRuntimeException is checked first and shows the connection-not-found resource
        // string. ServiceException comes next and shows its own message. Any other error falls
        // back to a fixed connection-failure text.
        if (throwable instanceof ServerRuntimeException) {
            getView().showError(QPosApplication.instance.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException) {
            getView().showError(throwable.getMessage());
        } else {
            getView().showError("连接服务器失败，请稍后重试");
        }
    }

    /**
     * money is sent as trxAmt exactly as given, next to the merchant and terminal numbers.
     */
    public void checkDepositTrade(String merchantNo, String money, String terminalNo) {
        HashMap<String, String> map = new HashMap<>(3);
        map.put("merchantNo", merchantNo);
        map.put("trxAmt", money);
        map.put("terminalNo", terminalNo);
        disposables.add(useCase.queryDepositTrade(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onDepositTradeSuccess, this::onDepositTradeError));
    }

    private void onDepositTradeSuccess(CheckIsDepositTradeResponse response) throws Exception {
        getView().onDepositTradeChecked(response);
    }

    private void onDepositTradeError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        // The stored Bluetooth address is cleared before the view check, so it is reset even when
        // the screen has already gone.
        keyValueStore.setFlutterValue("bluetoothaddress", "");
        if (getView()==null){
            return;
        }
        // Only this error path closes both the progress indicator and the loading dialog before
        // showing the message.
        getView().hideProgress();
        getView().dismissLoading();
        if (throwable instanceof ServerRuntimeException) {
            getView().showError(QPosApplication.instance.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException) {
            getView().showError(throwable.getMessage());
        } else {
            getView().showError("连接服务器失败，请稍后重试");
        }
    }

    /**
     * The caller supplies the whole parameter map, which is passed to queryPayInstal with no keys
     * added.
     */
    public void requestInstallment(HashMap<String, String> params) {
        disposables.add(useCase.queryPayInstal(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onInstallmentSuccess, this::onInstallmentError));
    }

    private void onInstallmentSuccess(PayInstalReponse response) throws Exception {
        getView().onPayInstallmentResult(response);
    }

    /**
     * Like the key update path, this leaves progress and loading as they are and only shows the
     * error message.
     */
    private void onInstallmentError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (getView()==null){
            return;
        }
        if (throwable instanceof ServerRuntimeException) {
            getView().showError(QPosApplication.instance.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException) {
            getView().showError(throwable.getMessage());
        } else {
            getView().showError("连接服务器失败，请稍后重试");
        }
    }
}
