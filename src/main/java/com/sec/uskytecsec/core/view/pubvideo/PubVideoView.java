/*
 * A VideoView that plays a URL or a local path and adds its own controller and loading spinner to
 * its RelativeLayout parent. play() picks the source: a local path plays directly, and a network
 * URL plays the downloaded copy when the preferences mark it done. Otherwise mode 0 streams while
 * downloading and mode 1 only downloads, then plays from DownloadCallback. Touches show the
 * controller and start a one-second Timer whose ticks are posted through handler to update the
 * time and seek bar; handler also runs the three-second hide. The static listener classes reach
 * the shared widgets through their view field.
 */
package com.sec.uskytecsec.core.view.pubvideo;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.HttpClientBuilder;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.galdatia.bitmapfun.Constants;
import com.galdatia.http.HttpEngine;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class PubVideoView extends VideoView {
	/**
	 * Built once in findControls and reused by later play() calls; the widget fields below point
	 * into it.
	 */
	MyMediaPlayerController controller;
	ProgressBar progressBar;
	ImageButton playButton;
	TextView currentTimeView;
	TextView totalTimeView;
	private TextView fullScreenButton;
	SeekBar seekBar;
	/**
	 * Created in the constructor, cancelled and nulled on detach, and rebuilt by showController
	 * when null.
	 */
	Timer timer;
	/**
	 * Non-null while progress ticks are scheduled; showController schedules at most one.
	 */
	TimerTask timerTask;
	int mode;//0: 视频流模式   1：直接下载模式
	String url;
	/**
	 * Set by play(); ProgressTask and HideControllerTask run on its thread, and without it neither
	 * is posted.
	 */
	Handler handler;
	/**
	 * The local file for the current source: the cache target for a network URL, or the given path
	 * otherwise.
	 */
	File videoFile;

	public PubVideoView(Context context) {
		this(context, null);
	}

	public PubVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PubVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTimer();
	}

	/**
	 * Initialize the timer object.
	 */
	private void initTimer() {
		timer = new Timer();
	}

	/**
	 * Add the progress circle and the mediaController to the parent layout.
	 */
	private boolean addProgressBar(Context context) {
		try {
			// The view must already sit in a RelativeLayout; any other parent throws here, the
			// exception is caught below, and nothing is added.
			RelativeLayout father = (RelativeLayout) this.getParent();
			if (progressBar == null) {
				progressBar = new ProgressBar(context);
			}
			progressBar.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			// The spinner and the controller are added to the parent only once, so repeated play()
			// calls reuse them, while the listeners are attached again each time.
			if (progressBar.getParent() == null) {
				father.addView(progressBar, progressLayoutParams);
			}
			findControls(context, father);

			playButton.setOnClickListener(new PlayClickListener(this));
			seekBar.setOnSeekBarChangeListener(new SeekListener(this));
			fullScreenButton.setOnClickListener(new FullScreenClickListener(this, context));

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
			return false;
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * Find the control widget in the mediaController.
	 */
	private void findControls(Context context, RelativeLayout father) {
		if (this.controller == null) {
			this.controller = new MyMediaPlayerController(context);
		}
		this.playButton = (ImageButton) this.controller.findViewById(Integer
				.parseInt("1025"));
		this.currentTimeView = (TextView) this.controller.findViewById(Integer
				.parseInt("1026"));
		this.totalTimeView = (TextView) this.controller.findViewById(Integer
				.parseInt("1027"));
		this.fullScreenButton = (TextView) this.controller.findViewById(Integer
				.parseInt("1029"));
		this.seekBar = (SeekBar) this.controller.findViewById(Integer
				.parseInt("1028"));

		RelativeLayout.LayoutParams mediaControllerLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Starts invisible and is aligned to the bottom edge of this view through its id, so this
		// view needs an id before play().
		this.controller.setId(Integer.parseInt("1024"));
		this.controller.setVisibility(View.INVISIBLE);
        this.controller.setBackgroundColor(Color.parseColor("#aa000000"));
		mediaControllerLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,
				this.getId());
		if (this.controller.getParent() == null) {
			father.addView(controller, mediaControllerLayoutParams);
		}
	}

	/**
	 * Setup video source path of the VideoView.
	 * <p/>
	 * Play video source here.
	 *
	 * @param mode   0(边下边播)　1（直接下载）
	 * @param handler 用于延时任务的Handler，为null时新建
	 */
	public boolean play(Context context, String url, int mode, Handler handler)  {
		// Stored first because DownloadCallback and the full-screen listener read them later.
		this.mode=mode;
		this.url=url;
		try {

				Log.e("PubVideoView", "Play");

				// If the handler is null, apply a new handler.
				if (handler == null) {
					// new Handler() binds to the calling thread's Looper, so without a caller's
					// Handler play() must run on a thread that has one.
					this.handler = new Handler();
				} else {
					this.handler = handler;
				}


				// An empty url skips everything and returns false; any non-empty url returns true,
				// even when the local file is missing or mode is neither 0 nor 1.
				if (!TextUtils.isEmpty(url)) {
					addProgressBar(context);
					if (URLUtil.isNetworkUrl(url)) {
						// Play or download the network video according to the mode.
						switch (mode) {
							case 0:
								// For example, a URL whose path ends in /v/clip.mp4 gives
								// clip.mp4, cached under the app folder's bms/video directory, and
								// its done marker is the preference clip.mp4=isDone holding
								// clip.mp4=Done.
								String fileName = getFileName(url);
								videoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Constants.APP_FOLDER+"/bms/video/" + fileName);
								//如果视频存在则播放本地的视频
								if(videoFile.exists()&&PrefUtils.getString(videoFile.getName()+"=isDone","").equalsIgnoreCase(videoFile.getName()+"=Done")){
									// stopPlayback releases any earlier player before the new
									// source is set.
									stopPlayback();
									setVideoPath(videoFile.getAbsolutePath());
									setupListeners();
								} else {
									//播放网络的视频
									stopPlayback();
									// Streaming starts at once; the download runs alongside it and
									// serves only the next play().
									setVideoURI(Uri.parse(url));
									setupListeners();
									// A file without the done marker may be a partial download, so
									// it is deleted and fetched again rather than played.
									if(videoFile.exists()){//如果该视频存在则删除
										videoFile.delete();
									}
									download(url,context);//下载网络视频到本地
								}
							break;
							case 1:
								String fileName1 = getFileName(url);
								// Mode 1 shows only the spinner until the download finishes;
								// DownloadCallback then sets the path.
								videoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ AppConfig.appDir +"/bms/video/" + fileName1);
								//如果视频存在则播放本地的视频
								if(videoFile.exists()&&PrefUtils.getString(videoFile.getName()+"=isDone","").equalsIgnoreCase(videoFile.getName()+"=Done")){
									stopPlayback();
									setVideoPath(videoFile.getAbsolutePath());
									setupListeners();
								} else {
									if(videoFile.exists()){//如果该视频存在则删除
										videoFile.delete();
									}
									download(url,context);//下载网络视频到本地
								}
							break;
						}
					} else {
						// A url that is not a network URL is treated as a local file path.
						this.videoFile = new File(url);
						if (videoFile.exists()) {
							stopPlayback();
							setVideoPath(this.videoFile.getAbsolutePath());
							setupListeners();
						} else {
							ToastUtils.show("本地路径错误或视频不存在");
						}
					}
					return true;
				}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} catch (Throwable t) {
		}
		return false;
	}


	/**
	 * Setup the VideoView listeners.
	 *
	 */
	final boolean setupListeners() {

		try {
			// Replaces any listeners from an earlier source; PreparedListener starts playback once
			// the source is ready.
			PubVideoView.this.setOnPreparedListener(new PreparedListener(this));

			PubVideoView.this.setOnErrorListener(new ErrorListener(this));

			PubVideoView.this.setOnCompletionListener(new CompletionListener(this));

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
			return false;
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * Format the time to XX:YY type.
	 */
	static String formatTime(long time) {
		// Turns milliseconds into minutes:seconds, both with two digits; minutes wrap at 60, so
		// 3725000 ms (62 min 5 s) shows as 02:05.
		return java.text.MessageFormat.format("{0,number,00}:{1,number,00}",
				((time / 1000 / 60) % 60), ((time / 1000) % 60));
	}

	/**
	 * Hide the media controller with a delay of 3 seconds.
	 */
	final void hideControllerDelayed() {
		if (handler != null) {
			// The hide runs 3000 ms later on handler's thread; nothing is posted before play() has
			// set a handler.
			handler.postDelayed(new HideControllerTask(this), 3000);
		}
	}

	/**
	 * Get the filename base on the url.
	 */
	private String getFileName(String url) {
		// split drops trailing empty strings, so a URL ending in / gives its last non-empty
		// segment, and a query string stays part of the name.
		String[] filenames = url.split("/");
		return filenames[filenames.length - 1];
	}

	/**
	 * Download video file from server.
	 */
	private boolean download(final String url,Context context) {

		try {
			HttpClient httpClient = new HttpClientBuilder().build();
			// The request is enqueued and runs asynchronously; the file is written to the
			// bms/video directory under videoFile's name, and DownloadCallback handles the result.
			HttpEngine.getInstance().url(url).build().enqueue(
					new DownloadCallback(PubVideoView.this, Environment.getExternalStorageDirectory().getAbsolutePath() + AppConfig.appDir + "/bms/video/", videoFile
							.getAbsolutePath().substring(videoFile.getAbsolutePath().lastIndexOf("/")+1)));

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
			// Failures while starting the request land here; failures the engine reports later go
			// to DownloadCallback.onError.
			if (videoFile.exists()) {
				videoFile.delete();
			}
			return false;
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * Handle touch screen event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event keeps the gesture here, so the UP that follows a DOWN
		// arrives: DOWN shows the controller and UP schedules its hide.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& this.controller != null) {
			showController();
		}
		if (event.getAction() == MotionEvent.ACTION_UP
				&& this.controller != null) {
			hideControllerDelayed();
		}

		return true;
	}

	/** Shows the controller and starts the timer that moves its time and bar while playing. */
	final void showController() {
		if (controller != null) {
			controller.setVisibility(View.VISIBLE);
		}
		// timer is null after detach, so it is rebuilt here.
		if (timer == null) {
			initTimer();
		}
		// Once scheduled, the task ticks every second until the view is detached, even while the
		// controller is hidden.
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's background thread: handler is read once so the check and
					// the post see the same value, and widgets are touched only in the posted
					// ProgressTask.
					Handler h = handler;
					if (h != null) {
						h.post(new ProgressTask(PubVideoView.this));
					}
				}
			};
			timer.schedule(timerTask, 0, 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the ticks once the view leaves the window; nulling both lets showController start
		// afresh if it is shown again.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/** Moves the current time and the bar to where the video is. */
	static class ProgressTask implements Runnable {
		private final PubVideoView view;

		ProgressTask(PubVideoView view) {
			this.view = view;
		}

		@Override
		public void run() {
			int duration = view.getDuration();
			// getDuration is not positive before the video is prepared, so nothing moves then.
			if (duration > 0 && view.seekBar != null) {
				// The 100L makes the product a long: 30000 ms into a 120000 ms video gives 3000000
				// / 120000 = 25.
				view.seekBar.setProgress((int) (view.getCurrentPosition() * 100L / duration));
				view.currentTimeView.setText(formatTime(view.getCurrentPosition()));
			}
		}
	}

	/** The controller's play button: pauses a playing video, else plays it. */
	static class PlayClickListener implements View.OnClickListener {
		private final PubVideoView view;

		PlayClickListener(PubVideoView view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			// The icon shows the action the next tap takes: play while paused, pause while
			// playing.
			if (view.isPlaying()) {
				view.pause();
				view.playButton.setImageResource(android.R.drawable.ic_media_play);
			} else {
				view.start();
				view.playButton.setImageResource(android.R.drawable.ic_media_pause);
			}
			view.showController();
			view.hideControllerDelayed();
		}
	}

	/** The controller's bar: moved by the user, the video goes to that share of its length. */
	static class SeekListener implements SeekBar.OnSeekBarChangeListener {
		private final PubVideoView view;

		SeekListener(PubVideoView view) {
			this.view = view;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags seek; ProgressTask's own setProgress calls arrive with fromUser
			// false and would otherwise seek to where the video already is.
			if (fromUser) {
				// Progress 25 on a 120000 ms video seeks to 120000 * 25 / 100 = 30000 ms; the long
				// cast keeps the product from overflowing.
				view.seekTo((int) ((long) view.getDuration() * progress / 100));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			view.hideControllerDelayed();
		}
	}

	/** The controller's 全屏: the video full screen; 退出 there: back from full screen. */
	static class FullScreenClickListener implements View.OnClickListener {
		private final PubVideoView view;
		private final Context context;

		FullScreenClickListener(PubVideoView view, Context context) {
			this.view = view;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			// In FullPlayVideoActivity the preference reads Full and the context is that activity,
			// so the tap finishes it and returns to the previous screen.
			if ("Full".equalsIgnoreCase(PrefUtils.getString("isFull", "")) && context instanceof android.app.Activity) {
				((android.app.Activity) context).finish();
				return;
			}
			// Outside full screen, the inline video pauses and the new activity plays the same url
			// in mode 0 from its start.
			view.pause();
			android.content.Intent intent = new android.content.Intent(context, FullPlayVideoActivity.class);
			intent.putExtra("url", view.url);
			// Starting an activity from a context that is not an Activity needs
			// FLAG_ACTIVITY_NEW_TASK.
			if (!(context instanceof android.app.Activity)) {
				intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	/** The video is ready: it plays, its length shown, the spinner gone. */
	static class PreparedListener implements android.media.MediaPlayer.OnPreparedListener {
		private final PubVideoView view;

		PreparedListener(PubVideoView view) {
			this.view = view;
		}

		@Override
		public void onPrepared(android.media.MediaPlayer mp) {
			if (view.progressBar != null) {
				view.progressBar.setVisibility(View.GONE);
			}
			// The duration is known only once the video is prepared, so the total time is filled
			// in here.
			view.totalTimeView.setText(formatTime(view.getDuration()));
			view.start();
			view.playButton.setImageResource(android.R.drawable.ic_media_pause);
			// Shown, then hidden 3 s later, so the viewer sees the controls briefly when playback
			// starts.
			view.showController();
			view.hideControllerDelayed();
		}
	}

	/** The video cannot be played: said so, the spinner gone. */
	static class ErrorListener implements android.media.MediaPlayer.OnErrorListener {
		private final PubVideoView view;

		ErrorListener(PubVideoView view) {
			this.view = view;
		}

		@Override
		public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
			if (view.progressBar != null) {
				view.progressBar.setVisibility(View.GONE);
			}
			ToastUtils.show("视频播放失败");
			// Returning true marks the error as handled, so VideoView shows no error dialog of its
			// own.
			return true;
		}
	}

	/** The video played to its end: back to the start, ready to play again. */
	static class CompletionListener implements android.media.MediaPlayer.OnCompletionListener {
		private final PubVideoView view;

		CompletionListener(PubVideoView view) {
			this.view = view;
		}

		@Override
		public void onCompletion(android.media.MediaPlayer mp) {
			view.playButton.setImageResource(android.R.drawable.ic_media_play);
			view.seekBar.setProgress(0);
			view.currentTimeView.setText(formatTime(0));
			// No hide is scheduled here, so the controls stay up unless an earlier hide is still
			// pending.
			view.showController();
		}
	}

	static class HideControllerTask implements Runnable {
		private final PubVideoView view;

		HideControllerTask(PubVideoView view) {
			this.view = view;
		}

		@Override
		public void run() {
			if (view.controller != null) {
				// INVISIBLE rather than GONE, so the controller keeps its space in the parent.
				view.controller.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * The video downloaded: marked done, so the next play takes the file; in download mode (1) it
	 * plays now. A failed download leaves no part of the file.
	 */
	static class DownloadCallback extends HttpEngine.FileCallback {
		private final PubVideoView view;

		DownloadCallback(PubVideoView view, String dir, String name) {
			super(dir, name);
			this.view = view;
		}

		@Override
		public void onResponse(File file) {
			// Marks the download complete under the key play() checks, for example clip.mp4=isDone
			// holding clip.mp4=Done.
			PrefUtils.putString(file.getName() + "=isDone", file.getName() + "=Done");
			// In mode 0 the stream is already playing, so the file is only kept for the next
			// play().
			if (view.mode == 1) {
				view.setVideoPath(file.getAbsolutePath());
				view.setupListeners();
			}
		}

		@Override
		public void onError(Throwable error) {
			Log.e("PubVideoView", "download failed: " + error);
			// Removes whatever part was written; the done marker was never set, so play() would
			// delete and fetch the file again anyway.
			if (view.videoFile != null && view.videoFile.exists()) {
				view.videoFile.delete();
			}
		}
	}
}
