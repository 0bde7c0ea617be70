package com.tellalio.android.common;

/**
 * Thin wrapper over android.util.Log that adds the "AndroidCommon" prefix to every tag. The level
 * constants use the same priority numbers as android.util.Log.
 */
public final class Log {

    public static final int DEBUG = 3;
	public static final int ERROR = 6;
	public static final int INFO = 4;
	public static final int SUPPRESS = 9;
	public static final int VERBOSE = 2;
	public static final int WARNING = 5;
	
	/**
     * Debug tag. Used to mark important errors/feedback when debugging the
     * error, not to be used for any actual code.
     */
	public static void d(String message) {
		logIt(DEBUG, null, message);
	}
	/**
     * Debug tag. Used to mark important errors/feedback when debugging the
     * error, not to be used for any actual code.
     */
	public static void d(String tag, String message) {
		logIt(DEBUG, tag, message);
	}
	/**
     * Debug tag. Used to mark important errors/feedback when debugging the
     * error, not to be used for any actual code.
     */
	public static void d(String tag, String messageFormat, Object... messageArgs) {
		// String.format runs before logIt, so a format string that does not match its arguments
		// throws here and nothing is logged.
		logIt(DEBUG, tag, String.format(messageFormat, messageArgs));
	}

	/**
     * Error tag. Used to mark important errors/feedback when debugging the
     * error, not to be used for any actual code.
     */
	public static void e(String message) {
		logIt(ERROR, null, message);
	}
	/**
     * Error tag. Used to mark important errors/feedback when debugging the
     * error, not to be used for any actual code.
     */
	public static void e(String tag, String message) {
		logIt(ERROR, tag, message);
	}
	/**
     * Error tag. Used to mark important errors/feedback when debugging the
     * error, not to be used for any actual code.
     */
	public static void e(String tag, String messageFormat, Object... messageArgs) {
		logIt(ERROR, tag, String.format(messageFormat, messageArgs));
	}

	/**
     * Info tag. Used to remind of important actions in the application. <br/>
     * Example of use: "User x logged in."
     */
	public static void i(String message) {
		logIt(INFO, null, message);
	}
	/**
     * Info tag. Used to remind of important actions in the application. <br/>
     * Example of use: "User x logged in."
     */
	public static void i(String tag, String message) {
		logIt(INFO, tag, message);
	}
	/**
     * Info tag. Used to remind of important actions in the application. <br/>
     * Example of use: "User x logged in."
     */
	public static void i(String tag, String messageFormat, Object... messageArgs) {
		logIt(INFO, tag, String.format(messageFormat, messageArgs));
	}

	/**
     * Verbose tag. Used to mark nonimportant errors/feedback in the
     * application, for example to determine if a piece of code is being used.
     * <br/>
     */
	public static void v(String message) {
		logIt(VERBOSE, null, message);
	}
	/**
     * Verbose tag. Used to mark nonimportant errors/feedback in the
     * application, for example to determine if a piece of code is being used.
     * <br/>
     */
	public static void v(String tag, String message) {
		logIt(VERBOSE, tag, message);
	}
	/**
     * Verbose tag. Used to mark nonimportant errors/feedback in the
     * application, for example to determine if a piece of code is being used.
     * <br/>
     */
	public static void v(String tag, String messageFormat, Object... messageArgs) {
		logIt(VERBOSE, tag, String.format(messageFormat, messageArgs));
	}

	/**
     * Warning tag. Used to mark unusual and nonexpected behavior that should be
     * looked at as soon as possible, however it is not a big problem.<br/>
     * Example of use: "Cannot start KoolKame because it is already running."
     */
	public static void w(String message) {
		logIt(WARNING, null, message);
	}
	/**
     * Warning tag. Used to mark unusual and nonexpected behavior that should be
     * looked at as soon as possible, however it is not a big problem.<br/>
     * Example of use: "Cannot start KoolKame because it is already running."
     */
	public static void w(String tag, String message) {
		logIt(WARNING, tag, message);
	}
	/**
     * Warning tag. Used to mark unusual and nonexpected behavior that should be
     * looked at as soon as possible, however it is not a big problem.<br/>
     * Example of use: "Cannot start KoolKame because it is already running."
     */
	public static void w(String tag, String messageFormat, Object... messageArgs) {
		logIt(WARNING, tag, String.format(messageFormat, messageArgs));
	}

	/**
     * Prints the stack trace of the given exception.
     */
	public static void exception(Exception e) {
		logException(e);
	}
	
	private static void logIt(int type, String tag, String message) {
		// Every defined level passes this check. SUPPRESS also passes, but it matches no case
		// below, so it logs nothing.
		if (type >= VERBOSE) {
			// A null tag gives "AndroidCommon", and the tag "Graph" gives "AndroidCommon.Graph".
			String prefixedTag = (tag == null ? "AndroidCommon" : String.format("%s.%s", "AndroidCommon", tag));
			
			// Any type without a case here is dropped without output.
			switch (type) {
		    	case Log.DEBUG:
		    		android.util.Log.d(prefixedTag, message);
		    		break;
		    	case Log.ERROR:
		    		android.util.Log.e(prefixedTag, message);
		    		break;
		    	case Log.INFO:
		    		android.util.Log.i(prefixedTag, message);
		    		break;	
		    	case Log.VERBOSE:
		    		android.util.Log.v(prefixedTag, message);
		    		break;	
		    	case Log.WARNING:
		    		android.util.Log.w(prefixedTag, message);
		    		break;	
			}
		}
	}
	private static void logException(Exception e) {
		// This writes to standard error, not through android.util.Log, so these traces carry no
		// tag and ignore the level constants.
		e.printStackTrace();
	}
	
}
