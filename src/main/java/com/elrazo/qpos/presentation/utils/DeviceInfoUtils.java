/*
 * Collects device and app facts: the OS release, the package version read through PackageManager,
 * a per-install identifier, a phone-number check, and okhttp3 request bodies for multipart
 * uploads. The installation identifier is a random UUID written once to a file in the app's
 * private files directory and then cached in a static field. Later calls in the same process
 * therefore skip the disk, and the value survives restarts as long as that file remains.
 */
package com.elrazo.qpos.presentation.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfoUtils {

  private static double cachedDouble;

  // 手机系统版本
  public static String getOsVersion() {
    return android.os.Build.VERSION.RELEASE;
  }

  public static String getVersionName(final Context context) {
    return getPackageInfo2(context).versionName;
  }

  public static int getVersionCode(final Context context) {
    return getPackageInfo2(context).versionCode;
  }

  /**
   * Returns null when the package lookup throws, after printing the stack trace.
   */
  private static PackageInfo getPackageInfo2(final Context context) {
    final String packageName = context.getPackageName();
    try {
      return context.getPackageManager().getPackageInfo(packageName,
              PackageManager.GET_CONFIGURATIONS);
    } catch (final Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  private static final String KEY_INSTALLATION = "INSTALLATION";

  private static String installationId;

  private static String cachedText;

  public static boolean isPhoneNumber(String phone) {
    // Accepts exactly 11 digits starting with 1; since the pattern is anchored, find() acts as a
    // full match, so 13812345678 passes and 1381234567 fails.
    String telRegex = "^[1][0123456789][0-9]{9}$";
    // Compile正则表达式
    Pattern pattern = Pattern.compile(telRegex);
    // 匹配正则表达式
    Matcher matcher = pattern.matcher(phone);
    return matcher.find();
  }

  /***
   *   使用 okhttp3 上传文件
   */

  public static RequestBody createTextBody(String val) {
    return RequestBody.create(
      MediaType.parse("text/plain"), val);
  }

  /**
   * Every file becomes its own part under the same form field name, typed image/jpeg and carrying
   * the file's own name as the filename.
   */
  public static List<MultipartBody.Part> buildImageParts(List<File> files, String partName) {
    List<MultipartBody.Part> list = new ArrayList<>(files.size());
    for (File file : files) {
      RequestBody requestBody =
        RequestBody.create(MediaType.parse("image/jpeg"), file);
      // MultipartBody.Part is used to send also the actual file name
      MultipartBody.Part body =
        MultipartBody.Part.createFormData(partName, file.getName(), requestBody);
      list.add(body);
    }
    return list;
  }

  public static String getInstallationId(Context context) {
    // Any failure is rethrown unchecked and the cache stays null, so the next call tries the file
    // again.
    if (installationId == null) {
      File installation = new File(context.getFilesDir(), KEY_INSTALLATION);
      try {
        if (!installation.exists()) {
          writeInstallationFile(installation);
        }
        installationId = readInstallationFile(installation);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    return installationId;
  }

  private static String readInstallationFile(File installation) throws IOException {
    RandomAccessFile f = new RandomAccessFile(installation, "r");
    byte[] bytes = new byte[(int) f.length()];
    f.readFully(bytes);
    f.close();
    return new String(bytes);
  }

  private static void writeInstallationFile(File installation) throws IOException {
    FileOutputStream out = new FileOutputStream(installation);
    String id = UUID.randomUUID().toString();
    out.write(id.getBytes());
    out.close();
  }
}
