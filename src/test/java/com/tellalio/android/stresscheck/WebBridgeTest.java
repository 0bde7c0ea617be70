/*
 * Robolectric tests that act as the app's web pages. Each test builds the Measuring activity, then
 * calls the WebViewClient, WebChromeClient and JavaScript interface objects that its result web
 * view and FullScreenWebView registered, the way a loaded page would. Results are checked through
 * the URLs the views last loaded, the intents taken from Host.nextStarted, dialogs and shared
 * preferences. setUp calls Fresh.singletons and rebuilds the activity before every test. Some
 * tests pass state from one page to another through the "FullScreenWebView" preferences or the
 * storage bridge.
 */
package com.tellalio.android.stresscheck;

import static com.tellalio.android.stresscheck.Host.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.tellalio.android.common.social.ShareActivity;
import com.tellalio.android.common.web.TellalioWebView;
import com.tellalio.android.common.web.TellalioWebViewClient;
import com.tellalio.android.stresscheck.view.FullScreenWebView;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The local pages' bridge to the app; the test acts as the page through the WebViewClient and
 * the JavaScript interface objects.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

	/**
	 * The history button must open exactly this asset URL. The other full-screen tests reuse it as
	 * an ordinary local app page.
	 */
	private static final String TIMELINE = "file:///android_asset/html5bundle/timeline.html";

	private Application app;
	/**
	 * The controller is kept so a test can pause and resume the activity. A resume is what runs a
	 * script left behind by a closed full-screen page.
	 */
	private ActivityController<Measuring> measuring;
	private TellalioWebView result;
	/**
	 * This is the client the activity installed on the result view. Tests call its callbacks
	 * directly, because Robolectric's WebView renders no page and fires no callbacks by itself.
	 */
	private WebViewClient client;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		CookieSyncManager.createInstance(app);
		Fresh.singletons();
		// setup() runs create, start and resume, so the result view and its client exist before
		// the next two lines read them.
		measuring = Robolectric.buildActivity(Measuring.class).setup();
		result = (TellalioWebView) measuring.get().findViewById(R.id.result_web_view);
		client = shadowOf(result).getWebViewClient();
	}

	@Test
	public void historyButtonOpensTheTimeline() {
		measuring.get().findViewById(R.id.history_button).performClick();
		Intent started = nextStarted();
		// Only the target class is checked here. The URL is checked by building the page from this
		// same intent.
		assertEquals(FullScreenWebView.class.getName(), started.getComponent().getClassName());

		FullScreenWebView page = Robolectric.buildActivity(FullScreenWebView.class, started).setup().get();
		assertEquals(TIMELINE, shadowOf(pageView(page)).getLastLoadedUrl());
		assertFalse(page.isFinishing());
	}

	@Test
	public void fullScreenPageWithoutUrlCloses() {
		Intent noUrl = new Intent(app, FullScreenWebView.class);
		// With no "url" extra, the page must finish itself during setup.
		assertTrue(Robolectric.buildActivity(FullScreenWebView.class, noUrl).setup().get().isFinishing());
	}

	@Test
	public void progressDialogShowsWhileLoadingUntilThePageEnds() {
		FullScreenWebView page = fullScreen(TIMELINE);
		WebView view = pageView(page);
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 70);
		// At 70 per cent the page must reuse the dialog shown at 40, not open a second one, so the
		// check is on identity.
		assertTrue(dialog == ShadowDialog.getLatestDialog());

		// Content of 1600 CSS pixels at scale 3 is 4800 device pixels. So bottom is 4800 minus the
		// view height, the scroll offset at which the end of the page is on screen.
		layOut(view, 1600, 3);
		int bottom = 1600 * 3 - view.getHeight();
		// The page must be taller than two screens so that the halfway scroll is clearly short of
		// the end.
		assertTrue(bottom > view.getHeight());
		view.scrollTo(0, bottom / 2);
		assertTrue(dialog.isShowing());
		// Reaching the end closes the dialog before loading is done. The later 90 and 100 per cent
		// updates must not bring it back.
		view.scrollTo(0, bottom);
		assertFalse(dialog.isShowing());
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 90);
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void returnScriptRunsOnceInTheResultPage() {
		FullScreenWebView page = fullScreen(TIMELINE);
		WebView view = pageView(page);
		// A "return:" URL is consumed and closes the page. Its script is kept under "JSReturn" and
		// runs in the result view as "javascript:" plus the script on the next resume.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "return:setValue(42)"));
		assertTrue(page.isFinishing());

		measuring.pause().resume();
		assertEquals("javascript:setValue(42)", shadowOf(result).getLastLoadedUrl());
		// The key is gone after the run, so a later resume does not run the script again.
		// "return:finish" closes the page without storing anything.
		assertFalse(app.getSharedPreferences("FullScreenWebView", 0).contains("JSReturn"));

		WebView timeline = pageView(fullScreen(TIMELINE));
		shadowOf(timeline).getWebViewClient().shouldOverrideUrlLoading(timeline, "return:finish");
		assertFalse(app.getSharedPreferences("FullScreenWebView", 0).contains("JSReturn"));
	}

	@Test
	public void onlyTrustedHostsGetTheHeaders() {
		// For the app host, "&_header=" is added after the existing query, with a value holding
		// the package name. A host that only contains the app domain as a prefix gets no header,
		// so the match is not by substring.
		result.loadUrl("https://app.company.example/page?a=1");
		String trusted = shadowOf(result).getLastLoadedUrl();
		assertTrue(trusted.startsWith("https://app.company.example/page?a=1&_header="));
		assertTrue(trusted.contains("com.tellalio.android.stresscheck"));

		result.loadUrl("https://company.example.other.example/page?a=1");
		assertEquals("https://company.example.other.example/page?a=1", shadowOf(result).getLastLoadedUrl());
	}

	@Test
	public void urlSchemesAreRouted() {
		// With a "window:" scheme, an absolute URL goes to FullScreenWebView as the "url" extra. A
		// path is resolved against the page loaded just before, as the next call shows.
		assertTrue(client.shouldOverrideUrlLoading(result, "window:https://company.example/help"));
		assertEquals("https://company.example/help", nextStarted().getStringExtra("url"));
		result.loadUrl("https://company.example/start");
		assertTrue(client.shouldOverrideUrlLoading(result, "window:/next"));
		Intent window = nextStarted();
		assertEquals(FullScreenWebView.class.getName(), window.getComponent().getClassName());
		assertEquals("https://company.example/next", window.getStringExtra("url"));

		assertTrue(client.shouldOverrideUrlLoading(result, "openUrl:https://other.example/a"));
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://other.example/a", browser.getDataString());
		assertTrue(client.shouldOverrideUrlLoading(result, "market://details?id=x"));
		assertEquals("market://details?id=x", nextStarted().getDataString());

		// A plain link is left to the view, so nothing is started.
		assertFalse(client.shouldOverrideUrlLoading(result, "https://other.example/b"));
		assertNull(nextStarted());
		// With checkActivities on, starting an intent that nothing resolves throws. The client
		// must still return true instead of letting the failure out.
		shadowOf(app).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(result, "openUrl:https://other.example/a"));
		shadowOf(app).checkActivities(false);

		((TellalioWebViewClient) client).addLocalOverride("android_asset/html5bundle/result.html", "v1/screen");
		// The local override sends a request whose path ends in "v1/screen" to the bundled asset
		// file instead.
		assertTrue(client.shouldOverrideUrlLoading(result, "https://company.example/v1/screen"));
		assertEquals("file:///android_asset/html5bundle/result.html", shadowOf(result).getLastLoadedUrl());
	}

	@Test
	public void bridgesAreAddedForAppPagesOnlyAndNoPageGetsTheLocation() {
		// JSMediator and the storage bridge are added when a local asset or the app host starts.
		// They are removed for any other host, while stressCheck stays on every page.
		for (String page : new String[] { TIMELINE, "https://app.company.example/" }) {
			client.onPageStarted(result, page, null);
			assertNotNull(shadowOf(result).getJavascriptInterface("JSMediator"));
			assertNotNull(shadowOf(result).getJavascriptInterface("tellalioLocalStorage"));
		}
		client.onPageStarted(result, "https://other.example/", null);
		assertNull(shadowOf(result).getJavascriptInterface("JSMediator"));
		assertNull(shadowOf(result).getJavascriptInterface("tellalioLocalStorage"));
		assertNotNull(shadowOf(result).getJavascriptInterface("stressCheck"));

		// A link from an app page takes the bridges away before the other page starts.
		client.onPageStarted(result, TIMELINE, null);
		// The link is left to the view (false), but the bridges are removed here already, before
		// the other page's onPageStarted.
		assertFalse(client.shouldOverrideUrlLoading(result, "https://other.example/next"));
		assertNull(shadowOf(result).getJavascriptInterface("JSMediator"));
		assertNull(shadowOf(result).getJavascriptInterface("tellalioLocalStorage"));

		// Both flags start true, so the test also fails if the prompt is never answered. It passes
		// only when allow and retain both come back false.
		boolean[] granted = { true, true };
		shadowOf(result).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://app.company.example",
				(origin, allow, retain) -> {
					granted[0] = allow;
					granted[1] = retain;
				});
		assertFalse(granted[0] || granted[1]);
	}

	@Test
	public void callsWaitForThePageToFinish() {
		// Only "javascript:" URLs are accepted. They wait until onPageFinished, so the result page
		// is still the last URL loaded until then.
		assertTrue(result.execAfterFinished("javascript:setValue(7)"));
		assertFalse(result.execAfterFinished("setValue(8)"));
		assertEquals("file:///android_asset/html5bundle/result.html", shadowOf(result).getLastLoadedUrl());
		client.onPageFinished(result, "file:///android_asset/html5bundle/result.html");
		assertEquals("javascript:setValue(7)", shadowOf(result).getLastLoadedUrl());

		TellalioWebView withoutClient = new TellalioWebView(measuring.get());
		// A view with no client refuses queued calls, and executeJavascript returns the caller's
		// default.
		assertFalse(withoutClient.execAfterFinished("javascript:setValue(9)"));
		assertEquals("none", withoutClient.executeJavascript("getValue()", "none"));
	}

	@Test
	public void scriptValueComesBackOnceElseTheDefault() throws Exception {
		client.onPageStarted(result, TIMELINE, null);
		Object mediator = shadowOf(result).getJavascriptInterface("JSMediator");
		// getMethod finds only public methods. setAccessible lets invoke work when the bridge's
		// class itself is not public.
		Method answer = mediator.getClass().getMethod("returnVarValue", String.class);
		answer.setAccessible(true);
		// The answer is given before the query is asked. executeJavascript loads the query below
		// and returns the answer it holds, then clears it, so the second call gets "none".
		answer.invoke(mediator, "7");
		assertEquals("7", result.executeJavascript("getValue()", "none"));
		assertEquals("javascript:JSMediator.returnVarValue(getValue())", shadowOf(result).getLastLoadedUrl());
		assertEquals("none", result.executeJavascript("getValue()", "none"));

		TellalioWebView withoutCallback = new TellalioWebView(measuring.get());
		// This view has a client, but no page has started, so JSMediator was never added and the
		// default comes back.
		withoutCallback.enableWebViewClient(measuring.get());
		assertEquals("none", withoutCallback.executeJavascript("getValue()", "none"));
	}

	@Test
	public void androidKeyboardHides() throws Exception {
		InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is shown first so that hiding it through the androidKeyboard bridge is an
		// observable change.
		keyboard.showSoftInput(result, 0);
		Object bridge = shadowOf(result).getJavascriptInterface("androidKeyboard");
		Method hide = bridge.getClass().getMethod("hide");
		hide.setAccessible(true);
		hide.invoke(bridge);
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
	}

	@Test
	public void shareCommandSendsTheChosenAppItsText() {
		addSendApp("Alpha mail", "com.example.mail", "com.example.mail.Compose");
		addSendApp("Facebook", "com.facebook.katana", "com.facebook.katana.ShareHandler");
		addSendApp("Twitter", "com.twitter.android", "com.twitter.android.Composer");

		// The command is split on colons into a tweet text and a post text. The client confirms it
		// by loading confirmLastCommand.
		assertTrue(client.shouldOverrideUrlLoading(result, "tellalio:share:tweet text:post text"));
		assertEquals("javascript:tellalio.exec.confirmLastCommand()", shadowOf(result).getLastLoadedUrl());
		Intent share = nextStarted();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());

		// The list must order the apps by package as shown, not in the order they were registered.
		// The first text goes to the first package and to the mail app, the second text to the
		// second package.
		String[] packages = { "com.twitter.android", "com.facebook.katana", "com.example.mail" };
		String[] texts = { "tweet text", "post text", "tweet text" };
		for (int i = 0; i < packages.length; i++) {
			// A click finishes the list, so each round builds a new one from the same intent.
			Activity list = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
			ListView apps = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(packages[i], ((ResolveInfo) apps.getAdapter().getItem(i)).activityInfo.packageName);
			apps.performItemClick(null, i, i);
			Intent sent = nextStarted();
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			assertEquals(packages[i], sent.getComponent().getPackageName());
			assertEquals(texts[i], sent.getStringExtra(Intent.EXTRA_TEXT));
			assertTrue(list.isFinishing());
		}
	}

	@Test
	public void webStorageKeepsValuesAcrossPagesAndRestarts() throws Exception {
		// A value set by the result page must be read by another activity's view, and read again
		// after Fresh.singletons. A key never set gives null.
		client.onPageStarted(result, "file:///android_asset/html5bundle/result.html", null);
		storage(result, "set", "history", "[1]");

		WebView timeline = pageView(fullScreen(TIMELINE));
		shadowOf(timeline).getWebViewClient().onPageStarted(timeline, TIMELINE, null);
		assertEquals("[1]", storage(timeline, "get", "history"));

		Fresh.singletons();
		client.onPageStarted(result, TIMELINE, null);
		assertEquals("[1]", storage(result, "get", "history"));
		assertNull(storage(result, "get", "missing"));
	}

	/**
	 * The bridge method is looked up by name with one String parameter per argument, so "get"
	 * takes one and "set" takes two. A void method makes invoke return null.
	 */
	private static String storage(WebView page, String method, String... args) throws Exception {
		Object bridge = shadowOf(page).getJavascriptInterface("tellalioLocalStorage");
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		return (String) bridge.getClass().getMethod(method, types).invoke(bridge, (Object[]) args);
	}

	private void addSendApp(String label, String packageName, String activity) {
		ResolveInfo info = new ResolveInfo();
		info.nonLocalizedLabel = label;
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = activity;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		// The app is registered only for this exact intent, ACTION_SEND with type text/plain.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, info);
	}

	/**
	 * Lays the page out as a WebView host would: content of the given height in CSS pixels, shown
	 * at the given scale.
	 */
	private static void layOut(WebView view, int contentHeight, float scale) {
		// The view's private mProvider is swapped for a proxy. The proxy answers getContentHeight
		// and getScale itself and passes every other call to the original provider.
		Object provider = ReflectionHelpers.getField(view, "mProvider");
		ReflectionHelpers.setField(view, "mProvider", Proxy.newProxyInstance(view.getClass().getClassLoader(),
				provider.getClass().getInterfaces(), (proxy, method, args) -> method.getName().equals("getContentHeight")
						? contentHeight : method.getName().equals("getScale") ? scale : method.invoke(provider, args)));
	}

	private FullScreenWebView fullScreen(String url) {
		// FullScreenWebView reads its page from the "url" extra. Without the extra, it closes.
		Intent intent = new Intent(app, FullScreenWebView.class).putExtra("url", url);
		return Robolectric.buildActivity(FullScreenWebView.class, intent).setup().get();
	}

	private static WebView pageView(Activity page) {
		return (WebView) page.findViewById(R.id.webView);
	}
}
