/*
 * Draws a line chart of up to 100 timestamped samples in a custom view. addPoint shifts both
 * arrays so index 0 always holds the newest sample, converts its timestamp from milliseconds to
 * seconds and requests a redraw. onDraw calls calcMinMax to scale y over recent samples, then
 * draws from the right edge leftward, placing each sample by its age within xrange seconds.
 * onLayout stores the width and height that this scaling uses.
 */
package com.tellalio.android.common.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class GraphTwo extends View {

    Paint p = new Paint();
    static final int maxPoints = 100;
    Path chartPath = new Path();
    public float xrange = 3;
    public float xMinMaxRange = xrange;
    
    private int width = 1;
    private int height = 1;
    public int xm=0;
    public int xM=100;
    public int ym=0;
    public int yM=100;
    float min;
    float max;
    /**
     * Index 0 is newest; in drawing, a zero y value marks the end of filled slots.
     */
    public float[] xpoints = new float[maxPoints];
    public float[] ypoints = new float[maxPoints];
    public int pos=99;

    final int repaintPeriode = 200;
    long lastInvalidation = 0;

    private void init() {
	p.setARGB(0xC8,0xff,0xff,0xff);
        p.setAntiAlias(true);
        p.setStrokeWidth(2);
        p.setStyle(Paint.Style.STROKE);
    }
    
    public GraphTwo(Context context) {
        super(context);
        init();
    }

    public GraphTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GraphTwo(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
        init();
    }
    
    public void setLineWidth(int w) {
        if (p != null)
            p.setStrokeWidth(w);
    }
    
    
    @Override
    protected void onDraw(Canvas canvas) 
    {
	float xstart = xpoints[0];
	
	calcMinMax();

        chartPath.reset();
		 
	float lastX = width - 2; //set to the right edge 
	// With min 0, max 10, sample 5 and height 200, y = 200 - 0.5 * 200 = 100, the middle.
	float lastY = height - (ypoints[0] - min)/(max - min) * height;
	chartPath.moveTo(lastX,lastY);
	// walk back from the newest sample until an empty slot or the visible time range ends
	for (int i=1; i<maxPoints && ypoints[i]!=0f; ++i) {
	    float x = xstart - xpoints[i];
	    // A sample 1.5 seconds old with xrange 3 and width 300 lands at 300 - 300 * 1.5 / 3 = 150.
	    x = width - width * x / xrange;
	    float y = height - (ypoints[i] - min)/(max - min) * height;
	    chartPath.lineTo(x,y);
	    // The first sample past the range is still drawn before stopping, so the line reaches the
	    // left edge.
	    if (xstart - xpoints[i] > xrange)
		break;
	}
	canvas.drawPath(chartPath, p);
    }

    void calcMinMax() {
	min = max = ypoints[0];
	float start = xpoints[0];
	for (int i=0; i<maxPoints; ++i) {
	    if (ypoints[i] < min)
		min = ypoints[i];
	    if (ypoints[i] > max)
		max = ypoints[i];
	    // The sample older than xMinMaxRange is already counted before the loop stops.
	    if (start - xpoints[i] > xMinMaxRange)
		break;
	}
	// A flat window gets a range around its value, so the line is drawn across the middle.
	if (max == min) {
	    min -= 1;
	    max += 1;
	}
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	width = right - left;
	height = bottom - top;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    public void addPoint(long timestamp, float sample) {
	// shift history one slot back; the newest sample goes to index 0
	System.arraycopy(xpoints, 0, xpoints, 1, xpoints.length - 1);
        System.arraycopy(ypoints, 0, ypoints, 1, ypoints.length - 1);
	
	ypoints[0] = sample;
        xpoints[0] = timestamp/1000.0f;
	invalidate();
    }
    
    public void clear() {
	int i;
	for (i=0;i<maxPoints;++i) {
	    ypoints[i]=0;
	    xpoints[i]=0;
	}
    }
}
