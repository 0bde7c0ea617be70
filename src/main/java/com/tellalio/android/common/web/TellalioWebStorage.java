/*
 * Gives page JavaScript a key/value store kept in one private SharedPreferences file, shared
 * process-wide through a single instance. The view client adds it under INTERFACE_NAME only on app
 * pages.
 */
package com.tellalio.android.common.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import com.tellalio.android.common.Log;

public class TellalioWebStorage {
  
  /**
   * All application logs have this tag
   */
  private static final String LOG_TAG = "TellalioWebStorage";
  
  private final static String EXTRA = "TellalioWebStorageData";
  public final static String INTERFACE_NAME = "tellalioLocalStorage";
  
  private SharedPreferences preferences;
  private static TellalioWebStorage instance;
  
  private TellalioWebStorage(Context context){
    preferences  = context.getSharedPreferences(EXTRA, Context.MODE_PRIVATE);
  }
  
  /**
   * Only the first Context is used. Later calls return that same instance.
   */
  public static TellalioWebStorage get(Context context){
    if(instance==null){
      instance = new TellalioWebStorage(context);
    }
    return instance;
  }
  
  /**
   * Returns null until get(Context) has run once.
   */
  public static TellalioWebStorage get(){
    return instance;
  }
  
  @JavascriptInterface
  public void set(String key, String value){
    Log.i(LOG_TAG, "set(%s, %s)", key, value);
    preferences.edit().putString(key, value).commit();
  }
  
  @JavascriptInterface
  public String get(String key){
    Log.i(LOG_TAG, "get(%s) -> %s", key, preferences.getString(key, "N/A"));
    // Returns null for a missing key, even though the log above shows "N/A".
    return preferences.getString(key, null);
  }

}
