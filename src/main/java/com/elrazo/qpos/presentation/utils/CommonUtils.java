/*
 * Static helpers that share no state. Two format the current time with the default time zone,
 * several convert between text, bytes and hex, and one pads an amount into a 12-digit field with
 * two decimal digits. The rest query the system through a Context or an EditText.
 */
package com.elrazo.qpos.presentation.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 常用工具类
 */
public class CommonUtils {

  /**
   * 返回精简时间戳yyMMddHHmmss
   */
  public static String formatShortTimestamp() {
    SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
    return format.format(new Date());
  }


  /**
   * 判断手机当前网络状态
   */
  public static int getNetworkType(Context mContext) {
    if (mContext != null) {
      ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
      // The type constant, such as ConnectivityManager.TYPE_WIFI, is returned only for an
      // available active network. -1 covers a null context, no active network, or one that is
      // unavailable.
      NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
      if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
        return activeNetworkInfo.getType();
      }
    }
    return -1;
  }

  /**
   * msg txt转换为16进制编码
   */
  public static String stringToHexCodes(String str) {
    String strHex = "";
    for (int i = 0; i < str.length(); i++) {
      // Each char becomes its code in lowercase hex with no padding, so AB gives 4142 while a tab
      // gives just 9.
      strHex += Integer.toHexString(str.charAt(i));
    }
    return strHex;
  }

  public static String byteToHex(byte bData) {
    StringBuffer sb = new StringBuffer();
    // The byte widens to int before masking, so the high nibble is always 0 to 15, even for
    // negative bytes; 0xAF gives A, then F.
    byte ub = (byte) ((bData & 0xf0) >> 4);
    char cMsb = nibbleToChar(ub);
    sb.append(cMsb);
    ub = (byte) (bData & 0x0f);
    cMsb = nibbleToChar(ub);
    sb.append(cMsb);
    return sb.toString();
  }

  /**
   * 将字节填充为1个16进制字符
   */
  private static char nibbleToChar(byte ub) {
    int nInt = new Byte(ub).intValue();
    if (nInt < 0)
      nInt = 16 + nInt;
    // Maps 0-9 to ASCII 48-57 ('0'-'9') and 10-15 to 65-70 ('A'-'F'), so output is uppercase.
    if (nInt >= 0 && nInt <= 9)
      nInt = 48 + nInt;
    else
      nInt = nInt - 10 + 65;
    char cRet = (char) nInt;
    return cRet;
  }

  /**
   * 将金额格式化为000000001234的结构，其中倒数2位为小数位
   */
  public static String padAmount(String requestJson) {
    String amountStr = "";
    if (requestJson.contains(".")) {
      String[] parts = requestJson.split("\\.");
      String tempDigit = parts[1];
      if (tempDigit.length() < 2) tempDigit = tempDigit + "0";
      amountStr = parts[0] + tempDigit;
    } else {  //最后两位为小数位
      amountStr = requestJson + "00";
    }
    //格式化为12位，不足前面补0
    int padLen = 12 - amountStr.length();
    StringBuffer leadingZeros = new StringBuffer();
    for (int i = 0; i < padLen; i++) {
      leadingZeros.append("0");
    }
    amountStr = leadingZeros + amountStr;
    return amountStr;
  }

  /**
   * 将16进制字符串转换为byte数组
   */
  public static byte[] hexToBytes(String hexString) {

    if (hexString == null || hexString.equals("")) {
      return null;
    }

    // An odd-length string gets a leading 0, so ABC is read as 0ABC and yields {0x0A, 0xBC}.
    // Uppercasing lets lowercase digits match the lookup table.
    if (hexString.length() == 1 || hexString.length() % 2 != 0) { //如果长度为1或者长度为奇数，则补0
      hexString = "0" + hexString;
    }

    hexString = hexString.toUpperCase();
    int length = hexString.length() / 2;
    char[] hexChars = hexString.toCharArray();
    byte[] bytes = new byte[length];
    for (int i = 0; i < length; i++) {
      int pos = i * 2;
      bytes[i] = (byte) (hexCharToBinary(hexChars[pos]) << 4 | hexCharToBinary(hexChars[pos + 1]));
    }
    return bytes;
  }

  /**
   * 将16进制字符表转换为byte
   */
  private static byte hexCharToBinary(char c) {
    return (byte) "0123456789ABCDEF".indexOf(c);
  }

  /**
   * 获取应用程序版本号
   */
  public static String getVersionName(Context context)
    {
        String versionName="";
        // Any lookup failure, such as a missing package, is swallowed and the empty string
        // returned; a null versionName also yields the empty string.
        try {
          versionName=context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
          if(versionName!=null)
          {
            int length=versionName.length();
            if( length>0)
              return versionName;
            else
              return "";
          }
          else
          {
            return "";
          }
        } catch (Exception e) {
        }
        return versionName;
    }
  /**
   * 返回长时间戳 yyyyMMddHHmmss
   */
  public static String formatFullTimestamp() {
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
    return format.format(new Date());
  }

  /**
   * 延迟显示键盘
   */
  public static void showKeyboardDelayed(final EditText editText) {
    // Each call starts a new Timer whose task runs on that timer's background thread after 998 ms,
    // not on the UI thread.
    new Timer().schedule(new TimerTask() {

      @Override
      public void run() {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
      }
    }, 998);
  }

  private static boolean enabled = true;

}
