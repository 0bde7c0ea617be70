/*
 * Opens ProfileSettings from Measuring's buttons and checks that edits reach Measuring's footer
 * and the analytics logs, that the online button starts the settings page, and that the feedback
 * menu builds a mail chooser. open clicks a button, checks and reuses the started intent, pauses
 * Measuring and builds ProfileSettings from that intent. Measuring is later paused and resumed
 * before its footer is read, so the assertions hold for the screen as it returns to the
 * foreground.
 */
package com.tellalio.android.stresscheck;

import static com.tellalio.android.stresscheck.Host.logged;
import static com.tellalio.android.stresscheck.Host.nextStarted;
import static com.tellalio.android.stresscheck.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.webkit.CookieSyncManager;
import android.widget.DatePicker;

import com.tellalio.android.stresscheck.view.FullScreenWebView;
import com.tellalio.android.stresscheck.view.ProfileSettings;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The profile screen, its online settings and the feedback mail, from Measuring.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private Application app;
	private ActivityController<Measuring> measuring;

	@Before
	public void setUp() throws Exception {
		Fresh.singletons();
		app = RuntimeEnvironment.getApplication();
		CookieSyncManager.createInstance(app);
		measuring = Robolectric.buildActivity(Measuring.class).setup();
	}

	@Test
	public void settingsButtonEditsTheProfileThatTheFooterShows() {
		ActivityController<ProfileSettings> settings = open(R.id.settings_button);
		ProfileSettings profile = settings.get();
		profile.findViewById(R.id.preferences_genderFemale).performClick();
		Calendar birthdayTomorrow = Calendar.getInstance();
		birthdayTomorrow.add(Calendar.YEAR, -30);
		// Born 30 years ago tomorrow: the birthday has not come yet, so the age reads 29, while 1
		// January of that year gives 30.
		birthdayTomorrow.add(Calendar.DATE, 1);
		((DatePicker) profile.findViewById(R.id.preferences_birthDate)).updateDate(birthdayTomorrow.get(Calendar.YEAR),
				birthdayTomorrow.get(Calendar.MONTH), birthdayTomorrow.get(Calendar.DAY_OF_MONTH));
		assertEquals("29", text(profile, R.id.preferences_age));
		setBirthYear(profile, 30);
		assertEquals("30", text(profile, R.id.preferences_age));
		profile.findViewById(R.id.preferences_done).performClick();
		assertTrue(profile.isFinishing());

		measuring.pause().resume();
		assertFooter("30 years", "Female", "♀");
	}

	@Test
	public void leavingWithoutDoneSavesAndReportsToAnalytics() {
		ActivityController<ProfileSettings> settings = open(R.id.monitor_details_change);
		settings.get().findViewById(R.id.preferences_genderFemale).performClick();
		setBirthYear(settings.get(), 25);
		settings.get().findViewById(R.id.preferences_genderMale).performClick();
		// Pausing without Done still saves: the footer shows the last choice, Male, and analytics
		// get age 25 and gender 1.
		settings.pause();

		measuring.pause().resume();
		assertFooter("25 years", "Male", "♂");
		assertTrue(logged("FlurryAgent", "setAge 25"));
		assertTrue(logged("FlurryAgent", "setGender 1"));
		assertTrue(logged("GoogleAnalyticsTracker", "setCustomVar 2 gender male"));
	}

	@Test
	public void onlineButtonOpensTheOnlineSettingsPage() {
		open(R.id.settings_button).get().findViewById(R.id.preferences_online).performClick();
		Intent page = nextStarted();
		assertEquals(FullScreenWebView.class.getName(), page.getComponent().getClassName());
		// The same address that DebugTest expects from the online settings reset button.
		assertEquals("https://settings-host.example/settings/mobileui", page.getStringExtra("url"));
	}

	@Test
	public void feedbackMenuMailsTheDeviceDetails() {
		// A known ANDROID_ID, so the device id line of the body can be matched exactly.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		shadowOf(measuring.get()).clickMenuItem(R.id.menu_feedback);
		// The menu starts a chooser that wraps a SENDTO mail as its EXTRA_INTENT.
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@company.example", mail.getDataString());
		assertEquals("StressCheck feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body starts with two line breaks, then model, id, release joined to the SDK level by
		// a dash, version name and package name.
		assertEquals("\n\nDevice type:" + Build.MODEL + "\nDevice id:a1b2c3\nDevice firmware:"
				+ Build.VERSION.RELEASE + "-" + Build.VERSION.SDK_INT
				+ "\nApp version:1.0\nApp:com.tellalio.android.stresscheck",
				mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	private ActivityController<ProfileSettings> open(int button) {
		measuring.get().findViewById(button).performClick();
		// Reusing the started intent gives ProfileSettings the extras Measuring sent.
		Intent intent = nextStarted();
		assertEquals(ProfileSettings.class.getName(), intent.getComponent().getClassName());
		// Measuring is paused as it is when another screen comes to the front.
		measuring.pause();
		return Robolectric.buildActivity(ProfileSettings.class, intent).setup();
	}

	/**
	 * 1 January of the year age years back, so the birthday has already passed and the age reads
	 * exactly age.
	 */
	private static void setBirthYear(Activity profile, int age) {
		((DatePicker) profile.findViewById(R.id.preferences_birthDate))
				.updateDate(Calendar.getInstance().get(Calendar.YEAR) - age, 0, 1);
	}

	private void assertFooter(String age, String gender, String symbol) {
		assertEquals(age, text(measuring.get(), R.id.user_details_age));
		assertEquals(gender, text(measuring.get(), R.id.user_details_gender));
		assertEquals(symbol, text(measuring.get(), R.id.user_details_gender_ico));
	}
}
