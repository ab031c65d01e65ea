/*
 * Loads the merchant's email provider list for the list screen and reports the result, or an error
 * message, back to its view. loadEmailList sends the query on the IO scheduler and handles the
 * answer on the main thread. There handleEmailList passes the response to showEmailList, while
 * handleError hides progress and shows a message. Each subscription is added to the inherited
 * disposables.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.cashregisters.cn.R;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.data.response.EmailListResponse;
import com.elrazo.qpos.domain.exception.ServerRuntimeException;
import com.elrazo.qpos.domain.exception.ServiceException;
import com.elrazo.qpos.domain.query.QueryUseCase;
import com.elrazo.qpos.presentation.screen.base.BasePresenter;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class EmailListPresenter extends BasePresenter<EmailListContract.View2> implements EmailListContract.Presenter {

    QueryUseCase queryUseCase;
    PreferenceStore preferenceStore;


    public EmailListPresenter(QueryUseCase queryUseCase, PreferenceStore preferenceStore) {
        this.queryUseCase = queryUseCase;
        this.preferenceStore = preferenceStore;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate() {
        checkState();
    }

    public void loadEmailList() {
        HashMap<String, String> options = new HashMap<>(1);
        options.put("bisType", "10H");
        // The merchant number is read from the preference store on every call, not cached in the
        // presenter.
        options.put("merchantNo", preferenceStore.getFlutterValue("merchantNo"));
        disposables.add(queryUseCase.getEmailList(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleEmailList(response),
                        e -> handleError(e)));

    }

    private void handleEmailList(EmailListResponse result) throws Exception {
        getView().showEmailList(result);
    }

    private void handleError(Throwable e) throws Exception {
        e.printStackTrace();
        getView().hideProgress();
        // A server runtime error shows the fixed connection-not-found string from resources. Any
        // other error shows its own message, which may be null.
        if (e instanceof ServerRuntimeException) {
            String msg = QPosApplication.context.getResources().getString(R.string.emptyview_error_connection_not_found);
            getView().handleMessage2(msg);
        } else if (e instanceof ServiceException) {
            getView().handleMessage2(e.getMessage());
        } else {
            getView().handleMessage2(e.getMessage());
        }
    }


}
