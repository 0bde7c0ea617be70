/*
 * Plays an XML animation resource on a view, making the view visible when the animation starts and
 * setting a given visibility when it ends, then optionally runs a follow-up Runnable.
 */
package com.tellalio.android.stresscheck.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 *
 * Animations Helper
 */
public class Animations {

	private Context context;

	public Animations(Context context) {
		this.context = context;
	}

	public void animate(int anim, final View view, final int endViewState) {
		animate(anim, view, endViewState, 0);
	}

	public void animate(int anim, final View view, final int endViewState,
			long delay) {
		animate(anim, view, endViewState, delay, null);
	}

	public void animate(int anim, final View view, final int endViewState,
			long delay, final Runnable post) {
		Animation animation = AnimationUtils.loadAnimation(context, anim);
		// With a delay of zero or less, setStartOffset is not called, so the resource's own start
		// offset stays in place.
		if (delay > 0) {
			animation.setStartOffset(delay);
		}
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (view.getVisibility() == View.GONE
						|| view.getVisibility() == View.INVISIBLE) {
					view.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(endViewState);
				if (post != null) {
					// Posting through the Activity runs post on the UI thread. When the context is
					// not an Activity, the cast throws and post runs directly on the current
					// thread instead.
					try {
						((Activity) context).runOnUiThread(post);
					} catch (Exception e) {
						post.run();
						e.printStackTrace();
					}
				}
			}
		});
		view.startAnimation(animation);
	}
}
