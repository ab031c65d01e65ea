/*
 * Collects a mailbox name and password for the chosen email provider and submits them through
 * EmailLoginPresenter. The provider entry arrives as an intent extra, and its logo and address
 * suffix are shown. The suffix is appended to the typed name to form the full address. The
 * password is encrypted with TripleDesCodec under the held key into Base64 before sending. A bill
 * id, if present, selects a different login call. Either outcome moves to "/emailresult/activity"
 * and closes this screen.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.cashregisters.cn.R;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.response.EmailListResponse;
import com.elrazo.qpos.data.response.EmailLoginResponse;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.utils.crypto.KeyHolder;
import com.elrazo.qpos.presentation.utils.crypto.TripleDesCodec;
import com.elrazo.qpos.presentation.views.TitleBar;

public class EmailLoginActivity extends BaseActivity implements EmailLoginContract.View2 {

    private String key = KeyHolder.key;

    EmailLoginPresenter presenter;

    EmailListResponse.EmailBean email;

    String billId;

    String fromPage;

    TitleBar titleBar;
    TextView textEmailSuffix;
    EditText editLoginName;
    EditText editLoginPassword;
    ImageView imageImageLogo;


    public void onViewClicked() {
        try {
            // Both inputs are trimmed, so a password of only spaces counts as empty. Leading or
            // trailing spaces never reach the server.
            String name = editLoginName.getText().toString().trim();
            String password = editLoginPassword.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                handleMessage2("请输入邮箱名称");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                handleMessage2("请输入邮箱密码");
                return;
            }
            // 密码加密后再提交
            String encypt = TripleDesCodec.encryptToBase64(key, password);
            String merchantNo = dataManager.getFlutterValue("merchantNo");
            showProgress();
            if (!TextUtils.isEmpty(billId)) {
                presenter.loginWithBill(merchantNo, billId, name + email.getProductUrl(), encypt);
            } else {
                presenter.loginByEmail(merchantNo, name + email.getProductUrl(), encypt);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_email_login;
    }

    @Override
    protected ArchPresenter createPresenter() {
        return getPresenter();
    }

    protected EmailLoginPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }

    @Override
    protected void initView() {
        titleBar.setTitle("邮箱选择", true);
        // email must be non-null here, and it can only come from the "email" extra.
        Glide.with(this).load(email.getFileUrl()).into(imageImageLogo);
        textEmailSuffix.setText(email.getProductUrl());

    }

    @Override
    public void showLoginSuccess(EmailLoginResponse result) {
        hideProgress();
        Postcard card = ARouter.getInstance().build("/emailresult/activity").withSerializable("result", result);
        navigateAndFinish(card);

    }

    @Override
    public void showLoginFailure(EmailLoginResponse result) {
        hideProgress();

        // Unlike the success path, this forwards billid and frompage to the result screen as well.
        Postcard card = ARouter.getInstance().build("/emailresult/activity")
                .withString("billid", billId)
                .withString("frompage", fromPage).withSerializable("result", result);
        navigateAndFinish(card);
    }
}
