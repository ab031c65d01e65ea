/*
 * Debug logger for the cache code. While the static enabled flag is on, it writes each message at
 * error level under the tag "[RxCache]", prefixed by the calling class, method, file and line.
 * Throwables are rendered as stack traces and collections as one element per line; anything else
 * goes through String.valueOf.
 */
package com.elrazo.qpos.presentation.utils.cache.util;

import android.util.Log;

import java.util.Collection;
import java.util.Iterator;

@SuppressWarnings("unused")
public final class Logger2 {

    public static boolean enabled;

    public static void log(final Object object) {
        if (!enabled) {
            return;
        }
        // Index 0 of the fresh Throwable's stack is log itself, so index 1 is whoever called log.
        logWithCaller(new Throwable().getStackTrace()[1], object, null);
    }

    private static void logWithCaller(StackTraceElement caller, Object message, Throwable throwable) {
        String className = caller.getClassName();
        className = className.substring(className.lastIndexOf('.') + 1);
        String tag = className + '.' + caller.getMethodName() +
                '(' + caller.getFileName() + ':' + caller.getLineNumber() + ')';

        String stringMessage = toLogString(message);

        if (throwable != null) {
            Log.e("[RxCache]", tag + "\n\t" + stringMessage, throwable);
        } else {
            Log.e("[RxCache]", tag + "\n\t" + stringMessage);
        }
    }

    private static String toLogString(Object object) {
        if (object == null) {
            return "[null]";
        } else if (object instanceof Throwable) {
            return Log.getStackTraceString((Throwable) object);
        } else if (object instanceof Collection) {
            return collectionToString((Collection<?>) object);
        } else {
            return String.valueOf(object);
        }
    }

    private static String collectionToString(Collection<?> c) {
        Iterator<?> it = c.iterator();
        if (!it.hasNext()) {
            return "[]";
        }

        StringBuilder sb = new StringBuilder();
        sb.append('[');
        // The separator is added only between elements, so a list of a and b prints as "[a," then
        // a newline, a space and "b]".
        for (; ; ) {
            Object e = it.next();
            sb.append(e);
            if (!it.hasNext()) {
                return sb.append(']').toString();
            }
            sb.append(',').append('\n').append(' ');
        }
    }
}
