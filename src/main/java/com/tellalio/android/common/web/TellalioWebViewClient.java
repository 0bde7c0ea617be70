package com.tellalio.android.common.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tellalio.android.common.Log;
import com.tellalio.android.common.social.ShareActivity;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Prevents the WebView from having it's own BrowserActivity (as this may leave the user away from the App). The client feeds the WebView with some data, and it
 * gives feedback according to its state. It also enables error detection.
 * 
 */
public class TellalioWebViewClient extends WebViewClient {

  /**
   * All application logs have this tag
   */
  private static final String LOG_TAG = "TellalioWebViewClient";

  /**
   * Allow a TAG input to separate the outputs from the caller classes
   */
  private String logTag = LOG_TAG;

  /**
   * The activity that owns this TellalioWebViewClient object. The activity is used to dismiss the instance
   */
  private Activity activity;

  /**
   * The callback provided by the user at instance creation
   */
  private TellalioWebViewClientCallback callback;

  /**
   * Handle urls that start with "openUrl:" by opening them in the system browser.
   */
  public static final String COM_OPENURL = "openUrl:";

  /**
   * Handle urls that start with "window:" in case window.open() is used. This urls will be handled by the activity set with enableWindowTag.
   */
  public static final String COM_WINDOW = "window:";

  /**
   * Handle urls that start with "tellalio:"
   */
  public static final String COM_TELLALIO = "tellalio:";

  /**
   * Handle urls that start with "return:". This protocol is used to transfer data to a page and finish the Activity, to return the users where he came from.
   */
  public static final String COM_RETURN = "return:";

  /**
   * Prefix of urls that start with "javascript:".
   * 
   */
  public static final String COM_JAVASCR = "javascript:";

  /**
   * Flag the WebViewClient indicating an error. Will be used to enable the web view at loading finish.
   */
  private boolean loadingError = false;

  /**
   * Shortcut for disabling logging
   */
  private boolean logging = true;

  /**
   * Hide the TellalioWebView when a page fails to load. The framework will make the TellalioWebView visible again when a page loads without error.
   */
  boolean hideOnError = false;

  /**
   * Store a list of JS function calls to be executed after the page finishes its load
   */
  private ArrayList<String> delayedJSCalls = new ArrayList<String>(5);

  /**
   * Reference to the window handler Activity to be launched by the query window:
   */
  private Class<?> windowHandlerClass;

  private HashMap<String, String> localOverride = new HashMap<String, String>();

  private JSMediator jsMediator = new JSMediator();

  /**
   * Creates an instance of TellalioWebViewClient
   * 
   * @param act The activity from which an Intent should be launched
   */
  public TellalioWebViewClient(Activity act) {
    activity = act;
  }

  /**
   * Creates an instance of TellalioWebViewClient
   * 
   * @param act The activity from which an Intent should be launched
   * @param callback
   */
  public TellalioWebViewClient(Activity act, TellalioWebViewClientCallback callback) {
    this(act);
    setCallback(callback);
  }

  /**
   * Sets/removes the callback
   * 
   * @param callback
   */
  public void setCallback(TellalioWebViewClientCallback callback) {
    this.callback = callback;
  }

  /**
   * Sets the log TAG
   * 
   * @param logTag The tag to be attached to this class TAG (used in Log).
   */
  public void setLogTag(String logTag) {
    this.logTag = LOG_TAG + "." + logTag;
  }

  /**
   * Decides if the urls handled by the WebView should be logged.
   * 
   * @param logging The desired state
   */
  public void enableLogging(boolean logging) {
    this.logging = logging;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    if (logging) {
      Log.v(logTag, url);
    }
    android.util.Log.e(">>>>>>>>>> ", "shouldOverrideUrlLoading");

    // The view can be of another type. Accept that, but tell the user.
    if (!(view instanceof TellalioWebView)) {
      Log.e(LOG_TAG, "Please, provide an TellalioWebView instance as the View parameter!");
    }

    for (String s : localOverride.keySet()) {
      if (url.contains(s)) {
        if (localOverride.get(s).startsWith("file:///")) {
          view.loadUrl(localOverride.get(s));
        } else {
          view.loadUrl("file:///" + localOverride.get(s));
        }

        return true;
      }
    }

    if (url.startsWith("http://") || url.startsWith("https://")) {
      if (logging) {
        Log.v(logTag, "Normal URL");
      }

      // Let the WebView load it itself. A bridge removed now is gone before that page starts.
      if (!isAppPage(url)) {
        removeInterfaces(view);
      }
    } else if (url.startsWith(COM_RETURN)) {
      if (logging) {
        Log.v(logTag, "Return URL");
      }

      // Finish the activity, or hand the command to the callback
      String params = url.replace(COM_RETURN, "");

      if (params.equals("finish")) {
        activity.finish();
      } else if (callback != null) {
        callback.onReturn(params);
      }

      return true;
    } else if (url.startsWith(COM_WINDOW)) {
      if (logging) {
        Log.v(logTag, "Window URL");
      }

      URL toLoad;

      // Get a relative or abolute url to load in another Activity
      try {
        // Lets see if the user wants to load an absolute url. In other case, lets try a relative url type to get it from the current page
        toLoad = new URL(url.replace(COM_WINDOW, ""));
      } catch (Exception e) {
        try {
          URL previous = new URL(view.getUrl());
          toLoad = new URL(previous.getProtocol(), previous.getHost(), previous.getPort(), url.replace(COM_WINDOW, ""));
        } catch (Exception e2) {
          return false;
        }
      }

      try {
        // Open the url in the registered window handler activity
        if (windowHandlerClass != null) {
          Intent i = new Intent(view.getContext(), windowHandlerClass);

          i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          i.putExtra("url", toLoad.toString());
          view.getContext().startActivity(i);

          return true;
        }
      } catch (Exception e) {
        Log.e(LOG_TAG, "There was a problem processing a window: url");
      }

    } else if (url.startsWith(COM_TELLALIO)) {
      String[] commands = url.replace(COM_TELLALIO, "").split(":");

      if (logging) {
        Log.v(logTag, "Azimio commands count: %s", commands.length);
      }

      // Confirm the command to the page
      view.loadUrl("javascript:tellalio.exec.confirmLastCommand()");

      if (commands.length == 3 && commands[0].equals("share")) {
        Intent i = new Intent(activity, ShareActivity.class);
        i.putExtra("message_twitter", commands[1]);
        i.putExtra("message_facebook", commands[2]);
        i.putExtra("message_general", commands[1]);

        try {
          activity.startActivity(i);
        } catch (ActivityNotFoundException e) {
          Log.e(logTag, "You need to add ShareActivity to the manifest file");
        }
      }

      // Don't forget to pass the commands to the user if he requested
      if (callback != null) {
        callback.onTellalioCommand(view, commands);
      }

      return true;
    } else if (url.startsWith(COM_OPENURL)) {
      String loadUrl = url.replace(COM_OPENURL, "");
      if (logging) {
        Log.v(logTag, "Loading an URL in the system browser: %s", loadUrl);
      }

      Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(loadUrl));
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      try {
        view.getContext().startActivity(i);
      } catch (ActivityNotFoundException e) {
        Log.e(logTag, "No application opens %s", loadUrl);
      }

      return true;
    } else {
      try {
        if (logging) {
          Log.v(logTag, "Unknown URL");
        }

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getContext().startActivity(i);

        return true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return false;
  }

  /**
   * Enable WebView to open a new window on window.open() JS command
   * 
   * @param handler The Activity to be launched
   */
  public void enableWindowTag(Class handler) {
    this.windowHandlerClass = handler;
  }

  /**
   * Hide the TellalioWebView when a page fails to load. It is shown again when a page loads without error.
   * 
   * @param hide Hide the WebView on error
   */
  public void hideOnError(boolean hide) {
    hideOnError = hide;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    CookieSyncManager.getInstance().sync(); // Persist the cookies of the loaded page.

    if (!hideOnError) {
      loadingError = false;

      Iterator<String> it = delayedJSCalls.iterator();
      // Dispatch delayed JS calls
      while (it.hasNext()) {
        view.loadUrl(it.next());
      }

      delayedJSCalls.clear();
      view.requestFocus();
    } else {
      if (!loadingError) {
        view.setVisibility(View.VISIBLE);

        Iterator<String> it = delayedJSCalls.iterator();
        // Dispatch delayed JS calls
        while (it.hasNext()) {
          view.loadUrl(it.next());
        }

        delayedJSCalls.clear();
        view.requestFocus();
      } else {
        view.setVisibility(View.INVISIBLE);
        loadingError = false;
      }
    }

    if (callback != null) {
      callback.onPageFinished(view, url);
    }
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);

    // Add the JS interfaces while the page loads, for local pages and pages of the known hosts only.
    if (callback != null) {
      if (isAppPage(url)) {
        Log.i(">>>> JS VAR LOADING", "Interface added!!");
        view.addJavascriptInterface(jsMediator, JSMediator.CALLBACK_NAME);
        view.addJavascriptInterface(TellalioWebStorage.get(activity), TellalioWebStorage.INTERFACE_NAME);
      } else {
        removeInterfaces(view);
      }
      callback.onPageStarted(view, url);
    }
  }

  private void removeInterfaces(WebView view) {
    view.removeJavascriptInterface(JSMediator.CALLBACK_NAME);
    view.removeJavascriptInterface(TellalioWebStorage.INTERFACE_NAME);
  }

  private boolean isAppPage(String url) {
    if (url == null) {
      return false;
    }
    if (url.startsWith("file:")) {
      return true;
    }
    String host = Uri.parse(url).getHost();
    return host != null && TellalioHeaders.get(activity).isTrusted(host);
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    super.onReceivedError(view, errorCode, description, failingUrl);

    Log.e(logTag, "Error");
    Log.e(logTag, "Error code  : " + errorCode);
    Log.e(logTag, "Description : " + description);
    Log.e(logTag, "Failing url : " + failingUrl);

    loadingError = true;

    if (callback != null) {
      callback.onError(errorCode, description, failingUrl);
    }
  }

  /**
   * Execute JS calls after the page finished the reneder. Calls added after a page has loaded run when the next page finishes.
   * 
   * @param jsCall The javascript parameter
   */
  public void executeAfterFinished(String jsCall) {
    delayedJSCalls.add(jsCall);
  }

  public JSMediator getMediator() {
    return jsMediator;
  }

  /**
   * Defines the act of overwriting the returns of some HTTP calls. Can be used to make some contents to be served locally without relying on the server. This method
   * is not suitable for modifying the contents of the called page, or inserting JS snippets. For this situation is better to use executeAfterFinished,
   * 
   * @param path The absolute path for the file to be loaded. E.g. of defaults: file:/// file:///sdcard/ file:///data/
   * @param url The partial or complete call to be replaced. E.g.: <code>
   *                v1/application/screen would be replaced with by file:///sdcard/az-control.html
   *                </code>
   * @see #executeAfterFinished
   */
  public void addLocalOverride(String path, String url) {
    localOverride.put(url, path);
  }

  class JSMediator {
    /**
     * The callback interface name that will be added to the WebView
     */
    public static final String CALLBACK_NAME = "JSMediator";

    /**
     * The result will be returned to this variable.
     */
    String result;

    /**
     * To be used for concurrency (wait/notify)
     */
    Object lock = new Object();

    /**
     * Expose this method to receive the result
     * 
     * @param value The result value!
     */
    @JavascriptInterface
    public void returnVarValue(String value) {
      synchronized (lock) {
        result = value;
        lock.notifyAll();
      }
    }

    /**
     * Return the result.
     * 
     * @return The value registered in <code>returnVarValue</code> since the last call, or null
     * @throws InterruptedException
     */
    public String getResult() throws InterruptedException {
      synchronized (lock) {
        lock.wait(1000);
        String value = result;
        result = null;
        return value;
      }
    }

  }

}
