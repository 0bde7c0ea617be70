package com.tellalio.android.common.web;

import android.content.Context;

import com.tellalio.android.common.util.Device;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The TellalioHeaders singleton class. This class can be used with or without interaction with Activities or any other classes. <code>
 * TellalioHeaders headers = TellalioHeaders.get(this);
 * headers.attach(url);
 * </code>
 */
public class TellalioHeaders {

  /// TAG FOR LOG OUTPUT
  private static final String LOG_TAG = "TellalioHeaders";

  /**
   * Constant pair name
   */
  public final static String X_CLIENT_ID = "X-Client-ID";
  /**
   * Constant pair name
   */
  public final static String X_CLIENT_VERSION = "X-Client-Version";
  /**
   * Constant pair name
   */
  public final static String X_DEVICE_UUID = "X-Device-UUID";
  /**
   * Constant pair name
   */
  public final static String AUTHENTICATION = "Authentication";

  /// KEEPS THE PAIRS
  private HashMap<String, String> pairs = new HashMap<String, String>();

  /// THE PAIRS ENCODED AS A JSON STRUCT
  private String compiledHeaders;

  /// SINGLETON INSTANCE
  private static TellalioHeaders headers;

  /// ONLY TRUSTED URLS CAN RECEIVE THE HEADERS
  private HashMap<String, Boolean> trustedHosts;

  /// WORKING STATE OF THE LAST PROCESSED URL
  private String currentHost;
  private ArrayList<NameValuePair> currentParameters;
  private URI url;
  private Iterator<String> trustedHostsIterator;

  private TellalioHeaders(Context context) {
    pairs.put(X_CLIENT_VERSION, Device.version(context));
    pairs.put(X_CLIENT_ID, Device.packageName(context));
    pairs.put(X_DEVICE_UUID, Device.id(context));

    trustedHosts = new HashMap<String, Boolean>();
    trustedHosts.put("company.example", true);
    trustedHosts.put("company-app.example", true);

    encode();
  }

  private static void init(Context context) {
    if (headers == null) {
      headers = new TellalioHeaders(context);
    }
  }

  /**
   * Get the shared TellalioHeaders instance.
   * 
   * @param context used to read the device and package information
   * @return the shared TellalioHeaders instance.
   */
  public static TellalioHeaders get(Context context) {
    init(context);
    return headers;
  }

  /**
   * Add a header pair.
   * 
   * @param name name of the pair
   * @param value value of the pair
   */
  public void addHeader(String name, String value) {
    pairs.put(name, value);

    encode();
  }

  /**
   * Get a header pair value.
   * 
   * @param name of the pair
   * @return the value of the pair or null if not added.
   */
  public String getHeader(String name) {
    return pairs.get(name);
  }

  /**
   * Strike a url to add the headers.
   * 
   * @param urlstr The original, plain URL
   * @return a URL ready to be sent to the WebView
   */
  public String attach(final String urlstr) {
    try {
      url = new URI(urlstr);
      currentHost = url.getHost();

      if (currentHost != null && isTrusted(currentHost)) {
        currentParameters = new ArrayList<NameValuePair>();
        currentParameters.addAll(URLEncodedUtils.parse(url, "UTF-8"));
        currentParameters.add(new BasicNameValuePair("_header", compiledHeaders));
        return URIUtils.createURI(url.getScheme(), url.getHost(), url.getPort(), url.getPath(), URLEncodedUtils.format(currentParameters, "UTF-8"), url.getFragment())
            .toString();
      } else {
        return urlstr;
      }
    } catch (Exception e) {
      return urlstr;
    }
  }

  private void encode() {
    JSONObject jobj = new JSONObject();

    try {
      for (Iterator<String> it = pairs.keySet().iterator(); it.hasNext(); ) {
        String name = it.next();
        jobj.put(name, pairs.get(name));
      }

      compiledHeaders = jobj.toString();
    } catch (Exception e) {
      e.printStackTrace();

    }
  }

  /**
   * Validates an URL host to see if is trusted. Only trusted hosts will receive the tellalio headers.
   * 
   * @param url The url host name
   * @return true if the host is trusted
   */
  public boolean isTrusted(String url) {
    for (trustedHostsIterator = trustedHosts.keySet().iterator(); trustedHostsIterator.hasNext(); ) {
      String trustedHost = trustedHostsIterator.next();
      // The host itself or one of its subdomains
      if (url.equals(trustedHost) || url.endsWith("." + trustedHost)) {
        return true;
      }
    }

    return false;
  }
}
