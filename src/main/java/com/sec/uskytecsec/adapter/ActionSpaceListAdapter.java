/*
 * Binds a list of posts (ActionSpace items) into rows. Each row shows the author's name and
 * avatar, an optional square picture, praise and comment counts, the names of users who praised
 * it, its comments and a delete control. The adapter also drives the comment bar that the hosting
 * Activity owns. Clicking a row's comment area shows that bar and stores the row's post in postId
 * and commentAction, and the bar's send button later posts a comment to that post. Praise, comment
 * and delete requests change the ActionSpace objects or the list only after the server answers
 * with code "0", then call notifyDataSetChanged so getView redraws from the changed model.
 */
package com.sec.uskytecsec.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.bitmapfun.ImageFetcher;
import com.sec.uskytecsec.domain.ActionSpace;
import com.sec.uskytecsec.domain.SpaceComment;
import com.sec.uskytecsec.domain.SpacePraise;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.net.XXRequestServerData;
import com.sec.uskytecsec.ui.BuildSqureInfoActivity;
import com.sec.uskytecsec.ui.ImageBigActivity;
import com.sec.uskytecsec.ui.UserInfoActivity;
import com.sec.uskytecsec.utility.AnimationHelper;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.PubUtil;
import com.sec.uskytecsec.utility.RemarkService;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.utility.ViewUtil;
import com.sec.uskytecsec.view.SpaceCommentListView;
import com.sec.uskytecsec.view.GaldatiaToast;
import com.sec.uskytecsec.view.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：以列表形式显示天空树
 */
public class ActionSpaceListAdapter extends GaldatiaAdapter {

	private LayoutInflater layoutinf;
	// 获取用户userId
	private String userId = GaldaTiaData.getUserData().getUserId(); // 获取用户id
	private Context context;
	private List<ActionSpace> list;
	private View view;
	private String actionUserId; // 天空树对应的群主id
	private int PIC_WIDTH = 200;
	private int PIC_HEIGHT = 200;
	private boolean flag = false;
	private ImageFetcher mImageFetcher;
	/**
	 * True while the face grid is shown. Touching the edit text clears it, and a successful
	 * comment send also clears it.
	 */
	private boolean mShowFace = false;
	// 用于保存post列表的postId
	private String postId = "";
	/**
	 * The post that the next comment send is attached to. The comment-area click sets it together
	 * with postId, so the two always refer to the same row.
	 */
	private ActionSpace commentAction;

	/**
	 * The Activity is used only to look up the comment bar views, so its layout must contain the
	 * ids found in the constructor.
	 */
	private Activity mAct;
	private InputMethodManager imm;

	/**
	 * These bar views belong to the Activity, not to any row, so every row shares one bar.
	 */
	private LinearLayout bottom_send;
	private Button faceBtn;
	private EditText uschool_news_chat_ET;
	private Button uschool_news_chat_send_BT;
	private Button uschool_news_chat_add_BT;
	private GridView news_chat_GV;

	ListView nearby;
	private static final String TAG = "ActionListAdapter";



	/**
	 * Instantiates a new action space list adapter.
	 *
	 * @param context the context
	 * @param list the list
	 * @param nearby the nearby
	 * @param view the view
	 * @param act the act
	 * @param userId the user id
	 */
	public ActionSpaceListAdapter(Context context, List<ActionSpace> list,
			XListView nearby, View view, Activity act, String userId) {
		super();
		mAct = act;
		this.nearby = nearby;
		this.list = list;
		this.view = view;
		this.context = context;
		this.actionUserId = userId;
		layoutinf = LayoutInflater.from(context);

		imm = (InputMethodManager) context
				.getSystemService(context.INPUT_METHOD_SERVICE);

		imm = (InputMethodManager) context
				.getSystemService(context.INPUT_METHOD_SERVICE);
		// If the Activity layout lacks any of these ids, findViewById returns null and the
		// setBackgroundResource and setVisibility calls below throw NullPointerException during
		// construction.
		bottom_send = (LinearLayout) mAct.findViewById(R.id.newsfeed_comment_LY);
		faceBtn = (Button)mAct.findViewById(R.id.uschool_news_chat_voice_BT);
		faceBtn.setBackgroundResource(R.drawable.chat_face_btn_selector);
		faceBtn.setVisibility(View.GONE);
		uschool_news_chat_ET = (EditText) mAct.findViewById(R.id.uschool_news_chat_ET);
		LogUtil.debugI("debug1", ""+uschool_news_chat_ET);
		uschool_news_chat_send_BT = (Button) mAct.findViewById(R.id.uschool_news_chat_send_BT);
		uschool_news_chat_add_BT = (Button) mAct.findViewById(R.id.uschool_news_chat_add_BT);
		uschool_news_chat_add_BT.setVisibility(View.GONE);
		news_chat_GV = (GridView)mAct.findViewById(R.id.uschool_news_face_GV);

		// Touching the edit text closes an open face grid so the grid and the keyboard do not show
		// together. Returning false lets the EditText still take focus and place the cursor.
		uschool_news_chat_ET.setOnTouchListener(new View.OnTouchListener(){

			public boolean onTouch(View v, MotionEvent event) {
				if(mShowFace){
					news_chat_GV.setVisibility(View.GONE);
					mShowFace = false;
				}
				return false;
			}
		});
	}

	public void setmImageFetcher(ImageFetcher mImageFetcher) {
		this.mImageFetcher = mImageFetcher;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The position doubles as the id, so ids are not stable once a row is removed.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Options for the author avatar. Images are cached in memory and on disk and drawn with
	 * 10-pixel rounded corners, and the loading bg drawable is shown while loading, on failure and
	 * for an empty URI.
	 */
	private DisplayImageOptions aoptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.space_image_loading_bg) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.space_image_loading_bg) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.space_image_loading_bg)
			// 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(true)
			// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)
			// 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true)
			// 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.displayer(new RoundedBitmapDisplayer(10)) // 是否设置为圆角，弧度为多少
			.build(); // 构建完成

	/**
	 * Options for the post picture. RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, and
	 * IN_SAMPLE_INT downsamples by an integer factor while decoding, which keeps large photos in
	 * memory.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.space_image_loading_bg) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.space_image_loading_bg) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.space_image_loading_bg)
			// 设置图片加载或解码过程中发生错误显示的图片
			.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
			.cacheInMemory(true)
			// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)
			// 设置下载的图片是否缓存在SD卡中
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			// 设置图片以如何的编码方式显示
			.displayer(new SimpleBitmapDisplayer())
			.build(); // 构建完成


	/**
	 * Stored as the row view's tag, so a recycled row skips the findViewById lookups. Because rows
	 * are reused, getView must reset every visibility and text it sets, on both branches.
	 */
	class ViewHodler {
		TextView content;       // 活动内容
		TextView username_tv;    // 用户昵称
		ImageView photo_head_iv; // 用户头像
		ImageView space_pic;    // 图片
		ImageView imsex;        // 性别图标

		TextView distance;
		// "赞"文本
		LinearLayout parse_LL;
		TextView parise_tv;
		// ll+listview评论列表
		LinearLayout comment_list_ll;
		// listview评论列表
		SpaceCommentListView coment_Lv;
		// 竖线viewview分割线
		LinearLayout ll_line;

		// 评论
		LinearLayout comment_ll;
		TextView commentnum_tv;

		//时间
		TextView space_time_tv;

		//赞
		LinearLayout space_prasie_ll;
		TextView praisenum_tv;
		ImageView praiseStatus;

		// 删除
		TextView deletespace;

		RelativeLayout rlContainer;
		/**
		 * The name's original colours are captured at inflation so a recycled row whose post has
		 * no sex value can go back to them.
		 */
		ColorStateList defaultNameColors;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler holder = null;
		if (convertView != null) {
			holder = (ViewHodler) convertView.getTag();
		} else {
			convertView = layoutinf.inflate(R.layout.item_actionspace, null);
			holder = new ViewHodler();
			holder.content = (TextView) convertView
					.findViewById(R.id.actionname_tv);
			holder.username_tv = (TextView) convertView
					.findViewById(R.id.username_tv);
			holder.defaultNameColors = holder.username_tv.getTextColors();
			holder.photo_head_iv = (ImageView) convertView
					.findViewById(R.id.photo_head_iv);
			holder.space_pic = (ImageView) convertView
					.findViewById(R.id.space_pic);
			holder.imsex = (ImageView) convertView.findViewById(R.id.sex_iv);
			holder.space_time_tv = (TextView) convertView
					.findViewById(R.id.space_time_tv);
			holder.praisenum_tv = (TextView) convertView
					.findViewById(R.id.praisenum_tv);
			holder.praiseStatus = (ImageView) convertView
					.findViewById(R.id.praisestatus_iv);
			holder.deletespace = (TextView) convertView
					.findViewById(R.id.deletespace);

			holder.commentnum_tv = (TextView) convertView
					.findViewById(R.id.commentnum_tv);

			holder.parse_LL = (LinearLayout) convertView
					.findViewById(R.id.parse_LL);
			holder.space_prasie_ll = (LinearLayout) convertView
					.findViewById(R.id.space_prasie_ll);
			holder.parise_tv = (TextView) convertView
					.findViewById(R.id.parise_tv);
			holder.comment_ll = (LinearLayout) convertView
					.findViewById(R.id.comment_ll);
			holder.comment_list_ll = (LinearLayout) convertView
					.findViewById(R.id.comment_list_ll);
			holder.ll_line = (LinearLayout) convertView
					.findViewById(R.id.ll_line);

			holder.rlContainer = (RelativeLayout) convertView.findViewById(R.id.rl_pic_container);
			holder.coment_Lv = (SpaceCommentListView) convertView
					.findViewById(R.id.coment_Lv);
			convertView.setTag(holder);
		}

		// Makes the picture container square by setting its height to its width. On the first bind
		// the view is not yet measured and reports 0, so the width falls back to screen width
		// minus 20, for example 1080 gives a height of 1060.
		LinearLayout.LayoutParams layoutParames = (LinearLayout.LayoutParams)holder.rlContainer.getLayoutParams();
		int measuredWidth = holder.rlContainer.getMeasuredWidth();
		LogUtils.i("measuredWidth<<"+measuredWidth);
		if(measuredWidth == 0){
			measuredWidth = StaticValues.getScreenWidth()-20;
		}
		layoutParames.height = measuredWidth;
		holder.rlContainer.setLayoutParams(layoutParames);

		final ActionSpace actionspace = list.get(position);
		final String photo = actionspace.getPhoto();
		final String miniPath = actionspace.getMiniPath();

		// The picture itself is always sized to a square of screen width minus 20, independent of
		// the container's measured width.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.space_pic.getLayoutParams();
		params.height = StaticValues.getScreenWidth()-20;
		params.width = StaticValues.getScreenWidth()-20;
		holder.space_pic.setLayoutParams(params);
		if (actionspace == null) {
			return null;
		}
		// Empty post text collapses the content view so no blank line is left, and any other text
		// makes it visible again on a recycled row.
		if (StringUtils.isRealEmpty(actionspace.getContent())) {
			holder.content.setVisibility(View.GONE);
		} else {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(actionspace.getContent());
		}
		holder.space_time_tv.setText(TextHelper.shortTime(actionspace.getCrtime())); // 发布时间

		// A remark name the current user set for the author wins over the author's nickname. It is
		// written back into the model's pickName, so later uses such as the avatar click see the
		// same name.
		String markName = RemarkService.getMarkName(actionspace.getUserId());
		LogUtil.debugI(TAG, "对应群主的userId：" + actionspace.getUserId());
		if (!TextUtils.isEmpty(markName)) {
			// 有备注名则显示备注名
			LogUtil.debugI(TAG, "在活动列表中的群主显示 --------备注名：" + markName);
			actionspace.setPickName(markName);
		} else {
			// 没有备注名则显示网络昵称
			markName = actionspace.getPickName();
			LogUtil.debugI(TAG, "在活动列表中的群主显示 昵称：" + actionspace.getPickName());
		}
		// 截取群主的五个字符，如果名字超过5个字则多余用 ... 表示
		if (markName.length() > 5) {
			markName  = markName.substring(0, 5) + "...";
		}
		holder.username_tv.setText(markName);

		// Opens the full-screen viewer with both the full path and the mini path.
		holder.space_pic.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 传递世界树图片地址
				Intent mIntent = new Intent(context, ImageBigActivity.class);
				mIntent.putExtra("big_image", actionspace.getPath());// 高分辨率
				mIntent.putExtra("small_image", actionspace.getMiniPath());// 低分辨率
				context.startActivity(mIntent);
			}
		});

		// Tapping the avatar opens the current user's own profile page when the post is theirs,
		// otherwise the author detail screen for that user.
		holder.photo_head_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userId = actionspace.getUserId();
				if( GaldaTiaData.getUserData().getUserId().equals(userId)){
					Intent intent = new Intent(context , UserInfoActivity.class);
					context.startActivity(intent);
				}else{
					PubUtil.startUserDetail(context, actionspace.getUserId(), actionspace.getPickName(), actionspace.getPhoto(), "1");
				}
			}
		});

		// 判断用户的性别,显示相应的性别图标和用户名字颜色
		if (StringUtils.isNotEmpty(actionspace.getSex())) {
			switch (Integer.parseInt(actionspace.getSex())) {
			case 0:
				holder.username_tv
						.setTextColor(context
								.getResources()
								.getColor(
										R.color.maleColor));
				holder.imsex.setVisibility(View.VISIBLE);
				holder.imsex.setBackgroundResource(R.drawable.male);
				break;
			case 1:
				holder.username_tv
						.setTextColor(context
								.getResources()
								.getColor(
										R.color.femaleColor));
				holder.imsex.setVisibility(View.VISIBLE);
				holder.imsex.setBackgroundResource(R.drawable.female);
				break;

			default:
				holder.imsex.setVisibility(View.GONE);
				break;
			}
		} else {
			holder.username_tv.setTextColor(holder.defaultNameColors);
			holder.imsex.setVisibility(View.GONE);
		}

		holder.praisenum_tv.setText(actionspace.getCountPra());
		// praCode "0" means not yet praised and "1" means already praised. Any other value leaves
		// whatever icon the recycled row showed.
		if ("0".equals(actionspace.getPraCode())) {
			holder.praiseStatus.setImageResource(R.drawable.gonggong_zan_01);
		} else if ("1".equals(actionspace.getPraCode())) {
			holder.praiseStatus
					.setImageResource(R.drawable.gonggong_yizan_01);
		}

		holder.praisenum_tv.setText(actionspace.getCountPra());
		// The comment count is taken from the size of the comment list, so appending a comment
		// locally raises it without a server count.
		holder.commentnum_tv.setText(actionspace.getComList().size() + "");

		// 赞
		clickAtention(holder, actionspace);
		// 评论发布编辑框
		clickComment(holder, actionspace);

		LogUtil.debugI("photo", photo + "");
		imageLoader.displayImage(photo, holder.photo_head_iv, aoptions);

		// Only an exact empty string hides the picture. A null path goes to the loader, whose
		// options show the placeholder for an empty URI.
		if("".equals(miniPath)){
			holder.rlContainer.setVisibility(View.GONE);
			holder.space_pic.setVisibility(View.GONE);
		}else{
			holder.rlContainer.setVisibility(View.VISIBLE);
			holder.space_pic.setVisibility(View.VISIBLE);
			imageLoader.displayImage(actionspace.getMiniPath(),
					holder.space_pic, options);
		}
		List<SpaceComment> sclist = actionspace.getComList();
		if (sclist != null && sclist.size() != 0) {
			LogUtil.debugI("debug1", "进入了评论列表");
			// 代表有数据
			holder.coment_Lv.setVisibility(View.VISIBLE);
			holder.comment_list_ll.setVisibility(View.VISIBLE);
			holder.comment_list_ll
					.setBackgroundResource(R.drawable.comment_list_bg);
			ViewUtil.fillCommentData(holder.coment_Lv, context, sclist);
		} else {
			LogUtil.debugI("debug1", "隐藏了评论列表");
			holder.coment_Lv.setVisibility(View.GONE);
			holder.comment_list_ll.setVisibility(View.GONE);
		}
		// The praise map is keyed by user id, as requestPraise writes it, so iteration order is
		// not fixed. At most 11 names are joined, for x from 0 to 10. Three praisers A, B, C give
		// "A,B,C等3人觉得很赞". Fifteen praisers give 11 comma-separated names with no trailing comma,
		// then "等15人觉得很赞".
		HashMap<String, SpacePraise> pList = actionspace.getPraList();
		StringBuffer sb = new StringBuffer();
		if (pList != null && pList.size() != 0) {
			holder.comment_list_ll.setVisibility(View.VISIBLE);
			holder.comment_list_ll
					.setBackgroundResource(R.drawable.comment_list_bg);
			holder.parse_LL.setVisibility(View.VISIBLE);
			ArrayList<SpacePraise> prlist = new ArrayList<SpacePraise>();
			for (String key : pList.keySet()) {
				prlist.add(pList.get(key));
			}
			for (int x = 0; x < prlist.size(); x++) {
				if (x <= 10) {
					SpacePraise pa = prlist.get(x);
					String paUserId = pa.getUserId();
					String nickName = RemarkService.getMarkName(paUserId);
					if (TextUtils.isEmpty(nickName)) {
						nickName = pa.getPickName();
					}
					sb.append(nickName);
					// 加逗号 分隔两个人的名字
					if (prlist.size() <= 10) {
						if (x != prlist.size() - 1) {
							sb.append(",");
						}
					} else {
						if (x != 10) {
							sb.append(",");
						}
					}
				}
			}
			holder.parise_tv.setText(sb.toString() + "等" + pList.size()
					+ "人觉得很赞");
		} else {
			holder.parse_LL.setVisibility(View.GONE);
			holder.comment_list_ll.setVisibility(View.GONE);
		}

		// 隐藏最外面的区域
		if ((sclist == null || sclist.size() == 0) && (pList == null || pList.size() == 0)) {
			holder.comment_list_ll.setVisibility(View.GONE);
		} else {
			holder.comment_list_ll.setVisibility(View.VISIBLE);
		}
		// The divider between comments and praises is only needed when both are present.
		if (sclist != null && sclist.size() != 0 && pList != null && pList.size() != 0) {
			holder.ll_line.setVisibility(View.VISIBLE);
		} else {
			holder.ll_line.setVisibility(View.GONE);
		}

		// 群主或者post的创主才可刪除 ,是否可以删除状态
		try {
			if (userId.equals(actionUserId)) {
				holder.deletespace.setVisibility(View.VISIBLE);

			} else if (GaldaTiaData.getUserData().getUserId()
					.equals(actionspace.getUserId())) {
				holder.deletespace.setVisibility(View.VISIBLE);
			} else {
				holder.deletespace.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 删除天空树方法
		holder.deletespace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AjaxParams params = new AjaxParams();
				params.put("userId", actionspace.getUserId());
				params.put("postId", actionspace.getId());
				deletePost(params, position);
			}
		});

		return convertView;
	}

	/**
	 * 描述：删除post
	 * @param params
	 * @param position
	 */
	private void deletePost(AjaxParams params, final int position) {
		// The item is captured before the request, so success removes that object even if
		// positions have shifted by the time the reply arrives.
		final ActionSpace item = list.get(position);
		XXRequestServerData.delPostPic(params, new AjaxCallBack<String>() {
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
					// Only code "0" removes the row. Other codes, parse errors and network
					// failures leave the list unchanged and show nothing.
					if ("0".equals(code)) {
						list.remove(item);
						notifyDataSetChanged();
						UiUtil.showToast("删除成功");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * 描述：点赞方法
	 * @param holder
	 * @param action
	 */
	private void clickAtention(final ViewHodler holder, final ActionSpace action){
		// praCode "1" sends status "1", which cancels the praise, and "0" sends status "0", which
		// praises. The area is made unclickable until either callback re-enables it, so repeated
		// taps cannot send duplicate requests. Unknown codes do nothing.
		holder.space_prasie_ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ("1".equals(action.getPraCode())) {
					holder.space_prasie_ll.setClickable(false);
					requestPraise(holder, userId, action, "1");
					AnimationHelper.scaleEnlarge(holder.space_prasie_ll);
				} else if ("0".equals(action.getPraCode())) {
					holder.space_prasie_ll.setClickable(false);
					MobclickAgent.onEvent(context, "ID_ACT_LIKE");
					requestPraise(holder, userId, action, "0");
					AnimationHelper.scaleEnlarge(holder.praiseStatus);
				}
			}
		});
	}

	/**
	 * 描述：点击评论处理
	 * @param holder
	 * @param action
	 */
	private void clickComment(final ViewHodler holder, final ActionSpace action){
		// Clicking the comment area only shows the bar and records which post the next send
		// targets. It sends nothing itself.
		holder.comment_ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				LogUtil.debugI(TAG,"-----------------执行clickComment-------------");
				//设置显示编辑框
				bottom_send.setVisibility(View.VISIBLE);
				startInput();

				postId = action.getId();
				commentAction = action;
			}
		});

		// The single send button's listener is replaced on every bind with the same behaviour. It
		// reads the shared postId and commentAction, so a send targets the last row whose comment
		// area was clicked.
		uschool_news_chat_send_BT.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Text that is empty after trimming is rejected and the field is cleared, so a
				// whitespace-only comment is never sent.
				String content = uschool_news_chat_ET.getText().toString().trim();
				if(TextUtils.isEmpty(content)){
					UiUtil.showToast("发送内容不能为空");
					uschool_news_chat_ET.setText("");
				}else{
					sendCommments(postId,content,commentAction);
					uschool_news_chat_ET.setText("");
				}
			}
		});
	}

	/**
	 * 描述： 点赞和取消点赞方法
	 * @param holder
	 * @param userId
	 * @param action
	 * @param status
	 */
	private void requestPraise(final ViewHodler holder, final String userId,
			final ActionSpace action, final String status) {

		// eventId carries the post id and status carries "0" for praise or "1" for cancel.
		AjaxParams params = new AjaxParams();
		params.put("userId", userId);
		params.put("eventId", action.getId());
		params.put("status", status);
		LogUtil.debugI(TAG, userId + "||" + action.getId()
				+ "||" + status);
		RequestServerData.requestPraise(params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				LogUtil.debugI(TAG, errorNo + "*赞状态*" + strMsg);
				GaldatiaToast.show(R.drawable.ic_launcher, "网络问题导致赞失败", "请检查您的网络", context);
				holder.space_prasie_ll.setClickable(true);
				notifyDataSetChanged();
			}

			@Override
			public void onSuccess(final String t) {
				holder.space_prasie_ll.setClickable(true);
				LogUtil.debugI(TAG, t);
				try {
					JSONObject object = new JSONObject(t);
					String code = object.getString("code");
					LogUtil.debugI(TAG, "赞================" + code);
					// Code 0 applies the change locally. The count string is parsed and adjusted,
					// for example "4" becomes "5" on praise. praCode flips, and the praise map
					// gains or loses this user's entry. Code 1 means the server was busy, and
					// other codes are ignored.
					switch (Integer.parseInt(code)) {
					case 0:
						if ("0".equals(status)) { //　赞
							LogUtil.debugI(TAG, "赞================成功");
							action.setCountPra(Integer.parseInt(action
									.getCountPra()) + 1 + "");
							action.setPraCode("1");
							SpacePraise spraise = new SpacePraise();
							spraise.setUserId(userId);
							spraise.setPickName(GaldaTiaData.getUserData()
									.getNickName());
							spraise.setSex(GaldaTiaData.getUserData().getSex());
							spraise.setCrtime(System.currentTimeMillis() + "");
							action.getPraList().put(userId, spraise);
						} else { // 取消赞
							LogUtil.debugI(TAG, "取消赞================成功");
							action.setCountPra(Integer.parseInt(action
									.getCountPra()) - 1 + "");
							action.setPraCode("0");
							action.getPraList().remove(userId);
						}
						notifyDataSetChanged();
						try {
							// The changed post is also written to the local database. Any error
							// there is swallowed so the on-screen update still stands.
							GaldatiaApplication.appDB().update(action);
						} catch (Exception e) {
						}
						break;
					case 1:
						GaldatiaToast.show(R.drawable.ic_launcher, "操作失败",
								"服务器繁忙，请重试", context);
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
	 * 描述：点击广场动态内容后的评论的发送
	 * @param feedId
	 * @param content
	 * @param action
	 */
	private void sendCommments(String feedId,final String content,final ActionSpace action)
	{
		// Starts from the app's default parameters and adds the post id, text and current user id.
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("postId", feedId);
		params.put("content", content);
		params.put("userId", userId);

		// The comment is sent only if filterEmoji leaves its length unchanged. Content that the
		// filter would shorten is refused with a toast and never reaches the server.
		if(!(BuildSqureInfoActivity.filterEmoji(content).length()==content.length())||BuildSqureInfoActivity.filterEmoji(content)==null)
		{
			UiUtil.showToast("发送内容暂不支持");
		}
		else
		{
			LogUtil.debugI("debug2", "postid="+feedId+"     ,content===" + content + "      ,params="+params.getParamString());
			RequestServerData.sendSpaceComments(params, new AjaxCallBack<String>()
			{
				@Override
				public void onStart()
				{
					super.onStart();
				}

				@Override
				public void onSuccess(String t)
				{

					super.onSuccess(t);
					try
					{
						LogUtil.debugI("yy", "--------------------------"+t);
						JSONObject object = new JSONObject(t);
						String code = object.getString("code");
						if ("0".equals(code))
						{
							// The face grid's window token is used to close the keyboard, since
							// the grid lives in the same window as the comment bar.
							imm.hideSoftInputFromWindow(news_chat_GV.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							if(mShowFace){
								news_chat_GV.setVisibility(View.GONE);
								mShowFace = !mShowFace ? true : false;
							}
							// The new comment is built locally and appended to the model so the
							// next redraw shows it and the count rises by one without reloading
							// from the server.
							SpaceComment scomment = new SpaceComment();
							scomment.setContent(content);
							LogUtil.debugI("debug2","content===="+content);
							scomment.setCrtime(System.currentTimeMillis() + "");
							scomment.setUserName(GaldaTiaData.getUserData().getNickName());
							scomment.setUserId(GaldaTiaData.getUserData().getUserId());
							action.getComList().add(scomment);
							//显示评论成功
							UiUtil.showToast("发送成功");
							//隐藏编辑框
							bottom_send.setVisibility(View.GONE);
						}
						else
						{

							UiUtil.showToast("发送失败");
							bottom_send.setVisibility(View.VISIBLE);

						}
						// Redraws on success and on a non-zero code alike. On failure the bar
						// stays visible so the user can resend.
						notifyDataSetChanged();
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						UiUtil.showToast("发送失败");
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg)
				{
					super.onFailure(t, errorNo, strMsg);
					LogUtil.debugI("yy", "服务器返回码=="+errorNo);
					UiUtil.showToast("发送失败");
				}
			});

		}
	}

	/**
	 * 描述：开启输入框
	 */
	private void startInput() {
		// Asks for the keyboard on the comment field with no flags, right after the bar is made
		// visible.
		imm = (InputMethodManager) context
				.getSystemService(context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(uschool_news_chat_ET, 0);
	}

	/**
	 * 描述：显示表情
	 * @param view
	 */
	private void showFace(View view)
	{
		MobclickAgent.onEvent(context, "ID_POST_EXPRESS");
		if(mShowFace){
			view.setVisibility(View.GONE);
		}else{
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			view.setVisibility(View.VISIBLE);
		}
		mShowFace = !mShowFace ? true : false;
	}
}
