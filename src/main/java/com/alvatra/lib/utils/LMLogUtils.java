package com.alvatra.lib.utils;

import android.text.TextUtils;
import android.util.Log;

import com.crittercism.app.Crittercism;

import java.util.concurrent.atomic.AtomicBoolean;

public class LMLogUtils {

	private static final String TAG_LOG = "com.alvatra.log";

	// make calls like LMLogUtils.v("Log Message");
	public static void v(String message) { 
		Log.v(TAG_LOG, getClassNameMethodNameAndLineNumber() + message);
	}
	
	public static void i(String message) { 
		Log.i(TAG_LOG, getClassNameMethodNameAndLineNumber() + message);
	}
	
	public static void d(String message) { 
		Log.d(TAG_LOG, getClassNameMethodNameAndLineNumber() + message);
	}
	
	/**
	 * When reporting is on, the reported Exception is created here, so its stack trace starts in
	 * this method rather than at the caller.
	 */
	public static void e(String message) { 
		String logMessage = getClassNameMethodNameAndLineNumber() + message;
		
		Log.e(TAG_LOG, logMessage);
		
		if (reportErrorToCrittercism()) {
			Exception e = new Exception(message);
			Crittercism.logHandledException(e);
		}		
	}
	
	/**
	 * Either argument may be null. Example output: "[Foo.bar()-42]: msg > excMsg :::cause:::
	 * causeMsg". The cause part is added only when the cause has a non-empty message.
	 */
	public static void e(String message, Throwable exception) { 
		String logMessage = getClassNameMethodNameAndLineNumber();
		
		if (message != null) {
			logMessage = logMessage + message;
		}
		
		if (exception != null) {
			if (message != null) {
				logMessage = logMessage + " > ";
			}
			
			logMessage = logMessage + exception.getLocalizedMessage() ;
			
			Throwable cause = exception.getCause();
			if (cause != null) {
				String causeMsg = cause.getLocalizedMessage();
				if (!TextUtils.isEmpty(causeMsg)) {
					logMessage = logMessage + " :::cause::: " + causeMsg;
				}
			}
			
			exception.printStackTrace();
		}
		
		
		Log.e(TAG_LOG, logMessage);
		
		if (reportErrorToCrittercism()) {
			Crittercism.logHandledException(exception);
		}
	}
	
	/**
	 * Reporting stays off until setReportErrorToCrittercism is first called.
	 */
	private static AtomicBoolean mReportErrorToCrittercism = null;
	
	public static void setReportErrorToCrittercism(Boolean reportError) {
		if (mReportErrorToCrittercism == null) {
			mReportErrorToCrittercism = new AtomicBoolean(reportError);
		} else {
			mReportErrorToCrittercism.set(reportError);
		}
	}
	
	public static Boolean reportErrorToCrittercism() {
		Boolean retValue = false;
		
		if ((mReportErrorToCrittercism != null) && (mReportErrorToCrittercism.get() == true)) {
			retValue = true;
		}
		
		return retValue;
	}
	
	/**
	 * How far back on the stack the functions below must go to reach the
	 * caller of the log method (v, i, d or e).
	 */
	private static final int STACK_TRACE_LEVELS_UP = 5;

	/**
	 * 
	 * @return int - Returns the current line number
	 */
	private static int getLineNumber() {
		return Thread.currentThread().getStackTrace()[STACK_TRACE_LEVELS_UP]
				.getLineNumber();
	}

	/**
	 * 
	 * @return String - Returns the current file name without its ".java" extension
	 */
	private static String getClassName() {
		String fileName = Thread.currentThread().getStackTrace()[STACK_TRACE_LEVELS_UP]
				.getFileName();

		// This assumes the file name ends in ".java". For example, "LMFoo.java" gives "LMFoo".
		return fileName.substring(0, fileName.length() - 5);
	}

	/**
	 * 
	 * @return String - Returns the current method name
	 */
	private static String getMethodName() {
		return Thread.currentThread().getStackTrace()[STACK_TRACE_LEVELS_UP]
				.getMethodName();
	}

	/**
	 * 
	 * @return String - The class name, method name, and line number in the format: [ClassName.MethodName()-LineNumber]: 
	 */
	private static String getClassNameMethodNameAndLineNumber() {
		// The frame index relies on this exact call chain. Adding or removing a wrapper level
		// makes the tag name the wrong frame.
		return "["
				+ getClassName() + "." + getMethodName() + "()-"
				+ getLineNumber()+ "]: ";
	}

}
