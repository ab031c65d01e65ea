/*
 * Two static String flags shared across the process, starting empty and changed by direct
 * assignment.
 */
package com.elrazo.qpos.data.response;

public class QposBean {
    public static String scanFlag = "";
    public static String scanORgathering = "";//扫码收款标识符
}
