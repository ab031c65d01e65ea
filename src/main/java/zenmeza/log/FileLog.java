/*
 * Appends timestamped lines to a text file in the app's private files directory, named after the
 * telephony device ID, but only after setEnabled(true). Each call rebuilds the path, opens the
 * file in append mode, writes one line ending in CRLF and closes it. Errors are printed and
 * swallowed.
 */
package zenmeza.log;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志文件
 * @className FileLog
 */
public final class FileLog {
	private static String filePath;
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("");
	
	private static boolean enabled = false;
	
	public static void setEnabled(boolean enabled)
	{
		FileLog.enabled = enabled;
	}
	
	/**
	 * Synchronized because filePath and the shared SimpleDateFormat are static, and
	 * SimpleDateFormat is not thread-safe.
	 */
	public static synchronized void writeLog(Context mContext , String log)
	{
		if (mContext == null || log == null || !enabled)
		{
			return;
		}
		FileWriter fileWriter = null;
		
		try
		{
			TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			filePath = mContext.getFilesDir() + "/"+ tm.getDeviceId() + ".txt";
			fileWriter = new FileWriter(filePath , true);
			StringBuilder mLog = new StringBuilder();
			mLog.append(dateFormat.format(new Date()));
			mLog.append("  :");
			mLog.append(log);
			mLog.append("\r\n");
			fileWriter.write(mLog.toString());
			fileWriter.flush();
			fileWriter.close();
			System.out.println("写入日志成功！");
		}
		catch (FileNotFoundException exception)
		{
			exception.printStackTrace();
		}
		catch (IOException exception)
		{
			exception.printStackTrace();
		}
		catch (RuntimeException exception)
		{
			// 无读取手机状态权限或无电话功能时取不到设备号
			exception.printStackTrace();
		}
		finally
		{
			// Closes the writer when an exception skipped the close inside the try; errors from
			// this close are ignored.
			if(fileWriter != null)
			{
				try
				{
					fileWriter.close();
				}
				catch (Exception e) 
				{
				}
			}
		}
	}
}
