/*
 * Records a short clip while the capture button is held, plays it back and publishes it as a cover
 * picture followed by the video. A press prepares the recorder and posts a delayed message, and
 * recording starts only if the finger is still down when handleMessage receives it. The release
 * either discards the take or stops it and swaps the camera preview for playback. A ProgressTicker
 * posted in onResume feeds elapsed time to the progress bar, and publishing runs CoverUploadTask,
 * uploadVideo, CoverUploadCallback and publishVideo in turn, with both uploads sharing one keyId.
 */
package com.sec.uskytecsec.bms.application.activity;

import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.user.UserSession;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseAnimationActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.core.view.component.MPlayerSurfaceView;
import com.sec.uskytecsec.core.view.component.PubCaptureVideoView;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.galdatia.http.request.MultipartRequest;
import com.galdatia.bitmapfun.task.AsyncLoadTask;
import com.galdatia.bitmapfun.util.BitmapUtils;
import com.galdatia.media.recorder.RecorderManager;
import com.galdatia.media.recorder.VideoRecorder;
import com.galdatia.media.view.ProgressView;

import java.io.File;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * <p/>
 * 秒拍：录制并发表视频的界面
 *
 */

public class MiaoPaiActivity extends BaseAnimationActivity implements
        RecorderManager.RecorderListener {
    /**
     * Created on first use by getRecorderManager; the same instance is handed to the
     * VideoRecorder, with this activity registered as its listener for record and camera errors.
     */
    private RecorderManager recorderManager;
    VideoRecorder recorder;

    /**
     * While false, onDestroy deletes the recorded video and its cover picture.
     */
    boolean keepFile = false;

    private SurfaceView cameraPreview;
    private MPlayerSurfaceView playerView;
    private ProgressView progressView;

    private CommonTitle titleBar;
    private PubCaptureVideoView captureView;
    /**
     * Whole seconds of the current take, updated from the progress message only while the recorder
     * is recording, so it keeps its last value after a stop; publishVideo sends it as fileTimes.
     */
    private int recordedSeconds;
    /**
     * Created once in onResume and reposted every 10 ms; onPause removes it, so no progress
     * messages are posted while the screen is paused.
     */
    private Runnable progressTicker;

    // 控制是否显示回放的flag
    private boolean playbackStarted = false;

    /**
     * Set when the delayed press message starts recording, and cleared with a release of the
     * recorder by finishRecording or discardRecording; while it is set, no second startRecording
     * is issued.
     */
    private boolean pendingDiscard = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miaopai);
        initTitleBar();
        initViews();
    }

    private void initViews() {
        loadingDialog.setLoadingText("上传中，请稍后");
        cameraPreview = (SurfaceView) findViewById(R.id.sv_camera_preview);
        playerView = (MPlayerSurfaceView) findViewById(R.id.vv_mp_player_new);
        progressView = (ProgressView) findViewById(R.id.pv_mp_progress);

        captureView = (PubCaptureVideoView) findViewById(R.id.cav_mp_new);
        recorderManager = getRecorderManager();
        recorderManager.setRecorderListener(this);
        // getRecorderManager returns the instance just stored, so the recorder and the listener
        // registration share one manager.
        recorder = new VideoRecorder(getRecorderManager(), cameraPreview, this);

        // Returning true consumes the gesture, so the capture view keeps receiving MOVE and UP
        // events after DOWN.
        captureView.setStartTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleTouch(event);
                return true;
            }
        });
    }

    // 按住拍按钮的按下状态
    private long pressTime = 0;
    /**
     * Cleared on DOWN and set on UP; the delayed message checks it, so a release within 500 ms
     * never starts recording.
     */
    private boolean pressed;
    /**
     * Screen position of the capture view taken at DOWN and reused on MOVE, so both points passed
     * to onDragUpdate are in screen coordinates.
     */
    private int[] downLocation;
    private int downX;
    private int downY;

    private void handleTouch(MotionEvent event) {
        try {
            try {
                captureView.recordLocations();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each press begins with a freshly reset and prepared recorder; recording
                        // itself starts only later, from handleMessage.
                        recorder.reset();
                        recorder.prepare();
                        pressTime = System.currentTimeMillis();
                        captureView.setHintText("按住拍");
                        pressed = false;
                        downLocation = new int[2];
                        captureView.getLocationOnScreen(downLocation);

                        // View-local touch position plus the view's screen position: a view at
                        // (100, 1500) touched at (40, 60) gives (140, 1560).
                        downX = (int) event.getX() + downLocation[0];
                        downY = (int) event.getY() + downLocation[1];
                        captureView.showDeleteButton();
                        Message message = Message.obtain();
                        // handleMessage matches this code and starts recording only if pressed is
                        // still false.
                        message.what = 65795;
                        // 按住500毫秒后仍未松开时再处理
                        handler.sendMessageDelayed(message, 500);
                        break;
                    case MotionEvent.ACTION_UP:
                        //如果不为空，说明录像正常
                        if (!TextUtils.isEmpty(recorder.getVideoPath())) {
                            captureView.setHintText("重拍");


                            // 启用右上角的发表按钮

                            enablePublish();
                        } else {
                            //如果录制时间过短，恢复初始值
                            ToastUtils.show("录制时间过短");
                            disablePublish();

                        }
                        // Marks the release before the pending delayed message runs, so that
                        // message then skips starting a recording.
                        pressed = true;
                        captureView.resetScale();
                        // When the capture view is in this state the take is thrown away; any
                        // other state goes through finishRecording, which can still reject a short
                        // take.
                        if (captureView.getUiState() == 65554) {
                            // 中途丢弃视频
                            discardRecording();
                        } else {
                            // 完成视频录制，开始播放
                            finishRecording();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        captureView.onDragUpdate(downX, downY,
                                (int) (event.getX()) + downLocation[0],
                                (int) (event.getY()) + downLocation[1]);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        ToastUtils.show("异常终止了");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().log("" + e);
            }
            return;
        } finally {
            return;
        }
    }


    private void initTitleBar() {
        titleBar = (CommonTitle) findViewById(R.id.ct_mp_title);
        titleBar.setLeftText(getString(R.string.cancel_text));
        titleBar.setLeftTextColor(getResources().getColor(R.color.white));
        // The left title action only closes the screen; the right action reaches onClick, which
        // starts publishing.
        titleBar.setLeftClickListener(new PublishClickListener(this));
        titleBar.setRightText(getString(R.string.publish_text));
        titleBar.setRightTextColor(getResources().getColor(
                R.color.bottom_text_color_alpha25));
        titleBar.setBackgroundColor(getResources().getColor(
                R.color.video_title_bg_color));
        titleBar.setRightClickListener(this);
        // 禁用右上角的发表按钮
        disablePublish();
    }

    /**
     * 禁用右上角的发表按钮
     */
    public void disablePublish() {
        titleBar.setRightTextColor(getResources().getColor(
                R.color.bottom_text_color_disable));
        // Making the right layout unclickable is what blocks publishing; the colour shows the
        // state.
        titleBar.getRightLayout().setClickable(false);
    }

    /**
     * 启用右上角的发表按钮
     */
    public void enablePublish() {
        titleBar.setRightTextColor(getResources().getColor(
                R.color.bottom_text_color_alpha25));
        titleBar.getRightLayout().setClickable(true);
    }

    /**
     * 完成视频拍摄，此时进行校验
     */
    private void finishRecording() {
        try {
            //小于2s的时候不允许
            if (recorder.getDuration() < 2) {
                ToastUtils.show("录制时间过短");
                // A short take is handled exactly like a discard, including the file delete done
                // through resetPreview.
                discardRecording();
                return;
            }
            captureView.resetButtons();
            progressView.setProgress(0);
            progressView.invalidate();
            // Stops the recording before pendingDiscard releases the recorder and before
            // togglePlayback hands the file path to the player.
            recorder.stopRecording(true);
            if (pendingDiscard) {
                pendingDiscard = false;
                recorder.release();
            }
            // 播放视频
            togglePlayback();
        } catch (Exception e) {
            ErrorReporter.getInstance().log("" + e);
            e.printStackTrace();
        } finally {
            // On every path the capture view's state is set to -1, which is not the discard state
            // checked on release.
            captureView.setUiState(-1);
        }
    }

    /**
     * 丢弃录制的视频
     */
    private void discardRecording() {
        try {
            disablePublish();
            progressView.setProgress(0);
            progressView.invalidate();
            captureView.resetButtons();
            if (pendingDiscard) {
                pendingDiscard = false;
                recorder.release();
            }
            // resetPreview cancels the recorder, returns to the camera preview and deletes the
            // take's files.
            resetPreview();
            captureView.setHintText("按住拍");
            captureView.resetScale();
            ToastUtils.show("删除文件");
        } catch (Exception e) {
            ErrorReporter.getInstance().log("" + e);
            e.printStackTrace();
        } finally {
            captureView.setUiState(-1);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // 更新进度条
            case 65793:
                // 通过父view获取基本布局宽度
                int parentViewWidth = ((ViewGroup) progressView.getParent()).getMeasuredWidth();
                // msg.arg1 is the elapsed value from ProgressTicker, and 10000 of it fills the
                // parent width: 5000 at a width of 1080 gives 540.
                double progressWidth = msg.arg1 * 1.0 / 10000.0 * parentViewWidth;
                // 获取录制时长
                if (recorder.isRecording()) {
                    // Integer division drops the fraction: 3750 gives 3.
                    recordedSeconds = msg.arg1 / 1000;
                }
                progressView.setProgress((int) progressWidth);
                progressView.invalidate();
                break;
            case 65794:
                // Posted by postStopMessage, so playback stops on the handler's turn rather than
                // inside resetPreview.
                stopPlayback();
                break;
            case 65795:
                // 按下后延时到达时仍未松开
                if(!pressed){
                    try {
                        // 不可以发表,需要录制
                        disablePublish();
                        // Clears any earlier take, its playback and its files before the new
                        // recording begins.
                        resetPreview();
                        // Guards against a second startRecording while a take is still unreleased.
                        if (pendingDiscard == false) {
                            pendingDiscard = true;
                            recorder.startRecording(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

    }

    //重新预览
    public void resetPreview() {
        try {
            // Only queues the stop; stopPlayback runs later, when handleMessage receives the
            // message.
            postStopMessage();//发送停止消息
            recorder.cancel();    //取消录像
            playerView.setVisibility(View.GONE);        //隐藏播放窗口
            cameraPreview.setVisibility(View.VISIBLE);  //设置预览窗口可见
            // Deletes only when the recorder still reports a path, and does so on another thread.
            deleteRecordedFiles();                      //删除掉已经录制的文件
            playbackStarted = false;                    //标记为未播放
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().log("" + e);
        } finally {
            return;
        }
    }

    //发送停止消息
    private void postStopMessage() {
        try {
            Message message = Message.obtain();
            message.what = 65794;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().log("" + e);
        } finally {
            return;
        }
    }

    //切换播放
    public void togglePlayback() {
        try {
            // Playback needs a path; without one, or when playback is already showing, the screen
            // returns to the camera preview.
            if (!playbackStarted && recorder.getVideoPath() != null) {
                startPlayback();//开始播放
                playbackStarted = true;
            } else {
                recorder.cancel();               //停止录像
                playerView.setVisibility(View.GONE);    //隐藏播放窗口
                cameraPreview.setVisibility(View.VISIBLE);  //设置预览窗口可见
                playbackStarted = false;    //标记为未播放
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().log("" + e);
        } finally {
            return;
        }
    }

    //开始播放
    public void startPlayback() {
        try {
            recorder.cancel();   //取消录像
            cameraPreview.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
            // Sets the surface buffer to the view's current size before playing.
            playerView.setFixedSize(playerView.getWidth(), playerView.getHeight());
            String path = recorder.getVideoPath();
            if (!TextUtils.isEmpty(path)) {
                playerView.play(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().log("" + e);
        } finally {
            return;
        }
    }

    //停止播放
    public void stopPlayback() {
        try {
            playerView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_rightLayout:
                // 点击确认发表
                AsyncLoadTask<Void, Void, String> imageTask = new CoverUploadTask();
                imageTask.execute();
                break;
        }
    }

    private class CoverUploadTask extends AsyncLoadTask<Void, Void, String> {
        @Override

        protected String doInBackground(Void... params) {
            // A null thumbnail, as from an empty video path, makes the task return null and show a
            // failure message.
            Bitmap bitmap = MiaoPaiActivity.this.createVideoThumbnail();
            String path = null;
            if (bitmap != null) {
                Bitmap bitmap2 = BitmapUtils.rotateBitmap(bitmap, 0F);
                path = MiaoPaiActivity.this.saveThumbnail(bitmap2);
            }
            return path;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                ToastUtils.show("发送失败");
            } else {
                // result is the saved picture's path, which uploadVideo sends as the cover file.
                uploadVideo(result);
            }
        }
    }

    //上传视频封面图片
    private void uploadVideo(String result) {
        try {
            String sayType = "2";
            // localId and keyId are fresh random UUIDs for each publish; keyId travels into
            // CoverUploadCallback so the video upload carries the same value.
            String localId = UUID.randomUUID().toString();
            String schoolid = AppConfig.getCurrentUser().getSCHOOLID();
            String flag = "0";
            String keyId = UUID.randomUUID().toString();
            String.valueOf(playerView.getDuration());
            File file = new File(result);
            MultipartRequest request = HttpClient.getInstance().newMultipartRequest(
                    ApiUrls.getPhotoUploadUrl());
            // The part's file name is the text after the last '/': dir/abc.jpg gives abc.jpg, and
            // a path without '/' is used whole because lastIndexOf returns -1.
            request.addFile("photo",
                    result.substring(result.lastIndexOf("/") + 1), file);
            request.addParam("sayType", sayType);
            request.addParam("localId", localId);
            request.addParam("type", "1");
            request.addParam("deptId", schoolid);
            request.addParam("saveFlag", flag);
            request.addParam("keyId", keyId);
            request.addParam("content", "");
            request.addParam("userId", UserSession.currentUser.getUSERID());
            request.addParam("appType", "android");

            // The video is uploaded only after the server answers this request with code 0.
            request.build().enqueue(new CoverUploadCallback(this, keyId));
        } catch (Exception e) {
            e.printStackTrace();

            // When building or enqueuing throws, no callback runs, so the loading dialog is closed
            // here.
            loadingDialog.dismiss();
            ErrorReporter.getInstance().report(e);
        }
    }

    final void publishVideo(String keyId) {
        try {
            String localId = UUID.randomUUID().toString();
            // The path is read from the recorder at send time, so it names the current take.
            String videoPath = getVideoPath();
            File file = new File(videoPath);
            String.valueOf(playerView.getDuration());

            // Without an existing file nothing is sent and a failure message is shown.
            if(file != null && file.exists()){
                MultipartRequest request = HttpClient.getInstance().newMultipartRequest(ApiUrls.getVideoUploadUrl());
                request.addFile("file",
                        file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/") + 1), file);
                RequestFactory.getInstance().createParams();
                request.addParam("userId", UserSession.currentUser.getUSERID());
                request.addParam("appType", "android");
                request.addParam("localId", localId);//唯一标识
                // Seconds counted by handleMessage during recording, not the player's duration.
                request.addParam("fileTimes", String.valueOf(recordedSeconds));
                request.addParam("saveFlag", "1");
                request.addParam("keyId", keyId);
                // PublishCallback closes the loading dialog and, on code 0, has MyTalkingActivity
                // reload and closes this screen.
                request.build().enqueue(new PublishCallback(this));
            }else{
                ToastUtils.show("发布失败");
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            ErrorReporter.getInstance().report(e);
        }
    }

    //获取视频路径
    public String getVideoPath() {
        // These getters read from the recorder on each call; DeleteFilesTask copies their values
        // once.
        return recorder.getVideoPath();
    }

    //获取图片保存路径
    public String getThumbnailDir() {
        return recorder.getThumbnailDir();
    }

    //获取图片保存名称
    public String getThumbnailFileName() {
        return recorder.getThumbnailName();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the 10 ms progress loop started in onResume.
        handler.removeCallbacks(progressTicker);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One ProgressTicker is kept across resumes, and posting it restarts the loop it schedules
        // itself.
        if (progressTicker == null) {
            progressTicker = new ProgressTicker();
        }
        handler.post(progressTicker);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!keepFile) {
            deleteRecordedFiles();
        }
        // The recorder is cancelled after the delete task, if any, has copied the paths.
        recorder.cancel();
    }

    @Override
    public void onRecordError(Exception e) {
        // A record error closes the screen, as a camera error does below.
        ToastUtils.show("本机录像权限被禁止，无法使用秒拍功能");
        finish();
    }

    @Override
    public void onCameraError(Exception e) {
        ToastUtils.show("本机录像权限被禁止，无法获取摄像头数据");
        finish();
    }

    private String saveThumbnail(Bitmap thumbnail) {
        if (thumbnail != null) {
            // Returns the path reported by saveBitmap, which the upload uses as the cover file; a
            // null bitmap yields null.
            return BitmapUtils.saveBitmap(thumbnail, getThumbnailDir(), getThumbnailFileName(), 300);
        } else {
            return null;
        }
    }

    //创建视频缩略图
    private Bitmap createVideoThumbnail() {
        try {
            Bitmap bitmap = null;
            try {
                String videoPath = getVideoPath();
                // An empty path shows a toast and returns null, which CoverUploadTask turns into a
                // failure message.
                if (TextUtils.isEmpty(videoPath)) {
                    ToastUtils.show("路径去哪了？");
                } else {
                    bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 2);
                    // A null thumbnail is only logged here; the caller treats it as a failure.
                    if (bitmap == null) {
                        Logger.log("MiaoPaiActivity", "Failed to generate video preview");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().log("" + e);
            }
            return bitmap;
        } finally {
        }
    }


    public RecorderManager getRecorderManager() {
        // Lazy creation lets initViews call this twice and still get one manager.
        if (recorderManager == null) {
            recorderManager = new RecorderManager();
        }
        return recorderManager;
    }

    /**
     * 定时刷新录制进度
     */
    private class ProgressTicker implements Runnable {
        @Override
        public void run() {
            // The recorder measures elapsed time against the current clock, and the value goes out
            // as the message's arg1.
            int elapsedTime = recorder.getElapsedTime(new Date().getTime());
            Message message = Message.obtain();
            message.what = 65793;
            message.arg1 = elapsedTime;
            handler.sendMessage(message);
            // Reposts itself 10 ms later; handler.removeCallbacks in onPause ends the loop.
            handler.postDelayed(this, 10);
        }
    }

    //删除录制文件
    public void deleteRecordedFiles() {
        try {
            //当视频不为空，说明视频存在，需要删除
            if (!TextUtils.isEmpty(recorder.getVideoPath())) {
                // Each call hands one DeleteFilesTask to a newly created thread pool; the task
                // copies the paths when it is built, on this thread.
                Executors.newCachedThreadPool().execute(new DeleteFilesTask(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().log("" + e);
        } finally {
            return;
        }
    }

    /** The title's cancel: the screen closes. */
    static class PublishClickListener implements View.OnClickListener {
        private final MiaoPaiActivity activity;

        PublishClickListener(MiaoPaiActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** The cover is up: the video follows under the same keyId. */
    static class CoverUploadCallback extends MultipartRequest.Callback {
        private final MiaoPaiActivity activity;
        /**
         * Passed in from uploadVideo so publishVideo tags the video with the cover's keyId.
         */
        private final String keyId;

        CoverUploadCallback(MiaoPaiActivity activity, String keyId) {
            this.activity = activity;
            this.keyId = keyId;
        }

        @Override
        public void onSuccess(String response) {
            // TuShuoActivity.code reads the response code, and any value but "0", null included,
            // counts as failure.
            if ("0".equals(TuShuoActivity.code(response))) {
                activity.publishVideo(keyId);
            } else {
                ToastUtils.show("发布失败");
            }
        }

        @Override
        public void onFailure(String message, Exception error) {
            ToastUtils.show("发布失败,请检查网络状态");
        }
    }

    /** The video is up and the say posted: my says load anew and the screen closes. */
    static class PublishCallback extends MultipartRequest.Callback {
        private final MiaoPaiActivity activity;

        PublishCallback(MiaoPaiActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String response) {
            // The dialog is closed before the result is checked, so it closes on success and on a
            // rejected publish alike.
            activity.loadingDialog.dismiss();
            if ("0".equals(TuShuoActivity.code(response))) {
                ToastUtils.show("发布成功");
                // MyTalkingActivity handles this code by reloading its list.
                com.sec.uskytecsec.core.navigation.ActivityNavigator.getInstance().sendMessage(MyTalkingActivity.class, 899889);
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

    /** Deletes the last take and its cover picture. */
    static class DeleteFilesTask implements Runnable {
        private final MiaoPaiActivity activity;
        private final String video;
        private final String thumbnailDir;
        private final String thumbnailName;

        DeleteFilesTask(MiaoPaiActivity activity) {
            this.activity = activity;
            // Paths are copied here, so the files deleted are those of the take current when the
            // task was built.
            this.video = activity.getVideoPath();
            this.thumbnailDir = activity.getThumbnailDir();
            this.thumbnailName = activity.getThumbnailFileName();
        }

        @Override
        public void run() {
            if (video != null) {
                new File(video).delete();
                // The picture name gets a .jpg suffix here; a null video path skips both deletes.
                new File(thumbnailDir, thumbnailName + ".jpg").delete();
            }
        }
    }
}
