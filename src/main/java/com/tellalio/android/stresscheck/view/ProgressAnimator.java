package com.tellalio.android.stresscheck.view;

import android.os.Handler;

/**
 * An animator listener. This listener can be assigned to any
 * object that implements the {@link ProgressMeter} interface. The listener will
 * receive new progress values and will update the progress meter until we 
 * reach the desired or requested progress level.
 * @see android.os.Handler
 */
public class ProgressAnimator implements Runnable {
	/**
	 * Broadcasted when the progress animation has started
	 * @see #start()
	 */
	public static final int ANIMATION_STARTED = 0x100;
	/**
	 * Broadcasted when the progress animation has reached the desired progress
	 */
	public static final int ANIMATION_ENDED = 0x101;
	
	/** 
	 * How much to wait between each animation step. 
	 * Decrease this value if the animator is too laggy or increase if you want it to be smooth.
	 * Default value is 20ms.
	 */
	private int animationStepDelay = 20;
	
	/**
	 * Indicates whether the animation is running or not
	 */
	private boolean running = false;
	
	/**
	 * The progress meter we are going to update
	 */
	private ProgressMeter progressMeter;

	/**
	 * How much the progress changes on each animation step
	 */
	private int progressStep = 1;
	
	/**
	 * The desired progress we are after
	 */
	private int desiredProgress;
	
	private Handler handler;

	/**
	 * Initializes a new progress animator for a given progress meter 
	 * @param progressMeter the object we are going to control
	 */
	public ProgressAnimator(ProgressMeter progressMeter) {
		// Every method reads the meter, so it is required up front.
		if (progressMeter == null)
			throw new NullPointerException("You can't initialize a new ProgressAnimator withouth a ProgressMeter!");
		this.progressMeter = progressMeter;
	}

	/**
	 * Sets the desired progress for this animator.
	 * @param desiredProgress the desired progress 
	 */
	public void setDesiredProgress(int desiredProgress) {
		// Clamped to the meter's range at call time: on a 0..100 meter, 150 becomes 100 and -5
		// becomes 0. With a step of 1, the animation then always lands exactly on the target.
		if (desiredProgress < progressMeter.getProgressMin())
			this.desiredProgress = progressMeter.getProgressMin();
		else if (desiredProgress > progressMeter.getProgressMax())
			this.desiredProgress = progressMeter.getProgressMax();
		else
			this.desiredProgress = desiredProgress;
	}

	/**
	 * Enables you to configure the animation speed. Specify how much to wait between each
	 * animation step, in miliseconds. Use lower values for fast animations and higher values
	 * for slow animations.
	 * @param delayInMiliseconds the wait time between steps of the animation
	 */
	public void setAnimationStepDelay(int delayInMiliseconds) {
		animationStepDelay = delayInMiliseconds;
	}
	
	/**
	 * Cancels the animation.
	 */
	public void abort() {
		// Only start() sets the handler. A step still waiting to run is dropped as well.
		if (handler != null)
			try {
				handler.removeCallbacks(this);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		running = false;
	}

	/**
	 * Indicates whether the animation is running or not
	 * @return true if the animation is running
	 */
	public boolean isRunning() {
		return running;
	}
	
	/**
	 * Starts the animation. After this is called, the progress animator will
	 * start asking the progress meter for new values, and update it accordingly,
	 * until we reach the desired progress.
	 */
	public void start() {
		// The handler is fetched on each start, so run() executes on that handler's thread.
		handler = progressMeter.getAnimationHandler();
		handler.sendEmptyMessage(ANIMATION_STARTED);
		handler.post(this);
	}
	
	@Override
	public void run() {
		// If the meter already sits at the target, the first run ends at once and running never
		// becomes true.
		if (progressMeter.getProgress() == desiredProgress) {
			// Drops any other pending post of this runnable, so a second start() does not leave an
			// extra chain stepping.
			handler.removeCallbacks(this);
			running = false;
			handler.sendEmptyMessage(ANIMATION_ENDED);
		}
		else {
			running = true;
			if (progressMeter.getProgress() < desiredProgress)
				progressMeter.setProgress(progressMeter.getProgress() + progressStep);
			else
				progressMeter.setProgress(progressMeter.getProgress() - progressStep);
			// Example: going from 30 to 35 with a 20 ms delay takes 5 steps, about 100 ms, and the
			// sixth run sends ANIMATION_ENDED.
			handler.postDelayed(this, animationStepDelay);
		}
	}
	
}
