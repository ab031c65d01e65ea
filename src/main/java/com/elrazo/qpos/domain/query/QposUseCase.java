/*
 * Wraps RemoteRepository calls for terminal, merchant, deposit, trade and upload requests,
 * returning each repository Observable with a static check attached through doOnNext. Most checks
 * compare the response code with that endpoint's success values and throw ServiceException, which
 * RxJava delivers to subscribers as onError; a passing response is emitted unchanged. Success
 * codes differ by endpoint ("00", "0000", "00000", "000000", "CTS-00000"), so a new endpoint needs
 * its own check. A few checks only test for a null response.
 */
package com.elrazo.qpos.domain.query;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.data.remote.RemoteRepository;
import com.elrazo.qpos.data.response.ActivationResponse;
import com.elrazo.qpos.data.response.AdverToAppResponse;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.BusinessScopeResponse;
import com.elrazo.qpos.data.response.CheckIsDepositTradeResponse;
import com.elrazo.qpos.data.response.DownloadKeyResponse;
import com.elrazo.qpos.data.response.IsOpenInsuranceServiceResponse;
import com.elrazo.qpos.data.response.LargeAuthResponse;
import com.elrazo.qpos.data.response.MyInfoResponse;
import com.elrazo.qpos.data.response.PayInstalReponse;
import com.elrazo.qpos.data.response.RepaymentResultsResponse;
import com.elrazo.qpos.data.response.SelectShopResponse;
import com.elrazo.qpos.data.response.SupportT0Response;
import com.elrazo.qpos.data.response.TerminalDepositResponse;
import com.elrazo.qpos.data.response.TerminalNum;
import com.elrazo.qpos.data.response.ThbCheckResponse;
import com.elrazo.qpos.data.response.TradeResultResponse;
import com.elrazo.qpos.data.response.UpdateKeyResponse;
import com.elrazo.qpos.domain.exception.ServiceException;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class QposUseCase {

  private RemoteRepository api;
  private PreferenceStore local;

  public QposUseCase(RemoteRepository api, PreferenceStore local) {
    this.api = api;
    this.local = local;
  }

    //验证T0信息
    public Observable<SupportT0Response> querySupportT0(HashMap<String, String> options){
        return api.getSupportT0(options)
                .doOnNext(response -> verifySupportT0(response));
    }

    private static void verifySupportT0(SupportT0Response response) throws Exception{
        // Four codes pass: "00", "66", "68" and "88". A response with "66", for example, is
        // emitted as a normal item, so subscribers must branch on the code themselves. getCode()
        // is dereferenced directly, so a null code ends the stream with NullPointerException
        // instead of ServiceException.
        if (!response.getCode().equals("00")&&!response.getCode().equals("66")&&!response.getCode().equals("68")&&!response.getCode().equals("88")){
            throw new ServiceException(response.getCode(), response.getMsg());
        }
    }

    //业务开通信息查询
    public Observable<BusinessScopeResponse> queryBusinessScope(HashMap<String, String> options){
        return api.getBusinessScope(options).doOnNext(response -> verifyBusinessScope(response));
    }

    private static void verifyBusinessScope(BusinessScopeResponse response) throws Exception{
        // The codes "00000", "00001" and "00002" pass. The exception is built with the code in
        // both arguments, so its message is the code itself rather than the server's text.
        if (!response.getCode().equals("00000")&&!response.getCode().equals("00001")&&!response.getCode().equals("00002")){
            throw new ServiceException(response.getCode(), response.getCode());
        }
    }

    //机具激活查询
    public Observable<ActivationResponse> queryActivation(HashMap<String, String> options){
        return api.getActivation(options)
                .doOnNext(response -> verifyActivation(response));
    }

    private static void verifyActivation(ActivationResponse response) throws Exception{
        // Only "00" passes; any other code becomes a ServiceException carrying the server's msg.
        if (!response.getCode().equals("00")){
            throw new ServiceException(response.getCode(), response.getMsg());
        }
    }

    //终端号信息查询
    public Observable<TerminalNum> queryTerminalNum(String options){
        // Unlike most queries, this one takes a single String, which is passed straight through as
        // the request argument.
        return api.getTerminalNum(options).doOnNext(response -> verifyTerminalNum(response));
    }

    private static void verifyTerminalNum(TerminalNum response) throws Exception{
        // Requires the six-digit "000000", not the "00" that queryActivation accepts.
        if (!response.getCode().equals("000000")){
            throw new ServiceException(response.getCode(), response.getMsg());
        }
    }

    //商户信息查询
    public Observable<MyInfoResponse> queryMyInfo(String options){
        // Calls getMyInfoByKey with a String, whereas MyInfoUseCase.queryMyInfo sends a map to
        // getMyInfo; both accept only "00".
        return api.getMyInfoByKey(options).doOnNext(response -> verifyMyInfo(response));
    }

    private static void verifyMyInfo(MyInfoResponse response) throws Exception{
        if (!response.getCode().equals("00")){
            throw new ServiceException(response.getCode(), response.getMsg());
        }
    }

    /**
     * Sends a settings request; checkStatus lets only "00" through.
     */
    public Observable<BaseResponse> queryStatus(HashMap<String, String> options){
        return api.submitSettingRequest(options)
                .doOnNext(response -> checkStatus(response));
    }

    private static void checkStatus(BaseResponse response) throws Exception{
        if (!response.getCode().equals("00")){
            throw new ServiceException(response.getCode(), response.getMsg());
        }
    }

    //大额授权查询
    public Observable<LargeAuthResponse> queryLargeAuth(HashMap<String, String> options){
        return api.getLargeAuth(options)
                .doOnNext(response -> verifyLargeAuth(response));
    }

    private static void verifyLargeAuth(LargeAuthResponse response) throws Exception{
        // Two response shapes are handled. RSPCD takes priority when present, otherwise code is
        // checked, and either must equal "CTS-00000". If both are null, nothing throws and the
        // response passes. Example: RSPCD "CTS-00000" with code "99" still passes, because code is
        // not examined once RSPCD is set.
        if (response.getRSPCD()!=null){
            if (!response.getRSPCD().equals("CTS-00000")){
                throw new ServiceException(response.getRSPCD(), response.getRSPMSG());
            }
        }else if (response.getCode()!=null){
            if (!response.getCode().equals("CTS-00000")){
                throw new ServiceException(response.getCode(), response.getMsg());
            }
        }
    }

    //押金交易记录查询
    public Observable<TerminalDepositResponse> queryTerminalDeposit(String options1,String options2){
        // Forwards the two String arguments to getTerminalDeposit in the order given.
        return api.getTerminalDeposit(options1,options2)
                .doOnNext(response -> verifyTerminalDeposit(response));
    }
    private static void verifyTerminalDeposit(TerminalDepositResponse response) throws Exception{
        // The message comes from getcontent() rather than getMsg(), so the error text is read from
        // a different response field than in most checks.
        if (!response.getCode().equals("00000")){
            throw new ServiceException(response.getCode(), response.getcontent());
        }
    }

    //检查是否开通押金业务
    public Observable<CheckIsDepositTradeResponse> queryDepositTrade(HashMap<String, String> options ){
        return api.getCheckIsDepositTrade(options)
                .doOnNext(response -> verifyDepositTrade(response));
    }

    private static void verifyDepositTrade(CheckIsDepositTradeResponse response) throws Exception{
        // Uses the same "00000" rule and content-based message as the deposit record check.
        if (!response.getCode().equals("00000")){
            throw new ServiceException(response.getCode(), response.getcontent());
        }
    }

    //是否支持分期付款查询接口
    public Observable<PayInstalReponse> queryPayInstal(HashMap<String,String>options){
        return api.getPayInstalment(options)
                .doOnNext(response -> verifyPayInstal(response));
    }

    /**
     * Only "00" passes, the code the reader screens read the offer under.
     */
    private static void verifyPayInstal(PayInstalReponse response) throws Exception{
        if (!response.getCode().equals("00")){
            throw new ServiceException(response.getCode(), response.getcontent());
        }
    }

    public Observable<ThbCheckResponse> queryThbCheck(HashMap<String,String>options){
        return api.getThbCheck(options)
                .doOnNext(response -> verifyThbCheck(response));
    }

    private static void verifyThbCheck(ThbCheckResponse response) throws Exception{
        // Requires the four-digit "0000"; the message comes from getcontent().
        if (!response.getCode().equals("0000")){
            throw new ServiceException(response.getCode(), response.getcontent());
        }
    }

    //分店查询
    public Observable<SelectShopResponse> querySelectShop(HashMap<String,String>options){
        return api.getSelectShop(options)
                .doOnNext(response -> verifySelectShop(response));
    }

    private static void verifySelectShop(SelectShopResponse response) throws Exception{
        if (!response.getCode().equals("00")){
            // The server's text is ignored: the exception carries the server code with a fixed
            // message.
            throw new ServiceException(response.getCode(), "\u672a\u77e5\u9519\u8bef");
        }
    }

    public Observable<UpdateKeyResponse> queryUpdateKey(HashMap<String,String>options){
        return api.getUpdateKey(options)
                .doOnNext(response -> verifyUpdateKey(response));
    }

    private static void verifyUpdateKey(UpdateKeyResponse response) throws Exception{
        // Only a null response fails here; any non-null response passes whatever its code.
        if (response == null){
            throw new ServiceException("", "\u670d\u52a1\u5668\u8fd4\u56de\u5931\u8d25");
        }
    }

    //下载密钥查询接口
    public Observable<DownloadKeyResponse> queryDownloadKey(HashMap<String,String>options){
        return api.getDownloadKey(options)
                .doOnNext(response -> verifyDownloadKey(response));
    }

    private static void verifyDownloadKey(DownloadKeyResponse response) throws Exception{
        // Like queryTerminalNum, this requires "000000".
        if (!response.getCode().equals("000000")){
            throw new ServiceException(response.getCode(), response.getMsg());
        }
    }

    //还款结果查询接口
    public Observable<RepaymentResultsResponse> queryRepaymentResults(HashMap<String,String>options){
        return api.getRepaymentResults(options)
                .doOnNext(response -> verifyRepaymentResults(response));
    }

    private static void verifyRepaymentResults(RepaymentResultsResponse response) throws Exception{
        // Requires "0000", not "00".
        if (!response.getCode().equals("0000")){
            throw new ServiceException(response.getCode(), response.getMsg());
        }
    }



    public Observable<BaseResponse> queryRecord(HashMap<String,String>options){
        return api.submitPaymentRequest(options)
                .doOnNext(response -> checkRecord(response));
    }
    private static void checkRecord(BaseResponse response) throws Exception{
        // Payment submissions pass only with "0000", while the settings request in queryStatus
        // needs "00".
        if (!response.getCode().equals("0000")){
            throw new ServiceException(response.getCode(), response.getMsg());
        }
    }


    public Observable<BaseResponse> uploadFiles(HashMap<String, RequestBody> map, List<MultipartBody.Part> parts){
      // Multipart text fields go in the map and file parts in the list; both are forwarded
      // unchanged to uploadFiles.
      return api.uploadFiles(map,parts).doOnNext(response -> acceptUpload(response));
    }

    private static void acceptUpload(BaseResponse response) throws Exception{

    }

    public Observable<BaseResponse> uploadBatch(HashMap<String, RequestBody> map, List<MultipartBody.Part> parts){
        // Same shape as uploadFiles, but routed to uploadImages.
        return api.uploadImages(map,parts).doOnNext(response -> acceptBatch(response));
    }
    private static void acceptBatch(BaseResponse response) throws Exception{

    }

    //广告位信息列表
    public Observable<AdverToAppResponse> queryAdverToApp(HashMap<String, String> options) {
        return api.getAdvertisement(options)
                .doOnNext(response -> verifyAdverToApp(response));
    }

    private static void verifyAdverToApp(AdverToAppResponse response) throws Exception {
        // The constant-first equals makes a null code raise ServiceException instead of
        // NullPointerException.
        if (!"00".equals(response.getCode())) {
            throw new ServiceException(response.getCode(), response.getMsg());
        }
    }

    public Observable<BaseResponse> queryRspcd(HashMap<String,String>options) {
        return api.submitRefundRequest(options)
                .doOnNext(response -> verifyRspcd(response));
    }

    private static void verifyRspcd(BaseResponse response) throws Exception {
        // Reads only RSPCD, with no fallback to code as in verifyLargeAuth, so a null RSPCD ends
        // the stream with NullPointerException.
        if (!response.getRSPCD().equals("CTS-00000")){
            throw new ServiceException(response.getRSPCD(), response.getRSPMSG());
        }
    }

    public Observable<BaseResponse> queryCodeBase(HashMap<String,String>options){
        return api.submitCancelRequest(options)
                .doOnNext(response -> verifyCodeBase(response));
    }

    private static void verifyCodeBase(BaseResponse response) throws Exception {
        // Cancel submissions need "0000".
        if (!response.getCode().equals("0000")){
            throw new ServiceException(response.getCode(), response.getMsg());
        }
    }

    public Observable<TradeResultResponse> queryTradeResult(HashMap<String,String>options) {
        return api.submitTradeRequest(options)
                .doOnNext(response -> verifyTradeResultNotNull(response));
    }

    /**
     * Only null fails, so any server code reaches the subscriber, which must inspect it.
     */
    private static void verifyTradeResultNotNull(TradeResultResponse response) throws Exception {
        if (response == null) {
            throw new ServiceException("", "\u670d\u52a1\u5668\u5f02\u5e38");
        }
    }

    /**
     * Same null-only rule as queryTradeResult, but it goes through getTradeResult instead of
     * submitTradeRequest.
     */
    public Observable<TradeResultResponse> queryTradeResultAlt(HashMap<String,String>options) {
        return api.getTradeResult(options)
                .doOnNext(response -> verifyTradeResultNull(response));
    }

    private static void verifyTradeResultNull(TradeResultResponse response) throws Exception {
        if (response == null) {
            throw new ServiceException("", "\u670d\u52a1\u5668\u5f02\u5e38");
        }
    }

    public Observable<BaseResponse> queryNullBase(HashMap<String,String>options) {
        // Close submissions are likewise checked only for null.
        return api.submitCloseRequest(options)
                .doOnNext(response -> verifyBaseNotNull(response));
    }

    private static void verifyBaseNotNull(BaseResponse response) throws Exception {
        if (response == null) {
            throw new ServiceException("", "\u670d\u52a1\u5668\u5f02\u5e38");
        }
    }

    public Observable<IsOpenInsuranceServiceResponse> queryInsurance(HashMap<String,String>options) {
        return api.getInsuranceStatus(options)
                .doOnNext(response -> verifyInsurance(response));
    }

    private static void verifyInsurance(IsOpenInsuranceServiceResponse response) throws Exception {
        // Both "00" and "N01" pass, so subscribers must tell them apart by code.
        if (!response.getCode().equals("00")&&!response.getCode().equals("N01")) {
            throw new ServiceException(response.getCode(), response.getcontent());
        }
    }

    public Observable<BaseResponse> queryMapped(HashMap<String,String>options) {
        // Revoke submission with a constant-first "00" check, so a null code raises
        // ServiceException.
        return api.submitRevokeRequest(options)
                .doOnNext(response -> verifyBaseCode(response));
    }

    private static void verifyBaseCode(BaseResponse response) throws Exception {
        if (!"00".equals(response.getCode())) {
            throw new ServiceException(response.getCode(), response.getMsg());
        }
    }

    public Observable<BaseResponse> queryBaseB(HashMap<String, String> options){
        // The terminal setting submission must answer "00".
        return api.submitTerminalSetting(options)
                .doOnNext(response -> verifyBaseB((BaseResponse) response));
    }

    private static void verifyBaseB(BaseResponse response) throws Exception{
        if (!response.getCode().equals("00")){
            throw new ServiceException(response.getCode(), response.getMsg());
        }
    }

    public Observable<BaseResponse> queryBaseW(HashMap<String, String> options){
        // The account request is checked by the same "00" rule as verifyBaseB.
        return api.submitAccountRequest(options)
                .doOnNext(response -> verifyBase((BaseResponse) response));
    }
    private static void verifyBase(BaseResponse response) throws Exception{
        if (!response.getCode().equals("00")){
            throw new ServiceException(response.getCode(), response.getMsg());
        }
    }
}
