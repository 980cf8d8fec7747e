/*
 * Plays a video file onto this surface with a MediaPlayer that it creates, loops and releases.
 * play releases any previous player, builds a new one bound to the surface holder and starts it.
 * On completion the listener seeks back and plays again, so playback repeats until stopped. An
 * error or the destruction of the surface releases the player, after which replay does nothing
 * until play is called again.
 */
package com.sec.uskytecsec.core.view.component;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * <b>详细描述</b><br>
 *	播放器surface manager
 */
public class MPlayerSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder holder;
	/**
	 * Null whenever no player exists, and each method checks for that first.
	 */
	MediaPlayer mediaPlayer;
	
	public MPlayerSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHolder(context);
	}

	public MPlayerSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHolder(context);
	}

	public MPlayerSurfaceView(Context context) {
		super(context);
		initHolder(context);
	}

	public void initHolder(Context context) {
		holder = this.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		// The player draws to this surface, so it is released together with it.
		release();
	}
	
	public void setFixedSize(int width, int height){
		holder.setFixedSize(width, height);
	}
	
	public void play(String filePath){
		try {
			// Releasing first keeps at most one player per view.
			release();
			mediaPlayer = new MediaPlayer();
	        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	    	mediaPlayer.setDisplay(holder);
	        if(mediaPlayer.isPlaying()){
	        	mediaPlayer.stop();
	        }
			mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
			mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this));
	        mediaPlayer.setDataSource(filePath);
	        // prepare is synchronous, so the calling thread waits until the file is ready.
	        mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			// Failures are only logged, and the failed player is released.
			e.printStackTrace();
			release();
		}
	}
	
	/**
	 * Only a playing player is stopped and released; a paused one is kept, unlike in release
	 * below.
	 */
	public void stopPlayback(){
		if (mediaPlayer != null){
			if (mediaPlayer.isPlaying()){
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}
	
	public void replay(){
		try {
			if (mediaPlayer != null){
				mediaPlayer.seekTo(0);
				mediaPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void release(){
		if (mediaPlayer != null){
			if (mediaPlayer.isPlaying()){
	        	mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	/**
	 * In milliseconds, and 0 unless the player is currently playing.
	 */
	public long getDuration(){
		if (mediaPlayer != null && mediaPlayer.isPlaying()){
			return mediaPlayer.getDuration();
		}
		return 0;
	}

	/** The take played to its end: it plays again from the start. */
	static class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
		private final MPlayerSurfaceView view;

		PlaybackCompletionListener(MPlayerSurfaceView view) {
			this.view = view;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			view.replay();
		}
	}

	/** The player failed: it is released. */
	static class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
		private final MPlayerSurfaceView view;

		PlaybackErrorListener(MPlayerSurfaceView view) {
			this.view = view;
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			view.release();
			// Returning true marks the error as handled, so MediaPlayer does not go on to call the
			// completion listener.
			return true;
		}
	}
}
