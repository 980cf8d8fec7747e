/*
 * Shows one square post passed in as a serialized TalkingInfo under the "info" extra: header text,
 * type badge, scaled photo, avatar, praise toggle, delete of the user's own post, and a comment
 * list with send and delete. Comments are shown first from the local database through
 * AsyncDataLoader, and getComments then replaces them in place with the server's page. The
 * `comments` list is shared with the adapter, and mShowFace tracks whether the face grid is open.
 * onCreate only reads extras. onStart must call init before setListener, because the listeners are
 * attached to views that init looks up.
 */
package com.sec.uskytecsec.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.adapter.FaceAdapter;
import com.sec.uskytecsec.adapter.ListPopAdapter;
import com.sec.uskytecsec.adapter.NewsFeedDetailAdapter;
import com.sec.uskytecsec.domain.Comment;
import com.sec.uskytecsec.domain.TalkingInfo;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.parser.CommentParser;
import com.sec.uskytecsec.task.AsyncDataLoader;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.Face;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.PubUtil;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.GaldatiaToast;
import com.sec.uskytecsec.view.YYDialog;
import com.sec.uskytecsec.view.myviewfliper.YYMemuItem;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides BaseActivity's onClick and handleMsg, calling the superclass version first in both
 * before handling this screen's own ids and message codes.
 */
public class SqureDetailActivity111 extends BaseActivity {

    /**
     * The post being shown. It is read throughout init, and requestPraise changes its praise count
     * and status and writes it back to the app database.
     */
    private TalkingInfo info;
    /**
     * feedId is taken from info.getId() and sent with every comment request; userPhoto is the
     * poster's avatar address.
     */
    private String feedId, userPhoto;
    /**
     * userId is the poster's id. It is compared with the current user's id to decide who may
     * delete the post or its comments.
     */
    private String userId, username;
    private EditText uschool_news_chat_ET;
    private GridView news_chat_GV;
    private Button uschool_news_chat_send_BT, uschool_news_chat_voice_BT,
            uschool_news_chat_add_BT;
    private List<YYMemuItem> list_1;
    private LayoutInflater layoutInflater;
    private PopupWindow popupWindow;

    private RelativeLayout titlebar;
    private TextView squre_kind, squre_praise_num, squre_comment_num1,
                        squre_time, squre_address;
    private LinearLayout contentInfo_ll, squre_address_icon;
    private ImageView deleteSqure, squre_praise_status;

    private ImageView iv_content_pic, feed_item_iv_avatar, sendcomment;
    private TextView newsfeed_detail_pb_TV, commtents;
    private TextView commtents_conut;
    private ProgressBar newsfeed_detail_pb_PB;
    private static final String TAG = "SqureDetailActivity";

    /**
     * NEWSFEED_UPDATE_COMMENTS is the message code sent to the list screens after a comment is
     * deleted, with a "position,count" string payload.
     */
    public final static String NEWSFEED_LIST_POSITION = "newsfeed_position";
    public final static int NEWSFEED_UPDATE_COMMENTS = 200100;
    /**
     * STARTINPUT is the message code that handleMsg answers by opening the soft keyboard on the
     * comment box.
     */
    public static final int STARTINPUT = 30039;
    private static final int COUNT = 30;
    private ListView mListView;
    private String schoolName;
    private String schoolId;
    /**
     * Items of the comment-delete dialog. Index 0 deletes the comment; picking index 1 does
     * nothing and just closes the dialog.
     */
    private String[] strs = { "  删 除", "  取 消" };
    /**
     * Position of this post in the calling list, from the "position" extra (default 0). It is sent
     * back in update messages so the caller can find the row.
     */
    private int mPosition;
    /**
     * The current user's id, read once when the activity object is built.
     */
    private String myUserId = GaldaTiaData.getUserData().getUserId();

    private TextView newsfeed_comments_num_TV;
    /**
     * The same list object is handed to NewsFeedDetailAdapter, so getComments clears and refills
     * it in place and deleteComments removes from it by index, and the adapter sees each change
     * after notifyDataSetChanged.
     */
    private List<Comment> comments;// 评论的数据
    private NewsFeedDetailAdapter mcommentsAdapter;
    private String from;
    private boolean isFrom = false;
    
    /**
     * Options for the post photo: the default picture while loading, for an empty address and on
     * failure, disk cache only, EXIF orientation honoured, and a rounded displayer with radius 0.
     */
    DisplayImageOptions options = new DisplayImageOptions.
            Builder().
            showImageOnLoading(R.drawable.myschool_default_pic).
            showImageForEmptyUri(R.drawable.myschool_default_pic).
            showImageOnFail(R.drawable.myschool_default_pic).
            cacheInMemory(false).
            cacheOnDisk(true).
            considerExifParams(true).
            displayer(new RoundedBitmapDisplayer(0)).
            build();
    
    /**
     * Intent extra key names. Of these, this activity itself reads only NEWSFEED_COME_TYPE.
     */
    public final static String NEWSFEED_CRTIME = "crtime";
    public final static String NEWSFEED_CONTENT = "content";
    public final static String NEWSFEED_USERNAME = "userName";
    public final static String NEWSFEED_STATUE = "statue";
    public final static String NEWSFEED_PHOTO = "photo";
    public final static String NEWSFEED_FEEDID = "feedId";
    public final static String NEWSFEED_COME_TYPE = "className";
    public final static String NEWSFEED_PRAISES = "praises";
    public final static String NEWSFEED_USERPHOTO = "userPhoto";
    public final static String NEWSFEED_ADDRESS = "address";
    public final static String NEWSFEED_BIGPHOTO = "bigPhoto";
    public final static String NEWSFEED_COMMENTS = "comments";
    public final static String NEWSFEED_USERID = "userId";

    private Intent intent;

    /**
     * Name of the calling screen. deleteComments uses it to choose which list activity receives
     * the new comment count.
     */
    private String comeType;

    private String smallphoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = LayoutInflater.from(this);
        // Keeps the soft keyboard closed when the screen opens, even though the layout contains
        // the comment EditText.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_squre_detail);
        // Stored for showFace, which hides the keyboard before showing the face grid.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        intent = getIntent();
        mPosition = intent.getIntExtra("position", 0);
        schoolId = intent.getStringExtra("schoolId");
        schoolName = intent.getStringExtra("schoolName");
        comeType = intent.getStringExtra(NEWSFEED_COME_TYPE);
        // init dereferences info without a null check, so every caller must supply this extra.
        info = (TalkingInfo) getIntent().getSerializableExtra("info");

        MobclickAgent.onEvent(this, "ID_POST_DETAIL");
    }
    
    /**
     * Applies one colour to both given text views.
     */
    private void setTextColor(TextView commtents_tv_, TextView newsfeed_comments_num_TV_, int def) { 
    	commtents_tv_.setTextColor(def);
    	newsfeed_comments_num_TV_.setTextColor(def);
    }
    
    /**
     * init and setListener run on every start, so views are looked up again, listeners are
     * re-attached and comments are reloaded each time the screen returns to the foreground.
     */
    @Override
    protected void onStart() {
        super.onStart();
        init();
        setListener();
        mTitlePane.getLeftButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    /**
     * 初始化
     */
    private void init() {

        // Pull-down menu entries. Their list positions 0–4 become the type strings "1"–"5" in the
        // launch intent below, matching the type codes in the switch further down.
        list_1 = new ArrayList<YYMemuItem>();
        list_1.add(new YYMemuItem("全职招聘"));
        list_1.add(new YYMemuItem("兼职招聘"));
        list_1.add(new YYMemuItem("求职"));
        list_1.add(new YYMemuItem("二手"));
        list_1.add(new YYMemuItem("优惠"));

        sendcomment = (ImageView) findViewById(R.id.sendComment);
        titlebar = (RelativeLayout) findViewById(R.id.common_title1);
        squre_kind = (TextView) findViewById(R.id.square_kind);
        commtents_conut = (TextView) findViewById(R.id.commtents_conut);
        contentInfo_ll = (LinearLayout) findViewById(R.id.contentInfo_ll);
        deleteSqure = (ImageView) findViewById(R.id.deleteSqure);
        squre_praise_num = (TextView) findViewById(R.id.squre_praise_num);
        squre_comment_num1 = (TextView) findViewById(R.id.squre_comment_num1);
        squre_time = (TextView) findViewById(R.id.squre_time);
        squre_address = (TextView) findViewById(R.id.squre_address);
        squre_address_icon = (LinearLayout) findViewById(R.id.squre_address_icon);
        squre_praise_status = (ImageView) findViewById(R.id.squre_praise_status);

        squre_praise_num.setText(info.getPraises());
        squre_comment_num1.setText(info.getComments());
        LogUtil.debugI(TAG, "进入详情时记录的时间：" + info.getCrtime());
        squre_time.setText(TextHelper.shortTime(info.getCrtime()));
        // Status "0" means the current user has not praised the post. Any other value shows the
        // clicked icon.
        if (("0").equals(info.getStatus())) {
            squre_praise_status.setImageResource(R.drawable.praise);
        } else {
            squre_praise_status.setImageResource(R.drawable.praise_click);
        }
        // The address row is hidden when the address is empty, null or the literal text "null"
        // from the server.
        if (StringUtils.isEmpty(info.getAddress()) || info.getAddress() == null
                || "null".equals(info.getAddress())) {
            squre_address_icon.setVisibility(View.GONE);
        } else {
            squre_address_icon.setVisibility(View.VISIBLE);
            squre_address.setText(info.getAddress());
        }

        // A non-empty type goes through Integer.parseInt, which throws NumberFormatException for
        // non-numeric text. Only 1–5 set the title and badge; any other number leaves both as they
        // are.
        if (info.getType() == null || "".equals(info.getType())) {
            mTitlePane.setTitle("信息广场");
        } else {
            switch (Integer.parseInt(info.getType())) {
            case 1:
                mTitlePane.setTitle("招聘信息");
                squre_kind.setText("招聘");
                squre_kind.setBackgroundResource(R.drawable.zhaopin);
                break;
            case 2:
                mTitlePane.setTitle("兼职信息");
                squre_kind.setText("兼职");
                squre_kind.setBackgroundResource(R.drawable.jianzhi);
                break;
            case 3:
                mTitlePane.setTitle("求职信息");
                squre_kind.setText("求职");
                squre_kind.setBackgroundResource(R.drawable.qiuzhi);
                break;
            case 4:
                mTitlePane.setTitle("二手信息");
                squre_kind.setText("二手");
                squre_kind.setBackgroundResource(R.drawable.ershou);
                break;
            case 5:
                mTitlePane.setTitle("优惠信息");
                squre_kind.setText("优惠");
                squre_kind.setBackgroundResource(R.drawable.youhui1);
                break;
            default:
                break;
            }
        }

        // 获取组件
        uschool_news_chat_voice_BT = (Button) findViewById(R.id.uschool_news_chat_voice_BT);
        uschool_news_chat_voice_BT
                .setBackgroundResource(R.drawable.chat_face_btn_selector);
        mListView = (ListView) findViewById(R.id.newsfeed_detail_LV);
        // 通过已有的信息进行展示
        userId = info.getUserId();
        username = info.getUserName();
        String content = (info.getContent());
        userPhoto = info.getUserPhoto();
        smallphoto = info.getPhoto();
        String bigPhoto = info.getBigPhoto();
        LogUtil.debugI(TAG, "小图allphoto==" + smallphoto);
        LogUtil.debugI(TAG, "大图地址bigPhoto==" + bigPhoto);
        LogUtil.debugI(TAG, "头像地址userPhoto==" + userPhoto);
        feedId = info.getId();
        String commnets = info.getComments();
        commtents_conut.setText(commnets);
        
        // Sends the current status unchanged, "0" or "1", and requestPraise flips it locally once
        // the server answers. Any other status value sends no request.
        squre_praise_status.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (("0").equals(info.getStatus())) {
                    requestPraise(myUserId, info,"0");
                } else if (("1").equals(info.getStatus())) {
                    requestPraise(myUserId, info,"1");
                } 
            }
        });
        
        // The delete icon is shown only on the user's own posts. The click handler checks
        // ownership again before opening the dialog.
        if (!(info.getUserId().equals(myUserId))) {
            deleteSqure.setVisibility(View.GONE);
        } 
        
        deleteSqure.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (myUserId.equals(userId)) {
                    // YYDialog calls whenYesWeNeedToDo only on confirm, which starts the server
                    // delete. Success there finishes the activity.
                    YYDialog dialog = new YYDialog(SqureDetailActivity111.this, R.layout.dialog_yy, "确定",
                            "取消", "确定要删除该条发布么") {

                        @Override
                        public void whenYesWeNeedToDo() {
                            deleteSqureInfo(info.getId());
                        }
                    };
                    dialog.showDialog();

                }
                
            }
        });
        
       
        sendcomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             startInput();                
            }
        });
        
        // 初始化组件
        TextView feed_item_htv_name = (TextView) findViewById(R.id.square_name);
        // Appending "" turns the result into a String for setText.
        feed_item_htv_name.setText(PubUtil.subString(username) + "");

        TextView feed_item_etv_content = (TextView) findViewById(R.id.squre_content);

        
        
        // Content is formatted by the same TextHelper.formatImage call the face grid uses, so
        // "[name]" face tokens in the post text are handled the same way as typed ones.
        if (StringUtils.isNotEmpty(content)) {
            feed_item_etv_content.setText(TextHelper.formatImage(content,
                    SqureDetailActivity111.this));
        }

        // 初始化组件
        iv_content_pic = (ImageView) findViewById(R.id.squre_photo);
        // Uses the same view id as commtents_conut, so both fields point to one TextView and the
        // later count updates write it twice.
        newsfeed_comments_num_TV = (TextView) findViewById(R.id.commtents_conut);
        newsfeed_comments_num_TV.setText(commnets + "");
        feed_item_iv_avatar = (ImageView) findViewById(R.id.square_head_photo);
        uschool_news_chat_ET = (EditText) findViewById(R.id.uschool_news_chat_ET);
        uschool_news_chat_send_BT = (Button) findViewById(R.id.uschool_news_chat_send_BT);
        uschool_news_chat_add_BT = (Button) findViewById(R.id.uschool_news_chat_add_BT);
        uschool_news_chat_add_BT.setVisibility(View.GONE);
        newsfeed_detail_pb_PB = (ProgressBar) findViewById(R.id.newsfeed_detail_pb_PB);
        newsfeed_detail_pb_TV = (TextView) findViewById(R.id.newsfeed_detail_pb_TV);

        // With no small photo the image view is removed from layout. displayImage below still runs
        // and only shows the default picture.
        if (StringUtils.isEmpty(smallphoto)) {
            iv_content_pic.setVisibility(View.GONE);
        } else {
            iv_content_pic.setVisibility(View.VISIBLE);
        }
        
        String height = info.getHeight();
        String width = info.getWidth();
        // Sizing runs only when both dimensions are present and not "null". The longer side is
        // scaled to 5/8 of the screen width and the other side keeps the aspect ratio.
        if (!TextUtils.isEmpty(height) && !TextUtils.isEmpty(width) 
        		&& !("null").equals(height) && !("null").equals(width)) {
	        int intHeight = Integer.parseInt(height);
	        int intWidth = Integer.parseInt(width);
	        LogUtils.i("intHeight<<" + intHeight + " intWidth<<" + intWidth);
	        ViewGroup.LayoutParams lp = iv_content_pic.getLayoutParams();
	        int screenWidth = StaticValues.getScreenWidth();
	        // Example: screen width 720 gives picW 450. A landscape 800×600 image takes the else
	        // branch: width 450, scale 450/800 = 0.5625, height (int)337.5 = 337. A portrait
	        // 600×1200 image gets height 450 and width 225. A square image takes the else branch.
	        int picW = screenWidth * 5 / 8;
	        
		    if (intHeight > intWidth) {
		    	lp.height = picW;
		    	float sc = (float)(picW)/(intHeight);
		    	lp.width = (int)(intWidth * sc);
		    	LogUtils.i("屏宽<<" + picW + "缩放比例<<" + sc + " intWidth*sc<<" + intWidth * sc);
		    } else {
		    	lp.width = picW;
		    	float sc = (float)(picW)/(intWidth);
		    	lp.height = (int)(intHeight * sc);
		    	LogUtils.i("屏宽<<" + picW + "缩放比例<<" + sc + " intHeight*sc<<" + intHeight * sc);
		    	
		    }
		    iv_content_pic.setLayoutParams(lp);
        }
        supperImageLoader.displayImage(smallphoto, iv_content_pic, options);

        // Opening the large image needs the network. PicBrowserActivity gets a one-element array
        // holding bigPhoto, starting at index 0.
        iv_content_pic.setOnClickListener(new View.OnClickListener() {
            Intent intent;

            @Override
            public void onClick(View v) {
                if (!getNetWorkStates()) {
                    GaldatiaToast.show(R.drawable.ic_launcher, "网络异常", "查看大图失败",
                            SqureDetailActivity111.this);
                } else {
                    Intent intent = new Intent(SqureDetailActivity111.this,
                            PicBrowserActivity.class);
                    String[] strs = { bigPhoto };
                    intent.putExtra("pics", strs);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }

            }
        });

        // The avatar view is shown only when there is an avatar address. headOptions and
        // supperImageLoader come from the base class.
        if (!TextUtils.isEmpty(userPhoto)) {
            feed_item_iv_avatar.setVisibility(View.VISIBLE);
            supperImageLoader.displayImage(userPhoto, feed_item_iv_avatar,headOptions);
        } else {
            feed_item_iv_avatar.setVisibility(View.GONE);
        }

        // Starts the two-step comment load: local database first, then the server refresh that
        // getComtentFromDatabase chains into.
        disPlayCommtents();

        // 表情选择
        news_chat_GV = (GridView) findViewById(R.id.uschool_news_face_GV);

        news_chat_GV
                .setAdapter(new FaceAdapter(SqureDetailActivity111.this, Face.faceNames));

        // Positions beyond Face.faceNames are ignored. A valid pick appends the "[name]" token,
        // formatted into its image, at the end of the comment text.
        news_chat_GV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (position < Face.faceNames.length) {
                    uschool_news_chat_ET.append(TextHelper.formatImage("["
                            + Face.faceNames[position] + "]",
                            SqureDetailActivity111.this));
                }
            }
        });
        
        
        // Puts the pull-down menu on the title bar's right button. Choosing an entry opens
        // BuildSqureInfoActivity for a new post of that type.
        setPullDownMenu(mTitlePane.getRightButton(), list_1,
                R.drawable.add_menu_selecter,
                new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void 
                        onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(SqureDetailActivity111.this,
                                    BuildSqureInfoActivity.class);
                            // Example: the third entry (position 2) sends "3", the same code that
                            // init maps to the job-seeking badge.
                            intent.putExtra("position", (position + 1) + "");
                            intent.putExtra("mType", "BuildSqureInfoActivity");
                            intent.putExtra("schoolname", schoolName);
                            LogUtil.debugI(TAG, "schoolId的值为：" + schoolId);
                            LogUtil.debugI(TAG, "注册时schoolId的值为：" + GaldaTiaData.getUserData().getSchoolId());
                            // The user's registered school id wins. Otherwise the id from this
                            // screen's intent is used unless it is empty or "null"; failing both,
                            // no schoolId extra is sent.
                            if (StringUtils.isNotEmpty(GaldaTiaData.getUserData().getSchoolId())) {
                                intent.putExtra("schoolId", GaldaTiaData.getUserData().getSchoolId());
                            } else {
                                if (StringUtils.isNotEmpty(schoolId) && !"null".equals(schoolId)) {
                                    intent.putExtra("schoolId", schoolId);
                                }
                            }
                            
                            startActivity(intent);
                            // Dismisses the popup after launching, so it is not left open when the
                            // user comes back.
                            hideWindow();
                    }
                });
    }
    
    /**
     * Opens the keyboard for the comment box. It is reached from the send-comment icon and from
     * the STARTINPUT message.
     */
    private void startInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(uschool_news_chat_ET, 0);
    }
    
    /**
     * The onStart callback reads every stored Comment row, with no filter on feedId. onFinish
     * builds a fresh adapter over that list and then calls getComments, so the server result
     * always replaces what the database showed. sendCommments also calls this method after a
     * successful send.
     */
    private void getComtentFromDatabase() {
        new AsyncDataLoader(new AsyncDataLoader.Callback() {

            @Override
            public void onStart() {
                try {
                    comments = GaldatiaApplication.appDB().findAll(Comment.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPrepare() {
            }

            @Override
            public void onFinish() {
               
                // An empty local list shows the "refreshing" text and spinner until getComments
                // answers. Otherwise both are hidden at once.
                if (comments.size() == 0) {
                    LogUtil.debugI(TAG,"我的动态数据库中没有数据");
                    setPressBarAndText();
                } else {
                    newsfeed_detail_pb_PB.setVisibility(View.GONE);
                    newsfeed_detail_pb_TV.setVisibility(View.GONE);
                }
                mListView.setVisibility(View.VISIBLE);
                mcommentsAdapter = new NewsFeedDetailAdapter(
                        SqureDetailActivity111.this, comments, mListView);
                mListView.setAdapter(mcommentsAdapter);
                getComments(feedId);
            }
             
        }).execute();
    }

    /**
     * Shows the spinner and the refreshing text while the server request for comments is running.
     */
    private void setPressBarAndText() {
        newsfeed_detail_pb_PB.setVisibility(View.VISIBLE);
        newsfeed_detail_pb_TV.setVisibility(View.VISIBLE);
        newsfeed_detail_pb_TV.setText("正在刷新....");

    }

    /**
     * Back first closes an open face grid. Only a back press with the grid closed finishes the
     * activity, and all other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 表情框打开时先关闭表情框
            if (mShowFace) {
                news_chat_GV.setVisibility(View.GONE);
                mShowFace = !mShowFace;
            } else {
                LogUtil.debugI(TAG, "重写返回键");
                finish();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /** 展示评论信息 */
    private void disPlayCommtents() {
        getComtentFromDatabase();
    }

    /**
     * 设置所有的监听
     */
    private void setListener() {
        // Touching the comment box closes the face grid. Returning false lets the EditText still
        // handle the touch for focus and cursor.
        uschool_news_chat_ET.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 如果点击输入框那么表情框隐藏
                if (mShowFace) {
                	news_chat_GV.setVisibility(View.GONE);
                    mShowFace = false;
                }
                return false;
            }
        });

        // Tapping the poster's avatar opens the user's own profile page when they are the poster;
        // otherwise it opens that user's detail page through PubUtil with the fixed flag "1".
        feed_item_iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId.equals((GaldaTiaData.getUserData().getUserId()))) {

                    intent = new Intent(SqureDetailActivity111.this,
                            UserInfoActivity.class);
                    startActivity(intent);

                } else {
                    PubUtil.startUserDetail(SqureDetailActivity111.this, userId,
                            username, userPhoto, "1");
                }
            }
        });

        // The post's owner may delete any comment. Other users get the delete dialog only for
        // their own comments, matched by the comment's user id. The position indexes `comments`
        // directly.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int position, long arg3) {
               
                LogUtil.debugI(TAG, position +"");
                if (userId.equals((GaldaTiaData.getUserData().getUserId()))) {
                    showAlertDialog(comments, position);
                } else {
                	String c_userid = comments.get(position).getUserId();
                	if (GaldaTiaData.getUserData().getUserId().equals(c_userid)) {
                		LogUtil.debugI(TAG, "userId==" + userId + "c_userid==" + c_userid);
                		showAlertDialog(comments, position);
                	}
                }
            }
        });

        // Both buttons go to this activity's onClick, which tells them apart by view id.
        uschool_news_chat_send_BT.setOnClickListener(this);

        uschool_news_chat_voice_BT.setOnClickListener(this);

    }
    
    /**
     * Lists the delete and cancel items. Choosing delete passes the comment's id and its list
     * position to deleteComments.
     */
    public void showAlertDialog(final List<Comment> mList,
            final int position) {
        new AlertDialog.Builder(SqureDetailActivity111.this)
                .setTitle(" 删除该条信息")
                .setItems(strs, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case 0:
                            deleteComments(mList.get(position).getId(), position);
                            break;
                        default:
                            break;
                        }
                    }
                }).create().show();
    
    }

    /**
     * Calls the base class handler first, then handles this screen's buttons by id.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.uschool_news_chat_voice_BT :
                showFace(news_chat_GV);
                break;

            case R.id.uschool_news_chat_send_BT :
                MobclickAgent.onEvent(this, "ID_POST_REVIEW");
                String content = uschool_news_chat_ET.getText().toString();
                // Empty text shows a toast and returns, so nothing is sent and the field is not
                // cleared.
                if (TextUtils.isEmpty(content)) {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(SqureDetailActivity111.this, "内容不能为空", 0).show();
                    return;
                } else {
                    sendCommments(feedId, content);
                }
                // The box is cleared as soon as the request is sent, before the server answers, so
                // the text is gone even if sending fails.
                uschool_news_chat_ET.setText("");
                break;

            case R.id.feed_item_layout_comment :
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(uschool_news_chat_ET, 0);
                break;

            default :
                break;
        }
    }

    /** 是否显示表情 */
    private boolean mShowFace = false;

    InputMethodManager imm;

    /**
     * Toggles the face grid. Opening it first hides the keyboard so the two do not overlap.
     */
    private void showFace(View view) {
        MobclickAgent.onEvent(this, "ID_POST_EXPRESS");
        if (mShowFace) {
            view.setVisibility(View.GONE);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.setVisibility(View.VISIBLE);
        }
        mShowFace = !mShowFace ? true : false;
        
    }

    /**
     * Builds on the default request parameters plus the comment id. Once the request succeeds, the
     * comment is removed locally by position with no refetch, and the shown counts are set from
     * the new list size.
     */
    private void deleteComments(String commentId, final int position) {
        AjaxParams mAjaxParams = GaldaTiaData.getInstance().getDefaultParams();
        mAjaxParams.put("commentId", commentId);
        RequestServerData.deleteComments(mAjaxParams,new AjaxCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        LogUtil.debugI(TAG, "服务器返回响应码==" + errorNo);
                        Toast.makeText(SqureDetailActivity111.this, "删除失败", 0).show();
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        Toast.makeText(SqureDetailActivity111.this, "删除成功", 0).show();
                        LogUtil.debugI(TAG, "删除成功==" + t);
                        comments.remove(position);
                        newsfeed_comments_num_TV.setText(comments.size() + "");
                        commtents_conut.setText(comments.size() + "");
                        squre_comment_num1.setText(comments.size() + "");
                        if ("SchoolSquareActivity".equals(comeType)) {
                            // The payload is "position,count". For example, post 4 left with 7
                            // comments sends "4,7". It goes to SchoolSquareActivity when that was
                            // the caller and to MyNewsFeedActivity otherwise.
                            MessageHandlerList.sendMessage(SchoolSquareActivity.class, SqureDetailActivity111.NEWSFEED_UPDATE_COMMENTS, mPosition + "," + comments.size());
                        } else {
                            MessageHandlerList.sendMessage(MyNewsFeedActivity.class, SqureDetailActivity111.NEWSFEED_UPDATE_COMMENTS, mPosition + "," + comments.size());
                        }
                        mcommentsAdapter.notifyDataSetChanged();
                        // Sends a second, payload-free message with code 191107 to
                        // SchoolSquareActivity, the same one getComments sends after a refresh.
                        MessageHandlerList.sendMessage(SchoolSquareActivity.class, 191107);
                    }
                });
        
    }

    /** 发表评论 */
    private void sendCommments(String feedId, String content) {
        // Sends the post id and the raw text. The result body is JSON whose "code" must be "0" for
        // success.
        AjaxParams mAjaxParams = GaldaTiaData.getInstance().getDefaultParams();
        mAjaxParams.put("feedId", feedId);
        mAjaxParams.put("content", content);
        RequestServerData.sendComments(mAjaxParams,
                new AjaxCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {
                            JSONObject object = new JSONObject(t);
                            String code = object.getString("code");
                            if ("0".equals(code)) {
                                Toast.makeText(SqureDetailActivity111.this, "发送成功", 0).show();
                                // On success the comments are reloaded through the
                                // database-then-server path, so the new comment appears from the
                                // server's list rather than being inserted locally.
                                getComtentFromDatabase();
                                // 关闭输入法
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(
                                        news_chat_GV.getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                                if (mShowFace) {
                                	news_chat_GV.setVisibility(View.GONE);
                                    mShowFace = !mShowFace;
                                }
                            } else {
                            	 // Any code other than "0" or an unparsable body shows the same
                            	 // failure toast and leaves the comment list unchanged.
                            	 Toast.makeText(SqureDetailActivity111.this, "发送失败", 0).show();
                            }
                           

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(SqureDetailActivity111.this, "发送失败", 0).show();
                        }
                    }
                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        LogUtil.debugI(TAG, "服务器返回码==" + errorNo);
                        Toast.makeText(SqureDetailActivity111.this, "发送失败", 0).show();

                    }
                });

    }

    /**
     * 查询评论
     * 
     * @param feedId
     */
    private void getComments(String feedId) {
        // Asks for page size 30, so at most the first 30 comments are shown and the displayed
        // count is capped by what the server returns.
        AjaxParams mAjaxParams = GaldaTiaData.getInstance().getDefaultParams();
        mAjaxParams.put("feedId", feedId);
        mAjaxParams.put("pageSize", "30");
        RequestServerData.getComments(mAjaxParams,
                new AjaxCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        LogUtil.debugI(TAG, "服务器返回结果==" + t);
                        try {
                            CommentParser mj = new CommentParser();
                            List<Comment> mComments = mj.parseJSON(t);
                            // With no comments: the "no comments yet, comment now" prompt is
                            // shown, all count views are set to 0 and the list is hidden.
                            if (mComments.size() == 0) {
                                newsfeed_detail_pb_PB.setVisibility(View.GONE);
                                newsfeed_detail_pb_TV.setVisibility(View.VISIBLE);
                                newsfeed_detail_pb_TV.setText("没有评论,现在赶快评论吧……");
                                newsfeed_comments_num_TV.setText("0");
                                commtents_conut.setText("0");
                                squre_comment_num1.setText("0");
                                mListView.setVisibility(View.GONE);
                            } else {
                                Log.d(TAG, "disType-----------");
                                mListView.setVisibility(View.VISIBLE);
                                // Replaces the contents of the shared list instead of assigning a
                                // new one, so the adapter made in getComtentFromDatabase keeps
                                // working.
                                comments.clear();
                                comments.addAll(mComments);
                                mcommentsAdapter.notifyDataSetChanged();
                                MessageHandlerList.sendMessage(
                                        SchoolSquareActivity.class,
                                        191107);
                                newsfeed_detail_pb_PB
                                        .setVisibility(View.GONE);
                                newsfeed_detail_pb_TV
                                        .setVisibility(View.GONE);  
                                newsfeed_comments_num_TV.setText(comments.size()+"");
                                commtents_conut.setText(comments.size()+"");
                                squre_comment_num1.setText(comments.size()+"");
                            }
                            
                        } catch (JSONException e) {
                            // A parse error shows the no-comments prompt but leaves the list and
                            // counts as they were.
                            e.printStackTrace();
                            LogUtil.debugE(TAG, "json解析出错" + e.toString());
                            newsfeed_detail_pb_PB.setVisibility(View.GONE);
                            newsfeed_detail_pb_TV.setVisibility(View.VISIBLE);
                            newsfeed_detail_pb_TV.setText("没有评论,现在赶快评论吧……");
                        }

                    }
                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // A network failure shows a connection-failed text and a toast with the
                        // error number.
                        newsfeed_detail_pb_PB.setVisibility(View.GONE);
                        newsfeed_detail_pb_TV.setVisibility(View.VISIBLE);
                        newsfeed_detail_pb_TV.setText("网络连接失败");
                        Toast.makeText(SqureDetailActivity111.this, "访问失败"+errorNo, 0).show();
                    }

                });

    }

    /**
     * 设置标题栏的下拉内容
     * @param view
     * @param list
     * @param background
     * @param listener
     */
    private void setPullDownMenu(View view, List<YYMemuItem> list, int background, AdapterView.OnItemClickListener listener) {
        // Inflates the popup list, binds the menu items with a one-pixel divider, and registers
        // the click on the anchor view so that the popup opens on tap.
        view.setBackgroundResource(background);
        View popView = layoutInflater.inflate(R.layout.list_pop, null);
        ListView popListView = (ListView) popView.findViewById(R.id.pop_list);
        ListPopAdapter mListPopAdapter = new ListPopAdapter(this, list, R.layout.list_pop_item);
        popListView.setDividerHeight(1);
        popListView.setDivider(getResources().getDrawable(R.drawable.line_drop_downbox));
        popListView.setAdapter(mListPopAdapter);
        popListView.setOnItemClickListener(listener);
        setTitleTextDropDown(popView, view);
    }

    /**
     * Creates a new PopupWindow on every call. hideWindow dismisses only the latest one.
     */
    public void showWindow(View parent, View mAnchorView, boolean isWrap) {
        // 计算宽度
        measureView(mAnchorView);
        int w = parent.getMeasuredWidth();
        // 控制y坐标
        int yoff = (titlebar.getMeasuredHeight() - parent.getMeasuredHeight()) / 2;

        // Example: a 120-pixel anchor and 300-pixel content give width 300 × 2/3 = 200. Content no
        // wider than the anchor uses the anchor's width.
        if (mAnchorView.getMeasuredWidth() > parent.getMeasuredWidth()) {
            w = mAnchorView.getMeasuredWidth() * 2 / 3;
        }
        if (isWrap) {
            popupWindow = new PopupWindow(mAnchorView, w,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
        } else {
            popupWindow = new PopupWindow(mAnchorView,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The background drawable, together with focusable and outside-touchable, lets a touch
        // outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.dropdown_bg));
        popupWindow.showAsDropDown(parent, 0, yoff);
    }

    /**
     * Safe to call before any popup was created, because of the null check.
     */
    public void hideWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void setTitleTextDropDown(View mSelectPop, View mSelectPopView) {
        if (mSelectPop != null) {
            setTitleTextOnClickListener(mSelectPopView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWindow(mSelectPopView, mSelectPop, true);
                }
            });
        }
    }

    /**
     * UNSPECIFIED in both directions makes the view report the size its content wants.
     */
    public void measureView(View view) {
        if (view != null) {
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            view.measure(w, h);
        }
    }

    public void setTitleTextOnClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
    
    /**
     * Puts a loaded bitmap into the avatar view.
     */
    private ImageUtil.ImageCallback photoCallback = new ImageUtil.ImageCallback() {
        @Override
        public void loadImage(Bitmap bitmap, String imagePath) {
            feed_item_iv_avatar.setImageBitmap(bitmap);
        }
    };

    private void 
        requestPraise(String userId, final TalkingInfo squre_info, final String pra) {
        // Uses plain AjaxParams, not the default parameters, carrying the user id, the post id and
        // the current status to flip.
        AjaxParams mAjaxParams = new AjaxParams();
        mAjaxParams.put("userId", userId);
        mAjaxParams.put("feedId", squre_info.getId());
        mAjaxParams.put("status", pra);
        LogUtil.debugI(TAG, userId + "||" + squre_info.getId() 
                + "||" + pra);
        // The icon stays unclickable until success or failure re-enables it, so a second tap
        // cannot send an overlapping request.
        squre_praise_status.setClickable(false);
        RequestServerData.getSchoolSquarePraiseData(mAjaxParams, new AjaxCallBack<String>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        LogUtil.debugI(TAG, errorNo + "*赞状态*" + strMsg);
                       
                        Toast.makeText(SqureDetailActivity111.this, "网络不畅，请重新点击", 0).show();
                        squre_praise_status.setClickable(true);
                    }
                    @Override
                    public void onSuccess(String t) {
                        squre_praise_status.setClickable(true);
                        LogUtil.debugI(TAG, t);
                        try {
                            JSONObject obj = new JSONObject(t);
                            String code = obj.getString("code");
                            LogUtil.debugI(TAG, "赞接口的返回码================" + code);
                            switch (Integer.parseInt(code)) {
                            // Code 0 flips the local state. For example, praises "5" with status
                            // "0" shows 6 and sets status "1"; with status "1" it would show 4 and
                            // set status "0". squre_info and info are the same object here, so
                            // each read after a write sees the new count.
                            case 0:
                                if (("0").equals(squre_info.getStatus())) {
                                    squre_praise_status.setImageResource(R.drawable.praise_click);
                                    squre_praise_num.setText((Integer.parseInt(squre_info.getPraises()) + 1) + "");
                                    info.setPraises((Integer.parseInt(squre_info.getPraises()) + 1) + "");
                                    info.setStatus("1");
                                } else {
                                    squre_praise_status.setImageResource(R.drawable.praise);
                                    squre_praise_num.setText((Integer.parseInt(squre_info.getPraises()) - 1) + "");
                                    info.setPraises((Integer.parseInt(squre_info.getPraises()) - 1) + "");
                                    info.setStatus("0");
                                }
                                // Saves the changed post to the app database. Any error there is
                                // ignored and the screen keeps the new state.
                                try {
                                    GaldatiaApplication.appDB().update(squre_info);
                                } catch (Exception e) {
                                    
                                }
                                break;
                            case 1:
                                Toast.makeText(SqureDetailActivity111.this, "操作失败", 0).show();
                                break;
                            default:
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends only the post id. Code 0 closes this screen after the success toast; code 1 shows an
     * error toast and stays.
     */
    private void deleteSqureInfo(String id) {
        AjaxParams mAjaxParams = new AjaxParams();
        mAjaxParams.put("id", id);
        RequestServerData.deleteSqureInfo(mAjaxParams, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo,
                    String strMsg) {
                LogUtil.debugI(TAG, errorNo + "*删除广场信息的接口*" + strMsg);
                Toast.makeText(SqureDetailActivity111.this, "删除失败", 0).show();
            }
            @Override
            public void onSuccess(String t) {
                LogUtil.debugI(TAG, t);
                try {
                    JSONObject obj = new JSONObject(t);
                    // optString gives an empty string when "code" is missing, and Integer.parseInt
                    // then throws NumberFormatException, which this catch does not cover.
                    String code = obj.optString("code");
                    LogUtil.debugI(TAG, "删除信息================" + code);
                    switch (Integer.parseInt(code)) {
                    case 0:
                        Toast.makeText(SqureDetailActivity111.this, "删除成功", 0).show();
                        finish();
                        break;
                    case 1:
                        Toast.makeText(SqureDetailActivity111.this, "删除异常", 0).show();
                        break;
                    default:
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Messages from other screens with code STARTINPUT open the keyboard on the comment box. All
     * other codes are left to the base class.
     */
    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
        case STARTINPUT:
            startInput();
            break;
        default:
            break;
        }       
    }
}
