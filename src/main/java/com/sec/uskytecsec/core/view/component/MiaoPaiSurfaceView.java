/*
 * Ties this surface's lifecycle to the recorder manager owned by the hosting activity. The manager
 * is prepared on the holder when the surface is created, refreshed on each surface change and
 * released when the surface is destroyed; the last two happen only if prepare returned true.
 */
package com.sec.uskytecsec.core.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sec.uskytecsec.bms.application.activity.MiaoPaiActivity;
import com.galdatia.media.recorder.RecorderManager;

/**
 * 
 *	视频surface manager
 */
public class MiaoPaiSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	
	private RecorderManager recorderManager = null;
	private boolean surfaceReady = false;
	
	public MiaoPaiSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPlayer(context);
	}

	public MiaoPaiSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPlayer(context);
		
	}

	public MiaoPaiSurfaceView(Context context) {
		super(context);
		initPlayer(context);
		
	}

	public void initPlayer(Context context) {
		// The context must be a MiaoPaiActivity or the cast throws; the manager it returns is kept
		// for the whole life of this view.
		recorderManager = ((MiaoPaiActivity)context).getRecorderManager();
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		if (surfaceReady){
			recorderManager.refresh();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		surfaceReady = recorderManager.prepare(arg0);
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		if (surfaceReady){
			recorderManager.release();
		}
		
	}
}
