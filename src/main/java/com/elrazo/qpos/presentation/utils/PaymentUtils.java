/*
 * Converts and checks payment amounts held as decimal strings in yuan, and maps the stored
 * terminal type to an equipment code. The preference store is created once, from
 * QPosApplication.context, when the class is first loaded.
 */
package com.elrazo.qpos.presentation.utils;

import android.text.TextUtils;

import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.enums.EquipmentType;
import com.elrazo.qpos.data.prefs.PreferenceStore;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class PaymentUtils {


    static PreferenceStore store = new PreferenceStore(QPosApplication.context);

    // 获取终端类型
    public static String getTerminalType() {
        return store.getFlutterValue("terminaltype");
    }

    //元转分
    public static String yuanToFen(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return "0";
        }
        // Multiplies by 100 and truncates any remaining fraction, so 12.345 gives 1234;
        // non-numeric text makes BigDecimal throw NumberFormatException.
        return String.valueOf(new BigDecimal(origin).multiply(new BigDecimal(100)).intValue());
    }

    /**
     * 元转分后左补零至12位
     */
    public static String paddingDecript(String origin) {
        String yuanToFen = PaymentUtils.yuanToFen(origin);
        int fenLen = yuanToFen.length();
        // Pads on the left to 12 characters, so 12.34 becomes 1234 and then 000000001234; results
        // of 12 or more characters come back unchanged.
        if (fenLen < 12) {
            StringBuilder intent = new StringBuilder();
            int fullLen = 12;
            int appendLength = fullLen - fenLen;
            for (int it = 0; it < appendLength; it++) {
                intent.append("0");
            }
            yuanToFen = intent.append(yuanToFen).toString();
        }
        return yuanToFen;
    }

    public static boolean isValidAmount(String origin) {

        // Allows an optional plus, then a nonzero-led integer with an optional dot, or 0. followed
        // by at most two decimals. Plain 0 fails the pattern and passes through the extra check,
        // while 012 and 1.234 are rejected.
        Pattern pattern = Pattern.compile("^[+]?(([1-9]\\d*[.]?)|(0[.]))(\\d{0,2})?$");
        if (origin.matches(pattern.pattern()) || origin.equals("0")) {
            return true;
        }
        return false;
    }
    // 保留两位小数，四舍五入
    public static String formatAmount(String origin) {
        if (TextUtils.isEmpty(origin) || new BigDecimal(origin).compareTo(new BigDecimal(0)) == 0) {
            return "0.00";
        }
        // Rounds half up to two places, so 1.005 becomes 1.01 and 2 becomes 2.00.
        return new BigDecimal(origin).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 判断字符串是否是数字
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("^[0-9]+(\\.[0-9]+)?$");
        return pattern.matcher(str).matches();
    }

    // 转化为给后台速刷的一个值
    public static String getEquipType() {
        String sc = getTerminalType();
        switch (sc) {
            case "0":
            case "2":
            case "3":
            case "4":
            case "5":
            case "6":
            case "8":
            case "9":
            case "10":
            case "11":
                return EquipmentType.EQUIP_QPOS_2.getCode();
            case "7":
                return EquipmentType.EQUIP_QS_1.getCode();
            case "1":
                return EquipmentType.EQUIP_BAIFU_4.getCode();
            default:
                return EquipmentType.EQUIP_NONE_3.getCode();
        }
    }

}
