/*
 * Extends BaseResponse with login results: two LoginQpos objects, Qpay and Qpos, plus update and
 * login flags, a phone number, an AppVersion object, and the isShowDLB and dlbEndTime strings.
 */
package com.elrazo.qpos.data.response;

public class LoginResponse extends BaseResponse {

    /**
     * Qpay and Qpos are separate LoginQpos fields with separate accessors; either may be null
     * independently of the other.
     */
    private LoginQpos Qpay;

    public LoginQpos getQpay() {
        return Qpay;
    }

    public void setQpay(LoginQpos qpay) {
        Qpay = qpay;
    }

    public LoginQpos getQpos() {
        return Qpos;
    }

    public void setQpos(LoginQpos qpos) {
        Qpos = qpos;
    }

    private LoginQpos Qpos;
    private String flag; //判断更新
    private String isLogin;
    private String phone;
    /**
     * The field shares its name with its type AppVersion; the setter's bare AppVersion refers to
     * the field, since Java resolves a simple name to a variable before a type.
     */
    private AppVersion AppVersion; // 版本更新

    private String isShowDLB;                          // (1:开通;0:没开通)
    private String dlbEndTime;								//  有开通到期时间，没开通为空

    public String getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public AppVersion getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(AppVersion appVersion) {
        AppVersion = appVersion;
    }

    public String getIsShowDLB() {
        return isShowDLB;
    }

    public void setIsShowDLB(String isShowDLB) {
        this.isShowDLB = isShowDLB;
    }

    public String getDlbEndTime() {
        return dlbEndTime;
    }

    public void setDlbEndTime(String dlbEndTime) {
        this.dlbEndTime = dlbEndTime;
    }
}
