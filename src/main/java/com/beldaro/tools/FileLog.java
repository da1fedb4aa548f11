/*
 * Appends timestamped entries to per-day log files under external storage, and only does so when
 * the SDK configurator reports dev mode. Both public writers route to the private writeLog, which
 * also echoes the entry through LogIM. It builds the path
 * tcy/tcysdk/logfile/<yyyy-MM-dd>/<name>_log.txt, creates missing folders and the file, then
 * appends the entry. Any exception is printed and swallowed, so logging never fails the caller.
 */
package com.beldaro.tools;

import android.os.Environment;

import com.ct108.sdk.CT108SDKManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLog
{
	private static void writeLog(String logContent, String fileName)
	{
		LogIM.LogD(logContent);
		try
		{
			String SLog = "";
			StringBuilder logFileName = new StringBuilder();
			SLog = Environment.getExternalStorageDirectory() + "/";
			logFileName.append(SLog).append("tcy/tcysdk/logfile/"); 
			SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
			String date = sim.format(new Date());
			logFileName.append(date);
			File file = new File(logFileName.toString());
			logFileName.append("/");
			// The dated folder is created before the file name is appended, so each day gets its
			// own folder.
			if (!file.exists())
				file.mkdirs();
			logFileName.append(fileName).append("_log.txt"); 

			File logFile = new File(logFileName.toString());
			if (!logFile.exists())
			{
				if (!logFile.getParentFile().exists())
				{
					logFile.getParentFile().mkdirs(); 
				}
				logFile.createNewFile();
			}

			RandomAccessFile randomFile = new RandomAccessFile(logFileName.toString(), "rw");
			try {
				long flength = randomFile.length();
				// Seeking to the current length makes the write append instead of overwriting from
				// offset 0.
				randomFile.seek(flength);
				randomFile.writeBytes("\n\r"); 
				SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS"); 
				String logTime = simpleDate.format(System.currentTimeMillis());

				logContent = logTime + ":" + logContent;
				randomFile.write(logContent.getBytes());
			} finally {
				randomFile.close();
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void writeIMSDKLog(String logContent)
	{
		// Writes synchronously on the caller's thread, unlike writeLog(String), which hands the
		// work to SingleThreadExecutor.
		if (CT108SDKManager.getInstance().getConfigurator().isDev())
		{
			writeLog(logContent, "IMSDK");
		}
	}
	
	public static void writeLog(final String logContent)
	{
		SingleThreadExecutor.getInstance().execute(new Runnable()
		{
			@Override
			public void run()
			{
				if (CT108SDKManager.getInstance().getConfigurator().isDev())
				{
					writeLog(logContent, "TCYSDK");
				}
			}
		});
	}
	
	public static long getcurrentTimeMillis()
	{
		return System.currentTimeMillis();
	}
}
