/*
 * Custom view that draws a stress level from 0 to 100 as a gauge: a background image, a black
 * triangular needle rotated by the level, a centre image, and the level as a percentage. It
 * implements ProgressMeter, so a ProgressAnimator can move the level step by step on the handler
 * created in init, each step going through setProgress to setStressLevel and a redraw. Its size is
 * fixed to the background image.
 */
package com.tellalio.android.stresscheck.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.tellalio.android.stresscheck.R;

public class StressResult extends View implements ProgressMeter {

	public StressResult(Context context) {
		super(context);
		init();
	}

	public StressResult(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StressResult(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private int stressLevel;

	/**
	 * Set up the stress level
	 * 
	 * @param stressLevel
	 *            Stress Level (0..100 percents)
	 */
	public void setStressLevel(int stressLevel) {
		// Not clamped here; animate() and increaseProgress() limit values to 0..100. The text is
		// built once per change so onDraw does not allocate it, and postInvalidate allows calls
		// from off the UI thread.
		this.stressLevel = stressLevel;
		this.stressLevelFormated = this.stressLevel + "%";
		this.postInvalidate();
	}

	/**
	 * @return Stress Level (0..100 percents)
	 */
	public int getStressLevel() {
		return stressLevel;
	}

	private void init() {
		this.background = BitmapFactory.decodeResource(getResources(),
				R.drawable.result_rainbow);
		this.central = BitmapFactory.decodeResource(getResources(),
				R.drawable.result_rainbow_center);
		background.prepareToDraw();
		central.prepareToDraw();
		this.height = background.getHeight();
		this.width = background.getWidth();
		// Needle width is a quarter of the centre image's width and its length three eighths of
		// the gauge width (0.75 × width / 2); e.g. a 400-pixel-wide background gives a 150-pixel
		// needle.
		this.pointerWidth = central.getWidth() / 4;
		this.pointerHeight = (float) 0.75 * width / 2;
		pointerPaint = new Paint();
		pointerPaint.setColor(Color.BLACK);
		pointerPaint.setAntiAlias(true);
		// Must follow the size and pointerPaint setup above, since generatePointer reads both.
		generatePointer();
		textPaint = new Paint();
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize((float) 0.6 * central.getHeight());
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setAntiAlias(true);
		imagePaint = new Paint();
		imagePaint.setAntiAlias(true);
		// Created on the thread that constructs the view, so animation steps run on that thread's
		// looper.
		handler = new Handler();
		progressAnimator = new ProgressAnimator(this);
	}

	private float pointerWidth;
	private float pointerHeight;
	private Bitmap pointer;
	private Bitmap background;
	private Bitmap central;
	private float width;
	private float height;
	private Paint pointerPaint;
	private Paint imagePaint;
	private Paint textPaint;
	private String stressLevelFormated = "";

	/**
	 * Draws a filled triangle into its own bitmap, apex at the top centre and base along the
	 * bottom edge, so onDraw can rotate it about the base midpoint.
	 */
	private void generatePointer() {
		pointer = Bitmap.createBitmap((int) (pointerWidth),
				(int) (pointerHeight), Bitmap.Config.ARGB_8888);
		Canvas temp = new Canvas(pointer);
		Path p = new Path();
		p.moveTo(pointerWidth / 2, 0);
		p.lineTo(pointerWidth, pointerHeight);
		p.lineTo(0, pointerHeight);
		p.lineTo(pointerWidth / 2, 0);
		temp.drawPath(p, pointerPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and requests exactly the background image's size.
		super.onMeasure(MeasureSpec.makeMeasureSpec((int) this.width,
				MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec((int) this.height,
						MeasureSpec.EXACTLY));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(background, 0, 0, imagePaint);
		canvas.save();
		// Angle is 1.8° per percent plus 270° about (width/2, width/2): level 0 gives 270° (needle
		// pointing left), 50 gives 360° (up), 100 gives 450° (right).
		canvas.rotate((int) (1.8 * stressLevel) + 270, width / 2, width / 2);
		// The needle's base midpoint sits on the rotation pivot, so the tip swings around that
		// point.
		canvas.drawBitmap(pointer, width / 2 - pointerWidth / 2, width / 2
				- pointerHeight, pointerPaint);
		// Restored before the centre image and text, so those are drawn unrotated.
		canvas.restore();
		canvas.drawBitmap(central, width / 2 - central.getWidth() / 2, height
				- central.getHeight(), imagePaint);
		// Drawn 5 pixels above the bottom edge and centred horizontally by textPaint's CENTER
		// alignment.
		canvas.drawText(stressLevelFormated, width / 2, height - 5, textPaint);

	}

	@Override
	public int getProgressMax() {
		return 100;
	}

	@Override
	public int getProgressMin() {
		return 0;
	}

	@Override
	public int getProgress() {
		return this.getStressLevel();
	}

	@Override
	public void setProgress(int progress) {
		this.setStressLevel(progress);
	}

	private ProgressAnimator progressAnimator;

	@Override
	public void animate(int desiredProgress, boolean resetProgress) {
		if (resetProgress) {
			this.setProgress(this.getProgressMin());
		}
		// setDesiredProgress clamps the target to 0..100; the animator then moves 1 per step every
		// 20 ms by default, so 0 to 40 takes 40 steps, about 800 ms.
		progressAnimator.setDesiredProgress(desiredProgress);
		progressAnimator.start();
	}

	private Handler handler;

	@Override
	public Handler getAnimationHandler() {
		return handler;
	}

	@Override
	public void setAnimationHandler(Handler handler) {
	}

	@Override
	public void increaseProgress(int value) {
		// Clamped to 0..100, e.g. 95 + 10 gives 100 and 3 − 5 gives 0.
		this.setProgress(Math.max(this.getProgressMin(),
				Math.min(this.getProgressMax(), this.getProgress() + value)));
	}

	@Override
	public void animateIncreasingly(int value) {
		// The target may fall outside the range; the animator clamps it, so from 90 an increase of
		// 20 animates to 100.
		this.animate(this.getProgress() + value, false);
	}

}
