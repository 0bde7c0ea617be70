/*
 * Drives debug mode through the app's screens: the birth date that switches it on, the one-minute
 * timeout, the Measuring overlay and its seek bar, and the DebugSettings screen whose stored URL
 * overrides Measuring, ProfileSettings and Debug.resolve then use. Every test resets the
 * singletons first, and the tests that open Measuring or DebugSettings enable debug through the
 * shared Debug instance before building the activity. Preferences live in the Robolectric
 * application, so setOn can back-date the flag by writing "debug_created" directly.
 */
package com.tellalio.android.stresscheck;

import static com.tellalio.android.stresscheck.Host.idle;
import static com.tellalio.android.stresscheck.Host.lastLoad;
import static com.tellalio.android.stresscheck.Host.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.tellalio.android.stresscheck.util.Debug;
import com.tellalio.android.stresscheck.view.DebugSettings;
import com.tellalio.android.stresscheck.view.MeasuringGauge;
import com.tellalio.android.stresscheck.view.ProfileSettings;
import com.tellalio.android.stresscheck.view.StressResult;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Debug mode, from the hidden birth date to the debug settings and what they feed.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugTest {

	/**
	 * The default result page, a packaged asset, compared against in the resolve and reset tests.
	 */
	private static final String RESULT = "file:///android_asset/html5bundle/result.html";

	private Application app;
	private Debug debug;

	@Before
	public void setUp() throws Exception {
		// Debug and the web storage keep the first context they get, so they are cleared before
		// this test's application context is fetched.
		Fresh.singletons();
		app = RuntimeEnvironment.getApplication();
		// CookieSyncManager.getInstance throws until createInstance has run, so it is created
		// before any activity starts.
		CookieSyncManager.createInstance(app);
		debug = Debug.get(app);
	}

	@Test
	public void hiddenBirthDateTurnsDebugOnAndShowsItsButton() {
		ActivityController<ProfileSettings> settings = Robolectric.buildActivity(ProfileSettings.class).setup();
		DatePicker date = (DatePicker) settings.get().findViewById(R.id.preferences_birthDate);
		// Months are zero-based, so this is 20 June 1901; that date sets the flag, and the 1980
		// date below clears it.
		date.updateDate(1901, 5, 20);
		assertTrue(debug.getDebug());
		// The button's visibility is checked only after a pause and resume, so the assertion holds
		// for the screen as it returns to the foreground.
		settings.pause().resume();
		assertEquals(View.VISIBLE, settings.get().findViewById(R.id.preferences_debug).getVisibility());

		date.updateDate(1980, 5, 20);
		assertFalse(debug.getDebug());
		settings.pause().resume();
		assertEquals(View.GONE, settings.get().findViewById(R.id.preferences_debug).getVisibility());
	}

	@Test
	public void debugEndsAfterAMinuteOnlyWhileTimeoutIsOn() {
		debug.setDebugFlag(true);
		// Back-dated by 59 s the flag holds and by 61 s it has lapsed, so the cutoff lies between
		// those two.
		setOn(59000);
		assertTrue(debug.getDebug());
		setOn(61000);
		assertFalse(debug.getDebug());

		// With the timeout off, even a flag two minutes old stays on.
		debug.setTimeout(false);
		debug.setDebugFlag(true);
		setOn(120000);
		assertTrue(debug.getDebug());
	}

	@Test
	public void settingsButtonJumpsToARandomResult() {
		debug.setDebugFlag(true);
		Measuring measuring = Robolectric.buildActivity(Measuring.class).setup().get();
		// In debug mode this button shows a result at once instead of opening a screen: no
		// activity is started, and the level is from 0 to 99.
		measuring.findViewById(R.id.settings_button).performClick();
		idle(5000);
		assertEquals(View.VISIBLE, measuring.findViewById(R.id.result).getVisibility());
		int level = ((StressResult) measuring.findViewById(R.id.result)).getStressLevel();
		assertTrue(level >= 0 && level < 100);
		assertEquals(null, nextStarted());
	}

	@Test
	public void overlaySeekBarDrivesTheGaugeOrTheDial() throws Exception {
		debug.setDebugFlag(true);
		Measuring measuring = Robolectric.buildActivity(Measuring.class).setup().get();
		assertEquals(View.VISIBLE, measuring.findViewById(R.id.debug_overlay).getVisibility());
		SeekBar seek = (SeekBar) measuring.findViewById(R.id.debug_progress);
		MeasuringGauge gauge = (MeasuringGauge) measuring.findViewById(R.id.measuring);

		// Nonzero progress moves the gauge, hides the play icon (alpha 0) and reaches the page as
		// setProgress; progress 0 brings the icon back at alpha 255.
		seek.setProgress(40);
		idle(3000);
		assertEquals(40, gauge.getProgress());
		assertEquals(0, playAlpha(gauge));
		assertEquals("javascript:setProgress(40)", lastLoad(measuring, R.id.measuring_web_view));
		seek.setProgress(0);
		idle(3000);
		assertEquals(255, playAlpha(gauge));

		// Once a result is shown, the same seek bar sets the stress level instead, sent to the
		// result page as setValue.
		measuring.findViewById(R.id.settings_button).performClick();
		idle(5000);
		seek.setProgress(70);
		idle(3000);
		assertEquals(70, ((StressResult) measuring.findViewById(R.id.result)).getStressLevel());
		assertEquals("javascript:setValue(70)", lastLoad(measuring, R.id.result_web_view));

		// A long press on the debug indicator opens DebugSettings.
		measuring.findViewById(R.id.debug_indicator).performLongClick();
		assertEquals(DebugSettings.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void backStoresTheOverridesThatMeasuringAndOnlineSettingsLoad() {
		debug.setDebugFlag(true);
		DebugSettings settings = Robolectric.buildActivity(DebugSettings.class).setup().get();
		settings.findViewById(R.id.debug_domain_enable).performClick();
		assertTrue(debug.getDomainState());
		edit(settings, R.id.debug_domain, "dev.example");
		((Spinner) settings.findViewById(R.id.debug_schema)).setSelection(0);
		edit(settings, R.id.debug_url_result, "https://other.example/custom/result.html");
		edit(settings, R.id.debug_url_onlineSettings, "https://other.example/online");
		// The fields are stored on the back key, then read by a new Measuring and a new
		// ProfileSettings.
		back(settings);

		Measuring measuring = Robolectric.buildActivity(Measuring.class).setup().get();
		assertEquals("http://dev.example/custom/result.html", lastLoad(measuring, R.id.result_web_view));
		Robolectric.buildActivity(ProfileSettings.class).setup().get().findViewById(R.id.preferences_online)
				.performClick();
		assertEquals("http://dev.example/online", nextStarted().getStringExtra("url"));
	}

	@Test
	public void assetUrlsResolveToThemselvesWithTheDomainOffAndShortFieldsStoreNothing() {
		debug.setDebugFlag(true);
		// A first screen is closed without edits before the short values are tried on a second.
		back(Robolectric.buildActivity(DebugSettings.class).setup().get());
		DebugSettings settings = Robolectric.buildActivity(DebugSettings.class).setup().get();
		// One-character values store nothing: resolve still behaves as with the defaults.
		edit(settings, R.id.debug_url_result, "x");
		edit(settings, R.id.debug_domain, "y");
		back(settings);
		// With the domain off, an asset URL resolves to itself, while the https settings address
		// maps to the packaged asset of the same path.
		assertEquals(RESULT, debug.resolve(RESULT));
		assertEquals("file:///android_asset/settings/mobileui",
				debug.resolve("https://settings-host.example/settings/mobileui"));

		debug.setDomainEnabled(true);
		debug.setDomain("dev.example");
		// With the domain on, the asset URL keeps its path from /android_asset on and takes https
		// and the domain as scheme and host.
		assertEquals("https://dev.example/android_asset/html5bundle/result.html", debug.resolve(RESULT));
	}

	@Test
	public void resetButtonsSwitchesAndTurnOff() {
		debug.setDebugFlag(true);
		DebugSettings settings = Robolectric.buildActivity(DebugSettings.class).setup().get();
		// Pairs each URL field with its reset button, in the same order as the defaults below.
		int[][] resets = { { R.id.debug_url_onlineSettings, R.id.debug_url_onlineSettings_reset },
				{ R.id.debug_url_measuring, R.id.debug_url_measuring_reset },
				{ R.id.debug_url_result, R.id.debug_url_result_reset } };
		String[] defaults = { "https://settings-host.example/settings/mobileui",
				"file:///android_asset/html5bundle/measureInfo.html", RESULT };
		for (int i = 0; i < resets.length; i++) {
			edit(settings, resets[i][0], "https://other.example/");
			settings.findViewById(resets[i][1]).performClick();
			assertEquals(defaults[i], ((EditText) settings.findViewById(resets[i][0])).getText().toString());
		}

		// One click turns the overlay off; debug_off then clears the flag and finishes the screen.
		settings.findViewById(R.id.debug_overlay).performClick();
		assertFalse(debug.getOverlay());
		settings.findViewById(R.id.debug_off).performClick();
		assertFalse(debug.getDebug());
		assertTrue(settings.isFinishing());
	}

	/**
	 * Dates the debug flag the given time back.
	 */
	private void setOn(long msAgo) {
		// Mode 0 is MODE_PRIVATE; commit writes synchronously, so the next getDebug sees the new
		// time.
		app.getSharedPreferences("SC_DEBUG", 0).edit()
				.putLong("debug_created", System.currentTimeMillis() - msAgo).commit();
	}

	private static void edit(DebugSettings settings, int id, String text) {
		((EditText) settings.findViewById(id)).setText(text);
	}

	private static void back(DebugSettings settings) {
		// Calls onKeyUp directly with a back key-up event rather than dispatching it through the
		// window.
		settings.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static int playAlpha(MeasuringGauge gauge) throws Exception {
		// playPaint is private, so reflection reads its alpha to tell whether the play icon shows.
		Field paint = MeasuringGauge.class.getDeclaredField("playPaint");
		paint.setAccessible(true);
		return ((Paint) paint.get(gauge)).getAlpha();
	}
}
