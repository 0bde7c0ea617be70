/*
 * Saves a 40-year-old female profile, resolves the launcher activity from the package manager's
 * launch intent and builds it, then checks that it is Measuring with that profile in its footer
 * and that the monitor's first child fills the monitor's width. It draws the whole window into a
 * bitmap and saves target/measuring.png, relative to the working directory. Pausing and stopping
 * must leave onEndSession as the last Flurry log, with onStartSession the first.
 */
package com.tellalio.android.stresscheck;

import static com.tellalio.android.stresscheck.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tellalio.android.stressmeter.api.example.Profile;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as the launcher does, and writes a screenshot of its first window to target/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensMeasuringWithTheSavedProfile() throws Exception {
		Fresh.singletons();
		Application app = RuntimeEnvironment.getApplication();
		Calendar birth = Calendar.getInstance();
		birth.add(Calendar.YEAR, -40);
		Profile profile = new Profile();
		profile.setBirthDay(birth.getTimeInMillis());
		profile.setGender(Profile.GENDER_FEMALE);
		profile.save(app);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is loaded by the name in the launch intent, so the test follows whichever
		// activity the manifest marks as launcher.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
		Activity activity = controller.get();
		// Runs work posted during setup before the views are read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Measuring.class, activity.getClass());
		assertEquals("40 years", text(activity, R.id.user_details_age));
		assertEquals("Female", text(activity, R.id.user_details_gender));
		assertEquals("♀", text(activity, R.id.user_details_gender_ico));
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").get(0).msg.startsWith("onStartSession"));
		View monitor = activity.findViewById(R.id.monitor);
		// The first child must be as wide as the monitor, and that width above zero, so layout has
		// run.
		assertEquals(monitor.getWidth(), ((ViewGroup) monitor).getChildAt(0).getWidth());
		assertTrue(monitor.getWidth() > 0);

		View window = activity.getWindow().getDecorView();
		// Drawing the decor view captures the whole window at its laid-out size.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		File file = new File("target/measuring.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot of " + launcher.getSimpleName() + ": " + file.getAbsolutePath());
		controller.pause().stop();
		List<ShadowLog.LogItem> flurry = ShadowLog.getLogsForTag("FlurryAgent");
		assertEquals("onEndSession", flurry.get(flurry.size() - 1).msg);
	}
}
