/*
 * Declares the app's HTTP calls, and Retrofit builds their implementation; each returns an RxJava
 * Observable, which only works when the Retrofit instance has an RxJava 2 call adapter, and the
 * request is sent when something subscribes, once per subscription. Calls come in two styles:
 * routed calls all POST form fields to ".", which Retrofit resolves against the base URL, and
 * differ only by their routeCode header, while the rest name their own path relative to the base
 * URL. Inputs travel as form fields, query parameters or multipart parts, and each result type has
 * a matching ResponseConverter method.
 */
package com.elrazo.qpos.data.net;

import com.elrazo.qpos.data.response.ActivationResponse;
import com.elrazo.qpos.data.response.AdverToAppResponse;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.BillDetailResponse;
import com.elrazo.qpos.data.response.BillListResponse;
import com.elrazo.qpos.data.response.BusinessScopeResponse;
import com.elrazo.qpos.data.response.CardInfoResponse;
import com.elrazo.qpos.data.response.CheckIsDepositTradeResponse;
import com.elrazo.qpos.data.response.CreditCardInfoResponse;
import com.elrazo.qpos.data.response.DownloadKeyResponse;
import com.elrazo.qpos.data.response.EmailListResponse;
import com.elrazo.qpos.data.response.EmailLoginResponse;
import com.elrazo.qpos.data.response.IsOpenInsuranceServiceResponse;
import com.elrazo.qpos.data.response.LargeAuthResponse;
import com.elrazo.qpos.data.response.MyInfoResponse;
import com.elrazo.qpos.data.response.PayInstalReponse;
import com.elrazo.qpos.data.response.RepaymentDetailResponse;
import com.elrazo.qpos.data.response.RepaymentListResponse;
import com.elrazo.qpos.data.response.RepaymentResultsResponse;
import com.elrazo.qpos.data.response.ScanResultResponse;
import com.elrazo.qpos.data.response.SelectShopResponse;
import com.elrazo.qpos.data.response.SupportT0Response;
import com.elrazo.qpos.data.response.TerminalDepositResponse;
import com.elrazo.qpos.data.response.TerminalNum;
import com.elrazo.qpos.data.response.ThbCheckResponse;
import com.elrazo.qpos.data.response.ThbFeeResponse;
import com.elrazo.qpos.data.response.ThbRepayCardListResponse;
import com.elrazo.qpos.data.response.TradeResultResponse;
import com.elrazo.qpos.data.response.UpdateKeyResponse;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit service for the backend; routed calls post to "." with a routeCode header.
 */
public interface ApiService {

    /**
     * 更新主密钥接口
     */
    @POST(".")
    @Headers("routeCode:F04FA5F92CFB3582186CB2F065934207")
    @FormUrlEncoded
    Observable<UpdateKeyResponse> updateKey(@FieldMap HashMap<String, String> msgMap);

    /**
     * 下载主密钥接口
     */
    @POST(".")
    @Headers("routeCode:7941141DB31095CB9BC781932522EB78")
    @FormUrlEncoded
    Observable<DownloadKeyResponse> downloadKey(@FieldMap HashMap<String, String> msgMap);

    /**
     * 信用卡还款
     */
    @GET("creditCardRepayment")
    Observable<RepaymentResultsResponse> creditCardRepayment(@QueryMap HashMap<String, String> msgMap);

    /**
     * T0激活认证
     */
    @GET("activationT0Authentication")
    Observable<BaseResponse> activationT0Authentication(@QueryMap HashMap<String, String> msgMap);

    /**
     * 扫码消费
     */
    @GET("mobilePayConsume")
    Observable<ScanResultResponse> mobilePayConsume(@QueryMap HashMap<String, String> msgMap);

    /**
     * Carries no doc of its own; like every routed method here, it posts form fields to "." and
     * its routeCode header value is all that separates it from the other routed calls that share
     * this path and body format. Retrofit rejects a FieldMap holding a null key or value by
     * throwing IllegalArgumentException when the request is built.
     */
    @FormUrlEncoded
    @Headers("routeCode:C2490EF74B605433B0BD94060BA0990C")
    @POST(".")
    Observable<BaseResponse> submitRoutedAction(@FieldMap HashMap<String, String> msgMap);

    /**
     * Has the same shape as submitRoutedAction but a different routeCode; both return
     * BaseResponse, so callers get no call-specific result type from either.
     */
    @FormUrlEncoded
    @Headers("routeCode:5D168CBAD15E53CF6C5CEEADB92663F3")
    @POST(".")
    Observable<BaseResponse> submitRoutedRequest(@FieldMap HashMap<String, String> msgMap);

    /**
     * 开通THB并还款
     */
    @FormUrlEncoded
    @POST("openTHBandRepay")
    Observable<TradeResultResponse> openTHBandRepay(@FieldMap(encoded = true) HashMap<String, String> msgMap);

    /**
     * 消费并开通T0
     */
    @FormUrlEncoded
    @POST("consumeOpenT0")
    Observable<TradeResultResponse> consumeOpenT0(@FieldMap(encoded = true) HashMap<String, String> msgMap);

    /**
     * 消费交易Consume
     */
    @FormUrlEncoded
    @Headers("routeCode:82A32305940301E4C1A980C1591A6C7A")
    @POST(".")
    Observable<TradeResultResponse> routedTradeConsume(@FieldMap(encoded = true) HashMap<String, String> msgMap);

    /**
     * 交易提交 submit
     */
    @FormUrlEncoded
    @Headers("routeCode:6CBD3091F5E19ABDF71A497DCB953A66")
    @POST(".")
    Observable<TradeResultResponse> routedTradeSubmit(@FieldMap(encoded = true) HashMap<String, String> msgMap);

    /**
     * 获取广告信息
     */
    @FormUrlEncoded
    @Headers("routeCode:5B713A9A863E6ACB3762BB3E9F1F4D56")
    @POST(".")
    Observable<AdverToAppResponse> fetchAdvert(@FieldMap HashMap<String, String> msgMap);

    /**
     * This method and the next take their map as options rather than msgMap, and the parameter
     * name has no effect on the request: only the FieldMap annotation decides how entries are
     * sent, each as a form field named by its key.
     */
    @FormUrlEncoded
    @Headers("routeCode:B99BC8F9050C4659B3710503C3E0B768")
    @POST(".")
    Observable<BaseResponse> submitRoutedOperation(@FieldMap HashMap<String, String> options);

    /**
     * With a plain FieldMap, Retrofit form-encodes each key and value itself, so callers pass raw
     * text. The trade calls and requestLargeAuth use FieldMap(encoded = true), and
     * isCardInThbBankCard uses QueryMap(encoded = true); those values are sent as given, so
     * callers must encode them first, and encoding twice or not at all changes what the server
     * receives.
     */
    @FormUrlEncoded
    @Headers("routeCode:1B093C8D00B3179AEB2FE26C22E8140D")
    @POST(".")
    Observable<BaseResponse> submitRoutedStep(@FieldMap HashMap<String, String> options);

    /**
     * 判断该商户是否开通保险业务
     */
    @FormUrlEncoded
    @Headers("routeCode:4396541A1365993B8415A8DEE1F2F477")
    @POST(".")
    Observable<IsOpenInsuranceServiceResponse> checkInsuranceService(@FieldMap HashMap<String, String> options);

    /**
     * consumeOpenT0 and routedTradeConsume are form POSTs, but this call puts its parameters in
     * the query string, so every value ends up in the request URL, while it still returns a
     * TradeResultResponse like them.
     */
    @GET("dlbOpenconsume")
    Observable<TradeResultResponse> dlbOpenConsume(@QueryMap HashMap<String, String> options);

    /**
     * 查询分期
     */
    @FormUrlEncoded
    @Headers("routeCode:B6155F3B5211414C0C264E2D4B0B7314")
    @POST(".")
    Observable<PayInstalReponse> queryInstallment(@FieldMap HashMap<String, String> options);

    /**
     * 获取商户终端号
     */
    @FormUrlEncoded
    @Headers("routeCode:77A2E2F13B889120AC2119598CC5E453")
    @POST(".")
    Observable<TerminalNum> fetchTerminalNum(@Field("merchantNo") String options);

    /**
     * 校验是否需要缴纳押金
     *
     * @param merchantNo
     * @param terminalNo
     * @return
     */
    @GET("checkIsDeposit")
    Observable<TerminalDepositResponse> checkDeposit(@Query("merchantNo") String merchantNo, @Query("terminalNo") String terminalNo);

    /**
     * 获取商户信息
     */
    @GET("getMerchantInfoBySYB")
    Observable<MyInfoResponse> getMyInfo(@QueryMap HashMap<String, String> msgMap);

    /**
     * Each PartMap entry becomes a multipart part named by its key, with the RequestBody as
     * content, and each prebuilt MultipartBody.Part in the list is added as it is; Retrofit
     * requires that list's annotation to carry no part name, because such parts already hold their
     * own headers. submitRoutedUpload takes the same parameter pair but posts to "." with a
     * routeCode header.
     */
    @Multipart
    @POST("uploadMerchantImage")
    Observable<BaseResponse> uploadMerchantImage(@PartMap HashMap<String, RequestBody> params,@Part List<MultipartBody.Part> partList);

    /**
     * Uses the same getMerchantInfoBySYB path as getMyInfo but sends only merchantNo. A null
     * merchantNo leaves the parameter out instead of sending it empty, because Retrofit omits null
     * Query and Field values; checkDeposit and fetchTerminalNum behave the same way.
     */
    @GET("getMerchantInfoBySYB")
    Observable<MyInfoResponse> getMerchantInfo(@Query("merchantNo") String merchantNo);

    /*******************************************************************
     * 我的账单
     */

    /**
     * 查询储蓄卡信息
     */
    @GET("thbBankCardBoAnalysis")
    Observable<CardInfoResponse> analyzeThbBankCard(@Query("merchantNo") String merchantNo, @Query("cardNo") String cardNo);

    /**
     * 查询账单列表
     */
    @GET("merchantCreditCardBillList")
    Observable<BillListResponse> listCreditCardBills(@QueryMap HashMap<String, String> msgMap);

    /**
     * 上传文件（路由）
     */
    @POST(".")
    @Multipart
    @Headers("routeCode:B7FB8610C168C8159B951978D395D39F")
    Observable<BaseResponse> submitRoutedUpload(@PartMap HashMap<String, RequestBody> params,@Part List<MultipartBody.Part> partList);


    /**
     * 查询账单详情
     */
    @GET("merchantCreditCardBillDetail")
    Observable<BillDetailResponse> getCreditCardBillDetail(@QueryMap HashMap<String, String> msgMap);

    /**
     * 查询还款记录
     */
    @GET("merchantCreditCardRepaymentList")
    Observable<RepaymentListResponse> listCreditCardRepayments(@QueryMap HashMap<String, String> msgMap);

    /**
     * 查询储蓄卡还款详情
     */
    @GET("thbBussinessRepaymentInfo")
    Observable<RepaymentDetailResponse> getThbRepaymentInfo(@QueryMap HashMap<String, String> msgMap);

    /**
     * 查询绑定邮箱
     */
    @GET("addedPlayFigure")
    Observable<EmailListResponse> getEmailList(@QueryMap HashMap<String, String> msgMap);

    /**
     * 通过邮箱获取信用卡账单
     */
    @FormUrlEncoded
    @POST("getCreditCardBillByEmail")
    Observable<EmailLoginResponse> getCreditCardBillByEmail(@FieldMap HashMap<String, String> map);

    /**
     * 更新信用卡邮箱账单
     */
    @FormUrlEncoded
    @POST("updateOneCreditCardBillByEmail")
    Observable<EmailLoginResponse> updateCreditCardBillByEmail(@FieldMap HashMap<String, String> map);

    /**
     * 删除储蓄卡账单
     */
    @GET("thbBillDelete")
    Observable<BaseResponse> deleteThbBill(@QueryMap HashMap<String, String> msgMap);

    /**
     * 获取信用卡账单预览
     */
    @GET("thbPreviewCreditCardInfo")
    Observable<CreditCardInfoResponse> previewCreditCardInfo(@QueryMap HashMap<String, String> map);

    /**
     * 手动 更新信用卡账单信息
     */
    @GET("updateOneCreditCardBillByHandInput")
    Observable<BaseResponse> updateCreditCardBillByHand(@QueryMap HashMap<String, String> map);

    /**
     * 手动录入账单新增
     */
    @GET("handInputCreditCardBill")
    Observable<BaseResponse> addCreditCardBillByHand(@QueryMap HashMap<String, String> map);

    /**
     * 手动 更新信用卡账单其他信息
     */
    @GET("updateOneCreditCardBillMoreInfo")
    Observable<BaseResponse> updateCreditCardBillMoreInfo(@QueryMap HashMap<String, String> map);

    /**
     * 储蓄卡还款手续费 查询
     */
    @GET("getBandRepayFee")
    Observable<ThbFeeResponse> getThbRepayFee(@QueryMap HashMap<String, String> map);


    /*****************************************************************
     * T0查询
     */

    /**
     * 查询T0是否开通
     */
    @FormUrlEncoded
    @Headers("routeCode:97DC656EFD42103D38D0C56007127A5C")
    @POST(".")
    Observable<SupportT0Response> querySupportT0(@FieldMap HashMap<String, String> map);

    /**
     * T0授权
     */
    @FormUrlEncoded
    @POST("t0ApproveBySyb")
    Observable<ActivationResponse> approveT0(@FieldMap HashMap<String, String> map);

    /**
     * 商户支持业务开通情况查询
     */
    @FormUrlEncoded
    @Headers("routeCode:939179E070176E81BD41768AE09FF646")
    @POST(".")
    Observable<BusinessScopeResponse> queryBusinessScope(@FieldMap HashMap<String, String> map);


    /*******************************************************************
     * 终端激活
     */

    /**
     * 终端激活
     */
    @GET("terminalBindBySYB")
    Observable<BaseResponse> bindTerminal(@QueryMap HashMap<String, String> map);

    /**
     * The annotations are in a different order from the routed calls above, but Retrofit reads
     * them as a set, so POST, FormUrlEncoded and Headers act the same in any order.
     */
    @POST(".")
    @FormUrlEncoded
    @Headers("routeCode:003197B6B1AF21CD97A3F703F246BA32")
    Observable<BaseResponse> submitRoutedChange(@FieldMap HashMap<String, String> map);

    /**
     * Retrofit splits each Headers entry at its first colon into name and value, trims the value,
     * and rejects an entry whose colon is missing, first or last, so an edited routeCode must keep
     * the name:value form.
     */
    @POST(".")
    @Headers("routeCode:F2EE13B1A0840D4D01B50815D132A9C0")
    @FormUrlEncoded
    Observable<BaseResponse> submitRoutedUpdate(@FieldMap HashMap<String, String> map);


    /*******************************************************
     * 判断是否需要押金交易
     ******************************************************/

    /**
     * 判断是否需要押金交易
     */
    @POST(".")
    @Headers("routeCode:9CFA0369E07257EECFE020EE5A415CA9")
    @FormUrlEncoded
    Observable<CheckIsDepositTradeResponse> checkIsDepositTrade(@FieldMap HashMap<String, String> map);


    /*******************************************************
     * 还款卡
     ******************************************************/
    /**
     * 绑定还款卡
     */
    @GET("addThbRepaymentBankCard")
    Observable<BaseResponse> addThbRepaymentCard(@QueryMap HashMap<String, String> map);

    /**
     * 还款卡列表
     */
    @GET("thbRepaymentBankCardList")
    Observable<ThbRepayCardListResponse> listThbRepaymentCards(@QueryMap HashMap<String, String> map);


    /*******************************************************
     * 大额消费
     ******************************************************/
    @FormUrlEncoded
    @Headers("routeCode:DED523E8549993F20411CF22A9C10171")
    @POST(".")
    Observable<LargeAuthResponse> requestLargeAuth(@FieldMap(encoded = true) HashMap<String, String> payTypeMap);


    /**
     * 判断卡是否在THB银行卡中
     */
    @GET("isCardInThbBankCard")
    Observable<ThbCheckResponse> isCardInThbBankCard(@QueryMap(encoded = true) HashMap<String, String> msgMap);

    /**
     * 获取商户门店信息
     */
    @POST(".")
    @Headers("routeCode:BA42BF6099443262F23D07A7506AF9A0")
    @FormUrlEncoded
    Observable<SelectShopResponse> selectShop(@FieldMap HashMap<String, String> msgMap);


}
