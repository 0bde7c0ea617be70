/*
 * Fades a group of Paint objects toward a maximum or minimum alpha in fixed steps, driven by
 * posting itself to a Handler. animate stores the paints and the direction and schedules run. Each
 * run moves every paint one step. While any paint still changed, it reposts itself after 15 ms and
 * sends message 1; otherwise it sends message 0 and stops. The handler passed in must both execute
 * this Runnable and interpret those two message codes.
 */
package com.tellalio.android.stresscheck.view;

import android.graphics.Paint;
import android.os.Handler;

public class AlphaAnimator implements Runnable{

    /**
     * Alpha step per frame. A fade from 0 to 255 passes 30, 60, ... 240 and clamps to 255 on the
     * ninth frame. A tenth run finds nothing left to change and sends the finish message.
     */
    private int alphaChange = 30;
    private int alphaMax;
    private int alphaMin;
    private Paint[] paintObjects;
    private boolean animEnabled;
    private boolean animIncrease;
    private boolean animRunning;
    private Handler handler;

    public AlphaAnimator(int alphaMax, int alphaMin, Handler handler){
        this.alphaMax = alphaMax;
        this.alphaMin = alphaMin;
        this.handler = handler;
    }

    public void animate(Paint[] paintObjects, boolean increase){
        // A null array is ignored, leaving any fade in progress untouched.
        if(paintObjects!=null){
            this.paintObjects = paintObjects;
            animIncrease = increase;
            animEnabled = true;
            animRunning = true;
            // A fade still running is replaced, not run alongside.
            handler.removeCallbacks(this);
            handler.post(this);
        }
    }
    
    @Override
    public void run() {
        if(animEnabled){
            animRunning = false;
            for(int i = 0; i<paintObjects.length; i++){
                if(animIncrease){
                    if(paintObjects[i].getAlpha()<alphaMax){
                        if(paintObjects[i].getAlpha()+alphaChange<alphaMax){
                            paintObjects[i].setAlpha(paintObjects[i].getAlpha()+alphaChange);
                        }else{
                            paintObjects[i].setAlpha(alphaMax);
                        }
                        animRunning = true;
                    }
                }else{
                    if(paintObjects[i].getAlpha()>alphaMin){
                        if(paintObjects[i].getAlpha()-alphaChange>alphaMin){
                            paintObjects[i].setAlpha(paintObjects[i].getAlpha()-alphaChange);
                        }else{
                            paintObjects[i].setAlpha(alphaMin);
                        }
                        animRunning = true;
                    }
                }
            }
            // what 1: frame changed, what 0: animation finished
            if(animRunning){
                handler.postDelayed(this, 15);
                handler.sendEmptyMessage(1);
            }else{
                handler.sendEmptyMessage(0);
                handler.removeCallbacks(this);
            }
        }
    }
    
}
