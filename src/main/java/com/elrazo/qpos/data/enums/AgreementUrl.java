package com.elrazo.qpos.data.enums;

import com.elrazo.flutter_zft.QPosApplication;

/**
 * Each URL is built once, when this enum initialises, from QPosApplication.baseUrlH5. Later
 * changes to it are not seen, and a null base gives a "null" prefix. The base needs a trailing
 * separator.
 */
public enum AgreementUrl {

    /**
     * THB会员开通说明
     */
    THB_OPEN_EXPLAIN(QPosApplication.baseUrlH5 + "personalCenter/#/memberOpened"),

    /**
     * THB会员服务协议
     */
    THB_SERVICE_PROTOCAL(QPosApplication.baseUrlH5 + "personalCenter/#/memberService"),

    /**
     * THB个人信息告知书
     */
    THB_PERSONINFO_BOOK(QPosApplication.baseUrlH5 + "personalCenter/#/personalInformation"),

    /**
     * 用户服务协议(商户业务协议)
     */
    BUSINESS_SERVICE_PROTOCAL(QPosApplication.baseUrlH5 + "agreement/yongHuFuWuXieYiQpos"),

    /**
     * 特约商户收取银行卡业务规则
     */
    MERCHANT_CARD_RULE(QPosApplication.baseUrlH5 + "agreement/teYueShangHuShouLiYinHangKaYeWuFuWuXieYiQpos"),

    /**
     * 微信支付协议
     */
    WECHAT_PROTOCAL(QPosApplication.baseUrlH5 + "personalCenter/#/weChatPay"),

    /**
     * 隐私政策(用户隐私政策)
     */
    PRIVACY_PROTOCAL(QPosApplication.baseUrlH5 + "agreement/yongHuYinSiZhengCeQpos"),

    /**
     * 银行卡收单特约商户协议
     */
    MERCHANT_CARD_PROTOCAL(QPosApplication.baseUrlH5 + "personalCenter/#/bankCardBusiness");

    private String url;

    AgreementUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
