/*
 * Shows one circle post with its images, attached documents, praise names and a pull-to-refresh
 * comment list. From this screen the user can praise, comment or reply (text, emoji and one
 * picture), copy or delete comments, delete the post and pin or unpin it. onCreate binds views in
 * initViews, then reads the intent extras and starts a PostLoadTask in initData. handleMessage
 * unpacks loaded data arriving under numeric message codes into the post, imageList, fileList,
 * memberList, comments and commentReplies fields, and fillPostData renders them into a header view
 * that sits at list position 0, so list position p always maps to comments.get(p - 1). Server
 * calls read AppConfig.RES_DATA, and several success branches act only when that text equals an
 * exact Chinese string.
 */
package com.sec.uskytecsec.bms.application.circle.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleCommentExp;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleImg;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleMember;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCirclePost;
import com.sec.uskytecsec.bms.application.circle.logic.CircleManager;
import com.sec.uskytecsec.bms.application.circle.logic.CircleMemberManager;
import com.sec.uskytecsec.bms.application.circle.logic.PostLoadTask;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.im.adapter.EmojiAdapter;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.HttpClientBuilder;
import com.sec.uskytecsec.core.net.http.Request;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;
import com.sec.uskytecsec.core.utils.DensityUtil;
import com.sec.uskytecsec.core.utils.EmojiList;
import com.sec.uskytecsec.core.utils.EmojiParser;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.KeyboardUtils;
import com.sec.uskytecsec.core.utils.LongClickCopyListener;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.UrlClickableSpan;
import com.sec.uskytecsec.core.view.component.CircleImageView;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.jalsalor.http.params.RequestParams;
import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;
import com.galdatia.bitmapfun.util.BitmapUtils;
import com.galdatia.http.request.MultipartRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 帖子详情
 */
public class PostDetailActivity extends BaseActivity {
	/**
	 * Loader for the post and its first comments; loadPage builds a new task on every call,
	 * passing the current comment count as the offset.
	 */
	private PostLoadTask loadTask;
	CommonTitle titleBar;
	private ListView commentListView;
	private PullToRefreshListView pullListView;
	/**
	 * Inflated once in initViews and re-added as the single list header by every fillPostData
	 * call, which keeps it at list position 0.
	 */
	private View headerView;
	private RelativeLayout postRoot;
	private LinearLayout detailLayout;

	/** 显示用户图标 */
	private CircleImageView headImage;
	private TextView nameView, timeView, specialView;
	private TextView titleView, contentView;
	TextView commentCountView, zanCountView;
	/** 发帖的管理或群主 */
	private ImageView vipView, postDeleteView;
	/** 性别 */
	private ImageView sexView;
	String indexText;

	private LinearLayout mediaLayout;
	ImageButton zanButton;
	private ImageButton commentButton;
	private LinearLayout commentLayout;
	/**
	 * Set true when the post-detail load returns fewer than 30 comments, or when a later page is
	 * empty or not exactly 30 long.
	 */
	boolean isNoMore;

	ImageView photoView, photoDeleteButton;
	RelativeLayout photoLayout;
	private ImageButton selectFaceButton, selectImageButton;
	private ImageButton topButton;
	EditText commentEdit;
	private Button submitButton;
	GridView faceGrid;
	/** 置顶功能 */
	Dialog topPostDialog;
	/**
	 * Pin candidates for showTopPostDialog; that dialog and topPosts(true) read indices 0 and 1,
	 * so the list must hold at least two posts before either runs.
	 */
	LinkedList<BmsCirclePost> topPosts;
	/**
	 * COMMENTID of the comment being answered. When it is empty or null, submitComment sends
	 * postId as parentId, so the comment goes to the post itself. It is reset to "" by the comment
	 * button and after a successful submit.
	 */
	String replyParentId;
	/**
	 * Index into comments, i.e. list position minus one, whose COMNUM is raised by one after a
	 * successful reply.
	 */
	Integer replyPosition;
	Dialog commentDialog;
	CheckBox checkBox1, checkBox2;
	private TextView topText1, topText2;
	private LinearLayout topLayout1, topLayout2;
	private ScrollView scrollView;
	String postId;
	private String circleId;

	/**
	 * True from initData until a load message (210006, 210008, 210010, 210011 or 210007) arrives;
	 * a successful submit sets it again.
	 */
	boolean isLoading;

	private ImageView nullImage;
	/**
	 * Token taken from index 7 of the post-detail message. loadMoreComments sends it back and
	 * replaces it with the response's "version".
	 */
	private String version;

	/** 图片缓存配置 */
	private DisplayImageOptions headImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.head_default).showImageForEmptyUri(R.drawable.head_default)
			.showImageOnFail(R.drawable.head_default).cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.NONE).build();

	/**
	 * Used for post images and for the preview of the picture attached to a new comment.
	 */
	private DisplayImageOptions contentImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.talk_def_null).showImageForEmptyUri(R.drawable.talk_def_null)
			.showImageOnFail(R.drawable.talk_def_null).cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.NONE).build();
	/** 请求 */
	private HttpClient requestClient;
	private String tag = "PostDetailActivity";
	/** 内容实体 */
	BmsCirclePost post;
	/** 评论列表 */
	LinkedList<BmsCircleCommentExp> comments = new LinkedList<BmsCircleCommentExp>();
	/**
	 * Collects every reply parsed by loadMoreComments, including replies whose parent is not in
	 * comments.
	 */
	LinkedList<BmsCircleCommentExp> replyComments = new LinkedList<BmsCircleCommentExp>();
	/** 帖子图片列表 */
	LinkedList<BmsCircleImg> imageList, imgList = new LinkedList<BmsCircleImg>();
	/**
	 * Document attachments, each rendered as a text row with a file icon that opens
	 * DocumentDisplayer.
	 */
	private LinkedList<BmsCircleImg> fileList;
	/** 每条评论对应的回复，用HashMap存储 */
	LinkedList<HashMap<String, LinkedList<BmsCircleCommentExp>>> commentReplies = new LinkedList<HashMap<String, LinkedList<BmsCircleCommentExp>>>();
	/** 用户点赞列表 */
	LinkedList<BmsCircleMember> memberList;
	/**
	 * Holds the clickable, "、"-separated names of users who praised the post, built by
	 * appendMembers.
	 */
	TextView zanNameView;
	/**
	 * Grows to 1.5x about its centre and shrinks back; built once by initAnimation.
	 */
	ScaleAnimation zoomAnimation;
	/** 加载评论时使用的游标 */
	private String lastCursor;
	/** 当前栏目所在的页 */
	private int pageCount = 0;
	/**
	 * "6" switches the join prompt to 社团 wording and the creator badge to the shezhang icon; any
	 * other value uses the 群组 forms.
	 */
	private String circleType;
	/**
	 * "7" blocks interaction with a wait-for-review toast; "8" blocks it with a join-first toast,
	 * hides the delete icon and hides the comment bar.
	 */
	private String circleRole;
	/** 用户在群组内的角色 */
	private String memberRole;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postdetail);
		initViews();
		initData();
		// Keeps the keyboard closed when the screen opens, even though the comment box is in the
		// layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void initViews() {
		postRoot = (RelativeLayout) findViewById(R.id.post_relative);
		postRoot.setOnClickListener(this);
		nullImage = (ImageView) findViewById(R.id.iv_null);
		scrollView = (ScrollView) findViewById(R.id.sl);
		topButton = (ImageButton) findViewById(R.id.ibtn_top);
		topButton.setOnClickListener(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		photoLayout = (RelativeLayout) findViewById(R.id.rl_potho);
		commentLayout = (LinearLayout) findViewById(R.id.ll_comment_detail);
		photoView = (ImageView) findViewById(R.id.iv_potho);
		photoDeleteButton = (ImageView) findViewById(R.id.iv_delete);
		photoDeleteButton.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.btn_submit_comment);
		submitButton.setOnClickListener(this);
		faceGrid = (GridView) findViewById(R.id.face_show);
		// The grid shows every entry of EmojiList.emojis; the click handler below treats the index
		// one past the last emoji as a backspace key.
		faceGrid.setAdapter(new EmojiAdapter(this, EmojiList.emojis));
		faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Deletion works backwards from the caret, not from the end of the text.
				int cursor = commentEdit.getSelectionStart();
				EditText edit = commentEdit;
				// For example, with 20 emojis, index 20 is the delete cell and indices 0 to 19
				// insert text.
				if (position == EmojiList.emojis.length) {
					// 删除按钮处理
					if (cursor > 0) {
						Editable editable = edit.getText();
						if (editable != null) {
							String text = editable.toString();
							// getBackspacePosition gives the start of the last unit before the
							// caret, so one press can remove a whole emoji code rather than a
							// single character.
							if (text.length() > 0) {
								// 获取要删除文字的位置
								int pos = EmojiParser.getBackspacePosition(text, cursor);
								// 删除内容
								edit.getText().delete(pos, cursor);
							}
						}
					}
				} else {
					// 需要显示到文本框中的文字
					String key = EmojiList.emojis[position];
					if (key != null) {
						// 追加到文本框后面
						edit.append(key);
					}
				}
			}
		});
		selectFaceButton = (ImageButton) findViewById(R.id.ibtn_select_face);
		selectImageButton = (ImageButton) findViewById(R.id.ibtn_select_image);
		selectFaceButton.setOnClickListener(this);
		selectImageButton.setOnClickListener(this);
		commentEdit = (EditText) findViewById(R.id.edit_write_comment);
		commentEdit.setOnClickListener(this);
		commentEdit.clearFocus();

		pullListView = (PullToRefreshListView) findViewById(R.id.talk_detail_list);
		commentListView = pullListView.getRefreshableView();
		// Pull-up loading is off; more comments and praise names come through the "更多" link built
		// in appendMembers.
		pullListView.setPullLoadEnabled(false);
		titleBar = (CommonTitle) findViewById(R.id.talk_detail_title);
		titleBar.setTitleAndLeft("帖子", "返回", R.drawable.fanhui, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pullListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onPullDownToRefresh() {
				// Pull-down clicks position 0, which loads the post anew, and ends the refresh at once.
				commentListView.performItemClick(null, 0, 0);
				pullListView.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh() {
			}
		});
		// Position 0 is the header. A click on it, whether from the user, from pull-down or from
		// performItemClick after a submit, asks CircleMemberManager to reload the post; plain
		// clicks on comment rows do nothing.
		commentListView.setOnItemClickListener((parent, view, position, id) -> { if (position == 0) CircleMemberManager.getInstance().loadPost(postId); });
		commentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
				// The header has no menu; returning false lets the long press fall through to the
				// view.
				if (position < 1) {
					return false;
				}
				final BmsCircleCommentExp comment = comments.get(position - 1);
				final ListView lv = (ListView) parent;
				// The menu opens only for the user's own comment or when canOperate passes.
				// canOperate may show a toast, and the press is consumed either way.
				if (comment.getUSERID().equals(AppConfig.UserInfo2.getUSERID()) || canOperate()) {
					final Dialog dialog = new Dialog(context, R.style.pdDialog);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.replyandcopy);
					dialog.setCanceledOnTouchOutside(true);
					Window window = dialog.getWindow();
					WindowManager.LayoutParams lp = window.getAttributes();
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
					lp.gravity = Gravity.CENTER;
					window.setAttributes(lp);
					// 回复
					if (comment.getUSERID().equals(AppConfig.UserInfo2.getUSERID())) {
						dialog.findViewById(R.id.tv_answer).setVisibility(View.GONE);
					} else {
						dialog.findViewById(R.id.tv_answer).setVisibility(View.VISIBLE);
						dialog.findViewById(R.id.tv_answer).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.cancel();
								commentEdit.setFocusable(true);
								commentEdit.setFocusableInTouchMode(true);
								commentEdit.requestFocus();
								replyParentId = comment.getCOMMENTID();
								replyPosition = position - 1;
								// getChildAt counts only visible rows. For example, position 7
								// with first visible position 5 reads child 2, and the reply hint
								// then takes that row's name text when the text view is shown.
								TextView zanTv = (TextView) (lv.getChildAt(position - lv.getFirstVisiblePosition()).findViewById(R.id.text));
								String name = "";
								if (!(position < 1) && !(zanTv == null || zanTv.getVisibility() == View.GONE)) {
									name = zanTv.getText().toString();
								}
								commentEdit.setHint("回复" + name);
								KeyboardUtils.getInstance().show(commentEdit, context);
							}
						});
					}
					// 删除评论
					if (comment.getUSERID().equals(AppConfig.UserInfo2.getUSERID()) || CircleManager.getInstance().canManage(post)) {
						dialog.findViewById(R.id.tv_del_comment).setVisibility(View.VISIBLE);
						dialog.findViewById(R.id.tv_del_comment).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
								ToastUtils.show("删除评论");
								try {
									// The message carries [comment index, adapter row count
									// including the header]. For example, a long press at position
									// 3 in a list of 10 rows sends [2, 10].
									LinkedList<Integer> positions = new LinkedList<>();
									positions.add(position - 1);
									positions.add(parent.getAdapter().getCount());
									Message message = Message.obtain();
									message.what = Config.DEL_COMMENT;
									message.obj = positions;
									sendHandlerMethod(message);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
					} else {
						dialog.findViewById(R.id.tv_del_comment).setVisibility(View.GONE);
					}
					// 复制评论
					dialog.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							String msg = comments.get(position - 1).getCONTENT();
							if (TextUtils.isEmpty(msg)) {
								ToastUtils.show("没有可复制内容");
							} else {
								// Above API 11 the content ClipboardManager stores a ClipData
								// labelled "yxclip"; older devices use the text ClipboardManager.
								int api = android.os.Build.VERSION.SDK_INT;
								if (api > 11) {
									android.content.ClipboardManager copy = (android.content.ClipboardManager) context
											.getSystemService(Context.CLIPBOARD_SERVICE);
									copy.setPrimaryClip(ClipData.newPlainText("yxclip", msg));
								} else {
									android.text.ClipboardManager copy = (android.text.ClipboardManager) context
											.getSystemService(Context.CLIPBOARD_SERVICE);
									copy.setText(msg);
								}
								ToastUtils.show("复制成功");
							}
						}
					});
					dialog.show();
				}
				return true;
			}
		});
		// Inflated without a parent; fillPostData adds it to the list as a header.
		headerView = LayoutInflater.from(this).inflate(R.layout.post_detail_head, null);
		detailLayout = (LinearLayout) headerView.findViewById(R.id.post_detail_layout);
		detailLayout.setOnClickListener(this);
		headImage = (CircleImageView) headerView.findViewById(R.id.img_post_head);
		headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtils.getInstance().hide(postRoot, context);
				Intent intent = new Intent();
				// Opens the author's profile by class name inside this package, passing the post
				// author's USERID as "userId".
				intent.setClassName(PostDetailActivity.this, getPackageName() + ".bms.application.circle.activity.FriendUserInfoActivity");
				Bundle bundle = new Bundle();
				bundle.putString("userId", post.getUSERID());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		nameView = (TextView) headerView.findViewById(R.id.tv_post_name);
		timeView = (TextView) headerView.findViewById(R.id.tv_post_time);
		specialView = (TextView) headerView.findViewById(R.id.tv_post_special);
		titleView = (TextView) headerView.findViewById(R.id.tv_theme);
		contentView = (TextView) headerView.findViewById(R.id.tv_content);
		commentCountView = (TextView) headerView.findViewById(R.id.tv_post_comment);
		zanCountView = (TextView) headerView.findViewById(R.id.tv_post_zan);
		zanNameView = (TextView) headerView.findViewById(R.id.tv_zan_name);
		sexView = (ImageView) headerView.findViewById(R.id.iv_sex);
		vipView = (ImageView) headerView.findViewById(R.id.iv_vip);
		postDeleteView = (ImageView) headerView.findViewById(R.id.iv_post_delete);
		postDeleteView.setOnClickListener(this);
		mediaLayout = (LinearLayout) headerView.findViewById(R.id.ll_media);
		zanButton = (ImageButton) headerView.findViewById(R.id.iv_post_zan);
		commentButton = (ImageButton) headerView.findViewById(R.id.iv_post_comment);
		zanButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		// Built here so zoomAnimation is ready before any data arrives.
		initAnimation();
	}

	/** 判断当前用户能否在圈子内操作（点赞、评论） */
	private boolean canOperate() {
		// Returns false when circleRole or the post's ROLETYPE is "7" (waiting) or "8" (not joined),
		// true for a member of the circle (a manager, CircleManager.canManage(post), before the
		// post's ROLETYPE is looked at). circleRole is checked first. A "7" or "8" in either one
		// shows a toast, and circleType "6" picks the 社团 wording over 群组.
		try {
			if ("7".equalsIgnoreCase(circleRole)) {
				ToastUtils.show("请您耐心等待审核");
				return false;
			}
			if ("8".equalsIgnoreCase(circleRole)) {
				if ("6".equalsIgnoreCase(circleType)) {
					ToastUtils.show("请先加入社团");
				} else {
					ToastUtils.show("请先加入群组");
				}
				return false;
			}
			if (CircleManager.getInstance().canManage(post)) {
				return true;
			}
			if ("7".equalsIgnoreCase(post.getROLETYPE())) {
				ToastUtils.show("请您耐心等待审核");
				return false;
			}
			if ("8".equalsIgnoreCase(post.getROLETYPE())) {
				if ("6".equalsIgnoreCase(circleType)) {
					ToastUtils.show("请先加入社团");
				} else {
					ToastUtils.show("请先加入群组");
				}
				return false;
			}
			return true;
		} catch (Exception e) {
			// Any exception thrown while checking roles is reported, and the user is treated as
			// not allowed.
			ErrorReporter.getInstance().reportMessage(ErrorReporter.getInstance().formatException(e));
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean propagate = true;
		// With a non-blank draft, Back asks before leaving; otherwise it closes the screen. Either
		// way the key is consumed, and every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
				showConfirmDialog("您有未上传的评论，是否退出？");
			} else {
				finish();
			}
			propagate = false;
		} else {
			propagate = super.onKeyDown(keyCode, event);
		}
		return propagate;
	}

	@Override
	public void onClick(View v) {
		// One handler serves every view registered with this listener in initViews and in the pin
		// dialog.
		int id = v.getId();
		switch (id) {
		case R.id.ibtn_select_image:
			KeyboardUtils.getInstance().hide(v, context);
			PageNavigator.openGallery(this);
			break;
		case R.id.edit_write_comment:
			// Tapping the text box closes the emoji grid and restores the face icon, so the
			// keyboard and the grid never show together.
			if (faceGrid.getVisibility() == View.VISIBLE) {
				faceGrid.setVisibility(View.GONE);
			}
			selectFaceButton.setBackgroundResource(R.drawable.face_edit);
			break;
		case R.id.btn_submit_comment:
			submitComment();
			break;
		case R.id.post_relative:
			KeyboardUtils.getInstance().hide(commentEdit, context);
			break;
		case R.id.iv_delete:
			if (photoLayout.getVisibility() == View.VISIBLE) {
				photoLayout.setVisibility(View.GONE);
				// Clearing imagePath drops the attachment, so submitComment sends text only.
				imagePath = "";
			}
			break;
		case R.id.ibtn_select_face:
			// Toggles between the emoji grid and the keyboard, swapping the button icon to show
			// which one tapping will bring up.
			if (faceGrid.getVisibility() == View.VISIBLE) {
				faceGrid.setVisibility(View.GONE);
				selectFaceButton.setBackgroundResource(R.drawable.face_edit);
				commentEdit.setFocusable(true);
				commentEdit.setFocusableInTouchMode(true);
				commentEdit.requestFocus();
				KeyboardUtils.getInstance().show(commentEdit, context);
			} else {
				faceGrid.setVisibility(View.VISIBLE);
				selectFaceButton.setBackgroundResource(R.drawable.circle_keyboard);
				KeyboardUtils.getInstance().hide(commentEdit, context);
			}
			break;
		case R.id.ibtn_top:
			if (commentListView != null) {
				// Jumps to the header row and hides the button until something shows it again.
				commentListView.setSelection(0);
				topButton.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_cancle:
			if (topPostDialog != null && topPostDialog.isShowing()) {
				topPostDialog.cancel();
			}
			break;
		case R.id.btn_ok:
			// Sends the pin request only when at least one of the two posts to unpin is checked.
			if (checkBox2.isChecked() || checkBox1.isChecked()) {
				topPosts(true);
			}
			break;
		case R.id.post_detail_layout:
			KeyboardUtils.getInstance().hide(commentEdit, context);
			break;
		case R.id.iv_post_delete:
			deletePost();
			break;
		case R.id.iv_post_zan:
			if (canOperate()) {
				// The button toggles: a praised post ("1") sends "0" to withdraw the praise, any
				// other value sends "1".
				if ("1".equalsIgnoreCase(post.getISPRAISE())) {
					praisePost("0");
				} else {
					praisePost("1");
				}
			}
			break;
		case R.id.iv_post_comment:
			if (canOperate()) {
				commentEdit.setFocusable(true);
				commentEdit.setFocusableInTouchMode(true);
				commentEdit.requestFocus();
				KeyboardUtils.getInstance().show(commentEdit, context);
				// A plain comment targets the post, so any pending reply target is dropped.
				replyParentId = "";
				commentEdit.setHint("写评论");
			}
			break;
		default:
			break;
		}
	}

	private void deletePost() {
		// Sends postId to the delete URL, showing the loading dialog from onStart to onFinish. The
		// screen closes only when the server text is exactly "删除成功"; any other text is just shown
		// as a toast.
		try {
			RequestParams params = RequestFactory.getInstance().newParams();
			params.put("postId", postId);
			requestClient = new HttpClientBuilder().build();
			ApiUrls.init();
			requestClient.post(ApiUrls.getDeletePostUrl(), params, new VolleyJsonResponseListener() {
				@Override
				public void onStart() {
					super.onStart();
					showLoading("");
				}

				@Override
				public void onSuccess(JSONObject response) {
					try {
						String msg = response.getString(AppConfig.RES_DATA);
						ToastUtils.show(msg);
						if ("删除成功".equals(msg)) {
							finish();
						}
					} catch (Exception e) {
						ErrorReporter.getInstance().reportException(e);
						ToastUtils.showToast();
					}
				}

				@Override
				public void onFailure(Request request, Exception error) {
					ToastUtils.showToast(error);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					hideLoading();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().reportException(e);
		}
	}

	private boolean initData() {
		// Reads postId, circleId, index, circleType, circleRole and the "mRole" extra, then starts
		// the first load with status 101. Returns false when an exception stops it, after
		// reporting it.
		boolean result = false;
		try {
			postId = getIntent().getStringExtra("postId");
			circleId = getIntent().getStringExtra("circleId");
			indexText = getIntent().getStringExtra("index");
			circleType = getIntent().getStringExtra("circleType");
			circleRole = getIntent().getStringExtra("circleRole");
			memberRole = getIntent().getStringExtra("mRole");
			// Starts from an empty list, so loadPage passes 0 as the offset for the first load.
			comments = new LinkedList<BmsCircleCommentExp>();
			isLoading = true;
			loadPage(101);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().reportException(e);
		}
		return result;
	}

	private void loadPage(int status) {
		// A finished task is cancelled and dropped before the new one is built.
		if (loadTask != null && !loadTask.isRunning()) {
			loadTask.cancel(true);
			loadTask = null;
		}
		loadTask = new PostLoadTask(context, status, comments.size(), postId);
		loadTask.execute();
	}

	/** 展示帖子的数据 */
	private boolean fillPostData() {
		// Renders the post into the header, rebuilds the image and file rows in mediaLayout,
		// re-adds the header and binds a new CommentAdapter over post, comments and
		// commentReplies. Any exception is reported and returns false, leaving whatever was
		// already set.
		boolean isSuccess = false;
		WindowManager wm = this.getWindowManager();
		try {
			// Only circle admins see a pin icon: POSTTYPE "0" shows the unpin image, anything else
			// shows the pin image. The click listener is set for everyone but acts only when
			// canManage(post) holds.
			if (CircleManager.getInstance().isCircleAdmin(post)) {
				if ("0".equalsIgnoreCase(post.getPOSTTYPE())) {
					titleBar.setRightButtonBackground(R.drawable.unpostzhiding);
				} else {
					titleBar.setRightButtonBackground(R.drawable.posttop);
				}
			}
			titleBar.setRightButtonSize(140, 65);
			titleBar.setRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CircleManager.getInstance().canManage(post)) {
						topPosts(false);
					}
				}
			});
			// The avatar URL is the base URL, a slash and USERPHOTO; an empty or failed load shows
			// head_default.
			imageLoader.displayImage(ApiUrls.getBaseUrl() + "/" + post.getUSERPHOTO(), headImage, headImageOptions);
			nameView.setText(post.getPICKNAME());
			timeView.setText(post.getINTERVAL());
			// 社团 部门 群组
			specialView.setText(post.getDEPART());

			String title = post.getPOSTTITLE();
			if (TextUtils.isEmpty(title)) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(EmojiParser.parse((CharSequence) title, context));
				titleView.setOnLongClickListener(new LongClickCopyListener(context, post.getPOSTTITLE(), titleView));
			}
			String content = post.getPOSTCONTENT();
			if (TextUtils.isEmpty(content)) {
				contentView.setVisibility(View.GONE);
			} else {
				contentView.setVisibility(View.VISIBLE);
				// HTML content is rendered through Html.fromHtml. If the rendered text is empty,
				// for example when the content is only tags, the raw content is emoji-parsed
				// instead.
				if (EmojiParser.containsHtml(content)) {
					Spanned spanned = Html.fromHtml(content);
					String tmp = spanned.toString();
					if (TextUtils.isEmpty(tmp)) {
						contentView.setText(EmojiParser.parse((CharSequence) content, context));
					} else {
						contentView.setText(spanned);
					}
				} else {
					contentView.setText(EmojiParser.parse((CharSequence) content, context));
				}

				contentView.setOnLongClickListener(
						new LongClickCopyListener(context, post.getPOSTCONTENT(), contentView));
			}
			commentCountView.setText(post.getCOMNUM());
			zanCountView.setText(post.getPRANUM());
			// "0" shows the male icon; any other value, including null, shows the female one.
			if ("0".equalsIgnoreCase(post.getSEX())) {
				sexView.setImageResource(R.drawable.man_selector);
			} else {
				sexView.setImageResource(R.drawable.women_selector);
			}
			// CREATORROLETYPE "1" shows the creator badge (shezhang when circleType is "6",
			// post_admin otherwise), "2" shows the manager badge, and anything else hides the
			// badge while keeping its space.
			if ("1".equalsIgnoreCase(post.getCREATORROLETYPE())) {
				vipView.setVisibility(View.VISIBLE);
				if ("6".equalsIgnoreCase(circleType)) {
					vipView.setBackgroundResource(R.drawable.shezhang);
				} else {
					vipView.setBackgroundResource(R.drawable.post_admin);
				}
			} else if ("2".equalsIgnoreCase(post.getCREATORROLETYPE())) {
				vipView.setVisibility(View.VISIBLE);
				vipView.setBackgroundResource(R.drawable.guanliyuan);
			} else {
				vipView.setVisibility(View.INVISIBLE);
			}
			// The delete icon needs a circleRole other than "7" or "8" and a post ROLETYPE of "1",
			// "2" or "3".
			if ("7".equalsIgnoreCase(circleRole) || "8".equalsIgnoreCase(circleRole)) {
				postDeleteView.setVisibility(View.GONE);
			} else {
				if ("1".equalsIgnoreCase(post.getROLETYPE()) || "2".equalsIgnoreCase(post.getROLETYPE())
						|| "3".equalsIgnoreCase(post.getROLETYPE())) {
					postDeleteView.setVisibility(View.VISIBLE);
				} else {
					postDeleteView.setVisibility(View.GONE);
				}
			}
			// 显示图片
			if (imageList != null && imageList.size() > 0) {
				for (int i = 0; i < imageList.size(); i++) {
					ImageView imageView = new ImageView(context);
					imageLoader.displayImage(ApiUrls.getBaseUrl() + "/" + imageList.get(i).getORIPIC(), imageView,
							contentImageOptions);
					final int index = i;
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							KeyboardUtils.getInstance().hide(postRoot, context);
							Intent intent = new Intent();
							intent.putExtra("index", index);
                            // The new list holds the same BmsCircleImg objects as imageList, so
                            // the sequence and primary setters below also change the entries in
                            // imageList.
                            LinkedList<BmsCircleImg> imageIndexList = new LinkedList<BmsCircleImg>();
                            for (BmsCircleImg img:imageList) {
                                imageIndexList.add(img);
                            }
                            // Puts the tapped image first. For example, tapping index 2 of three
                            // images gives [img2, img1, img0], with img0 marked seq "0" and
                            // primary "1", and img2 marked seq "2" and primary "0".
                            if (imageIndexList.size() > 1) {
                                BmsCircleImg tempImg = imageIndexList.get(0);
                                tempImg.setPICTURESEQ("0");
                                tempImg.setISPRIMARY("1");
                                BmsCircleImg tempImg1 = imageIndexList.get(index);
                                tempImg1.setPICTURESEQ("" + index);
                                tempImg1.setISPRIMARY("0");

                                imageIndexList.set(0, tempImg1);
                                imageIndexList.set(index, tempImg);
                            }
                            intent.putExtra("circleImgList", imageIndexList);
							intent.putExtra("circleId", post.getTHEID());
							intent.putExtra("canEdit", "true");
							intent.setClassName(PostDetailActivity.this, getPackageName() + ".bms.application.circle.activity.CircleImgGalleryActivity");
							startActivity(intent);
						}
					});
					Logger.d(tag, "第 " + i + " 张图片");
					float screenWidth = wm.getDefaultDisplay().getWidth();
					Logger.d(tag, "屏幕宽度--" + screenWidth);
					float screenHeight = wm.getDefaultDisplay().getHeight();
					Logger.d(tag, "屏幕高度--" + screenHeight);
					// A missing or non-numeric size throws here; the outer catch reports it, and
					// the rest of fillPostData, including the header and adapter setup, is
					// skipped.
					float imageWidth = Integer.parseInt(imageList.get(i).getORIWIDTH());
					Logger.d(tag, "图片宽度--" + imageWidth);
					float imageHeight = Integer.parseInt(imageList.get(i).getORIHEIGHT());
					Logger.d(tag, "图片高度--" + imageHeight);
					// The bounds are: minimum side = width/3, maximum width = width minus
					// dip2px(10), maximum height = height/3. On a 1080x1920 screen, with
					// dip2px(10) taken as 30, these are 360, 1050 and 640.
					float longestSide = screenWidth / 3;
					Logger.d(tag, "最小长度--" + longestSide);
					float maxWidth = screenWidth - DensityUtil.getInstance().dip2px(10.0F);
					Logger.d(tag, "最大宽度--" + maxWidth);
					float maxHeight = screenHeight / 3;
					Logger.d(tag, "最大高度--" + maxHeight);
					float destWidth;
					float destHeight;
					// 如果图片宽度大于最大宽度，则缩小到最大宽度
					if (imageWidth > maxWidth) {
						destWidth = maxWidth;
						destHeight = maxWidth / imageWidth * imageHeight;
						if (destHeight < longestSide) {
							destWidth = maxWidth;
							destHeight = longestSide;
						} else if (destHeight > maxHeight) {
							destWidth = imageWidth * (maxHeight / imageHeight);
							destHeight = maxHeight / imageHeight * imageHeight;
						}
					} else if (imageWidth < longestSide) {
						destWidth = longestSide;
						destHeight = imageHeight * (longestSide / imageWidth);
						if (destHeight < longestSide) {
							destHeight = longestSide;
							destWidth = longestSide / imageHeight * imageWidth;
						} else if (destHeight > maxHeight) {
							destHeight = maxHeight;
						}
					} else if (imageHeight > maxHeight) {
						destWidth = imageWidth * (maxHeight / imageHeight);
						destHeight = maxHeight;
						if (destWidth < longestSide) {
							destWidth = longestSide;
							destHeight = maxHeight;
						}
					} else if (imageHeight < longestSide) {
						destWidth = imageWidth * (longestSide / imageHeight);
						if (destWidth > maxWidth) {
							destWidth = maxWidth;
						}
						destHeight = longestSide;
					} else {
						destHeight = imageHeight;
						destWidth = imageWidth;
					}
					Logger.d(tag, "最终宽高：" + destWidth + "---" + destHeight);
					LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams((int) destWidth,
							(int) destHeight);
					imageView.setLayoutParams(imageLayout);
					// Adds 10px above and below each image; CENTER_CROP fills the computed box.
					imageLayout.setMargins(0, 10, 0, 10);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					mediaLayout.addView(imageView);
				}
			}
			// 显示文档
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (fileList != null && fileList.size() > 0) {
				// The icon bounds must be set explicitly because setCompoundDrawables uses them as
				// given.
				Drawable drawable = getResources().getDrawable(R.drawable.wenjian);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				for (int i = 0; i < fileList.size(); i++) {
					final BmsCircleImg file = fileList.get(i);
					final TextView fileView = new TextView(context);
					fileView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent().setClassName(context, getPackageName() + ".bms.application.circle.activity.DocumentDisplayer");
							Bundle bundle = new Bundle();
							bundle.putSerializable("circleImg", file);
							bundle.putString("theid", post.getTHEID());
							// Documents open editable only when the "mRole" extra is "8".
							if ("8".equals(memberRole)) {
								bundle.putString("canEdit", "true");
							} else {
								bundle.putString("canEdit", "false");
							}
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					fileView.setText(file.getFILENAME());
					fileView.setTextSize(14f);
					fileView.setCompoundDrawables(drawable, null, null, null);
					fileView.setCompoundDrawablePadding(10);
					mediaLayout.addView(fileView, layoutParams);
				}
			}

			// The comment bar is hidden when either circleRole or the post's ROLETYPE is "7" or
			// "8".
			if ("7".equalsIgnoreCase(circleRole) || "8".equalsIgnoreCase(circleRole)) {
				commentLayout.setVisibility(View.GONE);
			} else {
				if ("7".equalsIgnoreCase(post.getROLETYPE()) || "8".equalsIgnoreCase(post.getROLETYPE())) {
					commentLayout.setVisibility(View.GONE);
				} else {
					commentLayout.setVisibility(View.VISIBLE);
				}
			}
			// 显示点赞用户列表
			if ("1".equalsIgnoreCase(post.getISPRAISE())) {
				zanButton.setBackgroundResource(R.drawable.dianzan1);
			} else {
				zanButton.setBackgroundResource(R.drawable.dianzan);
			}
			if (memberList == null || memberList.size() == 0) {
				zanNameView.setText("");
			} else {
				appendMembers(zanNameView, memberList);
			}
			// The header is removed before it is added, so repeated fills, for example after
			// 210006 reloads, keep one header.
			if (commentListView.getHeaderViewsCount() > 0) {
				commentListView.removeHeaderView(headerView);
			}
			commentListView.addHeaderView(headerView);
			commentAdapter = new CommentAdapter(context, post, comments, commentReplies);
			commentListView.setAdapter(commentAdapter);
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().reportException(e);
		}
		return isSuccess;
	}

	CommentAdapter commentAdapter;

	/** 展示置顶列表的页面数据 */
	final void showTopPostDialog() {
		// Builds a dialog that can only be closed by its own buttons. Each row shows the
		// candidate's content if non-empty, else its title, else "[图片]". The dialog's buttons and
		// rows route to onClick.
		try {
			topPostDialog = new Dialog(context, R.style.pdDialog);
			topPostDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			topPostDialog.setContentView(R.layout.top_post_alert);
			topPostDialog.setCanceledOnTouchOutside(false);
			topPostDialog.setCancelable(false);
			Window window = topPostDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.CENTER;
			window.setAttributes(lp);

			topText1 = (TextView) topPostDialog.findViewById(R.id.tv_first);
			topLayout1 = (LinearLayout) topPostDialog.findViewById(R.id.ll_ck1);
			topLayout1.setOnClickListener(this);
			checkBox1 = (CheckBox) topPostDialog.findViewById(R.id.cb_1);
			if (!topPosts.get(0).getPOSTCONTENT().equals("")) {
				topText1.setText(EmojiParser.parse((CharSequence) topPosts.get(0).getPOSTCONTENT(), context));
			} else if (!topPosts.get(0).getPOSTTITLE().equals("")) {
				topText1.setText(EmojiParser.parse((CharSequence) topPosts.get(0).getPOSTTITLE(), context));
			} else {
				topText1.setText("[图片]");
			}
			topText2 = (TextView) topPostDialog.findViewById(R.id.tv_second);
			topLayout2 = (LinearLayout) topPostDialog.findViewById(R.id.ll_ck2);
			topLayout2.setOnClickListener(this);
			checkBox2 = (CheckBox) topPostDialog.findViewById(R.id.cb_2);
			if (!topPosts.get(1).getPOSTCONTENT().equals("")) {
				topText2.setText(EmojiParser.parse((CharSequence) topPosts.get(1).getPOSTCONTENT(), context));
			} else if (!topPosts.get(1).getPOSTTITLE().equals("")) {
				topText2.setText(EmojiParser.parse((CharSequence) topPosts.get(1).getPOSTTITLE(), context));
			} else {
				topText2.setText("[图片]");
			}
			Button cancleBtn = (Button) topPostDialog.findViewById(R.id.btn_cancle);
			cancleBtn.setOnClickListener(this);
			final Button okBtn = (Button) topPostDialog.findViewById(R.id.btn_ok);
			okBtn.setOnClickListener(this);
			// The OK button turns red whenever at least one box is checked and grey when neither
			// is; each listener checks the other box to decide.
			checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						okBtn.setBackgroundResource(R.drawable.icon_red_button);
					} else {
						if (checkBox1.isChecked()) {
							okBtn.setBackgroundResource(R.drawable.icon_red_button);
						} else {
							okBtn.setBackgroundResource(R.drawable.icon_grey_button);
						}
					}
				}
			});
			checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						okBtn.setBackgroundResource(R.drawable.icon_red_button);
					} else {
						if (checkBox2.isChecked()) {
							okBtn.setBackgroundResource(R.drawable.icon_red_button);
						} else {
							okBtn.setBackgroundResource(R.drawable.icon_grey_button);
						}
					}
				}
			});
			topPostDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().reportException(e);
		}
	}

	/** 置顶帖子 */
	private boolean topPosts(boolean isTop) {
		// With isTop, it pins this post and sends the checked candidates as unTopIds. Without
		// isTop, a POSTTYPE "0" post goes to cancelTopPost and returns false; otherwise it pins
		// with an empty unTopIds. Returns true once the request is sent.
		boolean result = false;
		String str = "";
		String topType = "";
		try {
			RequestParams params = RequestFactory.getInstance().newParams();
			if (isTop) {
				params.put("postId", post.getPOSTID());
				// With both boxes checked and candidates A and B, unTopIds becomes "A,B"; with
				// only one box checked it is that single id.
				if (checkBox1.isChecked()) {
					str += topPosts.get(0).getPOSTID();
					topType = "0";
				}
				if (checkBox2.isChecked()) {
					if (TextUtils.isEmpty(str)) {
						str += topPosts.get(1).getPOSTID();
						topType = "1";
					} else {
						topType = str + ",1";
						str += ("," + topPosts.get(1).getPOSTID());
					}
				}
				params.put("unTopIds", str);
			} else {
				if ("0".equalsIgnoreCase(post.getPOSTTYPE())) {
					cancelTopPost();
					return false;
				} else {
					params.put("postId", post.getPOSTID());
					params.put("unTopIds", "");
				}
			}
			requestClient = new HttpClientBuilder().build();
			// The circle is the post's THEID, not the circleId extra.
			params.put("circleId", post.getTHEID());
			showLoading("");
			ApiUrls.init();
			requestClient.post(ApiUrls.getTopPostUrl(), params, new VolleyJsonResponseListener() {
				@Override
				public void onSuccess(JSONObject response) {
					try {
						String msg = response.getString(AppConfig.RES_DATA);
						ToastUtils.show(msg);
						// The dialog closes only on the exact pin or unpin success texts; every
						// response text is shown as a toast.
						if ("帖子置顶成功".equals(msg) || "取置顶成功".equals(msg)) {
							if (topPostDialog != null && topPostDialog.isShowing()) {
								topPostDialog.cancel();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ErrorReporter.getInstance().reportException(e);
					}
				}

				@Override
				public void onFailure(Request request, Exception error) {
					ToastUtils.showToast(error);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					hideLoading();
				}
			});
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().reportException(e);
		}
		return result;
	}

	private boolean cancelTopPost() {
		// Sends postId and the post's THEID to the cancel-pin URL, showing the loading dialog
		// until onFinish. Returns true once the request is sent.
		boolean result = false;
		try {
			RequestParams params = RequestFactory.getInstance().newParams();
			params.put("postId", post.getPOSTID());
			requestClient = new HttpClientBuilder().build();
			params.put("circleId", post.getTHEID());
			showLoading("");
			ApiUrls.init();
			requestClient.post(ApiUrls.getCancelTopUrl(), params, new VolleyJsonResponseListener() {
				@Override
				public void onSuccess(JSONObject response) {
					try {
						String msg = response.getString(AppConfig.RES_DATA);
						ToastUtils.show(msg);
						if ("帖子置顶成功".equals(msg) || "取置顶成功".equals(msg)) {
							if (topPostDialog != null && topPostDialog.isShowing()) {
								topPostDialog.cancel();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ErrorReporter.getInstance().reportException(e);
					}
				}

				@Override
				public void onFailure(Request request, Exception error) {
					ToastUtils.showToast(error);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					hideLoading();
				}
			});
			result = true;
		} catch (Exception e) {
			ErrorReporter.getInstance().reportMessage(ErrorReporter.getInstance().formatException(e));
		}
		return result;
	}

	private boolean praiseComment(final BmsCircleCommentExp comment) {
		// Toggles the praise on one comment: a comment with ISPRAISE "1" sends praType "0",
		// anything else sends "1". The comment object is updated in place on success.
		boolean result = false;
		try {
			RequestParams params = RequestFactory.getInstance().newParams();
			if ("1".equalsIgnoreCase(comment.getISPRAISE())) {
				params.put("praType", "0");
			} else {
				params.put("praType", "1");
			}
			params.put("commentId", comment.getCOMMENTID());
			params.put("serviceId", postId);
			params.put("circleId", circleId);
			requestClient = new HttpClientBuilder().build();
			showLoading("操作中");
			ApiUrls.init();
			requestClient.post(ApiUrls.getPraiseCommentUrl(), params, new VolleyJsonResponseListener() {
				@Override
				public void onSuccess(JSONObject response) {
					try {
						String msg = response.getString(AppConfig.RES_DATA);
						if ("点赞成功".equals(msg) || "赞已取消".equals(msg)) {
							// 更新评论列表中点赞的数量
							if ("点赞成功".equals(msg)) {
								// A PRANUM of "5" becomes "6" on praise and "4" on withdrawal; a
								// non-numeric count throws and is reported.
								comment.setPRANUM("" + (Integer.parseInt(comment.getPRANUM()) + 1));
								comment.setISPRAISE("1");
							} else {
								comment.setPRANUM("" + (Integer.parseInt(comment.getPRANUM()) - 1));
								comment.setISPRAISE("0");
							}
							// Message 30001 makes handleMessage refresh the adapter so the new
							// count shows.
							sendHandlerMethod(30001, null);
						}
						ToastUtils.show(msg);
					} catch (Exception e) {
						e.printStackTrace();
						ErrorReporter.getInstance().reportException(e);
					}
				}

				@Override
				public void onFailure(Request request, Exception error) {
					ToastUtils.showToast(error);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					hideLoading();
				}
			});
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().reportException(e);
		}
		return result;
	}

	private boolean praisePost(final String praiseType) {
		// Sends the praise toggle for the post. On success it adjusts PRANUM and ISPRAISE, adds or
		// removes the current user in memberList and redraws the name line. No loading dialog is
		// shown, so onFinish has none to hide.
		boolean result = false;
		try {
			RequestParams params = RequestFactory.getInstance().newParams();
			params.put("praType", praiseType);
			params.put("funType", "post");
			params.put("serviceId", postId);
			params.put("circleId", circleId);
			requestClient = new HttpClientBuilder().build();
			ApiUrls.init();
			requestClient.post(ApiUrls.getPraisePostUrl(), params, new VolleyJsonResponseListener() {
				@Override
				public void onSuccess(JSONObject response) {
					try {
						String msg = response.getString(AppConfig.RES_DATA);
						ToastUtils.show(msg);
						if ("点赞成功".equals(msg) || "赞已取消".equals(msg)) {
							// 更新帖子的点赞数量
							if ("点赞成功".equals(msg)) {
								post.setPRANUM("" + (Integer.parseInt(post.getPRANUM()) + 1));
								post.setISPRAISE("1");
								BmsCircleMember member = new BmsCircleMember();
								member.setPICKNAME(AppConfig.UserInfo2.getPICKNAME());
								member.setUSERID(AppConfig.UserInfo2.getUSERID());
								// The user is appended last, so their name ends the praise line.
								memberList.add(member);
								zanCountView.setText(post.getPRANUM());
							} else {
								post.setPRANUM("" + (Integer.parseInt(post.getPRANUM()) - 1));
								post.setISPRAISE("0");
								BmsCircleMember member = new BmsCircleMember();
								member.setPICKNAME(AppConfig.UserInfo2.getPICKNAME());
								member.setUSERID(AppConfig.UserInfo2.getUSERID());
								memberList.remove(member);
								zanCountView.setText(post.getPRANUM());
							}
							// Redraws the whole name line from memberList after each change.
							appendMembers(zanNameView, memberList);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ErrorReporter.getInstance().reportException(e);
					}
				}

				@Override
				public void onFailure(Request request, Exception error) {
					ToastUtils.showToast(error);
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().reportException(e);
		}
		return result;
	}

	private boolean submitComment() {
		boolean result = false;
		try {
			// Whitespace-only text counts as empty, but a picture alone is enough to submit.
			String comment = commentEdit.getText().toString().trim();
			if (TextUtils.isEmpty(comment) && TextUtils.isEmpty(imagePath)) {
				ToastUtils.show("评论不能为空");
			} else {
				MultipartRequest request = com.sec.uskytecsec.core.net.http.HttpClient.getInstance()
						.newRequest(ApiUrls.getSubmitCommentUrl());
				if (!TextUtils.isEmpty(imagePath)) {
					// The uploaded file name is the part after the last slash, for example "b.jpg"
					// for "/cache/b.jpg".
					request.addFile("file",
							imagePath.substring(imagePath.lastIndexOf("/") + 1),
							new File(imagePath));
				}
				request.addParam("userId", AppConfig.UserInfo2.getUSERID());
				request.addParam("appType", "android");
				request.addParam("serviceId", postId);
				request.addParam("circleId", circleId);
				request.addParam("funType", "post");
				final String parentId;
				// parentId is the post for a plain comment and the target comment's id for a
				// reply.
				if (TextUtils.isEmpty(replyParentId)) {
					parentId = postId;
				} else {
					parentId = replyParentId;
				}
				request.addParam("parentId", parentId);
				request.addParam("content", comment);
				showLoading("操作中");
				request.build().execute(new MultipartRequest.MultipartResponseListener() {
					@Override
					public void onFinish() {
						super.onFinish();
						hideLoading();
					}

					@Override
					public void onFailure(Request request, Exception error) {
						ToastUtils.showToast(error);
					}

					@Override
					public void onSuccess(String response) {
						try {
							JSONObject json = new JSONObject(response);
							ToastUtils.toast(json, context);
							// Success here is judged by AppConfig.RES_CODE, not by the message
							// text.
							if (json.getString(AppConfig.RES_CODE).equals(AppConfig.RESP_SUCCESS_CODE)) {
								if (!TextUtils.isEmpty(imagePath)) {
									photoLayout.setVisibility(View.GONE);
									imagePath = "";
								}
								commentEdit.setText("");
								commentEdit.setHint("写评论");
								// Clicking position 0 reloads the post so the new comment appears
								// in the list.
								commentListView.performItemClick(null, 0, 0);
								isLoading = true;
								// A plain comment bumps the post's COMNUM, and a reply bumps the
								// count of the comment at replyPosition; for example "3" becomes
								// "4". This runs before replyParentId is cleared.
								if (TextUtils.isEmpty(replyParentId)) {
									post.setCOMNUM("" + (Integer.parseInt(post.getCOMNUM()) + 1));
								} else {
									comments.get(replyPosition)
											.setCOMNUM("" + (Integer
													.parseInt(comments.get(replyPosition).getCOMNUM()) + 1));
								}
								replyParentId = "";
								commentAdapter.notifyDataSetChanged();
								KeyboardUtils.getInstance().hide(commentEdit, context);
								showLoading("");
								// Row 0 is the header, so comment rows run from 1 to
								// comments.size(); this selects the end of the list.
								pullListView.getRefreshableView().setSelection(comments.size() + 1);
							}
						} catch (Exception e) {
							e.printStackTrace();
							ErrorReporter.getInstance().reportException(e);
						}
					}
				});
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().reportException(e);
		}
		return result;
	}

	private boolean initAnimation() {
		boolean result = false;
		try {
			if (zoomAnimation == null) {
				// The animation scales from 1.0 to 1.5 about the view's centre over 500 ms. One
				// reverse repeat brings it back, for 1 s in all.
				zoomAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				zoomAnimation.setDuration(500);
				zoomAnimation.setRepeatCount(1);
				zoomAnimation.setRepeatMode(Animation.REVERSE);
				zoomAnimation.setFillBefore(true);
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private boolean appendMembers(TextView memberView, final LinkedList<BmsCircleMember> nameList) {
		try {
			// Rebuilds the line from scratch, so calling it again never duplicates names.
			memberView.setText("");
			for (int i = 0; i < nameList.size(); i++) {
				// Every name but the last gets a trailing "、"; for example, two members show as
				// "A、B", each name clickable with its own USERID.
				if (i != nameList.size() - 1) {
					SpannableString ss1 = buildMemberSpan(nameList.get(i).getPICKNAME() + "、",
							nameList.get(i).getUSERID());
					memberView.append(ss1);
				} else {
					SpannableString ss1 = buildMemberSpan(nameList.get(i).getPICKNAME(), nameList.get(i).getUSERID());
					memberView.append(ss1);
				}
			}
			// 点赞人数为30的整数倍时，显示更多
			if (nameList.size() % 30 == 0) {
				SpannableString moreSs = new SpannableString("更多");
				moreSs.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View textView) {
						loadMoreComments();
					}
				}, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				memberView.append(moreSs);
			}
			// Without LinkMovementMethod the clickable spans would not receive taps.
			memberView.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** 加载更多评论 */
	final boolean loadMoreComments() {
		// Requests the next page of praise names and replies. The page index is memberList.size()
		// / 30; for example, 60 names request page "2". Returns true once the request is sent.
		boolean result = false;
		try {
			RequestParams params = RequestFactory.getInstance().newParams();
			params.put("serviceId", postId);
			params.put("pageIndex", "" + memberList.size() / 30);
			params.put("version", version);
			params.put("funType", "event");
			requestClient = new HttpClientBuilder().build();
			requestClient.post(ApiUrls.getLoadMoreCommentsUrl(), params, new VolleyJsonResponseListener() {
				@Override
				public void onSuccess(JSONObject response) {
					try {
						JSONArray member = response.getJSONArray("members");
						JSONArray comments2 = response.getJSONArray("comment");
						// The returned version replaces the stored one and is sent with the next
						// page.
						version = response.getString("version");
						if (comments2.length() == 0) {
							isNoMore = true;
							ToastUtils.show("没有更多评论了");
						}
						if (member.length() == 0) {
							ToastUtils.show("没有更多了");
						}
						// The members array was already read above, so its text form is never
						// empty here.
						if (TextUtils.isEmpty(member.toString())) {
							ToastUtils.show("点赞列表无数据");
						}
						BmsCircleMember post;
						// New praise names are appended after the existing ones.
						for (int i = 0; i < member.length(); i++) {
							JSONObject json = member.getJSONObject(i);
							post = new BmsCircleMember();
							post.setPICKNAME(json.getString("PICKNAME"));
							post.setUSERID(json.getString("USERID"));
							memberList.add(post);
						}
						// 添加回复
						BmsCircleCommentExp postComment;
						// Each reply is attached to the first comment whose COMMENTID equals its
						// PARENTID. A reply with no such parent stays only in replyComments and is
						// not shown. A missing JSON key throws, and the remaining replies are
						// skipped.
						for (int i = 0; i < comments2.length(); i++) {
							JSONObject json = comments2.getJSONObject(i);
							postComment = new BmsCircleCommentExp();
							postComment.setCOMMENTID(json.getString("COMMENTID"));
							postComment.setPARENTID(json.getString("PARENTID"));
							postComment.setSERVICEID(json.getString("SERVICEID"));
							postComment.setEIS(json.getString("EIS"));
							postComment.setCONTENT(json.getString("CONTENT"));

							postComment.setISPRAISE(json.getString("ISPRAISE"));
							postComment.setCOMMENTDATE(json.getString("COMMENTDATE"));
							postComment.setINTERVAL(json.getString("INTERVAL"));
							postComment.setPRANUM(json.getString("PRANUM"));

							postComment.setCOMNUM(json.getString("COMNUM"));
							postComment.setPRAISEDATE(json.getString("PRAISEDATE"));
							postComment.setUSERPHOTO(json.getString("USERPHOTO"));
							postComment.setPICKNAME(json.getString("PICKNAME"));

							postComment.setCIRCLELEVEL(json.getString("CIRCLELEVEL"));

							postComment.setSEX(json.getString("SEX"));
							postComment.setUSERID(json.getString("USERID"));
							postComment.setROLETYPE(json.getString("ROLETYPE"));

							postComment.setDEPART(json.getString("DEPART"));
							postComment.setCOMTYPE(json.getString("COMTYPE"));
							postComment.setPOSID(json.getString("POSID"));
							postComment.setORIPIC(json.getString("ORIPIC"));
							postComment.setORIWIDTH(json.getString("ORIWIDTH"));
							postComment.setORIHEIGHT(json.getString("ORIHEIGHT"));
							postComment.setSCALEPIC(json.getString("SCALEPIC"));
							postComment.setSCALEWIDTH(json.getString("SCALEWIDTH"));
							postComment.setSCALEHEIGHT(json.getString("SCALEHEIGHT"));
							postComment.setTHUMBNAILPIC(json.getString("THUMBNAILPIC"));
							postComment.setTHUMBNAILWIDTH(json.getString("THUMBNAILWIDTH"));
							postComment.setTHUMBNAILHEIGHT(json.getString("THUMBNAILHEIGHT"));
							postComment.setAUDIOMIME(json.getString("AUDIOMIME"));
							postComment.setAUDIOSIZE(json.getString("AUDIOSIZE"));
							postComment.setDURATION(json.getString("DURATION"));
							postComment.setJPGPIC(json.getString("JPGPIC"));
							postComment.setJPGWIDTH(json.getString("JPGWIDTH"));
							postComment.setJPGHEIGHT(json.getString("JPGHEIGHT"));
							postComment.setSWFPIC(json.getString("SWFPIC"));
							postComment.setSWFWIDTH(json.getString("SWFWIDTH"));
							postComment.setSWFHEIGHT(json.getString("SWFHEIGHT"));

							postComment.setPreLoaded(true);
							postComment.setComments(new LinkedList<BmsCircleCommentExp>());
							replyComments.add(postComment);
							if (replyComments.size() > 0) {
								for (int pn = 0; pn < comments.size(); pn++) {
									if (postComment.getPARENTID().equals(comments.get(pn).getCOMMENTID())) {
										if (comments.get(pn).getComments() == null) {
											comments.get(pn).setComments(new LinkedList<BmsCircleCommentExp>());
										}
										comments.get(pn).getComments().add(postComment);
										break;
									}
								}
							}
						}
						appendMembers(zanNameView, memberList);
						commentAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						ErrorReporter.getInstance().reportException(e);
					}
				}

				@Override
				public void onFailure(Request request, Exception error) {
					ToastUtils.showToast(error);
				}

				@Override
				public void onFinish() {
				}
			});
			result = true;
		} catch (Exception e) {
			ErrorReporter.getInstance().reportMessage(ErrorReporter.getInstance().formatException(e));
		}
		return result;
	}

	private SpannableString buildMemberSpan(String str, final String userId) {
		// Empty or null text returns an empty span with no click or colour.
		SpannableString ss1 = new SpannableString("");
		try {
			if (TextUtils.isEmpty(str)) {
				return ss1;
			}
			ss1 = new SpannableString(str);
			int length = str.length();
			// The whole name is clickable for userId and coloured green; both spans cover the same
			// range.
			ss1.setSpan(new UrlClickableSpan(userId, context), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			int color = Color.parseColor("#3dcd7a");
			ss1.setSpan(new ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().reportException(e);
		}
		return ss1;
	}

	@Override
	protected void handleMessage(Message msg) {
		// The codes are: 210004 and 210006 carry post detail lists, 738291 shows the empty page,
		// 210008 and 210009 handle the first comments, 210010 and 210011 handle more comments,
		// 210005 reloads the post, 10000 and 10001 handle reply and praise from a comment row, and
		// 30001 refreshes the adapter.
		switch (msg.what) {
		// 加载评论列表
		case 210008:
			final LinkedList<Object> params = (LinkedList<Object>) msg.obj;
			// A non-empty result appends comments and replies and advances pageCount. An empty one
			// asks CircleMemberManager again with the same page and cursor.
			if (params.size() > 0) {
				comments.addAll((LinkedList<BmsCircleCommentExp>) params.get(0));
				commentReplies.addAll((LinkedList<HashMap<String, LinkedList<BmsCircleCommentExp>>>) params.get(1));
				isLoading = false;
				commentAdapter.notifyDataSetChanged();
				pageCount++;
				hideLoading();
			} else {
				CircleMemberManager.getInstance().loadComments(pageCount + "", postId, lastCursor);
			}
			break;
		// 评论列表下载失败
		case 210009:
			// A failed comment load is retried with the same page and cursor.
			CircleMemberManager.getInstance().loadComments(pageCount + "", postId, lastCursor);
			break;
		case 210010: // 更多评论
			LinkedList<Object> commentList1 = (LinkedList<Object>) msg.obj;
			// pageCount advances even when the result list is empty.
			pageCount++;
			if (commentList1.size() > 0) {
				LinkedList<BmsCircleCommentExp> comments1 = (LinkedList<BmsCircleCommentExp>) commentList1.get(0);
				if (comments1.size() == 0) {
					isNoMore = true;
					ToastUtils.show("没有更多评论了");
				}
				// The page size is 30, so any shorter page, including an empty one, marks the end;
				// an empty page shows the toast twice.
				if (comments1.size() != 30) {
					isNoMore = true;
					ToastUtils.show("没有更多评论了");
				}
				comments.addAll(comments1);
				commentReplies.addAll((LinkedList<HashMap<String, LinkedList<BmsCircleCommentExp>>>) commentList1.get(1));
				// Index 4 of the result carries the cursor for the next page.
				lastCursor = (String) commentList1.get(4);
				commentAdapter.notifyDataSetChanged();
			} else {
				ToastUtils.show("网络不给力,请稍后再试");
			}
			isLoading = false;
			hideLoading();
			break;
		case 210011: // 更多评论失败
			isLoading = false;
			hideLoading();
			ToastUtils.show("网络不给力,请稍后再试");
			break;
		case 30001:
			commentAdapter.notifyDataSetChanged();
			break;
		case 210004:
			final LinkedList<Object> params2 = (LinkedList<Object>) msg.obj;
			// Indices 0 to 5 are post, images, files, praise members, comments and replies. After
			// rendering, the post is requested again from CircleMemberManager.
			post = (BmsCirclePost) params2.get(0);
			imageList = (LinkedList<BmsCircleImg>) params2.get(1);
			fileList = (LinkedList<BmsCircleImg>) params2.get(2);
			memberList = (LinkedList<BmsCircleMember>) params2.get(3);
			comments = (LinkedList<BmsCircleCommentExp>) params2.get(4);
			commentReplies = (LinkedList<HashMap<String, LinkedList<BmsCircleCommentExp>>>) params2.get(5);
			fillPostData();
			CircleMemberManager.getInstance().loadPost(postId);
			break;
		case 738291:
			nullImage.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			pullListView.setVisibility(View.GONE);
			hideLoading();
			break;
		// 帖子详情下载
		case 210006:
			final LinkedList<Object> params4 = (LinkedList<Object>) msg.obj;
			// USESTATUS "1" shows the empty image instead of the post. Otherwise indices 1 to 7
			// fill the lists, cursor and version, and the old media views are removed before
			// fillPostData re-adds them.
			post = (BmsCirclePost) params4.get(0);
			if ("1".equalsIgnoreCase(post.getUSESTATUS())) { // 被删除的帖子
				nullImage.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
				pullListView.setVisibility(View.GONE);
				hideLoading();
			} else {
				imageList = (LinkedList<BmsCircleImg>) params4.get(1);
				fileList = (LinkedList<BmsCircleImg>) params4.get(2);
				memberList = (LinkedList<BmsCircleMember>) params4.get(3);
				comments = (LinkedList<BmsCircleCommentExp>) params4.get(4);
				commentReplies = (LinkedList<HashMap<String, LinkedList<BmsCircleCommentExp>>>) params4.get(5);
				lastCursor = (String) params4.get(6);
				version = (String) params4.get(7);
				// The first page holds up to 30 comments, so fewer means there is no next page.
				if (comments.size() < 30) {
					isNoMore = true;
				}
				mediaLayout.removeAllViews();
				pageCount++;
				fillPostData();
				isLoading = false;
				hideLoading();
			}
			break;
		case 210007:
			ToastUtils.show("网络不给力,请稍后再试");
			isLoading = false;
			hideLoading();
			// pageCount advances even after a failed load.
			pageCount++;
			break;
		case 210005:
			CircleMemberManager.getInstance().loadPost(postId);
			break;
		case 10001:
			// The message object is the comment to praise; the request is sent only when
			// canOperate passes.
			if (canOperate()) {
				BmsCircleCommentExp comment = (BmsCircleCommentExp) msg.obj;
				praiseComment(comment);
			}
			break;
		// 回复评论，弹出键盘
		case 10000:
			if (canOperate()) {
				// The message object is [comment index, nickname]. The index selects the comment
				// whose id becomes replyParentId, and the nickname fills the hint.
				final LinkedList<Object> result = (LinkedList<Object>) msg.obj;
				replyPosition = (Integer) result.get(0);
				String nickName = (String) result.get(1);
				commentEdit.setHint("回复" + nickName);
				replyParentId = comments.get(replyPosition).getCOMMENTID();
				KeyboardUtils.getInstance().show(commentEdit, context);
			}
			break;
		default:
			break;
		}
	}

	String imagePath;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Both branches test resultCode, not requestCode, so a picked image and a cropped
			// image are handled the same way.
			if (resultCode == LocalImageGalleryActivity.PICK_REQUEST_CODE) {
				imagePath = data.getStringExtra(ImageCutActivity.PATH_KEY);
				BitmapFactory.decodeFile(imagePath);
				// The chosen image is compressed to at most 480x480 at quality 100 into the cache
				// folder, and imagePath then points at the compressed copy that submitComment
				// uploads.
				imagePath = BitmapUtils.compressImage(480, 480, 100, imagePath, AppConfig.imageCacheDir);
				photoLayout.setVisibility(View.VISIBLE);
				imageLoader.displayImage("file:///" + imagePath, photoView, contentImageOptions);
			}
			if (resultCode == LocalImageGalleryActivity.CLIP_RESULT_CODE) {
				imagePath = data.getStringExtra(ImageCutActivity.PATH_KEY);
				BitmapFactory.decodeFile(imagePath);
				imagePath = BitmapUtils.compressImage(480, 480, 100, imagePath, AppConfig.imageCacheDir);
				photoLayout.setVisibility(View.VISIBLE);
				imageLoader.displayImage("file:///" + imagePath, photoView, contentImageOptions);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides any keyboard still open for the comment box as the screen goes away.
		KeyboardUtils.getInstance().hide(commentEdit, context);
	}

	/** 展示一个提示信息对话框 */
	final void showConfirmDialog(String msg) {
		// Shows a dialog that the Back key cannot close. Any exception while building it is
		// printed and no dialog appears.
		try {
			commentDialog = new Dialog(context);
			View view = View.inflate(context, R.layout.dialog_del_talking, null);
			((TextView) view.findViewById(R.id.tv_title)).setText("提示");
			TextView tv = (TextView) view.findViewById(R.id.tv_error_message);
			if (!TextUtils.isEmpty(msg)) {
				tv.setText(msg);
			}
			commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			commentDialog.setContentView(view);
			commentDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			commentDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			commentDialog.setCancelable(false);
			Button confirmButton = (Button) view.findViewById(R.id.btn_ok);
			Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
			// The labels are crossed over: btn_ok reads "取消" and only closes the dialog, while
			// btn_cancel reads "确定" and also finishes the activity, discarding the draft.
			confirmButton.setText("取消");
			cancelButton.setText("确定");
			cancelButton.setTextColor(Color.parseColor("#597ae4"));
			confirmButton.setTextColor(Color.parseColor("#597ae4"));
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					commentDialog.cancel();
					finish();
				}
			});
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					commentDialog.cancel();
				}
			});
			commentDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
