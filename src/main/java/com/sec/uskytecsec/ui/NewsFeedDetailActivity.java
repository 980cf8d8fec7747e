/*
 * Shows one feed post in detail and, below it, one ListView that switches between the post's
 * comments and its praises. The author, time, text, picture, location and counts all come from
 * Intent extras. disType records the active tab ("0" comments, "1" praises), and the async
 * callbacks check it before they attach an adapter or change the list's visibility. Comments load
 * from the local database first and then from the server; praises come only from the server.
 * Praising, sending and deleting go to the server, and the new counts are then pushed through
 * MessageHandlerList to SchoolSquareActivity or MyNewsFeedActivity: comeType picks the screen and
 * mPosition locates its row.
 */
package com.sec.uskytecsec.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.sec.uskytecsec.domain.Comment;
import com.sec.uskytecsec.domain.Praise;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.parser.CommentParser;
import com.sec.uskytecsec.parser.PraiseParserList;
import com.sec.uskytecsec.task.AsyncDataLoader;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.AnimationHelper;
import com.sec.uskytecsec.utility.Face;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.PubUtil;
import com.sec.uskytecsec.utility.RemarkService;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.GaldatiaToast;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFeedDetailActivity extends BaseActivity {

	/**
	 * Intent extra keys a caller fills when starting this screen; onCreate and init read them.
	 * NEWSFEED_COME_TYPE carries the caller's name, which is compared with "SchoolSquareActivity"
	 * to choose which screen receives count updates.
	 */
	public static final String NEWSFEED_PHOTO = "photo";
	public static final String NEWSFEED_BIGPHOTO = "bigPhoto";
	public static final String NEWSFEED_USERNAME = "userName";
	public static final String NEWSFEED_USERID = "userId";
	public static final String NEWSFEED_FEEDID = "feedId";
	public static final String NEWSFEED_CONTENT = "content";
	public static final String NEWSFEED_CRTIME = "crtime";
	public static final String NEWSFEED_PRAISES = "praises";
	public static final String NEWSFEED_COMMENTS = "comments";
	public static final String NEWSFEED_USERPHOTO = "userPhoto";
	public static final String NEWSFEED_STATUE = "statue";
	public static final String NEWSFEED_COME_TYPE = "className";
	public static final String NEWSFEED_ADDRESS = "address";
	public static final String NEWSFEED_LIST_POSITION = "newsfeed_position";
	/**
	 * Page size sent by getComments; getPraises sends the literal 30 on its own.
	 */
	private static final int COUNT = 30;
	/**
	 * Message code posted to the list screens with a "position,count" payload after the comment
	 * count changes, for example "3,4" for row 3 now having 4 comments.
	 */
	public static final int NEWSFEED_UPDATE_COMMENTS = 200100;

	private static final String TAG = "NewsFeedDetailActivity";
	/**
	 * Items of the delete dialog; only index 0 acts in showAlertDialog, so picking the second item
	 * just closes the dialog.
	 */
	private String[] strs = new String[] { "  删 除", "  取 消" };
	private ListView mListView;
	private Intent intent;
	private LinearLayout praise_ly, commtents_ly;
	private TextView praise_count, praise, commtents, commtents_conut;
	private List<Comment> comments;
	private NewsFeedDetailAdapter mcommentsAdapter;
	private ImageView feed_item_htv_goodt_iv, iv_content_pic,
			feed_item_iv_avatar;
	private TextView feed_item_htv_goodtcount, newsfeed_comments_num_TV;
	private String feedId;
	/**
	 * Replaced by a fresh list on every successful praise parse, never merged.
	 */
	private List<Praise> praisesObj = new ArrayList<Praise>();
	private NewsFeedPareseAdapter mPraiseAdapter;
	private LinearLayout comment_LL, feed_item_layout_good;
	private EditText uschool_news_chat_ET;
	private GridView news_chat_GV;
	private Button uschool_news_chat_send_BT;
	/**
	 * Active tab, "0" for comments and "1" for praises; set from the UnReaderPraisesActivity.FROM
	 * extra in onCreate and afterwards by disPlayPraise and disPlayCommtents.
	 */
	private String disType = "0";
	private ScrollView sc;
	private TextView praise_head;
	boolean isCommtentAdapter = true;
	private boolean isFrom = false;
	/**
	 * praises holds the praise count as decimal text and is parsed with Integer.parseInt when
	 * toggled; statue "0" shows the yellow heart and a click withdraws the praise, while "1" shows
	 * the gray heart and a click adds one.
	 */
	private String praises, userId, username, userPhoto, statue;
	/**
	 * ImageUtil callbacks that put a loaded bitmap straight into the avatar or the content
	 * picture.
	 */
	private ImageUtil.ImageCallback photoCallback = new ImageUtil.ImageCallback(){
		@Override
		public void loadImage(Bitmap bitmap, String imagePath) {
			feed_item_iv_avatar.setImageBitmap(bitmap);
			
		}
	};
	private ImageUtil.ImageCallback bigCallback = new ImageUtil.ImageCallback(){
		@Override
		public void loadImage(Bitmap bitmap, String imagePath) {
			iv_content_pic.setImageBitmap(bitmap);
			
		}
	};
	private Button uschool_news_chat_voice_BT;
	/**
	 * True while the emoticon grid is visible; the back key, a tap on the input, the face button
	 * and a successful send each close the grid and reset this flag.
	 */
	private boolean mShowFace = false;
	private String mAddress;
	private ImageView locationIv;
	private TextView locationTv;
	private String comeType;//判断跳转页面
	private int mPosition;//记录从哪个位置跳过来的
	private ProgressBar newsfeed_detail_pb_PB;
	private TextView newsfeed_detail_pb_TV;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard stays hidden on entry so the post is seen first; tapping the comment area
		// raises it later through onClick.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.uschool_newsfeed_detail);
		intent = getIntent();
		// disType must be read before init, because init uses it to pick which list to load first.
		if(intent.hasExtra(UnReaderPraisesActivity.FROM)){
			disType = intent.getStringExtra(UnReaderPraisesActivity.FROM);
		}
		comeType = getIntent().getStringExtra(NEWSFEED_COME_TYPE);
		// Defaults to 0 when the caller passes no position, so count updates then target row 0.
		mPosition = getIntent().getIntExtra(NEWSFEED_LIST_POSITION, 0);
		LogUtil.debugI("gaoshan", "mPosition====="+mPosition);
		MobclickAgent.onEvent(this, "ID_POST_DETAIL");
		
		// init must run before setListener, because setListener attaches listeners to views that
		// init looks up.
		init();
		setListener();
	}

	/**
	 * 设置文字颜色
	 */
	private void setTextColor(TextView tv, TextView tv2, int res) {
		tv.setTextColor(res);
		tv2.setTextColor(res);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// userId is assigned in init during onCreate, which runs before onStart, so it is
		// available for choosing the own-post or other-user title.
		mTitlePane.getLeftButton().setBackgroundResource(R.drawable.tiltlebar_back_button);
		if(userId.equals(GaldaTiaData.getUserData().getUserId())){
			mTitlePane.setTitle("我的动态");
		}else{
			mTitlePane.setTitle("TA的动态");
		}
		mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// The right title button refreshes only the active tab and shows the progress text until
		// the reply hides or replaces it.
		mTitlePane.setRightButtonTextAndListener("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newsfeed_detail_pb_PB.setVisibility(View.VISIBLE);
				newsfeed_detail_pb_TV.setVisibility(View.VISIBLE);
				newsfeed_detail_pb_TV.setText("正在刷新……");
				if (disType.equalsIgnoreCase("0")) {
					getComments(feedId);
				}else {
					getPraises(feedId);
				}
				
			}
		});
	}

	/**
	 * 初始化view
	 */
	private void init() {
		praise_head = (TextView) findViewById(R.id.praise_head);
		praise_ly = (LinearLayout) findViewById(R.id.praise_ly);
		commtents_ly = (LinearLayout) findViewById(R.id.commtents_ly);
		commtents = (TextView) findViewById(R.id.commtents);
		commtents_conut = (TextView) findViewById(R.id.commtents_conut);
		praise_count = (TextView) findViewById(R.id.praise_count);
		praise = (TextView) findViewById(R.id.praise);
		feed_item_layout_good = (LinearLayout) findViewById(R.id.feed_item_layout_good);
		feed_item_htv_goodt_iv = (ImageView) findViewById(R.id.feed_item_htv_good_iv);
		feed_item_htv_goodtcount = (TextView) findViewById(R.id.feed_item_htv_goodcount);
		uschool_news_chat_voice_BT = (Button) findViewById(R.id.uschool_news_chat_voice_BT);

		mListView = (ListView) findViewById(R.id.newsfeed_detail_LV);
		sc = (ScrollView) findViewById(R.id.newsfeed_SC);
		
		// The post itself is built only from the extras; nothing about it is fetched again.
		userId = getIntent().getStringExtra(NEWSFEED_USERID);
		username = getIntent().getStringExtra(NEWSFEED_USERNAME);
		final String time = getIntent().getStringExtra(NEWSFEED_CRTIME);
		final String content = getIntent().getStringExtra(NEWSFEED_CONTENT);
		// 小头像
		userPhoto = getIntent().getStringExtra(NEWSFEED_USERPHOTO);
		// 大图地址
		final String bigPhoto = getIntent().getStringExtra(NEWSFEED_BIGPHOTO);
		final String smallphoto = getIntent().getStringExtra(NEWSFEED_PHOTO);
		LogUtil.debugI(TAG, "小图allphoto==" + smallphoto);
		LogUtil.debugI(TAG, "大图地址bigPhoto==" + bigPhoto);
		LogUtil.debugI(TAG, "大图地址userPhoto==" + userPhoto);
		feedId = getIntent().getStringExtra(NEWSFEED_FEEDID);
		String commnets = getIntent().getStringExtra(NEWSFEED_COMMENTS);
		commtents_conut.setText(commnets);
		TextView feed_item_htv_name = (TextView) findViewById(R.id.feed_item_htv_name);
		// A remark name set for the author takes precedence; an empty value or the literal text
		// "null" falls back to the user name.
		String mark = RemarkService.getMarkName(userId);
		if(StringUtils.isEmpty(mark)||"null".equals(mark)){
			feed_item_htv_name.setText(""+ PubUtil.subString(username));
		}else{
			feed_item_htv_name.setText(""+ PubUtil.subString(mark));
		}
		

		TextView tv_time_square = (TextView) findViewById(R.id.feed_item_htv_time);
		// shortTime may throw on a malformed time, and the label then keeps its layout default.
		try {
			tv_time_square.setText(TextHelper.shortTime(time));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		TextView feed_item_etv_content = (TextView) findViewById(R.id.feed_item_etv_content);
		praises = getIntent().getStringExtra(NEWSFEED_PRAISES);
		statue = getIntent().getStringExtra(NEWSFEED_STATUE);
		praise_count.setText(praises);
		feed_item_htv_goodtcount.setText(praises);
		// Any statue other than "0" or "1" leaves the heart icon as the layout defines it.
		if ("0".equals(statue)) {
			feed_item_htv_goodt_iv.setImageResource(R.drawable.heart_yellow);

		} else if ("1".equals(statue)) {
			feed_item_htv_goodt_iv.setImageResource(R.drawable.heart_gray);
		}

		if (!TextUtils.isEmpty(content)) {
			feed_item_etv_content.setVisibility(View.VISIBLE);
			feed_item_etv_content.setText(TextHelper.formatImage(content, this));
		} else {
			feed_item_etv_content.setVisibility(View.GONE);
		}
		iv_content_pic = (ImageView) findViewById(R.id.feed_item_iv_content);
		newsfeed_comments_num_TV = (TextView) findViewById(R.id.feed_item_htv_commentcount);
		newsfeed_comments_num_TV.setText(commnets + "");
		feed_item_iv_avatar = (ImageView) findViewById(R.id.feed_item_iv_avatar);

		comment_LL = (LinearLayout) findViewById(R.id.feed_item_layout_comment);

		RelativeLayout root = (RelativeLayout) findViewById(R.id.feed_item_layout_root);

		root.setClickable(false);
		root.setFocusable(false);

		comment_LL.setClickable(true);
		comment_LL.setFocusable(true);
		mAddress = getIntent().getStringExtra(NEWSFEED_ADDRESS);
		LogUtil.debugI(TAG, "mAddress==" + mAddress);
		locationIv = (ImageView) findViewById(R.id.feed_item_location_IV);
		locationTv = (TextView) findViewById(R.id.feed_item_htv_site);
		if (!TextUtils.isEmpty(mAddress)) {
			locationIv.setVisibility(View.VISIBLE);
			locationTv.setVisibility(View.VISIBLE);
			// Addresses of up to 15 characters are shown whole; a 20-character address shows its
			// first 13 characters plus "...", 16 characters in all.
			if (mAddress.length() <= 15) {
				locationTv.setText(mAddress);
			} else {
				locationTv.setText(mAddress.substring(0, 13) + "...");
			}
		} else {
			locationIv.setVisibility(View.GONE);
			locationTv.setVisibility(View.GONE);
		}

		uschool_news_chat_ET = (EditText) findViewById(R.id.uschool_news_chat_ET);
		uschool_news_chat_send_BT = (Button) findViewById(R.id.uschool_news_chat_send_BT);
		newsfeed_detail_pb_PB = (ProgressBar)findViewById(R.id.newsfeed_detail_pb_PB);
		newsfeed_detail_pb_TV = (TextView)findViewById(R.id.newsfeed_detail_pb_TV);
		
		// 用来取图片
		String smallPhotoPath = ImageUtil.getCacheImgPath().concat(
				ImageUtil.md5(smallphoto));
		// smallPhotoPath, computed above from ImageUtil.md5 of the small URL, names the cached
		// small image passed to ImageBigActivity. Only an empty URL hides the picture; a null one
		// fails "".equals and still takes the display branch.
		if("".equals(smallphoto)){
			iv_content_pic.setVisibility(View.GONE);
		}else{
			iv_content_pic.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = iv_content_pic.getLayoutParams();
			int widthPixels = StaticValues.getScreenWidth();
			// Integer arithmetic multiplies before dividing, so on a 720-pixel-wide screen the
			// picture is 720*5/8 = 450 pixels square.
			int showPicWidth = widthPixels * 5 / 8;
			//图片按屏幕宽度的5/8显示
			params.width = showPicWidth;
			params.height = showPicWidth;
			iv_content_pic.setLayoutParams(params);
			supperImageLoader.displayImage(smallphoto, iv_content_pic, userBgOptions);
		}
		// The click handler is attached whether or not the picture is visible; it hands
		// ImageBigActivity the big URL together with the cached small path.
		iv_content_pic.setOnClickListener(new View.OnClickListener() {
			Intent intent;
			@Override
			public void onClick(View v) {
				intent = new Intent(NewsFeedDetailActivity.this,
						ImageBigActivity.class);
				intent.putExtra("isCome", true);
				intent.putExtra("big_image", bigPhoto + "");
				intent.putExtra("small_image", smallPhotoPath);

				startActivity(intent);
			}

		});
		if(!TextUtils.isEmpty(userPhoto) ){
			feed_item_iv_avatar.setVisibility(View.VISIBLE);
			supperImageLoader.displayImage(userPhoto, feed_item_iv_avatar, options);
		}else{
			feed_item_iv_avatar.setVisibility(View.GONE);
		}
		// "1" opens on praises; any other value, including the default "0", opens on comments.
		if (disType.equalsIgnoreCase("1")) {
			disPlayPraise();
			
		}else{
			disPlayCommtents();
		}
		news_chat_GV = (GridView) findViewById(R.id.uschool_news_face_GV);
		// Tapping a face appends its "[name]" token, formatted by TextHelper.formatImage so it
		// renders as an image in the input; the bounds check ignores positions beyond
		// Face.faceNames.
		news_chat_GV.setAdapter(new FaceAdapter(this, Face.faceNames));
		news_chat_GV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (position < Face.faceNames.length) {
					uschool_news_chat_ET.append(TextHelper
							.formatImage("[" + Face.faceNames[position] + "]",
									NewsFeedDetailActivity.this));
				}
			}
		});

		// Routed to onClick so that tapping the input closes an open emoticon grid.
		uschool_news_chat_ET.setOnClickListener(this);

	}

	/**
	 * 在本地数据库获得评论信息
	 */
	private void getComtentFromDatabase() {
		// onStart reads every stored Comment row in the background. onFinish builds the comments
		// adapter on that same list object, then calls getComments, which clears and refills the
		// list in place so the adapter follows without being rebuilt.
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
				
					// An empty local cache keeps the progress text showing until the server reply
					// arrives.
					if (comments.size() == 0) {
						LogUtil.debugI(TAG, "我的动态数据库中没有数据");
						setPressBarAndText();
					}else{
						newsfeed_detail_pb_PB.setVisibility(View.GONE);
						newsfeed_detail_pb_TV.setVisibility(View.GONE);
					}
					// The adapter is attached only while the comments tab is active, but the
					// server request below is made in either case.
					if (disType.equals("0")) {
						mListView.setVisibility(View.VISIBLE);
						mcommentsAdapter = new NewsFeedDetailAdapter(
								NewsFeedDetailActivity.this, comments,mListView);
						mListView.setAdapter(mcommentsAdapter);

						
						setTextColor(commtents, commtents_conut, getResources()
								.getColor(R.color.black));
						praise_head.setVisibility(View.GONE);
							
					}
					//再请求服务器数据
					getComments(feedId);
			}
		}).execute();
	}
	
	/**
	 * 集中数据加载进度条
	 */
	private void setPressBarAndText() {
		newsfeed_detail_pb_PB.setVisibility(View.VISIBLE);
		newsfeed_detail_pb_TV.setVisibility(View.VISIBLE);
		newsfeed_detail_pb_TV.setText("正在刷新....");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press closes an open emoticon grid; the next one finishes the activity.
		// Other keys go to the default handling.
		boolean result=true;
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				//表情面板打开时先关闭表情面板
				if(mShowFace){
					news_chat_GV.setVisibility(View.GONE);
					uschool_news_chat_voice_BT
					.setBackgroundResource(R.drawable.information_create_expression);
					mShowFace = !mShowFace;
				}else{
					LogUtil.debugI(TAG, "重写返回键");
					finish();
				}
				break;
			default:
				result=super.onKeyDown(keyCode, event);
			
		}
		return result;
	}

	/**
	 * 显示赞
	 */
	private void disPlayPraise() {
		// disType is set before the request so the reply's check for "1" passes and the praise
		// list is shown; the tab colors swap to highlight praises.
		setPressBarAndText();
		disType  = "1";
		getPraises(feedId);
		setTextColor(praise, praise_count, getResources()
				.getColor(R.color.black));
		setTextColor(commtents, commtents_conut, getResources()
				.getColor(R.color.defalut));
		
	}

	/**
	 * 显示评论
	 */
	private void disPlayCommtents() {
		// Each tap on the comments tab reloads from the database and then from the server.
		disType  = "0";
		getComtentFromDatabase();
		setTextColor(praise, praise_count, getResources().getColor(
				R.color.defalut));
		setTextColor(commtents, commtents_conut, getResources()
				.getColor(R.color.black));
	}

	/**
	 * 初始化监听
	 */
	private void setListener() {

		// A tap on your own avatar opens your profile screen; any other author's opens their user
		// detail.
		feed_item_iv_avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userId.equals(GaldaTiaData.getUserData().getUserId())) {

					intent = new Intent(NewsFeedDetailActivity.this,
							UserInfoActivity.class);
					startActivity(intent);
				} else {
					PubUtil.startUserDetail(NewsFeedDetailActivity.this, userId,
							username,userPhoto,"1");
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

		// The praise toggle sends the opposite of the current statue and disables itself until an
		// answer comes back. The local state changes only on code "0": with praises "5" and statue
		// "0", a request with status "1" returns, statue becomes "1", the heart turns gray and
		// praises becomes "4".
		feed_item_layout_good.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.debugI(
						TAG,
						"feed_item_htv_goodtcount---"
								+ feed_item_htv_goodtcount.getText());
				AjaxParams mAjaxParams = GaldaTiaData.getInstance()
						.getDefaultParams();
				mAjaxParams.put("feedId",
						feedId);

				feed_item_layout_good.setClickable(false);
				LogUtil.debugI(TAG, "statue--" + statue);
				if (statue.equalsIgnoreCase("0")) {
					mAjaxParams.put("status", "1");

				} else {
					mAjaxParams.put("status", "0");
				}
				
				// The square screen is asked to refresh its praise and comment info as soon as the
				// request starts, before the answer arrives.
				MessageHandlerList.sendMessage(SchoolSquareActivity.class,
						SchoolSquareActivity.GET_PRAISE_COMMTENTS_SQUARE_INFO);
				AnimationHelper.scaleEnlarge(feed_item_htv_goodt_iv);
				// 保存到网络
				RequestServerData.getSchoolSquarePraiseData(mAjaxParams,
						new AjaxCallBack<String>() {
							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								LogUtil.debugI(TAG, "服务器返回的值" + t);
								JSONObject jObject;
								try {
									jObject = new JSONObject(t);
									String code = jObject.getString("code");
									// Only code "0" counts as success; getPraises then re-enables
									// the button in each of its outcomes.
									if ("0".equalsIgnoreCase(code)) {

										if (statue.equalsIgnoreCase("0")) {
											statue = "1";
											feed_item_htv_goodt_iv
													.setImageResource(R.drawable.heart_gray);
											// Integer.parseInt throws NumberFormatException on
											// non-numeric text, and only JSONException is caught
											// around it.
											praises = Integer
													.parseInt(praises) - 1
													+ "";
											feed_item_htv_goodtcount
													.setText(praises);
											praise_count.setText(praises);

										} else {
											statue = "0";
											feed_item_htv_goodt_iv
													.setImageResource(R.drawable.heart_yellow);
											praises = Integer
													.parseInt(praises) + 1
													+ "";
											feed_item_htv_goodtcount
													.setText(praises);
											praise_count.setText(praises);
										}
										// 刷新获取新的赞列表
										getPraises(feedId);
										//更新赞和申请状态到列表
										if ("SchoolSquareActivity".equals(comeType)) {
											// The caller's row is updated with
											// "position,praises,statue", for example "3,4,1";
											// comeType decides whether SchoolSquareActivity or
											// MyNewsFeedActivity receives it.
											MessageHandlerList.sendMessage(SchoolSquareActivity.class,
													SchoolSquareActivity.UPDATE_LIST_NEWSFEED, mPosition+","+ praises+","+ statue);
										} else {
											MessageHandlerList.sendMessage(MyNewsFeedActivity.class,
													191102, mPosition+","+ praises+","+ statue);
										}
										 LogUtil.debugI("gaoshan", "mPosition======"+mPosition+"praises========"+ praises+"statue======"+ statue);

									} else {

										// Any other code leaves the state unchanged and re-enables
										// the button so the user can retry.
										GaldatiaToast.show(R.drawable.ic_launcher,
												"操作失败", "服务器繁忙，请重试",
												NewsFeedDetailActivity.this);
										feed_item_layout_good
												.setClickable(true);
									}
								} catch (JSONException e) {
									feed_item_layout_good.setClickable(true);
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								GaldatiaToast.show(R.drawable.ic_launcher,
										"网络问题导致赞失败", "请检查您的网络",
										NewsFeedDetailActivity.this);
								feed_item_layout_good.setClickable(true);

							}
						});

			}
		});
		// Rows react only on the comments tab. The post owner may delete any comment, a commenter
		// only their own, and other taps do nothing.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position indexes comments directly, so the list must have no header rows.
				if (disType.equals("0")) {
					LogUtil.debugI(TAG, position + "");
					//动态的主人可以删除任何评论
					if (userId.equals(GaldaTiaData.getUserData()
							.getUserId())) {
						showAlertDialog(comments, position);
					} else {
						String c_userid = comments.get(position).getUserId();
						//如果是评论的人而不是主人删除
						if (GaldaTiaData.getUserData()
								.getUserId().equals(c_userid)) {
							LogUtil.debugI(TAG, "userId=="+userId+""+
									"c_userid=="+c_userid);
							showAlertDialog(comments, position);
						} 
					}
				}
			}
		});

		uschool_news_chat_send_BT.setOnClickListener(this);
		comment_LL.setOnClickListener(this);
		uschool_news_chat_voice_BT.setOnClickListener(this);
	}

	/**
	 * 删除评论弹出框
	 * 
	 * @param mList
	 */
	public void showAlertDialog(final List<Comment> mList, final int position) {
		// The dialog carries the comment list and position through to deleteComments.
		new AlertDialog.Builder(this)
				.setTitle(" 删除该条信息").setItems(strs,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									final int which) {

								switch (which) {
								case 0:
									// 删除数据
									deleteComments(mList.get(position).getId(),
											position);
									break;
								}

							}
						}).create().show();
	}

	@Override
	public void onClick(View paramView) {
		super.onClick(paramView);
		switch (paramView.getId()) {

		case  R.id.uschool_news_chat_ET://对于输入框的焦点监听时先要隐藏表情
			// mShowFace is true inside this branch, so the expression leaves it false once the
			// grid is hidden.
			if (mShowFace) {
				news_chat_GV.setVisibility(View.GONE);
				mShowFace = !mShowFace? true:false;
			}
			break;
		case R.id.uschool_news_chat_voice_BT:
			// While the grid is hidden, showFace opens it; while it is shown, the grid is hidden,
			// the keyboard is raised and the icon reset.
			if(!mShowFace){
				//如果选择表情
				showFace(news_chat_GV);
			}else{
				if (mShowFace) {
					news_chat_GV.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(uschool_news_chat_ET, 0);
					uschool_news_chat_voice_BT
							.setBackgroundResource(R.drawable.information_create_expression);
					mShowFace = mShowFace?false:true;
				}
			}
			
			break;
		//发送
		case R.id.uschool_news_chat_send_BT:
			MobclickAgent.onEvent(this, "ID_POST_REVIEW");
			// Trimmed empty input is refused and cleared. Text that filterEmoji shortens, meaning
			// it held characters the filter strips, is refused as unsupported.
			String content = uschool_news_chat_ET.getText().toString().trim();
			if(TextUtils.isEmpty(content)){
				UiUtil.showToast("发送内容不能为空");
				uschool_news_chat_ET.setText("");
				break;
			}else if(!(BuildSqureInfoActivity.filterEmoji(content).length() == content.length())||BuildSqureInfoActivity.filterEmoji(content)==null){
				UiUtil.showToast("发送内容暂不支持");
				break;
				}
			
			// The post's feedId goes into sendCommments' commentId parameter, which sends it as
			// "feedId".
			String commentId = feedId;
			sendCommments(commentId, content);
			// The input is cleared as soon as the request is queued, before the server replies.
			uschool_news_chat_ET.setText("");
			break;
		case R.id.feed_item_layout_comment:
			
			// Tapping the comment area brings up the keyboard for the input field.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(uschool_news_chat_ET, 0);
			break;

		}
	}

	/**
	 * 展示表情
	 * @param view
	 */
	private void showFace(View view){
		// Hides the keyboard first, then toggles the grid and swaps the button icon between the
		// expression and keyboard drawables.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		MobclickAgent.onEvent(this, "ID_POST_EXPRESS");
		if(mShowFace){
			view.setVisibility(View.GONE);
			uschool_news_chat_voice_BT
					.setBackgroundResource(R.drawable.information_create_expression);
		}else{
			view.setVisibility(View.VISIBLE);
			uschool_news_chat_voice_BT
					.setBackgroundResource(R.drawable.act_liaoyiliao_kb_01);
		}
		mShowFace = mShowFace ? false : true;
	
	}

	/**
	 * 删除留言
	 * 
	 * @param commentId
	 */
	private void deleteComments(String commentId, final int position) {
		// On success the local list is trimmed in place rather than reloaded, so position must
		// still point at the same comment as when the dialog opened.
		AjaxParams defaultParams = GaldaTiaData.getInstance().getDefaultParams();
		defaultParams.put("commentId", commentId);
		RequestServerData.deleteComments(defaultParams,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						LogUtil.debugI(TAG, "服务器返回响应码==" + errorNo);
						UiUtil.showToast("删除失败");
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						UiUtil.showToast("删除成功");
						LogUtil.debugI(TAG, "删除成功==" + t);
						// With 5 comments, deleting position 2 leaves 4; both counters show "4",
						// and "position,4" goes to the caller screen.
						comments.remove(position);
						newsfeed_comments_num_TV.setText(comments.size() + "");
						commtents_conut.setText(comments.size() + "");
						//如果是空间跳转过来的就更新数据
						if ("SchoolSquareActivity".equals(comeType)) {
							//更新评论数据的个数
							MessageHandlerList.sendMessage(
									SchoolSquareActivity.class,
									NEWSFEED_UPDATE_COMMENTS, mPosition+","+ comments.size());
							
						}else{
							MessageHandlerList.sendMessage(
									MyNewsFeedActivity.class,
									NEWSFEED_UPDATE_COMMENTS, mPosition+","+ comments.size());
						}
						mcommentsAdapter.notifyDataSetChanged();
						
						//更新空间列表里面的评论数目
						MessageHandlerList.sendMessage(SchoolSquareActivity.class,
								SchoolSquareActivity.GET_PRAISE_COMMTENTS_SQUARE_INFO);
					}
				});
	}

	/**
	 * 发送评论
	 */
	private void sendCommments(final String commentId, String content) {
		// On code "0" the whole list is reloaded through getComtentFromDatabase, which reads the
		// database and then the server, and the keyboard and emoticon grid are closed.
		AjaxParams defaultParams = GaldaTiaData.getInstance().getDefaultParams();
		defaultParams.put("feedId", commentId);
		defaultParams.put("content", content);
		RequestServerData.sendComments(defaultParams,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							String code = new JSONObject(t)
									.getString("code");
							// A reply that is not JSON, or any other code, only shows the failure
							// toast, and the input has already been cleared.
							if ("0".equals(code)) {
								UiUtil.showToast("发送成功");
								getComtentFromDatabase();
								//隐藏键盘
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(news_chat_GV.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
								if(mShowFace){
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

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						LogUtil.debugI(TAG, "服务器返回码==" + errorNo);
						UiUtil.showToast("发送失败");
					}
				});

	}

	/**
	 * 赞列表
	 */
	private void getPraises(String feedId) {
		// Requests the first page of up to 30 praises, with pageIndex and version both "0".
		AjaxParams defaultParams = GaldaTiaData.getInstance().getDefaultParams();
		defaultParams.put("feedId", feedId);
		defaultParams.put("pageSize", 30 + "");
		defaultParams.put("pageIndex", "0");
		defaultParams.put("version", "0");
		RequestServerData.getSchoolSquarePraiseDataList(defaultParams,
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
							PraiseParserList paiseParserList = new PraiseParserList();
							praisesObj = paiseParserList.parseListJSON(t);

							// Each non-empty result gets a new adapter, but it is attached only
							// while the praises tab is active, so a late reply never displaces the
							// comments list.
							if (praisesObj.size() > 0) {

								mPraiseAdapter = new NewsFeedPareseAdapter(
										NewsFeedDetailActivity.this, praisesObj
												,mListView);
								if (disType.equalsIgnoreCase("1")) {
									mListView.setVisibility(View.VISIBLE);
									mListView.setAdapter(mPraiseAdapter);
									praise_head.setVisibility(View.VISIBLE);
									newsfeed_detail_pb_PB.setVisibility(View.GONE);
									newsfeed_detail_pb_TV.setVisibility(View.GONE);
								}

							} else {
								// An empty result resets both praise counters to "0" whichever tab
								// is active; the empty hint and the hidden list apply only on the
								// praises tab.
								praise_head.setVisibility(View.GONE);
								
								
								newsfeed_detail_pb_PB.setVisibility(View.GONE);
								praise_count.setText(praisesObj.size() + "");
								feed_item_htv_goodtcount.setText(praisesObj
										.size() + "");
								if (disType.equalsIgnoreCase("1")) {
									newsfeed_detail_pb_TV.setText("没有赞,现在赶快赞吧……");
									newsfeed_detail_pb_TV.setVisibility(View.VISIBLE);
									mListView.setVisibility(View.GONE);
								}

							}
							// The praise button is re-enabled on success, on a parse error and on
							// failure, which ends the lock set by the praise toggle.
							feed_item_layout_good.setClickable(true);
						} catch (JSONException e) {
							e.printStackTrace();
							feed_item_layout_good.setClickable(true);
							newsfeed_detail_pb_PB.setVisibility(View.GONE);
							newsfeed_detail_pb_TV.setVisibility(View.VISIBLE);
							newsfeed_detail_pb_TV.setText("没有赞,现在赶快赞吧……");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						feed_item_layout_good.setClickable(true);
						newsfeed_detail_pb_PB.setVisibility(View.GONE);
						newsfeed_detail_pb_TV.setVisibility(View.VISIBLE);
						newsfeed_detail_pb_TV.setText("网络连接失败");
						UiUtil.showToast("访问失败" + errorNo);
					}
				});
	}

	/**
	 * 获得评论列表
	 */
	
	private void getComments(String feedId) {
		
		// Requests up to COUNT comments for the post. An empty reply resets both comment counters
		// to "0"; a non-empty one refills the shared list and pushes its size to the caller
		// screen.
		AjaxParams defaultParams = GaldaTiaData.getInstance().getDefaultParams();
		defaultParams.put("feedId", feedId);
		defaultParams.put("pageSize", COUNT + "");
		RequestServerData.getComments(defaultParams,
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
							CommentParser commentParser = new CommentParser();
							List<Comment> mComments = commentParser.parseJSON(t);
							// 没有新评论无刷新
							if (mComments.size() == 0) {
								// The empty hint and the hidden list appear only on the comments
								// tab; the counters are reset regardless.
								newsfeed_comments_num_TV.setText("0");
								commtents_conut.setText("0");
								if (disType.equalsIgnoreCase("0")) {
									newsfeed_detail_pb_PB.setVisibility(View.GONE);
									newsfeed_detail_pb_TV.setVisibility(View.VISIBLE);
									newsfeed_detail_pb_TV.setText("没有评论,现在赶快评论吧……");
									mListView.setVisibility(View.GONE);
								}
								
							} else {
								if(disType.equalsIgnoreCase("0")){
									Log.d(TAG, "disType-----------");
									mListView.setVisibility(View.VISIBLE);
									// Refilling in place keeps mcommentsAdapter, which was built
									// on this list object, in step. That adapter exists because
									// getComtentFromDatabase created it while disType was "0".
									comments.clear();
									comments.addAll(mComments);
									mcommentsAdapter.notifyDataSetChanged();
									// 取消赞的头布局
										praise_head.setVisibility(View.GONE);
									MessageHandlerList.sendMessage(SchoolSquareActivity.class,
											SchoolSquareActivity.GET_PRAISE_COMMTENTS_SQUARE_INFO);
								}
								// The counters below use comments.size(), the refilled local list,
								// which on the praises tab still holds its earlier contents.
								newsfeed_detail_pb_PB.setVisibility(View.GONE);
								newsfeed_detail_pb_TV.setVisibility(View.GONE);
								newsfeed_comments_num_TV.setText(comments.size()
										+ "");
								commtents_conut.setText(comments.size() + "");
								//如果是空间跳转过来的就更新数据
								if ("SchoolSquareActivity".equals(comeType)) {
									//更新评论数据的个数
									MessageHandlerList.sendMessage(
											SchoolSquareActivity.class,
											NEWSFEED_UPDATE_COMMENTS, mPosition+","+ comments.size());
									
								}else{
									//更新评论数据的个数
									MessageHandlerList.sendMessage(
											MyNewsFeedActivity.class,
											NEWSFEED_UPDATE_COMMENTS, mPosition+","+ comments.size());
								}
								
								
								
							}
						} catch (JSONException e) {
							// A parse error is shown as the empty-comments hint rather than as an
							// error.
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
						// A network failure keeps the current list and shows a failure text plus a
						// toast with the error number.
						newsfeed_detail_pb_PB.setVisibility(View.GONE);
						newsfeed_detail_pb_TV.setVisibility(View.VISIBLE);
						newsfeed_detail_pb_TV.setText("网络连接失败");
						UiUtil.showToast("访问失败" + errorNo);
					}
				});
	}
}
