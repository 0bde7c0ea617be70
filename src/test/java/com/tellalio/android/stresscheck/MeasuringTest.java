/*
 * Runs whole measurements in a Measuring activity, with the test acting as the camera: a back
 * camera is described, a profile is saved, and pulse feeds preview frames that are bright for 150
 * ms after each synthetic beat. Tests read the gauge, the URLs sent to the measuring and result
 * WebViews, and the private camera field to follow start, stop, result and restart. nextBeat and
 * beatIndex carry over between pulse calls, so successive calls continue one rhythm.
 */
package com.tellalio.android.stresscheck;

import static com.tellalio.android.stresscheck.Host.idle;
import static com.tellalio.android.stresscheck.Host.lastLoad;
import static com.tellalio.android.stresscheck.Host.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tellalio.android.stresscheck.util.MeasurementData;
import com.tellalio.android.stresscheck.view.MeasuringGauge;
import com.tellalio.android.stresscheck.view.StressResult;
import com.tellalio.android.stressmeter.api.example.Profile;
import com.tellalio.android.stressmeter.api.example.StressMeter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

/**
 * Measuring as the app joins it; the test is the camera, feeding frames of a synthetic pulse.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasuringTest {

	/**
	 * Each frame holds one brightness in every byte; 176 × 144 × 3 / 2 = 38016 is the size of an
	 * NV21 preview at that resolution, 25344 luma bytes plus 12672 chroma.
	 */
	private static final byte[] DARK = frame(100);
	private static final byte[] BRIGHT = frame(180);

	private ActivityController<Measuring> controller;
	private Measuring activity;
	/**
	 * Uptime of the next synthetic beat; pulse moves it 500 ms ahead of now when it already lies
	 * in the past.
	 */
	private long nextBeat;
	/**
	 * Taken modulo the interval count, so a later call resumes the cycle where the last one
	 * stopped.
	 */
	private int beatIndex;

	@Before
	public void setUp() throws Exception {
		Fresh.singletons();
		CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
		// Robolectric opens no camera unless one is described;
		// cameraThatCannotBeOpenedLeavesMeasuringIdle clears this to reach the failure path.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		Calendar birth = Calendar.getInstance();
		birth.add(Calendar.YEAR, -66);
		Profile profile = new Profile();
		profile.setBirthDay(birth.getTimeInMillis());
		profile.save(RuntimeEnvironment.getApplication());
		open();
	}

	@Test
	public void pulseFramesBringTheGaugeToTheResult() throws Exception {
		// Hooked before the first tap, so every URL the app loads into either page is recorded.
		List<String> result = loads(R.id.result_web_view);
		List<String> page = loads(R.id.measuring_web_view);
		List<String> steps = new ArrayList<>(Arrays.asList("javascript:setProgress(1)"));
		tap();
		int frames = 0;
		for (int beat = 1; beat <= 32; beat++) {
			frames += pulse(1, 820, 900);
			// The meter's progress after each validated interval, from the third beat on.
			int progress = Math.max(0, beat - 2) * 100 / 30;
			// Beat 3 gives 1 × 100 / 30 = 3 and beat 31 gives 2900 / 30 = 96; beat 32 reaches 100,
			// which is never sent, the page getting -1 once the result shows. The gauge reads 5 +
			// (int) (3 × 0.95) = 7 at 3.
			if (progress > 0 && progress < 100) {
				steps.add("javascript:setProgress(" + progress + ")");
				assertEquals(5 + (int) (progress * 0.95),
						((MeasuringGauge) view(R.id.measuring)).getProgress());
			}
		}
		idle(5000);
		steps.add("javascript:setProgress(-1)");
		assertEquals(steps, page);

		assertEquals(View.VISIBLE, view(R.id.result).getVisibility());
		assertEquals(View.GONE, view(R.id.measuring).getVisibility());
		int level = (int) new StressMeter().stressLevel();
		assertTrue(level > 0 && level < 100);
		assertEquals(level, ((StressResult) view(R.id.result)).getStressLevel());
		assertTrue(result.contains("javascript:setValue(" + level + ")"));
		// The last result load carries the recorded pulse as base64 inside setTempFile; the two
		// trailing characters are the closing quote and parenthesis.
		String file = result.get(result.size() - 1);
		String prefix = "javascript:window.tellalio.setTempFile(\"pulse\", \"";
		assertTrue(file.startsWith(prefix));
		byte[] data = Base64.getDecoder().decode(file.substring(prefix.length(), file.length() - 2));
		// The decoded length is 8 bytes plus 9 for each frame that reached the open camera, so 300
		// frames would give 2708 bytes.
		assertEquals(8 + 9 * frames, data.length);
	}

	@Test
	public void secondTapStopsMeasuringAndAThirdStartsAgain() throws Exception {
		tap();
		Camera camera = camera();
		pulse(5, 820, 900);
		// The second tap stops: the page gets -1, the gauge returns to 0, the camera is released
		// and its field cleared, and both analytics log the stop.
		tap();
		idle(3000);

		assertEquals("javascript:setProgress(-1)", lastLoad(activity, R.id.measuring_web_view));
		assertEquals(0, ((MeasuringGauge) view(R.id.measuring)).getProgress());
		assertTrue(shadowOf(camera).isReleased());
		assertNull(camera());
		assertTrue(logged("FlurryAgent", "onEvent measurementStopped"));
		assertTrue(logged("GoogleAnalyticsTracker", "trackEvent Default measurementStopped  0"));

		tap();
		// The third tap starts over; intervals of 600 and 650 ms, about 96 beats a minute, still
		// reach a result.
		pulse(32, 600, 650);
		idle(5000);
		assertEquals(View.VISIBLE, view(R.id.result).getVisibility());
	}

	@Test
	public void newMeasurementButtonStartsAnotherSession() throws Exception {
		tap();
		Camera first = camera();
		pulse(32, 820, 900);
		idle(5000);
		// The new-measurement button hides the result and opens a different camera; four beats
		// then give (4 − 2) × 100 / 30 = 6.
		view(R.id.result_new_bt).performClick();
		idle(5000);

		assertEquals(View.VISIBLE, view(R.id.measuring).getVisibility());
		assertEquals(View.GONE, view(R.id.result).getVisibility());
		assertNotSame(first, camera());
		pulse(4, 820, 900);
		assertEquals("javascript:setProgress(6)", lastLoad(activity, R.id.measuring_web_view));
	}

	@Test
	public void savedLearningDataJudgesTheNextSessionAgainstTheBaseline() throws Exception {
		double ageNorm = session();
		// Without saving, two sessions of the same pulse agree within 3.
		assertEquals(ageNorm, session(), 3);

		((MeasurementData.MeasurementDataInterface) shadowOf((WebView) view(R.id.result_web_view))
				.getJavascriptInterface("stressCheck")).onSave();
		// After onSave on the page's stressCheck interface, the same pulse, below 40 before, lands
		// within 5 of 50.
		assertTrue(ageNorm < 40);
		assertEquals(50, session(), 5);
	}

	@Test
	public void progressReachesTheResultAtTheThirtiethValidatedInterval() throws Exception {
		tap();
		// The first beat has no interval, the second has no interval before it to agree with.
		pulse(31, 820, 900);
		// 31 beats give 29 validated intervals, 2900 / 30 = 96, with the camera still open; the
		// 32nd beat completes the thirtieth and the camera field is cleared.
		assertEquals("javascript:setProgress(96)", lastLoad(activity, R.id.measuring_web_view));
		assertFalse(camera() == null);
		pulse(1, 820, 900);
		assertNull(camera());
		idle(5000);
		assertEquals(View.VISIBLE, view(R.id.result).getVisibility());
	}

	@Test
	public void steadierPulseGivesHigherStress() throws Exception {
		tap();
		// 850 and 870 differ by 20 ms, 780 and 940 by 160 ms; the steadier pulse must score more
		// than 10 higher.
		pulse(32, 850, 870);
		double steady = new StressMeter().stressLevel();
		reopen();
		tap();
		pulse(32, 780, 940);
		assertTrue(steady > new StressMeter().stressLevel() + 10);
	}

	@Test
	public void framesWithoutPlausibleBeatsGiveNoProgress() throws Exception {
		tap();
		// Beats 200 ms apart (300 a minute) or 2500 ms apart (24 a minute), then about 3.3 s of
		// dark frames, leave the page at 1 and the gauge at 5.
		pulse(30, 200);
		pulse(5, 2500);
		for (int i = 0; i < 100; i++) {
			idle(33);
			shadowOf(camera()).invokePreviewCallback(DARK);
		}
		assertEquals("javascript:setProgress(1)", lastLoad(activity, R.id.measuring_web_view));
		assertEquals(5, ((MeasuringGauge) view(R.id.measuring)).getProgress());

		// The graph still draws the flat line of equal samples.
		View graph = view(R.id.monitor_graph_view);
		Bitmap drawn = Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888);
		graph.draw(new Canvas(drawn));
		// A pixel 10 px from the right edge at half height must not be transparent.
		assertTrue(Color.alpha(drawn.getPixel(graph.getWidth() - 10, graph.getHeight() / 2)) > 0);
	}

	@Test
	public void cameraThatCannotBeOpenedLeavesMeasuringIdle() throws Exception {
		ShadowCamera.clearCameraInfo();
		tap();
		assertNull(camera());
		tap();
		assertNull(camera());
		assertEquals(View.VISIBLE, view(R.id.measuring).getVisibility());
	}

	/**
	 * Runs one measurement with the same pulse in a fresh Measuring and returns its level.
	 */
	private double session() throws Exception {
		reopen();
		tap();
		pulse(32, 820, 900);
		idle(5000);
		return ((StressResult) view(R.id.result)).getStressLevel();
	}

	private void open() {
		controller = Robolectric.buildActivity(Measuring.class).setup();
		activity = controller.get();
		// Lets work posted during setup run before a test taps.
		idle(100);
	}

	private void reopen() {
		// The old activity goes through pause, stop and destroy before the new one is built.
		controller.pause().stop().destroy();
		open();
	}

	private void tap() {
		view(R.id.measuring).performClick();
		idle(500);
	}

	/**
	 * Frames at 30 per second, bright for 150 ms from each beat, the beats apart by the given
	 * intervals in turn, until the given count of beats and 200 ms after.
	 * 
	 * @return the frames that reached a running camera
	 */
	private int pulse(int beats, int... intervals) throws Exception {
		Camera camera = camera();
		long now = SystemClock.uptimeMillis();
		// Far enough back that frames before the first beat are dark.
		long lastBeat = -1000;
		long end = Long.MAX_VALUE;
		int frames = 0;
		if (nextBeat < now) {
			nextBeat = now + 500;
		}
		while (now < end) {
			// Each step advances 33 ms, about 30 frames a second.
			idle(33);
			now = SystemClock.uptimeMillis();
			if (now >= nextBeat) {
				lastBeat = nextBeat;
				// With intervals 820 and 900 from a beat at t, the next beats fall at t + 820, t +
				// 1720, t + 2540.
				nextBeat += intervals[beatIndex++ % intervals.length];
				if (--beats == 0) {
					// After the last beat, 200 more ms of frames let its bright flash end.
					end = now + 200;
				}
			}
			// The camera is fetched once; if Measuring releases it mid-call, frames still reach
			// its callback but are no longer counted.
			if (!shadowOf(camera).isReleased()) {
				frames++;
			}
			// Bright for the first 150 ms after the latest beat, about five frames, dark
			// otherwise.
			shadowOf(camera).invokePreviewCallback(now - lastBeat < 150 ? BRIGHT : DARK);
		}
		return frames;
	}

	private static byte[] frame(int brightness) {
		byte[] frame = new byte[176 * 144 * 3 / 2];
		Arrays.fill(frame, (byte) brightness);
		return frame;
	}

	private Camera camera() throws Exception {
		// Reads Measuring's private heartBeat field, then that object's camera field, which is
		// null once measuring stops.
		Object heartBeat = field(activity, Measuring.class, "heartBeat");
		return (Camera) field(heartBeat, heartBeat.getClass(), "camera");
	}

	private static Object field(Object owner, Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * Lets the page load what the app sends it, and records each URL, as a WebView host would.
	 */
	private List<String> loads(int id) {
		WebView view = (WebView) view(id);
		List<String> urls = new ArrayList<>();
		WebViewClient app = shadowOf(view).getWebViewClient();
		// Makes the shadow WebView run client callbacks on each load, so onPageStarted sees every
		// URL.
		shadowOf(view).performSuccessfulPageLoadClientCallbacks();
		view.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView page, String url, Bitmap favicon) {
				urls.add(url);
				// Forwarding keeps the app's own client handling each page while the URL is
				// recorded.
				app.onPageStarted(page, url, favicon);
			}

			@Override
			public void onPageFinished(WebView page, String url) {
				app.onPageFinished(page, url);
			}
		});
		return urls;
	}

	private View view(int id) {
		return activity.findViewById(id);
	}
}
