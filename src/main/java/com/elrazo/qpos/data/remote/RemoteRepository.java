package com.elrazo.qpos.data.remote;

import c.ab;
import c.w;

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

import io.a.f_2;

import java.util.HashMap;
import java.util.List;

public class RemoteRepository {

    private ApiService apiService;
    private NetworkMarker requestMapper;
    private ResponseConverter responseHandler;

    private PreferenceStore preferenceStore;
    private ParamsEncryptor sessionHelper;

    RemoteRepository(ApiService apiService, NetworkMarker requestMapper, ResponseConverter responseHandler, PreferenceStore preferenceStore) {
        this.apiService = apiService;
        this.requestMapper = requestMapper;
        this.responseHandler = responseHandler;

        this.preferenceStore = preferenceStore;
        this.sessionHelper = new ParamsEncryptor(preferenceStore);
    }

    //获取我的信息
    public f_2<MyInfoResponse> getMyInfo(HashMap<String, String> map) {
        f_2<MyInfoResponse> myinfoResponseObservable = apiService.getMyInfo(map);
        return myinfoResponseObservable.a(response -> mapMyInfo(response));
    }

    private MyInfoResponse mapMyInfo(MyInfoResponse response) throws Exception {
        return responseHandler.convertMyInfo(response);
    }

    //获取账单信息
    public f_2<BillListResponse> getBillList(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<BillListResponse> billListResponseObservable = apiService.listCreditCardBills(signatureParams);
        return billListResponseObservable.a(response -> mapBillList(response));
    }

    private BillListResponse mapBillList(BillListResponse response) throws Exception {
        return responseHandler.convertBillList(response);
    }

    //获取更多信息
    public f_2<BillDetailResponse> getBillDetail(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<BillDetailResponse> billListResponseObservable = apiService.getCreditCardBillDetail(signatureParams);
        return billListResponseObservable.a(response -> mapBillDetail(response));
    }

    private BillDetailResponse mapBillDetail(BillDetailResponse response) throws Exception {
        return responseHandler.convertBillDetail(response);
    }

    //获取还款列表
    public f_2<RepaymentListResponse> getRepaymentList(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<RepaymentListResponse> billListResponseObservable = apiService.listCreditCardRepayments(signatureParams);
        return billListResponseObservable.a(response -> mapRepaymentList(response));
    }

    private RepaymentListResponse mapRepaymentList(RepaymentListResponse response) throws Exception {
        return responseHandler.convertRepaymentList(response);
    }

    //获取更多信息
    public f_2<RepaymentDetailResponse> getRepaymentDetail(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<RepaymentDetailResponse> billListResponseObservable = apiService.getThbRepaymentInfo(signatureParams);
        return billListResponseObservable.a(response -> mapRepaymentDetail(response));
    }

    private RepaymentDetailResponse mapRepaymentDetail(RepaymentDetailResponse response) throws Exception {
        return responseHandler.convertRepaymentDetail(response);
    }

    //获取邮箱列表
    public f_2<EmailListResponse> getEmailList(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<EmailListResponse> billListResponseObservable = apiService.getEmailList(signatureParams);
        return billListResponseObservable.a(response -> mapEmailList(response));
    }

    private EmailListResponse mapEmailList(EmailListResponse response) throws Exception {
        return responseHandler.convertEmailList(response);
    }

    //邮箱登录接口
    public f_2<EmailLoginResponse> loginByEmail(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<EmailLoginResponse> billListResponseObservable = apiService.getCreditCardBillByEmail(signatureParams);
        return billListResponseObservable.a(response -> mapEmailLogin(response));
    }

    private EmailLoginResponse mapEmailLogin(EmailLoginResponse response) throws Exception {
        return responseHandler.convertEmailLogin(response);
    }

    public f_2<BaseResponse> submitBaseRequest(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<BaseResponse> billListResponseObservable = apiService.deleteThbBill(signatureParams);
        return billListResponseObservable.a(response -> mapSubmitBaseRequest(response));
    }

    private BaseResponse mapSubmitBaseRequest(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    //获取信用卡信息
    public f_2<CreditCardInfoResponse> getCreditCardInfo(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<CreditCardInfoResponse> billListResponseObservable = apiService.previewCreditCardInfo(signatureParams);
        return billListResponseObservable.a(response -> mapCreditCardInfo(response));
    }

    private CreditCardInfoResponse mapCreditCardInfo(CreditCardInfoResponse response) throws Exception {
        return responseHandler.convertCreditCardInfo(response);
    }

    public f_2<BaseResponse> submitAlternateRequest(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<BaseResponse> billListResponseObservable = apiService.updateCreditCardBillByHand(signatureParams);
        return billListResponseObservable.a(response -> mapSubmitAlternateRequest(response));
    }

    private BaseResponse mapSubmitAlternateRequest(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    public f_2<BaseResponse> submitLargeRequest(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<BaseResponse> billListResponseObservable = apiService.addCreditCardBillByHand(signatureParams);
        return billListResponseObservable.a(response -> mapSubmitLargeRequest(response));
    }

    private BaseResponse mapSubmitLargeRequest(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    public f_2<BaseResponse> submitTerminalRequest(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<BaseResponse> billListResponseObservable = apiService.updateCreditCardBillMoreInfo(signatureParams);
        return billListResponseObservable.a(response -> mapSubmitTerminalRequest(response));
    }

    private BaseResponse mapSubmitTerminalRequest(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    //获取邮箱登录状态
    public f_2<EmailLoginResponse> getEmailLoginStatus(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<EmailLoginResponse> billListResponseObservable = apiService.updateCreditCardBillByEmail(signatureParams);
        return billListResponseObservable.a(response -> mapEmailLoginStatus(response));
    }

    private EmailLoginResponse mapEmailLoginStatus(EmailLoginResponse response) throws Exception {
        return responseHandler.convertEmailLogin(response);
    }

    //获取Thb费率
    public f_2<ThbFeeResponse> getThbFee(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<ThbFeeResponse> billListResponseObservable = apiService.getThbRepayFee(signatureParams);
        return billListResponseObservable.a(response -> mapThbFee(response));
    }

    private ThbFeeResponse mapThbFee(ThbFeeResponse response) throws Exception {
        return responseHandler.convertThbFee(response);
    }

    public f_2<BaseResponse> submitVersionRequest(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<BaseResponse> billListResponseObservable = apiService.addThbRepaymentCard(signatureParams);
        return billListResponseObservable.a(response -> mapSubmitVersionRequest(response));
    }

    private BaseResponse mapSubmitVersionRequest(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    //获取Thb还款卡列表
    public f_2<ThbRepayCardListResponse> getThbRepayCardList(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<ThbRepayCardListResponse> billListResponseObservable = apiService.listThbRepaymentCards(signatureParams);
        return billListResponseObservable.a(response -> mapThbRepayCardList(response));
    }

    private ThbRepayCardListResponse mapThbRepayCardList(ThbRepayCardListResponse response) throws Exception {
        return responseHandler.convertThbRepayCardList(response);
    }

    public f_2<ThbCheckResponse> getThbCheck(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<ThbCheckResponse> billListResponseObservable = apiService.isCardInThbBankCard(signatureParams);
        return billListResponseObservable.a(response -> mapThbCheck(response));
    }

    private ThbCheckResponse mapThbCheck(ThbCheckResponse response) throws Exception {
        return responseHandler.convertThbCheck(response);
    }

    //获取银行卡信息
    public f_2<CardInfoResponse> getCardInfo(String cardNo, String accessToken) {
        f_2<CardInfoResponse> billListResponseObservable = apiService.analyzeThbBankCard(cardNo, accessToken);
        return billListResponseObservable.a(response -> mapCardInfo(response));
    }

    private CardInfoResponse mapCardInfo(CardInfoResponse response) throws Exception {
        return responseHandler.convertCardInfo(response);
    }

    //选择店铺
    public f_2<SelectShopResponse> getSelectShop(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<SelectShopResponse> billListResponseObservable = apiService.selectShop(signatureParams);
        return billListResponseObservable.a(response -> mapSelectShop(response));
    }

    private SelectShopResponse mapSelectShop(SelectShopResponse response) throws Exception {
        return responseHandler.convertSelectShop(response);
    }

    //判断当前商户是否支持T0
    public f_2<SupportT0Response> getSupportT0(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<SupportT0Response> billListResponseObservable = apiService.querySupportT0(signatureParams);
        return billListResponseObservable.a(response -> mapSupportT0(response));
    }

    private SupportT0Response mapSupportT0(SupportT0Response response) throws Exception {
        return responseHandler.convertSupportT0(response);
    }

    //激活交易
    public f_2<ActivationResponse> getActivation(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<ActivationResponse> billListResponseObservable = apiService.approveT0(signatureParams);
        return billListResponseObservable.a(response -> mapActivation(response));
    }

    private ActivationResponse mapActivation(ActivationResponse response) throws Exception {
        return responseHandler.convertActivation(response);
    }

    //经营范围接口
    public f_2<BusinessScopeResponse> getBusinessScope(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<BusinessScopeResponse> billListResponseObservable = apiService.queryBusinessScope(signatureParams);
        return billListResponseObservable.a(response -> mapBusinessScope(response));
    }

    private BusinessScopeResponse mapBusinessScope(BusinessScopeResponse response) throws Exception {
        return responseHandler.convertBusinessScope(response);
    }

    //获取终端号
    public f_2<TerminalNum> getTerminalNum(String traceId) {
        f_2<TerminalNum> billListResponseObservable = apiService.fetchTerminalNum(traceId);
        return billListResponseObservable.a(response -> mapTerminalNum(response));
    }

    private TerminalNum mapTerminalNum(TerminalNum response) throws Exception {
        return responseHandler.convertTerminalNum(response);
    }

    //获取我的信息
    public f_2<MyInfoResponse> getMyInfoByKey(String accessToken) {
        f_2<MyInfoResponse> myinfoResponseObservable = apiService.getMerchantInfo(accessToken);
        return myinfoResponseObservable.a(response -> mapMyInfoByKey(response));
    }

    private MyInfoResponse mapMyInfoByKey(MyInfoResponse response) throws Exception {
        return responseHandler.convertMyInfo(response);
    }

    public f_2<BaseResponse> submitSettingRequest(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<BaseResponse> billListResponseObservable = apiService.bindTerminal(signatureParams);
        return billListResponseObservable.a(response -> mapSubmitSettingRequest(response));
    }

    private BaseResponse mapSubmitSettingRequest(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    public f_2<BaseResponse> submitTerminalSetting(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<BaseResponse> billListResponseObservable = apiService.submitRoutedChange(signatureParams);
        return billListResponseObservable.a(response -> mapSubmitTerminalSetting(response));
    }

    private BaseResponse mapSubmitTerminalSetting(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    public f_2<BaseResponse> submitAccountRequest(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<BaseResponse> billListResponseObservable = apiService.submitRoutedUpdate(signatureParams);
        return billListResponseObservable.a(response -> mapSubmitAccountRequest(response));
    }

    private BaseResponse mapSubmitAccountRequest(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    //大额认证
    public f_2<LargeAuthResponse> getLargeAuth(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<LargeAuthResponse> billListResponseObservable = apiService.requestLargeAuth(signatureParams);
        return billListResponseObservable.a(response -> mapLargeAuth(response));
    }

    private LargeAuthResponse mapLargeAuth(LargeAuthResponse response) throws Exception {
        return responseHandler.convertLargeAuth(response);
    }

    //查询终端保证金
    public f_2<TerminalDepositResponse> getTerminalDeposit(String traceId, String cardType) {
        f_2<TerminalDepositResponse> billListResponseObservable = apiService.checkDeposit(traceId, cardType);
        return billListResponseObservable.a(response -> mapTerminalDeposit(response));
    }

    private TerminalDepositResponse mapTerminalDeposit(TerminalDepositResponse response) throws Exception {
        return responseHandler.convertTerminalDeposit(response);
    }

    //校验是否为保证金交易
    public f_2<CheckIsDepositTradeResponse> getCheckIsDepositTrade(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<CheckIsDepositTradeResponse> billListResponseObservable = apiService.checkIsDepositTrade(signatureParams);
        return billListResponseObservable.a(response -> mapCheckIsDepositTrade(response));
    }

    private CheckIsDepositTradeResponse mapCheckIsDepositTrade(CheckIsDepositTradeResponse response) throws Exception {
        return responseHandler.convertCheckIsDepositTrade(response);
    }

    //终端更新Key
    public f_2<UpdateKeyResponse> getUpdateKey(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<UpdateKeyResponse> billListResponseObservable = apiService.updateKey(signatureParams);
        return billListResponseObservable.a(response -> mapUpdateKey(response));
    }

    private UpdateKeyResponse mapUpdateKey(UpdateKeyResponse response) throws Exception {
        return responseHandler.convertUpdateKey(response);
    }

    //终端下载Key
    public f_2<DownloadKeyResponse> getDownloadKey(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<DownloadKeyResponse> billListResponseObservable = apiService.downloadKey(signatureParams);
        return billListResponseObservable.a(response -> mapDownloadKey(response));
    }

    private DownloadKeyResponse mapDownloadKey(DownloadKeyResponse response) throws Exception {
        return responseHandler.convertDownloadKey(response);
    }

    //还款
    public f_2<RepaymentResultsResponse> getRepaymentResults(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<RepaymentResultsResponse> billListResponseObservable = apiService.creditCardRepayment(signatureParams);
        return billListResponseObservable.a(response -> mapRepaymentResults(response));
    }

    private RepaymentResultsResponse mapRepaymentResults(RepaymentResultsResponse response) throws Exception {
        return responseHandler.convertRepaymentResults(response);
    }

    public f_2<BaseResponse> submitPaymentRequest(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<BaseResponse> billListResponseObservable = apiService.activationT0Authentication(signatureParams);
        return billListResponseObservable.a(response -> mapSubmitPaymentRequest(response));
    }

    private BaseResponse mapSubmitPaymentRequest(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    //扫码消费
    public f_2<ScanResultResponse> getScanResult(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<ScanResultResponse> billListResponseObservable = apiService.mobilePayConsume(signatureParams);
        return billListResponseObservable.a(response -> mapScanResult(response));
    }

    private ScanResultResponse mapScanResult(ScanResultResponse response) throws Exception {
        return responseHandler.convertScanResult(response);
    }

    public f_2<BaseResponse> submitRefundRequest(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<BaseResponse> billListResponseObservable = apiService.submitRoutedAction(signatureParams);
        return billListResponseObservable.a(response -> mapSubmitRefundRequest(response));
    }

    private BaseResponse mapSubmitRefundRequest(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    //交易接口
    public f_2<TradeResultResponse> submitTradeRequest(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        String activateType = preferenceStore.getFlutterValue("activateCertification");
        String terminaltype = ApiUrls.lastPhone;

        if ("1".equals(terminaltype)) {
            //激活T0
            if ("activateT0".equals(activateType)) {
                f_2<TradeResultResponse> billListResponseObservable = apiService.consumeOpenT0(signatureParams);
                return billListResponseObservable.a(response -> mapTradeResultActivateT0(response));
            } else {
                f_2<TradeResultResponse> billListResponseObservable = apiService.routedTradeConsume(signatureParams);
                return billListResponseObservable.a(response -> mapTradeResultActivate(response));
            }
        } else if ("2".equals(terminaltype)) {
            f_2<TradeResultResponse> billListResponseObservable = apiService.routedTradeSubmit(signatureParams);
            return billListResponseObservable.a(response -> mapTradeResultSecond(response));
        } else if ("4".equals(terminaltype)) {
            f_2<TradeResultResponse> billListResponseObservable = apiService.openTHBandRepay(signatureParams);
            return billListResponseObservable.a(response -> mapTradeResultFour(response));
        }

        return null;
    }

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
    public f_2<BaseResponse> uploadFiles(HashMap<String, ab> map, List<w.b_2> files) {
        f_2<BaseResponse> billListResponseObservable = apiService.uploadMerchantImage(map, files);
        return billListResponseObservable.a(response -> mapUploadFiles(response));
    }

    private BaseResponse mapUploadFiles(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    //多文件上传接口
    public f_2<BaseResponse> uploadImages(HashMap<String, ab> map, List<w.b_2> files) {
        f_2<BaseResponse> billListResponseObservable = apiService.submitRoutedUpload(map, files);
        return billListResponseObservable.a(response -> mapUploadImages(response));
    }

    private BaseResponse mapUploadImages(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    //获取app的广告信息
    public f_2<AdverToAppResponse> getAdvertisement(HashMap<String, String> map) {
        f_2<AdverToAppResponse> billListResponseObservable = apiService.fetchAdvert(map);
        return billListResponseObservable.a(response -> mapAdvertisement(response));
    }

    private AdverToAppResponse mapAdvertisement(AdverToAppResponse response) throws Exception {
        return responseHandler.convertAdverToApp(response);
    }

    public f_2<BaseResponse> submitCancelRequest(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<BaseResponse> billListResponseObservable = apiService.submitRoutedRequest(signatureParams);
        return billListResponseObservable.a(response -> mapSubmitCancelRequest(response));
    }

    private BaseResponse mapSubmitCancelRequest(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    public f_2<BaseResponse> submitCloseRequest(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<BaseResponse> billListResponseObservable = apiService.submitRoutedOperation(signatureParams);
        return billListResponseObservable.a(response -> mapSubmitCloseRequest(response));
    }

    private BaseResponse mapSubmitCloseRequest(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    public f_2<BaseResponse> submitRevokeRequest(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<BaseResponse> billListResponseObservable = apiService.submitRoutedStep(signatureParams);
        return billListResponseObservable.a(response -> mapSubmitRevokeRequest(response));
    }

    private BaseResponse mapSubmitRevokeRequest(BaseResponse response) throws Exception {
        return responseHandler.convertBase(response);
    }

    //判断当前商户是否开通保险服务
    public f_2<IsOpenInsuranceServiceResponse> getInsuranceStatus(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<IsOpenInsuranceServiceResponse> billListResponseObservable = apiService.checkInsuranceService(signatureParams);
        return billListResponseObservable.a(response -> mapInsuranceStatus(response));
    }

    private IsOpenInsuranceServiceResponse mapInsuranceStatus(IsOpenInsuranceServiceResponse response) throws Exception {
        return responseHandler.convertIsOpenInsuranceService(response);
    }

    private TradeResultResponse mapTradeResult(TradeResultResponse response) throws Exception {
        return responseHandler.convertTradeResult(response);
    }

    public f_2<TradeResultResponse> getTradeResult(HashMap<String, String> map) {
        f_2<TradeResultResponse> billListResponseObservable = apiService.dlbOpenConsume(map);
        return billListResponseObservable.a(response -> mapTradeResult(response));
    }

    //获取分期信息
    public f_2<PayInstalReponse> getPayInstalment(HashMap<String, String> map) {
        HashMap<String, String> signatureParams = sessionHelper.sign(map);
        f_2<PayInstalReponse> billListResponseObservable = apiService.queryInstallment(signatureParams);
        return billListResponseObservable.a(reponse -> mapPayInstalment(reponse));
    }

    private PayInstalReponse mapPayInstalment(PayInstalReponse reponse) throws Exception {
        return responseHandler.convertPayInstal(reponse);
    }

}
