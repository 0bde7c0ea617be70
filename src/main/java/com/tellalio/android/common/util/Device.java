package com.tellalio.android.common.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Device and application details for feedback and request headers.
 */
public class Device {

	/**
	 * @return the device's ANDROID_ID
	 */
	public static String id(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * @return the application's version name
	 */
	public static String version(Context context) {
		return Utils.getVersionName(context, context.getClass());
	}

	public static String packageName(Context context) {
		return context.getPackageName();
	}
}
