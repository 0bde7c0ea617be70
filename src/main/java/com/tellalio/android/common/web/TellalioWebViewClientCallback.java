package com.tellalio.android.common.web;

import android.webkit.WebView;

/**
 * The callbacks for the TellalioWebViewClient and the TellalioWebChromeClient.
 */
public interface TellalioWebViewClientCallback {
  
  /**
   * Page finished loading.
   * 
   * @param view
   * @param url
   */
  public void onPageFinished(WebView view, String url);
  
  /**
   * Page started loading.
   * 
   * @param view
   * @param url
   */
  public void onPageStarted(WebView view, String url);
  
  public void onProgress(int progress);
  
  /**
   * Loading a page failed.
   * 
   * @param errorCode The error code
   * @param description
   * @param failingurl
   */
  public void onError(int errorCode, String description, String failingurl);
  
  /**
   * A custom tellalio: url has been invoked. The commands are the parts of the url split by ':'.
   * 
   * @param view
   * @param commands
   */
  public void onTellalioCommand(WebView view, String[] commands);
  
  /**
   * The callback when the WebView scrolls near the end of its content.
   */
  public void onPageEnd();
  
  /**
   * The query <code>return:</code> has been invoked.
   * @param command The query that was passed to the WebView
   */
  public void onReturn(String command);
}
