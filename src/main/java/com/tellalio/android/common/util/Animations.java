/*
 * Loads an animation resource and runs it on a view, optionally after a start delay. The view is
 * made visible when the animation starts and set to the requested visibility when it ends. An
 * optional Runnable then runs. The shorter overloads pass zero delay and no Runnable.
 */
package com.tellalio.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Utility class for handling android animations
 */
public class Animations {
  private Context context;

  public Animations(Context context){
    this.context = context;
  }

  public void animate(int anim, final View view, final int endViewState){
    animate(anim, view, endViewState, 0);
  }

  public void animate(int anim, final View view, final int endViewState, long delay){
    animate(anim, view, endViewState, delay, null);
  }

  public void animate(int anim, final View view, final int endViewState, long delay, final Runnable post){
    Animation animation = AnimationUtils.loadAnimation(context, anim);
    // A zero or negative delay keeps the start offset defined in the resource.
    if (delay > 0) {
      animation.setStartOffset(delay);
    }
    animation.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {
        if(view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE){
          view.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // endViewState is a View visibility constant; for example, View.GONE hides the view after
        // a fade-out.
        view.setVisibility(endViewState);

        if(post != null){
          // runOnUiThread needs an Activity. For any other Context the cast throws, and the
          // Runnable runs directly on the calling thread.
          try{
            ((Activity)context).runOnUiThread(post);
          }catch(Exception e){
            post.run();
            e.printStackTrace();
          }
        }

      }
    });
    view.startAnimation(animation);

  }

}
