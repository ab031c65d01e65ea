/*
 * Wraps each remote call of RemoteRepository in an RxJava Observable that rejects unsuccessful
 * replies. Each public method forwards its request map, or a card number and token, to one
 * repository call and attaches a doOnNext check. If a check throws ServiceException, the emission
 * turns into onError for the subscriber, so callers only see replies that passed. Most checks
 * require the code "00". The THB fee check requires "00000", and the two email login checks look
 * only at the content text.
 */
package com.elrazo.qpos.domain.query;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.data.remote.RemoteRepository;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.BillDetailResponse;
import com.elrazo.qpos.data.response.BillListResponse;
import com.elrazo.qpos.data.response.CardInfoResponse;
import com.elrazo.qpos.data.response.CreditCardInfoResponse;
import com.elrazo.qpos.data.response.EmailListResponse;
import com.elrazo.qpos.data.response.EmailLoginResponse;
import com.elrazo.qpos.data.response.RepaymentDetailResponse;
import com.elrazo.qpos.data.response.RepaymentListResponse;
import com.elrazo.qpos.data.response.ThbFeeResponse;
import com.elrazo.qpos.data.response.ThbRepayCardListResponse;
import com.elrazo.qpos.domain.exception.ServiceException;

import io.reactivex.Observable;

import java.util.HashMap;

/**
 * 基本请求信息接口
 */
public class QueryUseCase {


  /**
   * This is the source of every Observable returned here, and each public method makes exactly one
   * call on it.
   */
  private RemoteRepository api;
  private PreferenceStore local;

  public QueryUseCase(RemoteRepository api, PreferenceStore local) {
    this.api = api;
    this.local = local;
  }

  /**
   * Emits the bill list only when its code is "00". Otherwise subscribers receive a
   * ServiceException carrying the code and the content text.
   */
  public Observable<BillListResponse> getBillList(HashMap<String, String> request) {
    return api.getBillList(request)
            .doOnNext(response -> checkResponse(response));
  }

  /**
   * The compile-time type of the lambda's parameter picks which checkResponse overload runs, so
   * each response class gets its own check. getCode() must not return null, because equals is
   * called on it.
   */
  private static void checkResponse(BillListResponse response) throws Exception {
    if (!response.getCode().equals("00")){
      throw new ServiceException(response.getCode(), response.getcontent());
    }
  }

  public Observable<BillDetailResponse> getBillDetail(HashMap<String, String> request) {
    return api.getBillDetail(request)
            .doOnNext(response -> checkResponse(response));
  }

  /**
   * Same rule as the bill list check, but it reads the content through getContent(), the casing
   * this response class uses.
   */
  private static void checkResponse(BillDetailResponse response) throws Exception {
    if (!response.getCode().equals("00")){
      throw new ServiceException(response.getCode(), response.getContent());
    }
  }

  public Observable<RepaymentListResponse> getRepaymentList(HashMap<String, String> request) {
    return api.getRepaymentList(request)
            .doOnNext(response -> checkResponse(response));
  }

  private static void checkResponse(RepaymentListResponse response) throws Exception {
    if (!response.getCode().equals("00")){
      throw new ServiceException(response.getCode(), response.getcontent());
    }
  }

  public Observable<RepaymentDetailResponse> getRepaymentDetail(HashMap<String, String> request) {
    return api.getRepaymentDetail(request)
            .doOnNext(response -> checkResponse(response));
  }

  private static void checkResponse(RepaymentDetailResponse response) throws Exception {
    if (!response.getCode().equals("00")){
      throw new ServiceException(response.getCode(), response.getcontent());
    }
  }

  /**
   * Several BaseResponse checks share the same body. They need distinct names because Java cannot
   * overload methods on an identical parameter type.
   */
  public Observable<BaseResponse> getUserInfo(HashMap<String, String> request) {
    return api.submitBaseRequest(request)
            .doOnNext(response -> checkResponse5(response));
  }

  private static void checkResponse5(BaseResponse response) throws Exception {
    if (!response.getCode().equals("00")){
      throw new ServiceException(response.getCode(), response.getcontent());
    }
  }

  public Observable<CreditCardInfoResponse> getCreditCardInfo(HashMap<String, String> request) {
    return api.getCreditCardInfo(request)
            .doOnNext(response -> checkResponse(response));
  }

  private static void checkResponse(CreditCardInfoResponse response) throws Exception {
    if (!response.getCode().equals("00")){
      throw new ServiceException(response.getCode(), response.getcontent());
    }
  }

  public Observable<EmailListResponse> getEmailList(HashMap<String, String> request) {
    return api.getEmailList(request)
        .doOnNext(response -> checkResponse(response));
  }

  /**
   * Unlike the other checks, this one builds the ServiceException from getMsg() instead of the
   * content field.
   */
  private static void checkResponse(EmailListResponse response) throws Exception {
    if (!response.getCode().equals("00")){
      throw new ServiceException(response.getCode(), response.getMsg());
    }
  }

  /**
   * This stream fails only when the content text equals one fixed message string. The response
   * code is never examined, so any other reply is emitted whatever its code.
   */
  public Observable<EmailLoginResponse> loginByEmail(HashMap<String, String> request) {
    return api.loginByEmail(request)
        .doOnNext(response -> checkResponse2(response));
  }

  /**
   * The literal comes first in equals, so a null content passes the check instead of throwing.
   */
  private static void checkResponse2(EmailLoginResponse response) throws Exception {
    if ("账号或密码错误".equals(response.getcontent())) {
      throw new ServiceException(response.getCode(), response.getcontent());
    }
  }

  /**
   * Calls the repository's email login status endpoint and applies the same content-text check as
   * loginByEmail.
   */
  public Observable<EmailLoginResponse> loginWithPassword(HashMap<String, String> request) {
    return api.getEmailLoginStatus(request)
            .doOnNext(response -> checkResponse(response));
  }

  private static void checkResponse(EmailLoginResponse response) throws Exception {
    if ("账号或密码错误".equals(response.getcontent())) {
      throw new ServiceException(response.getCode(), response.getcontent());
    }
  }

  /**
   * Routes through the alternate request endpoint, and a code other than "00" becomes a
   * ServiceException.
   */
  public Observable<BaseResponse> updateProfile(HashMap<String, String> request) {
    return api.submitAlternateRequest(request)
            .doOnNext(response -> checkResponse4(response));
  }

  private static void checkResponse4(BaseResponse response) throws Exception {
    if (!response.getCode().equals("00")){
      throw new ServiceException(response.getCode(), response.getcontent());
    }
  }

  /**
   * Uses the repository's large request endpoint with the usual "00" check.
   */
  public Observable<BaseResponse> deleteCard(HashMap<String, String> request) {
    return api.submitLargeRequest(request)
            .doOnNext(response -> checkResponse3(response));
  }

  private static void checkResponse3(BaseResponse response) throws Exception {
    if (!response.getCode().equals("00")){
      throw new ServiceException(response.getCode(), response.getcontent());
    }
  }

  /**
   * Goes to the terminal request endpoint. Here checkResponse2 resolves to the BaseResponse
   * overload, not the EmailLoginResponse one, because of the lambda's parameter type.
   */
  public Observable<BaseResponse> updateStatus(HashMap<String, String> request) {
    return api.submitTerminalRequest(request)
            .doOnNext(response -> checkResponse2(response));
  }

  private static void checkResponse2(BaseResponse response) throws Exception {
    if (!response.getCode().equals("00")){
      throw new ServiceException(response.getCode(), response.getcontent());
    }
  }

  /**
   * Takes the card number and token as separate arguments instead of a map and passes them
   * straight through.
   */
  public Observable<CardInfoResponse> getCardInfo(String cardNo, String cardToken) {
    return api.getCardInfo(cardNo,cardToken)
        .doOnNext(response -> checkResponse(response));
  }

  private static void checkResponse(CardInfoResponse response) throws Exception {
    if (!response.getCode().equals("00")){
      throw new ServiceException(response.getCode(), response.getcontent());
    }
  }

  /**
   * The fee reply counts as successful only with code "00000", so a reply carrying "00" fails this
   * check and throws a ServiceException.
   */
  public Observable<ThbFeeResponse> getThbFee(HashMap<String, String> request) {
    return api.getThbFee(request)
            .doOnNext(response -> checkResponse(response));
  }

  private static void checkResponse(ThbFeeResponse response) throws Exception {
    if (!response.getCode().equals("00000")){
      throw new ServiceException(response.getCode(), response.getcontent());
    }
  }

  /**
   * Submits through the version request endpoint and checks the code with the BaseResponse
   * overload of checkResponse.
   */
  public Observable<BaseResponse> submitThbOrder(HashMap<String, String> request) {
    return api.submitVersionRequest(request)
            .doOnNext(response -> checkResponse(response));
  }

  private static void checkResponse(BaseResponse response) throws Exception {
    if (!response.getCode().equals("00")){
      throw new ServiceException(response.getCode(), response.getcontent());
    }
  }

  /**
   * Emits the repay card list only on code "00", unlike the five-digit success code of the fee
   * call.
   */
  public Observable<ThbRepayCardListResponse> getThbRepayCardList(HashMap<String, String> request) {
    return api.getThbRepayCardList(request)
            .doOnNext(response -> checkResponse(response));
  }

  private static void checkResponse(ThbRepayCardListResponse response) throws Exception {
    if (!response.getCode().equals("00")){
      throw new ServiceException(response.getCode(), response.getcontent());
    }
  }
}
