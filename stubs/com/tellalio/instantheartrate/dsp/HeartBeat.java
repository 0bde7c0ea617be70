package com.tellalio.instantheartrate.dsp;

import android.content.Context;
import android.hardware.Camera;
import android.os.SystemClock;
import android.widget.VideoView;

import java.io.IOException;
import java.util.Arrays;

/**
 * Stand-in for the heart-beat library, which is not available: it finds the pulse in the camera
 * preview. Each frame's sample is its mean brightness; a beat is the sample rising above the mean
 * of the last two seconds of samples; the time between two beats is an RR interval.
 */
public class HeartBeat implements Camera.PreviewCallback {

	/**
	 * The preview size that Monitor is laid out for.
	 */
	public static final int PREVIEW_WIDTH = 176;
	public static final int PREVIEW_HEIGHT = 144;

	/**
	 * Plausible RR intervals in ms (200 to 30 beats per minute).
	 */
	public static final int MIN_RR = 300;
	public static final int MAX_RR = 2000;

	/**
	 * Samples in the running mean: two seconds at 30 frames per second.
	 */
	private static final int MEAN_SAMPLES = 60;

	private final VideoView view;
	private BeatListener listener;
	private Camera camera;

	private final float[] samples = new float[MEAN_SAMPLES];
	private int sampleCount;
	private float sampleSum;
	private boolean above;
	private long lastBeat;
	private int lastRR;
	private long firstFrame;

	public HeartBeat(VideoView view, Context context) {
		this.view = view;
	}

	public void setBPMListener(BeatListener listener) {
		this.listener = listener;
	}

	public boolean isRunning() {
		return camera != null;
	}

	public void start() {
		if (camera != null) {
			return;
		}
		try {
			camera = openBackCamera();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			listener.onCameraError();
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
		camera.setParameters(parameters);
		try {
			camera.setPreviewDisplay(view.getHolder());
		} catch (IOException e) {
			listener.onHBError();
		}
		Arrays.fill(samples, 0);
		sampleCount = 0;
		sampleSum = 0;
		above = true;
		lastBeat = -1;
		lastRR = 0;
		camera.setPreviewCallback(this);
		camera.startPreview();
		listener.onHBStart();
	}

	/**
	 * @return the first back-facing camera, or null when the device has none
	 */
	private static Camera openBackCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
			Camera.getCameraInfo(id, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				return Camera.open(id);
			}
		}
		return null;
	}

	/**
	 * Stops the preview and releases the camera.
	 */
	public void stop() {
		if (camera == null) {
			return;
		}
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
		listener.onHBStop();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera frameCamera) {
		long now = SystemClock.uptimeMillis();
		// NV21: the first width * height bytes are the brightness plane.
		int pixels = Math.min(PREVIEW_WIDTH * PREVIEW_HEIGHT, data.length);
		long total = 0;
		for (int i = 0; i < pixels; i++) {
			total += data[i] & 0xff;
		}
		float sample = pixels > 0 ? (float) total / pixels : 0;
		listener.onSample(now, sample);

		if (sampleCount == 0) {
			firstFrame = now;
		}
		sampleSum += sample - samples[sampleCount % MEAN_SAMPLES];
		samples[sampleCount % MEAN_SAMPLES] = sample;
		sampleCount++;
		float mean = sampleSum / Math.min(sampleCount, MEAN_SAMPLES);

		boolean nowAbove = sample > mean;
		if (nowAbove && !above) {
			beat(now);
		}
		above = nowAbove;
	}

	private void beat(long now) {
		int rr = lastBeat < 0 ? 0 : (int) (now - lastBeat);
		lastBeat = now;
		if (rr < MIN_RR || rr > MAX_RR) {
			lastRR = 0;
			return;
		}
		listener.onValidRR(now, rr);
		if (lastRR > 0 && Math.abs(rr - lastRR) * 4 <= lastRR) {
			listener.onValidatedRR(now, rr);
		}
		lastRR = rr;
		int fps = now > firstFrame ? (int) ((sampleCount - 1) * 1000L / (now - firstFrame)) : 0;
		listener.onBeat(60000 / rr, fps);
	}
}
