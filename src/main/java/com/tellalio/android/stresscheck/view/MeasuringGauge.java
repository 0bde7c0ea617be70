/*
 * Circular progress gauge from 0 to 100 that also shows a play icon and caption. The view is sized
 * exactly to the empty gauge bitmap. Each progress change rebuilds a wedge-shaped path, and onDraw
 * erases that wedge from a copy of the empty image drawn over the full image, so the filled part
 * shows through. animate passes its targets to a ProgressAnimator. An AlphaAnimator fades the icon
 * and caption through AlphaHandler, which redraws on each frame and posts a follow-up Runnable
 * when the fade ends.
 */
package com.tellalio.android.stresscheck.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.tellalio.android.common.util.Utils;
import com.tellalio.android.stresscheck.R;
import com.tellalio.android.stresscheck.util.Config;

public class MeasuringGauge extends View implements ProgressMeter {

	private Paint clearPaint;
	private Bitmap measuring_empty;
	private Bitmap measuring_full;
	private Bitmap progress_bitmap;
	private Canvas progress_canvas;
	private Paint progress_mask_paint;
	private Path progress_mask;
	private RectF progress_mask_area;
	private Paint paint_empty;
	private PorterDuffXfermode progress_mask_porter;
	private int height;
	private int width;
	private int progress;
	private ProgressAnimator progressAnimation;
	private Handler handler;

	private Bitmap play;
	private Paint playPaint;
	private Paint textPaint;
	private boolean showPlay = true;
	private String startCaption;
	private AlphaHandler alphaHandler = new AlphaHandler(this);
	private AlphaAnimator alphaAnimator = new AlphaAnimator(255, 0, alphaHandler);
	private PointF textPosition;
	private Runnable postAlpha;

	public MeasuringGauge(Context context) {
		super(context);
		init();
	}

	public MeasuringGauge(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MeasuringGauge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		measuring_full = BitmapFactory.decodeResource(getResources(),
				R.drawable.measuring_full);
		measuring_empty = BitmapFactory.decodeResource(getResources(),
				R.drawable.measuring_empty);
		play = BitmapFactory.decodeResource(getResources(), R.drawable.play);
		startCaption = getContext().getString(R.string.start);
		measuring_full.prepareToDraw();
		width = measuring_empty.getWidth();
		height = measuring_empty.getHeight();
		progress_mask_paint = new Paint();
		progress_mask_paint.setAntiAlias(true);
		progress_bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		progress_canvas = new Canvas(progress_bitmap);
		progress_canvas.save();

		progress_mask_porter = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

		progress_mask_area = new RectF(0, 0, width, height);

		progress_mask = new Path();

		paint_empty = new Paint();
		paint_empty.setAntiAlias(true);

		progressAnimation = new ProgressAnimator(this);

		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		textPaint.setFakeBoldText(false);
		textPaint.setTextSize(Utils.getInstance(getContext()).dp2px(15));

		playPaint = new Paint();

		// Centers the caption horizontally and places its baseline a quarter of the height below
		// center, plus 0.9 of the text size. For a 200 px tall bitmap and 30 px text, y = 100 + 50
		// + 27 = 177.
		textPosition = new PointF(width / 2
				- textPaint.measureText(startCaption) / 2, height / 2
				+ (height / 4.0f + textPaint.getTextSize() * 0.9f));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's constraints and always asks for the bitmap's own size.
		super.onMeasure(MeasureSpec.makeMeasureSpec(width,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height,
				MeasureSpec.EXACTLY));
	}

	@Override
	public void setProgress(int progress) {
		// Unchanged values skip the path rebuild. postInvalidate lets this be called from a thread
		// other than the UI thread.
		if (progress != this.progress) {
			this.progress = progress;
			generateProgressMask();
			postInvalidate();
		}
	}

	private void generateProgressMask() {
		progress_mask.reset();
		progress_mask.moveTo(width / 2, height / 2);
		progress_mask.lineTo(width / 2, 0);
		progress_mask.addArc(progress_mask_area, -90,
				-(progress * 360 / (getProgressMax() - getProgressMin())));
		progress_mask.lineTo(width / 2, height / 2);
	}

	@Override
	public void animate(int desiredProgress, boolean reset) {
		if(reset)
			setProgress(0);
		progressAnimation.setDesiredProgress(desiredProgress);
		progressAnimation.setAnimationStepDelay(Config.Animation.PROGRESS_DELAY);

		if (progressAnimation.isRunning()) {
			progressAnimation.abort();
		}
		progressAnimation.start();
	}

	/**
	 * Clears a Canvas object.
	 * 
	 * @param c
	 *            a Canvas object
	 */
	private void clearCanvas(Canvas c) {
		if (clearPaint == null) {
			clearPaint = new Paint();
			clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}
		c.drawRect(0, 0, width, height, clearPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(measuring_full, 0, 0, paint_empty);
		// The offscreen bitmap is cleared first so the wedge cut on the previous frame does not
		// remain.
		clearCanvas(progress_canvas);
		progress_canvas.drawBitmap(measuring_empty, 0, 0, progress_mask_paint);
		// DST_OUT removes the empty image wherever the wedge is drawn, exposing the full image
		// beneath it. The mode is reset afterwards so the next frame draws the empty image
		// normally.
		progress_mask_paint.setXfermode(progress_mask_porter);
		progress_canvas.drawPath(progress_mask, progress_mask_paint);
		progress_mask_paint.setXfermode(null);
		canvas.drawBitmap(progress_bitmap, 0, 0, paint_empty);
		if (showPlay) {
			// The icon's left edge sits 40% of its width left of center, so a 100 px icon spans
			// from center - 40 to center + 60.
			canvas.drawBitmap(play, (width / 2) - (int) (play.getWidth() * 0.4),
					(height / 2) - (play.getHeight() / 2), playPaint);
			canvas.drawText(startCaption, textPosition.x,
					textPosition.y, textPaint);
		}
	}

	public void showPlay(boolean show, Runnable post) {
		animatePlay(show);
		// animate only posts the first fade step, so when this is called on the handler's thread,
		// postAlpha is stored before the finish message can be handled.
		postAlpha = post;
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
		return progress;
	}

	@Override
	public Handler getAnimationHandler() {
		return handler;
	}

	@Override
	public void increaseProgress(int value) {
		// Clamped to the range: progress 90 increased by 20 becomes 100.
		setProgress(Math.max(getProgressMin(),
				Math.min(getProgressMax(), getProgress() + value)));
	}

	@Override
	public void animateIncreasingly(int value) {
		animate(getProgress() + value, false);
	}

	@Override
	public void setAnimationHandler(Handler handler) {
		this.handler = handler;
	}

	private void animatePlay(boolean increase) {
		alphaAnimator.animate(new Paint[] { playPaint, textPaint }, increase);
	}

	class AlphaHandler extends Handler {

		private View view;

		public AlphaHandler(View view) {
			this.view = view;
		}

		@Override
		public void handleMessage(Message msg) {
			// Code 1 marks a fade frame and triggers a redraw. Any other code marks the end of the
			// fade, and the follow-up Runnable is posted to the handler set with
			// setAnimationHandler.
			if (msg.what == 1) {
				postInvalidate();
			} else {
				if (postAlpha != null) {
					handler.post(postAlpha);
				}
			}
		}

	}
}
