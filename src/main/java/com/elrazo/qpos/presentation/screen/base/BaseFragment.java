/*
 * Fragment counterpart of the activity base: on attach it borrows the host BaseActivity's injector
 * and runs subclass injection, then onCreateView inflates the layout from getLayoutId, binds
 * views, starts a fresh disposable set and calls initViews. Teardown in onDestroy mirrors the
 * activity, and the feedback helpers forward to toasts and a fragment-owned progress dialog.
 */
package com.elrazo.qpos.presentation.screen.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cashregisters.cn.R;
import com.elrazo.arch.BaseMVPFragment;
import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.di.ActivityInjector;

import io.reactivex.disposables.CompositeDisposable;

abstract public class BaseFragment<V extends ViewContract,P extends BaseContract<V>> extends BaseMVPFragment<V,P> {
    protected ActivityInjector activityComponent;
    abstract protected void inject();
    abstract protected int getLayoutId();
    private ProgressDialog progressDialog;
    public CompositeDisposable disposables;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that are not a BaseActivity leave activityComponent null and skip inject().
        if (context instanceof BaseActivity){
            activityComponent  = ((BaseActivity)getActivity()).activityComponent;
            // This runs in onAttach, before onCreateView, so injected members are ready when
            // initViews() is called.
            inject();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A zero layout id falls back to the superclass view creation, skipping binding, the
        // disposable reset and initViews.
        if (getLayoutId() != 0){
            rootView = inflater.inflate(getLayoutId(), null);
            ButterKnife.bind(this, rootView);
            // Clearing the previous set first ends subscriptions from an earlier view when the
            // view is recreated.
            clearDisposables();
            disposables = new CompositeDisposable();
            initViews();//注入完毕直接调用抽象方法
            return rootView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        clearDisposables();
        hideProgress();
    }
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The transition is applied to the host activity only when it is a BaseActivity; other
        // hosts keep the default animation.
        if (getActivity() instanceof BaseActivity) {
            getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
    }
    public void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    public void navigateTo(String path) {
        ARouter.getInstance().build(path).withTransition(R.anim.slide_from_right, R.anim.slide_to_left).navigation(getActivity());
    }


    public void showProgress() {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        // Unlike the activity version, this dialog cannot be cancelled by the user.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.show_progress));
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public PreferenceStore getDataManager(){
        // Returns null when not hosted by a BaseActivity, so callers must check the result.
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity)getActivity()).dataManager;
        }else {
            return null;
        }
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String msg) {
        showToast(msg);
    }

    public void showError(String msg) {
        showToast(msg);
    }

    public void hideLoading() {
        hideProgress();
    }

    /**
     * Only shows the text; the logout handling in BaseActivity.handleMessage2 is not applied here.
     */
    public void handleMessage2(String msg) {
        showToast(msg);
    }
}
