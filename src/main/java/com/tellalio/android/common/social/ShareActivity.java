/*
 * Reads up to three optional share messages from the launching intent and hands each non-null one
 * to a ShareList, keyed by service. The list fills the whole screen. Picking an app starts the
 * prepared send intent and closes this activity.
 */
package com.tellalio.android.common.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tellalio.android.common.Log;

/**
 * Activity helper class for showing list of social services
 */
public class ShareActivity extends Activity {
	public static final String EXTRA_MESSAGE_FACEBOOK="message_facebook";
	public static final String EXTRA_MESSAGE_TWITTER="message_twitter";
	public static final String EXTRA_MESSAGE_GENERAL="message_general";
	private String message_facebook;
	private String message_twitter;
	private String message_general;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ShareList shareList = new ShareList(this);
		// A zero (transparent) cache color hint stops the list painting a solid background behind
		// rows while scrolling.
		shareList.setCacheColorHint(0);

		message_facebook = getIntent().getStringExtra(EXTRA_MESSAGE_FACEBOOK);
		message_twitter = getIntent().getStringExtra(EXTRA_MESSAGE_TWITTER);
		message_general = getIntent().getStringExtra(EXTRA_MESSAGE_GENERAL);

		// A missing extra is skipped, so for that service the list uses its own default text.
		if (message_facebook != null) {
			shareList.setMessage(ShareList.SERVICE_FACEBOOK, message_facebook);
		}
		if (message_twitter != null) {
			shareList.setMessage(ShareList.SERVICE_TWITTER, message_twitter);
		}
		if (message_general != null) {
			shareList.setMessage(ShareList.SERVICE_GENERAL, message_general);
		}
		ShareList.OnShareListener shareListener = new ShareList.OnShareListener() {
			public void onItemShare(Intent i, String packageName, String name) {
				Log.e("onItemShare");
				// Finishing right after the launch removes this picker from the back stack.
				startActivity(i);
				finish();
			}
		};
		shareList.setOnShareListener(shareListener);
		setContentView(shareList);
	}

}
