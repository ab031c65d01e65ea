/*
 * Supplies the shared setup for the app's MVP screens: onCreate injects ARouter parameters, builds
 * a per-activity injector and has the subclass inject itself, then registers the activity and
 * opens a disposable set. Navigation goes through ARouter or the overridden start and finish
 * calls, which add slide animations. One reusable progress dialog and toast helpers report state,
 * and onDestroy unbinds views, clears subscriptions and dismisses the dialog.
 */
package com.elrazo.qpos.presentation.screen.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cashregisters.cn.R;
import com.elrazo.arch.BaseMVPActivity;
import com.elrazo.arch.view.ArchView;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.di.ActivityInjector;
import com.elrazo.qpos.di.InjectorProvider;
import com.elrazo.qpos.di2.ActivityHolder;
import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.presentation.utils.ActivityStack;
import com.elrazo.qpos.presentation.utils.EventBusUtil;
import com.elrazo.widgets.EmptyView;

import io.reactivex.disposables.CompositeDisposable;

abstract public class BaseActivity<V extends ArchView,P extends BaseContract<V>> extends BaseMVPActivity<V,P> {
    /**
     * Assigned before super.onCreate, so fragments that attach during or after that call can read
     * it in BaseFragment.onAttach.
     */
    public ActivityInjector activityComponent;
    public CompositeDisposable disposables;

    public PreferenceStore dataManager;

    private InjectorProvider getAppComponent(){

        return QPosApplication.instance.getInjectorProvider();
    }
    /**
     * Called in onCreate right after activityComponent is built; subclasses use it to inject their
     * own fields.
     */
    abstract protected void inject();
    protected ProgressDialog progressDialog;
    protected EmptyView emptyView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 绑定路由
        ARouter.getInstance().inject(this);
        activityComponent = getAppComponent().createInjector(new ActivityHolder(this));
         // Injection runs before super.onCreate, so injected fields are already set when the
         // superclass's creation logic runs.
         inject();
        super.onCreate(savedInstanceState);
        // Registered here so finishAllActivities in handleMessage2 can close this screen.
        ActivityStack.getInstance().addActivity(this);
        disposables = new CompositeDisposable();
    }
    public void clearDisposables() {
        if (disposables != null) {
            // clear disposes the held subscriptions but keeps the container usable, unlike
            // dispose.
            disposables.clear();
        }
    }

    public void navigateTo(String path) {
        ARouter.getInstance().build(path).withTransition(R.anim.slide_in_left, R.anim.slide_out_right).navigation(this);
    }

    public void navigate(Postcard postcard) {
        postcard.withTransition(R.anim.slide_in_left, R.anim.slide_out_right).navigation(this);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Applied after the super call, because overridePendingTransition only takes effect after
        // startActivity.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    public void navigateAndFinish(Postcard postcard) {
        postcard.withTransition(R.anim.slide_in_left, R.anim.slide_out_right).navigation(this);
        // finish is called right after the target is launched, so this screen closes behind it.
        finish();
    }

    public void navigateForResult(Postcard postcard, int requestCode) {
        postcard.withTransition(R.anim.slide_in_left, R.anim.slide_out_right).navigation(this, requestCode);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 解绑
        ButterKnife.unbind(this);
        clearDisposables();
        // Dismissing here keeps a still-visible dialog from outliving the destroyed window.
        hideProgress();
    }

    public void showProgress() {

        // One dialog is created lazily and reused; each call resets its message and cancelable
        // flag before showing it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getResources().getString(R.string.show_progress));
        progressDialog.show();
    }
    public void showProgressWithMessage(boolean cancel,String message) {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancelable(cancel);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showEmptyView(String msg) {
       if (emptyView != null){
           emptyView.showMessage(msg);
       }
    }

    public void handleMessage2(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        // Any of these phrases (password changed, logged in on another device, request expired)
        // forces a logout: event 4001 is posted and the activities registered in the stack are
        // finished.
        if (msg.contains("密码修改完成，请重新登录") || msg.contains("您的账号在其他设备上登录") || msg.contains("请求失效,请重新登录")) {
            EventBusUtil.post(4001);
            ActivityStack.getInstance().finishAllActivities();
        }

    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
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
}
