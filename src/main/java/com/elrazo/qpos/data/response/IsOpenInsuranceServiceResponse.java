/*
 * Extends BaseResponse with eight string fields about an insurance service, each stored and
 * returned as is by a plain getter and setter, with no value derived from another.
 */
package com.elrazo.qpos.data.response;

public class IsOpenInsuranceServiceResponse extends BaseResponse {

    /**
     * The is- and switch-style fields are Strings, not booleans, so callers compare text values; a
     * null means the value was never set.
     */
    private String isInsurance ;
    private String insuranceName ;
    private String insuranceSwitch ;
    /**
     * Amount and count are also Strings; arithmetic on them needs parsing first, and a non-numeric
     * value would fail at that parse, not here.
     */
    private String insuranceAmt ;
    private String insuranceCount ;
    private String isAuditAccount ;
    private String insuranceStatus ;
    /**
     * insuranceProtocolStatus is separate from insuranceStatus; nothing here derives one from the
     * other or keeps them consistent.
     */
    private String insuranceProtocolStatus;

    public String getInsuranceStatus() {
        return insuranceStatus;
    }

    public void setInsuranceStatus(String insuranceStatus) {
        this.insuranceStatus = insuranceStatus;
    }

    public String getIsAuditAccount() {
        return isAuditAccount;
    }

    public void setIsAuditAccount(String isAuditAccount) {
        this.isAuditAccount = isAuditAccount;
    }

    public String getInsuranceAmt() {
        return insuranceAmt;
    }

    public void setInsuranceAmt(String insuranceAmt) {
        this.insuranceAmt = insuranceAmt;
    }

    public String getInsuranceSwitch() {
        return insuranceSwitch;
    }

    public void setInsuranceSwitch(String insuranceSwitch) {
        this.insuranceSwitch = insuranceSwitch;
    }

    public String getInsuranceCount() {
        return insuranceCount;
    }

    public void setInsuranceCount(String insuranceCount) {
        this.insuranceCount = insuranceCount;
    }

    public String getIsInsurance() {
        return isInsurance;
    }

    public void setIsInsurance(String isInsurance) {
        this.isInsurance = isInsurance;
    }

    public String getInsuranceName() {
        return insuranceName;
    }

    public void setInsuranceName(String insuranceName) {
        this.insuranceName = insuranceName;
    }

    public String getInsuranceProtocolStatus() {
        return insuranceProtocolStatus;
    }

    public void setInsuranceProtocolStatus(String insuranceProtocolStatus) {
        this.insuranceProtocolStatus = insuranceProtocolStatus;
    }
}
