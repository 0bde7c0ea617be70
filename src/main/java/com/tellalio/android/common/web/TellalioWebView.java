package com.tellalio.android.common.web;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tellalio.android.common.Log;

import java.io.File;

/**
 * The TellalioWebView class contains the logic that makes a default Android WebView to work better.
 */
public class TellalioWebView extends WebView {

  /// TAG FOR LOG OUTPUT
  private static final String LOG_TAG = "TellalioWebView";

  private TellalioWebChromeClient webChromeClient;

  private TellalioWebViewClient webViewClient;
  
  private TellalioWebViewClientCallback callback;

  private String logTag = LOG_TAG;

  private boolean handleBack = true;
  
  private boolean enableCache = true;

  private int pageEndDelay = 1000;

  private long lastPageEnd;
  
  public TellalioWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public TellalioWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public TellalioWebView(Context context) {
    super(context);
    init();
  }

  private void init() {
    populateSettings(getSettings(), getContext(), enableCache);

    setHorizontalScrollBarEnabled(true);
    setVerticalScrollBarEnabled(true);
    if (getSettings() != null) {
      getSettings().setUserAgentString(getSettings().getUserAgentString() + "(TellalioWebView)");
    }

    setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
  }

  /**
   * Set a TAG name to this TellalioWebView. This log tag it's used by the TellalioWebViewClient to push messages to the LogCat.
   * 
   * @param parentLogTag
   */
  public void setParentLogTag(String parentLogTag) {
    if (parentLogTag == null) {
      logTag = LOG_TAG;
    } else {
      logTag = LOG_TAG + "." + parentLogTag;

      if (webViewClient != null) {
        webViewClient.setLogTag(parentLogTag);
      }
    }
  }

  /**
   * Enables an internal TellalioWebViewClient. Only enable if the developer has not created one. Configure the client if the developer has created his own. The web
   * client needs an Activity to launch Intent's.
   * 
   * @param act The activity that containts this TellalioWebView instance.
   * @see #setCallback(TellalioWebViewClientCallback)
   */
  public void enableWebViewClient(Activity act) {
    webViewClient = new TellalioWebViewClient(act);

    if (callback != null) {
      webViewClient.setCallback(callback);
    }
    setWebViewClient(webViewClient);
  }

  /**
   * Enables an internal TellalioWebChromeClient. Only enable if the developer has not created one.
   */
  public void enableWebChromeClient() {
    webChromeClient = new TellalioWebChromeClient(callback);
    setWebChromeClient(webChromeClient);
  }

  /**
   * Sets the log tag, and enables the webChromeClient and the webViewClient. For more control over this side effects call each method individually.
   * 
   * @param act
   * @param logTag
   * @see #enableWebChromeClient
   * @see #enableWebViewClient
   */
  public void standardInit(Activity act, String logTag) {
    if (logTag != null) {
      setParentLogTag(logTag);
    }

    enableWebChromeClient();
    enableWebViewClient(act);
  }

  /**
   * Add a TellalioWebViewClientCallback to receive messages from the WebView. Will have no effect if you rewrited the webViewClient - you will need to call
   * TellalioWebViewClient.setCallback().
   * 
   * @param callback The responder
   */
  public void setCallback(TellalioWebViewClientCallback callback) {
    this.callback = callback;

    if (webViewClient != null) {
      webViewClient.setCallback(callback);
    }
  }

  /**
   * Decides whether the Back key navigates back in the WebView history.
   * 
   * @param handleBack If true the Back key goes back in the history when possible. If false the key gets the default handling.
   */
  public void setHandleBack(boolean handleBack) {
    this.handleBack = handleBack;
  }

  /**
   * Sets the cache state. 
   * @param enableCache The desired state
   */
  public void setCacheEnabled(boolean enableCache){
    this.enableCache = enableCache;
    populateSettings(getSettings(), getContext(), this.enableCache);
  }
  
  /**
   * Loads a page later, from the UI thread's queue, where WebView calls have to run.
   * 
   * @param url The url to load in a WebView
   * @see WebView#loadUrl(String url)
   */
  public void threadLoad(final String url) {
    Log.v(logTag, url);
    
    post(new Runnable() {
      @Override
      public void run() {
        Log.e(">ThreadedUrlLoader<", "Loading url from the UI thread's queue. Expeliarmus!");
        loadUrl(url);
      }
    });
  }

  /**
   * Execute a JS command after the WebView has loaded the page.
   * 
   * @param jsCall Some JS code, starting with javascript:
   */
  public boolean execAfterFinished(String jsCall) {
    if (webViewClient == null) {
      Log.e(logTag, "execAfterFinished needs the internal client, see enableWebViewClient!");
      return false;
    } else if (jsCall.startsWith("javascript:")) {
      webViewClient.executeAfterFinished(jsCall);
      return true;
    } else {
      Log.e(logTag, "Ony JS calls are supported by execAfterFinished!");
      return false;
    }
  }
  
  /**
   * Populate settings with the common parameters
   * 
   * @param webSettings The settings instance to return
   * @param context A Context instance if the cache is to be enabled.
   * @param enableCache Enable or not the cache for that session
   * @return The webSettings parameter
   */
  public static WebSettings populateSettings(WebSettings webSettings, Context context, boolean enableCache) {
    if (webSettings == null) {
      Log.e(LOG_TAG, "Could not retreive the settings");
      return null;
    }

    webSettings.setJavaScriptEnabled(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    
    if (enableCache) {
      
      File cache;
      cache = new File(context.getCacheDir().getAbsolutePath());

      Log.i(LOG_TAG, cache.getAbsolutePath());
      if (!cache.exists()) {
        Log.i(LOG_TAG, "Creating cache dir! " + (cache.mkdir() ? "Success" : "Failed"));
      }

      webSettings.setAppCacheEnabled(true);
      webSettings.setAppCachePath(cache.getAbsolutePath());
      webSettings.setDomStorageEnabled(true);
    } else {
      webSettings.setAppCacheEnabled(false);
      webSettings.setDomStorageEnabled(false);
    }
    webSettings.setSavePassword(true);
    webSettings.setSupportZoom(false);

    webSettings.setGeolocationEnabled(true);

    return webSettings;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (handleBack && keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
      goBack();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void loadUrl(String url) {
    super.loadUrl(TellalioHeaders.get(getContext()).attach(url));
    
  }

  /**
   * Passes the value of a JavaScript expression to JSMediator.returnVarValue and waits up to one second for the result.
   * 
   * @param functionName The JavaScript expression to evaluate
   * @param defaultValue Returned if no result arrives within one second or an exception occurs
   * @return The value passed to the callback
   */
  public String executeJavascript(String functionName, String defaultValue) {
    String result = null;

    if (webViewClient == null) {
      return defaultValue;
    }
    loadUrl(String.format("javascript:%s.returnVarValue(%s)", TellalioWebViewClient.JSMediator.CALLBACK_NAME, functionName));

    try {
      result = webViewClient.getMediator().getResult();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return result != null ? result : defaultValue;
  }

  /**
   * Obtains the internal TellalioWebViewClient instance, or null if enableWebViewClient has not been called.
   * 
   * @return webViewClient
   * @see #enableWebViewClient
   */
  public TellalioWebViewClient getTellalioWebViewClient() {
    return webViewClient;
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);

    if (t + getHeight() > getContentHeight() * getScale() * .98 && callback != null && System.currentTimeMillis() > lastPageEnd + pageEndDelay) {
      lastPageEnd = System.currentTimeMillis();
      callback.onPageEnd();
    }
  }
}
