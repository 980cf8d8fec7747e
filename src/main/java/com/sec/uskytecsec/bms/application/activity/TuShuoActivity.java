/*
 * Lets the user attach a voice clip to a picture passed in the "imgPath" extra, then publish both.
 * A press on the start button plays an animation. If the finger is still down when it ends, a
 * message to the ticker thread and a task delayed by RECORD_DELAY start the take. A release stops
 * the take and posts a code back through ActivityNavigator, which handleMessage turns into a
 * playback, reset or stopped UI, while ProgressTicker feeds elapsed time into the progress bar
 * every 10 ms as long as the screen is visible. Publishing uploads the picture first; only when
 * the server answers code "0" does the voice follow under the same keyId, after which the screen
 * closes.
 */
package com.sec.uskytecsec.bms.application.activity;

import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig2;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.AudioRecorder;
import com.sec.uskytecsec.core.utils.DelayTimer;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.utils.TimeUtils;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.utils.VoiceWorkerThread;
import com.sec.uskytecsec.core.view.Activity.BaseAnimationActivity;
import com.sec.uskytecsec.core.view.component.CaptureListener;
import com.sec.uskytecsec.core.view.component.CircleView;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.core.view.component.PubCaptureAudioView;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.galdatia.http.request.MultipartRequest;
import com.galdatia.bitmapfun.util.ImageUriHelper;
import com.galdatia.media.view.ProgressView;

import java.io.File;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图说的Activity
 */
public class TuShuoActivity extends BaseAnimationActivity implements View.OnClickListener, Animation.AnimationListener {

    /** 显示选择好的图片 */
    private ImageView previewImage;

    /** 时间显示的Progress */
    private ProgressView progressView;

    /** 自定义的一个语音录制控件 */
    private PubCaptureAudioView audioView;

    /** 自定义的标题栏 */
    private CommonTitle title;

    /** 用于实现延时操作的延时器 */
    private DelayTimer delayer = new DelayTimer();

    /** 录音延时时间 */
    private static final int RECORD_DELAY = 400;

    /** 指示当前状态是否在播放中 */
    private boolean playing = false;

    /** 语音touch监听 */
    private VoiceWorkerThread.VoiceWorkerCallback tickerCallback;
    /**
     * Worker thread whose handler (handler3) receives 113001 when a take is armed and 113002 when
     * it ends; its elapsed time drives the progress bar, and reset() is called whenever the UI
     * goes back to its start state.
     */
    private VoiceWorkerThread audioTicker;
    AudioRecorder audioRecorder;

    /** 控制语音时间框显示的handler */
    private Handler handler3;
    private Runnable progressRunnable;
    private Animation pressAnimation;
    /**
     * Press point in screen coordinates (view-local touch plus the view's screen offset), so
     * updateDrag can hand the view both points in the same frame.
     */
    private int touchDownX;
    private int touchDownY;
    private CaptureListener audioViewListener;
    private int[] screenLocation;
    /**
     * Set true only by RecordStartTask once the recorder really starts, and back to false in
     * stopRecording; a short take is discarded with a toast only when this is true.
     */
    boolean recording = false;
    /**
     * True from a release until the next press; both the animation end and the delayed start check
     * it, so a tap shorter than the animation or the 400 ms delay never starts a take.
     */
    private boolean released;
    /**
     * startTime and recordEndTime both come from TimeUtils, and their difference decides in
     * stopRecording whether the take was too short.
     */
    private long startTime;
    private long recordEndTime;
    private int shortRecordCount;
    /**
     * Path of the picture from the intent; its last segment becomes the file name of the picture
     * upload.
     */
    private String imagePath;
    /**
     * When true, onDestroy leaves the recorder's file in place instead of running cleanupRecorder.
     */
    boolean skipStop = false;

    /** 供同包的回调类转发触摸事件 */
    static void handleTouch(TuShuoActivity activity, MotionEvent event) {
        activity.onTouchAction(event);
    }

    /** 供同包的回调类在图片上传后上传音频 */
    static void startAudioUpload(TuShuoActivity activity, String pathKeyId, File recordFile) {
        activity.uploadAudio(pathKeyId, recordFile);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CircleView.smallScreen = false;
        // Shared static flags; tuShuoActive stays true until onDestroy sets it back to false.
        AppConfig2.tuShuoActive = true;
        setContentView(R.layout.activity_tu_shuo);
        // Order matters: initRecorder creates audioViewListener before bindListeners uses it, and
        // initViews finds audioView and previewImage before bindListeners and loadImage touch
        // them.
        initRecorder();
        initTitle();
        initViews();
        bindListeners();
        loadImage();
    }

    /**
     * 初始化各个录音的必须的变量
     */
    private void initRecorder() {
        // The listener makes onAnimationEnd fire when this press animation finishes, which is
        // where a take is started.
        pressAnimation = AnimationUtils.loadAnimation(this, R.anim.ts_caputre_audio_start_pressed);
        pressAnimation.setAnimationListener(this);
        tickerCallback = new RecordTouchListener(this);
        // The null checks keep an existing recorder and ticker thread, so calling this again would
        // not start a second thread.
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder(this, UserManager.getInstance().getUserId());
        }
        if (audioTicker == null) {
            audioTicker = new VoiceWorkerThread(tickerCallback);
            audioTicker.start();
        }
        audioViewListener = new AudioStopListener();
        // handler3 is read after the thread has been started; the start and stop messages 113001
        // and 113002 go through it.
        handler3 = audioTicker.getHandler();
        screenLocation = new int[2];
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        title = (CommonTitle) findViewById(R.id.ct_tu_shuo);
        title.setLeftText(getString(R.string.cancel_text));
        title.setLeftTextColor(getResources().getColor(R.color.white));
        // The left text finishes the activity, while the right text is handled by this activity's
        // onClick, which publishes.
        title.setLeftClickListener(new TitleRightListener(this));
        title.setRightClickListener(this);
        title.setRightText(getString(R.string.publish_text));
        title.setRightTextColor(getResources().getColor(R.color.bottom_text_color_alpha25));
        title.setBackgroundColor(getResources().getColor(R.color.video_title_bg_color));
    }

    /**
     * 初始化各种控件
     */
    private void initViews() {
        // loadingDialog comes from the base activity; both upload callbacks dismiss it.
        loadingDialog.setMessage("上传中，请稍后");
        audioView = (PubCaptureAudioView) findViewById(R.id.cav_ts);
        progressView = (ProgressView) findViewById(R.id.pv_ts_progress);
        previewImage = (ImageView) findViewById(R.id.ts_show_img);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Created once and reused, so the removeCallbacks in onPause matches the same instance.
        // Ticking runs while the screen is resumed and ends in onPause.
        if (progressRunnable == null) {
            progressRunnable = new ProgressTicker();
        }
        handler.post(progressRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing first keeps a single ticking chain: onStart has already posted the runnable,
        // and a second post without this would double the 10 ms updates.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        audioView.setCancelClickListener(this);
        audioView.setSendClickListener(this);
        audioView.setStartTouchListener(new AudioViewCallback(this));
        audioView.setCallback(audioViewListener);
    }

    private void onTouchAction(MotionEvent event) {
        audioView.recordLocations();
        // DOWN arms a take, while UP and CANCEL both end it, so a gesture taken away by the system
        // also stops recording; MOVE only feeds the drag.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onPressRecord(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onReleaseRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                updateDrag(event);
                break;
            default:
                break;
        }
    }

    /**
     * 拖动更新数据
     *
     * @param event
     */
    private void updateDrag(MotionEvent event) {
        // Local event coordinates plus the offset captured at DOWN, e.g. offset (100, 900) and
        // event (40, 30) give (140, 930), the same frame as touchDownX/Y.
        audioView.onDragUpdate(touchDownX, touchDownY, (int) event.getX() + screenLocation[0], (int) event.getY() + screenLocation[1]);
    }

    /**
     * 放开后响应的方法
     */
    private void onReleaseRecord() {
        released = true;
        // While playback is shown, a release changes nothing but the flag.
        if (playing){
            return;
        }
		// Each branch stops the take first; the view's state then picks the code posted back to
		// this activity: 1060865 is routed by handleMessage to showPlayback, 1060866 is sent as
		// 65538 to resetRecordUi, and any other state as 65539 to onRecordStopped.
		int uiState = audioView.getUiState();
		if (uiState == 1060865) {
			stopRecording();
			ActivityNavigator.getInstance().post(TuShuoActivity.class, 1060865);
		} 
		else if (uiState == 1060866) {
			stopRecording();
			ActivityNavigator.getInstance().post(TuShuoActivity.class, 65538);
		} 
		else {
			stopRecording();
			ActivityNavigator.getInstance().post(TuShuoActivity.class, 65539);
		}
    }

    /**
     * 按下后响应的方法
     *
     * @param event
     */
    private void onPressRecord(MotionEvent event) {
        released = false;
        audioView.getLocationOnScreen(screenLocation);
        touchDownX = (int) event.getX() + screenLocation[0];
        touchDownY = (int) event.getY() + screenLocation[1];
        // Coordinates are stored before this check so drag math works in either mode, but in
        // playback mode no animation starts and therefore no take.
        if (playing) {
            return;
        }
        audioView.setFunContainerVisibility(View.INVISIBLE);
        // The take itself begins later, in onAnimationEnd, and only if the finger is still down.
        audioView.animateStartButton(pressAnimation);
    }

    /**
     * 停止录音的方法
     */
    private void stopRecording() {
        // Nothing happens unless the recorder reports a started take; 113002 goes to the ticker
        // thread, whose callback stops the recorder.
        if (audioRecorder.hasStarted()) {
            Message message = Message.obtain();
            message.what = 113002;
            handler3.sendMessage(message);
            recordEndTime = TimeUtils.getInstance().getCurrentTime();
            Logger.debug("TuShuoActivity", "record end time" + String.valueOf(recordEndTime));
            long interval = recordEndTime - startTime;
            Logger.debug("TuShuoActivity", "record end time" + String.valueOf(interval));
            // Thresholds are in TimeUtils units: at 3 or less the hint is reset, and at 2 or less
            // the take counts as too short.
            if (interval <= 3) {
                audioView.setHintText("按下录音");
            }
            // A short take with recording true is discarded: toast, ticker reset and file removal;
            // if recording is still false, RecordStartTask never set it, so only a debug line is
            // written.
            if (interval <= 2) {
                if (recording) {
                    resetShortCount();
                    ToastUtils.show("您录制的声音很短啊！");
                    audioTicker.reset();
                    cleanupRecorder();
                    shortRecordCount++;
                    Logger.info("TuShuoActivity", "录音失败---------------");
                } else {
                    Logger.debug("TuShuoActivity", "--- Press audio button too quick! --- " + interval);
                }
            } else {
                // A long enough take clears the short-take count and keeps its file for playback
                // and publishing.
                shortRecordCount = 0;
                audioRecorder.getRecordFilePath();
            }
            recording = false;
        }
        Logger.info("TuShuoActivity", "录音结束---------------");
    }

    /**
     * 录音的类中对重置方法的使用
     */
    public void resetShortCount() {
        shortRecordCount = 0;
    }

    /**
     * Whole seconds of the current take, set by updateProgress while recording. It is sent as
     * fileTimes and used as the playback circle's length, and it is zeroed when the audio upload
     * answers, when it throws, and on cancel.
     */
    int recordSeconds;

    /**
     * 处理子线程的动态执行的方法
     *
     * @param message
     */
    @Override
    protected void handleMessage(Message message) {
        super.handleMessage(message);
        // Codes come from ProgressTicker (65537), from onReleaseRecord through ActivityNavigator
        // (65538, 65539, 1060865) and from a circle click while playing (100004).
        switch (message.what) {
            case 65537:
                updateProgress(message);
                break;
            case 65538:
                resetRecordUi();
                break;
            case 65539:
                onRecordStopped();
                break;
            case 100004:
                togglePlayback();
                break;
            case 1060865:
                showPlayback();
                break;
            default:
                break;
        }
    }

    /**
     * 异常停止
     */
    private void onRecordStopped() {
        // Unlike resetRecordUi, this keeps the recorded file and the hint text; resetRecordUi also
        // runs cleanupRecorder.
        audioTicker.reset();
        progressView.setProgress(0);
        progressView.invalidate();
        audioView.resetToStart();
    }

    /**
     * 重置录音后的方法
     */
    private void resetRecordUi() {
        audioView.setHintText("按下录音");
        audioView.resetToStart();
        cleanupRecorder();
        audioTicker.reset();
        progressView.setProgress(0);
        progressView.invalidate();
    }

    /**
     * 更新进度条的进度
     *
     * @param message
     */
    private void updateProgress(Message message) {
        ViewGroup parent = (ViewGroup) progressView.getParent();
        int offset = parent.getMeasuredWidth();
        // 最长录音时间为120000毫秒
        double percentageComplete = message.arg1 * 1.0 / 120000.0 * offset;

        // The hint is rewritten only while the ticker runs and the view is in state 1060864; e.g.
        // 12500 ms shows 12" and sets recordSeconds to 12, the value later uploaded.
        if (audioTicker.isRunning() && audioView.getUiState() == 1060864) {
            recordSeconds = message.arg1 / 1000;
            StringBuilder sb = new StringBuilder();
            sb.append(recordSeconds).append("\"");
            audioView.setHintText(sb.toString());
        }

        progressView.setProgress((int) percentageComplete);
        progressView.invalidate();
    }

    /**
     * 显示播放按钮
     */
    private void showPlayback() {
        // playing makes later presses and releases skip recording, and lets a circle click post
        // 100004 to toggle playback.
        playing = true;
        audioView.hideControls();
        audioView.setFunContainerVisibility(View.VISIBLE);
        audioView.setHintText("播放");
        audioView.setStartImage(R.drawable.chat_try_to_listner_default);
    }

    @Override
    public void onClick(View v) {
        // The send button leaves playback mode and resets the UI before publishing; it does not
        // remove the file, so publishImage still finds it.
        switch (v.getId()) {
            case R.id.title_rightLayout:
                publishImage();
                break;
            case R.id.tv_ts_cancel:
                cancelRecording();
                break;
            case R.id.tv_ts_send:
                audioView.resetToStart();
                audioView.setHintText("按下录音");
                audioView.setFunContainerVisibility(View.INVISIBLE);
                audioView.setUiState(-1);
                audioTicker.reset();
                playing = false;
                publishImage();
                break;
            default:
                break;
        }
    }

    /**
     * 取消录音的方法
     */
    private void cancelRecording() {
        try {
            if (audioRecorder != null) {
                if (audioRecorder.isPlaying()) {
                    audioRecorder.stopPlayback(true);
                }
            }
            if (audioViewListener != null) {
                audioView.resetCircle();
            }
        } catch (Exception ex) {
            ErrorReporter.getInstance().reportException(ex);
        } finally {
            // The finally block puts the UI and flags back in the start state even if stopping
            // playback throws; cleanupRecorder then removes the take, so a publish after it asks
            // for a new recording once the cleanup has run.
            audioView.setFunContainerVisibility(View.INVISIBLE);
            audioView.setHintText("按下录音");
            audioView.resetToStart();
            audioView.setUiState(-1);
            cleanupRecorder();
            audioTicker.reset();
            recordSeconds = 0;
            playing = false;
        }
    }

    /**
     * 切换播放状态
     */
    private void togglePlayback() {
        // Playback uses the same recorder, and a second circle click stops it; the start button
        // hides while the circle gets recordSeconds as its length.
        String path = audioRecorder.getRecordFilePath();
        if (audioRecorder.isPlaying()) {
            audioRecorder.stopPlayback(true);
        } else {
            audioView.setStartVisibility(View.GONE);
            audioRecorder.play(path, new RecordCallbackAdapter());
            audioView.setCircleProgress(recordSeconds);
        }
    }

    /**
     * 发布图片的方法
     */
    private void publishImage() {
        try {
            // The recorded file must exist before anything is sent; without it, a toast asks for a
            // recording and no request is made.
            File recordFile = new File(audioRecorder.getRecordFilePath());
            if (!checkFileExists(recordFile)) {
                return;
            }
            // localId is new for each request, while keyId is handed to ImageUploadCallback and
            // sent again with the audio.
            String randomLocalId = UUID.randomUUID().toString();
            String deptId = AppConfig.getCurrentUser().getSCHOOLID();
            String keyId = UUID.randomUUID().toString();
            MultipartRequest request = HttpClient.getInstance().newMultipartRequest(ApiUrls.getPublishImageUrl());
            // The upload name is the part after the last '/': "/pics/a.jpg" gives "a.jpg", and a
            // path without '/' is used whole, since lastIndexOf returns -1; a null imagePath
            // throws and lands in the catch below.
            request.addFile("photo", imagePath.substring(imagePath.lastIndexOf("/") + 1), new File(imagePath));
            request.addParam("userId", UserManager.getInstance().getUserId());
            request.addParam("sayType", "1");
            request.addParam("localId", randomLocalId);
            request.addParam("type", "1");
            request.addParam("deptId", deptId);
            request.addParam("saveFlag", "0");
            request.addParam("keyId", keyId);
            request.addParam("content", "");
            // The audio upload starts only from this callback, after the picture has been
            // accepted.
            request.build().execute(new ImageUploadCallback(this, keyId, recordFile));
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().reportMessage("发布图说图片" + ex);
        }
    }

    /**
     * 检测文件是否存在
     *
     * @param file
     * @return
     */
    private boolean checkFileExists(File file) {
        if (!file.exists()) {
            ToastUtils.show("请录制声音");
            return false;
        }
        return true;
    }

    /**
     * 图片上传成功后的回调上传音频的方法
     *
     * @param pathKeyId
     * @param recordFile
     */
    private void uploadAudio(String pathKeyId, File recordFile) {
        try {
            String randomLocalId = UUID.randomUUID().toString();
            // Checked again because the file can be removed between the two uploads, for example
            // by cancelRecording.
            if (!checkFileExists(recordFile)) {
                return;
            }
            MultipartRequest request = HttpClient.getInstance().newMultipartRequest(ApiUrls.getPublishAudioUrl());
            request.addFile("file", "  ", recordFile);
            request.addParam("localId", randomLocalId);
            // fileTimes is the whole-second count from updateProgress, not a length read from the
            // file.
            request.addParam("fileTimes", String.valueOf(recordSeconds));
            request.addParam("saveFlag", "1");
            request.addParam("keyId", pathKeyId);
            request.build().execute(new AudioUploadCallback(this));
        } catch (Exception ex) {
            ex.printStackTrace();
            loadingDialog.dismiss();
            recordSeconds = 0;
            ErrorReporter.getInstance().reportMessage("发布图说文件" + ex);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * 动画执行结束后的回调方法
     *
     * @param animation
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        startRecordingAfterAnimation(animation);
    }

    /**
     * 开始播放动画后录音的开始的方法
     *
     * @param animation
     */
    private void startRecordingAfterAnimation(Animation animation) {
        // Other animations are ignored, as is a press already released during the animation, so a
        // quick tap leaves no take.
        if (animation != pressAnimation || released == true) {
            return;
        }
        audioTicker.reset();
        audioView.setStartImage(R.drawable.ts_capture_audio_start_down_layer);
        audioView.showPreviewButtons();
        audioRecorder.stopPlayback(true);
        // 113001 arms the ticker, but the recorder itself starts RECORD_DELAY (400 ms) later in
        // RecordStartTask, which checks released again; startTime is taken now, so the short-take
        // test counts from this point.
        Message message = Message.obtain();
        message.what = 113001;
        handler3.sendMessage(message);
        Runnable delayedRecord = new RecordStartTask(this);
        delayer.schedule(delayedRecord, RECORD_DELAY);
        startTime = TimeUtils.getInstance().getCurrentTime();
        Logger.debug("TuShuoActivity", "record start time" + String.valueOf(startTime));
        Logger.info("TuShuoActivity", "录音开始---------------");
        if (released) {
            audioView.resetToStart();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * 录音监听
     */
    private class AudioStopListener implements CaptureListener {

        @Override
        public void onCircleClicked() {
            // Clicks count only in playback mode; 100004 comes back to handleMessage as
            // togglePlayback.
            if (playing) {
                audioView.setFunContainerVisibility(View.VISIBLE);
                ActivityNavigator.getInstance().post(TuShuoActivity.class, 100004);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends a running take and any playback, and stops the progress ticking
        // that onStart and onResume started.
        if (audioRecorder.isRecording()) {
            audioRecorder.stop();
        }
        audioRecorder.stopPlayback(false);
        handler.removeCallbacks(progressRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!skipStop) {
            cleanupRecorder();
        }
        // The ticker thread ends either way, after the messages already queued to it.
        audioTicker.quitSafely();
        AppConfig2.tuShuoActive = false;
    }

    private class ProgressTicker implements Runnable {

        @Override
        public void run() {
            // Wall-clock milliseconds go to the ticker, which turns them into the take's elapsed
            // time; the result is posted as 65537, and the runnable repeats every 10 ms until
            // onPause removes it.
            long now = new Date().getTime();
            int recordTime = audioTicker.getElapsed(now);
            Message message = Message.obtain();
            message.what = 65537;
            message.arg1 = recordTime;
            handler.sendMessage(message);
            handler.postDelayed(this, 10);
        }
    }

    /**
     * 加载图片
     */
    private void loadImage() {
        imagePath = getIntent().getStringExtra("imgPath");
        // With no path, a toast reports the failure and the preview stays empty.
        if (!TextUtils.isEmpty(imagePath)) {
            imageLoader.displayImage(ImageUriHelper.getImageUri(imagePath), previewImage, displayOptions);
        } else {
            ToastUtils.show("获取图片失败");
        }
    }

    /**
     * 录音播放的回调适配器
     */
    private class RecordCallbackAdapter implements AudioRecorder.PlaybackListener {

        /**
         * Both callbacks are empty, so nothing on this screen reacts when playback starts or ends.
         */
        @Override
        public void onPlayStart() {
        }

        @Override
        public void onPlayComplete() {
        }
    }

    /**
     * 清空录音
     */
    public void cleanupRecorder() {
        // Each call makes a new cached pool that runs the cleanup off the calling thread, so this
        // returns before the take is cancelled.
        ExecutorService service = Executors.newCachedThreadPool();
        service.execute(new RecorderCleanupTask(this));
    }

    /** The ticker thread ended the take (113002): the microphone is given back. */
    static class RecordTouchListener implements VoiceWorkerThread.VoiceWorkerCallback {
        private final TuShuoActivity activity;

        RecordTouchListener(TuShuoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRecordStop() {
            activity.audioRecorder.stopRecord();
        }
    }

    /** The title's cancel: the screen closes. */
    static class TitleRightListener implements View.OnClickListener {
        private final TuShuoActivity activity;

        TitleRightListener(TuShuoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** The start button's touches: press, drag and release of a take. */
    static class AudioViewCallback implements View.OnTouchListener {
        private final TuShuoActivity activity;

        AudioViewCallback(TuShuoActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes DOWN, which Android requires for the rest of the gesture
            // (MOVE, UP, CANCEL) to reach this listener.
            handleTouch(activity, event);
            return true;
        }
    }

    /** The finger is still down after the delay: the take begins. */
    static class RecordStartTask implements Runnable {
        private final TuShuoActivity activity;

        RecordStartTask(TuShuoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // recording becomes true only if the finger is still down and startRecord reports
            // success.
            if (!activity.released && activity.audioRecorder.startRecord()) {
                activity.recording = true;
            }
        }
    }

    /** Ends a take, if one runs, and deletes its file. */
    static class RecorderCleanupTask implements Runnable {
        private final TuShuoActivity activity;

        RecorderCleanupTask(TuShuoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.audioRecorder.cancelRecord();
        }
    }

    /** The picture is up: its voice follows under the same keyId. */
    static class ImageUploadCallback extends MultipartRequest.Callback {
        private final TuShuoActivity activity;
        private final String keyId;
        private final File recordFile;

        ImageUploadCallback(TuShuoActivity activity, String keyId, File recordFile) {
            this.activity = activity;
            this.keyId = keyId;
            this.recordFile = recordFile;
        }

        @Override
        public void onSuccess(String response) {
            // Any answer whose code is not "0", including one that is not JSON, counts as a
            // failure, and no audio is sent.
            if ("0".equals(code(response))) {
                startAudioUpload(activity, keyId, recordFile);
            } else {
                ToastUtils.show("发布失败");
            }
        }

        @Override
        public void onFailure(String message, Exception error) {
            ToastUtils.show("发布失败,请检查网络状态");
        }
    }

    /** The voice is up and the say posted: my says load anew and the screen closes. */
    static class AudioUploadCallback extends MultipartRequest.Callback {
        private final TuShuoActivity activity;

        AudioUploadCallback(TuShuoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String response) {
            // The dialog is dismissed and recordSeconds cleared whatever the code; only "0"
            // refreshes MyTalkingActivity with 899889 and closes the screen.
            activity.loadingDialog.dismiss();
            activity.recordSeconds = 0;
            if ("0".equals(code(response))) {
                ToastUtils.show("发布成功");
                ActivityNavigator.getInstance().sendMessage(MyTalkingActivity.class, 899889);
                activity.finish();
            } else {
                ToastUtils.show("发布失败");
            }
        }

        @Override
        public void onFailure(String message, Exception error) {
            activity.loadingDialog.dismiss();
            ToastUtils.show("发布失败,请检查网络状态");
        }
    }

    /** The code of the server's answer, or "" when it is not one. */
    static String code(String response) {
        try {
            // optString gives "" when the field is absent, and the catch gives "" when the text is
            // not a JSON object, so callers can compare with "0" directly.
            return new org.json.JSONObject(response).optString("code");
        } catch (org.json.JSONException e) {
            return "";
        }
    }
}
