package com.tellalio.android.stresscheck.view;

import android.os.Handler;

/**
 * A basic interface that should be implemented by any view that displays a progress bar
 * or any kind of progress. 
 * <br><br>
 * Each progress meter has a minimum progress value, a maximum progress value 
 * and a current progress value.
 */
public interface ProgressMeter {
	
	/**
	 * The maximum value of the meter
	 * @return the maximum value this meter can display
	 */
	public abstract int getProgressMax();

	/**
	 * The minimum value of the meter
	 * @return the minimum value this meter can display
	 */
	public abstract int getProgressMin();

	/**
	 * The current progress of the meter. It will be rounded to integer.
	 * @return the current progress of the meter
	 */
	public abstract int getProgress();

	/**
	 * Set the current progress of the meter. 
	 * @param progress the new progress value
	 */
	public abstract void setProgress(int progress);

	/**
	 * Animate the progress meter from its current progress to a desired progress.
	 * @param desiredProgress the desired value
	 * @param resetProgress true if you want the progress meter to reset it's value
	 * 			to the minimum one, before the animation starts
	 */
	public abstract void animate(int desiredProgress, boolean resetProgress);

	/**
	 * Get the handler responsible for the animation of this object. This 
	 * handler will help you control the animation. Getters and setters are provided.
	 * @return the animation handler for this object
	 */
	public Handler getAnimationHandler();

	/**
	 * Set the animation handler for this object
	 * @param handler the handler
	 */
	public void setAnimationHandler(Handler handler);
	
	
	/**
	 * This method should increase the progress of the progress meter with a
	 * given value. The increment values reflects the minimum and maximum
	 * of the progress meter.
	 * @param value the increment (or decrement) of the progress
	 * @see #getProgressMax()
	 * @see #getProgressMin()
	 */
	public void increaseProgress(int value);
	
	/**
	 * (optional)
	 * This method starts the animation for increasing the progress by a given
	 *  value. The progress is increased in a natural way, through an animation. 
	 * @param value the value to increase the progress by
	 * @see #getProgressMax()
	 */
	public void animateIncreasingly(int value);
}
