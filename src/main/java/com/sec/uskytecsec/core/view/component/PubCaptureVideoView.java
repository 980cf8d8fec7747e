/*
 * A video version of the drag panel that only offers delete: a start button, a delete button and a
 * hint, with the play button laid out but kept invisible. recordLocations must run after layout
 * and before onDragUpdate. onDragUpdate scales the delete button while the finger moves right and
 * sets uiState to one of two codes. resetButtons restores the start image, hides the delete button
 * and sets uiState to -1; the delete button's scale is cleared separately by resetScale.
 */
package com.sec.uskytecsec.core.view.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.core.utils.Logger;

public class PubCaptureVideoView extends LinearLayout {
    private ImageButton playButton;
    private ImageButton deleteButton;
    private ImageButton startButton;
    private TextView hintText;
    /**
     * -1 when idle; onDragUpdate sets 65554 over the delete area and 65552 elsewhere, and leaves
     * it unchanged in the play area.
     */
    private int uiState = -1;

    private int deleteThreshold;// 移动过程中ui继续变化的分界对应下cancelButton的X轴值
    private int playThreshold;// 移动过程中收听按钮ui继续变化分界对应的X轴值(分界坐标就是readyToStartCaptureX)

    private int playX;
    private int playY;
    private int deleteX;
    private int deleteY;

    private int startX;
    private int startY;

    private int playHeight;
    private int deleteHeight;

    public PubCaptureVideoView(Context context) {

        super(context);
        initViews(context);
    }

    public PubCaptureVideoView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initViews(context);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PubCaptureVideoView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {

        View root = LayoutInflater.from(context).inflate(R.layout.ts_capure_video, this, true);
        playButton = (ImageButton) root.findViewById(R.id.ib_mp_paly);
        deleteButton = (ImageButton) root.findViewById(R.id.ib_mp_delete);
        startButton = (ImageButton) root.findViewById(R.id.ib_mp_start);
        hintText = (TextView) root.findViewById(R.id.tv_mp_hint);
        // The play button stays invisible but still takes part in layout, so recordLocations can
        // measure its position for the play threshold.
        playButton.setVisibility(View.INVISIBLE);
        resetButtons();

    }

    public void setStartTouchListener(OnTouchListener listener) {

        startButton.setOnTouchListener(listener);
    }

    public void setHintText(String text) {

        hintText.setText(text);
    }

    public void recordLocations() {

        int[] playLocation = new int[2];
        int[] deleteLocation = new int[2];
        int[] startLocation = new int[2];
        int[] totalLoction = new int[2];

        playButton.getLocationOnScreen(playLocation);
        deleteButton.getLocationOnScreen(deleteLocation);
        startButton.getLocationOnScreen(startLocation);

        this.getLocationOnScreen(totalLoction);

        playX = playLocation[0];
        playY = playLocation[1];
        deleteX = deleteLocation[0];
        deleteY = deleteLocation[1];
        startX = startLocation[0];
        startY = startLocation[1];

        // Same formula as the audio panel: e.g. deleteX 600, startX 300 and a 200-wide start
        // button give a 200-pixel rightward threshold.
        deleteThreshold = deleteX - startX - startButton.getWidth() / 2;
        playThreshold = startX - playX;

        playHeight = playButton.getHeight();
        deleteHeight = deleteButton.getHeight();
        Logger.log("TuShuoActivity", "ibPlayX: " + playX + " ibPlayY: " + playY + " ibDelX: " + deleteX + " ibDelY: " + deleteY + " ibStartX: " + startX + " ibStartY: " + startY + " ibStartX: " + startX + " ibStartY: " + startY);
    }

    public void showDeleteButton() {

        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setImageResource(R.drawable.ts_capture_audio_delete);
    }

    /**
     * 更新ui
     */
    public void onDragUpdate(int upX, int upY, int moveX, int moveY) {

        int deltaX = moveX - upX;

        // Only rightward drags scale anything; leftward drags leave the play button untouched.
        if (deltaX > 0 && Math.abs(deltaX) < deleteThreshold) {
            applyScale(deltaX, deleteThreshold, deleteButton);
        }

        // Delete needs the threshold passed and moveY between deleteY minus the button height and
        // deleteY. A drag into the play area keeps the previous image and uiState.
        if (deltaX > 0 && deltaX >= deleteThreshold && moveY > deleteY - deleteHeight && moveY < deleteY) {
            // 删除
            deleteButton.setImageResource(R.drawable.chat_press_delete);
            uiState = 65554;
        } else if (deltaX < 0 && Math.abs(deltaX) >= playThreshold && moveY > playY - playHeight && moveY < playY) {
            // 试听不使用此控件
        } else {
            deleteButton.setImageResource(R.drawable.ts_capture_audio_delete);
            uiState = 65552;
        }
        Logger.log("TuShuoActivity", "-----update ui --end" + uiState);

    }

    private void applyScale(int deltaX, int threshold, View view) {

        // The factor is 1 + 0.3 × |deltaX| / threshold; e.g. 100 of 200 pixels gives 1.15.
        float scale = Math.abs(deltaX) * 1.0f / threshold;
        ViewHelper.setScaleX(view, scale * 0.3f + 1.0f);
        ViewHelper.setScaleY(view, scale * 0.3f + 1.0f);

        Logger.log("PubCaptureAudioView", "缩放比例：" + scale);
    }

    /**
     * 重置缩放
     */
    public void resetScale() {
        // Only the delete button is reset, since it is the only button this panel scales.
        ViewHelper.setScaleX(deleteButton, 1.0f);
        ViewHelper.setScaleY(deleteButton, 1.0f);
    }

    public void resetButtons() {

        // Leaves the delete button's scale as it is; pair this with resetScale for a full reset.
        startButton.setImageResource(R.drawable.mp_start_normal);
        hideDeleteButton();
        setUiState(-1);
    }

    public void hideDeleteButton() {

        deleteButton.setVisibility(View.INVISIBLE);
        deleteButton.setImageResource(R.drawable.ts_capture_audio_delete);

    }

    public int getUiState() {

        return uiState;
    }

    public void setUiState(int uiState) {

        this.uiState = uiState;
    }
}
