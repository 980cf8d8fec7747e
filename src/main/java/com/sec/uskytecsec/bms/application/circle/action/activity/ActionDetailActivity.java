/*
 * Shows one circle event's detail page: a header view with the event, its creator, its joined
 * members and its praise names sits above a pull-to-refresh list of comments, with a comment bar
 * or a join bar at the bottom. onCreate finds the views, reads the intent extras and starts a
 * LoadEventTask with command 101. Its results arrive in handleMessage as numbered messages
 * carrying positional lists, which fill the shared fields (event, eventCreator, joinMembers,
 * commentList, replyMapList and the paging values) before bindEventData draws them. User actions
 * such as praising, joining, commenting, deleting and quitting send HTTP or multipart requests.
 * The static nested listener and callback classes each hold the activity, change its fields or
 * views on a reply, and then reload either the whole page or just the event detail.
 */
package com.sec.uskytecsec.bms.application.circle.action.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.circle.adapter.CommentAdapter;
import com.sec.uskytecsec.bms.application.circle.action.logic.EventActionService;
import com.sec.uskytecsec.bms.application.circle.action.logic.LoadEventTask;
import com.sec.uskytecsec.bms.application.circle.logic.CircleManager;
import com.sec.uskytecsec.bms.application.circle.logic.CircleMemberManager;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleCommentExp;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleEvent;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleImg;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleMember;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.ui.ImageBigActivity;
import com.sec.uskytecsec.bms.application.publogic.im.adapter.EmojiAdapter;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.HttpClientBuilder;
import com.sec.uskytecsec.core.utils.DensityUtil;
import com.sec.uskytecsec.core.utils.EmojiList;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.KeyboardUtils;
import com.sec.uskytecsec.core.utils.LongClickCopyListener;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.UrlClickableSpan;
import com.sec.uskytecsec.core.view.component.CircleImageView;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.jalsalor.http.params.RequestParams;
import com.galdatia.upload.UploadClient;
import com.galdatia.http.request.MultipartRequest;
import com.galdatia.bitmapfun.util.BitmapUtils;
import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * @des 活动详情页面
 */
public class ActionDetailActivity extends BaseActivity {

	// 是否正在加载
	boolean loading = true;
	/**
	 * At most one load runs at a time: loadCommentPage cancels the previous task before it starts
	 * a new one.
	 */
	private LoadEventTask loadTask;
	CommentAdapter commentAdapter;
	private PullToRefreshListView pullRefreshList;
	private ListView listView;
	String listIndex;
	RelativeLayout photoLayout;
	private ImageView photoView;
	private ImageView deleteImage;
	LinearLayout commentDetailLayout;
	ImageView faceButton;
	private ImageView selectImageButton;
	EditText commentInput;
	private Button submitButton;
	GridView faceGrid;
	/**
	 * An empty value means no picture is attached. onActivityResult sets it to the compressed
	 * file's path, and the delete button and a successful submit clear it again.
	 */
	String imagePath = "";
	/**
	 * An empty value makes submitComment send eventId as the parentId, so the comment goes on the
	 * event itself. Otherwise it holds the id of the comment being answered, taken from
	 * commentList in message 10000.
	 */
	String replyToId;
	private ImageButton topButton;
	View headView;
	private CircleImageView headImage;
	private TextView nameView;
	private TextView timeView;
	private TextView specialView;
	private TextView eventContentView;
	private TextView detailView;
	TextView commentNumView;
	TextView zanCountView;
	private ScrollView scrollView;
	private ImageView nullImage;
	private CommonTitle titleBar;
	private HttpClient requestTask;
	RelativeLayout joinBar;
	ImageButton exitButton;
	String eventId;
	private String circleId;
	private String circleRole;
	String memberRole;
	TextView zanNameView;
	private ImageView sexView;
	private ImageView vipView;
	BmsCircleEvent event;
	BmsCircleMember eventCreator;
	private ImageView postDeleteView;
	Button zanButton;
	private Button commentButton;
	private TextView eventNameView;
	private ImageView eventPhotoView;
	private TextView startTimeView;
	private TextView endTimeView;
	private TextView locationView;
	private TextView joinNumView;
	private ScaleAnimation zoomAnimation;
	/**
	 * Members whose avatars fill joinPhotoLayout. The list comes from the load messages and is
	 * redrawn on each bind.
	 */
	LinkedList<BmsCircleMember> joinMemberPhotos;
	private LinearLayout joinPhotoLayout;
	/**
	 * Members whose names are listed in zanNameView. loadEventComments and LoadCommentsCallback
	 * grow it one page of 30 at a time, and its size picks the next page index.
	 */
	LinkedList<BmsCircleMember> joinMembers;
	LinkedList<BmsCircleCommentExp> commentList;
	/**
	 * Kept in step with commentList: both lists are replaced together in 210004 and 210006 and
	 * appended together in 210008 and 210010, and both are handed to CommentAdapter.
	 */
	LinkedList<HashMap<String, LinkedList<BmsCircleCommentExp>>> replyMapList;
	private LinearLayout joinLayout;
	Dialog dialog;
	/**
	 * Set when message 210006 brings fewer than 30 comments, or when message 210010 brings any
	 * count other than 30.
	 */
	boolean noMoreData = false;
	private RelativeLayout eventLayout;
	/**
	 * Index into commentList of the comment being answered, taken from message 10000.
	 */
	int replyPosition;
	// 图片、成员分页
	LinkedList<BmsCircleImg> imageList = new LinkedList<BmsCircleImg>();
	LinkedList<BmsCircleMember> memberList = new LinkedList<BmsCircleMember>();
	/**
	 * version and cursor are taken from items 8 and 9 of message 210006. cursor is replaced by
	 * each further comment page (210010) and sent with later comment requests; version is sent
	 * with the praise-member paging request.
	 */
	String version = "0";
	String cursor = "0";
	private String circleType;

	/**
	 * The same placeholder is used while loading, for an empty URI and on failure, and images are
	 * not scaled. It is memory and disk cached, and is used for avatars and for the preview of the
	 * picked picture.
	 */
	private DisplayImageOptions displayOptions5 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.talk_def_null).cacheInMemory(true)
			.showImageForEmptyUri(R.drawable.talk_def_null)
			.showImageOnFail(R.drawable.talk_def_null).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.NONE).build();

	// 供同包的监听器调用
	static void access$3900(ActionDetailActivity activity, int cmdId) {
		activity.loadCommentPage(cmdId);
	}

	/**
	 * LoadCommentsCallback calls this to redraw the praise names after it appends a page.
	 */
	static boolean access$4200(ActionDetailActivity activity, TextView nameView, LinkedList nameList) {
		return activity.fillJoinMemberNames(nameView, nameList);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_event_detail);
		// Views must exist before loadIntentData starts the load, because its results are bound
		// straight into these views.
		initViews();
		loadIntentData();
		// The keyboard stays hidden when the page opens; it appears only when the user taps the
		// input or a comment action.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * 加载Intent中的数据
	 */
	private boolean loadIntentData() {
		// Reads the event and circle identity plus the roles that gate actions, resets the paging
		// lists, and starts the first load. Exceptions are reported and give false.
		boolean result = false;
		try {
			eventId = getIntent().getStringExtra("eventId");
			listIndex = getIntent().getStringExtra("index");
			circleType = getIntent().getStringExtra("circleType");
			circleId = getIntent().getStringExtra("circleId");
			memberRole = getIntent().getStringExtra("mRole");
			circleRole = getIntent().getStringExtra("circleRole");
			memberList = new LinkedList<BmsCircleMember>();
			imageList = new LinkedList<BmsCircleImg>();
			// commentList is created before loadCommentPage reads its size, so the first request
			// is sent with an offset of 0.
			commentList = new LinkedList<BmsCircleCommentExp>();
			// loading stays true until a result or failure message (210006, 210007, 210010, 210011
			// or 210008 with data) clears it.
			loading = true;
			loadCommentPage(101);
			showLoading("正在加载,请稍候");
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().handleException(e);
		} finally {

		}
		return result;
	}

	/**
	 * 加载评论数据
	 * 
	 * @param cmdId
	 *            加载命令
	 */
	private void loadCommentPage(int cmdId) {
		// Cancelling first keeps a pull refresh during a load from leaving two loads running at
		// once.
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
			loadTask = null;
		}
		// Passes the command, the number of comments already held (0 on the first load) and the
		// event id.
		loadTask = new LoadEventTask(context, cmdId, commentList.size(), eventId);
		loadTask.execute(new Void[0]);
	}

	/**
	 * 初始化界面组件
	 * 
	 * @return 是否初始化成功
	 */
	private boolean initViews() {
		// Looks up the activity's own views and the views of the inflated header. The header is
		// not attached here; bindEventData adds it to the list once there is data. An exception is
		// logged and gives false.
		boolean result = false;
		try {
			eventLayout = (RelativeLayout) findViewById(R.id.event_relative);
			nullImage = (ImageView) findViewById(R.id.iv_null);
			scrollView = (ScrollView) findViewById(R.id.action_sl);
			joinBar = (RelativeLayout) findViewById(R.id.action_jiaru);
			titleBar = (CommonTitle) findViewById(R.id.ct_event_mem);
			eventId = getIntent().getStringExtra("eventId");
			pullRefreshList = (PullToRefreshListView) findViewById(R.id.action_listview);
			listView = pullRefreshList.getRefreshableView();
			// Only pull-down refresh is allowed; pulling up to load more is disabled.
			pullRefreshList.setPullLoadEnabled(false);
			pullRefreshList
					.setOnRefreshListener(new PullRefreshListener(
							this));
			listView.setOnItemLongClickListener(new ItemLongClickListener(
					this));
			titleBar.setTitleAndLeft("活动", "返回", R.drawable.fanhui,
					new BackClickListener(
							this));
			photoLayout = (RelativeLayout) findViewById(R.id.action_potho);
			photoView = (ImageView) findViewById(R.id.action_iv_potho);
			deleteImage = (ImageView) findViewById(R.id.action_iv_delete);
			// The activity itself handles these clicks; onClick tells the views apart by id.
			deleteImage.setOnClickListener(this);
			commentDetailLayout = (LinearLayout) findViewById(R.id.action_ll_comment_detail);
			faceButton = (ImageView) findViewById(R.id.action_select_face);
			faceButton.setOnClickListener(this);
			selectImageButton = (ImageView) findViewById(R.id.action_select_image);
			selectImageButton.setOnClickListener(this);
			commentInput = (EditText) findViewById(R.id.edit_write_comment);
			commentInput
					.setOnFocusChangeListener(new FocusChangeListener(this));
			submitButton = (Button) findViewById(R.id.btn_submit_comment);
			submitButton.setOnClickListener(this);
			faceGrid = (GridView) findViewById(R.id.face_show);
			// The grid holds one cell per entry of EmojiList.emojis. FaceItemClickListener treats
			// any position past that range as a delete-back.
			faceGrid.setAdapter(new EmojiAdapter(
					ActionDetailActivity.this,
					EmojiList.emojis));
			faceGrid.setOnItemClickListener(new FaceItemClickListener(
					this));
			topButton = (ImageButton) findViewById(R.id.action_ibtn_top);
			// Inflated with no parent so that it can be added to the list as a header view.
			headView = LayoutInflater.from(this).inflate(
					R.layout.event_detail_head, null);
			headImage = (CircleImageView) headView
					.findViewById(R.id.img_event_head);
			nameView = (TextView) headView
					.findViewById(R.id.tv_event_detail_name);
			timeView = (TextView) headView.findViewById(R.id.tv_talking_time);
			specialView = (TextView) headView
					.findViewById(R.id.tv_event_detail_special);
			eventContentView = (TextView) headView
					.findViewById(R.id.tv_event_detail_eventcomment);
			detailView = (TextView) headView
					.findViewById(R.id.tv_event_detail);
			commentNumView = (TextView) headView
					.findViewById(R.id.tv_event_comment_num);
			zanCountView = (TextView) headView
					.findViewById(R.id.tv_post_zan);
			zanNameView = (TextView) headView
					.findViewById(R.id.action_tv_zan_name);
			sexView = (ImageView) headView.findViewById(R.id.iv_sex);
			vipView = (ImageView) headView.findViewById(R.id.action_iv_vip);
			postDeleteView = (ImageView) headView
					.findViewById(R.id.action_post_delete);
			zanButton = (Button) headView
					.findViewById(R.id.btn_event_zan_num);
			commentButton = (Button) headView
					.findViewById(R.id.btn_event_comment);
			eventNameView = (TextView) headView
					.findViewById(R.id.tv_event_detail_eventname);
			exitButton = (ImageButton) headView.findViewById(R.id.btn_exite);
			eventPhotoView = (ImageView) headView
					.findViewById(R.id.iv_event_photo);
			startTimeView = (TextView) headView
					.findViewById(R.id.tv_start_time);
			endTimeView = (TextView) headView.findViewById(R.id.tv_end_time);
			locationView = (TextView) headView.findViewById(R.id.tv_location);
			joinPhotoLayout = (LinearLayout) headView
					.findViewById(R.id.ll_join_photo);
			joinNumView = (TextView) headView
					.findViewById(R.id.tv_event_canyu_number);
			joinLayout = (LinearLayout) headView
					.findViewById(R.id.ll_jion_layout);
			joinLayout.setOnClickListener(this);
			// Prepares the zoom animation once; initZoomAnimation reuses it if it already exists.
			initZoomAnimation();
			result = true;
		} catch (Exception e) {
			ErrorReporter.getInstance().saveErrorLog(ErrorReporter.getInstance().getErrorMessage(e));
		} finally {

		}
		return result;
	}

	/**
	 * 监听返回按键，提醒用户是否有未上传的评论
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always handled here and never passed on. It finishes at once when the
		// trimmed input is empty (for example "   "), and asks first otherwise. Other keys go to
		// the superclass.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!TextUtils.isEmpty(commentInput.getText().toString().trim())) {
				// 有未上传的评论，则提醒用户是否确定退出
				showExitDialog("您有未上传的评论，是否退出？");
			} else {
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 显示退出确认对话框
	 * 
	 * @param message
	 *            提示内容
	 */
	final void showExitDialog(String message) {
		try {
			// Stored in the shared dialog field because the button listeners dismiss whichever
			// dialog is held there.
			dialog = new Dialog(context);

			View layout = View.inflate(context, R.layout.dialog_del_talking,
					null);
			((TextView) layout.findViewById(R.id.tv_title)).setText("提示");
			TextView messageView = (TextView) layout
					.findViewById(R.id.tv_error_message);
			if (!TextUtils.isEmpty(message)) {
				messageView.setText(message);
			}

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(layout);
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Not cancelable, so the dialog can be closed only with one of its two buttons.
			dialog.setCancelable(false);

			Button btnOK = (Button) layout.findViewById(R.id.btn_ok);
			Button btnCancel = (Button) layout.findViewById(R.id.btn_cancel);
			btnOK.setText("取消");
			btnCancel.setText("确定");
			btnCancel.setTextColor(Color.parseColor("#597ae4"));
			btnOK.setTextColor(Color.parseColor("#597ae4"));

			btnCancel.setOnClickListener(new ExitConfirmListener(
					this));

			btnOK.setOnClickListener(new ExitCancelListener(
					this));
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
	}

	/**
	 * 检查活动参与权限
	 * 
	 * @return true:通过 false:没通过
	 */
	private boolean checkJoinPermission() {
		// Checks circleRole first, then the event's join state, then the event's ROLETYPE, and
		// shows a matching toast on each refusal. It returns true only when CircleManager reports
		// the user has joined the event. For example, circleRole "8" with circleType "6" shows the
		// join-club toast and returns false. An exception also gives false.
		boolean result = false;
		try {
			if ("7".equalsIgnoreCase(circleRole)) {
				ToastUtils.show("请您耐心等待审核");
			} else if ("8".equalsIgnoreCase(circleRole)) {
				// circleType "6" picks the club wording; any other type gets the group wording.
				if ("6".equalsIgnoreCase(circleType)) {
					ToastUtils.show("请先加入社团");
				} else {
					ToastUtils.show("请先加入群组");
				}
			} else {
				if (CircleManager.getInstance()
						.isJoined(event)) {
					// 已加入活动
					result = true;
				} else if ("7".equalsIgnoreCase(this.event.getROLETYPE())) {
					ToastUtils.show("请您耐心等待审核");
				} else if ("8".equalsIgnoreCase(this.event.getROLETYPE())) {
					if ("6".equalsIgnoreCase(circleType)) {
						ToastUtils.show("请先加入社团");
					} else {
						ToastUtils.show("请先加入群组");
					}
				} else {
					// 未加入活动
					ToastUtils.show("请先加入活动");
				}
			}
		} catch (Exception e) {
			ErrorReporter.getInstance().saveErrorLog(ErrorReporter.getInstance().getErrorMessage(e));
		} finally {

		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// Dispatches every click the activity handles, by view id.
		switch (v.getId()) {
		// 点击评论框时，隐藏表情
		case R.id.edit_write_comment:
			if (faceGrid.getVisibility() == View.VISIBLE) {
				faceGrid.setVisibility(View.GONE);
				faceButton.setBackgroundResource(R.drawable.face_edit);
				break;
			}
		// 点击选择图标按钮
		case R.id.action_select_image:
			// The keyboard is hidden before the image picker opens; the chosen picture comes back
			// through onActivityResult.
			KeyboardUtils.getInstance().hideKeyboard(v, context);
			PageNavigator.openImagePicker(ActionDetailActivity.this);
			break;
		// 点击删除图片按钮
		case R.id.action_iv_delete:
			// 点击删除选择的图片
			imagePath = "";
			photoLayout.setVisibility(View.GONE);
			break;
		// 点击表情按钮
		case R.id.action_select_face:
			// 切换表情
			if (faceGrid.getVisibility() == View.VISIBLE) {
				faceGrid.setVisibility(View.GONE);
				faceButton.setBackgroundResource(R.drawable.face_edit);
				commentInput.setFocusable(true);
				commentInput.setFocusableInTouchMode(true);
				commentInput.requestFocus();
				KeyboardUtils.getInstance().showKeyboard(commentInput, context);
			} else {
				faceGrid.setVisibility(View.VISIBLE);
				faceButton.setBackgroundResource(R.drawable.circle_keyboard);
				KeyboardUtils.getInstance().hideKeyboard(v, context);
			}
			break;
		// 点击评论按钮
		case R.id.btn_submit_comment:
			// Clicks are sent only after checkJoinPermission passes, which also shows the refusal
			// toast.
			if (checkJoinPermission()) {
				submitComment();
			}
			break;
		// 点击加入按钮
		case R.id.action_jiaru:
			// The join bar: ROLETYPE "8" opens a dialog whose confirm adds the user to the circle
			// through inviteMember; "7" only shows a toast; any other value joins the event
			// directly.
			if ("8".equalsIgnoreCase(event.getROLETYPE())) {
				if ("6".equalsIgnoreCase(circleType)) {
					showJoinDialog("请先加入该社团");
				} else {
					showJoinDialog("请先加入该群组");
				}
			} else if ("7".equalsIgnoreCase(event.getROLETYPE())) {
				ToastUtils.show("请您耐心等待审核");
			} else {
				// 加入活动
				joinEvent();
			}
			break;
		// 点击删除按钮
		case R.id.action_post_delete:
			// 删除活动
			deleteEvent();
			break;
		// 点击配图，查看大图
		case R.id.iv_event_photo:
			Intent intent = new Intent(context, ImageBigActivity.class);
			intent.putExtra("isCome", true);
			// The same full URL, built from the image base URL plus "/" plus the photo name, is
			// passed as both the small and the big image.
			intent.putExtra("small_image",
					ApiUrls.getImageBaseUrl() + "/"
							+ event.getEVENTPHOTO());
			intent.putExtra("big_image",
					ApiUrls.getImageBaseUrl() + "/"
							+ event.getEVENTPHOTO());
			context.startActivity(intent);
			break;
		// 点击参与人
		case R.id.ll_jion_layout:
			PageNavigator.openEventMembers(context, eventId);
			break;
		// 赞或取消赞
		case R.id.btn_event_zan_num:
			if (checkJoinPermission()) {
				// Sends the opposite of the current state: ISPRAISE "1" sends "0" to take the
				// praise back, and anything else sends "1".
				if ("1".equalsIgnoreCase(event.getISPRAISE())) {
					praiseEvent("0");
				} else {
					praiseEvent("1");
				}
			}
			break;
		// 点击评论按钮
		case R.id.btn_event_comment:
			if (checkJoinPermission()) {
				if (CircleManager.getInstance()
						.isJoined(event)) {
					// Clearing replyToId makes the next submit a comment on the event itself
					// rather than a reply.
					replyToId = "";
					commentInput.setHint("写评论");
					KeyboardUtils.getInstance().showKeyboard(commentInput, context);
					if (faceGrid.getVisibility() == View.VISIBLE) {
						faceGrid.setVisibility(View.GONE);
					}
					faceButton.setBackgroundResource(R.drawable.face_edit);
				} else {
					// 未加入活动
					ToastUtils.show("还未加入活动");
				}
			}
		default:
			break;
		}
	}

	/**
	 * 显示加入确认对话框
	 * 
	 * @param message
	 *            提示内容
	 */
	private boolean showJoinDialog(String message) {
		// Uses the same layout and crossed buttons as showExitDialog: btn_cancel, labelled as the
		// join, dismisses and calls inviteMember, while btn_ok only dismisses. Returns true once
		// the dialog is shown.
		boolean result = false;
		try {
			dialog = new Dialog(context);

			View layout = View.inflate(context, R.layout.dialog_del_talking,
					null);
			((TextView) layout.findViewById(R.id.tv_title)).setText("提示");
			TextView messageView = (TextView) layout
					.findViewById(R.id.tv_error_message);
			if (!TextUtils.isEmpty(message)) {
				messageView.setText(message);
			}

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(layout);
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.setCancelable(false);

			Button btnOK = (Button) layout.findViewById(R.id.btn_ok);
			Button btnCancel = (Button) layout.findViewById(R.id.btn_cancel);
			btnOK.setText("再想想");
			btnCancel.setText("确定加入");
			btnCancel.setTextColor(Color.parseColor("#597ae4"));
			btnOK.setTextColor(Color.parseColor("#597ae4"));

			btnCancel.setOnClickListener(new JoinConfirmListener(
					this));

			btnOK.setOnClickListener(new JoinCancelListener(
					this));
			dialog.show();
			result = true;
		} catch (Exception e) {
			ErrorReporter.getInstance().saveErrorLog(ErrorReporter.getInstance().getErrorMessage(e));
		} finally {

		}
		return result;
	}

	/**
	 * 填充数据
	 */
	private boolean bindEventData() {
		// Needs event and eventCreator set by message 210004 or 210006 first. Any exception,
		// including a null there, is reported and gives false. It fills the header, then re-adds
		// the header and sets a new adapter over the current comment lists, so calling it again
		// redraws the whole page.
		boolean result = false;
		try {
			imageLoader.displayImage(
					ApiUrls.getImageBaseUrl() + "/"
							+ eventCreator.getUSERPHOTO(),
					headImage, displayOptions5);
			nameView = (TextView) headView
					.findViewById(R.id.tv_event_detail_name);
			nameView.setText(eventCreator.getPICKNAME());
			specialView.setText(eventCreator.getDEPART());
			timeView.setText(this.event.getINTERVAL());

			// 填充性别
			if ("0".equalsIgnoreCase(eventCreator.getSEX())) {
				sexView.setImageResource(R.drawable.man_selector);
			} else {
				sexView.setImageResource(R.drawable.women_selector);
			}

			// 是否已赞
			if ("1".equalsIgnoreCase(this.event.getISPRAISE())) {
				zanButton.setBackgroundResource(R.drawable.dianzan1);
			} else {
				zanButton.setBackgroundResource(R.drawable.dianzan);
			}

			eventContentView.setText(this.event.getEVENTCONTENT());
			commentNumView.setText(this.event.getCOMMENTNUM());
			zanCountView.setText(this.event.getPRAISENUM());

			// 填充版主、管理员角色
			if ("1".equalsIgnoreCase(this.event.getCREATORROLETYPE())) {
				vipView.setVisibility(View.VISIBLE);
				if ("6".equalsIgnoreCase(circleType)) {
					vipView.setBackgroundResource(R.drawable.shezhang);
				} else {
					vipView.setBackgroundResource(R.drawable.post_admin);
				}
			} else if ("2".equalsIgnoreCase(this.event.getCREATORROLETYPE())) {
				vipView.setVisibility(View.VISIBLE);
				vipView.setBackgroundResource(R.drawable.guanliyuan);
			} else {
				vipView.setVisibility(View.INVISIBLE);
			}

			// 填充删除键的显示与隐藏
			if ("7".equalsIgnoreCase(circleRole) || "8".equalsIgnoreCase(circleRole)) {
				postDeleteView.setVisibility(View.GONE);
			} else {
				if (CircleManager.getInstance()
						.isCreator(this.event)) {
					postDeleteView.setVisibility(View.VISIBLE);
					postDeleteView.setOnClickListener(this);
				} else {
					if ("1".equalsIgnoreCase(this.event.getROLETYPE()) || "2".equalsIgnoreCase(this.event.getROLETYPE())) {
						// 是版主或管理员
						postDeleteView.setVisibility(View.VISIBLE);
						postDeleteView.setOnClickListener(this);
					} else {
						postDeleteView.setVisibility(View.GONE);
					}
				}
			}

			// 如果已经加入活动，显示评论栏。否则，显示加入活动按钮
			if ("7".equalsIgnoreCase(circleRole) || "8".equalsIgnoreCase(circleRole)) {
				joinBar.setVisibility(View.VISIBLE);
				commentDetailLayout.setVisibility(View.GONE);
			} else {
				if (CircleManager.getInstance()
						.needJoin(this.event)) {
					joinBar.setVisibility(View.VISIBLE);
					commentDetailLayout.setVisibility(View.GONE);
				} else {
					joinBar.setVisibility(View.GONE);
					commentDetailLayout.setVisibility(View.VISIBLE);
				}
			}

			// 填充退出活动栏
			if (CircleManager.getInstance()
					.canExit(this.event)) {
				exitButton.setVisibility(View.VISIBLE);
			} else {
				exitButton.setVisibility(View.INVISIBLE);
			}
			exitButton.setOnClickListener(new ExitClickListener(
					this));
			// setText runs first, which drops any status icon from an earlier bind, so rebinding
			// does not stack icons.
			eventNameView.setText(this.event.getEVENTNAME());
			// A two-space string gets the status image on its second character, leaving a plain
			// space between the name and the icon. EVENTSTATUS "1", "0" and "2" each pick a
			// drawable; any other value adds nothing.
			if ("1".equalsIgnoreCase(this.event.getEVENTSTATUS())) {
				CenteredImageSpan span = new CenteredImageSpan(context,
						R.drawable.action_pre);
				SpannableString ss = new SpannableString("  ");
				ss.setSpan(span, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				eventNameView.append(ss);
			} else if ("0".equalsIgnoreCase(this.event.getEVENTSTATUS())) {
				CenteredImageSpan span = new CenteredImageSpan(context,
						R.drawable.shetuan_jingxingzhong);
				SpannableString ss = new SpannableString("  ");
				ss.setSpan(span, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				eventNameView.append(ss);
			} else if ("2".equalsIgnoreCase(this.event.getEVENTSTATUS())) {
				CenteredImageSpan span = new CenteredImageSpan(context,
						R.drawable.action_over);
				SpannableString ss = new SpannableString("  ");
				ss.setSpan(span, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				eventNameView.append(ss);
			}
			imageLoader.displayImage(ApiUrls.getImageBaseUrl() + "/"
					+ this.event.getEVENTPHOTO(), eventPhotoView,
							displayOptions);
			eventPhotoView.setOnClickListener(this);
			startTimeView.setText(this.event.getSTARTDATE());
			endTimeView.setText(this.event.getENDDATE());
			locationView.setText(this.event.getEVENTPLACE());
			joinNumView.setText(this.event.getJOINNUM() + "人");
			zanButton.setOnClickListener(this);
			commentButton.setOnClickListener(this);
			joinBar.setOnClickListener(this);
			// 填充参与人头像
			joinPhotoLayout.removeAllViews();
			// One params object is shared by every avatar, 33 dp square, so the 10-pixel left
			// margin set in the loop applies to all of them, the first included.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DensityUtil.getInstance().dpToPx(33.0F), DensityUtil.getInstance()
					.dpToPx(33.0F));
			if (joinMemberPhotos != null && joinMemberPhotos.size() > 0) {
				for (int i = 0; i < joinMemberPhotos.size(); i++) {
					CircleImageView photoView = new CircleImageView(context);
					photoView.setLayoutParams(params);
					params.setMargins(10, 0, 0, 0);
					photoView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageLoader.displayImage(
							ApiUrls.getImageBaseUrl() + "/"
									+ joinMemberPhotos.get(i).getUSERPHOTO(),
									photoView, displayOptions5);
					joinPhotoLayout.addView(photoView);
				}
			}
			// Each long-press listener copies the value read during this bind, not whatever the
			// view shows later.
			eventNameView.setOnLongClickListener(new LongClickCopyListener(
					context, event.getEVENTNAME(), eventNameView));
			startTimeView.setOnLongClickListener(new LongClickCopyListener(
					context, event.getSTARTDATE(), startTimeView));
			endTimeView.setOnLongClickListener(new LongClickCopyListener(
					context, event.getENDDATE(), endTimeView));
			locationView.setOnLongClickListener(new LongClickCopyListener(
					context, event.getEVENTPLACE(), locationView));
			eventContentView.setOnLongClickListener(new LongClickCopyListener(
					context, event.getEVENTCONTENT(), eventContentView));

			// With no members the names line is cleared; otherwise it is rebuilt from joinMembers,
			// including the "更多" link when the count is a multiple of 30.
			if (joinMembers == null || joinMembers.size() == 0) {
				zanNameView.setText("");
			} else {
				fillJoinMemberNames(zanNameView, joinMembers);
			}
			// headView is removed when any header is present, then added again.
			if (listView.getHeaderViewsCount() > 0) {
				listView.removeHeaderView(headView);
			}
			// The header is re-added before setAdapter below, and the header count then shifts
			// list positions; ItemLongClickListener subtracts it.
			listView.addHeaderView(headView);
			commentAdapter = new CommentAdapter(context,
					this.event, commentList, replyMapList);
			listView.setAdapter(commentAdapter);
			result = true;
		} catch (Exception e) {
			ErrorReporter.getInstance().handleException(e);
		} finally {

		}
		return result;
	}

	/**
	 * 填充赞过的人列表
	 * 
	 * @param nameView
	 *            显示名称的文本框
	 * @param nameList
	 *            名称列表
	 * @return 是否填充成功
	 */
	private boolean fillJoinMemberNames(TextView nameView,
			LinkedList<BmsCircleMember> nameList) {
		// Joins the names with "、", leaving it off after the last one, and makes each name a green
		// link carrying the member's user id. "更多" is added when the count is a multiple of 30: 30
		// or 60 names get the link, 45 do not.
		try {
			nameView.setText("");
			for (int i = 0; i < nameList.size(); i++) {
				if (i != nameList.size() - 1) {
					nameView.append(buildMemberLink(nameList.get(i)
							.getPICKNAME()
							+ "、", nameList.get(i).getUSERID()));
				} else {
					nameView
					.append(buildMemberLink(nameList.get(i)
							.getPICKNAME(), nameList.get(i)
							.getUSERID()));
				}
			}
			if (nameList.size() % 30 == 0) {
				SpannableString ss = new SpannableString("更多");
				ss.setSpan(new MoreMembersListener(this), 0, 2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				nameView.append(ss);
			}
			// Without LinkMovementMethod the clickable spans in the names would not receive taps.
			nameView.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
		return false;
	}

	/**
	 * 分页加载更多赞过的人
	 */
	final boolean loadEventComments() {
		// Asks the praise-members URL for the next page, which LoadCommentsCallback appends to
		// joinMembers. The page index is the count held divided by 30: 30 members give "1", 60
		// give "2". The version comes from the first full load.
		boolean result = false;
		try {
			RequestParams params = RequestFactory.getInstance().createParams();
			params.put("serviceId", eventId);
			params.put("pageIndex", "" + joinMembers.size() / 30);
			params.put("version", version);
			params.put("funType", "event");
			requestTask = new HttpClientBuilder().build();
			requestTask.request(
					ApiUrls.getPraiseMembersUrl(), params,
					new LoadCommentsCallback(
							this));
			result = true;
		} catch (Exception e) {
			ErrorReporter.getInstance().saveErrorLog(ErrorReporter.getInstance().getErrorMessage(e));
		} finally {

		}
		return result;
	}

	/**
	 * 构造可点击的彩色名称
	 * 
	 * @param name
	 *            名称
	 * @param id
	 *            名称ID
	 * @return 构造完成的字符串
	 */
	private SpannableString buildMemberLink(String name, String id) {
		// An empty or null name gives an empty string with no spans. Otherwise the click span and
		// the green colour both cover the whole text, including a trailing "、" added by the
		// caller.
		SpannableString ss = new SpannableString("");
		try {
			if (TextUtils.isEmpty(name)) {
				return ss;
			}
			ss = new SpannableString(name);
			int linkLen = name.length();
			ss.setSpan(new UrlClickableSpan(id, context), 0, linkLen,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(
					new ForegroundColorSpan(Color.parseColor("#3dcd7a")), 0,
					linkLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().handleException(e);
		}
		return ss;
	}

	/**
	 * 初始化动画效果
	 * 
	 * @return 是否初始化成功
	 */
	private boolean initZoomAnimation() {
		// Scales from 1x to 1.5x about the view's centre in 500 ms, then repeats once in reverse,
		// so one run grows and shrinks over 1 s. It is built only once.
		boolean result = false;
		try {
			if (zoomAnimation == null) {
				zoomAnimation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				zoomAnimation.setDuration(500);
				zoomAnimation.setRepeatCount(1);
				zoomAnimation.setRepeatMode(Animation.REVERSE);
				zoomAnimation.setFillBefore(true);
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
		return result;
	}

	/**
	 * 加载社团成员列表
	 */
	final void loadCircleMembers() {
		// Loads the circle's members; LoadMembersCallback replaces memberList with the reply.
		RequestParams params = RequestFactory.getInstance().createParams();
		params.put("circleId", circleId);
		CircleMemberManager.getInstance().loadMembers(params,
				new LoadMembersCallback(
						this));
	}

	/**
	 * 添加自身作为社团成员
	 */
	final boolean inviteMember() {
		// Makes the logged-in user invite themself: userId and memberIds both carry their own id.
		// On success, InviteCallback updates circleRole and reloads the members and the event
		// detail. Exceptions are swallowed and give false.
		boolean result = false;
		try {
			RequestParams params = RequestFactory.getInstance().createParams();
			params.put("appType", "android");
			params.put("circleId", circleId);
			params.put("userId", loginUser.getUserId());
			params.put("memberIds", loginUser.getUserId());
			CircleApi.getInstance().inviteMembers(params,
					new InviteCallback(this));
			result = true;
		} catch (Exception e) {
		} finally {
		}
		return result;
	}

	/**
	 * 加入活动
	 */
	private boolean joinEvent() {
		boolean result = false;
		try {
			RequestParams params = RequestFactory.getInstance().createParams();
			params.put("eventId", eventId);
			// The user's own id is sent as the only friend id, so the request joins the user
			// themself.
			params.put("friendIds", AppConfig.userInfo.getUSERID());
			requestTask = new HttpClientBuilder().build();
			requestTask.request(
					ApiUrls.getJoinEventUrl(), params,
					new JoinEventCallback(
							this));
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().handleException(e);
		} finally {
		}
		return result;
	}

	/**
	 * 加载活动详情
	 */
	final boolean loadEventDetail() {
		// Reloads only the event. LoadEventDetailCallback then updates the bars, the quit button
		// and the join count, not the comment list. Join, invite and quit all use this after
		// success.
		boolean result = false;
		try {
			RequestParams params = RequestFactory.getInstance().createParams();
			params.put("eventId", eventId);
			requestTask = new HttpClientBuilder().build();
			requestTask.request(
					ApiUrls.getInstance().getEventDetailUrl(),
					params, new LoadEventDetailCallback(
							this));
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().handleException(e);
		} finally {
		}
		return result;
	}

	/**
	 * 删除活动
	 */
	private boolean deleteEvent() {
		// Sends the delete request at once, with no confirmation. DeleteEventCallback finishes the
		// page on success.
		boolean result = false;
		try {
			RequestParams params = RequestFactory.getInstance().createParams();
			params.put("eventId", eventId);
			params.put("circleId", circleId);
			requestTask = new HttpClientBuilder().build();
			requestTask.request(
					ApiUrls.getDeleteEventUrl(), params,
					new DeleteEventCallback(
							this));
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().handleException(e);
		} finally {
		}
		return result;
	}

	/**
	 * 提交评论
	 */
	private boolean submitComment() {
		// Needs non-blank text or an attached picture. It sends a multipart request whose optional
		// file part is named by the text after the path's last "/", so "/cache/a/b.jpg" is sent as
		// "b.jpg". The loading indicator shown here is hidden by SubmitCommentCallback in both
		// outcomes.
		boolean result = false;
		try {
			String content = commentInput.getText().toString().trim();
			if (TextUtils.isEmpty(content) && TextUtils.isEmpty(imagePath)) {
				ToastUtils.show("评论不能为空");
			} else {
				// 上传评论
				MultipartRequest uskyHttpRequest = UploadClient
						.getInstance().createRequest(ApiUrls.getAddCommentUrl());
				RequestParams params = RequestFactory.getInstance().createParams();
				// 添加文件
				if (!TextUtils.isEmpty(imagePath)) {
					uskyHttpRequest
					.addFile("file", imagePath.substring(imagePath
							.lastIndexOf("/") + 1), new File(imagePath));
				}
				// 添加其他参数
				uskyHttpRequest.addParam("userId", AppConfig.userInfo.getUSERID());
				uskyHttpRequest.addParam("appType", "android");
				uskyHttpRequest.addParam("serviceId", eventId);
				uskyHttpRequest.addParam("circleId", circleId);
				uskyHttpRequest.addParam("funType", "event");
				// The parent is the comment being answered, or the event itself when no reply
				// target is set.
				final String replyId = TextUtils.isEmpty(replyToId) ? eventId
						: replyToId;
				uskyHttpRequest.addParam("parentId", replyId);
				uskyHttpRequest.addParam("content", content);
				showLoading("操作中");
				uskyHttpRequest.build().enqueue(
						new SubmitCommentCallback(
								this, replyId));
				requestTask = new HttpClientBuilder().build();
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().handleException(e);
		} finally {
		}
		return result;
	}

	/**
	 * 赞活动评论
	 * 
	 * @param comment
	 *            评论内容
	 */
	private boolean praiseComment(BmsCircleCommentExp comment) {
		// Requests the opposite of the comment's current praise state. PraiseCommentCallback flips
		// the local state and count on success, and always hides the loading indicator.
		boolean result = false;
		try {
			RequestParams params = RequestFactory.getInstance().createParams();
			if ("1".equalsIgnoreCase(comment.getISPRAISE())) {
				params.put("praType", "0");
			} else {
				params.put("praType", "1");
			}
			params.put("commentId", comment.getCOMMENTID());
			params.put("serviceId", eventId);
			params.put("circleId", circleId);
			requestTask = new HttpClientBuilder().build();
			showLoading("操作中");
			requestTask.request(
					ApiUrls.getInstance().getPraiseCommentUrl(),
					params, new PraiseCommentCallback(
							this, comment));
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().handleException(e);
		} finally {
		}
		return result;
	}

	/**
	 * 赞活动
	 * 
	 * @param praType
	 *            操作类型(取消赞、赞)
	 */
	private boolean praiseEvent(String praType) {
		// Events that the user may praise get a request; PraiseEventCallback then updates the
		// button, the count and the event's ISPRAISE to praType.
		boolean result = false;
		try {
			if ("8".equalsIgnoreCase(this.event.getROLETYPE()) || "7".equalsIgnoreCase(this.event.getROLETYPE())) {
				// 未加入-8，待审核-7
				ToastUtils.show("还未加入活动");
			} else {
				RequestParams params = RequestFactory.getInstance().createParams();
				params.put("praType", praType);
				params.put("funType", "event");
				params.put("serviceId", eventId);
				params.put("circleId", circleId);
				requestTask = new HttpClientBuilder().build();
				requestTask.request(
						ApiUrls.getInstance().getPraiseUrl(),
						params, new PraiseEventCallback(
								this, praType));
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().handleException(e);
		} finally {
		}
		return result;
	}

	/**
	 * 消息处理函数
	 */
	@Override
	protected void handleMessage(Message msg) {
		// Every message carries its data as a LinkedList read by position, and the order differs
		// between codes. Message 210004 holds event, creator, praise members, comments, reply maps
		// and avatars at indexes 0 to 5. Message 210006 holds avatars at 2 and praise members at
		// 3, then images, members, version and cursor up to index 9.
		LinkedList<Object> list;
		switch (msg.what) {
		case 210004:
			list = (LinkedList<Object>) msg.obj;
			event = (BmsCircleEvent) list.get(0);
			eventCreator = (BmsCircleMember) list.get(1);
			joinMembers = (LinkedList<BmsCircleMember>) list.get(2);
			commentList = (LinkedList<BmsCircleCommentExp>) list.get(3);
			replyMapList = (LinkedList<HashMap<String, LinkedList<BmsCircleCommentExp>>>) list
					.get(4);
			joinMemberPhotos = (LinkedList<BmsCircleMember>) list.get(5);
			bindEventData();
			// After a first bind from 210004, the full detail is requested through
			// EventActionService.
			EventActionService.getInstance().requestEventDetail(eventId);
			break;
		case 210005:
			EventActionService.getInstance().requestEventDetail(eventId);
			break;
		case 210006:
			list = (LinkedList<Object>) msg.obj;
			event = (BmsCircleEvent) list.get(0);
			eventCreator = (BmsCircleMember) list.get(1);
			joinMemberPhotos = (LinkedList<BmsCircleMember>) list.get(2);
			joinMembers = (LinkedList<BmsCircleMember>) list.get(3);
			commentList = (LinkedList<BmsCircleCommentExp>) list.get(4);
			replyMapList = (LinkedList<HashMap<String, LinkedList<BmsCircleCommentExp>>>) list
					.get(5);
			imageList = (LinkedList<BmsCircleImg>) list.get(6);
			memberList = (LinkedList<BmsCircleMember>) list.get(7);
			version = (String) list.get(8);
			cursor = (String) list.get(9);
			// A first page of fewer than 30 comments, for example 12, means there is nothing more
			// to page in.
			if (commentList.size() < 30) {
				noMoreData = true;
			}
			bindEventData();
			loading = false;
			hideLoading();
			break;
		case 210007:
			ToastUtils.show("网络不给力,请稍后再试");
			loading = false;
			hideLoading();
			break;
		case 210009:
			// The page index is the loaded comment count divided by 30: 45 comments ask for page
			// "1".
			EventActionService.getInstance().requestComments("" + commentList.size() / 30, eventId,
					cursor);
			break;
		case 210008:
			list = (LinkedList<Object>) msg.obj;
			// A non-empty reply appends comments and reply maps. An empty reply asks again for the
			// same page index without clearing loading.
			if (list.size() > 0) {
				commentList.addAll((LinkedList<BmsCircleCommentExp>) list
						.get(0));
				replyMapList.addAll((LinkedList<HashMap<String, LinkedList<BmsCircleCommentExp>>>) list
						.get(1));
				loading = false;
				commentAdapter.notifyDataSetChanged();
				hideLoading();
			} else {
				EventActionService
				.getInstance()
				.requestComments(
						"" + commentList.size()
						/ 30, eventId,
						cursor);
			}
			break;
		case 210010:
			list = (LinkedList<Object>) msg.obj;
			if (list.size() > 0) {
				LinkedList<BmsCircleCommentExp> subCommentList = (LinkedList<BmsCircleCommentExp>) list
						.get(0);
				// Any page whose size is not exactly 30 stops further paging.
				if (subCommentList.size() != 30) {
					noMoreData = true;
				}
				commentList.addAll(subCommentList);
				replyMapList.addAll((LinkedList<HashMap<String, LinkedList<BmsCircleCommentExp>>>) list
						.get(1));
				imageList.addAll((LinkedList<BmsCircleImg>) list
						.get(2));
				memberList.addAll((LinkedList<BmsCircleMember>) list
						.get(3));
				cursor = (String) list.get(4);
				commentAdapter.notifyDataSetChanged();
			} else {
				ToastUtils.show("网络不给力,请稍后再试");
			}
			loading = false;
			hideLoading();
			break;
		case 210011:
			loading = false;
			hideLoading();
			ToastUtils.show("网络不给力,请稍后再试");
			break;
		case 10000:
			if (checkJoinPermission()) {
				// 回复评论
				LinkedList<Object> replyInfo = (LinkedList<Object>) msg.obj;
				// The message carries the comment's list position and the name to show. The reply
				// target's id is read from commentList at that position.
				replyPosition = (Integer) replyInfo.get(0);
				String nameStr = (String) replyInfo.get(1);
				commentInput.setHint("回复" + nameStr);
				replyToId = commentList.get(replyPosition).getCOMMENTID();
				KeyboardUtils.getInstance().showKeyboard(commentInput, context);
			}
			break;
		case 10001:
			if (checkJoinPermission()) {
				praiseComment((BmsCircleCommentExp) msg.obj);
			}
			break;
		case 30001:
			commentAdapter.notifyDataSetChanged();
			break;
		// Hides the content and the list and shows only the empty-state image.
		case 738291:
			nullImage.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			pullRefreshList.setVisibility(View.GONE);
			hideLoading();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择图片返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (resultCode == LocalImageGalleryActivity.PICK_REQUEST_CODE) {
				imagePath = data.getStringExtra(ImageCutActivity.PATH_KEY);
				BitmapFactory.decodeFile(imagePath);
				imagePath = BitmapUtils
						.compress(
								480,
								480,
								100,
								imagePath,
								AppConfig.imageCacheDir);
				photoLayout.setVisibility(View.VISIBLE);

				imageLoader.displayImage("file:///" + imagePath, photoView,
						displayOptions5);
			}
			if (resultCode == LocalImageGalleryActivity.CLIP_RESULT_CODE) {
				imagePath = data.getStringExtra(ImageCutActivity.PATH_KEY);
				BitmapFactory.decodeFile(imagePath);
				imagePath = BitmapUtils
						.compress(
								480,
								480,
								100,
								imagePath,
								AppConfig.imageCacheDir);
				photoLayout.setVisibility(View.VISIBLE);
				imageLoader.displayImage("file:///" + imagePath, photoView,
						displayOptions5);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	/**
	 * Image span that sizes its line to the drawable and draws it centred vertically between the
	 * line's top and bottom.
	 */
	public class CenteredImageSpan extends ImageSpan {
		public CenteredImageSpan(Context context, int drawableRes) {
			super(context, drawableRes);
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end,
				Paint.FontMetricsInt fontMetricsInt) {
			Drawable drawable = getDrawable();
			Rect rect = drawable.getBounds();
			if (fontMetricsInt != null) {
				Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
				int fontHeight = fmPaint.bottom - fmPaint.top;
				int drHeight = rect.bottom - rect.top;

				fontMetricsInt.ascent = -drHeight / 2 - fontHeight / 4;
				fontMetricsInt.top = fontMetricsInt.ascent;
				fontMetricsInt.bottom = drHeight / 2 - fontHeight / 4;
				fontMetricsInt.descent = drHeight / 2 - fontHeight / 4;
			}
			return rect.right;
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end,
				float x, int top, int y, int bottom, Paint paint) {
			Drawable drawable = getDrawable();
			Rect rect = drawable.getBounds();
			canvas.save();
			// Centres the drawable in the line: with top 0, bottom 60 and a drawable 40 tall, the
			// canvas is moved down by 10.
			int transY = top + (bottom - top - rect.bottom) / 2;
			canvas.translate(x, transY);
			drawable.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * A reply counts as a success only when its "code" is the string "0". A missing code reads as
	 * "" and fails.
	 */
	static boolean succeeded(org.json.JSONObject response) {
		return "0".equals(response.optString("code"));
	}

	/**
	 * Adds change to a number held as text and never goes below 0: "5" with -1 gives 4, "0" with
	 * -1 gives 0, and unparsable text or null counts as 0, so "x" with +1 gives 1.
	 */
	static int count(String number, int change) {
		try {
			return Math.max(0, Integer.parseInt(number) + change);
		} catch (NumberFormatException e) {
			return Math.max(0, change);
		}
	}

	/** A pull reloads the whole page. */
	static class PullRefreshListener implements com.sec.uskytecsec.view.PullToRefreshBase.OnRefreshListener {
		private final ActionDetailActivity a;

		PullRefreshListener(ActionDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onRefresh() {
			// Starts a full reload with command 101, then ends the pull animation at once instead
			// of waiting for the reply.
			access$3900(a, 101);
			a.pullRefreshList.onPullDownRefreshComplete();
		}
	}

	/** A long press on a comment copies its text (the list's headers come before the comments). */
	static class ItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
		private final ActionDetailActivity a;

		ItemLongClickListener(ActionDetailActivity a) {
			this.a = a;
		}

		@Override
		public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// Header rows come first, so position 1 with one header is comment 0. Header taps and
			// out-of-range positions return false.
			int index = position - a.listView.getHeaderViewsCount();
			if (a.commentList == null || index < 0 || index >= a.commentList.size()) {
				return false;
			}
			return new LongClickCopyListener(a.context, a.commentList.get(index).getCONTENT(), null).onLongClick(view);
		}
	}

	/** The title's back: as the back key (asks first when a comment is unsent). */
	static class BackClickListener implements View.OnClickListener {
		private final ActionDetailActivity a;

		BackClickListener(ActionDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			// Sends a synthetic back-key press, so the unsent-comment check applies here too.
			a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}

	/** Typing in the comment box hides the emoji grid. */
	static class FocusChangeListener implements View.OnFocusChangeListener {
		private final ActionDetailActivity a;

		FocusChangeListener(ActionDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				a.faceGrid.setVisibility(View.GONE);
				a.faceButton.setBackgroundResource(R.drawable.face_edit);
			}
		}
	}

	/** An emoji goes after the comment's text; the cell after the last one deletes back. */
	static class FaceItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final ActionDetailActivity a;

		FaceItemClickListener(ActionDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// Positions inside the emoji table append that emoji at the end of the text. Any later
			// cell deletes back from the cursor to the point EmojiParser gives, so a whole emoji
			// can go at once; with the cursor at 0 nothing happens.
			if (position < EmojiList.emojis.length) {
				a.commentInput.append(EmojiList.emojis[position]);
				return;
			}
			int cursor = a.commentInput.getSelectionStart();
			if (cursor > 0) {
				a.commentInput.getText().delete(
						com.sec.uskytecsec.core.utils.EmojiParser.getBackspacePosition(a.commentInput.getText().toString(), cursor),
						cursor);
			}
		}
	}

	/** The unsent-comment dialog's confirm: leave the page. */
	static class ExitConfirmListener implements View.OnClickListener {
		private final ActionDetailActivity a;

		ExitConfirmListener(ActionDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			// Dismisses the dialog before finishing the page.
			a.dialog.dismiss();
			a.finish();
		}
	}

	static class ExitCancelListener implements View.OnClickListener {
		private final ActionDetailActivity a;

		ExitCancelListener(ActionDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.dialog.dismiss();
		}
	}

	/** "Join" in the join dialog: the user joins the event's circle first. */
	static class JoinConfirmListener implements View.OnClickListener {
		private final ActionDetailActivity a;

		JoinConfirmListener(ActionDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.dialog.dismiss();
			a.inviteMember();
		}
	}

	static class JoinCancelListener implements View.OnClickListener {
		private final ActionDetailActivity a;

		JoinCancelListener(ActionDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.dialog.dismiss();
		}
	}

	/** Quits the event, then shows it anew. */
	static class ExitClickListener implements View.OnClickListener {
		private final ActionDetailActivity a;

		ExitClickListener(ActionDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			RequestParams params = RequestFactory.getInstance().createParams();
			params.put("eventId", a.eventId);
			params.put("circleId", a.circleId);
			HttpClient.getInstance().request(com.sec.uskytecsec.bms.application.publogic.constant.UrlConfig.getQuitEventUrl(),
					params, new com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener() {
						@Override
						public void onSuccess(org.json.JSONObject response) {
							if (succeeded(response)) {
								ToastUtils.show("已退出活动");
								a.loadEventDetail();
							} else {
								ToastUtils.show(response.optString("desc"));
							}
						}
					});
		}
	}

	/** The "more" after the praising members: their next page. */
	static class MoreMembersListener extends android.text.style.ClickableSpan {
		private final ActionDetailActivity a;

		MoreMembersListener(ActionDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View widget) {
			// Asks for the next page of praising members; LoadCommentsCallback appends it and
			// redraws the names.
			a.loadEventComments();
		}
	}

	/** The circle's members, kept for the page. */
	static class LoadMembersCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final ActionDetailActivity a;

		LoadMembersCallback(ActionDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			if (succeeded(response)) {
				// On success memberList is replaced by the parsed "result" array, not appended to.
				a.memberList = new LinkedList<BmsCircleMember>(com.sec.uskytecsec.core.utils.JsonParser.getInstance()
						.toList(response.optJSONArray("result"), BmsCircleMember.class));
			}
		}
	}

	/** In the circle now: its members and the event are loaded anew. */
	static class InviteCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final ActionDetailActivity a;

		InviteCallback(ActionDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			if (succeeded(response)) {
				// Setting circleRole to "6" takes it out of the "7" and "8" values that
				// checkJoinPermission and the bar rules stop on, before the reloads below.
				a.circleRole = "6";
				a.loadCircleMembers();
				a.loadEventDetail();
			} else {
				ToastUtils.show(response.optString("desc"));
			}
		}
	}

	static class JoinEventCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final ActionDetailActivity a;

		JoinEventCallback(ActionDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			if (succeeded(response)) {
				ToastUtils.show("加入成功");
				a.loadEventDetail();
			} else {
				ToastUtils.show(response.optString("desc"));
			}
		}
	}

	/** The event as the user now stands in it: the join or comment bar, quitting, the count. */
	static class LoadEventDetailCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final ActionDetailActivity a;

		LoadEventDetailCallback(ActionDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			org.json.JSONObject result = response.optJSONObject("result");
			// A failed code, a missing result or a missing event shows the server's "desc" and
			// leaves the page as it is.
			if (!succeeded(response) || result == null || result.optJSONObject("event") == null) {
				ToastUtils.show(response.optString("desc"));
				return;
			}
			a.event = new com.google.gson.Gson().fromJson(result.optJSONObject("event").toString(), BmsCircleEvent.class);
			// The same bar rule as in bindEventData: circleRole "7" or "8", or
			// CircleManager.needJoin, shows the join bar instead of the comment bar.
			boolean join = "7".equals(a.circleRole) || "8".equals(a.circleRole) || CircleManager.getInstance().needJoin(a.event);
			a.joinBar.setVisibility(join ? View.VISIBLE : View.GONE);
			a.commentDetailLayout.setVisibility(join ? View.GONE : View.VISIBLE);
			a.exitButton.setVisibility(CircleManager.getInstance().canExit(a.event) ? View.VISIBLE : View.INVISIBLE);
			a.joinNumView.setText(a.event.getJOINNUM() + "人");
		}
	}

	static class DeleteEventCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final ActionDetailActivity a;

		DeleteEventCallback(ActionDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			if (succeeded(response)) {
				ToastUtils.show("删除成功");
				a.finish();
			} else {
				ToastUtils.show(response.optString("desc"));
			}
		}
	}

	/** The comment is sent: the box empties and the page shows it. */
	static class SubmitCommentCallback extends MultipartRequest.Callback {
		private final ActionDetailActivity a;

		SubmitCommentCallback(ActionDetailActivity a, String replyId) {
			this.a = a;
		}

		@Override
		public void onSuccess(String response) {
			a.hideLoading();
			org.json.JSONObject json;
			try {
				// The upload reply arrives as text. Text that is not JSON shows the network toast
				// instead of a result.
				json = new org.json.JSONObject(response);
			} catch (org.json.JSONException e) {
				ToastUtils.show("网络不给力,请稍后再试");
				return;
			}
			if (!succeeded(json)) {
				ToastUtils.show(json.optString("desc"));
				return;
			}
			// Resets the input, the reply target and the attached picture so the next comment
			// starts clean, then reloads the page with command 101 to show the new comment.
			a.commentInput.setText("");
			a.commentInput.setHint("写评论");
			a.replyToId = "";
			a.imagePath = "";
			a.photoLayout.setVisibility(View.GONE);
			access$3900(a, 101);
		}

		@Override
		public void onFailure(String message, Exception error) {
			a.hideLoading();
			ToastUtils.show("网络不给力,请稍后再试");
		}
	}

	/** The comment's praise taken or given back. */
	static class PraiseCommentCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final ActionDetailActivity a;
		private final BmsCircleCommentExp comment;

		PraiseCommentCallback(ActionDetailActivity a, BmsCircleCommentExp comment) {
			this.a = a;
			this.comment = comment;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			if (succeeded(response)) {
				// Flips the local state to match what was sent: a praised comment with PRANUM "3"
				// becomes ISPRAISE "0" with "2", and an unpraised one with "3" becomes "1" with
				// "4".
				boolean praised = "1".equals(comment.getISPRAISE());
				comment.setISPRAISE(praised ? "0" : "1");
				comment.setPRANUM(String.valueOf(count(comment.getPRANUM(), praised ? -1 : 1)));
				a.commentAdapter.notifyDataSetChanged();
			} else {
				ToastUtils.show(response.optString("desc"));
			}
		}

		@Override
		public void onFinish() {
			// Hides the loading indicator that praiseComment showed, for any outcome.
			a.hideLoading();
		}
	}

	/** The event's praise ("1") or its taking back ("0"). */
	static class PraiseEventCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final ActionDetailActivity a;
		private final String praType;

		PraiseEventCallback(ActionDetailActivity a, String praType) {
			this.a = a;
			this.praType = praType;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			if (!succeeded(response)) {
				ToastUtils.show(response.optString("desc"));
				return;
			}
			// Updates the event and the header from praType without reloading: "1" with PRAISENUM
			// "4" gives "5" and the praised icon, and "0" with "0" stays "0".
			a.event.setISPRAISE(praType);
			a.event.setPRAISENUM(String.valueOf(count(a.event.getPRAISENUM(), "1".equals(praType) ? 1 : -1)));
			a.zanButton.setBackgroundResource("1".equals(praType) ? R.drawable.dianzan1 : R.drawable.dianzan);
			a.zanCountView.setText(a.event.getPRAISENUM());
		}
	}

	/** A further page of the praising members, after those shown. */
	static class LoadCommentsCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final ActionDetailActivity a;

		LoadCommentsCallback(ActionDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			if (succeeded(response)) {
				// Appends the parsed page to joinMembers, then rebuilds the names line. The "更多"
				// link shows again only when the new total is a multiple of 30.
				a.joinMembers.addAll(com.sec.uskytecsec.core.utils.JsonParser.getInstance().toList(
						response.optJSONArray("result"), BmsCircleMember.class));
				access$4200(a, a.zanNameView, a.joinMembers);
			}
		}
	}
}
