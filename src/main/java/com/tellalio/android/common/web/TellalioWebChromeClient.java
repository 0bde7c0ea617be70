/*
 * Bridges page events to the app: it forwards load progress to the callback, logs JavaScript
 * alerts and console messages, and turns down every geolocation prompt.
 */
package com.tellalio.android.common.web;

import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tellalio.android.common.Log;

/**
 * Implement JS Alerts and webView location state.
 *
 */
public class TellalioWebChromeClient extends WebChromeClient {
  /**
   * All application logs have this tag
   */
  private static final String LOG_TAG = "TellalioWebChromeClient";

  /**
   * The callback provided by the user at instance creation
   */
  private TellalioWebViewClientCallback callback;

  /**
   * The callback is captured once. A later TellalioWebView.setCallback only updates the view
   * client, so progress reports stay null-guarded here.
   */
  public TellalioWebChromeClient(TellalioWebViewClientCallback callback) {
    this.callback = callback;
  }

  @Override
  public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    Log.d(LOG_TAG, message);
    // Confirming at once lets the page's alert() return without a dialog, and returning true tells
    // the WebView the alert was handled.
    result.confirm();
    return true;
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    if(callback!=null){
      callback.onProgress(newProgress);
    }

  }

  @Override
  public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
    // Passing allow=false and retain=false denies every origin without remembering it, so the
    // prompt can come again.
    callback.invoke(origin, false, false);
  }

  @Override
  public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
    Log.i("JSConsone >> ", consoleMessage.sourceId() + "-" + consoleMessage.lineNumber() + " : "
        + consoleMessage.message());

    return super.onConsoleMessage(consoleMessage);
  }

}
