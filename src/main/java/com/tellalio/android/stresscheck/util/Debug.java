/*
 * Keeps debug switches in a private shared preferences file and rewrites URLs while debug is on. A
 * single instance, created from the first Context, holds the preferences and one editor, and every
 * setter commits at once. getDebug reports the flag and clears it once DEBUG_LIFE has passed if
 * timeout is on. resolve and override act only while getDebug returns true.
 */
package com.tellalio.android.stresscheck.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.URI;

import org.apache.http.client.utils.URIUtils;

/**
 * Keep debug shortcuts here.
 * 
 */
public class Debug {

	private static final String DEBUG_PREF = "SC_DEBUG";
	private static final String DEBUG_PREF_CREATED = "debug_created";
	private static final String DEBUG_PREF_STATE = "debug_enabled";
	private static final String DEBUG_PREF_TIMEOUT = "debug_timeout";
	private static final String DEBUG_OVERLAY = "debug_overlay";
	private static final String DEBUG_DOMAIN = "debug_domain";
	private static final String DEBUG_DOMAIN_ENABLED = "debug_domain_enabled";
	private static final String DEBUG_SCHEMA = "debug_schema";

	/**
	 * The Context of the first get call is kept for the process; later contexts are ignored.
	 */
	private static Debug debug;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	private Debug(Context context) {
		preferences = context.getSharedPreferences(DEBUG_PREF, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public static final Debug get(Context context) {
		if (debug == null) {
			debug = new Debug(context);
		}
		return debug;
	}

	public boolean checkDate(int year, int month, int day) {
		if (year == Config.Build.DEBUG_YEAR && month == Config.Build.DEBUG_MONTH && day == Config.Build.DEBUG_DAY) {
			return true;
		}
		return false;
	}

	/**
	 * The stored time starts the DEBUG_LIFE window that getDebug checks.
	 */
	public void setDebugFlag(boolean enabled) {
		editor.putBoolean(DEBUG_PREF_STATE, enabled);
		editor.putLong(DEBUG_PREF_CREATED, System.currentTimeMillis());
		editor.commit();
	}

	public boolean getDebug() {
		if (preferences.getBoolean(DEBUG_PREF_STATE, false)) {
			// Example: the flag is set at t=0 with timeout on; a call at t=60000 ms or later
			// clears it and returns false. With timeout off, the flag stays on.
			if (preferences.getLong(DEBUG_PREF_CREATED, 0) + Config.Build.DEBUG_LIFE <= System.currentTimeMillis() && getTimeout()) {
				setDebugFlag(false);
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Defaults to true, so the flag expires unless timeout was switched off.
	 */
	public boolean getTimeout() {
		return preferences.getBoolean(DEBUG_PREF_TIMEOUT, true);
	}

	public void setTimeout(boolean timeout) {
		editor.putBoolean(DEBUG_PREF_TIMEOUT, timeout);
		editor.commit();
	}

	/**
	 * Scratch fields reused by every resolve call, so concurrent callers would share them.
	 */
	URI uri;
	URI newUri;

	/**
	 * In debug mode a stored override keyed by the full URL is used first. Then scheme and host
	 * are replaced: by the debug values when the domain is enabled, otherwise by file and
	 * /android_asset, which an asset path then does not repeat. Port, path, query and fragment are
	 * kept. On a parse error the override is returned unchanged.
	 */
	public String resolve(String url) {
		if (getDebug()) {
			// Override keys are full original URLs, written by override; with no stored entry the
			// URL passes through unchanged.
			url = preferences.getString(url, url);
			try {
				uri = URI.create(url);
				// Example with the domain disabled: path "/android_asset/html5bundle/result.html"
				// becomes "/html5bundle/result.html".
				newUri = URIUtils.createURI(
						getDomainState() ? getSchema() : Config.Url.SCHEMA,
						getDomainState() ? getDomain() : Config.Url.DOMAIN,
						uri.getPort(),
						getDomainState() ? uri.getPath() : uri.getPath().replaceFirst("^" + Config.Url.DOMAIN + "/", "/"),
						uri.getQuery(),
						uri.getFragment()
						);
				url = newUri.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return url;
	}

	/**
	 * Stored only in debug mode; resolve looks it up by the same url key.
	 */
	public void override(String url, String override) {
		if (getDebug()) {
			editor.putString(url, override);
			editor.commit();
		}
	}
	
	public boolean getDomainState() {
		return preferences.getBoolean(DEBUG_DOMAIN_ENABLED, false);
	}

	public String getDomain() {
		// Returns the stored domain only while the domain is enabled; otherwise returns the asset
		// domain.
		return getDomainState() ? preferences.getString(DEBUG_DOMAIN, Config.Url.DOMAIN) : Config.Url.DOMAIN;
	}

	public void setDomain(String domain) {
		editor.putString(DEBUG_DOMAIN, domain);
		editor.commit();
	}

	public void setDomainEnabled(boolean enabled) {
		editor.putBoolean(DEBUG_DOMAIN_ENABLED, enabled);
		editor.commit();
	}

	public String getSchema() {
		// Follows the same fallback rule as getDomain, applied to the scheme.
		return debug.getDomainState() ? preferences.getString(DEBUG_SCHEMA, Config.Url.SCHEMA) : Config.Url.SCHEMA;
	}

	public void setSchema(String schema) {
		editor.putString(DEBUG_SCHEMA, schema);
		editor.commit();
	}

	public void setOverlay(boolean overlay) {
		editor.putBoolean(DEBUG_OVERLAY, overlay);
		editor.commit();
	}

	public boolean getOverlay() {
		// Defaults to true when never set.
		return preferences.getBoolean(DEBUG_OVERLAY, true);
	}

}
