/*
 * FrameLayout that inflates the preview layout and adds it as a child, and otherwise measures and
 * lays out as a plain FrameLayout does.
 */
package com.tellalio.android.stresscheck.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.tellalio.android.stresscheck.R;

public class Monitor extends FrameLayout {
	
	private VideoView cameraPreview;
	
	private ImageView cameraFrameView;

	private RelativeLayout layout;
	
	private int width;
	private int height;
	private int previewWidth;
	private int previewHeight;
	
	// const
	private int previewWidthStatic = 176;
	private int previewHeightStatic = 144;
	
	private int borderSizeDp = 18;

	public Monitor(Context context) {
		super(context);
		init();
	}

	public Monitor(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public Monitor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Measurement is left entirely to FrameLayout, which sizes the inflated child within the
        // given specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Lays out the inflated layout as a FrameLayout does.
     */
    @Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom){
        super.onLayout(changed, left, top, right, bottom);
    }
	
	/**
	 * Create and add a preview to this View.
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
		        Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root drops the layout parameters of the XML root. addView then
		// gives the child FrameLayout's default parameters, which match the parent in both
		// directions.
		layout = (RelativeLayout)inflater.inflate(R.layout.preview, null);
		addView(layout);
	}
	
	public VideoView getPreviewSurface(){
		return cameraPreview;
	}
	
	
}
