/*
 * Fetches the shops for a business scope through QposUseCase and reports the result or the error
 * to the attached view.
 */
package com.elrazo.qpos.presentation.screen.businessscope;

import com.cashregisters.cn.R;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.response.SelectShopResponse;
import com.elrazo.qpos.domain.exception.ServerRuntimeException;
import com.elrazo.qpos.domain.exception.ServiceException;
import com.elrazo.qpos.domain.query.QposUseCase;
import com.elrazo.qpos.presentation.screen.base.BasePresenter;

import java.util.HashMap;

public class BusinessScopePresenter extends BasePresenter<BusinessScopeContract.View2> implements BusinessScopeContract.Presenter {

    QposUseCase useCase;

    public BusinessScopePresenter(QposUseCase useCase) {
        this.useCase = useCase;
    }

    public void requestShops(String money, String merchantName, String businessScopeCode) {
        HashMap<String, String> requestBody = new HashMap<>(3);
        requestBody.put("tradeAmount", money);
        requestBody.put("merchantNm", merchantName);
        requestBody.put("appServiceScopeCode", businessScopeCode);

        // The query runs on the io scheduler and its result is delivered on the Android main
        // thread, so the view can be updated. The subscription is kept in disposables.
        disposables.add(useCase.querySelectShop(requestBody)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(responses -> {onShopsLoaded(responses);}, error -> {onError(error);}));
    }


    /**
     * Does not hide the progress itself; each view's showShops does that.
     */
    private void onShopsLoaded(SelectShopResponse responses) throws Exception {
        getView().showShops(responses);
    }

    /**
     * Hides the progress, then picks the toast text. ServerRuntimeException shows a fixed resource
     * string, ServiceException shows the exception's own message, and any other error shows a
     * fixed connection-failure text.
     */
    private void onError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        getView().hideProgress();
        if (throwable instanceof ServerRuntimeException) {
            getView().showToast(QPosApplication.instance.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException) {
            getView().showToast(throwable.getMessage());
        } else {
            getView().showToast("连接服务器失败，请稍后重试");
        }
    }
}
