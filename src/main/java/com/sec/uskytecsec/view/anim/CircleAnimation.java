/*
 * Static helpers that start view animations: rotations about the view's centre, a slide-in, and
 * vertical moves, one of them combined with a rotation in a set.
 */
package com.sec.uskytecsec.view.anim;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.sec.uskytecsec.R;

public class CircleAnimation {
		/**开始顺时针旋转动画*/
	    public static void  startCWAnimation(View animateView,float formDegrees,float toDegrees){
	      
	        // A pivot of 0.5, 0.5 relative to self rotates the view around its centre. No duration
	        // is set, so Animation's default applies, and fillAfter keeps the view at toDegrees
	        // afterwards.
	        final RotateAnimation mRotateAnimation=new RotateAnimation(formDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
	                Animation.RELATIVE_TO_SELF, 0.5f);
	        mRotateAnimation.setFillAfter(true);
	        
	        animateView.startAnimation(mRotateAnimation);
	       
	    }
	    /**开始旋转的动画*/
	    public static void startRotateAnimation(View animateView){
	    	RotateAnimation rotateAnimation = new RotateAnimation(0.0f,360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
	                Animation.RELATIVE_TO_SELF, 0.5f);
	        // One full turn every 2000 ms, repeated until cancelled; the linear interpolator keeps
	        // the speed even, so the loops join smoothly.
	        rotateAnimation.setDuration(2000);
	        rotateAnimation.setRepeatCount(Animation.INFINITE);
	        rotateAnimation.setInterpolator(new LinearInterpolator());
	        animateView.startAnimation(rotateAnimation);
	    }
	    /**取消旋转动画*/
	    public static void stopRotateAnmiation(View animatedView){
	    	// Cancels the animation currently attached to the view, such as the spin from
	    	// startRotateAnimation.
	    	animatedView.getAnimation().cancel();
	    }
	    
	    /**加入一个动画效果，就是将view从上到下加载*/
	public static void initInAnim(Context context,View animateView) {
		Animation animations;
		animations = AnimationUtils.loadAnimation(context,
						R.anim.slide_in_from_top);
		// The loaded animation's duration is overridden to 500 ms, and fillAfter keeps its end
		// state; the view is made visible first so the slide can be seen.
		animations.setDuration(500);
		animations.setFillAfter(true);
		
		animateView.setVisibility(View.VISIBLE);
		animateView.startAnimation(animations);
	}

	public static void translateAnim(View animatedView, float fromY, float toY) {
        // The Y values are absolute pixel offsets; without fillAfter the view returns to its place
        // after 500 ms.
        TranslateAnimation translateAnim = new TranslateAnimation(0, 0, fromY, toY);
        translateAnim.setDuration(500);
        animatedView.startAnimation(translateAnim);
    }
	
	
	/**
	 * 旋转同时纵向移动动画
	 * @param animateView
	 * @param formY
	 * @param toY
	 */
	 public static void rotateGoOut(View animateView,float formY,float toY){
	      
	        final RotateAnimation rotateAnimation=new RotateAnimation(360,0, Animation.RELATIVE_TO_SELF, 0.5f,
	                Animation.RELATIVE_TO_SELF, 0.5f);
	        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, formY, toY);
	        // Passing true makes both animations share the set's interpolator, and the set's 500
	        // ms duration applies to both. The view therefore turns once from 360 to 0 degrees
	        // while moving from formY to toY.
	        AnimationSet animationSet = new AnimationSet(true);
	        animationSet.addAnimation(rotateAnimation);
	        animationSet.addAnimation(translateAnimation);
	        animationSet.setDuration(500);
	        animateView.startAnimation(animationSet);
	       
	    }
	
}
