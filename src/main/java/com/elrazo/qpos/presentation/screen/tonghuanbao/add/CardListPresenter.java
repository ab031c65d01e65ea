/*
 * Loads one page of repayment cards for the current merchant and hands it to the card-list view.
 * loadCards reads the merchant number from the injected PreferenceStore and sends it with the page
 * arguments through QueryUseCase on the io scheduler. The result or the error is delivered on the
 * Android main thread, and the subscription is kept in the inherited disposables container.
 * onStart asks the view to show its loading state, and the ON_CREATE handler, dispatched by
 * CardListPresenter_LifecycleAdapter, only logs.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.add;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.cashregisters.cn.R;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.data.response.ThbRepayCardListResponse;
import com.elrazo.qpos.domain.exception.ServerRuntimeException;
import com.elrazo.qpos.domain.exception.ServiceException;
import com.elrazo.qpos.domain.query.QueryUseCase;
import com.elrazo.qpos.presentation.screen.base.BasePresenter;
import com.elrazo.qpos.presentation.utils.Logger2;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CardListPresenter extends BasePresenter<CardListContract.View2> implements CardListContract.Presenter {


    QueryUseCase useCase;

    /**
     * Not set by the constructor; CardListPresenterFactory fills it through
     * CardListPresenterMembersInjector, and loadCards dereferences it, so it must be injected
     * before any load.
     */
    PreferenceStore repository;

    public CardListPresenter(QueryUseCase useCase) {
        super();
        this.useCase = useCase;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate() {
        Logger2.logDebug("111111");
        if (isViewAttached()) {
            Logger2.logDebug("2222222222");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger2.logDebug("33333");
        // getView() is dereferenced without a check, so a view must be attached when onStart runs.
        getView().showLoading();
    }

    public void loadCards(String pageNumber, String pageSize) {

        HashMap<String, String> map = new HashMap<>(3);
        map.put("merchantNo", repository.getMerchantNo());
        map.put("pageNumber", pageNumber);
        map.put("pageSize", pageSize);

        disposables.add(useCase.getThbRepayCardList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onCardListLoaded(response), throwable -> onCardListError(throwable)));
    }

    private void onCardListLoaded(ThbRepayCardListResponse response) throws Exception {
        getView().showCardList(response);

    }

    private void onCardListError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        getView().hideProgress();
        // Three outcomes: a ServerRuntimeException shows the connection-not-found resource string,
        // a ServiceException shows its own message, and anything else shows a fixed text message.
        if (throwable instanceof ServerRuntimeException) {
            getView().showToast(QPosApplication.instance.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (throwable instanceof ServiceException) {
            getView().showToast(throwable.getMessage());
        } else {
            getView().showToast("连接服务器失败，请稍后重试");
        }
    }
}
