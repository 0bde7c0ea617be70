package com.tellalio.instantheartrate.dsp;

/**
 * Receives what HeartBeat finds in the camera frames. Part of the stand-in for the heart-beat
 * library (see HeartBeat).
 */
public interface BeatListener {

	/**
	 * A beat was found.
	 * 
	 * @param beats beats per minute from the last RR interval
	 * @param fps frames per second of the camera
	 */
	void onBeat(int beats, int fps);

	/**
	 * One sample per frame: the frame's mean brightness.
	 */
	void onSample(long timestamp, float sample);

	void onHBStart();

	void onHBStop();

	/**
	 * The camera could not be opened.
	 */
	void onCameraError();

	/**
	 * An RR interval (ms) in the plausible range.
	 */
	void onValidRR(long timestamp, int value);

	void onHBError();

	/**
	 * A plausible RR interval (ms) that agrees with the one before it.
	 */
	void onValidatedRR(long timestamp, int rr);
}
