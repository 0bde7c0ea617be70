package com.tellalio.android.common.util;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tells whether the network answers, by asking Google's home page.
 */
class Ping {

	/**
	 * The page that is asked.
	 */
	static String address = "http://www.google.com/";

	private static final int TIMEOUT = 3000;

	/**
	 * @return true if an HTTP request to the address gets any response within a few seconds
	 */
	static boolean google() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			int code = connection.getResponseCode();
			connection.disconnect();
			return code > 0;
		} catch (Exception e) {
			return false;
		}
	}
}
