/*
 * Shows one repayment's outcome in one of two modes, chosen by the "traderesult" extra. When the
 * extra equals "traderesult", every value comes from intent extras, the back button is hidden and
 * a "完成" button closes the screen. Otherwise, the creditCardPayId extra sent by
 * PaymentHistoryAdapter rows is used to request details, and PaymentResultCallback fills the same
 * views. Both modes map status codes "10C", "10B" and "10D" to success, processing and failure
 * labels, and dismiss the progress dialog after a half-second background wait.
 */
package com.elrazo.qpos.presentation.screen.creditcardpayment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cashregisters.cn.R;
import com.cashregisters.cn.network.CardRequest;
import com.cashregisters.cn.network.GsonResponseParser;
import com.cashregisters.cn.network.ResponseCallback;
import com.cashregisters.cn.network.ResponseParser;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.PaymentResultBean;
import com.elrazo.qpos.data.response.PaymentResultRespon;
import com.elrazo.qpos.presentation.screen.shopping.BaseActivity;

/***
 * 还款结果
 */
public class PaymentresultActivity extends BaseActivity {
    private CardRequest presenter;
    private PaymentResultCallback callback;
    private TextView tv_right_operate, centertext_tv, mTv_account_paymentresult, mTv_num_paymentresult, mTv_result_paymentresult, mTv_notic_paymentdetail,
            mTv_time_paymentresult, mTv_count_paymentresult;
    private LinearLayout back_ll;
    private ImageView mImg_logo_paementresult;
    /**
     * Id of the record to fetch; set only in the detail-request mode.
     */
    private String creditCardPayId;
    private GsonResponseParser helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run after setContentView because it looks its views up in this layout.
        setContentView(R.layout.activity_histroyresult);
        presenter = new CardRequest(this);
        initView();
        String traderesult = getIntent().getStringExtra("traderesult");
        if ("traderesult".equals(traderesult)) {
            // Looked up only in this mode; the detail mode leaves the right-hand button untouched.
            tv_right_operate = (TextView) findViewById(R.id.tv_right_operate);
            tv_right_operate.setText("完成");
            back_ll.setVisibility(View.GONE);
            String creditCardnum = getIntent().getStringExtra("creditcardnum");
            String createtime = getIntent().getStringExtra("createtime");
            String paymentno = getIntent().getStringExtra("paymentno");
            String repaymentamount = getIntent().getStringExtra("repaymentamount");
            String repaymentstatus = getIntent().getStringExtra("repaymentstatus");
            // Without a status none of the detail views are filled, though the dialog is still
            // dismissed below.
            if (repaymentstatus != null) {
                mImg_logo_paementresult.setVisibility(View.VISIBLE);

                // Any other status value makes the icon view visible without setting an image or
                // result text.
                if ("10C".equals(repaymentstatus)) {
                    mImg_logo_paementresult.setImageResource(R.mipmap.payment_successful);
                    mTv_notic_paymentdetail.setText("");
                    mTv_result_paymentresult.setText("还款成功");
                } else if ("10B".equals(repaymentstatus)) {
                    mImg_logo_paementresult.setImageResource(R.mipmap.payment_successful);
                    // For "10B" the screen reports the transaction as processed and tells the user
                    // to check again in three to five minutes.
                    mTv_notic_paymentdetail.setText("3-5分钟后查询结果");
                    mTv_result_paymentresult.setText("交易处理成功");
                } else if ("10D".equals(repaymentstatus)) {
                    mTv_result_paymentresult.setText("还款失败");
                    mTv_notic_paymentdetail.setText("");
                    mImg_logo_paementresult.setImageResource(R.mipmap.payment_failed);
                }
                // Only the last four characters of the card number are shown, so the extra needs
                // at least four; e.g. a 16-digit number keeps digits 13 to 16.
                String repayNum = creditCardnum.substring(creditCardnum.length() - 4);
                mTv_account_paymentresult.setText("信用卡还款-尾号（"+repayNum+"）");
                mTv_count_paymentresult.setText("￥" + repaymentamount);
                mTv_num_paymentresult.setText(paymentno);
                mTv_time_paymentresult.setText(createtime);
                tv_right_operate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            // The dismissal runs on a background thread after 500 ms, whatever the status was.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        dismissProgressDialog();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            creditCardPayId = getIntent().getStringExtra("creditCardPayId");
            requestDetail();
        }
    }

    /***请求接口*/
    private void requestDetail() {
        // The callback dismisses the progress dialog after a delay on success and immediately on
        // error.
        showLoading();
        helper = new GsonResponseParser<>(PaymentResultRespon.class);
        callback = new PaymentResultCallback(helper, "historyDetail");
        presenter.queryRepaymentDetails(creditCardPayId, callback);
    }

    private void initView() {
        centertext_tv = (TextView) findViewById(R.id.centertext_tv);
        back_ll = (LinearLayout) findViewById(R.id.back_ll);
        mImg_logo_paementresult = (ImageView) findViewById(R.id.mImg_logo_paementresult);
        mTv_account_paymentresult = (TextView) findViewById(R.id.mTv_account_paymentresult);
        mTv_num_paymentresult = (TextView) findViewById(R.id.mTv_num_paymentresult);
        mTv_result_paymentresult = (TextView) findViewById(R.id.mTv_result_paymentresult);
        mTv_notic_paymentdetail = (TextView) findViewById(R.id.mTv_notic_paymentdetail);
        mTv_time_paymentresult = (TextView) findViewById(R.id.mTv_time_paymentresult);
        mTv_count_paymentresult = (TextView) findViewById(R.id.mTv_count_paymentresult);


        centertext_tv.setText("还款结果");
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Only the "historyDetail" tag fills the views; with any other tag, onSuccess just schedules
     * the dialog dismissal.
     */
    class PaymentResultCallback extends ResponseCallback {
        private String requestTag;

        public PaymentResultCallback(ResponseParser helper, String requestTag) {
            super(helper, requestTag);
            this.requestTag = requestTag;
        }

        @Override
        public void onSuccess(BaseResponse entity) {
            if ("historyDetail".equals(requestTag)) {
                PaymentResultRespon paymentResultRespon = (PaymentResultRespon) entity;
                PaymentResultBean resultBean = paymentResultRespon.getData();
                String repaymentstatus = resultBean != null ? resultBean.getRepaymentStatus() : null;
                // Missing data or a missing status leaves the views as laid out, and the dialog is
                // still dismissed below.
                if (resultBean != null && repaymentstatus != null) {
                    mImg_logo_paementresult.setVisibility(View.VISIBLE);
                    if ("10C".equals(repaymentstatus)) {
                        mImg_logo_paementresult.setImageResource(R.mipmap.payment_successful);
                        mTv_notic_paymentdetail.setText("");
                        mTv_result_paymentresult.setText("还款成功");
                    } else if ("10B".equals(repaymentstatus)) {
                        mImg_logo_paementresult.setImageResource(R.mipmap.payment_successful);
                        mTv_notic_paymentdetail.setText("3-5分钟后查询结果");
                        mTv_result_paymentresult.setText("交易处理成功");
                    } else if ("10D".equals(repaymentstatus)) {
                        mTv_result_paymentresult.setText("还款失败");
                        mTv_notic_paymentdetail.setText("");
                        mImg_logo_paementresult.setImageResource(R.mipmap.payment_failed);
                    }
                    String repaymentAccount = resultBean.getRepaymentAccount();
                    // Here the account value is shown as received, with no four-character cut as
                    // in the intent mode.
                    mTv_account_paymentresult.setText("信用卡还款-尾号（" + repaymentAccount + "）");
                    mTv_count_paymentresult.setText("￥" + resultBean.getRepaymentAmount());
                    mTv_num_paymentresult.setText(resultBean.getPaymentNo());
                    mTv_time_paymentresult.setText(resultBean.getCreateTime());
                }
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        dismissProgressDialog();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        @Override
        public void onError(BaseResponse error) {
            // Errors dismiss the dialog at once and show the response message as a toast.
            dismissProgressDialog();
            showToast(error.getMsg());
        }
    }
}
