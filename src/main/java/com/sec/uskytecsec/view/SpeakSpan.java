/*
 * Drives the hold-to-record voice button of a chat screen, whose touch events arrive at
 * handleSpeakTouch. A press signals the activity's handler with code 113001, records a start time
 * in TimeUtil ticks and schedules a row of four volume images after 400 ms. A release cancels that
 * timer, hides the panel, sends 113002 and then either warns about a too-short recording or passes
 * the audio file path and duration to ChatActivity through MessageHandlerList. setHandler must be
 * called before any touch or sendMessageStop, since both obtain messages from the handler.
 */
package com.sec.uskytecsec.view;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.task.AppTimer;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.ui.ChatActivity;
import com.sec.uskytecsec.utility.AudioHelper;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class SpeakSpan
{
    private static final String TAG = "SpeakSpan";
    /**
     * Delay in ms before the volume images appear; releasing sooner cancels them and leaves
     * mShowRecord false.
     */
    private static final int RECORD_SHOW_DELAY = 400;
    /**
     * Milliseconds that every handleSpeakTouch call waits on mObject before returning.
     */
    private static final int TIME = 100;
    private long mTimeEndForRecord;
    private long mTimeStartForRecord;

    /**
     * Set when the delayed volume display has run and cleared after each release; it decides
     * whether a short recording shows a toast or only writes a log line.
     */
    private boolean mShowRecord = false;
    /**
     * Counts short recordings since the last reset; the toast appears only while it is 0, so
     * repeated short presses warn once until resetSpeakCount or a long enough recording clears it.
     */
    private int mSpeakShortCount;
    private ChatActivity mActivity;
    private Handler mHandler;
    private AudioHelper mAudioHelper;
    private AppTimer mRecordDelay = new AppTimer();
    /**
     * Receives the volume images in child order, from voice_14 to voice_20, each time the delayed
     * display runs.
     */
    List<View> mViewList = new ArrayList<View>();

    public SpeakSpan(ChatActivity aActivity, AudioHelper aAudioHelper)
    {
        mActivity = aActivity;
        mAudioHelper = aAudioHelper;
    }

    public void setHandler(Handler mHandler)
    {
        this.mHandler = mHandler;
    }

    public void resetSpeakCount()
    {
        mSpeakShortCount = 0;
    }

    public List<View> getViewList()
    {
        return mViewList;
    }

    /**
     * Stamps the end time and returns its distance from the last press, in TimeUtil's tick units.
     */
    public long recordTime()
    {
        mTimeEndForRecord = TimeUtil.getNowTicks();
        long timeDur = mTimeEndForRecord - mTimeStartForRecord;
        return timeDur;
    }

    public void setTouchViewInvisible()
    {
        // Cancelling first keeps a pending volume display from appearing after the panel is
        // hidden.
        mRecordDelay.cancel();
        LinearLayout speakLayout = (LinearLayout)mActivity.findViewById(R.id.uschool_chat_voice_span_LL);
        LinearLayout audio_volume = (LinearLayout)speakLayout.findViewById(R.id.uschool_chat_audio_volume);
        audio_volume.removeAllViews();

        LinearLayout time_finish = (LinearLayout)speakLayout.findViewById(R.id.uschool_chat_time_finish);
        TextView tv = (TextView)time_finish.findViewById(R.id.uschool_chat_text_time_finish);
        tv.setVisibility(View.GONE);
        speakLayout.setVisibility(View.GONE);
    }

    /**
     * Sends the release code 113002 without the duration check or file hand-off that a touch
     * release performs.
     */
    public void sendMessageStop()
    {
        Message message = mHandler.obtainMessage();
        message.what = 113002;
        mHandler.sendMessage(message);
        mShowRecord = false;
    }

    public boolean handleSpeakTouch(MotionEvent event)
    {
        float xx = event.getX();
        // A message is obtained on every event but sent only on a press, or on a release while
        // recording.
        Message message = mHandler.obtainMessage();
        LinearLayout speakLayout = (LinearLayout)mActivity.findViewById(R.id.uschool_chat_voice_span_LL);
        final LinearLayout audio_volume = (LinearLayout)speakLayout.findViewById(R.id.uschool_chat_audio_volume);
        speakLayout.setVisibility(View.VISIBLE);
        LinearLayout time_finish = (LinearLayout)speakLayout.findViewById(R.id.uschool_chat_time_finish);
        final TextView tv = (TextView)time_finish.findViewById(R.id.uschool_chat_text_time_finish);
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // The screen stays on while the button is held; the release clears the flag.
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mAudioHelper.stopPlayer(true);
            message.what = 113001;
            mHandler.sendMessage(message);

            // show volume display delay
            AppTimer.AppDelayHandler delayHandler = new AppTimer.AppDelayHandler()
            {

                @Override
                public void onDelayOver()
                {
                    mShowRecord = true;
                    tv.setVisibility(View.GONE);
                    audio_volume.removeAllViews();

                    ImageView imv1 = new ImageView(mActivity);
                    ImageView imv2 = new ImageView(mActivity);
                    ImageView imv3 = new ImageView(mActivity);
                    ImageView imv4 = new ImageView(mActivity);
                    List<ImageView> imageViews = new ArrayList<ImageView>(8);
                    imageViews.add(imv1);
                    imageViews.add(imv2);
                    imageViews.add(imv3);
                    imageViews.add(imv4);

                    imv1.setImageResource(R.drawable.voice_20);
                    imv2.setImageResource(R.drawable.voice_18);
                    imv3.setImageResource(R.drawable.voice_16);
                    imv4.setImageResource(R.drawable.voice_14);

                    // Added in reverse, so voice_14 ends up first and voice_20 last in the row.
                    for (int i = imageViews.size() - 1; i >= 0; i--)
                    {
                        audio_volume.addView(imageViews.get(i));
                    }

                    // All four start invisible; getViewList exposes them.
                    for (int i = 0; i < imageViews.size(); i++)
                    {
                        imageViews.get(i).setVisibility(View.INVISIBLE);
                    }

                    for (int i = 0; i < audio_volume.getChildCount(); i++)
                    {
                        mViewList.add(audio_volume.getChildAt(i));
                    }
                }
            };

            mRecordDelay.delay(delayHandler, RECORD_SHOW_DELAY);

            // Taken after the delay is scheduled; it is the reference for both recordTime and the
            // release below.
            mTimeStartForRecord = TimeUtil.getNowTicks();
            String time = String.valueOf(mTimeStartForRecord);
            LogUtil.debugI(TAG, "record start time" + time);

        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setTouchViewInvisible();

            // Only a release while AudioHelper reports recording sends the stop code and evaluates
            // the duration.
            if (mAudioHelper.getRecordState())
            {
                LogUtil.debugI(TAG, "handleSpeakTouch up");
                message.what = 113002;
                mHandler.sendMessage(message);
                mTimeEndForRecord = TimeUtil.getNowTicks();
                String time = String.valueOf(mTimeEndForRecord);
                LogUtil.debugI(TAG, "record end time" + time);
                long timeDur = mTimeEndForRecord - mTimeStartForRecord;
                time = String.valueOf(timeDur);
                LogUtil.debugI(TAG, "record end time" + time);
                // timeDur is a whole number, so this branch is taken only for a difference of 1 or
                // less in TimeUtil's units.
                if (timeDur <= 1.5)
                {
                    String tvString = "您录制的声音很短啊！";
                    // Without mShowRecord the press ended before the 400 ms display delay, so only
                    // a log line is written.
                    if (mShowRecord)
                    {
                        if (mSpeakShortCount == 0)
                        {
                            resetSpeakCount();
                            GaldatiaMsg_Toast.show(R.drawable.pressshort, tvString, mActivity);
                        }
                        mSpeakShortCount++;
                    }
                    else
                    {
                        LogUtil.debugI(TAG, "--- Press audio button too quick! --- " + String.valueOf(timeDur));
                    }
                }
                else
                {
                    mSpeakShortCount = 0;
                    Class<ChatActivity> c = ChatActivity.class;
                    String path = mActivity.getAudioHelper().getAudioFile();
                    // The payload is the file path and duration joined by a comma, for example
                    // "path,2".
                    MessageHandlerList.sendMessage(c, 1111,
                        path + "," + timeDur);
                }
                mShowRecord = false;
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            LogUtil.debugI("voicedebug", "松开取消");
            tv.setVisibility(View.VISIBLE);
            tv.setText("松开取消");
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {

            float x = event.getX();
            float y = event.getY();

            LogUtil.debugI("voicedebug", "松开取消-move  x=" + x + "xx==" + xx + "y=" + y
                + "间距x-y=" + (x - y));
        }
        else if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
        {
            LogUtil.debugI("voicedebug", "松开取消-outside");

        }
        // Every event, whatever its action, blocks the calling thread for up to 100 ms; nothing in
        // this class notifies mObject, so the wait normally runs to its timeout.
        synchronized (mObject)
        {
            try
            {
                mObject.wait(TIME);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

        }

        // Returns false for every event.
        return false;

    }

    /**
     * Monitor used only for the timed wait at the end of handleSpeakTouch; field initializers run
     * at construction, so it exists before any call even though it is declared last.
     */
    private Object mObject = new Object();

}
