package com.cashregisters.cn.network;

import android.content.Context;

import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.interceptor.HeaderInterceptor;
import com.elrazo.qpos.data.prefs.PreferenceStore;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The credit-card repayment requests: each posts its fields as a form to the route of that name
 * under QPosApplication.baseUrl and hands the reply to the callback.
 */
public class CardRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final OkHttpClient client;

    public CardRequest(Context context) {
        client = CLIENT.newBuilder()
                .addInterceptor(new HeaderInterceptor(new PreferenceStore((QPosApplication) context.getApplicationContext())))
                .build();
    }

    /** The merchant's credit cards (BankListsResponse). */
    public void queryCreditCardList(String merchantNo, String cardType, ResponseCallback callback) {
        post("queryCreditCardList", callback, "merchantNo", merchantNo, "cardType", cardType);
    }

    /** The repayment terms of one card (CardVerificationByVASResponse). */
    public void verifyCard(String bankAccount, String bankCode, ResponseCallback callback) {
        post("verifyCard", callback, "bankAccount", bankAccount, "bankCode", bankCode);
    }

    /** Deletes one of the merchant's cards (DeleteMyCreditCardResponse). */
    public void removeCard(String merchantNo, String accountNo, ResponseCallback callback) {
        post("removeCard", callback, "merchantNo", merchantNo, "accountNo", accountNo);
    }

    /** One page of the merchant's repayments (PaymentlistResponse). */
    public void queryRepaymentInfo(String merchantNo, String pageNumber, String pageSize, ResponseCallback callback) {
        post("queryRepaymentInfo", callback, "merchantNo", merchantNo, "pageNumber", pageNumber, "pageSize", pageSize);
    }

    /** One repayment (PaymentResultRespon). */
    public void queryRepaymentDetails(String creditCardPayId, ResponseCallback callback) {
        post("queryRepaymentDetails", callback, "creditCardPayId", creditCardPayId);
    }

    private void post(String route, ResponseCallback callback, String... namesAndValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] != null) {
                form.add(namesAndValues[i], namesAndValues[i + 1]);
            }
        }
        Request request = new Request.Builder().url(HttpUrl.get(QPosApplication.baseUrl).resolve(route)).post(form.build()).tag(callback.tag).build();
        client.newCall(request).enqueue(callback);
    }
}
