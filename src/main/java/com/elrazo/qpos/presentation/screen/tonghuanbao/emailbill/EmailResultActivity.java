/*
 * Shows the outcome of an email bill import and then sends the user back to the bill list or bill
 * detail screen. ARouter fills loginResponse, billId and fromPage from intent extras before
 * initView reads them. The OK button and the hardware back key both go through goBack, which picks
 * the destination from billId and fromPage.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.cashregisters.cn.R;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.response.EmailLoginResponse;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail.BillDetailActivity;
import com.elrazo.qpos.presentation.screen.tonghuanbao.billlist.BillListActivity;
import com.elrazo.qpos.presentation.views.TitleBar;

import butterknife.Bind;
import butterknife.OnClick;

public class EmailResultActivity extends BaseActivity {
    @Bind(R.id.titleBar)
    TitleBar titleBar;
    @Bind(R.id.text_load_status)
    TextView textLoadStatus;
    @Bind(R.id.text_load_info)
    TextView textLoadInfo;


    /**
     * Filled from the "result", "billid" and "frompage" extras; the key names must match the
     * intent the caller builds.
     */
    @Autowired(name = "result")
    EmailLoginResponse loginResponse;

    @Autowired(name = "billid")
    String billId;
    @Autowired(name = "frompage")
    String fromPage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_email_result;
    }

    /**
     * Returns no presenter because the screen only displays data it received through the intent.
     */
    @Override
    protected ArchPresenter createPresenter() {
        return null;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void initView() {
        titleBar.setTitle("邮箱导入", false);
        // Only the exact code "00" shows "导入成功" (import succeeded); any other code, such as "01",
        // shows "导入失败" (import failed).
        if (loginResponse.getCode().equals("00")) {
            textLoadStatus.setText("导入成功");
        } else {
            textLoadStatus.setText("导入失败");
        }
        // The response's content text is shown in both the success and failure cases.
        textLoadInfo.setText(loginResponse.getcontent());

    }

    /**
     * Example: an empty billId goes to the list; billId "B1" with fromPage "billlist" also goes to
     * the list; billId "B1" with fromPage null or "detail" goes to BillDetailActivity.
     */
    private void goBack() {
        Intent intent;
        if (TextUtils.isEmpty(billId)) {
            intent = new Intent(this, BillListActivity.class);
        } else if (!TextUtils.isEmpty(fromPage) && "billlist".equals(fromPage)) {
            intent = new Intent(this, BillListActivity.class);
        } else {
            intent = new Intent(this, BillDetailActivity.class);
        }
        // CLEAR_TOP closes the screens stacked above an existing instance of the target, and
        // SINGLE_TOP makes that instance receive the intent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Closes this screen so the back stack does not return to it.
        finish();
    }


    @OnClick(R.id.btn_ok)
    public void onViewClicked() {
        goBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish is skipped and goBack
        // chooses the destination instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
