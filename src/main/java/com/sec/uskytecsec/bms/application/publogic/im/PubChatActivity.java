/*
 * Runs one conversation screen, either one-to-one ("chat"), class, chat room or custom group, for
 * reading history and for sending text with emoji, photos and hold-to-record voice. onCreate reads
 * the intent, starts a voice worker thread and a 10 ms ticker, binds views and runs a history task
 * whose callback posts 10101011, so loadHistoryPage requests a page. Pages come back to
 * handleMessage as 10002112 and go to the head of messageList, which ChatMessageAdapter shows.
 * Each send appends a "sending" BmsMessage to that list before handing it to ChatSender or
 * PubService. Voice takes are driven by onTouchEvent: press, slide to try-listen or cancel, then
 * release.
 */
package com.sec.uskytecsec.bms.application.publogic.im;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.fragment.ChatUnreadTarget;
import com.sec.uskytecsec.bms.application.fragment.CenterFragment;
import com.sec.uskytecsec.bms.application.fragment.ChatListTarget;
import com.sec.uskytecsec.bms.application.fragment.MessageEventTarget;
import com.sec.uskytecsec.bms.application.fragment.NotifyTarget;
import com.sec.uskytecsec.bms.application.activity.MessageManagerActivity;
import com.sec.uskytecsec.bms.application.adapter.FunctionGridAdapter;
import com.sec.uskytecsec.bms.application.bean.BmsMessage;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig2;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.application.publogic.im.adapter.ChatMessageAdapter;
import com.sec.uskytecsec.bms.application.publogic.im.adapter.EmojiAdapter;
import com.sec.uskytecsec.bms.baseserver.service.ChatService;
import com.sec.uskytecsec.bms.baseserver.service.PubService;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.AudioRecorder;
import com.sec.uskytecsec.core.utils.DelayTimer;
import com.sec.uskytecsec.core.utils.EmojiParser;
import com.sec.uskytecsec.core.utils.EmojiList;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.FileUtils;
import com.sec.uskytecsec.core.utils.KeyboardUtils;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.core.utils.StringUtils;
import com.sec.uskytecsec.core.utils.TimeProvider;
import com.sec.uskytecsec.core.utils.TimeUtils;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.utils.VoiceWorkerThread;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CircleListener;
import com.sec.uskytecsec.core.view.component.CircleView;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.galdatia.bitmapfun.util.BitmapUtils;
import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;
import com.jalsalor.http.params.RequestParams;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

//单独聊天、群聊的activity
public class PubChatActivity extends BaseActivity implements SensorEventListener
{
    //录音秒数
    private int recordSeconds;
    private boolean voiceActive;
    private VoiceWorkerThread.VoiceWorkerCallback voiceWorkerCallback;
    /**
     * Handler of the voice worker: startVoiceRecorder sends it 113001 and stopVoiceRecording sends
     * it 113002.
     */
    private Handler voiceHandler;
    /**
     * A VoiceTicker posted on the screen's handler in startVoiceSetup; it reposts itself every 10
     * ms until onDestroy removes it.
     */
    private Runnable amplitudeTicker;
    private VoiceWorkerThread voiceWorker;
    /**
     * True from a press that starts a take until the finger lifts; ACTION_MOVE checks the slide
     * targets only while it is set.
     */
    private boolean touchingVoice = false;
    /**
     * Set by sliding left onto the try-listen icon. On a release after 2000 ms it turns the voice
     * button into a playback button instead of sending. At most one of this flag and
     * cancelSendMode is true, since each setter clears the other and resetTryListenState clears
     * both.
     */
    private boolean tryListenMode = false;
    private boolean cancelSendMode = false;
    /**
     * Conversation id from the "chat_id" extra. When empty it can be filled later by message 65681
     * or by the first message of a loaded history page.
     */
    String chatId = "";
    /**
     * Compared against "chat", "class", "chatRoom" and "custom". It is dereferenced directly in
     * onCreate, so the "chat_type" extra must be present.
     */
    String chatType;
    /**
     * Wall-clock milliseconds when the take began; on release the hold time is measured from here
     * against 2000 ms.
     */
    private long recordPressTime = 0;
    private long lastTickTime = 0;
    AudioRecorder voiceRecorder;
    /**
     * Path of the last take that lasted over 2 seconds. stopVoiceRecording only updates it for
     * such takes, so a shorter take leaves the earlier path here.
     */
    private String voicePath;
    private long recordStartTime;
    private long recordStopTime;
    /**
     * Length of the last take in whole seconds: recordStopTime minus recordStartTime, for example
     * 105 - 101 = 4. It is also shown as the length label and sets how long the playback ring
     * runs.
     */
    long recordDuration = 0;
    /**
     * Set by DelayedStartTask 400 ms into a press if the take is still active; stopVoiceRecording
     * reads it and then clears it.
     */
    boolean pendingShortRecord = false;
    private int shortRecordCount = 0;
    /**
     * True while a press counts as a take in progress, including while sliding over either icon;
     * the release logic uses it to decide whether anything is stopped or sent.
     */
    private boolean recordingActive = false;
    /**
     * Where the current press went down; ACTION_MOVE measures deltaX and deltaY from this point.
     */
    private float touchDownX = 0;
    private float touchDownY = 0;
    private float touchX = 0;
    private float touchY = 0;
    int state = 0;
    private float tryListenLeft = 0;
    private float deleteLeft = 0;
    /**
     * Horizontal distance the finger must slide left to reach try-listen, or right to reach
     * delete. refreshVoiceButtonBounds recomputes both from the layout on every touch event.
     */
    private float tryListenOffset = 0;
    private float deleteOffset = 0;
    private float deltaX = 0;
    private float deltaY = 0;
    /**
     * Screen bounds of the voice button, used by the hit test in ACTION_DOWN.
     */
    private int voiceButtonX = 0;
    private int voiceButtonY = 0;
    private int voiceButtonWidth = 0;
    private int voiceButtonHeight = 0;
    /**
     * Top and height of the try-listen icon on screen; a slide only switches mode while the finger
     * is inside this band vertically.
     */
    private int tryListenY = 0;
    private int tryListenHeight = 0;
    private final int defaultMode = 2;
    private CircleListener circleListener;
    EditText inputEdit;
    CircleView voiceCircleView;
    private CommonTitle titleBar;
    ListView chatListView;
    ChatMessageAdapter chatAdapter;
    private RelativeLayout helpLayout;
    private ImageView voiceButton;
    private ImageView moreButton, faceButton;
    Button sendVoiceButton;
    String inputText;
    private ImageView tryListenIcon;
    private ImageView deleteRecordIcon;
    private TextView tryVoiceLine;
    private TextView tryVoiceCancel;
    private TextView tryVoiceSend;
    private ImageView editStatusButton;
    private GridView functionGrid, faceGrid;
    private FunctionGridAdapter functionAdapter;
    private int[] screenLocation = new int[0];
    private PullToRefreshListView refreshListView;
    /**
     * Allows one history page request at a time. It is cleared when a request starts and restored
     * on failure or when handleMessage gets 10002112 or 10002113.
     */
    private boolean canLoadMore = true;
    /**
     * Grows by 10 per loaded page, the page size requested, and is passed to
     * ChatSender.loadHistory.
     */
    int loadedCount = 0;
    private int unreadDelta;
    /**
     * Holds the oldest message first: history pages are inserted at the head, while sent and
     * received messages are appended at the tail. The adapter holds this same list, so each edit
     * needs notifyDataSetChanged to show.
     */
    LinkedList<BmsMessage> messageList = new LinkedList();
    private String photoPath;
    String userId = "";
    String receiverId = "";
    String chatHostId = "";
    /**
     * Version string sent with history requests. It is replaced by message 10007 and by the first
     * send reply after hasNewMessage was set.
     */
    private String serverVersion = "0";
    private String chatGroupId = "";
    private String groupName = "";
    private String groupPhoto = "";
    private String fromSource = "";
    private DelayTimer uiDelayer = new DelayTimer();
    TextView voiceHintText;
    private String chatName = "";
    private String chatPhoto = "";
    /**
     * Set when a message is sent while the list is empty; the next send reply (3000001 or 3000005)
     * then copies its version into serverVersion and clears the flag. It is static, so every
     * instance shares it.
     */
    public static boolean hasNewMessage = false;
    /**
     * Set in onDestroy when MessageManagerActivity was active at that moment.
     */
    public static boolean needRefreshOnExit = false;
    private SensorManager sensorManager;
    private AudioManager audioManager;
    private Sensor proximitySensor;
    /**
     * Page number sent as "pageIndex"; it is reset when the chat opens and increased by one for
     * each page received.
     */
    private int pageIndex = 0;
    Timer timer = new Timer();

    public PubChatActivity ()
    {
    }

    /**
     * Removes the proximity listener registered in onResume, so the sensor switches the audio mode
     * only while the screen is in front.
     */
    protected void onPause ()
    {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    protected void onCreate (Bundle savedInstanceState)
    {
        // A static flag on CircleView, set before the layout with the ring is inflated.
        CircleView.smallScreen = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_chat_view);
        // Stays true until onDestroy resets it.
        AppConfig2.chatOpen = true;
        // The order matters here. readIntentExtras fills chatType and fromSource, which
        // setupChatView needs. setupChatView binds the views that the history load and the
        // ticker's messages later touch.
        readIntentExtras();
        startVoiceSetup();
        setupChatView(chatType, fromSource);
        fetchChatHistory(true);
    }

    /**
     * Copies the intent extras into fields and records which chat is open; returns true unless a
     * lookup throws.
     */
    private boolean readIntentExtras ()
    {
        fromSource = getIntent().getStringExtra("from");
        userId = UserManager.getInstance().getCurrentUser().getUSERID();
        chatId = getIntent().getStringExtra("chat_id");
        // Stored under "currentChat"; exitChat writes an empty string back.
        PrefUtils.putString("currentChat", chatId);
        chatType = getIntent().getStringExtra("chat_type");
        chatName = getIntent().getStringExtra("chatName");
        chatPhoto = getIntent().getStringExtra("chatPhoto");
        receiverId = getIntent().getStringExtra("recieverId");
        chatHostId = getIntent().getStringExtra("chatHostId");

        // A custom group opened without its holder's id asks the server for the group's details.
        // GroupCreateCallback later writes chatHostId, and writes groupName only if it is still
        // empty.
        if (chatType.equals("custom") && TextUtils.isEmpty(chatHostId))
        {
            fetchGroupDetail(chatId);
        }

        Logger.debug("PubChatActivity", ("ChatId: " + chatId + " ChatType: " + chatType + " ChatName: " + chatName + " RecieverId: " + receiverId + " ChatPhoto: " + chatPhoto));

        // A one-to-one chat is tracked by the other user's id, and every other type by the chat
        // id. onResume sets the same value again because onDestroy clears it.
        if (chatType.equalsIgnoreCase("chat"))
        {
            AppConfig.currentChatId = receiverId;
        }
        else
        {
            AppConfig.currentChatId = chatId;
        }

        // Only custom groups keep these, for the group menu in CustomGroupMenuListener.
        if (chatType.equalsIgnoreCase("custom"))
        {
            chatGroupId = getIntent().getStringExtra("chatGroupId");
            groupName = getIntent().getStringExtra("chatName");
            groupPhoto = getIntent().getStringExtra("chatPhoto");
        }


        pageIndex = 0;
        return true;
    }

    /**
     * Creates the recorder and the voice worker once each (null guards), takes the worker's
     * handler and starts the 10 ms ticker. Exceptions are logged and give false.
     */
    private boolean startVoiceSetup ()
    {
        boolean bool = false;
        try
        {
            this.voiceWorkerCallback = new VoiceCallbackHandler(this);

            if (voiceRecorder == null)
            {
                voiceRecorder = new AudioRecorder(this, UserManager.getInstance().getVoiceDir());
                // VolumeListener switches which stream the volume keys control while recording.
                voiceRecorder.setRecordListener(new VolumeListener());
            }

            if (voiceWorker == null)
            {
                voiceWorker = new VoiceWorkerThread(this.voiceWorkerCallback);
                voiceWorker.start();
            }

            voiceHandler = voiceWorker.getHandler();
            amplitudeTicker = new VoiceTicker();
            // The ticker keeps running for the whole life of the screen, not just while recording;
            // handleMessage ignores its ticks when no plain take is running.
            handler.post(amplitudeTicker);
            bool = true;
        }
        catch (Exception localException)
        {

            ErrorReporter.getInstance().logException(localException);

        }

        return bool;
    }

    /**
     * Called from every onResume; type 8 is Android's proximity sensor constant.
     */
    private void initSensors ()
    {
        this.audioManager = ((AudioManager) getSystemService("audio"));
        this.sensorManager = ((SensorManager) getSystemService("sensor"));
        this.proximitySensor = this.sensorManager.getDefaultSensor(8);
    }

    /**
     * A proximity reading of 0 means something covers the sensor, as when the phone is at the ear.
     * Audio mode 2 (in-call) then routes playback to the earpiece, and any other reading restores
     * mode 0 (normal). Both try paths return, so the toast (length 1, long) shows only after a
     * failure.
     */
    public void onSensorChanged (SensorEvent paramSensorEvent)
    {
        try
        {
            if (paramSensorEvent.values[0] == 0.0F)
            {
                this.audioManager.setMode(2);
                return;
            }

            this.audioManager.setMode(0);
            return;
        }
        catch (Exception localException)
        {
            ErrorReporter.getInstance().log("音频播放模式切换失败");
            ErrorReporter.getInstance().log(ErrorReporter.getInstance().getStackTrace(localException));
        }

        Toast.makeText(this.context, "音频播放模式切换失败", 1).show();
    }

    public void onAccuracyChanged (Sensor paramSensor, int paramInt)
    {
    }

    /**
     * Starts HistoryLoadTask. On success or failure its HistoryCallback posts 10101011 so the
     * first page loads, after 300 ms when delay is true. Returns true once the task has started.
     */
    private boolean fetchChatHistory (boolean delay)
    {
        boolean bool = false;

        try
        {
            HistoryLoadTask historyLoadTask = new HistoryLoadTask(new HistoryCallback(this, delay));
            historyLoadTask.execute(new Void[0]);
            bool = true;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();

            ErrorReporter.getInstance().logException(localException);
        }

        return bool;
    }

    /**
     * Builds a text BmsMessage from the input, shows it at once with state "sending" and hands it
     * to ChatSender. Returns true only when the message was handed over.
     */
    private boolean sendTextMessage ()
    {
        boolean b = false;
        try
        {
            // EmojiParser converts the typed text before the empty check, so the message content
            // is the parsed form.
            String localAppMsg = EmojiParser.parse(inputEdit.getText().toString(), this);

            if ((localAppMsg == null) || (localAppMsg.length() == 0) || (localAppMsg.toString().equalsIgnoreCase("")))
            {
                ToastUtils.show("请输入内容");
                inputEdit.setText("");

            }
            else
            {

                // The field is cleared before the id checks, so a send that fails a check below is
                // only logged and the typed text is not restored.
                inputEdit.setText("");

                if ((userId == null) || (userId.equalsIgnoreCase("")))
                {
                    ErrorReporter.getInstance().log("sendText()发送消息时，参数userid为空!");
                }
                else if ((receiverId == null) || (receiverId.equalsIgnoreCase("")))
                {
                    ErrorReporter.getInstance().log("sendText()发送消息时，recieverId!");
                }

                else if ((chatType == null) || (chatType.equalsIgnoreCase("")))
                {
                    ErrorReporter.getInstance().log("sendText()发送消息时，参数mType为空!");
                } else
                {

                    String localmsgid = ErrorReporter.getInstance().generateMessageId();
                    if ((localmsgid == null) || (localmsgid.equalsIgnoreCase("")))
                    {
                        ErrorReporter.getInstance().log("sendText()发送消息时，参数localMsgId为空!");
                    } else
                    {
                        BmsMessage newMessages = new BmsMessage();

                        // The group types (chat room, class, custom) address the chat id; a
                        // one-to-one chat addresses the other user's id.
                        if (("chatRoom".equalsIgnoreCase(chatType)) || ("class".equalsIgnoreCase(chatType)))
                        {
                            newMessages.setReciever(chatId);
                        } else if ("custom".equalsIgnoreCase(chatType))
                        {
                            newMessages.setReciever(chatId);
                        } else
                        {
                            newMessages.setReciever(receiverId);
                        }

                        // The generated id serves as both the message id and the local id; the
                        // duplicate checks in handleMessage and appendReceivedMessage compare
                        // message ids.
                        newMessages.setMsgid(localmsgid);
                        newMessages.setUserid(userId);
                        newMessages.setIsown(userId);

                        if (messageList.size() == 0)
                        {
                            hasNewMessage = true;
                        }

                        newMessages.setType(chatType);
                        Logger.debug("PubChatActivity", "发送文本消息： ChatType：" + chatType);
                        newMessages.setIslocal("1");
                        newMessages.setIsNeedReChat("true");
                        newMessages.setUsername(UserManager.getInstance().getCurrentUser().getUSERNAME());
                        newMessages.setMsgtype("txt");
                        newMessages.setContent(localAppMsg);
                        newMessages.setChatid(chatId);
                        newMessages.setLocalmessageid(localmsgid);
                        newMessages.setCrtime(TimeProvider.getInstance().getCurrentTime());
                        newMessages.setState("sending");
                        newMessages.setRecievername(chatName);
                        newMessages.setEventname(chatName);
                        newMessages.setContentmemo("文本消息");
                        newMessages.setEventphoto(chatPhoto);

                        // The head picture shown is the other user's photo in a one-to-one chat
                        // and the sender's own photo in groups.
                        if (("chat".equals(chatType)))
                        {
                            newMessages.setHeadurl(chatPhoto);

                        } else if (("chatRoom".equals(chatType)) || ("class".equals(chatType)))
                        {
                            newMessages.setHeadurl(UserManager.getInstance().getCurrentUser().getPHOTO());

                        } else if (("custom".equals(chatType)))
                        {
                            newMessages.setHeadurl(UserManager.getInstance().getCurrentUser().getPHOTO());

                        }

                        if (messageList.size() == 0)
                        {
                            hasNewMessage = true;
                        }

                        // The message is appended at the tail, and the list then scrolls toward
                        // its end.
                        messageList.add(newMessages);
                        chatAdapter.notifyDataSetChanged();
                        chatListView.setSelection(chatAdapter.getCount());
                        ChatSender.getInstance().send(this, newMessages, 2, null, null);
                        b = true;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ErrorReporter.getInstance().logException(e);
        }

        finally
        {
            // The finally block closes BaseActivity's loading dialog whatever happened above.
            if ((loadingDialog != null) && (loadingDialog.isShowing()))
            {
                loadingDialog.cancel();
            }

        }
        return b;
    }

    /**
     * Finds every view, wires the list to messageList through ChatMessageAdapter and attaches the
     * listeners. This activity handles plain clicks itself through onClick.
     */
    private boolean bindViews ()
    {
        boolean bool = false;

        try
        {
            inputEdit = ((EditText) findViewById(R.id.chat_edit_write));
            voiceCircleView = ((CircleView) findViewById(R.id.chat_circle));
            moreButton = ((ImageView) findViewById(R.id.show_more_function));
            faceButton = ((ImageView) findViewById(R.id.show_more_face));
            sendVoiceButton = ((Button) findViewById(R.id.btn_voice_and_send));
            editStatusButton = ((ImageView) findViewById(R.id.show_edit_statue));
            helpLayout = ((RelativeLayout) findViewById(R.id.layout_show_help));
            voiceButton = ((ImageView) findViewById(R.id.voice_default));
            deleteRecordIcon = ((ImageView) findViewById(R.id.chat_delete_rec));
            tryListenIcon = ((ImageView) findViewById(R.id.try_to_listener_rec));
            voiceHintText = ((TextView) findViewById(R.id.chat_voice_text));
            tryVoiceCancel = ((TextView) findViewById(R.id.chat_try_voice_cancel));
            tryVoiceSend = ((TextView) findViewById(R.id.chat_try_voice_send));
            tryVoiceLine = ((TextView) findViewById(R.id.try_voice_line));

            refreshListView = ((PullToRefreshListView) findViewById(R.id.pull_refresh_view));

            // The plain ListView inside the pull-to-refresh wrapper; pulling down calls
            // PullRefreshListener, which loads an older page.
            chatListView = this.refreshListView.getRefreshableView();
            chatAdapter = new ChatMessageAdapter(this, messageList);
            chatListView.setAdapter(chatAdapter);

            chatListView.setVerticalScrollBarEnabled(false);
            chatListView.setDividerHeight(0);

            refreshListView.setOnRefreshListener(new PullRefreshListener(this));

            inputEdit.setOnFocusChangeListener(new ColumnManager(this));

            inputEdit.addTextChangedListener(new TextWatcherListener(this));
            titleBar = ((CommonTitle) findViewById(R.id.pubTitle_class));

            faceGrid = ((GridView) findViewById(R.id.face_gridview));
            functionGrid = ((GridView) findViewById(R.id.show_function_gridview));
            functionAdapter = new FunctionGridAdapter(this.context);
            // Positions in the function grid map to handleVoiceMenuAction: 0 opens the gallery, 1
            // the camera and 4 more functions.
            functionAdapter.setItems(AppConfig2.functionIcons, AppConfig2.functionNames);
            functionGrid.setAdapter(functionAdapter);
            functionGrid.setOnItemClickListener(new FunctionItemClickListener(this));

            faceGrid.setAdapter(new EmojiAdapter(this, EmojiList.items));

            faceGrid.setOnItemClickListener(new FaceItemClickListener(this));
            inputEdit.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            faceButton.setOnClickListener(this);
            sendVoiceButton.setOnClickListener(this);
            editStatusButton.setOnClickListener(this);
            tryVoiceCancel.setOnClickListener(this);
            tryVoiceSend.setOnClickListener(this);

            bool = true;
        }
        catch (Exception localException)
        {
            ErrorReporter.getInstance().logException(localException);

        }
        return bool;
    }

    /**
     * Requests one older page of 10 messages from ChatSender; the result arrives later in
     * handleMessage. Returns false when a request is already running or loadHistory reports
     * failure.
     */
    private boolean loadHistoryPage ()
    {
        boolean bool = false;

        try
        {
            // A pull while a page is still pending only ends the refresh spinner.
            if (!this.canLoadMore)
            {
                this.refreshListView.onRefreshComplete();
                return false;
            }

            this.canLoadMore = false;

            if ((this.chatId != null) && (!this.chatId.equalsIgnoreCase("")))
            {
                UserManager.getInstance().getChatRecord(this.chatId);
            }

            String reciever = this.receiverId;
            String currentChatId = this.chatId;

            // A custom group sends its chat id as both "chatId" and "reciever" when it has one,
            // and otherwise the receiver id for both. Example: chatId "" and receiverId "g7" send
            // chatId "g7" and reciever "g7".
            if (chatType.equalsIgnoreCase("custom"))
            {
                if (TextUtils.isEmpty(this.chatId))
                {
                    currentChatId = this.receiverId;
                } else
                {
                    currentChatId = this.chatId;
                }

                if ((currentChatId == null) || (currentChatId.equalsIgnoreCase("")))
                {
                    currentChatId = "";
                }
                if (!TextUtils.isEmpty(this.chatId))
                {
                    reciever = this.chatId;
                } else
                {
                    reciever = this.receiverId;
                }

            }

            RequestParams params = new RequestParams();
            params.put("userId", userId);
            params.put("appType", "android");
            params.put("type", chatType);
            params.put("chatId", currentChatId);
            params.put("version", serverVersion);
            params.put("pageIndex", "" + pageIndex);
            // The page size of 10 matches the 10 that handleMessage adds to loadedCount for each
            // page.
            params.put("pageSize", "10");
            params.put("reciever", reciever);
            bool = ChatSender.getInstance().loadHistory(this.context, params, serverVersion, chatType, chatId, userId, receiverId, 10, loadedCount, chatName, chatPhoto);

            // On failure the spinner ends and paging is allowed again, so the user can pull to
            // retry.
            if (!bool)
            {
                try
                {
                    ToastUtils.show("加载失败!");
                    refreshListView.onRefreshComplete();
                    canLoadMore = true;
                }
                catch (Exception localException)
                {
                    localException.printStackTrace();

                    ErrorReporter.getInstance().logException(localException);
                }
            }
        }
        catch (Exception localException)
        {
            localException.printStackTrace();

            ErrorReporter.getInstance().logException(localException);
        }

        return bool;
    }

    //初始化activity
    private boolean setupChatView (String chatType, String s1)
    {
        // Views are bound first because the title helpers use titleBar. A chat room gets no title
        // setup, and the second parameter is not read.
        boolean b = false;
        try
        {
            bindViews();
            //聊班
            if (chatType.equalsIgnoreCase("class"))
            {
                setupGroupTitle();
            }
            //单独聊天
            else if (chatType.equalsIgnoreCase("chat"))
            {
                setupChatTitle();
            }
            //聊天室
            else if (chatType.equalsIgnoreCase("chatRoom"))
            {
            }
            //自定义群聊
            else if (chatType.equalsIgnoreCase("custom"))
            {
                setupGroupTitle();
            }
            b = true;
        } catch (Exception e)
        {
            e.printStackTrace();
            ErrorReporter.getInstance().logException(e);
        }

        return b;
    }

    /**
     * Sets the title for class and custom chats. The right icon opens the class members when
     * fromSource is "0" and the group menu for custom chats. The custom listener is set last, so
     * it replaces the other when both apply.
     */
    private boolean setupGroupTitle ()
    {
        boolean b = false;
        try
        {
            String title = getIntent().getStringExtra("chatName");
            // receiverId is replaced here by the "chatGroupId" extra, after readIntentExtras had
            // read "recieverId".
            receiverId = getIntent().getStringExtra("chatGroupId");//自定义群id chatGroupId为自定义群id

            titleBar.initTitle(title, "返回", R.drawable.pubtitle_b_back, new GroupBackListener(this));

            //0 表示从聊班过来的标识
            if ("0".equalsIgnoreCase(fromSource))
            {
                titleBar.setRightImage(R.drawable.group_chat);
                titleBar.setRightClickListener(new GroupMenuListener(this));
            }
            // a group of the user's own: its members, its space, its name and picture
            if ("custom".equalsIgnoreCase(chatType))
            {
                titleBar.setRightImage(R.drawable.group_chat);
                titleBar.setRightClickListener(new CustomGroupMenuListener(this));
            }


            b = true;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
            ErrorReporter.getInstance().logException(localException);
        }

        return b;
    }

    /**
     * Title for a one-to-one chat: the other user's name, a back button and no right text.
     */
    private boolean setupChatTitle ()
    {
        boolean b = false;
        try
        {
            // receiverId is read from the intent again, the same "recieverId" extra as in
            // readIntentExtras.
            receiverId = getIntent().getStringExtra("recieverId");
            titleBar.initTitle(chatName, "返回", R.drawable.pubtitle_b_back, new ChatBackListener(this));
            titleBar.setRightText("");
            b = true;
        } catch (Exception e)
        {
            ErrorReporter.getInstance().logException(e);
        }
        return b;
    }


    /**
     * Activity.onTouchEvent gets only the touches no view consumed. resetVoiceButtons makes the
     * voice button non-clickable again after try-listen, when the button handles clicks itself. A
     * down starts a take, a move picks a mode and an up finishes it.
     */
    @Override
    public boolean onTouchEvent (MotionEvent e)
    {
        // Bounds are measured again on every event because the input area changes its layout as
        // panels and the keyboard open and close.
        refreshVoiceButtonBounds();

        switch (e.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                touchDownX = e.getX();
                touchDownY = e.getY();

                // The bounds are strict, so a press exactly on the button's edge does not start a
                // take.
                if ((touchDownX > voiceButtonX && touchDownX < voiceButtonX + voiceButtonWidth) && (touchDownY > voiceButtonY && touchDownY < voiceButtonY + voiceButtonHeight))
                {
                    startVoiceRecording();
                }
                break;

            case MotionEvent.ACTION_UP:
                touchingVoice = false;
                tryListenIcon.setVisibility(View.GONE);
                deleteRecordIcon.setVisibility(View.GONE);

                // Plain release: the take stops and is sent with its length in whole seconds.
                if ((!this.tryListenMode) && (!this.cancelSendMode) && (recordingActive))
                {
                    stopVoiceRecording();
                    voiceHintText.setTextColor(getResources().getColor(R.color.grey));
                    voiceHintText.setText("按住说话");
                    sendVoiceMessage(voicePath, recordDuration);
                }

                // Release over the delete icon: the take stops and 65538 is posted, which cancels
                // the recorder and resets the worker.
                if (cancelSendMode)
                {
                    stopVoiceRecording();
                    ActivityNavigator.getInstance().sendMessage(PubChatActivity.class, 65538);
                    cancelSendMode = false;
                }

                // A hold under 2000 ms is dropped. For example, a press at 10000 ms released at
                // 11500 ms gives 1500, so the take is cancelled and 65538 is posted.
                if ((recordingActive) && (System.currentTimeMillis() - recordPressTime < 2000))
                {
                    recordingActive = false;
                    stopVoiceRecording();
                    ToastUtils.show("您录制的声音很短啊！");
                    ActivityNavigator.getInstance().sendMessage(PubChatActivity.class, 65538);
                }

                recordingActive = false;

                // A release over try-listen after more than 2000 ms turns the voice button into a
                // clickable play button and shows the cancel and send bar. It also disables the
                // other input buttons until cancelTryListen or sendTryListenVoice runs.
                if ((this.tryListenMode) && (System.currentTimeMillis() - this.recordPressTime > 2000))
                {
                    this.voiceButton.setBackgroundResource(R.drawable.chat_try_to_listner_default);
                    this.voiceButton.setClickable(true);
                    this.voiceButton.setOnClickListener(this);
                    this.tryVoiceLine.setVisibility(View.VISIBLE);
                    this.tryVoiceCancel.setVisibility(View.VISIBLE);
                    this.tryVoiceSend.setVisibility(View.VISIBLE);
                    stopVoiceRecording();
                    this.voiceHintText.setTextColor(getResources().getColor(R.color.reg_link_color));
                    this.voiceHintText.setText(this.recordDuration + "\"");
                    setInputButtonsClickable(false);
                } else
                {
                    this.voiceHintText.setText("按住说话");
                }

                this.touchingVoice = false;
                this.tryListenIcon.setVisibility(View.GONE);
                this.deleteRecordIcon.setVisibility(View.GONE);

                break;

            case MotionEvent.ACTION_MOVE:
                touchX = e.getX();
                touchY = e.getY();
                deltaX = touchX - touchDownX;
                deltaY = touchY - touchDownY;

                // Slides are measured from the press point. Example: a voice button at x 300 with
                // width 100 and a delete icon at left 500 give deleteOffset 500 - 300 - 50 = 150,
                // so a slide of 150 or more to the right inside the icon band selects cancel. A
                // try-listen icon at left 100 gives a tryListenOffset of 200 to the left.
                if (touchingVoice)
                {
                    if ((deltaX > 0) && (deltaX >= deleteOffset) && (touchY > tryListenY) && (touchY < tryListenY + tryListenHeight))
                    {
                        startCancelSend();
                        return super.onTouchEvent(e);
                    }

                    if ((deltaX < 0) && (-deltaX >= this.tryListenOffset) && (touchY > this.tryListenY) && (touchY < this.tryListenY + this.tryListenHeight))
                    {
                        startTryListen();
                        return super.onTouchEvent(e);
                    }

                    // Anywhere else, both modes are cleared and the icons show their normal
                    // pictures.
                    resetTryListenState();
                }

                break;
        }

        return super.onTouchEvent(e);
    }

    /**
     * Reads the voice button's screen position and size and the icons' positions into fields, then
     * derives the two slide thresholds; the width is halved with integer division.
     */
    private boolean refreshVoiceButtonBounds ()
    {
        boolean bool = true;
        try
        {
            screenLocation = new int[2];
            voiceButton.getLocationOnScreen(screenLocation);
            voiceButtonX = screenLocation[0];
            voiceButtonY = screenLocation[1];
            voiceButtonWidth = voiceButton.getWidth();
            voiceButtonHeight = voiceButton.getHeight();
            tryListenIcon.getLocationOnScreen(screenLocation);
            tryListenY = screenLocation[1];
            tryListenHeight = tryListenIcon.getHeight();
            tryListenLeft = tryListenIcon.getLeft();
            deleteLeft = deleteRecordIcon.getLeft();
            tryListenOffset = voiceButtonX - tryListenLeft;
            deleteOffset = deleteLeft - voiceButtonX - voiceButtonWidth / 2;
        }
        catch (Exception e)
        {
            ErrorReporter.getInstance().logException(e);
            bool = false;
        }
        return bool;
    }

    //重设按键
    private boolean resetTryListenState ()
    {
        boolean bool = false;

        try
        {
            tryListenIcon.setBackgroundResource(R.drawable.chat_try_to_listener);
            deleteRecordIcon.setBackgroundResource(R.drawable.chat_delete_rec);

            tryListenMode = false;
            cancelSendMode = false;
            bool = true;
        }
        catch (Exception localException)
        {
            ErrorReporter.getInstance().logException(localException);

        }

        return bool;
    }

    /**
     * Marks the take as try-listen. recordingActive is also set so the release still treats the
     * press as a take. The return sits in finally, so it also ends the method after a logged
     * exception.
     */
    private boolean startTryListen ()
    {
        boolean result = true;
        try
        {
            this.tryListenIcon.setBackgroundResource(R.drawable.chat_press_listener);
            this.deleteRecordIcon.setBackgroundResource(R.drawable.chat_delete_rec);
            this.tryListenMode = true;
            this.cancelSendMode = false;
            this.recordingActive = true;
            this.voiceHintText.setTextColor(getResources().getColor(R.color.grey));
            this.voiceHintText.setText("松手试听");
        }
        catch (Exception e)
        {
            ErrorReporter.getInstance().logException(e);
            result = false;
        }
        finally
        {
            return result;
        }
    }

    /**
     * Marks the take to be cancelled on release and clears try-listen; recordingActive stays set
     * for the release logic.
     */
    private boolean startCancelSend ()
    {
        boolean result = true;
        try
        {
            this.tryListenIcon.setBackgroundResource(R.drawable.chat_try_to_listener);
            this.deleteRecordIcon.setBackgroundResource(R.drawable.chat_press_delete);
            this.cancelSendMode = true;
            this.recordingActive = true;
            this.tryListenMode = false;
            this.voiceHintText.setTextColor(getResources().getColor(R.color.grey));
            this.voiceHintText.setText("松手取消发送");
        }
        catch (Exception e)
        {
            ErrorReporter.getInstance().logException(e);
            result = false;
        }
        finally
        {
            return result;
        }

    }

    /**
     * Starts a take: resets the length, stamps the press time, animates the button and starts the
     * recorder, then shows the two slide icons.
     */
    private boolean startVoiceRecording ()
    {
        boolean result = true;
        try
        {
            this.recordDuration = 0;
            this.recordingActive = true;
            this.recordPressTime = System.currentTimeMillis();
            Animation ani = AnimationUtils.loadAnimation(this, R.anim.ts_caputre_audio_start_pressed);
            this.voiceButton.startAnimation(ani);

            startVoiceRecorder();
            this.tryListenIcon.setVisibility(View.VISIBLE);
            this.deleteRecordIcon.setVisibility(View.VISIBLE);
            this.touchingVoice = true;
        }
        catch (Exception e)
        {
            ErrorReporter.getInstance().logException(e);
            result = false;
        }
        return result;
    }

    /**
     * BaseActivity's onClick runs first; then each click is routed by view id.
     */
    public void onClick (View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.chat_edit_write:
                hideAllPanels();
                break;
            // 聊天输入框部分
            case R.id.show_edit_statue: // 切换输入界面
                showKeyboardInput(false);
                break;
            case R.id.show_more_face: // 表情切换
                toggleFacePanel();
                break;
            case R.id.show_more_function: // 更多功能切换
                toggleFunctionPanel();
                break;
            case R.id.btn_voice_and_send: // 语音和发送按钮
                onSendOrVoiceClick();
                break;
            case R.id.voice_default://试听
                tryListenVoice();
                break;

            case R.id.chat_try_voice_cancel://取消试听
                cancelTryListen();
                break;

            case R.id.chat_try_voice_send://发送试听
                sendTryListenVoice();
                break;

        }
    }

    //输入框的输入状态
    private boolean onSendOrVoiceClick ()
    {
        // With typed text the button sends it. Without text it closes the keyboard and switches
        // between the hold-to-talk area and the text field, depending on whether the area is
        // hidden.
        boolean result = true;
        try
        {
            if (!TextUtils.isEmpty(this.inputText))
            {
                sendTextMessage();
            } else
            {
                ((InputMethodManager) this.context.getSystemService("input_method")).hideSoftInputFromWindow(this.inputEdit.getWindowToken(), 0);
                KeyboardUtils.getInstance().hideKeyboard(this.helpLayout, this.context);

                this.faceButton.setBackgroundResource(R.drawable.chat_show_face_btn);
                if (this.helpLayout.getVisibility() == View.GONE)
                {
                    showVoiceInputArea();
                } else
                {
                    showKeyboardInput(true);
                }
            }
        }
        catch (Exception e)
        {
            ErrorReporter.getInstance().logException(e);
            result = false;
        }
        return result;
    }

    //显示语音区域
    private void showVoiceInputArea ()
    {
        // Puts the hold-to-talk area in place of the text field and turns the send/voice button
        // into a keyboard button.
        this.moreButton.setBackgroundResource(R.drawable.chat_add_more_btn);
        this.helpLayout.setVisibility(View.VISIBLE);
        this.editStatusButton.setVisibility(View.VISIBLE);
        this.faceGrid.setVisibility(View.GONE);
        this.functionGrid.setVisibility(View.GONE);
        this.inputEdit.setVisibility(View.GONE);
        this.sendVoiceButton.setBackgroundResource(R.drawable.show_soft_input_img);
    }

    /**
     * Closes the emoji and function grids and restores their buttons' pictures; it runs when the
     * field is tapped or gains focus.
     */
    private boolean hideAllPanels ()
    {
        boolean result = false;
        try
        {
            this.faceButton.setBackgroundResource(R.drawable.chat_show_face_btn);
            this.moreButton.setBackgroundResource(R.drawable.chat_add_more_btn);
            this.faceGrid.setVisibility(View.GONE);
            this.functionGrid.setVisibility(View.GONE);
            result = true;
        }
        catch (Exception e)
        {
            ErrorReporter.getInstance().logException(e);
        }
        finally
        {
            return result;
        }
    }


    /**
     * The keyboard is hidden first so the grid does not open under it; then the function grid is
     * opened or closed.
     */
    private boolean toggleFunctionPanel ()
    {
        boolean bool = false;
        try
        {
            ((InputMethodManager) this.context.getSystemService("input_method")).hideSoftInputFromWindow(this.inputEdit.getWindowToken(), 0);
            KeyboardUtils.getInstance().hideKeyboard(this.functionGrid, this.context);
            this.faceButton.setBackgroundResource(R.drawable.chat_show_face_btn);
            if (this.functionGrid.getVisibility() == View.GONE)
            {
                showFunctionPanel();
            } else
            {
                this.moreButton.setBackgroundResource(R.drawable.chat_add_more_btn);
                this.functionGrid.setVisibility(View.GONE);
            }
            bool = true;
        }
        catch (Exception e)
        {
            ErrorReporter.getInstance().logException(e);
            bool = false;
        }
        finally
        {
            return bool;
        }
    }

    /**
     * Opens the function grid with the text field focused and hides the other panels. The
     * send/voice button shows send only while there is typed text.
     */
    private void showFunctionPanel ()
    {
        try
        {
            this.moreButton.setBackgroundResource(R.drawable.chat_add_more_close);
            this.functionGrid.setVisibility(View.VISIBLE);
            this.inputEdit.setVisibility(View.VISIBLE);
            this.inputEdit.requestFocus();
            this.editStatusButton.setVisibility(View.GONE);
            this.faceGrid.setVisibility(View.GONE);
            this.helpLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(this.inputText))
            {
                this.sendVoiceButton.setBackgroundResource(R.drawable.chat_show_voice_btn);
            } else
            {
                this.sendVoiceButton.setBackgroundResource(R.drawable.btn_send_img);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            ErrorReporter.getInstance().logException(e);
        }
    }

    /**
     * Opens the emoji grid the same way; the face button shows the keyboard picture, so a second
     * tap returns to typing.
     */
    private void showFacePanel ()
    {
        try
        {
            this.faceButton.setBackgroundResource(R.drawable.circle_keyboard);
            this.moreButton.setBackgroundResource(R.drawable.chat_add_more_btn);
            this.faceGrid.setVisibility(View.VISIBLE);
            this.helpLayout.setVisibility(View.GONE);
            this.inputEdit.setVisibility(View.VISIBLE);
            this.inputEdit.requestFocus();
            this.editStatusButton.setVisibility(View.GONE);
            this.functionGrid.setVisibility(View.GONE);
            if (TextUtils.isEmpty(this.inputText))
            {
                this.sendVoiceButton.setBackgroundResource(R.drawable.chat_show_voice_btn);
            } else
            {
                this.sendVoiceButton.setBackgroundResource(R.drawable.btn_send_img);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            ErrorReporter.getInstance().logException(e);
        }
    }

    /**
     * Toggles the emoji grid; closing it brings the keyboard back with showSoftInput flag 2
     * (forced).
     */
    private boolean toggleFacePanel ()
    {
        boolean bool = false;
        try
        {
            InputMethodManager localInputMethodManager = (InputMethodManager) this.context.getSystemService("input_method");
            KeyboardUtils.getInstance().hideKeyboard(this.inputEdit, this.context);
            localInputMethodManager.hideSoftInputFromWindow(this.inputEdit.getWindowToken(), 0);

            if (this.faceGrid.getVisibility() == View.GONE)
            {
                showFacePanel();
            } else
            {
                if (localInputMethodManager != null)
                {
                    localInputMethodManager.showSoftInput(this.inputEdit, 2);
                }
                this.faceGrid.setVisibility(View.GONE);
                this.faceButton.setBackgroundResource(R.drawable.chat_show_face_btn);
            }

            bool = true;
        }
        catch (Exception localException)
        {
            ErrorReporter.getInstance().logException(localException);

        }

        return bool;
    }

    /**
     * In try-listen mode it posts 100004, which plays the recorder's last file through
     * handleMessage, and starts the ring for recordDuration. VoicePlaybackListener stops playback
     * when the ring stops, and a second tap while playing stops it because playVoice toggles.
     */
    private boolean tryListenVoice ()
    {
        boolean bool = false;
        try
        {
            if (this.tryListenMode)
            {
                ActivityNavigator.getInstance().sendMessage(PubChatActivity.class, 100004);
                this.voiceCircleView.start(this.recordDuration);
                this.circleListener = new VoicePlaybackListener(this);
                this.voiceCircleView.setCallback(this.circleListener);
            }

            bool = true;
        }
        catch (Exception localException)
        {
            ErrorReporter.getInstance().logException(localException);

        }
        return bool;
    }

    /**
     * Drops the take kept for try-listen: the bar closes, the ring stops and the input buttons
     * work again. Nothing is sent.
     */
    private boolean cancelTryListen ()
    {
        boolean b = true;
        try
        {
            resetVoiceButtons();
            this.tryListenMode = false;
            if (this.circleListener != null)
            {
                this.voiceCircleView.stop();
            }
            this.voiceHintText.setTextColor(getResources().getColor(R.color.grey));
            this.voiceHintText.setText("按住说话");
            setInputButtonsClickable(true);
        }
        catch (Exception e)
        {
            ErrorReporter.getInstance().logException(e);
            b = false;
        }
        finally
        {
            return b;
        }
    }

    /**
     * Does the same reset as cancelling, then sends voicePath with recordDuration;
     * sendVoiceMessage still rejects takes of 2 seconds or less.
     */
    private boolean sendTryListenVoice ()
    {
        boolean b = true;
        try
        {
            resetVoiceButtons();
            this.voiceHintText.setTextColor(getResources().getColor(R.color.grey));
            this.voiceHintText.setText("按住说话");
            if (this.circleListener != null)
            {
                this.voiceCircleView.stop();
            }
            this.tryListenMode = false;
            setInputButtonsClickable(true);
            sendVoiceMessage(this.voicePath, this.recordDuration);
        }
        catch (Exception e)
        {
            ErrorReporter.getInstance().logException(e);
            b = false;
        }
        finally
        {
            return b;
        }

    }

    /**
     * Puts the voice button back to its hold-to-talk picture and makes it non-clickable, so
     * presses on it reach onTouchEvent again.
     */
    private boolean resetVoiceButtons ()
    {
        boolean b = false;
        try
        {
            this.tryVoiceLine.setVisibility(View.GONE);
            this.tryVoiceCancel.setVisibility(View.GONE);
            this.tryVoiceSend.setVisibility(View.GONE);
            this.voiceButton.setBackgroundResource(R.drawable.chat_voice_default_view);
            this.voiceButton.setOnClickListener(null);
            this.voiceButton.setClickable(false);
            b = true;
        }
        catch (Exception e)
        {
            ErrorReporter.getInstance().logException(e);
        }
        finally
        {
            return b;
        }
    }

    /**
     * Enables or disables the more, face, send/voice and edit-status buttons together.
     */
    private boolean setInputButtonsClickable (boolean paramBoolean)
    {
        boolean bool = false;
        try
        {
            this.moreButton.setClickable(paramBoolean);
            this.faceButton.setClickable(paramBoolean);
            this.sendVoiceButton.setClickable(paramBoolean);
            this.editStatusButton.setClickable(paramBoolean);

            bool = true;
        }
        catch (Exception localException)
        {
            ErrorReporter.getInstance().logException(localException);
        }
        return bool;
    }

    /**
     * Shows the text field in place of the hold-to-talk area; with true it also focuses the field
     * and forces the keyboard open.
     */
    private boolean showKeyboardInput (boolean b)
    {
        boolean result = false;
        try
        {
            this.helpLayout.setVisibility(View.GONE);
            this.editStatusButton.setVisibility(View.GONE);
            this.inputEdit.setVisibility(View.VISIBLE);
            this.sendVoiceButton.setBackgroundResource(R.drawable.chat_show_voice_btn);
            if (b)
            {
                this.inputEdit.requestFocus();
                ((InputMethodManager) this.context.getSystemService("input_method")).showSoftInput(this.inputEdit, 2);
            }
            result = true;
        }
        catch (Exception e)
        {
            ErrorReporter.getInstance().logException(e);
            result = false;
        }

        return result;
    }

    /**
     * Position in the function grid: 0 opens the gallery, 1 the camera and 4 more functions; any
     * other position does nothing.
     */
    private void handleVoiceMenuAction (int id)
    {
        switch (id)
        {
            case 0:
                openImagePicker();
                break;

            case 1:
                openCamera();
                break;

            case 4:
                PageNavigator.openMoreFunction(this.context);
                break;

            default:

                break;
        }
    }

    /**
     * Prepares a new file with a random name under photoDir and asks the camera app to write there
     * with request code 1; onActivityResult reads photoPath back.
     */
    private boolean openCamera ()
    {
        boolean flag = false;
        try
        {
            this.photoPath = (AppConfig2.photoDir + "/" + UUID.randomUUID() + "_big.jpg");
            FileUtils.prepareFile(this.photoPath);

            File file = new File(this.photoPath);

            if (!file.exists())
            {
                file.getParentFile().mkdirs();
            }

            Uri uri = Uri.fromFile(file);

            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("output", uri);
            startActivityForResult(intent, 1);

            flag = true;
        }
        catch (Exception localException)
        {
            ErrorReporter.getInstance().logException(localException);

        }

        return flag;
    }

    private boolean openImagePicker ()
    {
        boolean bool = false;
        try
        {
            PageNavigator.openGallery(this);

            bool = true;
        }
        catch (Exception localException)
        {
            ErrorReporter.getInstance().logException(localException);
        }

        return bool;
    }

    /**
     * Sets currentChatId by the same rule as readIntentExtras, then registers the proximity
     * listener at rate 1, the game rate.
     */
    protected void onResume ()
    {
        super.onResume();

        if (chatType.equalsIgnoreCase("chat"))
        {
            AppConfig.currentChatId = this.receiverId;
        } else
        {
            AppConfig.currentChatId = this.chatId;
        }

        initSensors();
        this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(8), 1);

    }

    /**
     * Gallery results are told apart by result code, and the camera result by request code 1 with
     * RESULT_OK. A selected image is compressed (640 by 640, limit 300) before sending; an
     * original is sent as picked.
     */
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        try
        {

            if (resultCode == LocalImageGalleryActivity.RESULT_SELECTED)
            {
                String imgPath = data.getStringExtra(ImageCutActivity.EXTRA_PATH);
                imgPath = BitmapUtils.compress(640, 640, 300, imgPath, AppConfig.imageDir);
                Logger.debug("PubChatActivity", "发送图片之前ChatType: " + chatType);
                sendImageMessage(imgPath);
            }

            if (resultCode == LocalImageGalleryActivity.RESULT_ORIGINAL)
            {
                String imgPath = data.getStringExtra(ImageCutActivity.EXTRA_PATH);
                sendImageMessage(imgPath);
            }

            // An empty photoPath falls back to the temporary photo path before the camera check.
            if (TextUtils.isEmpty(this.photoPath))
            {
                this.photoPath = FileUtils.getTempPhotoPath();
            }


            try
            {
                if (requestCode == 1 && resultCode == RESULT_OK && !TextUtils.isEmpty(this.photoPath))
                {
                    this.photoPath = BitmapUtils.compress(640, 640, 300, this.photoPath,
                            AppConfig.imageDir);
                    sendImageMessage(BitmapUtils.compress(640, 640, 300, this.photoPath,
                            AppConfig.imageDir));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ErrorReporter.getInstance().logException(e);
                ToastUtils.show("图片发送失败");
            }


            // Request code 4 only fills an empty photoPath; nothing is sent.
            if (requestCode == 4)
            {
                if ((resultCode == RESULT_OK) && (TextUtils.isEmpty(this.photoPath)))
                {
                    this.photoPath = FileUtils.getTempPhotoPath();
                }
            }

        }
        catch (Exception e)
        {
            ErrorReporter.getInstance().logException(e);
        }

    }

    /**
     * Stops the timer, the ticker and the worker thread, clears the open chat and the list, and
     * tells the message manager to refresh if it was open.
     */
    @Override
    protected void onDestroy ()
    {
        super.onDestroy();

        timer.cancel();
        // Without this removal the ticker would keep reposting itself every 10 ms after the screen
        // is gone.
        handler.removeCallbacks(amplitudeTicker);
        // The voice worker thread ends with the screen, after the messages already queued to it.
        if (voiceWorker != null)
        {
            voiceWorker.quitSafely();
        }

        AppConfig.currentChatId = "";

        // messageList is set to null after clearing, so nothing may touch it after onDestroy.
        if ((messageList != null) && (messageList.size() != 0))
        {
            messageList.clear();
            messageList = null;
        }

        // 11111234 goes to MessageEventTarget, and MessageManagerActivity's active flag is
        // cleared.
        if (MessageManagerActivity.isActive)
        {
            needRefreshOnExit = true;
            MessageManagerActivity.isActive = false;
            ActivityNavigator.getInstance().sendMessage(MessageEventTarget.class, 11111234);
        }

        AppConfig2.chatOpen = false;
    }

    /**
     * Builds a voice BmsMessage, shows it at once and queues its upload 1 s later through
     * postVoiceMessage. A take needs a path and more than 2 seconds: sec 2 shows the short-take
     * toast, while sec 3 is sent.
     */
    private boolean sendVoiceMessage (String path, long sec)
    {
        boolean result = false;

        try
        {
            String locmessId = ErrorReporter.getInstance().generateMessageId();

            BmsMessage voiceMes = new BmsMessage();
            voiceMes.setContentmemo("语音消息");
            voiceMes.setCrtime(TimeProvider.getInstance().getCurrentTime());
            voiceMes.setMsgtype("voice");
            voiceMes.setUserid(this.userId);
            voiceMes.setIsown(userId);

            if ((!TextUtils.isEmpty(path)) && (sec > 2))
            {
                // A "chat" message addresses the other user's id; every other type addresses the
                // chat id.
                if ("chat".equalsIgnoreCase(chatType))
                {
                    voiceMes.setReciever(receiverId);
                } else
                {
                    voiceMes.setReciever(chatId);
                }

                voiceMes.setLocalmessageid(locmessId);
                voiceMes.setMsgid(locmessId);
                voiceMes.setChatid(chatId);
                voiceMes.setUsername(UserManager.getInstance().getCurrentUser().getUSERNAME());
                voiceMes.setType(chatType);

                Logger.debug("PubChatActivity", "发送语音消息： ChatType：" + chatType);

                voiceMes.setPhoto("");
                voiceMes.setBigphoto("");
                voiceMes.setIsNeedReChat("true");
                // The content holds the local file path, and the same path becomes the File passed
                // for upload.
                voiceMes.setContent(path);
                voiceMes.setTimes(String.valueOf(sec));

                voiceMes.setEventname(this.chatName);
                voiceMes.setEventphoto(this.chatPhoto);

                // The head picture and receiver name are the other user's for "chat" and the
                // sender's own for the three group types.
                if (chatType.equalsIgnoreCase("chat"))
                {
                    voiceMes.setHeadurl(chatPhoto);
                    voiceMes.setRecievername(chatName);

                } else if (chatType.equals("chatRoom") || chatType.equals("class") || chatType.equals("custom"))
                {
                    voiceMes.setHeadurl(UserManager.getInstance().getCurrentUser().getPHOTO());
                    voiceMes.setRecievername(UserManager.getInstance().getCurrentUser().getUSERNAME());
                }

                voiceMes.setState("sending");
                voiceMes.setReadedflag(1);
                voiceMes.setIslocal("1");
                File vFile = new File(voiceMes.getContent());

                if (messageList.size() == 0)
                {
                    hasNewMessage = true;
                }

                addMessageAndRefresh(voiceMes);

                postVoiceMessage(vFile, voiceMes);
            } else
            {
                ToastUtils.show("您录制的声音很短啊");
            }


        }
        catch (Exception e)
        {
            e.printStackTrace();

            ErrorReporter.getInstance().logException(e);

        }
        return result;
    }

    /**
     * Packs the message and its file into a Bundle under "vMsg" and "vFile" and posts 1111 one
     * second later; handleMessage then passes both to ChatSender.
     */
    private void postVoiceMessage (File file, BmsMessage bmsMessage)
    {
        Message msg = Message.obtain();
        msg.what = 1111;
        Bundle localBundle = new Bundle();
        localBundle.putSerializable("vMsg", bmsMessage);
        localBundle.putSerializable("vFile", file);
        msg.obj = localBundle;
        handler.sendMessageDelayed(msg, 1000L);
    }

    /**
     * Handles each message for this screen by its what code. Everything sits in one try, so a
     * failing case is logged without stopping later messages.
     */
    @Override
    protected void handleMessage (Message msg)
    {
        try
        {
            if (msg != null)
            {
                switch (msg.what)
                {
                    //刷新消息列表
                    case 3000101:
                        this.chatAdapter.notifyDataSetChanged();
                        this.chatListView.setSelection(this.chatAdapter.getCount());
                        break;

                    // VoiceTicker's tick: arg1 milliseconds become whole seconds by integer
                    // division, so 3450 gives 3. It is shown only during a plain take, not in
                    // try-listen or cancel mode.
                    case 65537:
                        if ((this.voiceWorker.isRecording()) && (!this.cancelSendMode) && (this.recordingActive) && (!this.tryListenMode))
                        {
                            this.recordSeconds = msg.arg1;
                            this.recordSeconds = (this.recordSeconds / 1000);
                            this.voiceHintText.setTextColor(getResources().getColor(R.color.reg_link_color));
                            this.voiceHintText.setText(this.recordSeconds + "\"");
                        }

                        break;

                    // Cancels the recorder and resets the worker; it is posted for cancelled and
                    // too-short takes.
                    case 65538:
                        this.voiceRecorder.cancelRecord();
                        this.voiceWorker.reset();
                        break;

                    case 65539:
                        this.voiceWorker.reset();
                        break;

                    // Plays the recorder's last file; playVoice parses "0" as a number and takes
                    // the path as its second argument.
                    case 100004:
                        playVoice("0", this.voiceRecorder.getRecordPath());
                        break;
                    // A chat id arriving for this screen replaces chatId unless it is empty.
                    case 65681:
                        String str = (String) msg.obj;
                        if (!TextUtils.isEmpty(str))
                        {
                            this.chatId = str;
                        }
                        break;
                    //加载更多消息 ，刷新
                    case 10101011:
                        loadHistoryPage();
                        break;

                    //加载更多消息 ，刷新
                    case 10002111:
                        loadHistoryPage();
                        break;

                    //加载更多消息 ，刷新
                    case 10002112:
                        // A history page: each message not already shown (checked by message id)
                        // goes to the head in turn, so the page's last item ends up at the top.
                        // For example, [a, b, c] becomes c, b, a above the old rows. chatId is
                        // taken from the first message when it is still empty.
                        List localList = (List) msg.obj;
                        if ((localList != null) && (localList.size() > 0))
                        {
                            int j = 0;
                            for (j = 0; j < localList.size(); ++j)
                            {
                                BmsMessage localAppMsg = (BmsMessage) localList.get(j);
                                if (chatId == null || (chatId.equalsIgnoreCase("")))
                                {
                                    chatId = (localAppMsg.getChatid());
                                }
                                // A text sent while the first page was asked can be on it (by its
                                // server msgId); it is not added again.
                                boolean msgExistInCache = false;
                                for (BmsMessage shownMsg : messageList)
                                {
                                    msgExistInCache |= shownMsg.getMsgid().equalsIgnoreCase(localAppMsg.getMsgid());
                                }
                                if (!msgExistInCache)
                                {
                                    messageList.addFirst((BmsMessage) localList.get(j));
                                }
                            }

                            // The counters move by one page of 10 even if fewer messages came.
                            // Selecting at the page size moves the list to the row that was on top
                            // before the insert, when all the messages were new.
                            loadedCount += 10;
                            pageIndex += 1;
                            chatAdapter.notifyDataSetChanged();
                            chatListView.setSelection(localList.size());
                        }

                        // The spinner ends and paging is re-enabled whether or not the page had
                        // messages.
                        this.refreshListView.onRefreshComplete();
                        this.canLoadMore = true;
                        break;

                    //加载消息失败
                    case 10002113:
                        this.refreshListView.onRefreshComplete();
                        this.canLoadMore = true;
                        break;

                    // 自己发送消息的返回
                    case 3000001:
                        // Reply to a sent message: the first reply after hasNewMessage was set
                        // gives the version kept for later history requests.
                        BmsMessage tm = (BmsMessage) msg.obj;

                        if ((hasNewMessage == true) && (tm != null))
                        {
                            this.serverVersion = tm.getVersion();
                            hasNewMessage = false;
                        }

                        refreshChatList();

                        if ((loadingDialog != null) && (loadingDialog.isShowing()))
                        {
                            loadingDialog.cancel();
                        }

                        break;

                    case 3000002:
                        refreshChatList();

                        if ((loadingDialog != null) && (loadingDialog.isShowing()))
                        {
                            loadingDialog.cancel();
                        }

                        break;

                    // 发送消息的返回
                    case 3000005:
                        BmsMessage mc = (BmsMessage) msg.obj;
                        if ((hasNewMessage) && (mc != null))
                        {
                            this.serverVersion = mc.getVersion();
                            hasNewMessage = false;
                        }

                        refreshChatList();
                        inputEdit.setText("");
                        break;

                    case 1111:

                        // The delayed voice upload from postVoiceMessage; a missing bundle,
                        // message or file only shows the short-take toast.
                        Bundle localBundle = (Bundle) msg.obj;

                        if (localBundle == null)
                        {
                            ToastUtils.show("您录音的时间很短啊");
                        } else
                        {

                            BmsMessage localBmsMessage = (BmsMessage) localBundle.getSerializable("vMsg");

                            File vFiles = (File) localBundle.getSerializable("vFile");

                            if ((vFiles == null) || (localBmsMessage == null))
                            {
                                ToastUtils.show("您录音的时间很短啊");
                            } else
                            {
                                ChatSender.getInstance().send(this.context, localBmsMessage, 2, vFiles, null);

                            }
                        }

                        break;

                    // 接收到的消息
                    case 10002:
                        // Incoming message: waits 10 ms on this thread, then appends it if it
                        // belongs here and flushes the error log.
                        Thread.sleep(10L);
                        appendReceivedMessage(msg);
                        ErrorReporter.getInstance().flushLog();

                        break;
                    // 接收到的消息的版本
                    case 10007:
                        // The server's version for received messages, sent with the next history
                        // request.
                        serverVersion = ((String) msg.obj);
                        break;

                    default:
                        break;
                }
            }
        }
        catch (Exception localException)
        {
            localException.printStackTrace();

            ErrorReporter.getInstance().logException(localException);
        }
    }

    /**
     * Builds a photo BmsMessage for the image at path, shows it at once and sends it to PubService
     * as 30010. Its version is the parsed creation time.
     */
    private boolean sendImageMessage (String path)
    {
        boolean b = false;
        Logger.debug("PubChatActivity", "收到消息开始：ChatType: " + chatType);
        try
        {
            BmsMessage newBmsMessage = new BmsMessage();

            newBmsMessage.setContent("");
            newBmsMessage.setCrtime(TimeProvider.getInstance().getCurrentTime());
            newBmsMessage.setVersion("" + TimeUtils.getInstance().parseTime("" + newBmsMessage.getCrtime()));
            newBmsMessage.setUserid(this.userId);
            newBmsMessage.setIslocal("1");
            newBmsMessage.setIsown(userId);
            newBmsMessage.setMsgtype("photo");

            if ("chat".equalsIgnoreCase(chatType))
            {
                newBmsMessage.setReciever(receiverId);
            } else
            {
                newBmsMessage.setReciever(chatId);
            }

            String locmessid = ErrorReporter.getInstance().generateMessageId();
            newBmsMessage.setMsgid(locmessid);
            newBmsMessage.setLocalmessageid(locmessid);
            newBmsMessage.setChatid(chatId);
            newBmsMessage.setUsername(UserManager.getInstance().getCurrentUser().getUSERNAME());
            newBmsMessage.setType(chatType);

            Logger.debug("PubChatActivity", "发送图片消息： ChatType：" + chatType);


            newBmsMessage.setPhoto(path);
            newBmsMessage.setBigphoto("");
            newBmsMessage.setIsNeedReChat("true");
            newBmsMessage.setEventname(this.chatName);
            newBmsMessage.setEventphoto(this.chatPhoto);

            if (chatType.equals("chat"))
            {
                newBmsMessage.setHeadurl(chatPhoto);
                newBmsMessage.setRecievername(chatName);

            } else if (chatType.equals("chatRoom") || chatType.equals("class") || chatType.equals("custom"))
            {
                newBmsMessage.setHeadurl(UserManager.getInstance().getCurrentUser().getPHOTO());
                newBmsMessage.setRecievername(UserManager.getInstance().getCurrentUser().getUSERNAME());
            }

            newBmsMessage.setState("sending");


            if (messageList.size() == 0)
            {
                hasNewMessage = true;
            }

            Logger.debug("PubChatActivity", newBmsMessage.toString());
            messageList.add(newBmsMessage);
            this.chatAdapter.notifyDataSetChanged();
            this.chatListView.setSelection(this.chatAdapter.getCount());
            this.inputEdit.setText("");
            ActivityNavigator.getInstance().sendMessage(PubService.class, 30010, newBmsMessage);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();

            ErrorReporter.getInstance().logException(localException);
        }

        return b;
    }

    /**
     * Adds an incoming message when its type matches this chat's type (ignoring case) and its
     * message id is not already listed, then scrolls to the end.
     */
    private boolean appendReceivedMessage (Message msg)
    {
        boolean bool = true;
        try
        {
            BmsMessage receivedMessage = (BmsMessage) msg.obj;
            ErrorReporter.getInstance().log("长连接接受消息后 Message:i am coming ++==" + receivedMessage.toString() + " mtype:" + this.chatType + " mess.gettype:" + receivedMessage.getType() + " mess.getChatId:" + this.chatId + "content:" + receivedMessage.getContent() + " photo:" + receivedMessage.getPhoto());

            if (this.chatType.equalsIgnoreCase(receivedMessage.getType()))
            {
                // 已在列表中的消息不重复添加
                boolean msgExistInCache = false;
                for (int i = 0; i < this.messageList.size(); i++)
                {
                    if (this.messageList.get(i).getMsgid().equalsIgnoreCase(receivedMessage.getMsgid()))
                    {
                        msgExistInCache = true;
                    }
                }
                if (!msgExistInCache)
                {
                    this.messageList.add(receivedMessage);
                }

                if (chatAdapter != null)
                {
                    this.chatAdapter.notifyDataSetChanged();
                }
                this.chatListView.setSelection(this.chatAdapter.getCount());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            ErrorReporter.getInstance().logException(e);

            bool = false;
        }
        return bool;
    }

    /**
     * Toggles playback: it stops if something is playing and otherwise plays the file in mensec.
     * The first argument must parse as a float, or the call only logs.
     */
    private boolean playVoice (String path, String mensec)
    {
        boolean result = true;
        try
        {
            int i = (int) Float.parseFloat(path);
            if (this.voiceRecorder.isPlaying())
            {
                this.voiceRecorder.stopPlaying(true);
            } else
            {
                this.voiceRecorder.play(mensec, new NoopRecordListener());
            }
        }
        catch (Exception e)
        {
            ErrorReporter.getInstance().logException(e);
            result = false;
        }
        return result;
    }

    /**
     * Resets the worker, stops any playback and sends 113001 to the worker. DelayedStartTask marks
     * the take 400 ms later, and the start time is kept in whole seconds for the length.
     */
    private boolean startVoiceRecorder ()
    {
        boolean result = true;
        try
        {
            this.voiceWorker.reset();
            this.voiceRecorder.stopPlaying(true);
            Message localMessage = Message.obtain();
            localMessage.what = 113001;
            this.voiceHandler.sendMessage(localMessage);
            DelayedStartTask localDelayedStartTask = new DelayedStartTask(this);
            this.uiDelayer.schedule(localDelayedStartTask, 400);
            this.recordStartTime = TimeUtils.getInstance().currentSeconds();
            String voiceStartTime = String.valueOf(this.recordStartTime);
            boolean active = this.voiceActive;
        }
        catch (Exception localException)
        {
            ErrorReporter.getInstance().logException(localException);
            result = false;
        }
        return result;
    }

    /**
     * Stops the recorder; after a confirmed stop it sends 113002 to the worker and works out the
     * length. Example: a start at 100 and a stop at 102 give 2, a short take that keeps the
     * earlier voicePath; a stop at 105 gives 3, so voicePath becomes this take's file.
     */
    private boolean stopVoiceRecording ()
    {
        boolean bool = false;
        try
        {
            this.voiceRecorder.stopRecord();
            if (this.voiceRecorder.stopRecord())
            {
                Message localMessage = Message.obtain();
                localMessage.what = 113002;
                this.voiceHandler.sendMessage(localMessage);
                this.recordStopTime = TimeUtils.getInstance().currentSeconds();
                String str1 = String.valueOf(this.recordStopTime);
                this.recordDuration = (this.recordStopTime - this.recordStartTime);
                String str2 = String.valueOf(this.recordDuration);
                if (this.recordDuration <= 2.0D)
                {
                    // For a short take that lasted past 400 ms, the first one resets the worker
                    // and leaves try-listen. The count grows with each such take until a longer
                    // take resets it.
                    if (this.pendingShortRecord)
                    {
                        if (this.shortRecordCount == 0)
                        {
                            resetShortRecordCount();
                            this.voiceWorker.reset();
                            this.tryListenMode = false;
                        }
                        this.shortRecordCount = (1 + this.shortRecordCount);
                    }
                } else
                {
                    this.shortRecordCount = 0;
                    this.voicePath = this.voiceRecorder.getRecordPath();
                }
                // Cleared so the next press starts unmarked until its own DelayedStartTask runs.
                this.pendingShortRecord = false;
            }
            bool = true;
        }
        catch (Exception localException)
        {
            ErrorReporter.getInstance().logException(localException);
        }
        return bool;
    }

    /**
     * Sets the short-take count back to 0; returns true unless that throws.
     */
    public boolean resetShortRecordCount ()
    {
        boolean result = false;
        try
        {
            this.shortRecordCount = 0;
            result = true;
        }
        catch (Exception e)
        {
            ErrorReporter.getInstance().logException(e);
        }
        finally
        {
            return result;
        }
    }


    /**
     * Appends to the tail, then refreshes and scrolls the list.
     */
    private void addMessageAndRefresh (BmsMessage paramAppMsg)
    {
        this.messageList.add(paramAppMsg);
        refreshChatList();
    }

    private void refreshChatList ()
    {
        this.chatAdapter.notifyDataSetChanged();
        this.chatListView.setSelection(this.chatAdapter.getCount());
    }

    // 每10毫秒把录音时长发给界面
    private class VoiceTicker implements Runnable
    {
        private VoiceTicker ()
        {
        }

        /**
         * Asks the worker how long the current take has run at this moment, sends it as arg1 of
         * 65537 and runs again in 10 ms.
         */
        public void run ()
        {
            int i = PubChatActivity.this.voiceWorker.elapsedMillis(new Date().getTime());
            Message localMessage = Message.obtain();
            localMessage.what = 65537;
            localMessage.arg1 = i;
            PubChatActivity.this.handler.sendMessage(localMessage);

            PubChatActivity.this.handler.postDelayed(this, 10L);
        }
    }

    private class NoopRecordListener implements AudioRecorder.PlaybackListener
    {
        @Override
        public void onPlayStart ()
        {
        }

        @Override
        public void onPlayEnd ()
        {
        }
    }

    private class VolumeListener implements AudioRecorder.RecordListener
    {
        @Override
        public void onStart ()
        {

            // Volume keys control stream 0 (voice call) while recording and stream 3 (music) once
            // it stops.
            PubChatActivity.this.setVolumeControlStream(0);

        }

        @Override
        public void onStop ()
        {

            PubChatActivity.this.setVolumeControlStream(3);

        }
    }

    /**
     * Leaving the chat clears the current-chat pref and resets the class unread count for class
     * chats. It also takes this chat's unread count out of the user's total, then finishes.
     */
    final void exitChat ()
    {

        PrefUtils.putString("currentChat", "");
        if (!TextUtils.isEmpty(chatType) && chatType.equals("class"))
        {
            PrefUtils.putInt("classUnRead", 0);
            ActivityNavigator.getInstance().sendMessage(CenterFragment.class, 700074);
        }

        // This chat's unread count is kept under its chat id, and the total under "AllUnReadMes"
        // plus the encoded user id. Example: a total of 7 and a chat count of 3 store 4. A total
        // of 2 and a chat count of 3 give -1, so 0 is stored. Because that delta is 0 or less,
        // CenterFragment, ChatListTarget, NotifyTarget and ChatUnreadTarget are then messaged.
        if (PrefUtils.getInt(chatId, 0) != 0)
        {
            unreadDelta = PrefUtils.getInt("AllUnReadMes" + StringUtils.encode(ColumnManager.getCurrentUser().getUSERID()), 0) - PrefUtils.getInt(chatId, 0);
            if (unreadDelta >= 0)
            {
                PrefUtils.putInt("AllUnReadMes" + StringUtils.encode(UserManager.getInstance().getCurrentUser().getUSERID()), unreadDelta);
            } else
            {
                PrefUtils.putInt("AllUnReadMes" + StringUtils.encode(UserManager.getInstance().getCurrentUser().getUSERID()), 0);
            }

            if (unreadDelta <= 0)
            {
                ActivityNavigator.getInstance().sendMessage(CenterFragment.class, 700071);
                ActivityNavigator.getInstance().sendMessage(ChatListTarget.class, 1107);
                ActivityNavigator.getInstance().sendMessage(NotifyTarget.class, 1107);
                ActivityNavigator.getInstance().sendMessage(ChatUnreadTarget.class, 1107);
            }

            // The chat's own count is zeroed only when it was not already zero.
            PrefUtils.putInt(chatId, 0);
        }

        finish();
    }

    /**
     * The back key is consumed here, so exitChat updates the unread counts before the screen
     * finishes.
     */
    public boolean onKeyDown (int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            exitChat();
            return true;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Asks ChatService for a group's details when an id is given and the network is up; returns
     * true when the request was made.
     */
    private boolean fetchGroupDetail (String gChatId)
    {
        boolean bool = false;

        if (!TextUtils.isEmpty(gChatId))
        {
            if (!ErrorReporter.getInstance().isNetworkAvailable(this))
            {
                ToastUtils.show("网络不是很好哦！");
            } else
            {
                try
                {
                    RequestParams params = new RequestParams();
                    params.put("groupId", gChatId);
                    ChatService.getInstance().getGroupInfo(params, new GroupCreateCallback(this));

                    bool = true;
                }
                catch (Exception localException)
                {
                    ErrorReporter.getInstance().logException(localException);
                }
            }
        }

        return bool;
    }


    /** The title's back in a chat with a user: leaves as the back key does. */
    static class ChatBackListener implements View.OnClickListener
    {
        private final PubChatActivity activity;

        ChatBackListener (PubChatActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick (View v)
        {
            activity.exitChat();
        }
    }

    /** The title's back in a group chat: leaves as the back key does. */
    static class GroupBackListener extends ChatBackListener
    {
        GroupBackListener (PubChatActivity activity)
        {
            super(activity);
        }
    }

    /** The group icon of a class chat: the class's members. */
    static class GroupMenuListener implements View.OnClickListener
    {
        private final PubChatActivity activity;

        GroupMenuListener (PubChatActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick (View v)
        {
            PageNavigator.openClassMembers(activity);
        }
    }

    /** The group icon of a group of the user's own: its members, its space or its name and picture. */
    static class CustomGroupMenuListener implements View.OnClickListener, android.content.DialogInterface.OnClickListener
    {
        private final PubChatActivity activity;

        CustomGroupMenuListener (PubChatActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick (View v)
        {
            // The item order fixes the index used below: 0 opens the members, 1 the space and any
            // other index the group information.
            new android.app.AlertDialog.Builder(activity).setItems(new String[] { "群成员", "群空间", "群资料" }, this).show();
        }

        @Override
        public void onClick (android.content.DialogInterface dialog, int which)
        {
            PubChatActivity a = activity;
            if (which == 0)
                PageNavigator.openGroupMembersOf(a, a.chatGroupId, a.chatHostId);
            else if (which == 1)
                PageNavigator.openGroupSpace(a, a.chatGroupId);
            else
                PageNavigator.openGroupInformation(a, a.chatGroupId, a.groupName, a.groupPhoto);
        }
    }

    /**
     * The input field in focus closes the emoji and function panels; also names the logged-in
     * user for the unread counts.
     */
    static class ColumnManager implements View.OnFocusChangeListener
    {
        private final PubChatActivity activity;

        ColumnManager (PubChatActivity activity)
        {
            this.activity = activity;
        }

        /**
         * Static helper that exitChat uses to read the logged-in user's id.
         */
        static com.sec.uskytecsec.bms.application.bean.PubUsers getCurrentUser ()
        {
            return UserManager.getInstance().getCurrentUser();
        }

        @Override
        public void onFocusChange (View v, boolean hasFocus)
        {
            if (hasFocus)
            {
                // Only gaining focus closes the panels; losing focus does nothing.
                activity.hideAllPanels();
            }
        }
    }

    /** Keeps what is typed; the button sends while there is text and records a voice while not. */
    static class TextWatcherListener implements android.text.TextWatcher
    {
        private final PubChatActivity activity;

        TextWatcherListener (PubChatActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged (CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged (CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged (android.text.Editable s)
        {
            // inputText is what onSendOrVoiceClick and the panel methods read to choose between
            // sending and voice.
            activity.inputText = s.toString();
            activity.sendVoiceButton.setBackgroundResource(s.length() > 0 ? R.drawable.btn_send_img : R.drawable.chat_show_voice_btn);
        }
    }

    /** An emoji of the panel goes into the text where the cursor is. */
    static class FaceItemClickListener implements android.widget.AdapterView.OnItemClickListener
    {
        private final PubChatActivity activity;

        FaceItemClickListener (PubChatActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onItemClick (android.widget.AdapterView<?> parent, View view, int position, long id)
        {
            // getSelectionStart gives -1 when the field has no cursor, so the insert position is
            // clamped to 0. The adapter's items must be Strings for the cast below.
            int at = Math.max(0, activity.inputEdit.getSelectionStart());
            activity.inputEdit.getText().insert(at, (String) parent.getItemAtPosition(position));
        }
    }

    /** A function of the panel: a picture from the gallery, or the camera. */
    static class FunctionItemClickListener implements android.widget.AdapterView.OnItemClickListener
    {
        private final PubChatActivity activity;

        FunctionItemClickListener (PubChatActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onItemClick (android.widget.AdapterView<?> parent, View view, int position, long id)
        {
            // The grid position is passed unchanged.
            activity.handleVoiceMenuAction(position);
        }
    }

    /** A pull down on the chat: its older messages. */
    static class PullRefreshListener implements PullToRefreshListView.OnRefreshListener
    {
        private final PubChatActivity activity;

        PullRefreshListener (PubChatActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onRefresh ()
        {
            activity.loadHistoryPage();
        }
    }

    /**
     * The messages the server still held for the user are kept on the phone; then the chat's
     * latest page is read (10101011), at once or a moment later.
     */
    static class HistoryCallback implements HistoryLoadTask.Callback
    {
        private final PubChatActivity activity;
        private final boolean delay;

        HistoryCallback (PubChatActivity activity, boolean delay)
        {
            this.activity = activity;
            this.delay = delay;
        }

        @Override
        public void onLoaded (List<BmsMessage> messages)
        {
            for (BmsMessage m : messages)
            {
                // Each message is saved under this chat's id before the first page is requested.
                ChatMessageManager.getInstance().saveMessage(m, false, activity.chatId);
            }
            // Success reuses onFailed, so both outcomes request the first page the same way.
            onFailed(null);
        }

        @Override
        public void onFailed (String reason)
        {
            // Waits 300 ms when delay was asked for, and otherwise posts at once.
            activity.handler.sendEmptyMessageDelayed(10101011, delay ? 300 : 0);
        }
    }

    /** A group chat's details: who holds the group, and its name for the title. */
    static class GroupCreateCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener
    {
        private final PubChatActivity activity;

        GroupCreateCallback (PubChatActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onSuccess (org.json.JSONObject response)
        {
            // Only the "result" object is read; optString gives an empty string for a missing
            // field.
            org.json.JSONObject result = response.optJSONObject("result");
            if (result != null)
            {
                activity.chatHostId = result.optString("hostId");
                if (TextUtils.isEmpty(activity.groupName))
                {
                    activity.groupName = result.optString("groupName");
                }
            }
        }
    }

    /** The voice worker's thread starts the recorder; stopping is done by the screen. */
    static class VoiceCallbackHandler implements VoiceWorkerThread.VoiceWorkerCallback
    {
        private final PubChatActivity activity;

        VoiceCallbackHandler (PubChatActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onRecordStart ()
        {
            // Starts the recorder when the worker calls back after 113001.
            activity.voiceRecorder.startRecord();
        }

        @Override
        public void onRecordStop ()
        {
        }
    }

    /** 400 ms into a press that still records: a take ended now counts as too short. */
    static class DelayedStartTask implements Runnable
    {
        private final PubChatActivity activity;

        DelayedStartTask (PubChatActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void run ()
        {
            // Copies recordingActive, so a press that is still a take after 400 ms gets marked and
            // stopVoiceRecording applies its short-take handling.
            activity.pendingShortRecord = activity.recordingActive;
        }
    }

    /** The ring of a take played back closed or was stopped: the playback ends. */
    static class VoicePlaybackListener implements CircleListener
    {
        private final PubChatActivity activity;

        VoicePlaybackListener (PubChatActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onStop ()
        {
            // Stops playback with the same argument that playVoice uses.
            activity.voiceRecorder.stopPlaying(true);
        }
    }
}
