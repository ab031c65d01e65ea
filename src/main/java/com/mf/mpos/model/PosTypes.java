/*
 * Groups the enums that describe payment terminal operations: transaction kinds, result codes,
 * key-loading and MAC options, report and track modes, a permit flag and the link kind. Enums that
 * carry a code keep it in a private int, and those with getValue narrow it to a byte. ErrorCode
 * instead turns itself into display text chosen by the configured locale.
 */
package com.mf.mpos.model;

import java.util.Locale;

public class PosTypes {
    public static enum TransactionType {
        FUNC_BALANCE,
        FUNC_SALE,
        FUNC_PREAUTH,
        FUNC_AUTHSALE,
        FUNC_AUTHSALEOFF,
        FUNC_AUTHSETTLE,
        FUNC_ADDTO_PREAUTH,
        FUNC_REFUND,
        FUNC_VOID_SALE,
        FUNC_VOID_AUTHSALE,
        FUNC_VOID_AUTHSETTLE,
        FUNC_VOID_PREAUTH,
        FUNC_VOID_REFUND,
        FUNC_OFFLINE,
        FUNC_ADJUST,
        FUNC_EP_LOAD,
        FUNC_EP_PURCHASE,
        FUNC_CASH_EP_LOAD,
        FUNC_NOT_BIND_EP_LOAD,
        FUNC_INSTALMENT,
        FUNC_VOID_INSTALMENT,

        //积分兑换
        FUNC_BONUS_IIS_SALE,
        FUNC_VOID_BONUS_IIS_SALE,
        //联盟积分兑换
        FUNC_BONUS_ALLIANCE,
        FUNC_VOID_BONUS_ALLIANCE,
        //联盟积分查询
        FUNC_ALLIANCE_BALANCE,
        FUNC_ALLIANCE_REFUND,

        //增值服务（签到）
        FUNC_INTEGRALSIGNIN,
		
		//pboc
		FUNC_QPBOC,
		
		//电子现金
		FUNC_EC_PURCHASE,
		FUNC_EC_LOAD,
		FUNC_EC_LOAD_CASH,
		FUNC_EC_NOT_BIND_OUT,
        FUNC_EC_NOT_BIND_IN,
		FUNC_EC_VOID_LOAD_CASH,
		FUNC_EC_REFUND,
		FUNC_EC_BALANCE,

		//预约收款
		FUNC_APPOINTMENT_SALE,
		FUNC_VOID_APPOINTMENT_SALE,
		
		FUNC_MAG_LOAD_CASH,
		FUNC_MAG_LOAD_ACCOUNT,

        FUNC_PHONE_SALE,
        FUNC_VOID_PHONE_SALE,
        FUNC_REFUND_PHONE_SALE,
        FUNC_PHONE_PREAUTH,
        FUNC_VOID_PHONE_PREAUTH,
        FUNC_PHONE_AUTHSALE,
        FUNC_PHONE_AUTHSALEOFF,
        FUNC_VOID_PHONE_AUTHSALE,
        FUNC_PHONE_BALANCE,

        FUNC_ORDER_SALE,
        FUNC_VOID_ORDER_SALE,
        FUNC_ORDER_PREAUTH,
        FUNC_VOID_ORDER_PREAUTH,
        FUNC_ORDER_AUTHSALE,
        FUNC_VOID_ORDER_AUTHSALE,
        FUNC_ORDER_AUTHSALEOFF,
        FUNC_ORDER_REFUND,

		FUNC_EMV_SCRIPE,

		FUNC_EMV_REFUND,

		FUNC_PBOC_LOG,

		FUNC_LOAD_LOG,

        FUNC_REVERSAL,

        FUNC_TC,
        FUNC_SETTLE,
        /**
         * Placed last so its ordinal equals the number of transaction kinds declared before it; a
         * kind added after it would no longer be counted.
         */
        COUNTTRANSTYPECOUNT
    }

    public static enum ErrorCode {
        NOERROR,
        CMDNOTSUPPORT,
        PARAMSERR,
        DATALENERR,
        PARSEDATAERR,
        LRCDATAERR,
        OTHERERR,
        TIMEOUT,
        STATUS,
        CONNFAIL,
        CONNDISCONNECT,
        CANCEL;

        /**
         * Returns the bare constant name only when the configured locale equals Locale.ENGLISH
         * exactly; Locale.equals also compares country and variant, so a locale such as en_US
         * takes the Chinese branch.
         */
        public String getDescription() {
            if (LanguageConfig.locale.equals(Locale.ENGLISH)) {
                return this.name();
            }
            // Only five codes have Chinese text; the other seven fall back to their constant
            // names, so PARAMSERR returns "PARAMSERR" in either language.
            if (this == ErrorCode.CANCEL) {
                return "已取消";
            } else if (this == ErrorCode.CMDNOTSUPPORT) {
                return "命令不支持";
            } else if (this == ErrorCode.CONNDISCONNECT){
                return "设备未连接";
            } else if(this == ErrorCode.CONNFAIL){
                return "连接失败";
            } else if(this == ErrorCode.TIMEOUT){
                return "接收超时";
            } else {
                return this.name();
            }
        }

    }

    //向设备写主密匙，工作密匙时的选项
    public static enum KeyType{
        WORKKEYLOAD(0),//工作密钥
        MAINKEYLOAD(1),//主密钥
        KEKLOAD(2),//密钥加密
        /**
         * DEFAULT uses 0xFF, apart from the 0 to 2 codes of the other three key types.
         */
        DEFAULT(0xFF);//默认

        private int value = 0;

        private KeyType(int value){
            this.value = value;
        }
    }


    public static enum ReportMode {
        FULL(0x06),
        PART(0x01);

        private int value = 0;

        private ReportMode(int value) {
            this.value = value;
        }

        public byte getValue() {
            // The cast keeps the low eight bits, so FULL gives 6 and PART gives 1.
            return (byte) value;
        }
    }


    public static enum PermitFlag {
        FORBIT(0),
        PERMIT(1);

        private int value = 0;
        private PermitFlag(int value) {
            this.value = value;
        }
        public byte getValue() {
            // FORBIT yields 0 and PERMIT yields 1.
            return (byte) value;
        }

    }
    public static enum TrackMode {
        SIGNALE(0x01),
        DOUBLE(0x02),
        DOUBLEMAG(0x03);

        private TrackMode(int value) {
            this.value = value;
        }

        private int value = 0;
    }

    public static enum MacAlgorithm{
        UCB(0),
        X99(1),
        EBC(2),
        /**
         * The codes jump from 2 to 10, so the ordinal cannot stand in for the code; getValue
         * returns the code.
         */
        ENCRYPTION_MAC_UPAY(10),
        ENCRYPTION_MAC_X99(11),
        ENCRYPTION_MAC_X919(12),
        ENCRYPTION_MAC_XOR(13);

        private int value = 0;
        private MacAlgorithm(int value){
            this.value = value;
        }

        public byte getValue() {
            // Narrowed the same way as ReportMode.getValue; all seven codes fit in a byte, so
            // ENCRYPTION_MAC_XOR gives 13.
            return (byte) value;
        }
    }

    public static enum LinkType {
        /**
         * Carries no code, so only the constant name or ordinal tells the link kinds apart.
         */
        BLUETOOTH, AUDIO, BLE;
    }

}
