/*
 * Describes one insurance item as nine string fields with matching getters and setters: an id, a
 * name, a description, a type, a priority, a link URL, a picture name, a picture URL and note1. It
 * does not extend BaseResponse; InsuranceRespon carries a list of these.
 */
package com.elrazo.qpos.data.response;

public class InsuranceBean {

    private String id;
    private String insuranceName;
    private String insuranceDesc;
    private String insuranceType;
    /**
     * Priority is held as a String, so any ordering by it compares text unless parsed first; for
     * example "10" sorts before "9" as a string.
     */
    private String insurancePriority;
    private String insuranceUrl;
    private String insurancePicname;
    private String insurancePicurl;
    /**
     * Every field, including note1, is returned exactly as set with no validation, and is null
     * until set.
     */
    private String note1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInsuranceName() {
        return insuranceName;
    }

    public void setInsuranceName(String insuranceName) {
        this.insuranceName = insuranceName;
    }

    public String getInsuranceDesc() {
        return insuranceDesc;
    }

    public void setInsuranceDesc(String insuranceDesc) {
        this.insuranceDesc = insuranceDesc;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public void setInsuranceType(String insuranceType) {
        this.insuranceType = insuranceType;
    }

    public String getInsurancePriority() {
        return insurancePriority;
    }

    public void setInsurancePriority(String insurancePriority) {
        this.insurancePriority = insurancePriority;
    }

    public String getInsuranceUrl() {
        return insuranceUrl;
    }

    public void setInsuranceUrl(String insuranceUrl) {
        this.insuranceUrl = insuranceUrl;
    }

    public String getInsurancePicname() {
        return insurancePicname;
    }

    public void setInsurancePicname(String insurancePicname) {
        this.insurancePicname = insurancePicname;
    }

    public String getInsurancePicurl() {
        return insurancePicurl;
    }

    public void setInsurancePicurl(String insurancePicurl) {
        this.insurancePicurl = insurancePicurl;
    }

    public String getNote1() {
        return note1;
    }

    public void setNote1(String note1) {
        this.note1 = note1;
    }
}
