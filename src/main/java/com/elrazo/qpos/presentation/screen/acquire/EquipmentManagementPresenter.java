/*
 * Connects EquipmentManagement to QposUseCase. Each public method starts one RxJava request on the
 * io scheduler, handles the result on the Android main thread, and passes it to the matching View2
 * method. Subscriptions are collected in disposables from BasePresenter. Errors are printed and
 * turned into messages: ServerRuntimeException gets the connection-not-found string resource,
 * ServiceException its own message, and anything else a generic retry message. onMyInfoError is
 * the exception to this and shows a message only for the first case.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.cashregisters.cn.R;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.MyInfoResponse;
import com.elrazo.qpos.data.response.TerminalDepositResponse;
import com.elrazo.qpos.data.response.TerminalNum;
import com.elrazo.qpos.domain.exception.ServerRuntimeException;
import com.elrazo.qpos.domain.exception.ServiceException;
import com.elrazo.qpos.domain.query.QposUseCase;
import com.elrazo.qpos.presentation.screen.base.BasePresenter;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class EquipmentManagementPresenter extends BasePresenter<DepositContract.View2> implements DepositContract.Presenter {
    /**
     * Set once by the constructor; every request goes through it.
     */
    QposUseCase terminalRepository;

    public EquipmentManagementPresenter(QposUseCase userRepository) {
        this.terminalRepository = userRepository;
    }

    public void queryTerminalNum(String merchantNo) {
        // subscribeOn moves the query off the main thread, and observeOn brings the callbacks back
        // to it so the view can update widgets.
        disposables.add(terminalRepository.queryTerminalNum(merchantNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(num -> onTerminalNum(num),
                        error -> onTerminalError(error)
                ));
    }

    private void onTerminalNum(TerminalNum terminalNum) throws Exception {
        getView().showTerminalNum(terminalNum);
    }

    /**
     * The grid still gets the default device names before the message is shown, so the screen is
     * not left empty after a failed query.
     */
    private void onTerminalError(Throwable error) throws Exception {
        error.printStackTrace();
        getView().showDefaultDevices();
        if (error instanceof ServerRuntimeException) {
            getView().handleMessage2(QPosApplication.c.getResources().getString(R.string.emptyview_error_connection_not_found));
            return;
        }
        if (error instanceof ServiceException) {
            getView().handleMessage2(error.getMessage());
            return;
        }
        getView().handleMessage2("连接服务器失败，请稍后重试");
    }

    public void queryMyInfo(String merchantNo) {
        disposables.add(terminalRepository.queryMyInfo(merchantNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myInfoResponse -> onMyInfo(myInfoResponse),
                        error -> onMyInfoError(error)
                ));
    }

    private void onMyInfo(MyInfoResponse myInfoResponse) throws Exception {
        getView().showMyInfo(myInfoResponse);
    }

    /**
     * Hides progress. Errors other than ServerRuntimeException end here without a message.
     */
    private void onMyInfoError(Throwable error) throws Exception {
        error.printStackTrace();
        getView().hideProgress();
        if (error instanceof ServerRuntimeException) {
            getView().handleMessage2(QPosApplication.c.getResources().getString(R.string.emptyview_error_connection_not_found));
            return;
        }
    }

    /**
     * Sends the phone, product type and terminal number to queryStatus under these three keys. The
     * reply is cast to BaseResponse before it reaches the view.
     */
    public void submitBinding(String phone, String temirnalno,String productType) {
        final HashMap<String, String> fields = new HashMap<>(3);
        fields.put("phone", phone);
        fields.put("merchantProductType", productType);
        fields.put("terminalNo", temirnalno);
        disposables.add(terminalRepository.queryStatus(fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onBindResponse((BaseResponse) response),
                        error -> onBindError(error)
                ));
    }

    private void onBindResponse(BaseResponse response) throws Exception {
        getView().showBaseResponse(response);
    }

    /**
     * Hides the progress shown by confirmBind, then shows exactly one message chosen by error
     * type.
     */
    private void onBindError(Throwable error) throws Exception {
        error.printStackTrace();
        getView().hideProgress();
        if (error instanceof ServerRuntimeException) {
            getView().handleMessage2(QPosApplication.c.getResources().getString(R.string.emptyview_error_connection_not_found));
            return;
        }
        if (error instanceof ServiceException) {
            getView().handleMessage2(error.getMessage());
            return;
        }
        getView().handleMessage2("连接服务器失败，请稍后重试");
    }

    /**
     * Sends merchantNo and terminalNo to queryTerminalDeposit. The reply goes to
     * showDepositResult, which decides between the dialog and an immediate submit.
     */
    public void checkDeposit(String merchantNo,String terminalNo){
        Map fields = new HashMap<String, String>(2);
        fields.put("merchantNo", merchantNo);
        fields.put("terminalNo", terminalNo);
        disposables.add(terminalRepository.queryTerminalDeposit(merchantNo, terminalNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onDepositResponse(response),
                        error -> onDepositError(error)
                ));
    }

    private void onDepositResponse(TerminalDepositResponse response) throws Exception {
        getView().showDepositResult(response);
    }

    /**
     * Hides the progress that bindTerminal showed, then maps the error to a message the same way
     * onBindError does.
     */
    private void onDepositError(Throwable error) throws Exception {
        error.printStackTrace();
        getView().hideProgress();
        if (error instanceof ServerRuntimeException) {
            getView().handleMessage2(QPosApplication.c.getResources().getString(R.string.emptyview_error_connection_not_found));
            return;
        }
        if (error instanceof ServiceException) {
            getView().handleMessage2(error.getMessage());
            return;
        }
        getView().handleMessage2("连接服务器失败，请稍后重试");
    }

}
