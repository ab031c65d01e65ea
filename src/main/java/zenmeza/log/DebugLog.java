/*
 * Process-wide switch, off by default, that forwards non-null messages to Android's error log when
 * enabled.
 */
package zenmeza.log;

import android.util.Log;

public final class DebugLog
{
	private static boolean enabled = false;

	public static void setEnabled(boolean enabled)
	{
		DebugLog.enabled = enabled;
	}

	public static void log(String s)
	{
		if (enabled && s != null)
		{
			Log.e("", s);
		}
	}
}
