package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Analytics for Android SDK, which no registry serves: it sends nothing
 * and only logs what the app hands it, under the tag "GoogleAnalyticsTracker".
 */
public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";

	private static GoogleAnalyticsTracker instance;

	public static GoogleAnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	public void startNewSession(String accountId, Context context) {
		Log.i(TAG, "startNewSession " + accountId);
	}

	public void stopSession() {
		Log.i(TAG, "stopSession");
	}

	public void dispatch() {
		Log.i(TAG, "dispatch");
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i(TAG, "trackEvent " + category + " " + action + " " + label + " " + value);
	}

	public void trackPageView(String page) {
		Log.i(TAG, "trackPageView " + page);
	}

	public void setCustomVar(int index, String name, String value) {
		Log.i(TAG, "setCustomVar " + index + " " + name + " " + value);
	}
}
