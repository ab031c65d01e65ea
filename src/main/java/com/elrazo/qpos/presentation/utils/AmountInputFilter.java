/*
 * Keeps an amount field to digits and one decimal point, with at most two digits after the point
 * and a value no greater than MAX_AMOUNT. Android calls filter on each edit. Returning "" drops
 * the typed text, returning the source keeps it, and returning the replaced part of dest leaves
 * the field unchanged.
 */
package com.elrazo.qpos.presentation.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AmountInputFilter implements InputFilter {

    public static final Double MAX_AMOUNT = 99999.99;

    /**
     * 定义正则表达式，只能输入整数或者小数
     */
    Pattern pattern = Pattern.compile("([0-9]|\\.)*");

    /**
     *  source   //新输入的字符串
     *  start    //新输入的字符串起始下标
     *  end      //新输入的字符串终点下标
     *  dest     //输入之前文本框内容
     *  dstart   //被替换内容在dest中的起始下标
     *  dend     //被替换内容在dest中的终点下标
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();

        // An empty source is a deletion. Deleting the only digit of "5.20" would leave ".20", so
        // "0" is put in its place to give "0.20".
        if (TextUtils.isEmpty(sourceText)) {
            // 删除小数点前唯一的整数位时，填充'0'
            if (dstart==0&&destText.indexOf(".")==1) {
                return "0";
            }
            return "";
        }

        Matcher m = pattern.matcher(source);//正则表达式判断
        if (destText.contains(".")) {
            if (!m.matches()) {
                return "";
            } else {
                if (".".equals(sourceText)) {
                    return "";
                }
                int dotIndex = destText.indexOf(".");
                // Blocks a third decimal: for "12.34" the length 5 minus dot index 2 is 3, so any
                // insert after the dot is dropped.
                if(destText.trim().length()-dotIndex>2 && dstart>dotIndex){
                    return "";
                }
            }
        } else {
            if (!m.matches()) {
                return "";
            } else {
                // A leading point becomes "0.", and a leading zero is refused so "05" cannot form.
                if (".".equals(sourceText) && dstart == 0) {
                    return "0.";
                } else {
                    if ("0".equals(sourceText)) {
                        if (dstart == 0) {
                            return "";
                        }
                    }
                }
            }
        }
        // Parses the text as it would read after the edit. Typing "9" into "99999" gives 999999.0,
        // which is over the cap, so the replaced span (empty for a plain insert) is returned and
        // the field stays as it was.
        double result = Double.parseDouble(destText.substring(0, dstart) + sourceText + destText.substring(dend, destText.length()));
        if (result > MAX_AMOUNT) {
            return dest.subSequence(dstart, dend);
        }
        return sourceText;
    }
}
