/*
 * Holds the merchant data that LoginResponse carries as String fields: a token, user and merchant
 * identifiers, bank and settlement details, and several status and switch values, each with a
 * getter and setter. It is Serializable and also implements ARouter's SerializationService, whose
 * three conversion methods delegate to Gson and work on any type, not just this class. Field
 * declarations are interleaved with accessors, so the full set of fields is spread across the
 * class.
 */
package com.elrazo.qpos.data.response;

import android.content.Context;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * Each conversion method builds a new Gson with default settings, so JSON keys must match the Java
 * field names exactly, case included.
 */
public class LoginQpos implements SerializationService,Serializable {
    private String token;
    private String invoicePrintName;//账单印刷名称
    private String userId;
    private String merchantNo;
    private String oldMercNum;
    private String linkPerson;//联系人
    private String bankAccount;
    private String merchantType;

    private String bankCode;//行别编号
    private String bankName;//结算卡所属行别名称
    private String  thbSwitch;//是否开通T+0
    private String busiStatus;//商户台卡业务状态
    private String minAmountLimit;
    private String IsQuickPayment;//是否开通云闪付

    public String getThbSwitch() {
        return thbSwitch;
    }

    public void setThbSwitch(String thbSwitch) {
        this.thbSwitch = thbSwitch;
    }

    public String getIsQuickPayment() {
        return IsQuickPayment;
    }

    public void setIsQuickPayment(String IsQuickPayment) {
        this.IsQuickPayment = IsQuickPayment;
    }

    public String getMerchantStatus() {
        return merchantStatus;
    }

    public void setMerchantStatus(String merchantStatus) {
        this.merchantStatus = merchantStatus;
    }

    /**
     * merchantStatus is declared after its accessors; Java allows this, and it is null until set
     * like every other field here.
     */
    private String merchantStatus;

    public String getD1Fee() {
        return D1Fee;
    }

    /**
     * The parameter is d1Fee but the assignment writes the field D1Fee, whose key under default
     * Gson naming is D1Fee with a capital D.
     */
    public void setD1Fee(String d1Fee) {
        D1Fee = d1Fee;
    }

    private String D1Fee; //费率类型
    private String status;//入网状态
    private String settleMode;//结算方式

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSettleMode() {
        return settleMode;
    }

    public void setSettleMode(String settleMode) {
        this.settleMode = settleMode;
    }

    public String getBusiStatus() {
        return busiStatus;
    }

    public void setBusiStatus(String busiStatus) {
        this.busiStatus = busiStatus;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    private String isFlashNetIn;                             //是否已参与云闪付活动
    private String opentMethod;                             //开户方式
    private String merchantCnName;                           //商户名称或结算人姓名
    private String credentialCode; // 证件号码

    public String getIsFlashNetIn() {
        return isFlashNetIn;
    }

    /**
     * The parameter is named flashNetIn, but the assignment targets the field isFlashNetIn, so the
     * setter name and the field agree.
     */
    public void setIsFlashNetIn(String flashNetIn) {
        isFlashNetIn = flashNetIn;
    }

    public String getOpentMethod() {
        return opentMethod;
    }

    public void setOpentMethod(String opentMethod) {
        this.opentMethod = opentMethod;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getMerchantCnName() {
        return merchantCnName;
    }

    public void setMerchantCnName(String merchantCnName) {
        this.merchantCnName = merchantCnName;
    }

    public String getCredentialCode() {
        return credentialCode;
    }

    public void setCredentialCode(String credentialCode) {
        this.credentialCode = credentialCode;
    }

    public String getMinAmountLimit() {
        return minAmountLimit;
    }

    public void setMinAmountLimit(String minAmountLimit) {
        this.minAmountLimit = minAmountLimit;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public String getInvoicePrintName() {
        return invoicePrintName;
    }

    public void setInvoicePrintName(String invoicePrintName) {
        this.invoicePrintName = invoicePrintName;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getOldMercNum() {
        return oldMercNum;
    }

    public void setOldMercNum(String oldMercNum) {
        this.oldMercNum = oldMercNum;
    }

    public String getLinkPerson() {
        return linkPerson;
    }

    public void setLinkPerson(String linkPerson) {
        this.linkPerson = linkPerson;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void init(Context context) {

    }

    /**
     * json2Object maps input onto clazz; malformed JSON raises Gson's JsonSyntaxException, and a
     * null input returns null.
     */
    @Override
    public <T> T json2Object(String input, Class<T> clazz) {
        Gson gson = new Gson();
        return gson.fromJson(input, clazz);
    }

    /**
     * object2Json serializes any instance with default Gson settings, so fields that are null are
     * left out of the output.
     */
    @Override
    public String object2Json(Object instance) {
        Gson gson = new Gson();
        return gson.toJson(instance);
    }

    /**
     * parseObject takes a reflective Type rather than a Class, so generic targets such as a List
     * of a bean type can be parsed, for example with a Type obtained from a Gson TypeToken.
     */
    @Override
    public <T> T parseObject(String input, Type clazz) {
        Gson gson = new Gson();
        return gson.fromJson(input, clazz);
    }
}
