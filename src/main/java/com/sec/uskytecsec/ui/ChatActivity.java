/*
 * Shows one conversation, whose type in mType is "chat", "chatRoom" or "class", as a scrolling
 * list of SecMessage bubbles held in mList. The list is first filled from the local database and
 * grows backwards from the server on pull-to-refresh. Text is posted at once by sendMsg, and the
 * bubble is updated in place from the reply. Image and voice messages are appended as "sending"
 * and handed to UschoolService through MessageHandlerList; camera and gallery results come back
 * into handleMsg as message 1004. The bottom panels (more grid, face grid, recorder, text row) are
 * switched by click, scroll and back-key handlers that keep the isShowMore, isShowFace and
 * isShowVoice flags in step with what is visible.
 */
package com.sec.uskytecsec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.adapter.ChatAdapter;
import com.sec.uskytecsec.adapter.ChatBottomMore;
import com.sec.uskytecsec.adapter.ChattingAdapter;
import com.sec.uskytecsec.adapter.FaceAdapter;
import com.sec.uskytecsec.domain.Action;
import com.sec.uskytecsec.domain.SecMessage;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.parser.LoadHistoryMessage;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.task.AsyncDataLoader;
import com.sec.uskytecsec.task.AudioThread;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.AudioHelper;
import com.sec.uskytecsec.utility.Config;
import com.sec.uskytecsec.utility.Face;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.NoClearPersistTool;
import com.sec.uskytecsec.utility.PersistTool;
import com.sec.uskytecsec.utility.RemarkService;
import com.sec.uskytecsec.utility.SqlTextUtil;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.UrlBank;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.utility.XXLog;
import com.sec.uskytecsec.view.PopWindow;
import com.sec.uskytecsec.view.PullToRefreshBase;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.sec.uskytecsec.view.SpeakSpan;
import com.sec.uskytecsec.view.GaldatiaToast;
import com.sec.uskytecsec.view.myviewfliper.YYMemuItem;
import com.umeng.analytics.MobclickAgent;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;
import com.galdatia.bitmapfun.ui.GalleryListActivity;
import com.prirotec.gallery.tools.NativeImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle, title-bar setup and the inbound handleMsg dispatch come from BaseActivity, which also
 * supplies mHandler and mTitlePane. This class is registered as the click listener for its own
 * views, so every button press lands in onClick.
 */
public class ChatActivity extends BaseActivity {
    private static final String TAG = "ChatActivity";
    /**
     * Page size shared by the local database queries in queryChatMsg and by the "pageSize"
     * parameter of server history requests, so one page holds at most 10 messages from either
     * source.
     */
    private static final int count = 10;
    /**
     * Static, so it is shared by every ChatActivity. It is raised when a message is added to an
     * empty list, and the next successful sendMsg reply copies its msgId into mVersion once and
     * lowers it again.
     */
    public static boolean isUpdateVersion = false;

    /**
     * Kept oldest first: history pages are pushed onto the head with addFirst and new or pushed
     * messages are appended at the tail. It is handed to ChattingAdapter, so every change here is
     * followed by notifyDataSetChanged.
     */
    private LinkedList<SecMessage> mList = new LinkedList<SecMessage>();
    private ChattingAdapter chatAdapter;

    private PullToRefreshListView uschool_tab2_news_LV;
    private ListView mListView;

    private Button uschool_news_chat_send_BT;

    private EditText uschool_news_chat_ET;
    private Button uschool_news_chat_voice_BT;
    private Button uschool_news_chat_add_BT;

    private GridView uschool_news_chat_GV;
    private GridView uschool_news_face_GV;

    /**
     * The three flags mirror which bottom area is open: the more grid, the face grid, or the voice
     * recorder in place of the text row. Every handler that hides or shows one of these views
     * updates the matching flag, and the toggles in onClick and the grid listener rely on that.
     */
    private boolean isShowMore = false;
    private boolean isShowFace = false;
    private boolean isShowVoice = false;

    /**
     * For "chat" this is the other user's id; for the group types it is the event or class id. It
     * is part of the silent-mode key, the member-count cache key and the audio helper's target,
     * and it is sent as "reciever" with every message.
     */
    private String recieverId;
    private String mType;
    /**
     * pageNum counts local database pages from 1. pageIndex counts server history pages from 0 and
     * advances only when a page comes back non-empty; prePageIndex holds its value from before a
     * request so onFailure can roll back to it.
     */
    private int pageNum = 1;
    private int pageIndex = 0;
    private int prePageIndex = 0;
    private String chatName = "";
    private String chatPhoto="";

    private String userid;
    private String chatId = "";
    /**
     * Version cursor sent to the history request. It stays "0" until init finds a message in state
     * "success", and later changes through sendMsg, message 1110033 or a pushed message after
     * pushCountOver25.
     */
    private String mVersion = "0";

    private View ii_common_title;
    PopWindow popWindow;
    private ProgressBar progressBar_chat;
    private LinearLayout progressbBar_ll;

    /**
     * The camera writes into this file because it was passed as EXTRA_OUTPUT, so onActivityResult
     * takes the picture path from this field rather than from the result intent.
     */
    private Uri takePicUri;
    private Dialog dialog;
    private Dialog actionDismissedDialog;
    /**
     * Raised only by showActionDismissedDialog. Once it is set, the back key no longer finishes
     * the screen, so the dialog's own quit button is the way out.
     */
    private boolean flag = false;
    /**
     * Per-conversation silent flag, stored in NoClearPersistTool under userid followed by
     * recieverId. It is read once in init and flipped by the title menu.
     */
    private Boolean SilentMode = false;
    private ArrayList<YYMemuItem> slist;
    private RelativeLayout uschool_news_chat_rec_RL;
    private RelativeLayout uschool_news_chat_TL;
    private RelativeLayout uschool_news_chat_send_RL;

    /**
     * The audio objects are built once in init, in this order: the support object, mAudio,
     * mThread, then mSpeakSpan. The support object gives AudioThread this screen's handler and
     * AudioHelper; mSpeakSpan records on touch and posts to mThread's handler.
     */
    private AudioThread.AudioThreadSupport mThreadSupport = null;
    private SpeakSpan mSpeakSpan;
    private AudioHelper mAudio;
    private AudioThread mThread;

    /**
     * Intent extra keys for callers. onCreate reads the same keys as string literals ("chatName",
     * "chatPhoto", "chatType", "chat_id", "recieverId"), so a change here must be mirrored there.
     */
    public static final String CHAT_NAME = "chatName";
    public static final String CHAT_PHOTO = "chatPhoto";
    public static final String CHAT_TYPE = "chatType";
    public static final String CHAT_ID = "chat_id";
    public static final String CHAT_RECIEVERID = "recieverId";
    public final static int PHOTORESOULT = 4; // 结果
    /**
     * Set as the result in onCreate and not changed anywhere in this class, so the caller gets 21
     * when this screen closes.
     */
    public static final int REFRESH_NEWS_RESULT_CODE = 21;
    public static final int SEND_VOICE_MSG = 1111;

    /**
     * Static switch that is set outside this class. When it is true, the next matching pushed
     * message in handleMsg case 1002 empties mList, takes its version as mVersion and lowers the
     * switch again.
     */
    public static boolean pushCountOver25 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            try {
                setContentView(R.layout.uschool_news_chat);
                ii_common_title = findViewById(R.id.titlebar_title1);
                popWindow = new PopWindow();
                userid = GaldaTiaData.getUserData().getUserId();
                LogUtil.debugI(TAG, "userid==" + userid);

                recieverId = getIntent().getStringExtra("recieverId");
                mType = getIntent().getStringExtra("chatType");
                chatName = getIntent().getStringExtra("chatName");
                chatPhoto = getIntent().getStringExtra("chatPhoto");
                chatId = getIntent().getStringExtra("chat_id");
                LogUtil.debugI("gaoshan", "chatPhoto======" + chatPhoto);

                if (chatPhoto.contains(UrlBank.getLocalIp())) {
                    // 去掉头像地址中的本地服务器前缀
                    String[] strs = chatPhoto.split(UrlBank.getLocalIp());
                    if (strs.length != 0) {
                        chatPhoto = strs[1];
                        LogUtil.debugI("gaoshan", "chatPhoto_2======" + chatPhoto);
                    }
                }

                // Must run before setListener: the four views that setListener wires are only
                // looked up inside init, so reversing the calls would hit null fields.
                init();

                setListener();
                setResult(REFRESH_NEWS_RESULT_CODE);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Throwable e) {

        }

    }

    /**
     * Lets displayRecordVolume reach the recorder to finalize the audio file when the time limit
     * is hit.
     */
    public AudioHelper getAudioHelper() {
        return mAudio;
    }

    /**
     * Sends the send, add, voice and text-field clicks to this activity's onClick, where each view
     * id has its own case.
     */
    private void setListener() {
        uschool_news_chat_send_BT.setOnClickListener(this);
        uschool_news_chat_add_BT.setOnClickListener(this);
        uschool_news_chat_voice_BT.setOnClickListener(this);
        uschool_news_chat_ET.setOnClickListener(this);

    }

    /**
     * Fetches one older page from the server for pull-to-refresh. It does nothing when mList is
     * empty, because there is no message to page back from. The request carries the conversation,
     * mVersion as the cursor, pageIndex and the page size of 10.
     */
    private void onLoadMore() {

        if (mList != null && mList.size() != 0) {
            AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
            params.put("userId", userid);
            params.put("type", mType);
            params.put("chatId", chatId);
            params.put("version", mVersion);
            params.put("pageIndex", "" + pageIndex);
            params.put("pageSize", "" + count);
            params.put("reciever", recieverId);
            LogUtil.debugI(TAG, "参数" + params.getParamString());
            // The index is saved before the call so that onFailure can put it back; success only
            // moves pageIndex forward after a non-empty page.
            prePageIndex = pageIndex;
            RequestServerData.getCommonMessageHistory(params, new AjaxCallBack<String>() {

                @Override
                public void onStart() {
                    super.onStart();

                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    LogUtil.debugI(TAG, "" + t);
                    try {
                        List<SecMessage> list = new LoadHistoryMessage().parseJSON(t);
                        if (list.size() != 0) {
                            // Each parsed message is pushed onto the head in turn. If the server
                            // lists a page newest first, say [c, b, a], the head ends up a, b, c,
                            // ahead of the older content, which keeps mList oldest first.
                            for (SecMessage secMsg : list) {
                                mList.addFirst(secMsg);
                                LogUtil.debugI("join", "chatId==" + secMsg.getChatId());
                            }

                            chatAdapter.notifyDataSetChanged();
                            // Jumping to position list.size() keeps the message that was on top
                            // before the refresh in view. After 10 inserted rows, row 10 is the
                            // old first message.
                            mListView.setSelection(list.size());
                            pageIndex++;
                        } else {
                            // An empty page and a reply that fails to parse both show the same "no
                            // more history" toast, and pageIndex stays where it was.
                            GaldatiaToast.show(R.drawable.fail_icon, "聊天记录", "没有更多历史数据了", ChatActivity.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        GaldatiaToast.show(R.drawable.fail_icon, "聊天记录", "没有更多历史数据了", ChatActivity.this);

                    }

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    pageIndex = prePageIndex;
                    super.onFailure(t, errorNo, strMsg);
                    LogUtil.debugI(TAG, "拉取失败==" + errorNo);
                    GaldatiaToast.show(R.drawable.fail_icon, "聊天记录", "没有更多历史数据了", ChatActivity.this);
                    uschool_tab2_news_LV.onRefreshComplete();
                }

            });
        }
        // Ends the pull indicator right after the request is queued, and also when mList was empty
        // and no request was made.
        uschool_tab2_news_LV.onRefreshComplete();
    }

    /**
     * Finds the views, builds the audio pipeline, loads the first local page into mList and wires
     * the grid, list and record-area listeners. Exceptions are logged; the outer catch swallows
     * anything else.
     */
    private void init() {
        try {
            try {
                progressBar_chat = (ProgressBar) findViewById(R.id.progressBar_chat);
                progressbBar_ll = (LinearLayout) findViewById(R.id.progressbBar_ll);
                // The anonymous support object hands AudioThread the activity's mHandler, so
                // events from the audio thread arrive in handleMsg, for example SEND_VOICE_MSG and
                // the volume tick.
                mThreadSupport = new AudioThread.AudioThreadSupport() {
                    @Override
                    public Handler getHandler() {
                        return mHandler;
                    }

                    @Override
                    public AudioHelper getAudioHelper() {
                        return mAudio;
                    }
                };
                // The Runnable's run() is called directly, so the work happens inline on this
                // thread. It hides the soft keyboard and loads SilentMode before onStart calls
                // setRightWindow, which chooses the menu label from that flag.
                new Runnable() {

                    @Override
                    public void run() {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        checkSilence();
                        LogUtil.debugW(TAG, "执行了初始化键盘设置并获得静音状态");

                    }
                }.run();
                uschool_news_chat_GV = (GridView) findViewById(R.id.uschool_news_chat_GV);
                uschool_news_chat_GV.setAdapter(new ChatBottomMore(this));
                uschool_news_chat_GV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions follow the ChatBottomMore adapter: 0 toggles the face grid in
                        // place of the more grid, 1 starts the camera, 2 opens the in-app gallery.
                        switch (position) {
                        case 0:
                            // 选择表情
                            if (!isShowFace) {
                                uschool_news_face_GV.setVisibility(View.VISIBLE);
                                uschool_news_chat_GV.setVisibility(View.GONE);
                                isShowFace = true;
                                isShowMore = false;
                            } else {
                                uschool_news_face_GV.setVisibility(View.GONE);
                                uschool_news_chat_GV.setVisibility(View.VISIBLE);
                                isShowFace = false;
                                isShowMore = true;
                            }
                            MobclickAgent.onEvent(ChatActivity.this, "ID_CHAT_EXPRESS");
                            setListEndLook();
                            break;
                        case 1:
                            // 相机

                            String imgPath = ImageUtil.getChatImagePath(recieverId) + UUID.randomUUID() + "camera_big.jpg";
                            File vFile = new File(imgPath);
                            if (!vFile.exists()) {
                                File vDirPath = vFile.getParentFile();
                                vDirPath.mkdirs();
                            }
                            takePicUri = Uri.fromFile(vFile);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, takePicUri);
                            // Request code 1 with a success result is what onActivityResult treats
                            // as a camera shot; the picture is then read back through takePicUri.
                            startActivityForResult(intent, 1);
                            MobclickAgent.onEvent(ChatActivity.this, "ID_CHAT_CAMERA");
                            break;
                        case 2:
                            // 相册
                            intent = new Intent(ChatActivity.this, GalleryListActivity.class);
                            // The gallery screen answers with RESULT_CODE_RETURN_PIC_PATH and a
                            // path extra; onActivityResult picks that up by result code, not by
                            // request code.
                            startActivityForResult(intent, 2);
                            break;
                        }
                    }
                });
                uschool_news_chat_send_BT = (Button) findViewById(R.id.uschool_news_chat_send_BT);
                uschool_news_chat_ET = (EditText) findViewById(R.id.uschool_news_chat_ET);
                uschool_news_chat_add_BT = (Button) findViewById(R.id.uschool_news_chat_add_BT);
                uschool_news_chat_voice_BT = (Button) findViewById(R.id.uschool_news_chat_voice_BT);

                uschool_news_chat_rec_RL = (RelativeLayout) findViewById(R.id.uschool_news_chat_rec_RL);
                uschool_news_chat_TL = (RelativeLayout) findViewById(R.id.uschool_news_chat_TL);
                uschool_news_chat_send_RL = (RelativeLayout) findViewById(R.id.uschool_news_chat_send_RL);

                uschool_news_face_GV = (GridView) findViewById(R.id.uschool_news_face_GV);
                uschool_news_face_GV.setAdapter(new FaceAdapter(this, Face.faceNames));
                uschool_news_face_GV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // 选中表格动作，表情的添加区
                        if (position < Face.faceNames.length) {
                            uschool_news_chat_ET.append(TextHelper.formatImage("[" + Face.faceNames[position] + "]",
                                    ChatActivity.this));
                        }
                    }
                });

                uschool_tab2_news_LV = (PullToRefreshListView) findViewById(R.id.uschool_tab2_news_LV);
                // The pull-to-refresh wrapper owns an inner ListView. The adapter, selection and
                // scroll listener all go to that inner list, while onRefreshComplete goes to the
                // wrapper.
                mListView = uschool_tab2_news_LV.getRefreshableView();
                uschool_tab2_news_LV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // 下拉加载历史消息
                        onLoadMore();

                    }
                });

                mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // 当用户开始滑动列表的时候，隐藏键盘
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                            disMissKeyBorad(mListView);
                            if (isShowFace || isShowMore) {
                                uschool_news_chat_GV.setVisibility(View.GONE);
                                uschool_news_face_GV.setVisibility(View.GONE);
                                isShowFace = false;
                                isShowMore = false;
                            }
                        }

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    }
                });

                // 录音和播放需要目标对象
                if (mAudio == null) {
                    mAudio = new AudioHelper(this, recieverId);
                }
                // 开启发语音服务
                if (mThread == null) {
                    mThread = new AudioThread(mThreadSupport);
                    mThread.start();
                }
                if (mSpeakSpan == null) {
                    mSpeakSpan = new SpeakSpan(this, mAudio);
                    // 设置给播放服务
                    mSpeakSpan.setHandler(mThread.getHandler());
                }

                // 从数据库中读取消息
                new AsyncDataLoader(new AsyncDataLoader.Callback() {

                    // 初始化设置
                    @Override
                    public void onStart() {
                        // queryChatMsg returns the newest 10 by crtime in descending order; the
                        // result goes through SqlTextUtil.sortAsc before it is appended to mList.
                        mList.addAll(SqlTextUtil.sortAsc(queryChatMsg(pageNum)));
                        LogUtil.debugI(TAG, "mList的大小=" + mList.size());

                    }

                    // 显示加载
                    public void onPrepare() {
                        progressbBar_ll.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {

                        chatAdapter = new ChattingAdapter(ChatActivity.this, mListView, mList, mAudio, chatName,
                                recieverId);
                        mListView.setAdapter(chatAdapter);
                        // Selecting position getCount() scrolls to the bottom, so the newest
                        // message is shown first.
                        mListView.setSelection(chatAdapter.getCount());

                        // mVersion takes the version of the oldest message in state "success". For
                        // example, with states [fail, success(v=42), success(v=50)] it becomes
                        // "42". With no successful message it stays "0".
                        for (int x = 0; x < mList.size(); x++) {
                            SecMessage message = mList.get(x);
                            if (message.getState().equals("success")) {
                                mVersion = message.getVersion();
                                break;
                            }
                        }
                        progressbBar_ll.setVisibility(View.GONE);

                    }

                }).execute();
                // Every touch event on the record area is counted as an analytics event and then
                // passed to mSpeakSpan, whose return value decides whether the touch is consumed.
                uschool_news_chat_rec_RL.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        MobclickAgent.onEvent(ChatActivity.this, "ID_CHAT_AUDIO");
                        return mSpeakSpan.handleSpeakTouch(event);
                    }
                });

            } catch (Exception e) {

                LogUtil.debugW(TAG, e.getMessage());
                XXLog.e2f(TAG, e.getMessage());
                e.printStackTrace();
            }

        } catch (Throwable e) {

        }

        // Hides the progress row once init returns, including when init failed before the loader's
        // onFinish could hide it.
        if (progressbBar_ll.getVisibility() == View.VISIBLE) {
            progressbBar_ll.setVisibility(View.GONE);
        }
    }

    /**
     * @Method: checkSilence
     * @Description: 校验某会话是否是静音模式
     * 
     */
    private void checkSilence() {
        // The key is the plain concatenation userid + recieverId, for example "u1" + "e9" gives
        // "u1e9". The title menu writes this same key and onStart reads it for the bell icon.
        SilentMode = NoClearPersistTool.getBoolean(userid + recieverId, false);
    }

    /**
     * Builds the title bar's drop-down menu. Only "chatRoom" and "class" get a menu; for any other
     * type the right button is merely set to an empty label. Item 0 opens details or members, and
     * item 1 flips silent mode.
     */
    private void setRightWindow(String type) {
        mTitlePane.setRightButtonTextAndListener("", this);
        if ("chatRoom".equals(type)) {
            slist = new ArrayList<YYMemuItem>();
            slist.add(new YYMemuItem("活动详情", ChatActivity.class.getSimpleName(), R.drawable.talk_particulars));
            // The label offers the opposite mode: when the conversation is silent the entry reads
            // sound mode, and otherwise silent mode.
            if (SilentMode) {
                slist.add(new YYMemuItem("有声模式", ChatActivity.class.getSimpleName(), R.drawable.act_liaoyiliao_bell_02));
            } else {
                slist.add(new YYMemuItem("无声模式", ChatActivity.class.getSimpleName(), R.drawable.act_liaoyiliao_bell_01));
            }

            popWindow.setPullDownMenu(mTitlePane.getRightButton(), slist, R.drawable.gonggong_more_01, new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                    case 0: {
                        // ActionActivity is notified with message 11000 before the event detail
                        // screen is started with the event id.
                        MessageHandlerList.sendMessage(ActionActivity.class, 11000);
                        Intent intent = new Intent(ChatActivity.this, ActionActivity.class);
                        intent.putExtra("eventId", recieverId);
                        popWindow.popupWindow.dismiss();
                        startActivity(intent);
                        break;
                    }
                    case 1: {
                        // A flip writes the new value under the same key checkSilence reads,
                        // updates SilentMode and shows the bell only in silent mode. The menu is
                        // then rebuilt so item 1's label and icon match the new state.
                        if (SilentMode) {
                            NoClearPersistTool.saveBoolean(userid + recieverId, false);
                            SilentMode = false;
                            mTitlePane.getChatBell().setVisibility(View.GONE);
                        } else {
                            NoClearPersistTool.saveBoolean(userid + recieverId, true);
                            SilentMode = true;
                            mTitlePane.getChatBell().setVisibility(View.VISIBLE);
                        }
                        popWindow.popupWindow.dismiss();
                        setRightWindow(mType);
                        break;
                    }
                    default:
                        break;

                    }
                }
            }, ChatActivity.this, ii_common_title);
        } else if ("class".equals(type)) {
            slist = new ArrayList<YYMemuItem>();
            slist.add(new YYMemuItem("班级成员", ChatActivity.class.getSimpleName(), R.drawable.classmates));

            if (SilentMode) {
                slist.add(new YYMemuItem("有声模式", ChatActivity.class.getSimpleName(), R.drawable.act_liaoyiliao_bell_02));
            } else {
                slist.add(new YYMemuItem("无声模式", ChatActivity.class.getSimpleName(), R.drawable.act_liaoyiliao_bell_01));
            }
            popWindow.setPullDownMenu(mTitlePane.getRightButton(), slist, R.drawable.gonggong_more_01, new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                    case 0: {
                        // Opens the class member list, passing the class id as "id" together with
                        // the display name.
                        Intent intent = new Intent(ChatActivity.this, ContactsInfoActivity.class);
                        intent.putExtra("id", recieverId);
                        intent.putExtra("chatName", chatName);
                        popWindow.popupWindow.dismiss();
                        startActivity(intent);
                        break;
                    }
                    case 1: {
                        if (SilentMode) {
                            NoClearPersistTool.saveBoolean(userid + recieverId, false);
                            SilentMode = false;
                            mTitlePane.getChatBell().setVisibility(View.GONE);
                        } else {
                            NoClearPersistTool.saveBoolean(userid + recieverId, true);
                            SilentMode = true;
                            mTitlePane.getChatBell().setVisibility(View.VISIBLE);
                        }
                        popWindow.popupWindow.dismiss();
                        setRightWindow(mType);
                        break;
                    }
                    default:
                        break;

                    }
                }
            }, ChatActivity.this, ii_common_title);
        }
    }


     /**
     * 自定义头像选择框
     */
     public void showHeadSelectDialog() {
        // A full-width dialog pinned to the bottom with a slide animation. The variables are
        // crossed: the view with id bt2 starts the camera and the view with id bt1 opens the
        // system image picker.
        dialog = new Dialog(ChatActivity.this, R.style.pdDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_view);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.PopupAnimation;
        dialogWindow.setAttributes(lp);

        Button bt2 = (Button) dialog.findViewById(R.id.bt1);
        Button bt1 = (Button) dialog.findViewById(R.id.bt2);
        bt1.setOnClickListener(new View.OnClickListener() {

        @Override
                public void onClick(View v) {
                    // A fixed file name, unlike the camera path in the more grid, so each shot
                    // from this dialog replaces the previous one.
                    String imgPath = ImageUtil.getChatImagePath(recieverId) + "camera_big.jpg";
                    File vFile = new File(imgPath);
                    if (!vFile.exists()) {
                           File vDirPath = vFile.getParentFile();
                           vDirPath.mkdirs();
                      }
                     takePicUri = Uri.fromFile(vFile);
                    // 现将保存照片的Uri路径发送给相机应用
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, takePicUri);
                    startActivityForResult(intent, 1);
                    // The dialog is cancelled right after the camera or picker is launched, so it
                    // is gone when the result comes back.
                    dialog.cancel();
              }
          });
    
           bt2.setOnClickListener(new View.OnClickListener() {
    
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
                // 开启Pictures画面Type设定为image
            intent.setType("image/*");
                // 使用Intent.ACTION_GET_CONTENT这个Action
            intent.setAction(Intent.ACTION_GET_CONTENT);
                // 取得相片后返回本画面
            startActivityForResult(intent, 2);
            dialog.cancel();
                }
           });

            dialog.setCanceledOnTouchOutside(true);
            // Showing a dialog on a finishing activity would fail, so the dialog is shown only
            // while the screen is alive.
            if (!isFinishing()) {
                dialog.show();
            }
        }

        /**
     * 处理拍照、相册返回的图片并发送
     */
     @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {

        // 相机
        if (requestCode == 1 && resultCode == -1) {

                try {
                    final String path = takePicUri.getPath();

                    // With external storage unmounted, only a toast is shown and no message is
                    // sent.
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        UiUtil.showToast("请检查SD状态");
                    } else {
                        XXLog.i("prirotec", " path = " + path);
                        final File file = new File(ImageUtil.SDCARD_CACHE_IMG_PATH + File.separator + "charact_" + UUID.randomUUID());
                        // The loader may return the bitmap at once or deliver it later through the
                        // callback. Each path compresses it to JPEG at quality 80 into the same
                        // random "charact_" cache file and posts its path as message 1004.
                        Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path, new Point(480, 690), 480, new NativeImageLoader.NativeImageCallBack() {

                            @Override
                            public void onImageLoader(Bitmap bitmap, String path) {

                                try {

                                    FileOutputStream fileOutputStream = new FileOutputStream(file);

                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                                    fileOutputStream.close();
                                    MessageHandlerList.sendMessage(ChatActivity.class, 1004, file.getPath());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                        if (bitmap != null) {
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                            fileOutputStream.close();
                            MessageHandlerList.sendMessage(ChatActivity.class, 1004, file.getPath());
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 相册
            if (resultCode == GalleryListActivity.RESULT_CODE_RETURN_PIC_PATH) {
            try {
                final String path = data.getStringExtra(GalleryListActivity.RESULT_DATA_PIC_PATH);
                XXLog.i("prirotec", " path = " + path);
                final File file = new File(ImageUtil.SDCARD_CACHE_IMG_PATH + File.separator + "charact_" + UUID.randomUUID());
                Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path, new Point(480, 690), 480, new NativeImageLoader.NativeImageCallBack() {

                    @Override
                    public void onImageLoader(Bitmap bitmap, String path) {

                        try {

                            FileOutputStream fileOutputStream = new FileOutputStream(file);

                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                            fileOutputStream.close();
                            MessageHandlerList.sendMessage(ChatActivity.class, 1004, file.getPath());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                if (bitmap != null) {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                    fileOutputStream.close();
                    MessageHandlerList.sendMessage(ChatActivity.class, 1004, file.getPath());
                }

            } catch (Exception e) {
                LogUtil.debugI(TAG, e.toString());
            }
        }

        // The file in the "filePath" extra is posted as message 1004 without being rescaled or
        // copied.
        if (resultCode == 6) {
            Class<ChatActivity> c = ChatActivity.class;
            String filePath = data.getStringExtra("filePath");
            MessageHandlerList.sendMessage(c, 1004, filePath);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Decodes in two passes: the first reads only the bounds, and the second decodes with a sample
     * size of width divided by 320, rounded down and at least 1. For example, a width of 1280
     * gives 4, and a width of 300 gives 0, which becomes 1.
     */
    public static Bitmap getThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inJustDecodeBounds = false;
        int be = (int) (options.outWidth / (float) 320);
        if (be <= 0)
            be = 1;
        options.inSampleSize = be;

        return BitmapFactory.decodeFile(path, options); // 解码文件

    }

    /**
     * Marks the app as in the foreground and records which conversation is open in Config.
     * saveWhereCome(0) is called on the user data each time the screen resumes.
     */
    public void onResume() {
        super.onResume();
        Config.isBackground = false;
        Config.current_chat_recieverid = recieverId;
        LogUtil.debugI("send", "onResume" + Config.isBackground + Config.current_chat_recieverid);
        GaldaTiaData.getUserData().saveWhereCome(0);

    };

    /**
     * Only the background flag is set here; current_chat_recieverid keeps this conversation until
     * onDestroy clears it.
     */
    protected void onStop() {
        super.onStop();

        Config.isBackground = true;
        LogUtil.debugI(TAG, "onStop" + Config.isBackground + Config.current_chat_recieverid);

    };

    /**
     * "chat" pages are selected by the two user ids; every other type is selected by recieverId
     * and type. Both queries order by crtime descending with the given 1-based page and a size of
     * 10.
     */
    private List<SecMessage> queryChatMsg(int page) {
        String chatSql;
        if (mType.equals("chat")) {
            chatSql = SqlTextUtil.getChatMsgs(userid, recieverId, "crtime", page, count, "desc");
        } else {
            chatSql = SqlTextUtil.getChatRoomMsgs(recieverId, mType, "crtime", page, count, "desc");
        }
        List<SecMessage> list = GaldatiaApplication.appDB().findAllBySql(SecMessage.class, chatSql);
        return list;
    }

    /**
     * Loads an older page from the local database into the head of mList. onPrepare advances
     * pageNum and onStart queries with pageNum. onFinish shows the "no more history" toast on an
     * empty page and keeps the old top row in view.
     */
    private void queryMore() {
        new AsyncDataLoader(new AsyncDataLoader.Callback() {

            List<SecMessage> listMore;

            @Override
            public void onStart() {
                listMore = queryChatMsg(pageNum);
                if (listMore.size() != 0) {
                    for (SecMessage secMsg : listMore) {
                        mList.addFirst(secMsg);
                    }
                }
            }

            public void onPrepare() {
                pageNum++;
            }

            @Override
            public void onFinish() {
                if (listMore.size() == 0) {
                    GaldatiaToast.show(R.drawable.fail_icon, "聊天记录", "没有更多历史数据了", ChatActivity.this);
                }
                chatAdapter.notifyDataSetChanged();
                mListView.setSelection(listMore.size());
                uschool_tab2_news_LV.onRefreshComplete();

            }
        }).execute();
    };

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);

        switch (msg.what) {
        case 1002://接收到聊天消息,包括聊天群消息
            try {
                SecMessage mess = (SecMessage) msg.obj;
                // A pushed message is shown only when both its type and its chatId match this
                // screen; all others fall through untouched.
                if (mType.equals(mess.getType()) && mess.getChatId().equals(chatId)) {
                    if (pushCountOver25) {
                        mList.clear();
                        mVersion = mess.getVersion();
                        pushCountOver25 = false;
                    }
                    mList.add(mess);
                    if(chatAdapter != null)
                        chatAdapter.notifyDataSetChanged();
                    mListView.setSelection(chatAdapter.getCount());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        case 1004: {
            // msg.obj is a local image path. The image message is built locally in state
            // "sending", appended, and then given to UschoolService to store; no server request is
            // made in this case.
            String imageUrl = (String) msg.obj;
			//发送图片
            final SecMessage secMess = new SecMessage();
            secMess.setContent("");
            secMess.setCrtime(TextHelper.formatDate(new Date()));
            secMess.setUserId(userid);
            secMess.setReciever(recieverId);
            secMess.setMsgId(UUID.randomUUID() + "");
            secMess.setChatId(chatId);
            secMess.setType(mType);
            secMess.setPhoto(imageUrl);
            secMess.setBigPhoto("");
            secMess.setFirst(true);
            secMess.setVoice("");
            secMess.setVoiceTimes("");

            if (mType.equals("chat")) {
                secMess.setHeadUrl(chatPhoto);
                secMess.setRecieverName(chatName);
            } else if (mType.equals("chatRoom") || mType.equals("class")) {
                secMess.setHeadUrl(GaldaTiaData.getUserData().getUserPhoto());
                secMess.setRecieverName(GaldaTiaData.getUserData().getNickName());
                secMess.setEventName(chatName);
                secMess.setEventPhoto(chatPhoto);
            }
            secMess.setState("sending");
            // When the first message goes into an empty list, the next successful sendMsg reply
            // seeds mVersion.
            if (mList.size() == 0) {
                isUpdateVersion = true;
            }
            mList.add(secMess);
            chatAdapter.notifyDataSetChanged();
            mListView.setSelection(chatAdapter.getCount());
            uschool_news_chat_ET.setText("");
            MessageHandlerList.sendMessage(UschoolService.class, UschoolService.SAVE_MESSAGE_TODB, secMess);

        }

            break;
        case SEND_VOICE_MSG: {// 语音的消息
         
            LogUtil.debugI(TAG, msg.obj+"----------------------");
            // msg.obj is "voice,times" split on commas. For example "/a/v1,7" gives the voice
            // "/a/v1" and the times "7", which become the message's voice and voiceTimes.
            String[] audios_times = ((String) msg.obj).split(",");
            LogUtil.debugI(TAG, audios_times[0]+audios_times[1]);
            SecMessage voiceSecMess = new SecMessage();
            voiceSecMess.setContent("");
            voiceSecMess.setCrtime(TextHelper.formatDate(new Date()));
            voiceSecMess.setUserId(userid);
            voiceSecMess.setReciever(recieverId);
            voiceSecMess.setMsgId(UUID.randomUUID() + "");
            voiceSecMess.setChatId(chatId);
            voiceSecMess.setType(mType);
            voiceSecMess.setPhoto("");
            voiceSecMess.setBigPhoto("");
            voiceSecMess.setFirst(true);
            voiceSecMess.setVoice(audios_times[0]+"");
            voiceSecMess.setVoiceTimes(audios_times[1]);
            if (mType.equals("chat")) {
                voiceSecMess.setHeadUrl(chatPhoto);
                voiceSecMess.setRecieverName(chatName);
            } else if (mType.equals("chatRoom") || mType.equals("class")) {
                voiceSecMess.setHeadUrl(GaldaTiaData.getUserData().getUserPhoto());
                voiceSecMess.setRecieverName(GaldaTiaData.getUserData().getNickName());
                voiceSecMess.setEventName(chatName);
                voiceSecMess.setEventPhoto(chatPhoto);
            }
            voiceSecMess.setState("sending");
            if (mList.size() == 0) {
                isUpdateVersion = true;
            }
            mList.add(voiceSecMess);
            chatAdapter.notifyDataSetChanged();
            mListView.setSelection(chatAdapter.getCount());
            uschool_news_chat_ET.setText("");
            MessageHandlerList.sendMessage(UschoolService.class, UschoolService.SAVE_MESSAGE_TODB, voiceSecMess);

        }
       
            break;
        case 113010: {
            // Redraws the recording-volume bars and enforces the recording-time limits; the tick
            // comes from outside this class.
            displayRecordVolume();
        }
            break;
        case 1110011:
            // Refreshes the member count shown in the title.
            getChatNum();
            break;
        case 1110016: {
            String content = (String) msg.obj;
            // msg.obj is the text shown in the non-cancellable dismissal dialog.
            showActionDismissedDialog(content);
        }
            break;
        case 1110017: {
            // Same ending as the dialog's quit button: the list is emptied, the service gets
            // JIESAN_DEL_NEWS with the receiver id, and the screen closes.
            mList.clear();
            MessageHandlerList.sendMessage(UschoolService.class, UschoolService.JIESAN_DEL_NEWS, recieverId);
            finish();
        }
            break;
        case 1110033: {
            String version = (String) msg.obj;
            // Replaces the history cursor with a version supplied by the sender of this message.
            mVersion = version;
        }
            break;
        case 1110027:
            // Closes the dismissal dialog opened by case 1110016.
            actionDismissedDialog.dismiss();
            break;
        // Switches this screen to another event. recieverId and chatId both become its event id,
        // and its first local page replaces what mList held.
        case 1110052: {
            Action actdetail = (Action) msg.obj;
            if (actdetail != null) {
            mTitlePane.setTitle(actdetail.getName());
                recieverId = actdetail.getEventId();
                chatName = actdetail.getName();
                chatId = actdetail.getEventId();
                new AsyncDataLoader(new AsyncDataLoader.Callback() {

                    Collection<SecMessage> eventList = new ArrayList<SecMessage>();

                    // 初始化设置
                    @Override
                    public void onStart() {
                        // queryChatMsg reads the recieverId and chatId just reassigned above.
                        // pageNum and pageIndex are left as they were.
                        eventList = SqlTextUtil.sortAsc(queryChatMsg(1));
                        LogUtil.debugI(TAG, "mList的大小=" + eventList.size());

                    }

                    public void onPrepare() {

                    }

                    @Override
                    public void onFinish() {
                        mList.clear();
                        mList.addAll(eventList);
                        if (chatAdapter != null) {
                            chatAdapter.notifyDataSetChanged();
                            mListView.setSelection(chatAdapter.getCount());
                        }
                    }

                }).execute();
            }
        }
        
            break;
        default:
            break;
        }

    }

    /**
     * Runs only while the recorder reports it is recording. From recordTime() 240 upward a "time
     * nearly up" text is shown. From 300 upward the touch area is hidden, the stop is sent and the
     * audio file is finalized; below 300 the volume bars are redrawn.
     */
    private void displayRecordVolume() {

        if (mAudio.getRecordState()) {
            long time = mSpeakSpan.recordTime();
            LogUtil.debugI(TAG, String.valueOf(time));

             if (time > 240-1) {
                  LinearLayout LL = ((LinearLayout) this.findViewById(R.id.uschool_chat_voice_span_LL));
                  LinearLayout LL_2 = ((LinearLayout) LL.findViewById(R.id.uschool_chat_time_finish));
                  TextView text_TV = (TextView) LL_2.findViewById(R.id.uschool_chat_text_time_finish);
                  text_TV.setVisibility(View.VISIBLE);
            }

            if (time > 300-1) {
                mSpeakSpan.setTouchViewInvisible();
                mSpeakSpan.sendMessageStop();
                getAudioHelper().getAudioFile();
            } else {

                int vol = 0;

                try {
                    vol = mAudio.getVolume();
                } catch (Exception e) {
                    LogUtil.debugI(TAG, e.getMessage());
                }
                // The volume is scaled into a bar length with integer maths. For example, a volume
                // of 20000 gives 20000 * 10 / 5000 = 40. If getVolume throws, vol stays 0, so no
                // bar can be shown.
                int length = vol * 10 / 5000;
                List<View> viewList = mSpeakSpan.getViewList();
                for (int i = viewList.size() - 1; i >= 0; i--) {
                    // The threshold doubles from the last view to the first. With 4 views: i=3
                    // gives (2<<0)*3 = 6, i=2 gives 12, i=1 gives 24 and i=0 gives 48. A length of
                    // 40 therefore shows views 3, 2 and 1 and hides view 0.
                    int number = (2 << (viewList.size() - 1 - i)) * 3;
                    LogUtil.debugI(TAG, "number==" + number);
                    View view = viewList.get(i);
                    if (length > number) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

    }

    private void disMissKeyBorad(View view) {
        // Hides the soft keyboard for the window that the given view belongs to.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.uschool_news_chat_ET: // 当前键盘显示时,listview一直显示在最后一行
            // 保证当软键盘被弹出的时候，消息主界面会显示在最后一条消息
            LogUtil.debugI(TAG, "编辑框点击了");
            // Tapping the text field closes both grids, so only the keyboard takes the lower
            // screen and the list scrolls to the newest message.
            uschool_news_chat_GV.setVisibility(View.GONE);
            uschool_news_face_GV.setVisibility(View.GONE);
            isShowFace = false;
            isShowMore = false;
            LogUtil.debugI("wulijie", "最后一行 模仿微信执行了吗？");
            setListEndLook();
            break;
        case R.id.uschool_news_chat_voice_BT:
            // The voice button toggles between two states. Voice mode closes any grid, hides the
            // text row and send area, shows the record area and hides the keyboard. Text mode
            // restores the text row, focuses the field and asks for the keyboard.
            if (!isShowVoice) {// 切换到语音输入
                if (isShowFace || isShowMore) {
                    uschool_news_chat_GV.setVisibility(View.GONE);
                    uschool_news_face_GV.setVisibility(View.GONE);
                    isShowFace = false;
                    isShowMore = false;
                }
                uschool_news_chat_voice_BT.setBackgroundResource(R.drawable.news_chat_bottom_keboard_selected);
                uschool_news_chat_send_RL.setVisibility(View.GONE);
                uschool_news_chat_TL.setVisibility(View.GONE);

                uschool_news_chat_rec_RL.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(uschool_news_chat_GV.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                isShowVoice = true;
            } else {// 切换到文字输入
                uschool_news_chat_voice_BT.setBackgroundResource(R.drawable.news_chat_bottom_voice_selected);
                uschool_news_chat_send_RL.setVisibility(View.VISIBLE);
                uschool_news_chat_TL.setVisibility(View.VISIBLE);

                uschool_news_chat_rec_RL.setVisibility(View.GONE);
                uschool_news_chat_ET.requestFocus();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(uschool_news_chat_ET, 0);
                isShowVoice = false;

            }
            setListEndLook();
            break;
        case R.id.uschool_news_chat_send_BT:
            // 发送按钮的点击事件
            String str = TextHelper.replaceString(uschool_news_chat_ET.getText().toString(), this);
            if (str != null && !"".equals(str)) {
                // The text is sent only when filterEmoji returns a string as long as the input.
                // Any other result, including null, shows the "not supported" toast, and the text
                // stays in the field.
                if (BuildSqureInfoActivity.filterEmoji(str) != null && BuildSqureInfoActivity.filterEmoji(str).length() == str.length()) {
                    sendMsg(str);
                    MobclickAgent.onEvent(ChatActivity.this, "ID_CHAT_TEST");
                } else {
                    UiUtil.showToast("发送内容暂不支持");
                }
            } else {
                UiUtil.showToast("发送内容不能为空");
                uschool_news_chat_ET.setText("");
            }
            break;
         case R.id.ii_title_left:
               finish();
            break;
        case R.id.uschool_news_chat_add_BT:
            // The add button only opens the more grid and never closes it. It first closes the
            // face grid and leaves voice mode, then hides the keyboard so the grid has room.
            if (!isShowMore) {

                if (isShowFace) {// 有表情的表格,隐藏表情
                    uschool_news_face_GV.setVisibility(View.GONE);
                    isShowFace = false;
                }
                if (isShowVoice) {
                    uschool_news_chat_send_RL.setVisibility(View.VISIBLE);
                    uschool_news_chat_TL.setVisibility(View.VISIBLE);
                    uschool_news_chat_rec_RL.setVisibility(View.GONE);
                    isShowVoice = false;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(uschool_news_chat_GV.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                uschool_news_chat_GV.setVisibility(View.VISIBLE);
                isShowMore = true;
            }
            setListEndLook();
            break;
        default:
            break;
        }
    }

    /**
     * Only onFinish does any work: it refreshes the adapter and jumps past the last row. The jump
     * is skipped when the adapter is empty. chatAdapter must already exist when this runs.
     */
    private void setListEndLook() {

        new AsyncDataLoader(new AsyncDataLoader.Callback() {

            @Override
            public void onStart() {

            }

            public void onPrepare() {

            }

            @Override
            public void onFinish() {
                chatAdapter.notifyDataSetChanged();
                if (chatAdapter.getCount() != 0) {
                    mListView.setSelection(chatAdapter.getCount());
                }
            }

        }).execute();

    }

    /**
     * Back closes any open grid and then finishes the screen unless the dismissal dialog has set
     * flag. Back is consumed in both cases; every other key goes to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
            if (isShowFace || isShowMore) {
                uschool_news_chat_GV.setVisibility(View.GONE);
                uschool_news_face_GV.setVisibility(View.GONE);
                isShowFace = false;
                isShowMore = false;
            }
            if (!flag) {
                LogUtil.debugI(TAG, "重写返回键");
                ChatActivity.this.finish();
            }
            result = true;
        }
            break;

        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
    }

    /**
     * Sends a text message straight to the server and shows it at once. The bubble starts as
     * "sending", is saved locally before the request, and is then updated in memory and in the
     * database from the reply.
     */
    private void sendMsg(final String string) {
        AjaxParams params = GaldaTiaData.getInstance().getDefaultParams(userid);
        params.put("reciever", recieverId);
        params.put("content", string);
        params.put("type", mType);
        params.put("userName", "" + GaldaTiaData.getUserData().getNickName());
        params.put("userPhoto", "" + GaldaTiaData.getUserData().getUserPhoto());
        // In group conversations the server's chatId is the event or class id itself, so
        // recieverId is sent under both "reciever" and "chatId".
        if ("chatRoom".equals(mType) || "class".equals(mType)) {
            params.put("chatId", recieverId);
        }
        LogUtil.debugI("gaoshan", "聊天界面发送的请求参数======" + params.getParamString());

        final SecMessage secMess = new SecMessage();
        secMess.setContent(string);
        secMess.setChatId(chatId);
        secMess.setCrtime(TextHelper.formatDate(new Date()));
        secMess.setUserId(userid);
        secMess.setReciever(recieverId);
        secMess.setMsgId(UUID.randomUUID() + "");
        secMess.setType(mType);
        secMess.setPhoto("");
        secMess.setBigPhoto("");
        secMess.setFirst(true);
        secMess.setVoice("");
        if (mType.equals("chat")) {
            secMess.setHeadUrl(chatPhoto);
            secMess.setRecieverName(chatName);
        } else if (mType.equals("chatRoom") || mType.equals("class")) {
            secMess.setHeadUrl(GaldaTiaData.getUserData().getUserPhoto());
            secMess.setRecieverName(GaldaTiaData.getUserData().getNickName());
            secMess.setEventName(chatName);
            secMess.setEventPhoto(chatPhoto);
        }
        secMess.setState("sending");
        // The first message in an empty list raises isUpdateVersion, so this send's msgId becomes
        // the history cursor.
        if (mList.size() == 0) {
            isUpdateVersion = true;
        }
        mList.add(secMess);
        chatAdapter.notifyDataSetChanged();
        mListView.setSelection(chatAdapter.getCount());
        uschool_news_chat_ET.setText("");

        // The row is stored before the network call, so both callbacks can update that same row
        // with update() rather than inserting a new one.
        secMess.Save(secMess);
        RequestServerData.sendMsg(params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                LogUtil.debugE(TAG, errorNo + "*Jack*" + strMsg);
                // A failed request leaves the bubble as "fail" in memory and in the database,
                // which is the state the adapter's resend path works from.
                secMess.setState("fail");
                chatAdapter.notifyDataSetChanged();
                mListView.setSelection(chatAdapter.getCount());
                GaldatiaApplication.appDB().update(secMess);
                LogUtil.debugI(TAG, mList.getLast().getContent());

            }

            @Override
            public void onSuccess(String t) {
                LogUtil.debugI("000", t);
                // The bubble turns "success" as the request returns, and back to "fail" (as onFailure
                // leaves it, to be resent) for any code but "0" or an answer that is not JSON. Only
                // code "0" updates chatId, crtime (from "version") and version (from "msgId").
                secMess.setState("success");
                chatAdapter.notifyDataSetChanged();
                mListView.setSelection(chatAdapter.getCount());
                try {
                    JSONObject jo = new JSONObject(t);
                    if ("0".equals(jo.optString("code"))) {
                        JSONObject joo = jo.getJSONObject("result");
                        // The server's chatId replaces the screen-wide chatId too, so later
                        // history requests and the type/chatId filter in handleMsg use the id the
                        // server assigned.
                        chatId = joo.optString("chatId");
                        secMess.setCrtime(joo.optString("version"));
                        secMess.setChatId(chatId);
                        String msgId = joo.optString("msgId");
                        secMess.setVersion(msgId);
                        if (isUpdateVersion) {
                            mVersion = msgId;
                            isUpdateVersion = false;
                        }

                        LogUtil.debugI(TAG, "chatId==" + chatId + ";msgId==" + msgId);

                    } else {
                        LogUtil.debugI(TAG, "判断错了？");
                        secMess.setState("fail");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.debugE(TAG, "" + e);
                    secMess.setState("fail");
                }
                LogUtil.debugI(TAG, "message的状态==" + secMess.getState());
                // The final state is written whatever branch was taken: "success" with the server
                // fields, or "fail" for a bad code or a reply that is not JSON.
                GaldatiaApplication.appDB().update(secMess);

            }

        });
    }

    /**
     * Resend handler for a failed bubble. It reposts that message's content with the same
     * parameters sendMsg builds, and looks the message up by its position in mList inside each
     * callback.
     */
    private class MyListener implements ChatAdapter.FailItemListener {

        @Override
        public void resend(final SecMessage mess, final int position) {
            LogUtil.debugI(TAG, "从新发送的位置" + position);
            AjaxParams params = GaldaTiaData.getInstance().getDefaultParams(userid);
            params.put("reciever", recieverId);
            params.put("content", mess.getContent());
            params.put("type", mType);
            params.put("userName", "" + GaldaTiaData.getUserData().getNickName());
            params.put("userPhoto", "" + GaldaTiaData.getUserData().getUserPhoto());
            if ("chatRoom".equals(mType) || "class".equals(mType)) {
                params.put("chatId", recieverId);
            }

            RequestServerData.sendMsg(params, new AjaxCallBack<String>() {
                @Override
                public void onStart() {

                    // The bubble shows "sending" again as soon as the request starts.
                    mList.get(position).setState("sending");
                    chatAdapter.notifyDataSetChanged();
                }

                @Override
                public void onSuccess(String t) {
                    SecMessage secMess = mList.get(position);
                    mList.get(position).setState("success");
                    chatAdapter.notifyDataSetChanged();
                    try {
                        JSONObject jo = new JSONObject(t);
                        // As in sendMsg, code "0" copies chatId, crtime and version from the
                        // result. Unlike sendMsg, this path never touches mVersion or
                        // isUpdateVersion.
                        if ("0".equals(jo.optString("code"))) {
                            JSONObject joo = jo.getJSONObject("result");
                            chatId = joo.optString("chatId");
                            String msgId = joo.optString("msgId");
                            LogUtil.debugI(TAG, "chatId==" + chatId);
                            secMess.setCrtime(joo.optString("version"));
                            secMess.setChatId(chatId);
                            secMess.setVersion(msgId);

                        } else {
                            LogUtil.debugI(TAG, "判断错了？");
                            secMess.setState("fail");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.debugE(TAG, "" + e);
                        secMess.setState("fail");
                    }
                    // The database row is updated only on this success path; onFailure changes the
                    // bubble alone.
                    GaldatiaApplication.appDB().update(mList.get(position));
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    mList.get(position).setState("fail");
                    chatAdapter.notifyDataSetChanged();
                }
            });
        }

    }

    /**
     * 获取聊天的人数
     */
    private void getChatNum() {
        // Asks the server for the member count of this group, sending recieverId as "chatId". On
        // code "0", result.members goes into the title and is cached under recieverId + userid,
        // which is the reverse of the silent-mode key's order. Any other answer is only logged.
        AjaxParams params = GaldaTiaData.getInstance().getDefaultParams(userid);
        params.put("chatId", recieverId);
        params.put("type", mType);
        RequestServerData.getChatMemeber(params, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                LogUtil.debugI(TAG, "errorNo==" + errorNo);

            }

            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jo = new JSONObject(t);
                    if ("0".equals(jo.optString("code"))) {
                        JSONObject joo = jo.getJSONObject("result");
                        String chatNum = joo.optString("members");
                        LogUtil.debugI(TAG, "chatNum==" + chatNum);

                        mTitlePane.setChatNum(chatNum);
                        PersistTool.saveString(recieverId + userid, "" + chatNum);
                    } else {
                        LogUtil.debugI("ChatActivity", "判断错了？");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.debugE(TAG, "" + e);
                }

            }

        });
    }

    public void showActionDismissedDialog(String msg) {
        // Non-cancellable dialog that shows msg. Its field is kept so message 1110027 can dismiss
        // it.
        actionDismissedDialog = new Dialog(ChatActivity.this, R.style.pdDialog);
        actionDismissedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        actionDismissedDialog.setContentView(R.layout.action_dismissed_dialog);
        actionDismissedDialog.setCancelable(false);

        Button btn_quit = (Button) actionDismissedDialog.findViewById(R.id.Dis_quit);

        TextView tv = (TextView) actionDismissedDialog.findViewById(R.id.tv_title);
        tv.setText(msg);
        
        btn_quit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                actionDismissedDialog.dismiss();
                // 活动解散后，通知服务处理该会话，并清空消息后退出
                MessageHandlerList.sendMessage(UschoolService.class, UschoolService.JIESAN_DEL_NEWS, recieverId);
                mList.clear();
                ChatActivity.this.finish();
            }
        });
        actionDismissedDialog.show();
        // Raising flag here turns off the back key's finish for the rest of this screen's life.
        this.flag = true;
    }

    class Mythread extends Thread {

        protected void handlerMsg(Message msg) {

        }

        protected void initThread() {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            checkSilence();
            LogUtil.debugW(TAG, "执行了初始化键盘设置并获得静音状态");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChatActivity.this.finish();

            }
        });
        mTitlePane.getRightButton().setVisibility(View.VISIBLE);
        String name = RemarkService.getMarkName(recieverId);
        if (TextUtils.isEmpty(name)) {
            if ("chatRoom".equals(mType) || "class".equals(mType)) {
                // The cache key matches the one getChatNum writes, recieverId + userid, so the
                // last known count appears before the network answers.
                String num = PersistTool.getString(recieverId + userid, "");
                if (!TextUtils.isEmpty(num)) {
                    mTitlePane.setTitle(chatName);
                    mTitlePane.setChatNum(num);
                } else {
                    mTitlePane.setTitle(chatName);
                }
                getChatNum();

            } else {
                mTitlePane.setTitle(chatName);
            }
        } else {
            mTitlePane.setTitle(name);
        }
        boolean isBell = NoClearPersistTool.getBoolean(userid + recieverId, false);
        if (isBell) {
            mTitlePane.getChatBell().setVisibility(View.VISIBLE);
        } else {
            mTitlePane.getChatBell().setVisibility(View.GONE);
        }
        setRightWindow(mType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Config.current_chat_recieverid = "";

        if (mAudio.isPlaying()) {
            mAudio.stopPlayer(true);
        }
        if (mList.size() != 0 ) {
            SecMessage sec = mList.getLast();
            if(userid.equals(sec.getUserId())){
                MessageHandlerList.sendMessage(UschoolService.class, 1103, sec);
            }else{
                MessageHandlerList.sendMessage(TabNewsActivity.class, 1110015);
            }
        }else{
            MessageHandlerList.sendMessage(TabNewsActivity.class, 1110015);
        }
        
    }
}
