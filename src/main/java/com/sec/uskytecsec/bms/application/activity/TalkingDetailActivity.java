/*
 * Shows one classmate post in detail: the author header, a picture, video or text body, like and
 * favourite buttons, the names of people who liked it, and a comment list with a comment box that
 * can add emoji or one picture. onCreate builds the views first, then loadIntentData reads the
 * post id, loads the post and a first page of its comments and praises from the local database,
 * and binds them. If the network is up it then asks the server for the detail, which refills the
 * same lists, saves them and binds again. Like, favourite, comment and delete requests change the
 * shared doc, comments and praises in their callbacks. On back, or after a confirmed delete, four
 * target classes are notified through ActivityNavigator.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.adapter.TalkingDetailAdapter;
import com.sec.uskytecsec.bms.application.bean.BmsClassMatesComment;
import com.sec.uskytecsec.bms.application.bean.BmsClassMatesDoc;
import com.sec.uskytecsec.bms.application.bean.BmsClassMatesPraise;
import com.sec.uskytecsec.bms.application.fragment.ChatListTarget;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.api.ApiClient;
import com.sec.uskytecsec.bms.application.publogic.im.adapter.EmojiAdapter;
import com.sec.uskytecsec.core.utils.JsonParser;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.HttpClientBuilder;
import com.sec.uskytecsec.core.http.client.HttpClientCallBack;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.EmojiList;
import com.sec.uskytecsec.core.utils.EmojiParser;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.UrlClickableSpan;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.sec.uskytecsec.core.view.pubvideo.PubVideoView;
import com.sec.uskytecsec.core.view.pubvideo.FullPlayVideoActivity;
import com.jalsalor.http.AsyncHttpResponseHandler;
import com.jalsalor.http.params.RequestParams;
import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;
import com.galdatia.bitmapfun.util.BitmapUtils;
import com.galdatia.upload.UploadManager;
import com.galdatia.http.request.MultipartRequest;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同学说详情
 */
public class TalkingDetailActivity extends BaseActivity {

	private CommonTitle titleBar;
	/**
	 * Filled only by buildUpdateSql, which rebuilds it on each call.
	 */
	private StringBuilder sqlBuilder;// sql字符串生成器
	ImageButton faceButton;
	private ImageButton selectImageButton;
	GridView faceGrid;

	PullToRefreshListView pullListView;
	ListView listView;

	private TalkingDetailAdapter adapter;

	ImageButton topButton;

	// 同学说基本信息
	private View headView;

	ImageView headImage;
	ImageView sexImage;
	ImageView vipImage;
	ImageView backgroundImage;
	TextView nameText;
	TextView departmentText;
	TextView timeText;
	TextView contentText;
	TextView zanNumText;
	TextView zanNameText;

	ImageButton collectButton;
	ImageButton zanButton;
	ImageButton commentButton;
	ImageButton eventButton;
	ImageButton deleteButton;

	RelativeLayout zanLayout;
	LinearLayout zanNameLayout;
	FrameLayout eventLayout;
	RelativeLayout talkingPhotoLayout;

	LinearLayout topLayout;
	LinearLayout fourPicLayout;

	RelativeLayout videoContainer;
	LinearLayout commentDetailLayout;

	ImageButton zanNumButton;

	TextView deleteShowText;

	EditText commentEdit;
	private Button submitButton;

	ScaleAnimation likeAnimation;

	/**
	 * Local database page counter for comments, passed to selectComments; loadLocalData reads with
	 * 0 and then moves it to 1, so the first load-more continues from the next page.
	 */
	private double commentOffset = 0;// 评论的偏移量
	/** 同学说发布者ID */
	String userId;
	/** 同学说Id */
	String sayId;
	/** 回复父评论ID */
	String replyParentId;

	/**
	 * The adapter is built on the same comments list object, so later code appends to or clears
	 * these lists in place and does not assign new ones once the adapter exists.
	 */
	LinkedList<BmsClassMatesPraise> praises;
	LinkedList<BmsClassMatesComment> comments;
	/**
	 * The post being shown; null until a local row or the server detail supplies it, and most view
	 * and click code reads it directly.
	 */
	BmsClassMatesDoc doc;

	/** 当前用户ID */
	String currentUserId;

	RelativeLayout photoLayout;
	ImageView photoImage;
	ImageView deleteImage;

	/**
	 * Author avatar options: the default head drawable is shown while loading, for an empty URI
	 * and on failure; the image is cached in memory and on disk and is not scaled.
	 */
	private DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.head_default)
			.showImageForEmptyUri(R.drawable.head_default)
			.showImageOnFail(R.drawable.head_default).cacheInMemory(true)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).build();

	/**
	 * The same policy with a different placeholder, used for the post picture, the video cover and
	 * the preview of a picked comment picture.
	 */
	private DisplayImageOptions talkOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.talk_def_null)
			.showImageForEmptyUri(R.drawable.talk_def_null)
			.showImageOnFail(R.drawable.talk_def_null).cacheInMemory(true)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).build();

	/** 服务器返回版本号 */
	String commentVersion = "0";
	/** 评论没有更多 */
	boolean noMoreComments = false;

	/** 服务器返回版本号 */
	String praiseVersion = "0";
	/** 点赞没有更多 */
	boolean praiseExhausted = false;

	boolean pendingFlag = false;

	FrameLayout videoLayout;
	PubVideoView videoPlayer;
	ImageView videoPic;
	ImageButton videoPlayButton;

	Dialog deleteDialog;

	/**
	 * An empty string means no picture is attached; onActivityResult sets it to the compressed
	 * file path, and it is cleared by the delete icon and after a comment is sent.
	 */
	String commentImagePath = "";

	/** 网络是否已联网 */
	boolean networkConnected = false;

	boolean initialized = true;

	/**
	 * Server page index for requestPraisePage; it moves up by one after each parsed response.
	 */
	int praisePageIndex = 0;
	/**
	 * Server page index for requestCommentPage, handled the same way as praisePageIndex.
	 */
	int commentPageIndex = 0;
	/**
	 * Local database page counter for praises; loadLocalData reads with 0 and then moves it to 1.
	 */
	double praiseOffset = 0;
	/**
	 * Set to false when loadIntentData finds no local row for sayId.
	 */
	private boolean hasDoc = true;// 数据库是否有数据

	/**
	 * Passed back unchanged at position 0 of every list sent to the other screens.
	 */
	String index;// 来源标识
	/**
	 * Passed back unchanged to the other screens, at position 4 on back and at position 1 after a
	 * delete.
	 */
	String iType;// 说说类型

	/** 删除说说状态，默认是未删除 */
	String deleteStatus = "0";

	/**
	 * initViews must run before loadIntentData, because loadIntentData binds the post at once
	 * through loadLocalData and bindData, and that code uses the view fields that initViews sets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talkingdetail);

		initViews();
		// 数据初始化
		loadIntentData();
	}

	/**
	 * 加载本地数据
	 */
	private void loadLocalData() {
		Logger.debug("TalkingDetailActivity", "getDataFromDb");
		// With no local row, doc is null and nothing is read here; comments and praises stay null
		// until parseDetailResponse creates them.
		if (doc != null) {
			// 从数据库中查找和说说Id相同的评论
			comments = dataManager.selectComments("SAYID = " + sqlLiteral(sayId),
					"CRTIME DESC", commentOffset, 30.0);
			// A null result is replaced by an empty list, so bindData and the adapter always get a
			// list.
			if (comments == null) {
				comments = new LinkedList<BmsClassMatesComment>();
			}
			// Moved past the page just read, so loadMoreCommentsFromDb reads the next one.
			commentOffset++;
			praises = dataManager.selectPraises(
					"SAYID = " + sqlLiteral(sayId), "CREDATE DESC", praiseOffset,
					30.0);
			if (praises == null) {
				praises = new LinkedList<BmsClassMatesPraise>();
			}
			praiseOffset++;
			// Returns false and binds nothing only when doc is null, which this branch excludes.
			bindData();
		}
	}

	/**
	 * Finds every view, inflates the list header that holds the post, and wires all listeners
	 * except the like and favourite buttons, which bindData sets up once a post is known.
	 */
	private void initViews() {
		topButton = (ImageButton) findViewById(R.id.ibtn_top);
		commentDetailLayout = (LinearLayout) findViewById(R.id.ll_comment_detail);
		/** 设置返回顶部监听事件 */
		topButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Position 0 is the header view holding the post, once refreshAdapter has added
				// it.
				listView.setSelection(0);
			}
		});
		// The user cannot close the loading dialog; only the request callbacks dismiss it.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(false);
		photoLayout = (RelativeLayout) findViewById(R.id.rl_potho);
		photoImage = (ImageView) findViewById(R.id.iv_potho);
		deleteImage = (ImageView) findViewById(R.id.iv_delete);

		deleteImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing the path makes sendComment skip the file part.
				commentImagePath = "";
				photoLayout.setVisibility(View.GONE);
				imageLoader.displayImage("", photoImage);
			}
		});
		// Inflated without a parent; refreshAdapter adds it as the list header when it first
		// creates the adapter.
		headView = LayoutInflater.from(TalkingDetailActivity.this).inflate(
				R.layout.talking_detail_head, null);
		commentEdit = (EditText) findViewById(R.id.edit_write_comment);
		commentEdit.clearFocus();
		faceGrid = (GridView) findViewById(R.id.face_show);

		topLayout = (LinearLayout) headView.findViewById(R.id.ll_top);
		topLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		submitButton = (Button) findViewById(R.id.btn_submit_comment);
		// Hides the keyboard and the emoji grid before sending, so neither stays open over the
		// list.
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);

				if (faceGrid.getVisibility() == View.VISIBLE) {
					faceGrid.setVisibility(View.GONE);
				}
				sendComment();
			}
		});

		// 表情按钮
		faceGrid.setAdapter(new EmojiAdapter(TalkingDetailActivity.this,
				EmojiList.emojis));
		faceGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item != null) {
					// getSelectionStart returns -1 when the field has no selection, so it is
					// clamped to 0; in that case the emoji text goes at the start of the comment.
					int cursor = Math.max(commentEdit.getSelectionStart(), 0);
					commentEdit.getText().insert(cursor, item.toString());
				}
			}
		});
		faceButton = (ImageButton) findViewById(R.id.ibtn_select_face);
		selectImageButton = (ImageButton) findViewById(R.id.ibtn_select_image);
		/** 设置表情框是否显示的监听 */
		faceButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden before the grid toggles, so the two are never open
				// together from this button.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);

				if (faceGrid.getVisibility() == View.GONE) {
					faceGrid.setVisibility(View.VISIBLE);
				} else {
					faceGrid.setVisibility(View.GONE);
				}
			}
		});
		selectImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TalkingDetailActivity.this,
						LocalImageGalleryActivity.class);
				// Request code 0 is not checked later; onActivityResult acts on the result code
				// alone.
				startActivityForResult(intent, 0);
			}
		});
		commentEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the text field closes the emoji grid, leaving the space to the keyboard.
				faceGrid.setVisibility(View.GONE);
			}
		});

		pullListView = (PullToRefreshListView) findViewById(R.id.talk_detail_list);
		listView = pullListView.getRefreshableView();

		titleBar = (CommonTitle) findViewById(R.id.talk_detail_title);
		titleBar.setTitleAndLeft("同学说详情", "返回", R.drawable.fanhui,
				new CommonTitle.LeftMenuEventListener() {
					@Override
					public void onClick() {
						finish();
					}
				});

		// Pull-down refresh is turned off below and onRefresh does nothing, so this listener only
		// pages more comments from the local database.
		pullListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMoreRefresh() {
				loadMoreCommentsFromDb();
			}
		});
		pullListView.setPullToRefreshEnabled(false);

		headImage = (ImageView) headView.findViewById(R.id.img_talking_head);
		nameText = (TextView) headView.findViewById(R.id.tv_talking_name);
		sexImage = (ImageView) headView.findViewById(R.id.iv_sex);
		vipImage = (ImageView) headView.findViewById(R.id.iv_vip);
		departmentText = (TextView) headView
				.findViewById(R.id.tv_talking_special);
		timeText = (TextView) headView.findViewById(R.id.tv_talking_time);
		talkingPhotoLayout = (RelativeLayout) headView
				.findViewById(R.id.rl_talking_photo);
		eventLayout = (FrameLayout) headView.findViewById(R.id.tv_huodong);
		backgroundImage = (ImageView) headView
				.findViewById(R.id.iv_talking_bg);
		contentText = (TextView) headView.findViewById(R.id.tv_talking_wenzi);
		videoLayout = (FrameLayout) headView
				.findViewById(R.id.fl_video_layout);

		videoPlayer = (PubVideoView) headView
				.findViewById(R.id.vv_video_player);
		videoPic = (ImageView) headView.findViewById(R.id.iv_video_pic);

		deleteShowText = (TextView) headView.findViewById(R.id.delete_show_s);

		fourPicLayout = (LinearLayout) headView
				.findViewById(R.id.rl_talking_four);
		videoContainer = (RelativeLayout) headView
				.findViewById(R.id.rl_video_layout);
		videoPlayButton = (ImageButton) headView
				.findViewById(R.id.ib_video_play);
		videoPlayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// 跳转到视频
				Intent intent = new Intent(TalkingDetailActivity.this,
						FullPlayVideoActivity.class);
				// Reads doc when tapped and builds the video URL as the file base URL plus "/"
				// plus FILEPATH.
				intent.putExtra("url", ApiUrls.getFileUrl() + "/" + doc.getFILEPATH());
				startActivity(intent);
			}
		});
		deleteButton = (ImageButton) headView
				.findViewById(R.id.iv_talking_delete);
		deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty message keeps the text the dialog layout already has.
				showDeleteDialog("");

			}
		});
		eventButton = (ImageButton) headView.findViewById(R.id.iv_talking_event);
		eventButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 活动
				Intent intent = new Intent().setClassName(TalkingDetailActivity.this,
						"com.sec.uskytecsec.bms.application.circle.action.activity.ActionDetailActivity");
				intent.putExtra("eventId", doc.getEVENTID());
				startActivity(intent);
			}
		});
		collectButton = (ImageButton) headView
				.findViewById(R.id.iv_talking_collect);
		commentButton = (ImageButton) headView
				.findViewById(R.id.iv_talking_comment);
		zanButton = (ImageButton) headView.findViewById(R.id.iv_talking_zan);
		zanLayout = (RelativeLayout) headView.findViewById(R.id.rl_zan);
		zanNumButton = (ImageButton) headView.findViewById(R.id.iv_zan_num);
		zanNumText = (TextView) headView.findViewById(R.id.tv_zan_num);
		zanNameLayout = (LinearLayout) headView.findViewById(R.id.pll_zan_name);
		zanNameText = (TextView) headView.findViewById(R.id.tv_zan_name);

		// Only builds the like animation once; nothing is started here.
		initLikeAnimation();
	}

	/**
	 * 方法描述：删除提示弹出框
	 * 
	 * @param message
	 *            提示内容，为空时使用布局默认内容
	 */
	private void showDeleteDialog(String message) {
		// 构造对话框
		deleteDialog = new Dialog(context);
		// 给对话框设置布局
		View dialogView = View.inflate(context,
				R.layout.dialog_del_talking, null);

		// Builds a fresh dialog on every call and keeps it in deleteDialog so the button listeners
		// can dismiss it.
		TextView titleText = (TextView) dialogView.findViewById(R.id.tv_title);
		titleText.setText("删除确认");

		TextView contentView = (TextView) dialogView.findViewById(R.id.tv_error_message);
		if (!TextUtils.isEmpty(message)) {
			contentView.setText(message);
		}
		// Android needs window features to be requested before content is set, so this must stay
		// above setContentView.
		deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		deleteDialog.setContentView(dialogView);// 将布局设置给Dialog
		// A transparent window background lets only the layout's own shape show, and the window
		// wraps its content.
		deleteDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		deleteDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Back cannot close this dialog; only its two buttons can.
		deleteDialog.setCancelable(false);

		// 获得对话框上的确认按钮和取消按钮
		Button ok = (Button) dialogView
				.findViewById(R.id.btn_ok);
		Button com = (Button) dialogView
				.findViewById(R.id.btn_cancel);
		// The labels cross the ids: btn_ok reads 取消 and only closes the dialog, while btn_cancel
		// reads 确定 and starts the delete.
		ok.setText("取消");
		com.setText("确定");

		com.setTextColor(Color.parseColor("#597ae4"));
		ok.setTextColor(Color.parseColor("#597ae4"));
		com.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Shown before the request; requestDeleteSay's onFailure and onFinish dismiss it.
				if (!loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				requestDeleteSay(sayId);
				// 隐藏对话框
				deleteDialog.dismiss();
			}
		});
		// 设置单击事件
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 隐藏对话框
				deleteDialog.dismiss();
			}
		});

		// 显示对话框
		deleteDialog.show();
	}

	/**
	 * Appends the next local page of comments to the shared list and redraws it; the database is
	 * its only source.
	 */
	final void loadMoreCommentsFromDb() {
		try {
			Logger.debug("TalkingDetailActivity", "getMoreCommentFromDb---"
					+ commentOffset);
			LinkedList<BmsClassMatesComment> tempComments = dataManager
					.selectComments("SAYID = " + sqlLiteral(sayId),
							"CRTIME DESC", commentOffset, 30.0);
			// 如果数据库有值则直接加载数据库
			if ((tempComments != null) && (tempComments.size() > 0)) {
				Logger.debug("TalkingDetailActivity",
						"getMoreCommentFromDb--有值");
				// Added to the list object the adapter holds, so notifyDataSetChanged in
				// refreshAdapter is enough to show the new rows.
				this.comments.addAll(tempComments);
				// Moves only after a non-empty page, so an empty read leaves the offset where it
				// was.
				commentOffset++;
				topButton.setVisibility(View.VISIBLE);
				// With 45 stored rows, pages of 30 give 30 and then 15; the 15 is under 30, so the
				// second call marks the end and shows the toast. With exactly 60 rows, the end is
				// found by the empty third read in the else branch.
				if (tempComments.size() < 30) {
					// 全部取出
					Logger.debug("TalkingDetailActivity",
							"getMoreCommentFromDb--全部取出");
					noMoreComments = true;
					ToastUtils.show("没有更多评论了");
				} else {
					Logger.debug("TalkingDetailActivity",
							"getMoreCommentFromDb--取出30条");
					noMoreComments = false;
				}
				refreshAdapter();
			} else {
				Logger.debug("TalkingDetailActivity",
						"getMoreCommentFromDb--未取出数据");
				// 没有更多数据了
				noMoreComments = true;
				ToastUtils.show("没有更多评论了---getMoreCommentFromDb");
			}
		} catch (Exception e) {
			ErrorReporter.getInstance().logError(
					ErrorReporter.getInstance().getErrorMessage(e));
		}
	}

	/**
	 * 方法描述：请求删除同学说
	 * 
	 * @param sayId
	 *            同学说Id
	 */
	final void requestDeleteSay(String sayId) {
		try {
			RequestParams params = RequestFactory.getInstance().createParams();

			params.put("userId", UserManager.getInstance().getLoginUser()
					.getUSERID());
			params.put("appType", "android");
			params.put("sayId", sayId);

			ApiClient.getInstance().deleteSay(params, new HttpClientCallBack() {

				@Override
				public void onFailure(String error) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					ToastUtils.show(error);
				}

				@Override
				public void onSuccess(String response) {
					try {
						// parseDeleteStatus keeps the server's deleteStatus in the field, so
						// onKeyDown can also see it.
						parseDeleteStatus(new JSONObject(response));
						// "1" means the server deleted the post. Local rows are removed and the
						// other screens are told before this screen closes; any other value only
						// shows a toast and keeps the screen.
						if ("1".equalsIgnoreCase(deleteStatus)) {
							// 服务器删除成功，同步删除本地数据
							deleteSayLocally();
							finish();
						} else {
							ToastUtils.show("删除失败,请检查网络状态");
						}

					} catch (Exception e) {
						ErrorReporter.getInstance().logError(
								ErrorReporter.getInstance().getErrorMessage(e));
					}
				}

				@Override
				public void onTokenFailure(String res) {
				}

				@Override
				public void onFinish() {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}

				@Override
				public void onTimeout() {
				}
			});
		} catch (Exception e) {
			ErrorReporter.getInstance().logError(
					ErrorReporter.getInstance().getErrorMessage(e));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is taken over only while no loading dialog is showing; otherwise the default key
		// handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && !loadingDialog.isShowing()) {
			// deleteStatus becomes "1" only after the server confirms a delete, and the default
			// "0" takes the else branch.
			if ("1".equalsIgnoreCase(deleteStatus)) {
				// 本地数据库删除说说
				deleteSayLocally();
			} else {
				// 服务器的说说状态没修改,所有的界面还是刷新
				List list = new LinkedList();
				list.add(0, index);
				list.add(1, doc);
				list.add(2, comments);
				list.add(3, praises);
				list.add(4, iType);
				ActivityNavigator.getInstance().send(ChatListTarget.class, 777666, list);
				ActivityNavigator.getInstance().send(MyTalkingActivity.class, 777666, list);
				ActivityNavigator.getInstance().send(OtherTalkingActivity.class, 777666,
						list);
				ActivityNavigator.getInstance().send(CollectActivity.class, 777666, list);
			}
			// Returning true marks the key as handled, so the default back handling does not run
			// as well.
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 加载传递过来的数据，已联网并发起请求时返回true，否则返回false
	 */
	private boolean loadIntentData() {
		// True means the detail request was posted, not that it succeeded.
		boolean result = false;
		try {
			index = getIntent().getStringExtra("index");
			sayId = getIntent().getStringExtra("sayId");
			iType = getIntent().getStringExtra("iType");
			// 默认回复同学说的SAYID
			replyParentId = sayId;
			// Compared with the post's USERID in bindData to decide whether the delete button
			// shows, and sent as userId with the like and favourite requests.
			currentUserId = dataManager.getLoginUser().getUSERID();
			// The id is quoted by sqlLiteral; when there are several rows, only the first one is
			// used.
			List<BmsClassMatesDoc> result2 = dataManager.selectDocs(
					"SAYID = " + sqlLiteral(sayId), "", 0, 0, "");
			if ((result2 != null) && (result2.size() > 0)) {
				doc = result2.get(0);
				userId = doc.getUID();
			} else {
				hasDoc = false; // 数据库没有数据
			}

			// 加载本地数据
			loadLocalData();
			// 检查网络状态
			if (!ErrorReporter.getInstance().isNetworkAvailable(getApplicationContext())) {
				ToastUtils.show("网络未连接,请检查网络状态");
				networkConnected = false;
				result = false;
			} else {
				networkConnected = true;
				requestDetail(sayId);
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 绑定数据，成功时返回true，否则返回false
	 */
	final boolean bindData() {
		boolean result = false;
		try {
			Logger.debug("TalkingDetailActivity", "setData");
			// With doc null nothing is bound and false is returned; if no local row exists, the
			// screen stays empty until the server reply.
			if (doc != null) {
				Logger.debug("TalkingDetailActivity",
						ApiUrls.getPhotoUrl() + "/" + doc.getPHOTOPATH());
				imageLoader.displayImage(ApiUrls.getPhotoUrl() + "/"
						+ doc.getUSERPHOTO(), headImage, headOptions);

				nameText.setText(doc.getPICKNAME());
				departmentText.setText(doc.getDEPTNAME());
				// Only "0" picks the man icon; every other value, null included, picks the women
				// icon.
				if ("0".equalsIgnoreCase(doc.getSEX())) {
					sexImage.setImageResource(R.drawable.man_selector);
				} else {
					sexImage.setImageResource(R.drawable.women_selector);
				}
				// Only "0" hides the badge; any other value shows it.
				if ("0".equalsIgnoreCase(doc.getREALAUTH())) {
					vipImage.setVisibility(View.GONE);
				} else {
					vipImage.setVisibility(View.VISIBLE);
				}
				String timeString = doc.getINTERVAL();
				// The text 刚刚 is shown as 1分钟前; other values pass through unchanged.
				if (timeString.equalsIgnoreCase("刚刚")) {
					timeString = "1分钟前";
				}
				timeText.setText(timeString);

				// SAYTYPE picks the body: "0" a picture, "2" a video, "3" text. Other values leave
				// those views as they were. In each type, EXCOLUMN01 equal to "1" hides the top
				// layout and the comment area and shows deleteShowText instead.
				if ("0".equalsIgnoreCase(doc.getSAYTYPE())) {
					// 图集
					if ("1".equalsIgnoreCase(doc.getEXCOLUMN01())) {
						topLayout.setVisibility(View.GONE);
						commentDetailLayout.setVisibility(View.GONE);
						fourPicLayout.setVisibility(View.GONE);
						deleteShowText.setVisibility(View.VISIBLE);
					} else {
						topLayout.setVisibility(View.VISIBLE);
						zanLayout.setVisibility(View.VISIBLE);
						commentDetailLayout.setVisibility(View.VISIBLE);
						fourPicLayout.setVisibility(View.VISIBLE);
						deleteShowText.setVisibility(View.GONE);
						backgroundImage.setVisibility(View.VISIBLE);
						imageLoader.displayImage(ApiUrls.getFileUrl()
								+ "/" + doc.getPHOTOPATH(), backgroundImage,
								talkOptions);

						contentText.setVisibility(View.GONE);
						videoLayout.setVisibility(View.GONE);
						videoPlayButton.setVisibility(View.GONE);
						videoPic.setVisibility(View.GONE);
					}
				} else {
					if ("2".equalsIgnoreCase(doc.getSAYTYPE())) {
						// 视频
						if ("1".equalsIgnoreCase(doc.getEXCOLUMN01())) {
							topLayout.setVisibility(View.GONE);
							commentDetailLayout.setVisibility(View.GONE);
							fourPicLayout.setVisibility(View.GONE);
							deleteShowText.setVisibility(View.VISIBLE);

						} else {
							topLayout.setVisibility(View.VISIBLE);
							commentDetailLayout.setVisibility(View.VISIBLE);
							fourPicLayout.setVisibility(View.VISIBLE);
							deleteShowText.setVisibility(View.GONE);
							talkingPhotoLayout.setVisibility(View.GONE);
							backgroundImage.setVisibility(View.GONE);
							contentText.setVisibility(View.GONE);
							videoLayout.setVisibility(View.VISIBLE);
							videoPlayButton.setVisibility(View.VISIBLE);
							videoPic.setVisibility(View.VISIBLE);

							// A playing video is paused whenever the post is bound again, and its
							// cover picture is loaded once more.
							if (videoPlayer.isPlaying()) {
								videoPlayer.pause();
							}

							imageLoader.displayImage(ApiUrls.getFileUrl()
									+ "/" + doc.getPHOTOPATH(), videoPic,
									talkOptions);
						}
					} else {
						if ("3".equalsIgnoreCase(doc.getSAYTYPE())) {
							// 文本
							if ("1".equalsIgnoreCase(doc.getEXCOLUMN01())) {
								topLayout.setVisibility(View.GONE);
								commentDetailLayout.setVisibility(View.GONE);
								deleteShowText.setVisibility(View.VISIBLE);
							} else {
								backgroundImage.setVisibility(View.GONE);
								contentText.setVisibility(View.VISIBLE);
								contentText.setText(EmojiParser.parse(
										(CharSequence) doc.getCONTENT(), context));
								// A null or empty colour gives black text. A value
								// Color.parseColor cannot read throws, and the outer catch then
								// skips every binding below this point.
								if (doc.getCOLOR() != null
										&& !doc.getCOLOR().equals("")) {
									int color = Color
											.parseColor(doc.getCOLOR());
									contentText.setTextColor(color);
								} else {
									int color = Color.parseColor("#000000");
									contentText.setTextColor(color);
								}
								videoLayout.setVisibility(View.GONE);
								talkingPhotoLayout.setVisibility(View.GONE);
								eventLayout.setVisibility(View.GONE);
							}
						}
					}
				}

				// Only "0" hides the event button and event area; any other value shows them.
				if ("0".equalsIgnoreCase(doc.getEVENTID())) {
					eventButton.setVisibility(View.GONE);
					eventLayout.setVisibility(View.GONE);
				} else {
					eventButton.setVisibility(View.VISIBLE);
					eventLayout.setVisibility(View.VISIBLE);
				}

				// The delete button shows only on the current user's own post.
				if (doc.getUSERID().equalsIgnoreCase(currentUserId)) {
					deleteButton.setVisibility(View.VISIBLE);
				} else {
					deleteButton.setVisibility(View.GONE);
				}

				// ISPRAISE "0" means the user has not liked the post yet and gives the plain icon;
				// any other value gives the filled icon.
				if ("0".equalsIgnoreCase(doc.getISPRAISE())) {
					zanButton.setBackgroundResource(R.drawable.dianzan);
				} else {
					zanButton.setBackgroundResource(R.drawable.dianzan1);
				}

				// Made again on each bind. The ISPRAISE value at tap time goes to the server as
				// status: "0" asks for a like, anything else asks to remove it.
				zanButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!loadingDialog.isShowing()) {
							loadingDialog.show();
						}
						requestPraise(zanButton, doc, doc.getISPRAISE());
					}
				});
				// Uses the same rule as the like icon: "0" gives the plain favourite icon, any
				// other value the filled one.
				if ("0".equalsIgnoreCase(doc.getISCOLLECTION())) {
					collectButton.setBackgroundResource(R.drawable.shoucang);
				} else {
					collectButton.setBackgroundResource(R.drawable.shoucang1);
				}

				collectButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!loadingDialog.isShowing()) {
							loadingDialog.show();
						}
						requestCollect(collectButton, doc);
					}
				});
				// A count of "0" hides the whole like area. Counts above 90000 are shortened:
				// 90001 shows 9万+, while 90000 shows as is. A non-numeric count throws into the
				// outer catch.
				if ("0".equalsIgnoreCase(doc.getPRACOUNT())) {
					zanLayout.setVisibility(View.GONE);
				} else {
					zanLayout.setVisibility(View.VISIBLE);
					if (Integer.parseInt(doc.getPRACOUNT()) > 90000) {
						zanNumText.setText("9万+");
					} else {
						zanNumText.setText(doc.getPRACOUNT());
					}

					// The names are written only when at least one praise is loaded; with none,
					// the text view keeps what it had.
					if ((praises != null) && (praises.size() > 0)) {
						appendPraiseNames(zanNameText, praises);
					}
				}
				// Also creates the adapter and attaches the header on the first bind.
				refreshAdapter();
				// Reached only when every step above ran without throwing.
				result = true;
			}
		} catch (Exception e) {
			ErrorReporter.getInstance().report(e);
		}

		return result;
	}

	/**
	 * 将点赞人组合成字符串
	 */
	private boolean appendPraiseNames(TextView nameText,
			LinkedList<BmsClassMatesPraise> praises) {
		try {
			// Cleared first because it is called again after each praise page, and the names are
			// rebuilt from the whole list.
			nameText.setText("");
			for (int i = 0; i < praises.size(); i++) {
				SpannableString span = null;
				// Every name but the last gets a trailing "、", so three names A, B and C read
				// A、B、C.
				if (i != (praises.size() - 1)) {
					span = buildNameSpan(praises.get(i).getPICKNAME() + "、",
							praises.get(i).getUSERID());
				} else {
					span = buildNameSpan(praises.get(i).getPICKNAME(), praises
							.get(i).getUSERID());
				}
				nameText.append(span);
			}

			// "更多" shows only when the count is an exact multiple of 30 and the server has not yet
			// sent a short page: 30 or 60 names show it, 31 does not.
			if (((praises.size() % 30) == 0)
					&& (praiseExhausted == false)) {
				// 显示“更多”
				SpannableString moreSpan = new SpannableString("更多");
				moreSpan.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View view) {
						// 加载下一页点赞
						requestPraisePage();
					}
				}, 0, moreSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				nameText.append(moreSpan);
			}
			// Without LinkMovementMethod the text view would not pass taps to the ClickableSpans,
			// so neither the names nor "更多" would respond.
			nameText.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always returns false, whether or not the names were written.
		return false;
	}

	/**
	 * 构建可点击的彩色名字
	 */
	private SpannableString buildNameSpan(String name, String userId) {
		// An empty name gives an empty span, so nothing is added for it.
		SpannableString span = new SpannableString("");
		try {
			if (TextUtils.isEmpty(name)) {
				return span;
			} else {
				span = new SpannableString(name);
				int len = name.length();
				// Both spans cover the whole name: one opens the user through UrlClickableSpan
				// with userId, the other colours the name green.
				span.setSpan(new UrlClickableSpan(userId, context), 0, len,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new ForegroundColorSpan(Color.parseColor("#3dcd7a")),
						0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		}
		return span;
	}

	/**
	 * 请求点赞分页
	 */
	final boolean requestPraisePage() {
		// Asks the server for the next page of praises, using praisePageIndex and the last
		// praiseVersion.
		boolean result = false;
		try {

			RequestParams params = RequestFactory.getInstance().createParams();
			params.put("sayId", sayId);
			params.put("pageIndex", praisePageIndex + "");
			params.put("version", praiseVersion);
			HttpClient client = new HttpClientBuilder().build();
			ApiUrls.getInstance();
			client.post(ApiUrls.getPraisePageUrl(), params,
					new HttpClientCallBack() {

						@Override
						public void onSuccess(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response)
										.optJSONObject("result");
								// A reply without "result" changes nothing, and the page index is
								// not moved.
								if (jsonObject == null) {
									return;
								}
								// Kept so the next page request sends the version the server last
								// gave back.
								praiseVersion = jsonObject.optString("version");

								// 解析praises
								JSONArray jsonPraises = jsonObject
										.optJSONArray("praises");
								LinkedList<BmsClassMatesPraise> tmpPraises = new LinkedList<BmsClassMatesPraise>();
								if (jsonPraises != null) {
									for (int i = 0; i < jsonPraises.length(); i++) {
										BmsClassMatesPraise praise = JsonParser
												.getInstance().parsePraise(
														jsonPraises.getJSONObject(i));
										if (praise != null) {
											praise.setSAYID(sayId);
											tmpPraises.add(praise);
										}
									}
								}

								// A page of fewer than 30 marks the end, so the rebuilt name text
								// leaves out "更多".
								if (tmpPraises.size() < 30) {
									/** 点赞没有更多 */
									praiseExhausted = true;
								}
								// Moves after any parsed reply, even a short or empty one.
								praisePageIndex++;
								// 存入数据库
								for (int i = 0; i < tmpPraises.size(); i++) {
									UserManager.getInstance().savePraise(
											tmpPraises.get(i));
								}
								// Added in place to the shared list after being saved, then the
								// full name text is rebuilt.
								praises.addAll(tmpPraises);
								appendPraiseNames(zanNameText, praises);
							} catch (Exception e) {
								e.printStackTrace();
								ErrorReporter.getInstance().report(e);
							}
						}

						@Override
						public void onTokenFailure(String res) {
						}

						@Override
						public void onFailure(String error) {
							ToastUtils.show(error);
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onTimeout() {
						}

					});

			// True only means the request was posted.
			result = true;
		} catch (Exception ex) {
			ErrorReporter.getInstance().logError(
					ErrorReporter.getInstance().getErrorMessage(ex));
			result = false;
		}

		return result;
	}

	/**
	 * 请求评论分页
	 */
	final boolean requestCommentPage() {
		// Follows the same steps as requestPraisePage for comments, with commentPageIndex and
		// commentVersion, and refreshes the list before the new rows are saved.
		boolean result = false;
		try {
			RequestParams params = RequestFactory.getInstance().createParams();
			params.put("sayId", sayId);
			params.put("pageIndex", commentPageIndex + "");
			params.put("version", commentVersion);
			HttpClient client = new HttpClientBuilder().build();
			ApiUrls.getInstance();
			client.post(ApiUrls.getCommentPageUrl(), params,
					new HttpClientCallBack() {

						@Override
						public void onSuccess(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response)
										.optJSONObject("result");
								if (jsonObject == null) {
									return;
								}
								// Kept so the next comment page request sends the version the
								// server last gave back.
								commentVersion = jsonObject.optString("version");

								// 解析comments
								JSONArray jsonComments = jsonObject.optJSONArray("comments");
								LinkedList<BmsClassMatesComment> tmpcomments = new LinkedList<BmsClassMatesComment>();
								if (jsonComments != null) {
									for (int i = 0; i < jsonComments.length(); i++) {
										BmsClassMatesComment comment = JsonParser
												.getInstance().parseComment(
														jsonComments.getJSONObject(i));
										if (comment != null) {
											comment.setSAYID(sayId);
											comment.setUSESTATUS("0"); // 设为有效
											tmpcomments.add(comment);
										}
									}
								}
								// 如果分页小于30条说明已全部拉取到本地
								noMoreComments = tmpcomments.size() < 30;
								commentPageIndex++;
								// Appended to the list object the adapter holds, so the refresh
								// below shows the new rows.
								comments.addAll(tmpcomments);
								refreshAdapter();
								// 存入数据库
								for (int i = 0; i < tmpcomments.size(); i++) {
									UserManager.getInstance().saveComment(
											tmpcomments.get(i));
								}
							} catch (Exception e) {
								e.printStackTrace();
								ErrorReporter.getInstance().report(e);
							}
						}

						@Override
						public void onTokenFailure(String res) {
						}

						@Override
						public void onFailure(String error) {
							ToastUtils.show(error);
						}

						@Override
						public void onFinish() {
							Logger.debug("TalkingDetailActivity", "onfinish");
						}

						@Override
						public void onTimeout() {
						}

					});

			// True only means the request was posted.
			result = true;
		} catch (Exception ex) {
			ErrorReporter.getInstance().logError(
					ErrorReporter.getInstance().getErrorMessage(ex));
			result = false;
		}
		return result;
	}

	/**
	 * 刷新适配器
	 */
	final void refreshAdapter() {
		// Throws and only logs if doc is null, because EXCOLUMN01 is read first.
		try {
			if (doc.getEXCOLUMN01().equals("1")) {
				// When EXCOLUMN01 is "1", the comments are cleared, so the list shows only the
				// header.
				comments.clear();
				// The first call creates the adapter on the shared comments list, sets the comment
				// count and adds headView; later calls only notify, and the branch below also
				// updates the count.
				if (adapter == null) {
					adapter = new TalkingDetailAdapter(context,
							comments);
					listView.setAdapter(adapter);
					// 初始化评论数
					adapter.setCommentCount(doc.getCOMCOUNT());
					listView.addHeaderView(headView);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else {
				if (adapter == null) {
					adapter = new TalkingDetailAdapter(context,
							comments);
					listView.setAdapter(adapter);
					// 初始化评论数
					adapter.setCommentCount(doc.getCOMCOUNT());
					listView.addHeaderView(headView);
				} else {
					// Keeps the shown count in step with COMCOUNT, which sendComment raises by one
					// after each comment.
					adapter.setCommentCount(doc.getCOMCOUNT());
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			ErrorReporter.getInstance().logError(
					ErrorReporter.getInstance().getErrorMessage(e));
		}
	}

	/**
	 * 请求详情
	 */
	private boolean requestDetail(String sayId) {
		// Posts sayId to the detail API. On success the reply replaces doc and both lists and the
		// post is bound again; the loading dialog is dismissed in onFinish.
		boolean result = false;
		try {
			RequestParams params = RequestFactory.getInstance().createParams();
			params.put("sayId", sayId);
			HttpClient client = new HttpClientBuilder().build();
			ApiUrls.getInstance();
			client.post(ApiUrls.getSayDetailUrl(), params,
					new HttpClientCallBack() {

						@Override
						public void onSuccess(String response) {
							try {
								JSONObject json = new JSONObject(response);
								// 解析服务器端返回请求
								parseDetailResponse(json);
								bindData();
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.show("网络异常,请检查网络");
							}
						}

						@Override
						public void onTokenFailure(String res) {
						}

						@Override
						public void onFailure(String error) {
							ToastUtils.show(error);
						}

						@Override
						public void onFinish() {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}

						}

						@Override
						public void onTimeout() {
						}

					});

			// True only means the request was posted.
			result = true;
		} catch (Exception ex) {
			ErrorReporter.getInstance().logError(
					ErrorReporter.getInstance().getErrorMessage(ex));
			result = false;
		}

		return result;
	}

	/**
	 * 解析删除同学说返回的删除状态
	 */
	private void parseDeleteStatus(JSONObject originalJson) {
		try {
			// If "result" is missing, the null access throws and is logged; deleteStatus keeps its
			// old value, "0" by default, so the delete counts as failed.
			JSONObject result = originalJson.optJSONObject("result");
			deleteStatus = result.optString("deleteStatus");
		} catch (Exception e) {
			ErrorReporter.getInstance().logError(
					ErrorReporter.getInstance().getErrorMessage(e));
		}
	}

	/**
	 * 删除本地的同学说及其评论、点赞，并通知各列表界面
	 */
	final void deleteSayLocally() {
		// Removes the post row through UserManager and its comments and praises with SQL, then
		// sends index and iType with what 666 to the four targets. The id is quoted by sqlLiteral
		// in both statements.
		List list = new LinkedList();
		list.add(0, index);
		list.add(1, iType);
		UserManager.getInstance().deleteSay(sayId);
		GaldatiaApplication.getDatabase().execSQL(
				"delete from BMS_CLASSMATES_COMMENT where SAYID="
						+ sqlLiteral(sayId));
		GaldatiaApplication.getDatabase().execSQL(
				"delete from BMS_CLASSMATES_PRAISE where SAYID=" + sqlLiteral(sayId));
		ActivityNavigator.getInstance().send(ChatListTarget.class, 666, list);
		ActivityNavigator.getInstance().send(MyTalkingActivity.class, 666, list);
		ActivityNavigator.getInstance().send(OtherTalkingActivity.class, 666, list);
		ActivityNavigator.getInstance().send(CollectActivity.class, 666, list);
	}

	/**
	 * 解析同学说详情返回的数据
	 */
	public void parseDetailResponse(JSONObject originalJson) {
		try {
			// Cleared in place rather than replaced, so an adapter built earlier keeps showing the
			// same list object.
			if (comments == null) {
				comments = new LinkedList<BmsClassMatesComment>();
			} else {
				comments.clear();
			}
			if (praises == null) {
				praises = new LinkedList<BmsClassMatesPraise>();
			} else {
				praises.clear();
			}
			originalJson.optString("version");
			JSONObject result = originalJson.optJSONObject("result");
			// The server's post replaces the local one and is saved; later praise and comment ids
			// are taken from it.
			doc = JsonParser.getInstance().parseDoc(result);

			UserManager.getInstance().saveDoc(doc);
			// 解析点赞分页
			JSONObject pra_result = result.optJSONObject("praResult");
			// The version is read only when praResult is present, so a response without it still
			// reaches the comment part.

			if (pra_result != null && pra_result.length() > 0) {
				praiseVersion = pra_result.optString("version");
				// 解析praises
				JSONArray jsonPraises = pra_result.optJSONArray("praise");
				if (jsonPraises != null && jsonPraises.length() > 0) {
					for (int i = 0; i < jsonPraises.length(); i++) {
						JSONObject jsonObject = jsonPraises.getJSONObject(i);
						BmsClassMatesPraise praise = JsonParser
								.getInstance().parsePraise(jsonObject);
						if (praise != null) {
							praise.setSAYID(doc.getSAYID());
							praises.add(praise);
						}
					}
				}
			}
			// Every praise parsed here is saved to the database.
			if (praises != null && praises.size() > 0) {
				for (int i = 0; i < praises.size(); i++) {
					UserManager.getInstance().savePraise(praises.get(i));
				}
			}
			// 解析评论分页
			JSONObject com_result = result.optJSONObject("comResult");
			commentVersion = com_result.optString("version");
			if (com_result != null && com_result.length() > 0) {
				// 解析comments
				JSONArray jsonComments = com_result.optJSONArray("comment");
				if (jsonComments != null && jsonComments.length() > 0) {
					for (int i = 0; i < jsonComments.length(); i++) {
						JSONObject jsonObject = jsonComments.getJSONObject(i);
						BmsClassMatesComment comment = JsonParser.getInstance()
								.parseComment(jsonObject);
						if (comment != null) {
							// Each comment takes the post id from the server doc and a USESTATUS
							// of "0" before it is added and saved.
							comment.setSAYID(doc.getSAYID());
							comment.setUSESTATUS("0"); // 设为有效
							comments.add(comment);
						}
					}
				}
			}
			if (comments != null && comments.size() > 0) {
				for (int i = 0; i < comments.size(); i++) {
					UserManager.getInstance().saveComment(comments.get(i));
				}
			}

		} catch (Exception e) {
			// Any exception stops parsing where it happened; the lists keep what was added so far,
			// and requestDetail still calls bindData.
			e.printStackTrace();
		}
	}

	/**
	 * 点赞动画
	 */
	private boolean initLikeAnimation() {
		boolean result = false;
		try {
			// Built once and reused. It scales from 1.0 to 1.5 around the view's centre for 500
			// ms, then repeats once in reverse, so one run grows and shrinks over 1000 ms.
			if (likeAnimation == null) {
				likeAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				likeAnimation.setDuration(500);
				likeAnimation.setRepeatCount(1);
				likeAnimation.setRepeatMode(Animation.REVERSE);
				likeAnimation.setFillBefore(true);
			}

			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 拼接sql
	 * 
	 * @param type
	 *            USESTATUS 的新值
	 */
	private boolean buildUpdateSql(int type) {
		boolean result = false;
		try {
			// Builds an UPDATE that sets USESTATUS of this post's row to type, quoted, and keeps
			// it in sqlBuilder; it returns false if doc is null.
			sqlBuilder = new StringBuilder();
			sqlBuilder.append("update BMS_CLASSMATES_DOC ");
			sqlBuilder.append("set USESTATUS = '" + type + "'");
			sqlBuilder.append("where SAYID =" + sqlLiteral(doc.getSAYID()));
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 将字符串转为 SQL 字符串字面量
	 */
	private static String sqlLiteral(String value) {
		// String.valueOf turns null into the text null before escaping. sqlEscapeString wraps the
		// value in single quotes and doubles any quote inside it, so O'Neil becomes 'O''Neil' and
		// can be joined into a WHERE clause.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	private boolean requestPraise(final ImageButton button,
			final BmsClassMatesDoc doc, final String status) {
		// status is the ISPRAISE value when the button was tapped: "0" asks for a like, anything
		// else for an unlike. True only means the request was posted.
		boolean result = false;
		try {
			RequestParams params = RequestFactory.getInstance().createParams();
			params.put("userId", currentUserId);
			params.put("appType", "android");
			params.put("sayId", doc.getSAYID());
			params.put("status", status);
			params.put("praType", "spraise");
			HttpClient client = new HttpClientBuilder().build();
			client.post(ApiUrls.getPraiseUrl(), params,
					new HttpClientCallBack() {

						@Override
						public void onTokenFailure(String res) {
						}

						@Override
						public void onTimeout() {
						}

						@Override
						public void onSuccess(String response) {
							try {
								JSONObject result = new JSONObject(response)
										.optJSONObject("result");
								// A reply without "result" gives an empty code and is treated as a
								// failure.
								String code = result == null ? "" : result
										.optString("status");
								if ("0".equalsIgnoreCase(code)) {
									// With a count of 5 and status "0", the post becomes 6 likes
									// with ISPRAISE "1"; with status "1" it becomes 4 with
									// ISPRAISE "0". The name list is not rebuilt.
									int count = Integer.parseInt(doc.getPRACOUNT());
									if ("0".equalsIgnoreCase(status)) {
										ToastUtils.show("点赞操作成功");
										doc.setPRACOUNT((count + 1) + "");
										doc.setISPRAISE("1");
										button.setBackgroundResource(R.drawable.dianzan1);
									} else {
										ToastUtils.show("取消点赞操作成功");
										doc.setPRACOUNT((count - 1) + "");
										doc.setISPRAISE("0");
										button.setBackgroundResource(R.drawable.dianzan);
									}
									// Only the count label and the praise area are refreshed;
									// bindData would also pause a playing video.
									zanLayout.setVisibility("0".equalsIgnoreCase(doc.getPRACOUNT()) ? View.GONE : View.VISIBLE);
									// Uses the same 90000 limit as bindData.
									zanNumText.setText(Integer.parseInt(doc.getPRACOUNT()) > 90000 ? "9万+" : doc.getPRACOUNT());
								} else {
									ToastUtils.show("点赞操作失败");
								}
							} catch (Exception e) {
								e.printStackTrace();
								ErrorReporter.getInstance().report(e);
								ToastUtils.show("点赞操作异常");
							}
						}

						@Override
						public void onFinish() {
							// Closes the loading dialog that the like button opened.
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}

						@Override
						public void onFailure(String error) {
							ToastUtils.show(error);
						}

					});
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
			result = false;
		}
		return result;
	}

	private boolean requestCollect(final ImageButton button,
			final BmsClassMatesDoc bmsClassMatesDoc) {
		// A null post stops before any request is sent, with a toast and a false result.
		boolean result = false;
		try {
			if (bmsClassMatesDoc == null) {
				ErrorReporter.getInstance().logError(
						"同学说数据集bmsClassMatesDoc为空");
				ToastUtils.show("参数错误");
				return result;
			}
			RequestParams params = RequestFactory.getInstance().createParams();
			params.put("userId", currentUserId);
			params.put("appType", "android");
			// The post id goes as serviceId.
			params.put("serviceId", bmsClassMatesDoc.getSAYID());

			ApiClient.getInstance().toggleCollection(params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					try {
						// Status "0" means success. The local ISCOLLECTION is flipped from its
						// value at reply time, and the icon and toast follow the new state.
						if ("0".equals(response.optString("status"))) {
							if ("0".equalsIgnoreCase(bmsClassMatesDoc.getISCOLLECTION())) {
								bmsClassMatesDoc.setISCOLLECTION("1");
								button.setBackgroundResource(R.drawable.shoucang1);
								ToastUtils.show("收藏成功");
							} else {
								bmsClassMatesDoc.setISCOLLECTION("0");
								button.setBackgroundResource(R.drawable.shoucang);
								ToastUtils.show("取消收藏成功");
							}
						} else {
							ToastUtils.show("收藏失败");
						}
					} catch (Exception ex) {
						ErrorReporter.getInstance().logError(
								ErrorReporter.getInstance().getErrorMessage(ex));
						ToastUtils.show("请求发生异常");
					} finally {
						// Dismissed here and in onFailure because this handler's onFinish is
						// empty.
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onFailure(Throwable e, String errorResponse) {
					ToastUtils.show(errorResponse);
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}

			});
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
			result = false;
		}
		return result;
	}

	/**
	 * 请求收藏状态
	 */
	final boolean requestCollectStatus(final ImageButton button,
			final BmsClassMatesDoc doc) {
		// Reads the server's collection state into doc only. "0" stays "0" and any other value
		// becomes "1", and a reply without the key changes nothing. The button image is not
		// changed here.
		boolean result = false;
		try {
			RequestParams params = RequestFactory.getInstance().createParams();
			params.put("userId", currentUserId);
			params.put("appType", "android");
			params.put("serviceId", doc.getSAYID());
			params.put("serviceType", "say");
			ApiClient.getInstance().queryCollectionStatus(params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, JSONObject response) {

					try {
						if (response.has("collectionStatus")) {
							if ("0".equals(response.optString("collectionStatus"))) {
								doc.setISCOLLECTION("0");
							} else {
								doc.setISCOLLECTION("1");
							}
						}
					} catch (Exception ex) {
						ErrorReporter.getInstance().logError(
								ErrorReporter.getInstance().getErrorMessage(ex));
						ToastUtils.show("请求发生异常");
					} finally {
						Logger.debug("TalkingDetailActivity",
								"requestCollect");
					}
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onFailure(Throwable e, String errorResponse) {
					ToastUtils.show(errorResponse);
				}

			});
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
			result = false;
		}

		return result;
	}

	final void sendComment() {
		try {
			MultipartRequest request = UploadManager
					.getInstance().newRequest(ApiUrls.getCommentUrl());
			// Whitespace is trimmed, so a comment of only spaces counts as empty unless a picture
			// is attached.
			String commentText = commentEdit.getText().toString().trim();
			if (TextUtils.isEmpty(commentImagePath)
					&& TextUtils.isEmpty(commentText)) {
				ToastUtils.show("评论内容不能为空");
				return;
			}

			// Both ids are needed: feedId names the post and parentId the post or comment being
			// answered.
			if (TextUtils.isEmpty(sayId) || TextUtils.isEmpty(replyParentId)) {
				ToastUtils.show("参数异常,刷新后再试");
				return;
			}

			if (!TextUtils.isEmpty(commentImagePath)) {
				File file = new File(commentImagePath);
				// The file name is the text after the last "/": /a/b/c.jpg gives c.jpg. A path
				// with no "/" gives -1 + 1 = 0, so the whole path is used.
				String name = commentImagePath.substring(commentImagePath
						.lastIndexOf("/") + 1);
				request.addFile("commentFile", name, file);
			}

			// The user id here comes from AppConfig.UserInfo2, not from currentUserId.
			request.addParam("userId", AppConfig.UserInfo2
					.getUSERID());
			request.addParam("appType", "android");
			// The content part is sent only when there is text, so a comment can be just a
			// picture.
			if (!TextUtils.isEmpty(commentText)) {
				request.addParam("content", commentText);
			}

			request.addParam("feedId", sayId);
			request.addParam("parentId", replyParentId);

			// Checked after the request is built; when offline, nothing is sent and the text and
			// picture stay in place.
			if (!ErrorReporter.getInstance().isNetworkAvailable(context)) {
				ToastUtils.show("网络未连接,请检查网络状态");
				return;
			}
			request.build().send(new MultipartRequest.Callback() {

				@Override
				public void onSuccess(String reponse) {
					try {
						JSONObject originalJson = new JSONObject(reponse);
						// The status is read from "result" when present, else from the top level,
						// with -1 when neither has it.
						int status = -1;
						JSONObject result = originalJson.optJSONObject("result");
						String message = originalJson.optString("msg");
						if (result != null) {
							status = result.optInt("status", -1);
						} else {
							status = originalJson.optInt("status", -1);
						}
						// Status 0 is success; status 1 shows the server's msg, and any other
						// value shows nothing.
						if (status == 0) {
							// 成功时返回的对象
							JSONObject contentJson = result != null ? result
									.optJSONObject("content") : null;
							commentImagePath = "";
							photoLayout.setVisibility(View.GONE);
							imageLoader.displayImage("", photoImage);

							if (contentJson != null) {
								BmsClassMatesComment comment = new BmsClassMatesComment();
								comment.setCOMMENTID(contentJson.optString("commentId"));
								comment.setCONTENT(contentJson.optString("content"));
								comment.setCRTIME(contentJson.optString("commentTime"));
								comment.setPARENTID(contentJson.optString("parentId"));
								comment.setPHOTOPATH(contentJson.optString("photoPath"));
								comment.setSAYID(sayId);
								comment.setUSERID(contentJson.optString("userId"));
								comment.setPICKNAME(contentJson.optString("pickName"));
								comment.setUSESTATUS("0");
								UserManager.getInstance().saveComment(comment);

								if (comments == null) {
									comments = new LinkedList<BmsClassMatesComment>();
								}
								comments.add(comment);
							}

							if (doc != null) {
								// A COMCOUNT that is not a number throws, skipping the refresh and
								// reset below; the catch shows the error toast.
								doc.setCOMCOUNT((Integer.parseInt(doc.getCOMCOUNT()) + 1)
										+ "");
							}
							// 刷新适配器
							refreshAdapter();
							ToastUtils.show("评论成功");
							commentEdit.setText(null);
							commentEdit.setHint("评论同学说");
							// The next comment goes to the post again unless another comment is
							// chosen.
							replyParentId = sayId;
						} else if (status == 1) {
							ToastUtils.show(message);
						}

					} catch (Exception e) {
						ToastUtils.show("服务器请求异常,请稍候重试");
						ErrorReporter.getInstance().logError(
								ErrorReporter.getInstance().getErrorMessage(e));
					} finally {
						// Runs on every parsed or failed reply, so a loading dialog shown before
						// the send is always closed.
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
				}

				@Override
				public void onFailure(String code, Exception failure) {
					// The failure's message is shown as the toast text.
					ToastUtils.show(failure.getLocalizedMessage());
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			});
		} catch (Exception e) {
			ErrorReporter.getInstance().logError(
					ErrorReporter.getInstance().getErrorMessage(e));
		}
	}

	/**
	 * 相册选中的照片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		try {
			// Only the result code is checked. The pick and clip results are handled the same way:
			// the returned path is passed to BitmapUtils.compress with 480, 480, 100 and
			// AppConfig.compressDir, and the returned path replaces the field. A cancelled pick
			// matches neither code and changes nothing.
			if (resultCode == LocalImageGalleryActivity.PICK_REQUEST_CODE) {
				commentImagePath = intent
						.getStringExtra(ImageCutActivity.PATH_KEY);

				BitmapFactory.decodeFile(commentImagePath);
				commentImagePath = BitmapUtils.compress(480, 480, 100,
						commentImagePath, AppConfig.compressDir);
				photoLayout.setVisibility(View.VISIBLE);
				imageLoader.displayImage("file:///" + commentImagePath,
						photoImage, talkOptions);
			}

			if (resultCode == LocalImageGalleryActivity.CLIP_RESULT_CODE) {
				commentImagePath = intent
						.getStringExtra(ImageCutActivity.PATH_KEY);
				BitmapFactory.decodeFile(commentImagePath);
				commentImagePath = BitmapUtils.compress(480, 480, 100,
						commentImagePath, AppConfig.compressDir);
				photoLayout.setVisibility(View.VISIBLE);
				imageLoader.displayImage("file:///" + commentImagePath,
						photoImage, talkOptions);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void handleMessage(Message msg) {

		super.handleMessage(msg);
		// Handles two message codes: 121221 shows the video play button and cover again; 111222
		// sets which comment the next comment replies to.
		switch (msg.what) {
		case 121221:
			videoPlayButton.setVisibility(View.VISIBLE);
			videoPic.setVisibility(View.VISIBLE);
			break;
		case 111222:
			// 打印评论条目
			Logger.debug("TalkingDetailActivity", "点击评论条目"
					+ msg.obj);
			// msg.obj carries the tapped row as an Integer used directly as an index into
			// comments.
			Integer position = (Integer) msg.obj;
			// 获取点击条目
			BmsClassMatesComment comment = comments.get(position);
			if (comment != null) {
				// 获取评论条目的名称
				String pickName = comment.getPICKNAME();
				if (!TextUtils.isEmpty(pickName)) {
					commentEdit.setHint("回复"
							+ pickName);
				}
				// From now on the comment is sent with this comment's id as parentId, until a
				// successful send sets it back to sayId.
				replyParentId = comment.getCOMMENTID();
			}
			break;
		default:
			break;
		}
	}
}
