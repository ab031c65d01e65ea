/*
 * Gives callers an RxJava Observable for each backend operation on ApiService. Most methods first
 * pass the caller's String map to ParamsEncryptor.sign, which the constructor builds from the
 * PreferenceStore. They send the returned map to one endpoint, then map each emitted response
 * through a private helper that calls the matching ResponseConverter method. Signing runs at call
 * time, before the Observable exists, while conversion runs per emission, and a converter
 * exception reaches subscribers as onError. Only submitTradeRequest picks its endpoint at run
 * time, from a stored preference and the static ApiUrls.lastPhone value.
 */
package com.elrazo.qpos.data.remote;

import com.cashregisters.cn.network.ApiUrls;
import com.elrazo.qpos.data.net.ApiService;
import com.elrazo.qpos.data.net.NetworkMarker;
import com.elrazo.qpos.data.convert.ResponseConverter;
import com.elrazo.qpos.data.prefs.PreferenceStore;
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
import com.elrazo.qpos.presentation.utils.ParamsEncryptor;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RemoteRepository {

    /**
     * Every public method calls exactly one of its methods per call and wraps the returned
     * Observable.
     */
    private ApiService apiService;
    private NetworkMarker requestMapper;
    /**
     * Checks or converts each raw response. Its convert methods may throw, and RxJava turns such a
     * throw into onError on the Observable returned here.
     */
    private ResponseConverter responseHandler;

    /**
     * Read directly only in submitTradeRequest, for the activateCertification flag. It is also
     * handed to the signer.
     */
    private PreferenceStore preferenceStore;
    /**
     * Used by every method that takes a String map, except getMyInfo, getAdvertisement and
     * getTradeResult, which send the caller's map unsigned.
     */
    private ParamsEncryptor sessionHelper;

    /**
     * Package-private, so instances come from RemoteRepositoryFactory or other code in this
     * package.
     */
    RemoteRepository(ApiService apiService, NetworkMarker requestMapper, ResponseConverter responseHandler, PreferenceStore preferenceStore) {
        this.apiService = apiService;
        this.requestMapper = requestMapper;
        this.responseHandler = responseHandler;

        this.preferenceStore = preferenceStore;
        // Built here rather than provided from outside. It uses the same store passed in, so
        // signing sees the same preferences as the rest of this class.
        this.sessionHelper = new ParamsEncryptor(preferenceStore);
    }

    //获取我的信息
    public Observable<MyInfoResponse> getMyInfo(HashMap<String, String> map) {
        // The map goes out unsigned, unlike the bill and repayment calls below.
        Observable<MyInfoResponse> myinfoResponseObservable = apiService.getMyInfo(map);
        // RxJava 2's map Function may throw Exception, so the checked exception declared by
        // mapMyInfo compiles here and is delivered as onError.
        return myinfoResponseObservable.map(response -> mapMyInfo(response));
    }

    /**
     * Runs the same convertMyInfo as mapMyInfoByKey, so both ways of fetching merchant info get
     * identical checking.
     */
    private MyInfoResponse mapMyInfo(MyInfoResponse response) throws Exception {
        return responseHandler.convertMyInfo(response);
    }

    //获取账单信息
    public Observable<BillListResponse> getBillList(HashMap<String, String> map) {
        // Signing happens now, on the calling thread, even if the returned Observable is never
        // subscribed.
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<BillListResponse> billListResponseObservable = apiService.listCreditCardBills(signatureParams);
        // If the converter returns null, RxJava 2's map signals a NullPointerException instead of
        // emitting a value.
        return billListResponseObservable.map(response -> mapBillList(response));
    }

    private BillListResponse mapBillList(BillListResponse response) throws Exception {
        return responseHandler.convertBillList(response);
    }

    //获取更多信息
    public Observable<BillDetailResponse> getBillDetail(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<BillDetailResponse> billListResponseObservable = apiService.getCreditCardBillDetail(signatureParams);
        return billListResponseObservable.map(response -> mapBillDetail(response));
    }

    /**
     * A converter failure here, as in every helper, surfaces as onError on the Observable from
     * getBillDetail, never as a throw from getBillDetail itself.
     */
    private BillDetailResponse mapBillDetail(BillDetailResponse response) throws Exception {
        return responseHandler.convertBillDetail(response);
    }

    //获取还款列表
    public Observable<RepaymentListResponse> getRepaymentList(HashMap<String, String> map) {
        // Because sign runs before the Observable is built, an exception inside sign is thrown
        // straight to the caller rather than delivered as onError.
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<RepaymentListResponse> billListResponseObservable = apiService.listCreditCardRepayments(signatureParams);
        return billListResponseObservable.map(response -> mapRepaymentList(response));
    }

    private RepaymentListResponse mapRepaymentList(RepaymentListResponse response) throws Exception {
        return responseHandler.convertRepaymentList(response);
    }

    //获取更多信息
    public Observable<RepaymentDetailResponse> getRepaymentDetail(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        // Repayment detail comes from getThbRepaymentInfo, not from a credit card endpoint like
        // the repayment list above.
        Observable<RepaymentDetailResponse> billListResponseObservable = apiService.getThbRepaymentInfo(signatureParams);
        return billListResponseObservable.map(response -> mapRepaymentDetail(response));
    }

    private RepaymentDetailResponse mapRepaymentDetail(RepaymentDetailResponse response) throws Exception {
        return responseHandler.convertRepaymentDetail(response);
    }

    //获取邮箱列表
    public Observable<EmailListResponse> getEmailList(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<EmailListResponse> billListResponseObservable = apiService.getEmailList(signatureParams);
        return billListResponseObservable.map(response -> mapEmailList(response));
    }

    private EmailListResponse mapEmailList(EmailListResponse response) throws Exception {
        return responseHandler.convertEmailList(response);
    }

    //邮箱登录接口
    public Observable<EmailLoginResponse> loginByEmail(HashMap<String, String> map) {
        // loginByEmail and getEmailLoginStatus both yield EmailLoginResponse through
        // convertEmailLogin but call different endpoints: getCreditCardBillByEmail here,
        // updateCreditCardBillByEmail there.
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<EmailLoginResponse> billListResponseObservable = apiService.getCreditCardBillByEmail(signatureParams);
        return billListResponseObservable.map(response -> mapEmailLogin(response));
    }

    private EmailLoginResponse mapEmailLogin(EmailLoginResponse response) throws Exception {
        return responseHandler.convertEmailLogin(response);
    }

    /**
     * Sends the signed map to deleteThbBill. The only result is the BaseResponse from convertBase,
     * the same path the other BaseResponse submit methods use.
     */
    public Observable<BaseResponse> submitBaseRequest(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<BaseResponse> billListResponseObservable = apiService.deleteThbBill(signatureParams);
        return billListResponseObservable.map(response -> mapSubmitBaseRequest(response));
    }

    private BaseResponse mapSubmitBaseRequest(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    //获取信用卡信息
    public Observable<CreditCardInfoResponse> getCreditCardInfo(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<CreditCardInfoResponse> billListResponseObservable = apiService.previewCreditCardInfo(signatureParams);
        return billListResponseObservable.map(response -> mapCreditCardInfo(response));
    }

    private CreditCardInfoResponse mapCreditCardInfo(CreditCardInfoResponse response) throws Exception {
        return responseHandler.convertCreditCardInfo(response);
    }

    /**
     * submitAlternateRequest, submitLargeRequest and submitTerminalRequest share one shape: sign,
     * call a credit card bill update or add endpoint, then convertBase. Only the endpoint differs.
     */
    public Observable<BaseResponse> submitAlternateRequest(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<BaseResponse> billListResponseObservable = apiService.updateCreditCardBillByHand(signatureParams);
        return billListResponseObservable.map(response -> mapSubmitAlternateRequest(response));
    }

    private BaseResponse mapSubmitAlternateRequest(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    public Observable<BaseResponse> submitLargeRequest(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<BaseResponse> billListResponseObservable = apiService.addCreditCardBillByHand(signatureParams);
        return billListResponseObservable.map(response -> mapSubmitLargeRequest(response));
    }

    private BaseResponse mapSubmitLargeRequest(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    public Observable<BaseResponse> submitTerminalRequest(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<BaseResponse> billListResponseObservable = apiService.updateCreditCardBillMoreInfo(signatureParams);
        return billListResponseObservable.map(response -> mapSubmitTerminalRequest(response));
    }

    private BaseResponse mapSubmitTerminalRequest(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    //获取邮箱登录状态
    public Observable<EmailLoginResponse> getEmailLoginStatus(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<EmailLoginResponse> billListResponseObservable = apiService.updateCreditCardBillByEmail(signatureParams);
        return billListResponseObservable.map(response -> mapEmailLoginStatus(response));
    }

    private EmailLoginResponse mapEmailLoginStatus(EmailLoginResponse response) throws Exception {
        return responseHandler.convertEmailLogin(response);
    }

    //获取Thb费率
    public Observable<ThbFeeResponse> getThbFee(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<ThbFeeResponse> billListResponseObservable = apiService.getThbRepayFee(signatureParams);
        return billListResponseObservable.map(response -> mapThbFee(response));
    }

    private ThbFeeResponse mapThbFee(ThbFeeResponse response) throws Exception {
        return responseHandler.convertThbFee(response);
    }

    /**
     * Sends the signed map to addThbRepaymentCard. The checked BaseResponse is the whole result,
     * with no card data returned.
     */
    public Observable<BaseResponse> submitVersionRequest(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<BaseResponse> billListResponseObservable = apiService.addThbRepaymentCard(signatureParams);
        return billListResponseObservable.map(response -> mapSubmitVersionRequest(response));
    }

    private BaseResponse mapSubmitVersionRequest(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    //获取Thb还款卡列表
    public Observable<ThbRepayCardListResponse> getThbRepayCardList(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<ThbRepayCardListResponse> billListResponseObservable = apiService.listThbRepaymentCards(signatureParams);
        return billListResponseObservable.map(response -> mapThbRepayCardList(response));
    }

    private ThbRepayCardListResponse mapThbRepayCardList(ThbRepayCardListResponse response) throws Exception {
        return responseHandler.convertThbRepayCardList(response);
    }

    public Observable<ThbCheckResponse> getThbCheck(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<ThbCheckResponse> billListResponseObservable = apiService.isCardInThbBankCard(signatureParams);
        return billListResponseObservable.map(response -> mapThbCheck(response));
    }

    private ThbCheckResponse mapThbCheck(ThbCheckResponse response) throws Exception {
        return responseHandler.convertThbCheck(response);
    }

    //获取银行卡信息
    public Observable<CardInfoResponse> getCardInfo(String cardNo, String accessToken) {
        // Card number and access token go out as separate plain arguments. No map is built or
        // signed.
        Observable<CardInfoResponse> billListResponseObservable = apiService.analyzeThbBankCard(cardNo, accessToken);
        return billListResponseObservable.map(response -> mapCardInfo(response));
    }

    private CardInfoResponse mapCardInfo(CardInfoResponse response) throws Exception {
        return responseHandler.convertCardInfo(response);
    }

    //选择店铺
    public Observable<SelectShopResponse> getSelectShop(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<SelectShopResponse> billListResponseObservable = apiService.selectShop(signatureParams);
        return billListResponseObservable.map(response -> mapSelectShop(response));
    }

    private SelectShopResponse mapSelectShop(SelectShopResponse response) throws Exception {
        return responseHandler.convertSelectShop(response);
    }

    //判断当前商户是否支持T0
    public Observable<SupportT0Response> getSupportT0(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<SupportT0Response> billListResponseObservable = apiService.querySupportT0(signatureParams);
        return billListResponseObservable.map(response -> mapSupportT0(response));
    }

    private SupportT0Response mapSupportT0(SupportT0Response response) throws Exception {
        return responseHandler.convertSupportT0(response);
    }

    //激活交易
    public Observable<ActivationResponse> getActivation(HashMap<String, String> map) {
        // Signed and sent to approveT0. This ActivationResponse path is separate from the
        // consumeOpenT0 trade path in submitTradeRequest and from activationT0Authentication in
        // submitPaymentRequest.
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<ActivationResponse> billListResponseObservable = apiService.approveT0(signatureParams);
        return billListResponseObservable.map(response -> mapActivation(response));
    }

    private ActivationResponse mapActivation(ActivationResponse response) throws Exception {
        return responseHandler.convertActivation(response);
    }

    //经营范围接口
    public Observable<BusinessScopeResponse> getBusinessScope(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<BusinessScopeResponse> billListResponseObservable = apiService.queryBusinessScope(signatureParams);
        return billListResponseObservable.map(response -> mapBusinessScope(response));
    }

    private BusinessScopeResponse mapBusinessScope(BusinessScopeResponse response) throws Exception {
        return responseHandler.convertBusinessScope(response);
    }

    //获取终端号
    public Observable<TerminalNum> getTerminalNum(String traceId) {
        // Only the trace id is sent, unsigned.
        Observable<TerminalNum> billListResponseObservable = apiService.fetchTerminalNum(traceId);
        return billListResponseObservable.map(response -> mapTerminalNum(response));
    }

    private TerminalNum mapTerminalNum(TerminalNum response) throws Exception {
        return responseHandler.convertTerminalNum(response);
    }

    //获取我的信息
    public Observable<MyInfoResponse> getMyInfoByKey(String accessToken) {
        // Sends only the access token, unsigned, to getMerchantInfo. The result goes through the
        // same convertMyInfo as getMyInfo.
        Observable<MyInfoResponse> myinfoResponseObservable = apiService.getMerchantInfo(accessToken);
        return myinfoResponseObservable.map(response -> mapMyInfoByKey(response));
    }

    private MyInfoResponse mapMyInfoByKey(MyInfoResponse response) throws Exception {
        return responseHandler.convertMyInfo(response);
    }

    /**
     * bindTerminal, submitRoutedChange and submitRoutedUpdate back submitSettingRequest,
     * submitTerminalSetting and submitAccountRequest, in that order. Each returns only the
     * convertBase result.
     */
    public Observable<BaseResponse> submitSettingRequest(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<BaseResponse> billListResponseObservable = apiService.bindTerminal(signatureParams);
        return billListResponseObservable.map(response -> mapSubmitSettingRequest(response));
    }

    private BaseResponse mapSubmitSettingRequest(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    public Observable<BaseResponse> submitTerminalSetting(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<BaseResponse> billListResponseObservable = apiService.submitRoutedChange(signatureParams);
        return billListResponseObservable.map(response -> mapSubmitTerminalSetting(response));
    }

    private BaseResponse mapSubmitTerminalSetting(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    public Observable<BaseResponse> submitAccountRequest(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<BaseResponse> billListResponseObservable = apiService.submitRoutedUpdate(signatureParams);
        return billListResponseObservable.map(response -> mapSubmitAccountRequest(response));
    }

    private BaseResponse mapSubmitAccountRequest(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    //大额认证
    public Observable<LargeAuthResponse> getLargeAuth(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<LargeAuthResponse> billListResponseObservable = apiService.requestLargeAuth(signatureParams);
        return billListResponseObservable.map(response -> mapLargeAuth(response));
    }

    private LargeAuthResponse mapLargeAuth(LargeAuthResponse response) throws Exception {
        return responseHandler.convertLargeAuth(response);
    }

    //查询终端保证金
    public Observable<TerminalDepositResponse> getTerminalDeposit(String traceId, String cardType) {
        // Trace id and card type go out as plain arguments without signing.
        Observable<TerminalDepositResponse> billListResponseObservable = apiService.checkDeposit(traceId, cardType);
        return billListResponseObservable.map(response -> mapTerminalDeposit(response));
    }

    private TerminalDepositResponse mapTerminalDeposit(TerminalDepositResponse response) throws Exception {
        return responseHandler.convertTerminalDeposit(response);
    }

    //校验是否为保证金交易
    public Observable<CheckIsDepositTradeResponse> getCheckIsDepositTrade(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<CheckIsDepositTradeResponse> billListResponseObservable = apiService.checkIsDepositTrade(signatureParams);
        return billListResponseObservable.map(response -> mapCheckIsDepositTrade(response));
    }

    private CheckIsDepositTradeResponse mapCheckIsDepositTrade(CheckIsDepositTradeResponse response) throws Exception {
        return responseHandler.convertCheckIsDepositTrade(response);
    }

    //终端更新Key
    public Observable<UpdateKeyResponse> getUpdateKey(HashMap<String, String> map) {
        // Key update and key download both sign their map first. Their responses go through
        // convertUpdateKey and convertDownloadKey respectively.
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<UpdateKeyResponse> billListResponseObservable = apiService.updateKey(signatureParams);
        return billListResponseObservable.map(response -> mapUpdateKey(response));
    }

    private UpdateKeyResponse mapUpdateKey(UpdateKeyResponse response) throws Exception {
        return responseHandler.convertUpdateKey(response);
    }

    //终端下载Key
    public Observable<DownloadKeyResponse> getDownloadKey(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<DownloadKeyResponse> billListResponseObservable = apiService.downloadKey(signatureParams);
        return billListResponseObservable.map(response -> mapDownloadKey(response));
    }

    private DownloadKeyResponse mapDownloadKey(DownloadKeyResponse response) throws Exception {
        return responseHandler.convertDownloadKey(response);
    }

    //还款
    public Observable<RepaymentResultsResponse> getRepaymentResults(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<RepaymentResultsResponse> billListResponseObservable = apiService.creditCardRepayment(signatureParams);
        return billListResponseObservable.map(response -> mapRepaymentResults(response));
    }

    private RepaymentResultsResponse mapRepaymentResults(RepaymentResultsResponse response) throws Exception {
        return responseHandler.convertRepaymentResults(response);
    }

    public Observable<BaseResponse> submitPaymentRequest(HashMap<String, String> map) {
        // Goes to activationT0Authentication, a different endpoint from the approveT0 call in
        // getActivation, and returns only a checked BaseResponse.
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<BaseResponse> billListResponseObservable = apiService.activationT0Authentication(signatureParams);
        return billListResponseObservable.map(response -> mapSubmitPaymentRequest(response));
    }

    private BaseResponse mapSubmitPaymentRequest(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    //扫码消费
    public Observable<ScanResultResponse> getScanResult(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<ScanResultResponse> billListResponseObservable = apiService.mobilePayConsume(signatureParams);
        return billListResponseObservable.map(response -> mapScanResult(response));
    }

    private ScanResultResponse mapScanResult(ScanResultResponse response) throws Exception {
        return responseHandler.convertScanResult(response);
    }

    public Observable<BaseResponse> submitRefundRequest(HashMap<String, String> map) {
        // submitRefundRequest, submitCancelRequest, submitCloseRequest and submitRevokeRequest
        // each sign and send to a different submitRouted endpoint (Action, Request, Operation,
        // Step), then return only convertBase's result.
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<BaseResponse> billListResponseObservable = apiService.submitRoutedAction(signatureParams);
        return billListResponseObservable.map(response -> mapSubmitRefundRequest(response));
    }

    private BaseResponse mapSubmitRefundRequest(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    //交易接口
    public Observable<TradeResultResponse> submitTradeRequest(HashMap<String, String> map) {
        // The map is signed once, before the branch, so whichever of the four endpoints is chosen
        // receives the same signed map.
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        // Reads "flutter.activateCertification" through PreferenceStore. An absent value comes
        // back as "", which in the consume branch selects routedTradeConsume.
        String activateType = preferenceStore.getFlutterValue("activateCertification");
        // lastPhone is a static field of ApiUrls, so the route depends on whatever value was last
        // stored there before this call.
        String terminaltype = ApiUrls.lastPhone;

        // Every type but revoke (2) and bill repayment (4) is a consume: 1, and 11 (card repayment).
        if (!"2".equals(terminaltype) && !"4".equals(terminaltype)) {
            //激活T0
            if ("activateT0".equals(activateType)) {
                // Example: lastPhone "11" with activateCertification "activateT0" lands here and
                // calls consumeOpenT0, while lastPhone "1" with no flag stored takes
                // routedTradeConsume.
                Observable<TradeResultResponse> billListResponseObservable = apiService.consumeOpenT0(signatureParams);
                return billListResponseObservable.map(response -> mapTradeResultActivateT0(response));
            } else {
                // A null lastPhone also reaches the consume branch, because "2".equals(null) and
                // "4".equals(null) are both false.
                Observable<TradeResultResponse> billListResponseObservable = apiService.routedTradeConsume(signatureParams);
                return billListResponseObservable.map(response -> mapTradeResultActivate(response));
            }
        } else if ("2".equals(terminaltype)) {
            // Only the exact string "2" reaches here. Values such as "02" or " 2" fall into the
            // consume branch.
            Observable<TradeResultResponse> billListResponseObservable = apiService.routedTradeSubmit(signatureParams);
            return billListResponseObservable.map(response -> mapTradeResultSecond(response));
        } else if ("4".equals(terminaltype)) {
            Observable<TradeResultResponse> billListResponseObservable = apiService.openTHBandRepay(signatureParams);
            return billListResponseObservable.map(response -> mapTradeResultFour(response));
        }

        return null;
    }

    /**
     * All four trade helpers run the same convertTradeResult, so the branch changes only the
     * endpoint, not how the response is checked.
     */
    private TradeResultResponse mapTradeResultActivateT0(TradeResultResponse response) throws Exception {
        return responseHandler.convertTradeResult(response);
    }

    private TradeResultResponse mapTradeResultActivate(TradeResultResponse response) throws Exception {
        return responseHandler.convertTradeResult(response);
    }

    private TradeResultResponse mapTradeResultSecond(TradeResultResponse response) throws Exception {
        return responseHandler.convertTradeResult(response);
    }

    private TradeResultResponse mapTradeResultFour(TradeResultResponse response) throws Exception {
        return responseHandler.convertTradeResult(response);
    }

    //多文件上传接口
    public Observable<BaseResponse> uploadFiles(HashMap<String, RequestBody> map, List<MultipartBody.Part> files) {
        // Multipart uploads skip signing: the text parts and the file parts go straight to
        // uploadMerchantImage.
        Observable<BaseResponse> billListResponseObservable = apiService.uploadMerchantImage(map, files);
        return billListResponseObservable.map(response -> mapUploadFiles(response));
    }

    private BaseResponse mapUploadFiles(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    //多文件上传接口
    public Observable<BaseResponse> uploadImages(HashMap<String, RequestBody> map, List<MultipartBody.Part> files) {
        // Same unsigned multipart shape as uploadFiles, sent to submitRoutedUpload instead.
        Observable<BaseResponse> billListResponseObservable = apiService.submitRoutedUpload(map, files);
        return billListResponseObservable.map(response -> mapUploadImages(response));
    }

    private BaseResponse mapUploadImages(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    //获取app的广告信息
    public Observable<AdverToAppResponse> getAdvertisement(HashMap<String, String> map) {
        // Advertisement requests send the caller's map as given, without signing.
        Observable<AdverToAppResponse> billListResponseObservable = apiService.fetchAdvert(map);
        return billListResponseObservable.map(response -> mapAdvertisement(response));
    }

    private AdverToAppResponse mapAdvertisement(AdverToAppResponse response) throws Exception {
        return responseHandler.convertAdverToApp(response);
    }

    public Observable<BaseResponse> submitCancelRequest(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<BaseResponse> billListResponseObservable = apiService.submitRoutedRequest(signatureParams);
        return billListResponseObservable.map(response -> mapSubmitCancelRequest(response));
    }

    private BaseResponse mapSubmitCancelRequest(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    public Observable<BaseResponse> submitCloseRequest(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<BaseResponse> billListResponseObservable = apiService.submitRoutedOperation(signatureParams);
        return billListResponseObservable.map(response -> mapSubmitCloseRequest(response));
    }

    private BaseResponse mapSubmitCloseRequest(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    public Observable<BaseResponse> submitRevokeRequest(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<BaseResponse> billListResponseObservable = apiService.submitRoutedStep(signatureParams);
        return billListResponseObservable.map(response -> mapSubmitRevokeRequest(response));
    }

    private BaseResponse mapSubmitRevokeRequest(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    //判断当前商户是否开通保险服务
    public Observable<IsOpenInsuranceServiceResponse> getInsuranceStatus(HashMap<String, String> map) {
        // Signed and sent to checkInsuranceService. The answer is checked by
        // convertIsOpenInsuranceService.
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<IsOpenInsuranceServiceResponse> billListResponseObservable = apiService.checkInsuranceService(signatureParams);
        return billListResponseObservable.map(response -> mapInsuranceStatus(response));
    }

    private IsOpenInsuranceServiceResponse mapInsuranceStatus(IsOpenInsuranceServiceResponse response) throws Exception {
        return responseHandler.convertIsOpenInsuranceService(response);
    }

    /**
     * Used only by getTradeResult. It performs the same conversion as the four helpers behind
     * submitTradeRequest.
     */
    private TradeResultResponse mapTradeResult(TradeResultResponse response) throws Exception {
        return responseHandler.convertTradeResult(response);
    }

    public Observable<TradeResultResponse> getTradeResult(HashMap<String, String> map) {
        // Unlike submitTradeRequest, this sends the caller's map unsigned to dlbOpenConsume, with
        // no routing on lastPhone or the stored flag.
        Observable<TradeResultResponse> billListResponseObservable = apiService.dlbOpenConsume(map);
        return billListResponseObservable.map(response -> mapTradeResult(response));
    }

    //获取分期信息
    public Observable<PayInstalReponse> getPayInstalment(HashMap<String, String> map) {
        // Signed, sent to queryInstallment, and converted by convertPayInstal.
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        Observable<PayInstalReponse> billListResponseObservable = apiService.queryInstallment(signatureParams);
        return billListResponseObservable.map(reponse -> mapPayInstalment(reponse));
    }

    private PayInstalReponse mapPayInstalment(PayInstalReponse reponse) throws Exception {
        return responseHandler.convertPayInstal(reponse);
    }

}
