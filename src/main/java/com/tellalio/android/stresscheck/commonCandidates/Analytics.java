/*
 * Forwards session, event and user-attribute calls to both Google Analytics and Flurry. All
 * methods share one lazily fetched tracker instance, and each public method calls check() first so
 * the tracker is set before use. start and end bracket a session, and end also dispatches the
 * tracker's queued data.
 */
package com.tellalio.android.stresscheck.commonCandidates;

import android.content.Context;

import com.tellalio.android.stresscheck.util.Config;
import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Analytics wrapper.
 * 
 */
public class Analytics {

	private static GoogleAnalyticsTracker googleTracker;

	public static final void start(Context context) {
		check();
		googleTracker.startNewSession("GOOGLE_ANALYTICS_TRACKING_ID", context);
		FlurryAgent.onStartSession(context, Config.Flurry.KEY);
	}

	private static void check() {
		if (googleTracker == null) {
			googleTracker = GoogleAnalyticsTracker.getInstance();
		}
	}

	public static final void end(Context context) {
		check();
		googleTracker.stopSession();
		googleTracker.dispatch();
		FlurryAgent.onEndSession(context);
	}

	public static final void trackEvent(String event) {
		check();
		googleTracker.trackEvent("Default", event, "", 0);
		// Each event is also recorded as a page view at "/" plus its name, e.g. "clickedPlay"
		// becomes "/clickedPlay".
		googleTracker.trackPageView("/" + event);
		FlurryAgent.onEvent(event);
	}

	public static final void setAge(int age) {
		check();
		FlurryAgent.setAge(age);
		// Custom variable slot 1 holds the age, slot 2 the gender.
		googleTracker.setCustomVar(1, "age", String.valueOf(age));
	}

	public static final void setGender(int gender) {
		check();
		// Flurry gender codes: 1 is male, 0 is female
		FlurryAgent.setGender(gender == 0 ? (byte)1 : (byte)0);
		// Input 0 is reported as male and any other value as female, in both services.
		googleTracker.setCustomVar(2, "gender", gender == 0 ? "male" : "female");
	}

}
