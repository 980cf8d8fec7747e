/*
 * Shows one news feed post in detail and handles its comments and praises. The post's text, time,
 * location, photos and counts come from intent extras. The praise avatars and the comments are
 * fetched from the server, and the user can post comments and delete comments they are allowed to
 * remove. onCreate reads the display mode and list position, init fills the header from the extras
 * and requests praises, and setListener wires the clicks and starts the comment load, which shows
 * local database rows first and then refreshes from the server through getComments. After each
 * comment change, the new count is posted back to the list that opened this screen, and mShowFace
 * tracks whether the emoji grid is open.
 */
package com.sec.uskytecsec.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.adapter.FaceAdapter;
import com.sec.uskytecsec.adapter.NewsFeedDetailAdapter;
import com.sec.uskytecsec.adapter.NewsFeedPareseAdapter;
import com.sec.uskytecsec.adapter.PraiseMemberListGridAdapter;
import com.sec.uskytecsec.domain.Comment;
import com.sec.uskytecsec.domain.Praise;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.parser.CommentParser;
import com.sec.uskytecsec.parser.PraiseParserList;
import com.sec.uskytecsec.task.AsyncDataLoader;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.Face;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.GaldatiaDialog;
import com.sec.uskytecsec.view.GaldatiaGridView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 我的动态，，被点赞或评论
 */
public class MyNewsFeedDetailActivity extends BaseActivity {
	private static final String TAG = "MyNewsFeedDetailActivity";

	/**
	 * Intent extra keys. The caller fills them, and onCreate and init read them back under the
	 * same names.
	 */
	public static final String NEWSFEED_ADDRESS = "address";
	public static final String NEWSFEED_BIGPHOTO = "bigPhoto";

	/**
	 * 我的动态进入的地方
	 */
	public static final String NEWSFEED_COME_TYPE = "className";

	public static final String NEWSFEED_COMMENTS = "comments";
	public static final String NEWSFEED_CONTENT = "content";
	public static final String NEWSFEED_CRTIME = "crtime";
	public static final String NEWSFEED_FEEDID = "feedId";

	/**
	 * 我的动态位置
	 */
	public static final String NEWSFEED_LIST_POSITION = "newsfeed_position";

	public static final String NEWSFEED_PHOTO = "photo";
	public static final String NEWSFEED_PRAISES = "praises";
	public static final String NEWSFEED_STATUE = "statue";

	/**
	 * 我的动态，更新评论数
	 */
	public static final int NEWSFEED_UPDATE_COMMENTS = 200100;

	public static final String NEWSFEED_USERID = "userId";
	public static final String NEWSFEED_USERNAME = "userName";
	public static final String NEWSFEED_USERPHOTO = "userPhoto";

	/**
	 * Shared with mcommentsAdapter, which is built around this same list object. getComments
	 * refills it in place with clear and addAll, and deleteComments removes by position, so list
	 * positions always match adapter rows.
	 */
	private List<Comment> comments;
	private NewsFeedDetailAdapter mcommentsAdapter;
	private String[] strs = { "  删 除", "  取 消" };
	/**
	 * Praise count taken from the praises extra as text. It must be empty or a decimal integer,
	 * because init runs it through Integer.parseInt.
	 */
	private String praises;
	private String statue;
	private EditText uschool_news_chat_ET;
	private Button uschool_news_chat_send_BT, uschool_news_chat_voice_BT;
	private GridView news_chat_GV;
	private LinearLayout comment_LL;
	private ProgressBar newsfeed_detail_pb_PB;
	private TextView newsfeed_detail_pb_TV;
	private LinearLayout ly_newsfeed_detail_explain;// 空页面提示
	/**
	 * Replaced with a whole new list on each successful getPraises response.
	 */
	private List<Praise> praisesObj = new ArrayList<Praise>();
	private NewsFeedPareseAdapter mPraiseAdapter;
	private TextView newsfeed_comments_num_TV;
	private LinearLayout layout_praise_list;
	/**
	 * "0" selects comments mode, which fills the comment list and makes the refresh button reload
	 * comments. Any other value makes the refresh button reload praises instead.
	 */
	private String disType = "0";
	private RelativeLayout myinterview_praise_member_ll;
	private RelativeLayout mToMemberListRow;
	private GaldatiaGridView mGridView;
	private PraiseMemberListGridAdapter mGridPraiseAdapter;
	private TextView praise_head, commtents_conut;
	private LinearLayout commtents_ly, praise_ly;
	boolean isCommtentAdapter = true;
	private LinearLayout myinterview_list_praise;
	private ImageView iv_praise_line;
	private String mAddress;
	private ListView mListView;
	private Intent intent;
	private String from;
	private String userPhoto;
	private String userId;
	private String feedId, username;
	private LinearLayout feed_item_layout_good;
	private ImageView feed_item_iv_avatar;
	private ImageView feed_item_htv_goodt_iv;
	private ImageView iv_content_pic;
	private ImageView locationIv;
	private TextView locationTv;
	private TextView feed_item_htv_goodtcount;
	private TextView praise_count;
	private TextView commtents;
	private ScrollView sc;
	private boolean isFrom = false;
	private String comeType;
	/**
	 * Sent back as the first half of the "position,count" message, so the calling list can update
	 * the matching row.
	 */
	private int mPosition;// 点赞或评论的位置

	// 用户头像
	private ImageUtil.ImageCallback photoCallback = new ImageUtil.ImageCallback() {
		@Override
		public void loadImage(Bitmap bitmap, String imagePath) {
			feed_item_iv_avatar.setImageBitmap(bitmap);
		}
	};

	// 大图地址
	private ImageUtil.ImageCallback bigCallback = new ImageUtil.ImageCallback() {
		@Override
		public void loadImage(Bitmap bitmap, String imagePath) {
			iv_content_pic.setImageBitmap(bitmap);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 顶部键盘不弹出
		setContentView(R.layout.uschool_newsfeed_detail_my);

		intent = getIntent();
		// disType is only overwritten when the extra is present. Without it the screen stays in
		// comments mode.
		if (intent.hasExtra(UnReaderPraisesActivity.FROM)) {
			disType = intent.getStringExtra(UnReaderPraisesActivity.FROM);
		}

		comeType = getIntent().getStringExtra(NEWSFEED_COME_TYPE);
		// Falls back to 0 when the caller sent no position.
		mPosition = getIntent().getIntExtra(NEWSFEED_LIST_POSITION, 0);

		MobclickAgent.onEvent(this, "ID_POST_DETAIL");
		// init must run before setListener, because setListener uses the views that init looks up
		// and the feedId that init reads.
		init();
		setListener();
	}

	private TextView praise;

	private void setTextColor(TextView praise, TextView commtent, int color) {
		praise.setTextColor(color);
		commtent.setTextColor(color);
	}

	/**
	 * True while the emoji grid is visible. The back key, the edit box, the face button and a
	 * successful send all read and flip it.
	 */
	private boolean mShowFace = false;

	@Override
	protected void onStart() {
		super.onStart();
		mTitlePane.getLeftButton().setBackgroundResource(
				R.drawable.tiltlebar_back_button);

		// userId is set by init during onCreate, which has already run by the time onStart is
		// called.
		if (userId.equals(GaldaTiaData.getUserData().getUserId())) {
			mTitlePane.setTitle("动态详情");
		} else {
			mTitlePane.setTitle("动态详情");
		}

		mTitlePane.setLeftButtonTextAndListener("",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mTitlePane.setRightButtonTextAndListener("",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Shows the progress row, then repeats the request that matches the
						// current mode.
						newsfeed_detail_pb_PB.setVisibility(View.VISIBLE);
						newsfeed_detail_pb_TV.setVisibility(View.VISIBLE);
						newsfeed_detail_pb_TV.setText("正在刷新……");
						if (disType.equalsIgnoreCase("0")) {
							getComments(feedId);
						} else {
							getPraises(feedId);
						}
					}
				});
	}

	/**
	 * 初始化布局和控件
	 */
	@SuppressWarnings("deprecation")
	private void init() {
		// 文本、日期、图片
		TextView feed_item_etv_content = (TextView) findViewById(R.id.feed_item_etv_content);
		TextView tv_time_square = (TextView) findViewById(R.id.feed_item_htv_time);
		iv_content_pic = (ImageView) findViewById(R.id.feed_item_iv_content);
		myinterview_praise_member_ll = (RelativeLayout) findViewById(R.id.myinterview_praise_member_ll);
		mGridView = (GaldatiaGridView) findViewById(R.id.myinterview_praise_member_list);

		praise_head = (TextView) findViewById(R.id.praise_head);
		commtents_ly = (LinearLayout) findViewById(R.id.commtents_ly);
		commtents_conut = (TextView) findViewById(R.id.commtents_conut);
		praise_count = (TextView) findViewById(R.id.myinterview_tv_praise_count);
		myinterview_list_praise = (LinearLayout) findViewById(R.id.myinterview_list_praise);
		layout_praise_list = (LinearLayout) findViewById(R.id.layout_praise_list);
		mToMemberListRow = (RelativeLayout) findViewById(R.id.go_to_member_list_row);
		iv_praise_line = (ImageView) findViewById(R.id.iv_praise_line);// 留言与留言列表之间的分隔线
		ly_newsfeed_detail_explain = (LinearLayout) findViewById(R.id.ly_newsfeed_detail_explain);

		userId = getIntent().getStringExtra(NEWSFEED_USERID);
		username = getIntent().getStringExtra(NEWSFEED_USERNAME);
		String time = getIntent().getStringExtra(NEWSFEED_CRTIME);// 动态时间
		String content = getIntent().getStringExtra(NEWSFEED_CONTENT);// 动态内容
		userPhoto = getIntent().getStringExtra(NEWSFEED_USERPHOTO);// 头像
		final String smallphoto = getIntent().getStringExtra(NEWSFEED_PHOTO);// 动态小图
		final String bigPhoto = getIntent().getStringExtra(
				NEWSFEED_BIGPHOTO);// 动态大图地址

		LogUtil.debugI(TAG, "小图allphoto==" + smallphoto);
		LogUtil.debugI(TAG, "大图地址bigPhoto==" + bigPhoto);
		LogUtil.debugI(TAG, "大图地址userPhoto==" + userPhoto);

		feedId = getIntent().getStringExtra(NEWSFEED_FEEDID);
		String commnets = getIntent().getStringExtra(NEWSFEED_COMMENTS);
		commtents_conut.setText("全部" + commnets + "条评论");

		uschool_news_chat_voice_BT = (Button) findViewById(R.id.uschool_news_chat_voice_BT);
		mListView = (ListView) findViewById(R.id.newsfeed_detail_LV);
		sc = (ScrollView) findViewById(R.id.newsfeed_SC);

		mAddress = getIntent().getStringExtra(
				NEWSFEED_ADDRESS);
		LogUtil.debugI(TAG, "mAddress==" + mAddress);
		locationIv = (ImageView) findViewById(R.id.feed_item_location_IV);
		locationTv = (TextView) findViewById(R.id.feed_item_htv_site);

		if (!TextUtils.isEmpty(mAddress)) {
			locationIv.setVisibility(View.VISIBLE);
			locationTv.setVisibility(View.VISIBLE);
			// Long addresses are cut. A 20-character address shows its first 16 characters plus
			// "...", giving 19 in total, while 18 characters or fewer are shown whole.
			if (mAddress.length() <= 18) {
				locationTv.setText(mAddress);
			} else {
				locationTv.setText(mAddress.substring(0, 16) + "...");
			}
		} else {
			locationIv.setVisibility(View.GONE);
			locationTv.setVisibility(View.GONE);
		}

		// If the time text cannot be parsed, the exception is only printed and the time view keeps
		// its layout default.
		try {
			tv_time_square.setText(TextHelper.getMMDDHHMMTime(time) + " "
					+ TextHelper.getHHMMTime(time));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 点赞
		praises = getIntent().getStringExtra(
				NEWSFEED_PRAISES);
		statue = getIntent().getStringExtra(
				NEWSFEED_STATUE);

		LogUtil.debugI("gaoshan", "=======praises====" + praises);
		// An empty extra counts as zero. For example, "" gives p = 0 and hides the praise rows,
		// while "3" gives p = 3, sets the count label to 3 and requests the avatars.
		int p = TextUtils.isEmpty(praises) ? 0 : Integer.parseInt(praises);
		if (TextUtils.isEmpty(praises) || "".equals(praises) || (p == 0)) {

			myinterview_list_praise.setVisibility(View.GONE);
			iv_praise_line.setVisibility(View.GONE);
			layout_praise_list.setVisibility(View.GONE);
			LogUtil.debugI("gaoshan", "==========没有人点赞，点赞列表为空");
		} else if (!TextUtils.isEmpty(praises)) {
			praise_count.setText(praises);
			LogUtil.debugI("gaoshan", "===========赞列表不为空，有"
					+ praises + "个人点赞");
			getPraises(feedId);
		}
		getPraises(feedId);

		if (TextUtils.isEmpty(content)) {
			feed_item_etv_content.setVisibility(View.GONE);
		} else {
			feed_item_etv_content.setVisibility(View.VISIBLE);
			// The same formatImage call the face grid uses for "[name]" tokens, so face tags in
			// the post text render the same way in both places.
			feed_item_etv_content.setText(TextHelper.formatImage(content, this));
		}

		uschool_news_chat_ET = (EditText) findViewById(R.id.uschool_news_chat_ET);
		uschool_news_chat_send_BT = (Button) findViewById(R.id.uschool_news_chat_send_BT);
		newsfeed_detail_pb_PB = (ProgressBar) findViewById(R.id.newsfeed_detail_pb_PB);
		newsfeed_detail_pb_TV = (TextView) findViewById(R.id.newsfeed_detail_pb_TV);

		// The cache file path is the image cache folder joined with the md5 of the small photo
		// address. It is handed to ImageBigActivity as small_image.
		final String smallPhotoPath = ImageUtil.getCacheImgPath().concat(
				ImageUtil.md5(smallphoto));

		// Only an exactly empty string hides the picture. Any other value gets a square as wide as
		// the screen, so a 720 px wide screen gives a 720 by 720 view.
		if ("".equals(smallphoto)) {
			iv_content_pic.setVisibility(View.GONE);
		} else {
			iv_content_pic.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = iv_content_pic.getLayoutParams();
			int screenWidth = StaticValues.getScreenWidth();
			int picW = screenWidth;
			params.width = picW;
			params.height = picW;
			iv_content_pic.setLayoutParams(params);

			// supperImageLoader and userBgOptions are not declared in this class, so they come
			// from BaseActivity.
			supperImageLoader
					.displayImage(smallphoto, iv_content_pic, userBgOptions);
		}

		iv_content_pic.setOnClickListener(new View.OnClickListener() {
			// This listener keeps its own intent field, separate from the activity's intent field.
			Intent intent;

			@Override
			public void onClick(View v) {
				intent = new Intent(MyNewsFeedDetailActivity.this,
						ImageBigActivity.class);
				intent.putExtra("isCome", true);
				// String concatenation turns a missing big photo extra into the text "null" rather
				// than a null extra.
				intent.putExtra("big_image", "" + bigPhoto);
				intent.putExtra("small_image", smallPhotoPath);
				startActivity(intent);
			}
		});

		news_chat_GV = (GridView) findViewById(R.id.uschool_news_face_GV);
		news_chat_GV.setAdapter(new FaceAdapter(this, Face.faceNames));
		news_chat_GV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Taps on grid positions past the end of the face name array are ignored, so only
				// real faces insert a "[name]" tag.
				if (position < Face.faceNames.length) {
					uschool_news_chat_ET.append(TextHelper.formatImage(
							"[" + Face.faceNames[position] + "]",
							MyNewsFeedDetailActivity.this));
				}
			}
		});
		// Clicks on the edit box go to onClick, which closes the emoji grid when it is open.
		uschool_news_chat_ET.setOnClickListener(this);
	}

	/**
	 * 先读取本地评论数据，再从服务器刷新评论
	 */
	private void getComtentFromDatabase() {
		// Two-step load. The loader's onStart reads every stored Comment row from the app
		// database, and onFinish applies them to the views and then calls getComments for the
		// server copy.
		new AsyncDataLoader(new AsyncDataLoader.Callback() {
			@Override
			public void onStart() {
				try {
					// 先读取本地数据
					comments = GaldatiaApplication.appDB().findAll(
							Comment.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPrepare() {
			}

			@Override
			public void onFinish() {
				// When there are no local rows, the empty hint and a refreshing indicator are
				// shown. Otherwise the hint and the progress row are hidden.
				if (comments.size() == 0) {
					// 本地没有数据
					LogUtil.debugI(TAG, "我的动态数据库中没有数据");
					setPressBarAndText();
				} else {
					ly_newsfeed_detail_explain.setVisibility(View.GONE);
					newsfeed_detail_pb_PB.setVisibility(View.GONE);
					newsfeed_detail_pb_TV.setVisibility(View.GONE);
				}
				// Each call builds a new adapter around the comments list, but only in comments
				// mode.
				if (disType.equals("0")) {
					mListView.setVisibility(View.VISIBLE);
					// 设置适配器
					mcommentsAdapter = new NewsFeedDetailAdapter(
							MyNewsFeedDetailActivity.this, comments, mListView);
					mListView.setAdapter(mcommentsAdapter);
					praise_head.setVisibility(View.GONE);
				}
				// The server refresh always follows, so local rows are shown only until the
				// response arrives.
				getComments(feedId);
			}
		}).execute();
	}

	/**
	 * 显示空页面提示和刷新进度
	 */
	private void setPressBarAndText() {
		// Used when the local load found nothing: shows the empty hint together with the
		// refreshing progress row.
		ly_newsfeed_detail_explain.setVisibility(View.VISIBLE);
		newsfeed_detail_pb_PB.setVisibility(View.VISIBLE);
		newsfeed_detail_pb_TV.setVisibility(View.VISIBLE);
		newsfeed_detail_pb_TV.setText("正在刷新....");
	}

	// 返回键：表情框显示时先收起表情框，否则关闭页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is always consumed. It first closes an open emoji grid and resets the face
		// button icon, and only when the grid is closed does it finish the screen. Other keys go
		// to the base class.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mShowFace) {
				news_chat_GV.setVisibility(View.GONE);
				uschool_news_chat_voice_BT
						.setBackgroundResource(R.drawable.information_create_expression);
				mShowFace = !mShowFace;
			} else {
				LogUtil.debugI(TAG, "重写返回键");
				finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Three different views open MyPraiseMemberActivity for this feedId. The comment load is also
	 * started here, after init has found the list view.
	 */
	private void setListener() {
		// 进入点赞列表
		myinterview_list_praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyNewsFeedDetailActivity.this,
						MyPraiseMemberActivity.class);
				intent.putExtra(NEWSFEED_FEEDID, feedId);
				startActivity(intent);
			}
		});

		// 进入点赞列表
		myinterview_praise_member_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyNewsFeedDetailActivity.this,
						MyPraiseMemberActivity.class);
				intent.putExtra(NEWSFEED_FEEDID, feedId);
				startActivity(intent);
			}
		});

		mToMemberListRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyNewsFeedDetailActivity.this,
						MyPraiseMemberActivity.class);
				intent.putExtra(NEWSFEED_FEEDID, feedId);
				startActivity(intent);
			}
		});

		getComtentFromDatabase();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Deletion is only offered in comments mode. The feed's owner may delete any
				// comment, other users only their own, and taps on anyone else's comment do
				// nothing.
				if (disType.equals("0")) {
					LogUtil.debugI(TAG, position + "");
					if (userId.equals(GaldaTiaData.getUserData().getUserId())) {
						showAlertDialog(comments, position);
					} else {
						// The position indexes comments directly, which is valid because the
						// adapter shows this same list.
						String c_userid = comments.get(position).getUserId();
						if (GaldaTiaData.getUserData().getUserId()
								.equals(c_userid)) {
							LogUtil.debugI(TAG, "userId==" + userId
									+ "c_userid==" + c_userid);
							showAlertDialog(comments, position);
						}
					}
				}
			}
		});

		uschool_news_chat_send_BT.setOnClickListener(this);
		uschool_news_chat_voice_BT.setOnClickListener(this);
	}

	/**
	 * 弹出删除评论的提示框
	 * 
	 * @param mList 评论列表
	 * @param position 评论位置
	 */
	public void showAlertDialog(final List<Comment> mList,
			final int position) {
		// The confirm button deletes the comment at the captured position and then closes the
		// dialog. The cancel button only closes it.
		final GaldatiaDialog dialog = new GaldatiaDialog(
				MyNewsFeedDetailActivity.this);
		dialog.setTitle("删除评论");
		dialog.setContent("您确定删除本条评论？");
		dialog.setRightButtonTextAndListener("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteComments(mList.get(position).getId(), position);
				dialog.dismiss();
			}
		});
		dialog.setLeftButtonTextAndListener("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View view) {
		// The base class is called first, so it can handle clicks on its own views before the
		// cases below.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.uschool_news_chat_ET:// 点击表情后再点击编辑框时
			if (mShowFace) {
				news_chat_GV.setVisibility(View.GONE);
				uschool_news_chat_voice_BT
						.setBackgroundResource(R.drawable.information_create_expression);
				// Inside this branch mShowFace is true, so the expression yields false and marks
				// the grid as closed.
				mShowFace = !mShowFace ? true : false;
			}
			break;
		case R.id.uschool_news_chat_voice_BT:
			// Toggles between the emoji grid and the keyboard. Closed: showFace opens the grid.
			// Open: the grid is hidden, the keyboard is requested and the face icon is restored.
			if (!mShowFace) {
				showFace(news_chat_GV);
			} else {
				// 表情操作框显示时，切换为键盘
				if (mShowFace) {
					news_chat_GV.setVisibility(View.GONE);

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(uschool_news_chat_ET,
							InputMethodManager.SHOW_IMPLICIT);
					uschool_news_chat_voice_BT
							.setBackgroundResource(R.drawable.information_create_expression);
					mShowFace = mShowFace ? false : true;
				}
			}
			break;
		case R.id.uschool_news_chat_send_BT:
			MobclickAgent.onEvent(this, "ID_POST_REVIEW");
			String content = uschool_news_chat_ET.getText().toString().trim();
			// Text that is empty after trimming is refused, and the box is cleared.
			if (TextUtils.isEmpty(content)) {
				UiUtil.showToast("发送内容不能为空");
				uschool_news_chat_ET.setText("");
				break;
			}
			// Accepted only when filterEmoji returns text of the same length as the input, meaning
			// nothing was filtered out. Text that comes back shorter is refused with a toast.
			if (BuildSqureInfoActivity.filterEmoji(content).length() == content
					.length()
					&& BuildSqureInfoActivity.filterEmoji(content) != null) {

			} else {
				UiUtil.showToast("发送内容暂不支持");
				break;
			}
			sendCommments(feedId, content);
			// The box is cleared as soon as the request is sent, before the result is known.
			uschool_news_chat_ET.setText("");
			break;
		case R.id.feed_item_layout_comment:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(uschool_news_chat_ET,
					InputMethodManager.SHOW_IMPLICIT);
			break;
		default:
			break;
		}
	}

	/**
	 * 选择表情
	 */
	private void showFace(View view) {
		// Hides the keyboard first so it and the grid are not shown together, then toggles the
		// grid and the button icon, and flips mShowFace last.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		MobclickAgent.onEvent(this, "ID_POST_EXPRESS");
		if (mShowFace) {
			view.setVisibility(View.GONE);
			uschool_news_chat_voice_BT
					.setBackgroundResource(R.drawable.information_create_expression);
		} else {
			uschool_news_chat_voice_BT
					.setBackgroundResource(R.drawable.act_liaoyiliao_kb_01);
			view.setVisibility(View.VISIBLE);
		}
		mShowFace = mShowFace ? false : true;
	}

	/**
	 * 删除评论
	 * 
	 * @param commentId 评论 Id
	 * @param position 评论位置
	 */
	private void deleteComments(String commentId, final int position) {
		// Sends the default parameters plus the comment id. On success, the local list, the count
		// label and the caller's list are all updated.
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("commentId", commentId);
		RequestServerData.deleteComments(params, new AjaxCallBack<String>() {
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
				LogUtil.debugI(TAG, "删除成功==" + t);

				// Removes the row at the position captured when the dialog opened, then counts
				// what is left. For example, 3 comments minus 1 gives "全部2条评论".
				comments.remove(position);
				commtents_conut.setText("全部" + comments.size() + "条评论");

				// The payload is "position,count", so mPosition 4 with 2 comments left sends
				// "4,2". It goes to SchoolSquareActivity when comeType names it, and to
				// MyNewsFeedActivity in every other case.
				if ("SchoolSquareActivity".equals(comeType)) {
					MessageHandlerList.sendMessage(SchoolSquareActivity.class,
							NEWSFEED_UPDATE_COMMENTS, mPosition + ","
									+ comments.size());
				} else {
					MessageHandlerList.sendMessage(MyNewsFeedActivity.class,
							NEWSFEED_UPDATE_COMMENTS, mPosition + ","
									+ comments.size());
				}

				mcommentsAdapter.notifyDataSetChanged();
				// Whatever screen this came from, the square is also asked to reload its praise
				// and comment info.
				MessageHandlerList.sendMessage(SchoolSquareActivity.class, SchoolSquareActivity.GET_PRAISE_COMMTENTS_SQUARE_INFO);
			}
		});
	}

	/**
	 * 发送评论
	 * 
	 * @param mFeedId 动态 Id
	 * @param mContent 内容
	 */
	private void sendCommments(String mFeedId, String mContent) {
		// Success requires the response's JSON "code" to be "0". A valid reply then reloads the
		// comments through the two-step local and server load and closes both the keyboard and the
		// emoji grid, while any other code or unparsable JSON shows a failure toast.
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("feedId", mFeedId);
		params.put("content", mContent);
		RequestServerData.sendComments(params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				try {
					String code = new JSONObject(t).getString("code");
					if ("0".equals(code)) {
						UiUtil.showToast("发送成功");
						getComtentFromDatabase();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								news_chat_GV.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						if (mShowFace) {
							news_chat_GV.setVisibility(View.GONE);
							uschool_news_chat_voice_BT
									.setBackgroundResource(R.drawable.information_create_expression);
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

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtil.debugI(TAG, "服务器返回码==" + errorNo);
				UiUtil.showToast("发送失败");
			}
		});
	}

	/**
	 * 查看点赞列表
	 */
	private void getPraises(String mfeedId) {
		// Requests the first page of praises for the feed, with page index 0 and version 0. The
		// result fills the avatar grid and can correct the praise count label.
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("feedId", mfeedId);

		// Only the first page of 30 praises is fetched. A full page keeps the count from the
		// praises extra, since there may be more.
		params.put("pageSize", "" + COUNT);
		params.put("pageIndex", "0");
		params.put("version", "0");

		RequestServerData.getSchoolSquarePraiseDataList(params,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						LogUtil.debugI(TAG, "服务器返回赞列表结果==" + t);
						try {
							praisesObj = new PraiseParserList().parseListJSON(t);
							if (praisesObj.size() > 0) {
								// The grid shows at most the first five avatars. For example, 12
								// praises fetched shows 5 of them.
								if (praisesObj.size() > 5) {
									List<Praise> showList = new ArrayList<Praise>();
									for (int i = 0; i < 5; i++) {
										showList.add(praisesObj.get(i));
									}
									mGridPraiseAdapter = new PraiseMemberListGridAdapter(showList,
											MyNewsFeedDetailActivity.this, mGridView);
								} else {
									mGridPraiseAdapter = new PraiseMemberListGridAdapter(praisesObj,
											MyNewsFeedDetailActivity.this, mGridView);
								}

								mGridView.setAdapter(mGridPraiseAdapter);// 添加点赞列表
								
								// Replaces the count taken from the praises extra with the number
								// actually fetched when the whole list fits in one page.
								if (praisesObj.size() < COUNT) {
									praise_count.setText(praisesObj.size() + "");// 点赞数
								}
							} else {
								// An empty result hides the praise header and the progress bar and
								// sets the count label to 0.
								praise_head.setVisibility(View.GONE);
								newsfeed_detail_pb_PB.setVisibility(View.GONE);
								praise_count.setText(praisesObj.size() + "");// 点赞数
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// The toast includes the error number passed to onFailure.
						UiUtil.showToast("访问失败" + errorNo);
					}
				});
	}

	/**
	 * 获取某动态下的所有留言
	 */
	private void getComments(final String mfeedId) {
		// Asks for up to COUNT comments for the feed. The result drives the list, the empty hint,
		// the count label and the message to the caller.
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("feedId", mfeedId);
		params.put("pageSize", "" + COUNT);
		RequestServerData.getComments(params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				LogUtil.debugI(TAG, "服务器返回结果==" + t);
				try {
					// 加载显示评论数据
					List<Comment> mComments = new CommentParser()
							.parseJSON(t);
					// No comments: shows the empty hint with a prompt to comment, sets the label
					// to zero and hides the list.
					if (mComments.size() == 0) {
						ly_newsfeed_detail_explain.setVisibility(View.VISIBLE);
						newsfeed_detail_pb_PB.setVisibility(View.GONE);
						newsfeed_detail_pb_TV.setVisibility(View.VISIBLE);
						newsfeed_detail_pb_TV.setText("没有评论,现在赶快评论吧……");

						commtents_conut.setText("全部0条评论");

						mListView.setVisibility(View.GONE);
					} else {

						// The list is refilled only in comments mode. Otherwise comments keeps the
						// rows read locally, and the count label below counts the server rows.
						if (disType.equalsIgnoreCase("0")) {
							Log.d(TAG, "disType-----------");
							mListView.setVisibility(View.VISIBLE);

							comments.clear();
							comments.addAll(mComments);
							mcommentsAdapter.notifyDataSetChanged();

							praise_head.setVisibility(View.GONE);

							// 刷新小动态评论数
							MessageHandlerList.sendMessage(
									SchoolSquareActivity.class, SchoolSquareActivity.GET_PRAISE_COMMTENTS_SQUARE_INFO);
						}
						ly_newsfeed_detail_explain.setVisibility(View.GONE);
						newsfeed_detail_pb_PB.setVisibility(View.GONE);
						newsfeed_detail_pb_TV.setVisibility(View.GONE);

						// The label shows how many comments this response returned, not the number
						// in the comments list.
						commtents_conut.setText("全部" + mComments.size() + "条评论");

						// Reports the fetched count back to the calling list as "position,count",
						// chosen by comeType in the same way as deleteComments.
						if ("SchoolSquareActivity".equals(comeType)) {
							MessageHandlerList.sendMessage(
									SchoolSquareActivity.class,
									NEWSFEED_UPDATE_COMMENTS, mPosition + ","
											+ mComments.size());
						} else {
							MessageHandlerList.sendMessage(
									MyNewsFeedActivity.class,
									NEWSFEED_UPDATE_COMMENTS, mPosition + ","
											+ mComments.size());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.debugE(TAG, "json解析出错" + e.toString());
					// A parse error shows the empty prompt but leaves the list and the count label
					// as they were.
					ly_newsfeed_detail_explain.setVisibility(View.VISIBLE);
					newsfeed_detail_pb_PB.setVisibility(View.GONE);
					newsfeed_detail_pb_TV.setVisibility(View.VISIBLE);
					newsfeed_detail_pb_TV.setText("没有评论,现在赶快评论吧……");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On network failure the progress bar is hidden and the message row changes to a
				// connection failure text.
				newsfeed_detail_pb_PB.setVisibility(View.GONE);
				newsfeed_detail_pb_TV.setVisibility(View.VISIBLE);
				newsfeed_detail_pb_TV.setText("网络连接失败");

				UiUtil.showToast("访问失败" + errorNo);
			}
		});
	}

	/**
	 * Page size used by both the praise and the comment requests.
	 */
	private static final int COUNT = 30;
}
