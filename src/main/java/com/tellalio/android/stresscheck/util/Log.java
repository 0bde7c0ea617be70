/*
 * Static logging facade: the d, e, i, v and w methods pass messages to one private sink, with a
 * level taken from android.util.Log. logIt has an empty body, so these messages are dropped, while
 * exception still prints the stack trace. The overloads with arguments run String.format before
 * that call, so a bad format string still throws even though nothing is logged.
 */
package com.tellalio.android.stresscheck.util;

/**
 * Logging class.
 * 
 */
public final class Log {

	public static void d(String msg) {
		logIt(DEBUG, null, msg);
	}
	
	public static void d(String tag, String msg) {
		logIt(DEBUG, tag, msg);
	}
	
	public static void d(String tag, String msg, Object... args) {
		logIt(DEBUG, tag, String.format(msg, args));
	}

	public static void e(String msg) {
		logIt(ERROR, null, msg);
	}
	
	public static void e(String tag, String msg) {
		logIt(ERROR, tag, msg);
	}
	
	public static void e(String tag, String msg, Object... args) {
		logIt(ERROR, tag, String.format(msg, args));
	}

	public static void i(String msg) {
		logIt(INFO, null, msg);
	}
	
	public static void i(String tag, String msg) {
		logIt(INFO, tag, msg);
	}
	
	public static void i(String tag, String msg, Object... args) {
		logIt(INFO, tag, String.format(msg, args));
	}

	public static void v(String msg) {
		logIt(VERBOSE, null, msg);
	}
	
	public static void v(String tag, String msg) {
		logIt(VERBOSE, tag, msg);
	}
	
	public static void v(String tag, String msg, Object... args) {
		logIt(VERBOSE, tag, String.format(msg, args));
	}

	public static void w(String msg) {
		logIt(WARNING, null, msg);
	}
	
	public static void w(String tag, String msg) {
		logIt(WARNING, tag, msg);
	}
	
	public static void w(String tag, String msg, Object... args) {
		logIt(WARNING, tag, String.format(msg, args));
	}

	/**
	 * Bypasses logIt, so stack traces still reach standard error.
	 */
	public static void exception(Exception e) {
		logException(e);
	}

	// Log output is disabled in this build.
	private static void logIt(int logLevel, String tag, String msg) {
	}

	private static void logException(Exception e) {
		e.printStackTrace();
	}

	public static final int VERBOSE = android.util.Log.VERBOSE;
	public static final int DEBUG = android.util.Log.DEBUG;
	public static final int INFO = android.util.Log.INFO;
	public static final int WARNING = android.util.Log.WARN;
	public static final int ERROR = android.util.Log.ERROR;

	/**
	 * 9 lies above every level defined here; ERROR is 6.
	 */
	public static final int SUPPRESS = 9;

}
