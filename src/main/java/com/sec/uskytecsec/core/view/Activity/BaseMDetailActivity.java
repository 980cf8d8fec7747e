/*
 * Base for detail screens that adds a scale animation, built once in onCreate, and two image
 * option sets: one with a head placeholder and one with a talk placeholder. Both option sets cache
 * in memory and on disk and use ImageScaleType.NONE, so images are decoded without downscaling.
 */
package com.sec.uskytecsec.core.view.Activity;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sec.uskytecsec.R;

/**
 * 详情页面基类（包含放大动画，图片显示参数 setting）
 */
public class BaseMDetailActivity extends BaseActivity {

    /**
     * Null until onCreate runs; it is public so subclasses can start it on any view.
     */
    public ScaleAnimation scaleAnimation;

    /**
     * ImageLoader显示单个head参数
     */
    public DisplayImageOptions headDefaultOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.head_default)
            .showImageForEmptyUri(R.drawable.head_default)
            .showImageOnFail(R.drawable.head_default).cacheInMemory(true)
            .cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).build();
    /**
     * 职校圈话题 ImageLoader默认显示参数
     */
    public DisplayImageOptions talkDefaultOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.talk_def_null)
            .showImageForEmptyUri(R.drawable.talk_def_null)
            .showImageOnFail(R.drawable.talk_def_null).cacheInMemory(true)
            .cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).build();
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScaleAnimation();
    }

    /**
     * Creates the scale animation once.
     * 
     * @return true on success
     */
    private boolean initScaleAnimation() {
        boolean param = false;
        try {
            // The null check leaves in place an animation that is already set. The boolean result
            // is not read by onCreate.
            if (scaleAnimation == null) {
                // Grows the view from 1.0 to 1.5 about its own center over 500 ms. The one REVERSE
                // repeat then shrinks it back over another 500 ms, so a full pulse takes 1000 ms.
                // setFillBefore keeps the starting scale applied before the animation begins.
                scaleAnimation = new ScaleAnimation(
                        1.0f,
                        1.5f,
                        1.0f,
                        1.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation
                        .setDuration(500L);
                scaleAnimation
                        .setRepeatCount(1);
                scaleAnimation.setRepeatMode(Animation.REVERSE);
                scaleAnimation.setFillBefore(true);
            }
            param = true;
        } catch (Exception e) {
            e.printStackTrace();
            param = false;
        }
        return param;
    }

}
