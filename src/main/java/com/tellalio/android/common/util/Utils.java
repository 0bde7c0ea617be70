/*
 * Caches screen density and pixel size from the first Context passed to getInstance, and uses that
 * density for dp-to-pixel conversion. Also holds the list divider colors and reads the app's
 * version name.
 */
package com.tellalio.android.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.tellalio.android.common.Log;

public class Utils {
	/**
	 * Created once; later getInstance calls return it without rereading display metrics, even with
	 * another Context.
	 */
	static Utils instance;

	public static float density = 0.f;
	public static int height = 0;
	public static int width = 0;

	/**
	 * Get an instance of Utils class
	 */
	public static Utils getInstance(Context context) {
		if (instance == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			density = dm.density;
			height = dm.heightPixels;
			width = dm.widthPixels;

			instance = new Utils();
		}

		return instance;
	}

	/**
	 * Utility function to convert dp to pixels
	 */
	public int dp2px(float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 5dp at density
		// 1.5 is 7.5, which becomes 8, while 44dp at 1.5 stays 66.
		return (int) ((dp * density) + 0.5f);
	}

	/**
	 * Utility function to convert dp to pixels
	 */
	public int dp2px(int dp) {
		return (int) ((dp * density) + 0.5f);
	}
	
	public static final int[] listDividerColors = new int[] {
		Color.TRANSPARENT, Color.rgb(104, 104, 104), Color.TRANSPARENT
	};
	/**
	 * Retrieve the version name, e.g. 0.9
	 */
	public static String getVersionName(Context context, Class<?> mainActivityClass) {
		String version = "0";
		try{
			ComponentName comp = new ComponentName(context, mainActivityClass);
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
			version=pinfo.versionName;
		}catch(Exception e){
			// A failed lookup yields "1" rather than the initial "0".
			Log.e("Could not fetch version name");
			version="1";
		}
		return version;
	}
}
