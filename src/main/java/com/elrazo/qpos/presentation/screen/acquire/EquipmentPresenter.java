/*
 * Loads a merchant's terminal numbers for a TerminalNumContract.View2 screen. It runs the
 * QposUseCase query on the io scheduler and passes the result to showTerminalNum on the main
 * thread. On failure it prints the trace and dismisses the view's dialog.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.cashregisters.cn.R;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.response.TerminalNum;
import com.elrazo.qpos.domain.exception.ServerRuntimeException;
import com.elrazo.qpos.domain.query.QposUseCase;
import com.elrazo.qpos.presentation.screen.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class EquipmentPresenter extends BasePresenter<TerminalNumContract.View2> implements TerminalNumContract.Presenter {
    QposUseCase terminalRepository;

    public EquipmentPresenter(QposUseCase userRepository) {
        this.terminalRepository = userRepository;
    }

    public void queryTerminalNum(String merchantNo) {
        // The subscription goes into disposables from BasePresenter, like the other requests.
        disposables.add(terminalRepository.queryTerminalNum(merchantNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(num -> onTerminalNum(num),
                        error -> onError(error)
                ));
    }

    private void onTerminalNum(TerminalNum terminalNum) throws Exception {
        getView().showTerminalNum(terminalNum);
    }

    /**
     * No fallback list is pushed to the view. Only a ServerRuntimeException produces a message;
     * any other error ends silently once the dialog is closed.
     */
    private void onError(Throwable error) throws Exception {
        error.printStackTrace();
        getView().dismissDialog();
        if (error instanceof ServerRuntimeException) {
            getView().handleMessage2(QPosApplication.c.getResources().getString(R.string.emptyview_error_connection_not_found));
            return;
        }
    }
}
