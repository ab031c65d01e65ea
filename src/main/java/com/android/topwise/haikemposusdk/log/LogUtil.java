/*
 * Wraps android.util.Log so that each message gets a fixed prefix tag and the name of the calling
 * method. A single static level decides which of the five methods actually write. A higher level
 * enables more of them: each method logs only when the level is at least its own constant.
 */
package com.android.topwise.haikemposusdk.log;

import android.util.Log;

import java.util.Locale;

public class LogUtil
{
    public static final String DEFAULT_TAG = "mpos_bp : " + LogUtil.class.getSimpleName();
    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;
    public static String customTagPrefix = "";

    /**
     * It starts at ERROR, which is the largest constant, so by default all five methods log.
     */
    private static int mLevel = ERROR;

    /**
     * The value is not range-checked. For example, restrictLog(VERBOSE) leaves only v() enabled,
     * while any value below 1 silences every method.
     */
    public static void restrictLog(int level){
        mLevel = level;
    }

    private static String buildMessage(String msg)
    {
        String caller = "";
        // Frame 0 is this method and frame 1 is the d/e/i/v/w wrapper. The loop therefore starts
        // at index 2 and also skips any further LogUtil frames, so the first foreign frame gives
        // the caller name. If no such frame exists, caller stays empty.
        StackTraceElement[] ste = new Throwable().fillInStackTrace().getStackTrace();
        int i = 2;
        for (;i<ste.length;i++)
        {
            if (ste[i].getClassName().equals(LogUtil.class.getName()))
            {
                continue;
            }

            caller = ste[i].getMethodName();
            break;
        }

        // Locale.US keeps the formatting independent of the device locale. The result looks like "
        // onCreate: started".
        return String.format(Locale.US," %s: %s",caller,msg);
    }

    public static void d(String tag,String msg)
    {
        // The tag combines DEFAULT_TAG with the caller's tag, for example "mpos_bp : LogUtil Net
        // ". The message is built only when the level check passes.
        if (mLevel>=LogUtil.DEBUG)
            Log.d(DEFAULT_TAG+" "+tag+" ",buildMessage(msg));
    }

    public static void e(String tag,String msg)
    {
        if (mLevel>=LogUtil.ERROR)
            Log.e(DEFAULT_TAG+" "+tag+" ",buildMessage(msg));
    }

    public static void i(String tag,String msg)
    {
        if (mLevel>=LogUtil.INFO)
            Log.i(DEFAULT_TAG+" "+tag+" ",buildMessage(msg));
    }

    public static void v(String tag,String msg)
    {
        if (mLevel>=LogUtil.VERBOSE)
            Log.v(DEFAULT_TAG+" "+tag+" ",buildMessage(msg));
    }

    public static void w(String tag,String msg)
    {
        if (mLevel>=LogUtil.WARN)
            Log.w(DEFAULT_TAG+" "+tag+" ",buildMessage(msg));
    }

}
