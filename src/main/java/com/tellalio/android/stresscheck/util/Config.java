/*
 * Holds the app's fixed settings, grouped into nested classes: build and debug flags, the app
 * package, the analytics key and event names, log settings, web content URLs, offline bundle
 * paths, and animation and graph values. They are static final constants, so changes to primitive
 * and string values take effect only where users are recompiled.
 */
package com.tellalio.android.stresscheck.util;

/**
 * Configuration class for application.
 * 
 */
public class Config {

	/**
	 * Application build data.
	 */
	public static class Build {
		public static final boolean DEBUG_MODE = false;
		public static final boolean DEBUG = false;
		/**
		 * Debug.checkDate returns true only for this exact year, month and day.
		 */
		public static final int DEBUG_YEAR = 1901;
		public static final int DEBUG_MONTH = 5;
		public static final int DEBUG_DAY = 20;
		/**
		 * Lifetime of the debug flag in milliseconds: 1000 * 60 = 60000, one minute. Once it
		 * passes, Debug.getDebug clears the flag, but only while the timeout setting is on.
		 */
		public static final int DEBUG_LIFE = 1000 * 60;
	}

	/**
	 * Application package.
	 */
	public static class App {
		public static final String PACKAGE = "com.tellalio.android.stresscheck";
	}

	/**
	 * Custom analytics data.
	 */
	public static class Flurry {
		/**
		 * Passed to FlurryAgent.onStartSession by Analytics.start.
		 */
		public static final String KEY = "FLURRY_API_KEY";
		public static final boolean REPORT_PERSONAL = true;

		public static class Event {
			/**
			 * Analytics.trackEvent sends each event name to both services and also as a page view
			 * path.
			 */
			public static final String CLICK_PLAY = "clickedPlay";
			public static final String MEASUREMENT_STARTED = "measurementStarted";
			public static final String MEASUREMENT_COMPLETED = "measurementCompleted";
			public static final String MEASUREMENT_STOPPED = "measurementStopped";
			public static final String CLICK_NEW_MEASUREMENT = "clickedNewMeasurement";
			public static final String CLICK_HISTORY_BUTTON = "clickedHistory";
			public static final String CLICK_CHANGE_SETTINGS_FOOTER = "clickedChangeSettingsFooter";
			public static final String CLICK_CHANGE_SETTINGS_MONITOR = "clickedChangeSettingsMonitor";
			public static final String CLICK_ONLINE_SETTINGS = "clickedOnlineSettings";
		}
	}

	/**
	 * Log settings.
	 */
	public static class Log {
		public static final String TAG = "StressCheck";
		public static final boolean EXCEPTIONS = true;
		public static final int LEVEL = com.tellalio.android.stresscheck.util.Log.VERBOSE;
	}

	/**
	 * Url links.
	 */
	public static class Url {
		public static final String ONLINE_SETTINGS = "https://settings.example/settings/mobileui";
		public static final String STRESS_LEVEL = "file:///android_asset/html5bundle/result.html";
		public static final String TIMELINE = "file:///android_asset/html5bundle/timeline.html";
		public static final String MEASURING = "file:///android_asset/html5bundle/measureInfo.html";
		/**
		 * When no debug domain is enabled, Debug.resolve puts this scheme and the DOMAIN below
		 * into each URL. It also strips DOMAIN from the start of the path so it is not repeated.
		 */
		public static final String SCHEMA = "file";
		public static final String DOMAIN = "/android_asset";
	}

	/**
	 * Offline settings linkage.
	 */
	public static class Offline {
		public static final String DOMAIN = "http://dev-server.example";
		/**
		 * Positional String.format templates: both paths take two arguments, ZIP_PATH a third, and
		 * FILE_NAME one.
		 */
		public static final String VERSION_PATH = "/appsupport/%1$s/%2$s/settings";
		public static final String ZIP_PATH = "/appsupport/%1$s/%2$s/html5bundle_%3$s.zip";
		public static final String FILE_NAME = "html5bundle_v%1$s";
		public static final String FILE_LOCATION = "file:///android_asset/html5bundle/";
	}

	/**
	 * Animation settings.
	 */
	public static class Animation {
		public static final int PROGRESS_DELAY = 20;
	}

	/**
	 * Graph settings.
	 */
	public static class Graph {
		public static final int STROKE_WIDTH = 2;
	}

}
