/*
 * Activity that loads one URL, given as the url intent extra, into a full-screen TellalioWebView
 * and closes once the page returns a JavaScript result. A loading dialog is shown while progress
 * is below 100. The result goes to a registered callback if one is set; otherwise it is written to
 * the FullScreenWebView shared preferences under JSReturn for later reading.
 */
package com.tellalio.android.stresscheck.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.tellalio.android.common.web.TellalioWebView;
import com.tellalio.android.common.web.TellalioWebViewClientCallback;
import com.tellalio.android.stresscheck.R;
import com.tellalio.android.stresscheck.util.Log;

public class FullScreenWebView extends Activity implements
		TellalioWebViewClientCallback {

	public static final String EXTRA_JSRETURN = "JSReturn";
	public static final String EXTRA = "FullScreenWebView";
	private static final String LOG_TAG = EXTRA;

	private TellalioWebView webView;
	public static final String URL_EXTRA = "url";

	private ProgressDialog progressDialog;

	private TellalioWebViewClientCallback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_web_view);

		webView = (TellalioWebView) findViewById(R.id.webView);

		webView.setCallback(this);
		webView.enableWebChromeClient();
		webView.enableWebViewClient(this);
		webView.getTellalioWebViewClient().enableWindowTag(FullScreenWebView.class);
		webView.setHandleBack(false);
		progressDialog = new ProgressDialog(getApplicationContext());
		if (getIntent() != null) {
			String url = getIntent().getStringExtra(URL_EXTRA);
			Log.i(">>> url", url);
			// Without a url extra there is nothing to show, so the screen closes at once.
			if (url != null) {
				webView.loadUrl(url);
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	public void setCallback(TellalioWebViewClientCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onPageStarted(WebView view, String url) {
	}

	@Override
	public void onTellalioCommand(WebView view, String[] commandArgs) {
	}

	@Override
	public void onPageEnd() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
	}

	@Override
	public void onError(int errorCode, String description, String failingUrl) {
	}

	@Override
	public void onProgress(int newProgress) {
		// A dialog is created only when none is showing, so repeated progress reports below 100
		// keep a single dialog; reaching 100 dismisses it.
		if (newProgress < 100) {
			if (!progressDialog.isShowing()) {
				progressDialog = ProgressDialog.show(this, "Loading",
						"Loading", true);
			}
		} else {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onReturn(String JSFunction) {
		Log.i(LOG_TAG, "JS: " + JSFunction);
		if (callback != null) {
			callback.onReturn(JSFunction);
		} else {
			// commit writes synchronously, so the value is stored before finish runs.
			getSharedPreferences(EXTRA, Context.MODE_PRIVATE).edit().putString(EXTRA_JSRETURN, JSFunction)
					.commit();
		}
		// The screen closes after every result, whichever path stored it.
		finish();
	}

	@Override
	protected void onDestroy() {
		// However the page closes this screen, a loading dialog still showing goes with it.
		progressDialog.dismiss();
		super.onDestroy();
	}
}
