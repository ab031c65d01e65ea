/*
 * Gives each typed server response one conversion point before use. Every method except the advert
 * and base ones hands its argument to ParamsEncryptor.identity and returns that call's result, so
 * a change there affects all of them at once; the other two return the argument itself. Each
 * method's parameter and return type match the result type of an ApiService call, such as
 * updateKey with convertUpdateKey or queryInstallment with convertPayInstal. The class keeps no
 * fields, so its methods can be called in any order and one instance can be shared.
 */
package com.elrazo.qpos.data.convert;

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

/**
 * Passes responses through ParamsEncryptor; advert and base responses are returned unchanged.
 */
public class ResponseConverter {

    public UpdateKeyResponse convertUpdateKey(UpdateKeyResponse response) {
        // The same ParamsEncryptor.identity call returns UpdateKeyResponse here and other response
        // types below, so it must accept and return each of these types; callers get whatever
        // object it returns, which need not be the one passed in.
        return ParamsEncryptor.identity(response);
    }

    public CardInfoResponse convertCardInfo(CardInfoResponse response) {
        return ParamsEncryptor.identity(response);
    }

    public ThbCheckResponse convertThbCheck(ThbCheckResponse response) {
        return ParamsEncryptor.identity(response);
    }

    public ThbRepayCardListResponse convertThbRepayCardList(ThbRepayCardListResponse response) {
        return ParamsEncryptor.identity(response);
    }

    public CheckIsDepositTradeResponse convertCheckIsDepositTrade(CheckIsDepositTradeResponse response) {
        return ParamsEncryptor.identity(response);
    }

    public TerminalDepositResponse convertTerminalDeposit(TerminalDepositResponse response) {
        return ParamsEncryptor.identity(response);
    }

    public LargeAuthResponse convertLargeAuth(LargeAuthResponse response) {
        return ParamsEncryptor.identity(response);
    }

    /**
     * TerminalNum is the result type of fetchTerminalNum and takes the same ParamsEncryptor path
     * as the types whose names end in Response.
     */
    public TerminalNum convertTerminalNum(TerminalNum response) {
        return ParamsEncryptor.identity(response);
    }

    public ActivationResponse convertActivation(ActivationResponse response) {
        return ParamsEncryptor.identity(response);
    }

    public BusinessScopeResponse convertBusinessScope(BusinessScopeResponse response) {
        return ParamsEncryptor.identity(response);
    }

    public SupportT0Response convertSupportT0(SupportT0Response response) {
        return ParamsEncryptor.identity(response);
    }

    public ThbFeeResponse convertThbFee(ThbFeeResponse response) {
        return ParamsEncryptor.identity(response);
    }

    public RepaymentListResponse convertRepaymentList(RepaymentListResponse response) {
        return ParamsEncryptor.identity(response);
    }

    /**
     * MyInfoResponse comes back from both getMyInfo and getMerchantInfo, so results of either call
     * use this method.
     */
    public MyInfoResponse convertMyInfo(MyInfoResponse response) {
        return ParamsEncryptor.identity(response);
    }

    public BillListResponse convertBillList(BillListResponse response) {
        return ParamsEncryptor.identity(response);
    }

    public BillDetailResponse convertBillDetail(BillDetailResponse response) {
        return ParamsEncryptor.identity(response);
    }

    public SelectShopResponse convertSelectShop(SelectShopResponse response) {
        return ParamsEncryptor.identity(response);
    }

    public RepaymentDetailResponse convertRepaymentDetail(RepaymentDetailResponse response) {
        return ParamsEncryptor.identity(response);
    }

    public EmailListResponse convertEmailList(EmailListResponse response) {
        return ParamsEncryptor.identity(response);
    }

    /**
     * Serves both getCreditCardBillByEmail and updateCreditCardBillByEmail, which share this
     * result type.
     */
    public EmailLoginResponse convertEmailLogin(EmailLoginResponse response) {
        return ParamsEncryptor.identity(response);
    }

    public CreditCardInfoResponse convertCreditCardInfo(CreditCardInfoResponse response) {
        return ParamsEncryptor.identity(response);
    }

    public DownloadKeyResponse convertDownloadKey(DownloadKeyResponse response) {
        return ParamsEncryptor.identity(response);
    }

    public RepaymentResultsResponse convertRepaymentResults(RepaymentResultsResponse response) {
        return ParamsEncryptor.identity(response);
    }

    public ScanResultResponse convertScanResult(ScanResultResponse response) {
        return ParamsEncryptor.identity(response);
    }

    /**
     * TradeResultResponse comes back from openTHBandRepay, consumeOpenT0, routedTradeConsume,
     * routedTradeSubmit and dlbOpenConsume, so this one method serves all five calls.
     */
    public TradeResultResponse convertTradeResult(TradeResultResponse response) {
        return ParamsEncryptor.identity(response);
    }

    public IsOpenInsuranceServiceResponse convertIsOpenInsuranceService(IsOpenInsuranceServiceResponse response) {
        return ParamsEncryptor.identity(response);
    }

    public PayInstalReponse convertPayInstal(PayInstalReponse response) {
        return ParamsEncryptor.identity(response);
    }

    public AdverToAppResponse convertAdverToApp(AdverToAppResponse response) {
        // Skips ParamsEncryptor and returns the argument itself, so a null stays null and any
        // later change to the object is seen by whoever passed it in.
        return response;
    }

    public BaseResponse convertBase(BaseResponse response) {
        // Same pass-through as the advert case; BaseResponse is the result type of the routed
        // submit calls, the uploads and the manual bill edits in ApiService, and all of those
        // results come out of this method as they went in.
        return response;
    }
}
