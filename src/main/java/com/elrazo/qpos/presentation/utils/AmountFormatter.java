/*
 * Converts an amount string in yuan to a whole number of cents. It drops $, ￥ and commas, and
 * truncates rather than rounds past two decimals.
 */
package com.elrazo.qpos.presentation.utils;

/**
 * 金额转换类
 */
public class AmountFormatter {

  /**
   * 0.10 返回 10
   * 0.1 返回 10
   * 1 返回 100
   * 2.34 返回 234
   * 3.888 返回 388
   * 4.12345 返回 412
   * 转换过程按照此表格的方式进行转换
   * 0.01 返回 1
   * 0.12 返回 12
   * 1.00 返回 100
   * 2 返回 200
   *
   * @param amount 含有小数点金额
   * @return 输出无小数点金额
   */
  public static String toCents(String amount) {
    // 去除$，￥，逗号
    String newAmount = amount.replaceAll("\\$|\\￥|\\,", "");
    int translength = 0; // 正整数
    int noIntegerlength = 0; // 小数位数
    int indexOf = newAmount.indexOf(".");
    int wholeStringlength = newAmount.length();
    Long theLong = 0L;
    if (indexOf == -1) {
      // Without a dot, two zeros are appended: 2 gives 200, and an empty string gives 0.
      theLong = Long.valueOf(newAmount + "00");
    } else {
      translength = indexOf;
      // noIntegerlength counts the dot too, so 3 or more means at least two decimals. For 4.12345,
      // indexOf is 1 and the length 7, giving 6, and cutting at indexOf + 3 leaves 4.12, hence
      // 412. For 0.1 the value is 2, giving 010, i.e. 10. For 5. it is 1, giving 500.
      noIntegerlength = wholeStringlength - translength;
      if (noIntegerlength >= 3) {
        newAmount = newAmount.substring(0, indexOf + 3);
        newAmount = newAmount.replace(".", "");
        theLong = Long.valueOf(newAmount);
      } else if (noIntegerlength == 2) {
        newAmount = newAmount.substring(0, indexOf + 2);
        newAmount = newAmount.replace(".", "");
        newAmount = newAmount + "0";
        theLong = Long.valueOf(newAmount);
      } else { //noIntegerlength == 1
        newAmount = newAmount.substring(0, indexOf + 1);
        newAmount = newAmount.replace(".", "");
        newAmount = newAmount + "00";
        theLong = Long.valueOf(newAmount);
      }

    }
    return theLong.toString();
  }
}
