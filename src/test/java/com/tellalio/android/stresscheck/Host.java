/*
 * Robolectric helpers shared by the stresscheck tests, for started activities, the looper clock,
 * view text, WebView loads and log lines.
 */
package com.tellalio.android.stresscheck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * What the tests read from, or let run on, the Robolectric host.
 */
final class Host {

	static Intent nextStarted() {
		// Runs posted main-thread work first, so starts posted by click handlers are recorded,
		// then takes the next started intent, or null.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void idle(long ms) {
		// Advances the looper clock by ms and runs whatever falls due, so delayed work fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String lastLoad(Activity activity, int id) {
		return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
	}

	/**
	 * True when any log line under the tag has exactly this message.
	 */
	static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}
}
