/*
 * Base activity for the shopping screens. On create it registers itself with the shared
 * ActivityStack, builds a CardRequest helper bound to this activity and runs ARouter injection; on
 * destroy it unbinds views, dismisses any dialog and unregisters. It also offers toast and
 * progress-dialog helpers. One progress dialog is reused until dismissed.
 */
package com.elrazo.qpos.presentation.screen.shopping;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cashregisters.cn.R;
import com.cashregisters.cn.network.CardRequest;
import com.elrazo.qpos.presentation.utils.ActivityStack;
import com.elrazo.qpos.presentation.utils.LocationHelper;

public class BaseActivity extends FragmentActivity {

    public Context activity;
    public ProgressDialog progressDialog;


    public CardRequest helper;

    private OnResultCallback resultCallback;

    private boolean isDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        helper = new CardRequest(this);
        // ARouter fills this activity's route-annotated fields from the launching intent, so it
        // runs before subclasses read them.
        ARouter.getInstance().inject(this);
        activity = this;
    }

    /**
     * 显示Toast
     * @param msg 内容
     */
    public void showToast(String msg) {
        showCustomToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 显示自定义Toast
     */
    void showCustomToast(String msg, int LENGTH_MAX) {
        // 由layout文件创建一个View对象
        View layout = View.inflate(this, R.layout.custom_toast_layout, null);
        TextView tv = (TextView) layout.findViewById(R.id.tv_msg);
        // Messages under five characters get three spaces on each side, so "OK" becomes "   OK   "
        // and the toast is wider.
        if (msg.length() < 5) msg = "   " + msg + "   ";
        tv.setText(msg);
        // 使用Toast来显示该layout
        Toast toast = new Toast(this);
        toast.setView(layout);
        toast.show();
    }

    protected void showProgressDialog(String msg) {
        // The message is only set when the dialog is built, so a later call with new text shows
        // the old text until dismissProgressDialog clears the field.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(msg);
            progressDialog.show();
        } else {
            progressDialog.show();
        }

    }

    public void showLoading() {
        showProgressDialog("请稍等");
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && (!isDestroyed)) {
            progressDialog.dismiss();
            // Nulling the field makes the next showProgressDialog build a fresh dialog with its
            // own message.
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // This runs before isDestroyed is set, so the dialog is still dismissed during teardown.
        dismissProgressDialog();
        ActivityStack.getInstance().removeActivity(this);
        isDestroyed = true;
    }


    interface OnResultCallback {
        void onResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback fires only when all three conditions hold.
        if (requestCode == 10000 && LocationHelper.isGpsEnabled(this) && resultCallback != null) {
            resultCallback.onResult();
        }
    }
}
