/*
 * Loads repayment pages and single-record details through QueryUseCase and hands the results to
 * the view. Each request runs on the IO scheduler, is delivered on the Android main thread, and
 * its subscription goes into disposables. Failures hide progress and show a message chosen by
 * exception type.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.repayment;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.cashregisters.cn.R;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.response.RepaymentDetailResponse;
import com.elrazo.qpos.data.response.RepaymentListResponse;
import com.elrazo.qpos.domain.exception.ServerRuntimeException;
import com.elrazo.qpos.domain.exception.ServiceException;
import com.elrazo.qpos.domain.query.QueryUseCase;
import com.elrazo.qpos.presentation.screen.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class RepaymentListPresenter extends BasePresenter<RepaymentListContract.View2> implements RepaymentListContract.Presenter {

	QueryUseCase repository;

	public RepaymentListPresenter(QueryUseCase repository) {
		this.repository = repository;
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	protected void onCreate() {
		init();
	}

	public void loadRepayments(String merchantNo, int pageNumber, int pageSize) {
		// All three parameters are sent as strings, so the page number and page size are converted
		// with String.valueOf.
		HashMap<String, String> param = new HashMap<>(3);
		param.put("merchantNo", merchantNo);
		param.put("pageNumber", String.valueOf(pageNumber));
		param.put("pageSize", String.valueOf(pageSize));

		disposables.add(repository.getRepaymentList(param)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(response -> onRepaymentsLoaded(response),
				throwable -> onRepaymentsError(throwable)));
	}

	private void onRepaymentsLoaded(RepaymentListResponse response) throws Exception {
		getView().showRepayments(response);
	}

	/**
	 * showError comes first so the list's refresh or load-more indicator stops before the message
	 * is shown.
	 */
	private void onRepaymentsError(Throwable throwable) throws Exception{
		throwable.printStackTrace();
		getView().showError(throwable);
		getView().hideProgress();
		// ServerRuntimeException is checked first, so a throwable matching both types gets the
		// resource string. Other throwables get a fixed text instead of their own message.
		if (throwable instanceof ServerRuntimeException){
			getView().handleMessage2(QPosApplication.context.getResources().getString(R.string.emptyview_error_connection_not_found));
		} else if (throwable instanceof ServiceException){
			getView().handleMessage2(throwable.getMessage());
		} else {
			getView().handleMessage2("连接服务器失败，请稍候重试");
		}
	}

	public void loadRepaymentDetail(String merchantNo, String id) {
		HashMap<String, String> param = new HashMap<>(1);
		param.put("id",id);
		param.put("merchantNo",merchantNo);
		disposables.add(repository.getRepaymentDetail(param)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(response -> onDetailLoaded(response), throwable -> onDetailError(throwable)));
	}

	private void onDetailLoaded(RepaymentDetailResponse response) throws Exception {
		getView().showDetail(response);
	}

	/**
	 * Unlike the list path, this handler does not call showError, and any type other than
	 * ServerRuntimeException shows the throwable's own message.
	 */
	private void onDetailError(Throwable throwable) throws Exception{
		throwable.printStackTrace();
		getView().hideProgress();
		if (throwable instanceof ServerRuntimeException) {
			getView().handleMessage2(QPosApplication.context.getResources().getString(R.string.emptyview_error_connection_not_found));
		} else if(throwable instanceof ServiceException) {
			getView().handleMessage2(throwable.getMessage());
		} else {
			getView().handleMessage2(throwable.getMessage());
		}
	}
}
