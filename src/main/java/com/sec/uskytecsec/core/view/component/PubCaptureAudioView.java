/*
 * Lays out a press-and-drag audio capture panel: a start button, a play button to its left, a
 * delete button to its right, a hint text and a progress ring. The caller runs recordLocations
 * once the views are laid out, then passes each drag point to onDragUpdate. That method grows the
 * button being approached and sets uiState to one of three codes for where the finger is;
 * getUiState exposes that code. resetToStart puts images, visibility, scale and uiState back to
 * their starting values, and taps on the start button reach the CaptureListener given to
 * setCallback.
 */
package com.sec.uskytecsec.core.view.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.core.utils.Logger;

public class PubCaptureAudioView extends LinearLayout {
    ImageButton startButton;
    private ImageButton playButton;
    private ImageButton deleteButton;
    private TextView hintText;
    CircleView circleView;
    private ImageView arcLine;
    /**
     * -1 while idle; onDragUpdate sets one of three codes and resetToStart returns it to -1.
     */
    private int uiState = -1;
    private View funContainer;
    private View cancelView;
    private View sendView;

    private int deleteThreshold;// 移动过程中ui继续变化的分界对应下cancelButton的X轴值
    private int playThreshold;// 移动过程中收听按钮ui继续变化分界对应的X轴值(分界坐标就是readyToStartCaptureX)

    /**
     * Screen coordinates filled by recordLocations; they stay zero until it has run.
     */
    private int playX;
    private int playY;
    private int deleteX;
    private int deleteY;

    private int startX;
    private int startY;

    private int playHeight;
    private int deleteHeight;
    /**
     * Receives start-button taps; while it is null, taps are ignored.
     */
    CaptureListener callback;

    public PubCaptureAudioView(Context context) {

        super(context);
        initViews(context);
    }

    public PubCaptureAudioView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PubCaptureAudioView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {

        View root = LayoutInflater.from(context).inflate(R.layout.ts_capure_audio, this, true);
        playButton = (ImageButton) root.findViewById(R.id.ib_ts_paly);
        deleteButton = (ImageButton) root.findViewById(R.id.ib_ts_delete);
        startButton = (ImageButton) root.findViewById(R.id.ib_ts_start);
        arcLine = (ImageView) findViewById(R.id.iv_ts_capture_arc_line);
        hintText = (TextView) root.findViewById(R.id.tv_ts_progress_content);
        funContainer = root.findViewById(R.id.ll_ts_fun_container);
        cancelView = root.findViewById(R.id.tv_ts_cancel);
        sendView = root.findViewById(R.id.tv_ts_send);

        circleView = (CircleView) root.findViewById(R.id.capture_circle_view);
        startButton.setOnClickListener(new StartClickListener(this));
        hintText.setText("按住说话");
        // Hides the play and delete controls and sets uiState to -1, so the panel opens idle.
        resetToStart();
    }

    public void setStartTouchListener(OnTouchListener listener) {

        startButton.setOnTouchListener(listener);
    }

    public void setCircleProgress(int progress) {

        // Each call passes a new CircleCallback, whose onStop makes the start button visible.
        circleView.start(progress);
        circleView.setCallback(new CircleCallback(this));
    }

    public void animateStartButton(Animation animation) {

        startButton.startAnimation(animation);
    }

    public void setStartVisibility(int visibility) {

        startButton.setVisibility(visibility);
    }

    public void setStartImage(int resId) {

        startButton.setImageResource(resId);
    }

    public void setCallback(CaptureListener callback) {

        this.callback = callback;
    }

    /**
     * 记录各个控件的位置
     */
    public void recordLocations() {

        // Needs a finished layout, because widths and heights are zero before it. Zero thresholds
        // would make onDragUpdate skip scaling and treat any sideways move as reaching a button.
        int[] playLocation = new int[2];
        int[] deleteLocation = new int[2];
        int[] startLocation = new int[2];


        playButton.getLocationOnScreen(playLocation);
        deleteButton.getLocationOnScreen(deleteLocation);
        startButton.getLocationOnScreen(startLocation);

        playX = playLocation[0];
        playY = playLocation[1];
        deleteX = deleteLocation[0];
        deleteY = deleteLocation[1];
        startX = startLocation[0];
        startY = startLocation[1];

        // Rightward distance the finger must travel before the delete state applies. Example:
        // deleteX 600, startX 300 and a start width of 200 give 600 - 300 - 100 = 200.
        deleteThreshold = deleteX - startX - startButton.getWidth() / 2;
        // Leftward distance for the play state; e.g. startX 300 and playX 60 give 240.
        playThreshold = startX - playX;

        playHeight = playButton.getHeight();
        deleteHeight = deleteButton.getHeight();

        Logger.log("TuShuoActivity", "readyToPlayLocX: " + playX + " readyToPlayLocY: " + playY + " readyToDeleteLocX: " + deleteX + " readyToDeleteLocY: " + deleteY + " startCaptureLocX: " + startX + " startCaptureLocY: " + startY + " startCaptureLocX: " + startX + " startCaptureLocY: " + startY);
    }

    /**
     * 更新ui
     */
    public void onDragUpdate(int upX, int upY, int moveX, int moveY) {

        // Positive deltaX means the finger moved right, toward delete; negative means left, toward
        // play. Only X drives the scaling, and Y is checked just for the final states.
        int deltaX = moveX - upX;
        Logger.log("TuShuoActivity", "-----update ui");

        // Below the threshold the nearer button grows with the drag. Past it no scale is applied,
        // so the button keeps its last size until resetButtons.
        if (deltaX > 0 && Math.abs(deltaX) < deleteThreshold) {
            applyScale(deltaX, deleteThreshold, deleteButton);
        } else if (deltaX < 0 && Math.abs(deltaX) < playThreshold) {
            applyScale(deltaX, playThreshold, playButton);
        }


        // A final state needs the threshold crossed and moveY inside a band one button-height tall
        // that ends at that button's top Y. Otherwise the neutral code is set and both images
        // reset, but the hint text is left as it was.
        if (deltaX > 0 && deltaX >= deleteThreshold && moveY > deleteY - deleteHeight && moveY < deleteY) {
            // 删除
            uiState = 1060866;
            setButtonsAndHint(R.drawable.ts_capture_audio_play, R.drawable.chat_press_delete, "松开取消发送");
        } else if (deltaX < 0 && Math.abs(deltaX) >= playThreshold && moveY > playY - playHeight && moveY < playY) {
            // 试听
            uiState = 1060865;
            setButtonsAndHint(R.drawable.chat_press_listener, R.drawable.ts_capture_audio_delete, "松开试听");
            // Only the play branch changes the start button's clickable flag here.
            startButton.setClickable(true);
        } else {
            uiState = 1060864;
            setButtonImages(R.drawable.ts_capture_audio_play, R.drawable.ts_capture_audio_delete);
        }
        Logger.log("TuShuoActivity", "-----update ui --end" + uiState);

    }

    public void setHintText(String text) {

        hintText.setText(text);
    }

    public void showPreviewButtons() {

        playButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        arcLine.setVisibility(View.VISIBLE);
        playButton.setImageResource(R.drawable.ts_capture_audio_play);
        deleteButton.setImageResource(R.drawable.ts_capture_audio_delete);
    }

    /**
     * 缩放，为了特殊兼容模式采用nineoldandroids
     */
    private void applyScale(int deltaX, int threshold, View view) {

        // The factor runs from 1.0 with no drag to just under 1.3 at the threshold; e.g. deltaX
        // -120 with threshold 240 gives 0.5 and a factor of 1.15.
        float scale = Math.abs(deltaX) * 1.0f / threshold;
        ViewHelper.setScaleX(view, scale * 0.3f + 1.0f);
        ViewHelper.setScaleY(view, scale * 0.3f + 1.0f);
        Logger.log("PubCaptureAudioView", "缩放比例：" + scale);
    }

    public void resetButtons() {

        // Undoes both the pressed images and any scale left by applyScale.
        setButtonImages(R.drawable.ts_capture_audio_play, R.drawable.ts_capture_audio_delete);
        ViewHelper.setScaleX(deleteButton, 1.0f);
        ViewHelper.setScaleY(deleteButton, 1.0f);
        ViewHelper.setScaleX(playButton, 1.0f);
        ViewHelper.setScaleY(playButton, 1.0f);
    }

    private void setButtonsAndHint(int playButtonResId, int cancelButtonResId, String hint) {

        setButtonImages(playButtonResId, cancelButtonResId);
        setHintText(hint);
    }

    private void setButtonImages(int playButtonResId, int cancelButtonResId) {

        playButton.setImageResource(playButtonResId);
        deleteButton.setImageResource(cancelButtonResId);
    }

    public void setFunContainerVisibility(int visibility) {

        funContainer.setVisibility(visibility);
    }

    public void setCancelClickListener(OnClickListener listener) {

        cancelView.setOnClickListener(listener);

    }

    public void setSendClickListener(OnClickListener listener) {

        sendView.setOnClickListener(listener);

    }

    /**
     * 恢复初始状态
     */
    public void resetToStart() {

        startButton.setImageResource(R.drawable.ts_capture_audio_start_normal);
        hideControls();
        setUiState(-1);
    }

    /**
     * 隐藏播放、删除按钮和弧线
     */
    public void hideControls() {

        // INVISIBLE rather than GONE keeps the buttons in the layout, so positions measured by
        // recordLocations stay valid while they are hidden.
        playButton.setVisibility(View.INVISIBLE);
        deleteButton.setVisibility(View.INVISIBLE);
        arcLine.setVisibility(View.INVISIBLE);
        resetButtons();
        playButton.setImageResource(R.drawable.ts_capture_audio_play);
        deleteButton.setImageResource(R.drawable.ts_capture_audio_delete);
    }

    public int getUiState() {

        return uiState;
    }

    public void setUiState(int uiState) {

        this.uiState = uiState;
    }

    /**
     * 重置正在录制转圈
     */
    public void resetCircle() {

        if (circleView != null) {
            circleView.stop();
        }
    }

    /** A tap on the start button goes to the panel's listener. */
    static class StartClickListener implements OnClickListener {
        private final PubCaptureAudioView view;

        StartClickListener(PubCaptureAudioView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, a tap does nothing.
            if (view.callback != null) {
                view.callback.onCircleClicked();
            }
        }
    }

    /** The playback ring stopped: the start button shows again. */
    static class CircleCallback implements CircleListener {
        private final PubCaptureAudioView view;

        CircleCallback(PubCaptureAudioView view) {
            this.view = view;
        }

        @Override
        public void onStop() {
            view.startButton.setVisibility(View.VISIBLE);
        }
    }
}
