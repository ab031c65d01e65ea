/*
 * Serializable record of an app's version details: version strings, app number, download address,
 * detail text and an upgrade flag. Each field has a plain getter and setter with no checks, so any
 * field absent from the source stays null.
 */
package com.elrazo.qpos.data.response;

import java.io.Serializable;

public class AppVersion implements Serializable{

    private String detail;
    /**
     * Unlike its siblings, the field is capitalised. Its getter and setter use latestVersion
     * casing, so only the field name carries the capital L, which matters to any mapping that
     * reads fields by name.
     */
    private String LatestVersion;
    private String appNo;
    private String downloadAddress;
    /**
     * Kept as a string rather than a boolean, so callers must compare its text. No accepted values
     * are fixed here.
     */
    private String isUpgrade;
    private String version;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getLatestVersion() {
        return LatestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        LatestVersion = latestVersion;
    }

    public String getAppNo() {
        return appNo;
    }

    public void setAppNo(String appNo) {
        this.appNo = appNo;
    }

    public String getDownloadAddress() {
        return downloadAddress;
    }

    public void setDownloadAddress(String downloadAddress) {
        this.downloadAddress = downloadAddress;
    }

    public String getIsUpgrade() {
        return isUpgrade;
    }

    public void setIsUpgrade(String isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
