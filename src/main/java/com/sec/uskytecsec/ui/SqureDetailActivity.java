/*
 * Shows the detail screen for one square post passed in as a TalkingInfo extra. The screen has two
 * tabs: one lists comments and one lists praises. onCreate reads the extras, init fills the header
 * views from that info, and setListener wires the clicks. The comments tab first shows Comment
 * rows cached in the local database, then replaces them in place with the server's list. The
 * praise toggle, comment sending and both delete actions each post a request, then patch the
 * shared info, the comments list and the count views. On destroy the edited counts are sent back
 * to SchoolSquareActivity through MessageHandlerList.
 */
package com.sec.uskytecsec.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.adapter.FaceAdapter;
import com.sec.uskytecsec.adapter.ListPopAdapter;
import com.sec.uskytecsec.adapter.NewsFeedDetailAdapter;
import com.sec.uskytecsec.adapter.NewsFeedPareseAdapter;
import com.sec.uskytecsec.domain.Comment;
import com.sec.uskytecsec.domain.Praise;
import com.sec.uskytecsec.domain.TalkingInfo;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.parser.CommentParser;
import com.sec.uskytecsec.parser.PraiseParserList;
import com.sec.uskytecsec.task.AsyncDataLoader;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.AnimationHelper;
import com.sec.uskytecsec.utility.Face;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.PubUtil;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.GaldatiaDialog;
import com.sec.uskytecsec.view.GaldatiaToast;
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
 * mTitlePane, supperImageLoader, headOptions, getNetWorkStates and handleMsg are not declared here
 * and come from BaseActivity. This class also registers itself as the click listener for the send
 * and face buttons.
 */
public class SqureDetailActivity extends BaseActivity {
	private static final String TAG = "SqureDetailActivity";
	private ListView mListView;
	public static final String NEWSFEED_ADDRESS = "address";
	public static final String NEWSFEED_CONTENT = "content";
	public static final String NEWSFEED_COMMENTS = "comments";
	public static final String NEWSFEED_CRTIME = "crtime";
	public static final String NEWSFEED_FEEDID = "feedId";
	public static final String NEWSFEED_LIST_POSITION = "newsfeed_position";
	public static final String NEWSFEED_PHOTO = "photo";
	public static final String NEWSFEED_BIGPHOTO = "bigPhoto";
	public static final String NEWSFEED_COME_TYPE = "className";
	public static final String NEWSFEED_PRAISES = "praises";
	public static final String NEWSFEED_STATUE = "statue";
	public static final String NEWSFEED_USERID = "userId";
	public static final String NEWSFEED_USERNAME = "userName";
	public static final String NEWSFEED_USERPHOTO = "userPhoto";
	public static final int NEWSFEED_UPDATE_COMMENTS = 200200;

	/**
	 * Message code handled in handleMsg, which opens the soft keyboard on the comment field.
	 */
	public static final int STARTINPUT = 30039;

	private TextView newsfeed_comments_num_TV;

	private String username;
	private String userPhoto;
	private String feedId;

	InputMethodManager imm;
	private LayoutInflater layoutInflater;
	private EditText uschool_news_chat_ET;
	private TextView newsfeed_detail_pb_TV;
	private ProgressBar newsfeed_detail_pb_PB;
	// 发送按钮
	private Button uschool_news_chat_send_BT;
	// 表情按钮
	private Button uschool_news_chat_voice_BT;
	private GridView news_chat_GV;

	/**
	 * Shared by the cache load, the comment adapter, getComments and deleteComments. It stays null
	 * until getComtentFromDatabase assigns it, and later refreshes must mutate this same instance
	 * because the adapter keeps a reference to it.
	 */
	private List<Comment> comments;
	private NewsFeedDetailAdapter mcommentsAdapter;
	private NewsFeedPareseAdapter mPraiseAdapter;
	private String schoolId;
	private String schoolName;

	private LinearLayout praise_ly;
	private LinearLayout commtents_ly;
	private ImageView sendcomment;
	private TextView commtents_conut;
	private TextView commtents;
	/**
	 * Parsed from the "position" extra. It is reported back to SchoolSquareActivity when the post
	 * is deleted and again in onDestroy.
	 */
	private int mPosition;
	private String smallphoto;
	private TextView praise_count;
	private TextView squre_praise_num;
	private TextView squre_school_name;
	private ImageView iv_content_pic;
	private TextView squre_kind;
	private ImageView feed_item_iv_avatar;
	private TextView praise;
	private TextView squre_comment_num1;
	private ImageView squre_praise_status;
	private LinearLayout contentInfo_ll;
	private TextView square_localSchool;

	private Intent intent;
	private RelativeLayout titlebar;
	private PopupWindow popupWindow;
	private ImageView talkingDelete;
	private TextView squre_time;

	/**
	 * Post photo options: one placeholder covers loading, empty URI and failure, images are cached
	 * on disk but not in memory, and the rounded displayer uses radius 0.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.myschool_default_pic) // resource
					.showImageForEmptyUri(R.drawable.myschool_default_pic) // resource
					.showImageOnFail(R.drawable.myschool_default_pic) // resource
					.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(0))
					.build();

	/**
	 * Items of the comment delete dialog; only index 0 triggers a delete.
	 */
	private String[] strs = { "  删 除", "  取 消" };
	private TalkingInfo info;
	/**
	 * Read once when the activity object is built, and used as the praising user in requestPraise.
	 */
	private String myUserId = GaldaTiaData.getUserData().getUserId();
	/**
	 * "0" means the comments tab is active and "1" the praise tab. getPraises checks it in its
	 * callback, so a praise response arriving while comments are shown does not replace the list.
	 */
	private String disType = "0";
	private TextView praise_head;
	private List<YYMemuItem> list_1;
	private String userId;
	private String comeType;
	private String from;
	private boolean isFrom = false;
	/**
	 * True while the face grid is visible. showFace, onClick, onKeyDown, the edit-text touch
	 * listener and a successful send all flip or clear it.
	 */
	private boolean mShowFace = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = LayoutInflater.from(this);
		// The keyboard stays hidden on entry and only opens through startInput or an explicit tap.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_squre_detail);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		intent = getIntent();
		// The caller must pass "position" as a decimal string, because Integer.parseInt throws
		// NumberFormatException on null or on non-numeric text.
		mPosition = Integer.parseInt(intent.getStringExtra("position"));
		LogUtil.debugI("detailDebug", "oncrea" + mPosition);
		schoolId = intent.getStringExtra("schoolId");
		schoolName = intent.getStringExtra("schoolName");
		// info must be present, since init and onDestroy dereference it without a check.
		info = (TalkingInfo) getIntent().getSerializableExtra("info");
		MobclickAgent.onEvent(this, "ID_POST_DETAIL");
		// init must run before setListener, because setListener attaches to views that init looks
		// up, such as feed_item_iv_avatar and talkingDelete.
		init();

		setListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The listener is set in onStart, so it is attached again each time the activity becomes
		// visible; it always just finishes the screen.
		mTitlePane.getLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitlePane.setTitle("留言详情");
	}

	/**
	 * Binds the header views and fills them from info. It then chooses the initial tab, sizes and
	 * loads the photo, and sets up the face grid. The counts are shown as strings straight from
	 * info until a server response replaces them.
	 */
	private void init() {
		userId = info.getUserId();
		talkingDelete = (ImageView) findViewById(R.id.talkingDelete);
		// 如果是自己的动态信息就显示
		if (userId.equals(GaldaTiaData.getUserData().getUserId())) {
			// The delete icon appears only when the post's author is the logged-in user; otherwise
			// it keeps its layout visibility.
			talkingDelete.setVisibility(View.VISIBLE);
		}

		list_1 = new ArrayList<YYMemuItem>();
		list_1.add(new YYMemuItem("全职招聘"));
		list_1.add(new YYMemuItem("兼职招聘"));
		list_1.add(new YYMemuItem("求职"));
		list_1.add(new YYMemuItem("二手"));
		list_1.add(new YYMemuItem("优惠"));

		sendcomment = (ImageView) findViewById(R.id.sendComment);
		squre_comment_num1 = (TextView) findViewById(R.id.squre_comment_num1);

		squre_praise_status = (ImageView) findViewById(R.id.squre_praise_status);
		squre_praise_num = (TextView) findViewById(R.id.squre_praise_num);
		praise_ly = (LinearLayout) findViewById(R.id.praise_ly);
		praise_count = (TextView) findViewById(R.id.praise_count);
		praise = (TextView) findViewById(R.id.praise);
		commtents_ly = (LinearLayout) findViewById(R.id.commtents_ly);
		commtents_conut = (TextView) findViewById(R.id.commtents_conut);
		commtents = (TextView) findViewById(R.id.commtents);
		titlebar = (RelativeLayout) findViewById(R.id.common_title1);
		squre_kind = (TextView) findViewById(R.id.square_kind);
		squre_school_name = (TextView) findViewById(R.id.tv_SchoolName);
		praise_head = (TextView) findViewById(R.id.praise_head);
		contentInfo_ll = (LinearLayout) findViewById(R.id.contentInfo_ll);
		square_localSchool = (TextView) findViewById(R.id.square_localSchool);
		squre_time = (TextView) findViewById(R.id.squre_time);

		// The count strings are copied unchanged from info; for example, praises "7" shows "7" in
		// both praise views.
		squre_praise_num.setText(info.getPraises());
		praise_count.setText(info.getPraises());
		squre_comment_num1.setText(info.getComments());
		squre_school_name.setText(info.getSchoolName());
		LogUtil.debugI("detailDebug", "benxiao==" + info.getAllSchool());
		// Only the exact value "1" shows the local-school label; null, empty or any other value
		// hides it.
		if ("1".equals(info.getAllSchool())) {
			square_localSchool.setVisibility(View.VISIBLE);
		} else {
			square_localSchool.setVisibility(View.GONE);
		}
		LogUtil.debugI(TAG, "进入详情时记录的时间：" + info.getCrtime());
		squre_time.setText(TextHelper.shortTime(info.getCrtime()));
		// Status "0" means not yet praised and shows the empty icon; any other value, including
		// null, shows the praised icon.
		if ("0".equals(info.getStatus())) {
			squre_praise_status.setImageResource(R.drawable.gonggong_zan_01);
		} else {
			squre_praise_status.setImageResource(R.drawable.gonggong_yizan_01);
		}

		LogUtil.debugI("detailDebug", "info=" + info.getType());

		// The type string must be numeric when it is non-empty, since parseInt throws otherwise.
		// Types 1 to 5 set the category label; for example, "2" shows the part-time label. Type 0
		// hides the label, and any other number leaves it visible with its layout text.
		if (null != info.getType() && !"".equals(info.getType())) {
			squre_kind.setVisibility(View.VISIBLE);
			switch (Integer.parseInt((info.getType()))) {
			case 0:
				squre_kind.setVisibility(View.GONE);
				break;
			case 1:
				squre_kind.setText("全职");
				break;
			case 2:
				squre_kind.setText("兼职");
				break;
			case 3:
				squre_kind.setText("求职");
				break;
			case 4:
				squre_kind.setText("二手");
				break;
			case 5:
				squre_kind.setText("优惠");
				break;
			}
		} else {
			squre_kind.setVisibility(View.GONE);
		}
		// 表情键盘按钮
		uschool_news_chat_voice_BT = (Button) findViewById(R.id.uschool_news_chat_voice_BT);
		uschool_news_chat_voice_BT.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.newsfeed_detail_LV);
		username = info.getUserName();
		String content = info.getContent();
		userPhoto = info.getUserPhoto();
		smallphoto = info.getPhoto();
		final String bigPhoto = info.getBigPhoto();
		feedId = info.getId();

		String commnets = info.getComments();
		commtents_conut.setText(commnets);

		// Status "0" sends a praise request and "1" sends a cancel request. Any other status sends
		// nothing, but the icon still plays the enlarge animation.
		squre_praise_status.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断是否点赞
				if ("0".equals(info.getStatus())) {
					// 没点赞
					requestPraise(myUserId, info, "0");
				} else if ("1".equals(info.getStatus())) {
					requestPraise(myUserId, info, "1");
				}
				AnimationHelper.scaleEnlarge(squre_praise_status);
			}
		});
		sendcomment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startInput();
			}
		});
		// 显示评论信息
		if (disType.equalsIgnoreCase("1")) {
			disPlayPraise();
		} else {
			// disType is still its initial "0" at this point, so the screen always opens on the
			// comments tab.
			disPlayCommtents();
		}

		TextView feed_item_htv_name = (TextView) findViewById(R.id.square_name);
		// The empty-string prefix turns a null result from PubUtil.subString into the text "null"
		// instead of passing null.
		feed_item_htv_name.setText("" + PubUtil.subString(username));

		TextView feed_item_etv_content = (TextView) findViewById(R.id.squre_content);
		if (StringUtils.isNotEmpty(content)) {
			feed_item_etv_content.setVisibility(View.VISIBLE);
			feed_item_etv_content.setText(TextHelper.formatImage(content, this));
		} else {
			feed_item_etv_content.setVisibility(View.GONE);
		}
		// 显示的图片
		iv_content_pic = (ImageView) findViewById(R.id.squre_photo);

		// This looks up the same view id as commtents_conut, so both fields point at one TextView
		// and later updates write to it twice.
		newsfeed_comments_num_TV = (TextView) findViewById(R.id.commtents_conut);
		newsfeed_comments_num_TV.setText("" + commnets);
		feed_item_iv_avatar = (ImageView) findViewById(R.id.square_head_photo);

		uschool_news_chat_ET = (EditText) findViewById(R.id.uschool_news_chat_ET);
		uschool_news_chat_send_BT = (Button) findViewById(R.id.uschool_news_chat_send_BT);
		uschool_news_chat_send_BT.setOnClickListener(this);
		uschool_news_chat_ET.setHint("发表你的评论……");

		newsfeed_detail_pb_PB = (ProgressBar) findViewById(R.id.newsfeed_detail_pb_PB);
		newsfeed_detail_pb_TV = (TextView) findViewById(R.id.newsfeed_detail_pb_TV);

		// The photo view is hidden when there is no small photo URL, but the image loader below is
		// still called with it.
		if (StringUtils.isEmpty(smallphoto)) {
			// 隐藏起来
			iv_content_pic.setVisibility(View.GONE);
		} else {
			// 显示大图标
			iv_content_pic.setVisibility(View.VISIBLE);
		}

		String height = info.getHeight();
		String width = info.getWidth();
		// Both sizes must be present, non-empty and not the literal "null"; they are parsed and
		// logged, but the view is sized from the screen width instead of from them.
		if (!TextUtils.isEmpty(height) && !TextUtils.isEmpty(width) && (!"null".equals(height)) && (!"null".equals(width))) {
			int intHeight = Integer.parseInt(height);
			int intWidth = Integer.parseInt(width);
			LogUtils.i("intHeight<<" + intHeight + " intWidth<<" + intWidth);
			ViewGroup.LayoutParams layoutParams = iv_content_pic.getLayoutParams();
			// The photo is forced to a square of five eighths of the screen width, using integer
			// division. For example, a 1080-pixel screen gives 1080*5/8 = 675 pixels per side.
			int screenWidth = StaticValues.getScreenWidth();
			// 屏幕宽度的八分之五
			int picW = (screenWidth * 5) / 8;
			// 设置宽度高度一样大小
			layoutParams.height = picW;
			layoutParams.width = picW;
			iv_content_pic.setLayoutParams(layoutParams);
		}

		// The small photo is shown in the header; a tap opens the big photo.
		supperImageLoader.displayImage(smallphoto, iv_content_pic, options);
		iv_content_pic.setOnClickListener(new View.OnClickListener() {
			Intent intent;

			@Override
			public void onClick(View v) {
				if (!getNetWorkStates()) {
					GaldatiaToast.show(R.drawable.ic_launcher, "网络异常", "查看大图失败", SqureDetailActivity.this);
				} else {

					Intent intent = new Intent(SqureDetailActivity.this, PicBrowserActivity.class);
					// PicBrowserActivity gets a one-element array holding the big photo URL, with
					// index 0 selected. Without network the viewer does not open and a toast is
					// shown instead.
					String[] strs = { bigPhoto };
					intent.putExtra("pics", strs);
					intent.putExtra("index", 0);
					startActivity(intent);
				}
			}
		});
		// The avatar is hidden when there is no photo URL; otherwise it loads with the inherited
		// headOptions.
		if (!TextUtils.isEmpty(userPhoto)) {
			feed_item_iv_avatar.setVisibility(View.VISIBLE);
			supperImageLoader.displayImage(userPhoto, feed_item_iv_avatar, headOptions);
		} else {
			feed_item_iv_avatar.setVisibility(View.GONE);
		}
		news_chat_GV = (GridView) findViewById(R.id.uschool_news_face_GV);
		// The grid shows one cell per face name; a tap appends the bracketed name, formatted into
		// an image span by TextHelper.formatImage.
		news_chat_GV.setAdapter(new FaceAdapter(this, Face.faceNames));
		news_chat_GV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// Positions at or past the end of Face.faceNames are ignored, so any extra cells
				// from the adapter append nothing.
				if (position < Face.faceNames.length) {

					uschool_news_chat_ET.append(TextHelper.formatImage("[" + Face.faceNames[position] + "]", SqureDetailActivity.this));
				}
			}
		});
	}

	// 输入键盘
	private void startInput() {
		// Opens the keyboard on the comment field. It is called from the send-comment icon and
		// from the STARTINPUT message.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(uschool_news_chat_ET, 0);
	}

	// 从数据库中查看评论
	private void getComtentFromDatabase() {
		// Fills the comments tab in two stages. onStart reads every Comment row from the local
		// database, with no filter on feedId. onFinish builds the adapter over that list and then
		// calls getComments, which overwrites the same list with the server's data.
		new AsyncDataLoader(new AsyncDataLoader.Callback() {
			@Override
			public void onStart() {
				try {
					// If findAll throws, the exception is only printed and comments keeps its
					// previous value.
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
				// An empty cache leaves the refreshing indicator showing until getComments
				// answers; a non-empty cache hides it straight away.
				if (comments.size() == 0) {
					LogUtil.debugI(TAG, "我的动态数据库中没有数据");
					setPressBarAndText();
				} else {
					newsfeed_detail_pb_PB.setVisibility(View.GONE);
					newsfeed_detail_pb_TV.setVisibility(View.GONE);
				}
				praise_head.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				// A new adapter is created on every tab switch to comments. It holds the current
				// comments list, which getComments and deleteComments later change in place.
				mcommentsAdapter = new NewsFeedDetailAdapter(SqureDetailActivity.this, comments, mListView);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						// 消息删除
						LogUtil.debugI(TAG, "" + position);
						// The post's author may delete any comment. Other users get the dialog
						// only for comments whose user id matches their own, and taps on other
						// rows do nothing.
						if (userId.equals(GaldaTiaData.getUserData().getUserId())) {
							showAlertDialog(comments, position);
						} else {
							String c_userid = comments.get(position).getUserId();// 评论者的id
							if (GaldaTiaData.getUserData().getUserId().equals(c_userid)) {
								LogUtil.debugI(TAG, "userId==" + userId + "c_userid==" + c_userid);
								showAlertDialog(comments, position);
							}
						}
					}
				});
				mListView.setAdapter(mcommentsAdapter);
				// The server request starts only after the cached list is on screen, so the server
				// data always replaces the cache and never the other way round.
				getComments(feedId);
			}
		}).execute();
	}

	// 显示点赞的信息
	private void disPlayPraise() {
		// Shows the indicator and sets disType to "1" before the request starts, so getPraises'
		// callback sees the praise tab as active. It also colours the praise tab black and the
		// comments tab with the default colour.
		setPressBarAndText();
		disType = "1";
		getPraises(feedId);
		setTextColor(praise, praise_count, getResources().getColor(R.color.black));
		setTextColor(commtents, commtents_conut, getResources().getColor(R.color.defalut));
	}

	private void setTextColor(TextView tv, TextView tv2, int res) {
		tv.setTextColor(res);
		tv2.setTextColor(res);
	}

	/**
	 * Shows the spinner and the refreshing text. The getComments and getPraises callbacks hide or
	 * replace them.
	 */
	private void setPressBarAndText() {
		newsfeed_detail_pb_PB.setVisibility(View.VISIBLE);
		newsfeed_detail_pb_TV.setVisibility(View.VISIBLE);
		newsfeed_detail_pb_TV.setText("正在刷新....");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press closes the face grid if it is open and the second press finishes.
		// Back always returns true and is never passed to super; other keys go to super.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mShowFace) {
				news_chat_GV.setVisibility(View.GONE);
				uschool_news_chat_voice_BT.setBackgroundResource(R.drawable.information_create_expression);
				mShowFace = !mShowFace;
			} else {
				// 直接退出
				LogUtil.debugI(TAG, "重写返回键");
				finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	// 显示评论信息
	private void disPlayCommtents() {
		// Setting disType to "0" here stops a pending praise response from replacing the list.
		// Each switch reloads from the database and then from the server.
		disType = "0";
		getComtentFromDatabase();
		setTextColor(praise, praise_count, getResources().getColor(R.color.defalut));
		setTextColor(commtents, commtents_conut, getResources().getColor(R.color.black));
	}

	private void setListener() {
		// Touching the comment field closes the face grid. Returning false lets the EditText still
		// take focus and open the keyboard.
		uschool_news_chat_ET.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mShowFace) {
					news_chat_GV.setVisibility(View.GONE);
					mShowFace = false;
				}
				return false;
			}
		});

		// 头像点击将事件
		feed_item_iv_avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping one's own avatar opens the user's profile screen; any other author opens
				// PubUtil.startUserDetail with that author's id, name and photo.
				if (userId.equals(GaldaTiaData.getUserData().getUserId())) {
					// 跳转到个人资料
					intent = new Intent(SqureDetailActivity.this, UserInfoActivity.class);
					startActivity(intent);
				} else {
					PubUtil.startUserDetail(SqureDetailActivity.this, userId, username, userPhoto, "1");
				}
			}
		});

		commtents_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.debugI(TAG, "commtents onclick");
				disPlayCommtents();
			}
		});
		praise_ly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.debugI(TAG, "praise onclick");
				disPlayPraise();
			}
		});

		talkingDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The author check is repeated here, so the confirm dialog only appears for the
				// post's author.
				if (userId.equals(GaldaTiaData.getUserData().getUserId())) {
					final GaldatiaDialog alert = new GaldatiaDialog(SqureDetailActivity.this);
					alert.setTitle("确定删除");
					alert.setContent("您确定要删除留言吗？");
					alert.setRightButtonTextAndListener("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The dialog is left open here; deleteSqureInfo finishes the activity
							// when the server answers code 0.
							deleteSqureInfo(info.getId());
						}
					});
					alert.setLeftButtonTextAndListener("取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alert.dismiss();
						}
					});
					alert.show();
				}

			}
		});

		uschool_news_chat_send_BT.setOnClickListener(this);
		uschool_news_chat_voice_BT.setOnClickListener(this);

	}

	/**
	 * Shows a two-item list dialog; choosing the first item deletes the comment at this position
	 * in mList, and the second item just closes it.
	 */
	public void showAlertDialog(final List<Comment> mList, final int position) {

		new AlertDialog.Builder(this).setTitle(" 删除该条信息").setItems(strs, new DialogInterface.OnClickListener() {

			@Override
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

	@Override
	public void onClick(View paramView) {
		super.onClick(paramView);
		InputMethodManager inputManager;
		switch (paramView.getId()) {
		case R.id.uschool_news_chat_voice_BT:// 表情键盘
			// When the grid is hidden, showFace opens it and hides the keyboard. When it is shown,
			// the grid is closed, the icon reset and the keyboard opened instead.
			if (!mShowFace) {
				showFace(news_chat_GV);
			} else {
				if (mShowFace) {
					// 隐藏表情框，打开软键盘
					news_chat_GV.setVisibility(View.GONE);
					uschool_news_chat_voice_BT.setBackgroundResource(R.drawable.information_create_expression);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(uschool_news_chat_ET, 0);
					mShowFace = !mShowFace;
				}
			}
			break;
		case R.id.uschool_news_chat_send_BT:
			MobclickAgent.onEvent(this, "ID_POST_REVIEW");
			// 发送评论了
			String content = uschool_news_chat_ET.getText().toString().trim();
			// The input is trimmed first, so whitespace-only input counts as empty; the field is
			// then cleared and nothing is sent.
			if (TextUtils.isEmpty(content)) {
				UiUtil.showToast("发送内容不能为空");
				uschool_news_chat_ET.setText("");
				break;
			} else if (BuildSqureInfoActivity.filterEmoji(content).length() == (content.length())
					&& BuildSqureInfoActivity.filterEmoji(content) != null) {
				// Text is sent only when BuildSqureInfoActivity.filterEmoji leaves its length
				// unchanged. For example, "hello" stays 5 characters and is sent, while text that
				// the filter shortens gets the "not supported" toast.
				sendCommments(feedId, content);
				// The field is cleared as soon as the request is queued, not when the server
				// confirms it.
				uschool_news_chat_ET.setText("");
				break;
			} else {
				UiUtil.showToast("发送内容暂不支持");
				break;
			}
		case R.id.feed_item_layout_comment:// 评论 ，点击后弹出键盘
			inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(uschool_news_chat_ET, 0);
			break;
		default:
			break;
		}

	}

	private void showFace(View view) {
		// 隐藏软键盘：
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the grid's window token before the grid is shown. In this
		// file showFace is only called while mShowFace is false, so the visible branch is the one
		// taken.
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		MobclickAgent.onEvent(this, "ID_POST_EXPRESS");

		if (mShowFace) {
			view.setVisibility(View.GONE);
			uschool_news_chat_voice_BT.setBackgroundResource(R.drawable.information_create_expression);
		} else {
			view.setVisibility(View.VISIBLE);
			uschool_news_chat_voice_BT.setBackgroundResource(R.drawable.act_liaoyiliao_kb_01);
		}
		// Same as negating mShowFace.
		mShowFace = !mShowFace ? true : false;
	}

	/**
	 * 删除评论
	 * 
	 * @param commentId
	 */
	private void deleteComments(final String commentId, final int position) {
		// position must still index the same comment in comments when the server answers, because
		// it is removed by index.
		AjaxParams defaultParams = GaldaTiaData.getInstance().getDefaultParams();
		defaultParams.put("commentId", commentId);
		RequestServerData.deleteComments(defaultParams, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtil.debugI(TAG, "服务器返回响应码==" + errorNo);
				UiUtil.showToast("删除失败");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				UiUtil.showToast("删除成功");
				// The count in info is decremented by one, while the three count views are set
				// from the list size. info's value is the one onDestroy reports back.
				int num = Integer.parseInt(info.getComments());
				info.setComments((num - 1) + "");
				LogUtil.debugI(TAG, "删除成功==" + t);
				// Removing from the shared list and then calling notifyDataSetChanged is enough,
				// because the adapter holds this same list.
				comments.remove(position);
				newsfeed_comments_num_TV.setText("" + comments.size());
				commtents_conut.setText("" + comments.size());
				squre_comment_num1.setText("" + comments.size());
				mcommentsAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 发送评论
	 * 
	 * @param feedId
	 * @param content
	 */
	private void sendCommments(String feedId, String content) {
		// Posts the comment using the default params. Only a JSON reply with code "0" counts as
		// success; any other code, a missing code or unparseable text shows the failure toast.
		AjaxParams defaultParams = GaldaTiaData.getInstance().getDefaultParams();
		defaultParams.put("feedId", feedId);
		defaultParams.put("content", content);
		RequestServerData.sendComments(defaultParams, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject obj = new JSONObject(t);
					// getString throws JSONException when "code" is missing; the catch below turns
					// that into the failure toast.
					String code = obj.getString("code");
					if ("0".equals(code)) {
						// info's comment count must be numeric here; for example, "5" becomes "6".
						int num = Integer.parseInt(info.getComments());
						info.setComments((num + 1) + "");
						UiUtil.showToast("发送成功");
						// Success reloads the comments tab from the database and then the server,
						// rather than appending the sent comment locally. It then hides the
						// keyboard and closes the face grid.
						disPlayCommtents();
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(news_chat_GV.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						if (mShowFace) {
							news_chat_GV.setVisibility(View.GONE);
							mShowFace = !mShowFace;
						}

					} else {
						UiUtil.showToast("发送失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					UiUtil.showToast("发送失败");
				}
			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtil.debugI(TAG, "服务器返回码==" + errorNo);
				UiUtil.showToast("发送失败");
			};

		});
	}

	/**
	 * 获取点赞列表
	 * 
	 * @param feedId
	 */
	private void getPraises(final String feedId) {
		// Requests page 0 with a page size of COUNT (30) and version "0". The praise count view is
		// set to the size of the returned list, so it shows at most what one page holds.
		AjaxParams defaultParams = GaldaTiaData.getInstance().getDefaultParams();
		defaultParams.put("feedId", feedId);
		defaultParams.put("pageSize", COUNT + "");
		defaultParams.put("pageIndex", "0");
		defaultParams.put("version", "0");
		RequestServerData.getSchoolSquarePraiseDataList(defaultParams, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.debugI(TAG, "服务器返回赞列表结果==" + t);
				try {
					List<Praise> praisesObj = new PraiseParserList().parseListJSON(t);
					// The count always updates, but the list switches to praises only while
					// disType is "1". If the user has moved to the comments tab, only the header
					// is hidden.
					if (praisesObj.size() > 0) {
						LogUtil.debugI("detailDebug", "praisesObj.size()=====" + praisesObj.size());
						mPraiseAdapter = new NewsFeedPareseAdapter(SqureDetailActivity.this, praisesObj, mListView);
						praise_count.setText(praisesObj.size() + "");

						if (disType.equalsIgnoreCase("1")) {
							// The empty listener replaces the comment delete listener, so tapping
							// a praise row does nothing.
							mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

								}
							});
							mListView.setVisibility(View.VISIBLE);
							mListView.setAdapter(mPraiseAdapter);
							praise_head.setVisibility(View.VISIBLE);
							newsfeed_detail_pb_PB.setVisibility(View.GONE);
							newsfeed_detail_pb_TV.setVisibility(View.GONE);
						} else {
							praise_head.setVisibility(View.GONE);
						}
					} else {
						praise_head.setVisibility(View.GONE);
						newsfeed_detail_pb_PB.setVisibility(View.GONE);
						// An empty reply shows "0" and, on the praise tab only, the empty-praise
						// message in place of the list.
						praise_count.setText(praisesObj.size() + "");
						if (disType.equalsIgnoreCase("1")) {
							newsfeed_detail_pb_TV.setText("没有赞,现在赶快赞吧……");
							newsfeed_detail_pb_TV.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						}
					}

				} catch (JSONException e) {
					// Unlike the success path, the JSON error and network failure branches do not
					// check disType before changing the status text.
					e.printStackTrace();
					newsfeed_detail_pb_PB.setVisibility(View.GONE);
					newsfeed_detail_pb_TV.setVisibility(View.VISIBLE);
					newsfeed_detail_pb_TV.setText("没有赞,现在赶快赞吧……");
				}
			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				newsfeed_detail_pb_PB.setVisibility(View.GONE);
				newsfeed_detail_pb_TV.setVisibility(View.VISIBLE);
				newsfeed_detail_pb_TV.setText("网络连接失败");
				UiUtil.showToast("访问失败" + errorNo);
			};

		});
	}

	/**
	 * 获取评论列表
	 * 
	 * @param feedId
	 */
	private void getComments(final String feedId) {
		// Requests the first page of comments with page size COUNT and no pageIndex. An empty
		// reply sets every count view to "0" and hides the list. A non-empty reply replaces the
		// list contents and sets the counts to the list size.
		AjaxParams defaultParams = GaldaTiaData.getInstance().getDefaultParams();
		defaultParams.put("feedId", feedId);
		defaultParams.put("pageSize", COUNT + "");
		RequestServerData.getComments(defaultParams, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.debugI(TAG, "服务器返回结果==" + t);

				try {
					// CommentParser's JSONException goes to the catch below, which shows the
					// empty-comments message without touching the list.
					List<Comment> mComments = new CommentParser().parseJSON(t);
					if (0 == mComments.size()) {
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
						// The list is cleared and refilled rather than reassigned, because
						// mcommentsAdapter was built over this instance.
						comments.clear();
						comments.addAll(mComments);
						mcommentsAdapter.notifyDataSetChanged();
						// Tells SchoolSquareActivity to handle GET_PRAISE_COMMTENTS_SQUARE_INFO;
						// this is sent only when the server returns comments.
						MessageHandlerList.sendMessage(SchoolSquareActivity.class, SchoolSquareActivity.GET_PRAISE_COMMTENTS_SQUARE_INFO);
						newsfeed_detail_pb_PB.setVisibility(View.GONE);
						newsfeed_detail_pb_TV.setVisibility(View.GONE);
						newsfeed_comments_num_TV.setText("" + comments.size());
						commtents_conut.setText("" + comments.size());
						squre_comment_num1.setText("" + comments.size());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.debugE(TAG, "json解析出错" + e.toString());
					newsfeed_detail_pb_PB.setVisibility(View.GONE);
					newsfeed_detail_pb_TV.setVisibility(View.VISIBLE);
					newsfeed_detail_pb_TV.setText("没有评论,现在赶快评论吧……");
				}
			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				newsfeed_detail_pb_PB.setVisibility(View.GONE);
				newsfeed_detail_pb_TV.setVisibility(View.VISIBLE);

				newsfeed_detail_pb_TV.setText("网络连接失败");
				UiUtil.showToast("访问失败" + errorNo);
			};

		});
	}

	/**
	 * Page size used by both getComments and getPraises.
	 */
	private static final int COUNT = 30;

	/**
	 * Sets the title view's background, fills the list_pop layout with a ListPopAdapter over
	 * items, and then makes a tap on the title view open that layout as a drop-down through
	 * setTitleTextDropDown.
	 */
	private void setPullDownMenu(View titleview, List<YYMemuItem> items, int imageResId, AdapterView.OnItemClickListener listener) {
		titleview.setBackgroundResource(imageResId);
		View popview = layoutInflater.inflate(R.layout.list_pop, null);
		ListView lv = (ListView) popview.findViewById(R.id.pop_list);
		ListPopAdapter madapter = new ListPopAdapter(this, items, R.layout.list_pop_item);
		lv.setDividerHeight(1);
		lv.setDivider(getResources().getDrawable(R.drawable.line_drop_downbox));
		lv.setAdapter(madapter);
		lv.setOnItemClickListener(listener);
		setTitleTextDropDown(popview, titleview);
	}

	/**
	 * <br>
	 * 功能简述:[显示弹窗]<br>
	 * 功能详细描述:[显示弹窗]<br>
	 */
	public void showWindow(View parent, View v, boolean type) {
		// measureView runs first so that v's measured width is known before the popup is sized.
		measureView(v);
		int width = parent.getMeasuredWidth();
		// The vertical offset centres the parent's height within the title bar's. For example, a
		// 96-pixel title bar and a 48-pixel parent give (96-48)/2 = 24 pixels.
		int locationY = (titlebar.getMeasuredHeight() - parent.getMeasuredHeight()) / 2;
		// The popup takes the parent's width unless its content is wider, in which case it takes
		// two thirds of the content width; for example, a 300-pixel parent and 600-pixel content
		// give 400. type false ignores this and uses MATCH_PARENT.
		if (v.getMeasuredWidth() > parent.getMeasuredWidth()) {
			width = v.getMeasuredWidth() * 2 / 3;
		}
		if (type) {
			popupWindow = new PopupWindow(v, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		} else {
			popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		// The window is focusable and outside-touchable and has a background drawable, so touches
		// outside it close it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dropdown_bg));
		popupWindow.showAsDropDown(parent, 0, locationY);
	}

	/**
	 * <br>
	 * 功能简述: [关闭弹窗]<br>
	 * 功能详细描述: [关闭弹窗]<br>
	 */
	public void hideWindow() {
		// Does nothing when no popup has been created yet.
		if (null != popupWindow) {
			popupWindow.dismiss();
		}
	}

	/**
	 * <br>
	 * 功能简述:[标题栏下拉菜单]<br>
	 * 功能详细描述:[标题栏下拉菜单]<br>
	 */
	public void setTitleTextDropDown(final View view, final View v2) {
		// A null popup view leaves the title view without a click listener.
		if (view != null) {
			setTitleTextOnClickListener(v2, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showWindow(v2, view, true);

				}
			});
		}
	}

	public void measureView(View v) {
		if (null != v) {
			// UNSPECIFIED specs with size 0 put no limit on the view, so it reports its natural
			// size in getMeasuredWidth and getMeasuredHeight.
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			v.measure(w, h);
		}
	}

	/**
	 * <br>
	 * 功能简述:[设置标题点击事件]<br>
	 * 功能详细描述:[设置标题点击事件]<br>
	 * 
	 * @param mOnClickListener
	 */
	public void setTitleTextOnClickListener(View v, View.OnClickListener mOnClickListener) {
		// Replaces any click listener already on v.
		v.setOnClickListener(mOnClickListener);
	}

	/**
	 * 
	 * <br>
	 * 功能简述:[点赞和取消请求]<br>
	 * 功能详细描述:[点赞和取消请求]<br>
	 * 
	 * @param squre_info
	 * @param pra
	 */
	private void requestPraise(String userId, final TalkingInfo squre_info, String pra) {

		// Unlike the other requests, this builds fresh params with only userId, feedId and status.
		// pra is "0" to praise and "1" to cancel.
		AjaxParams params = new AjaxParams();
		params.put("userId", userId);
		params.put("feedId", squre_info.getId());
		params.put("status", pra);
		LogUtil.debugI(TAG, userId + "||" + squre_info.getId() + "||" + pra);
		// The praise icon stays unclickable until a success or failure callback re-enables it, so
		// a second tap cannot send another request while one is pending.
		squre_praise_status.setClickable(false);
		RequestServerData.getSchoolSquarePraiseData(params, new AjaxCallBack<String>() {

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				LogUtil.debugI(TAG, errorNo + "*赞状态*" + strMsg);
				UiUtil.showToast("网络不畅，请重新点击");
				squre_praise_status.setClickable(true);
			};

			public void onSuccess(String t) {
				squre_praise_status.setClickable(true);
				LogUtil.debugI(TAG, t);
				try {
					JSONObject praiseJson = new JSONObject(t);
					String code = praiseJson.getString("code");
					LogUtil.debugI(TAG, "赞接口的返回码================" + code);
					// Code 0 applies the toggle locally and code 1 shows a failure toast; other
					// numeric codes change nothing.
					switch (Integer.parseInt(code)) {
					case 0:
						// 成功
						if ("0".equals(squre_info.getStatus())) {
							squre_praise_status.setImageResource(R.drawable.gonggong_yizan_01);
							// All three reads come before setPraises, so each adds one to the old
							// count. For example, praises "4" shows 5 in both views and stores "5"
							// in info, with status "1".
							squre_praise_num.setText((Integer.parseInt(squre_info.getPraises()) + 1) + "");
							praise_count.setText((Integer.parseInt(squre_info.getPraises()) + 1) + "");
							info.setPraises((Integer.parseInt(squre_info.getPraises()) + 1) + "");
							info.setStatus("1");
						} else {
							squre_praise_status.setImageResource(R.drawable.gonggong_zan_01);
							// Cancelling decrements only when the count is above 0. With a count
							// of 0 the icon still turns empty, but info's count and status are
							// left as they were.
							if (Integer.parseInt(squre_info.getPraises()) > 0) {
								squre_praise_num.setText((Integer.parseInt(squre_info.getPraises()) - 1) + "");
								praise_count.setText((Integer.parseInt(squre_info.getPraises()) - 1) + "");
								info.setPraises((Integer.parseInt(squre_info.getPraises()) - 1) + "");
								info.setStatus("0");
							}
						}
						// The praise list is then re-fetched, and its callback sets praise_count
						// from the server's list size, overwriting the local value.
						getPraises(feedId);
						try {
							// squre_info is the same object as info at every call site here, so
							// the local database row gets the edited count and status; a failure
							// is ignored.
							GaldatiaApplication.appDB().update(squre_info);
						} catch (Exception e) {

						}
						break;
					case 1:
						UiUtil.showToast("操作失败");
						// 失败了
						break;
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			};
		}

		);
	}

	/**
	 * 删除广场信息
	 * 
	 * @param id
	 */
	private void deleteSqureInfo(String id) {
		// Posts only the post id. Code 0 tells SchoolSquareActivity, with message 1110026 and
		// mPosition, and then finishes the screen; code 1 shows an error toast.
		AjaxParams params = new AjaxParams();
		params.put("id", id);

		RequestServerData.deleteSqureInfo(params, new AjaxCallBack<String>() {

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				LogUtil.debugI(TAG, errorNo + "*删除广场信息的接口*" + strMsg);
				UiUtil.showToast("删除失败");
			};

			public void onSuccess(String t) {
				LogUtil.debugI("detailDebug", t);
				try {
					JSONObject sqaureJson = new JSONObject(t);
					// optString returns an empty string when "code" is missing, and that string is
					// passed to Integer.parseInt below.
					String code = sqaureJson.optString("code");
					LogUtil.debugI(TAG, "删除信息================" + code);
					switch (Integer.parseInt(code)) {
					case 0:
						// 成功
						UiUtil.showToast("删除成功");
						LogUtil.debugI("detailDebug", "删除对应的一个广场信息时对应的位置：" + mPosition);
						MessageHandlerList.sendMessage(SchoolSquareActivity.class, 1110026, mPosition);
						// Finishing triggers onDestroy, which sends its own count message after
						// the delete message.
						finish();
						break;
					case 1:
						UiUtil.showToast("删除异常");
						// 失败了
						break;
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			};
		});
	}

	protected void handleMsg(android.os.Message msg) {
		// Lets BaseActivity handle the message first; only STARTINPUT is acted on here.
		super.handleMsg(msg);
		switch (msg.what) {
		case STARTINPUT:
			startInput();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 为了指定点赞和评论数量
		String msgParams = mPosition + "," + info.getComments() + "," + info.getPraises() + "," + info.getStatus();
		// Sends message 1110022 to SchoolSquareActivity with "position,comments,praises,status"
		// taken from info as edited on this screen. For example, it sends "3,6,12,1" after one
		// comment was added to a praised post.
		MessageHandlerList.sendMessage(SchoolSquareActivity.class, 1110022, msgParams);
	}

}
