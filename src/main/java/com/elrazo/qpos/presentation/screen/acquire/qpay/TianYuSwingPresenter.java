/*
 * Runs the card reader screen's two server calls, the deposit trade check and the key download,
 * and passes each result to the bound TradeView. Each call builds a small parameter map, runs the
 * use case on the io scheduler, delivers on the Android main thread and keeps the subscription in
 * disposables. Errors are logged and turned into a message by exception type. A failed deposit
 * check also closes the page; a failed key download leaves it open.
 */
package com.elrazo.qpos.presentation.screen.acquire.qpay;

import com.cashregisters.cn.R;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.data.response.CheckIsDepositTradeResponse;
import com.elrazo.qpos.data.response.DownloadKeyResponse;
import com.elrazo.qpos.domain.exception.ServerRuntimeException;
import com.elrazo.qpos.domain.exception.ServiceException;
import com.elrazo.qpos.domain.query.QposUseCase;
import com.elrazo.qpos.presentation.screen.base.BasePresenter;

import java.util.HashMap;

/**
 * @function : 刷卡器交易
 */

public class TianYuSwingPresenter extends BasePresenter<CommandBuilder.TradeView> implements CommandBuilder.TradePresenter {

    /**
     * Set by the constructor and set again by TianYuSwingPresenterInjector when built through TianYuSwingPresenterFactory.
     */
    QposUseCase useCase;
    PreferenceStore preferenceStore;

    public TianYuSwingPresenter(QposUseCase useCase, PreferenceStore preferenceStore) {
        this.useCase = useCase;
        this.preferenceStore = preferenceStore;
    }

    /**
     * 请求是否时间交易限制
     */
    public void checkDepositTrade(String merchantNo, String transAmt,String terminalNo) {
        // The amount is sent under the key trxAmt, not under the parameter's own name.
        HashMap<String,String> params = new HashMap<>(3);
        params.put("merchantNo",merchantNo);
        params.put("trxAmt",transAmt);
        params.put("terminalNo",terminalNo);

        disposables.add(useCase.queryDepositTrade(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response-> onDepositTradeSuccess(response),  e -> onDepositTradeError(e)));
    }

    private void onDepositTradeSuccess(CheckIsDepositTradeResponse response) throws Exception {
        getView().onDepositTrade(response);
    }

    private void onDepositTradeError(Throwable e) throws Exception {
        e.printStackTrace();
        // closePage is called first, so a failed check ends this screen before hideProgress and
        // the message run.
        getView().closePage();
        getView().hideProgress();
        // The first matching type wins. A ServerRuntimeException shows the connection resource
        // string, a ServiceException shows its own message, and anything else shows a fixed retry
        // text.
        if (e instanceof ServerRuntimeException){
            getView().handleMessage2(QPosApplication.instance.getResources().getString(R.string.emptyview_error_connection_not_found));
        }else if (e instanceof ServiceException){
            getView().handleMessage2(e.getMessage());
        }else {
            getView().handleMessage2("连接服务器失败，请稍后重试");
        }
    }


    /**
     * 下载密钥
     * @param termNo 终端号
     * @param termType 终端类型
     */
    public void downloadKey(String termNo,String termType){
        HashMap<String,String> params = new HashMap<>(2);
        params.put("termNo",termNo);
        params.put("termType",termType);
        disposables.add(useCase.queryDownloadKey(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response-> onDownloadKeySuccess(response),  e -> onDownloadKeyError(e)));
    }

    private void onDownloadKeySuccess(DownloadKeyResponse response) throws Exception {
        getView().onDownloadKey(response);
    }

    private void onDownloadKeyError(Throwable e) throws Exception {
        e.printStackTrace();
        // Unlike the deposit check error, this path does not close the page, so confirm can be
        // pressed again.
        getView().hideProgress();
        if (e instanceof ServerRuntimeException){
            getView().handleMessage2(QPosApplication.instance.getResources().getString(R.string.emptyview_error_connection_not_found));
        }else if (e instanceof ServiceException){
            getView().handleMessage2(e.getMessage());
        }else {
            getView().handleMessage2("连接服务器失败，请稍后重试");
        }
    }
}
