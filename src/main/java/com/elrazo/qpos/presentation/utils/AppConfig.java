/*
 * Holds app-wide mutable static settings. The ticket and download directory paths are built under
 * the external storage root once, when the class is initialized.
 */
package com.elrazo.qpos.presentation.utils;

import android.os.Environment;

import java.util.LinkedHashMap;

/**
 * App配置参数类
 */
public class AppConfig {

    // 定义全局参数
    public static String jpushTag = "JPushTest";
    public static String ticketDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ZFTQpos/tickets/";   // 小票路径
    public static String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ZFTQpos/download/"; // 下载路径


    public static LinkedHashMap<String, String> paramMap = null;
    public static String mode = "1";
    public static String lastValue = "";
    public static String cachedValue = "";
}
