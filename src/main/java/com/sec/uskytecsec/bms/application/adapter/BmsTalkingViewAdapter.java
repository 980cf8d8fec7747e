/*
 * Binds each classmates' say (a post with a picture, a video or text, plus its praises and up to
 * two comments) into a recycled list row, and connects every button in the row to a server request
 * or a page. getView looks up the row's widgets through the ViewFinder tag cache and passes them
 * to bindTalkingItem. bindTalkingItem also refreshes the shared userId field from UserManager, and
 * the request methods read that field, so they rely on at least one row having been bound. Clicks
 * go through small static listener classes that hold the adapter and the row's doc. Server answers
 * come back to Answer subclasses that update the doc, the list or local storage, and most of them
 * then call notifyDataSetChanged so the rows are bound again. The comment popup and the delete
 * dialog are each kept in one field, so the adapter can dismiss only the latest of each.
 */
package com.sec.uskytecsec.bms.application.adapter;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.activity.CollectActivity;
import com.sec.uskytecsec.bms.application.activity.MyTalkingActivity;
import com.sec.uskytecsec.bms.application.bean.BmsClassMatesComment;
import com.sec.uskytecsec.bms.application.bean.BmsClassMatesDoc;
import com.sec.uskytecsec.bms.application.bean.BmsClassMatesPraise;
import com.sec.uskytecsec.bms.application.bean.BmsTalkingExp;
import com.sec.uskytecsec.bms.application.fragment.ChatListTarget;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.application.publogic.api.ApiClient;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.DensityUtil;
import com.sec.uskytecsec.core.utils.EmojiParser;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.UrlClickableSpan;
import com.sec.uskytecsec.view.LoadingDialog;
import com.sec.uskytecsec.core.view.video.JCVideoPlayerStandard;
import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.core.http.client.HttpClientCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;
import java.util.List;

/**
 * 同学说列表的适配器
 */
public class BmsTalkingViewAdapter extends BaseAdapter {

	/**
	 * The shared Universal Image Loader instance, used for head pictures, say pictures and video
	 * thumbnails.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Caches a row's child views in a SparseArray stored as the row's tag, so a recycled row runs
	 * findViewById only once per id.
	 */
	static class ViewFinder {
		@SuppressWarnings("unchecked")
		public static <T extends View> T findView(View parent, int id){
			// The row's tag must hold nothing but this cache; any other tag object would fail the
			// cast.
			SparseArray<View> childViews = (SparseArray<View>)parent.getTag();
			if(childViews == null){
				childViews = new SparseArray<View>();
				parent.setTag(childViews);
			}
			// A miss calls findViewById and stores the result; a stored null is returned as null
			// by get, so the lookup for that id runs again on the next call.
			View child = childViews.get(id);
			if(child == null){
				child = parent.findViewById(id);
				childViews.put(id, child);
			}
			return (T)child;
			
		}
	}
	
	/**
	 * Head pictures show head_default while loading, for an empty URI and on failure, are cached
	 * in memory and on disk, and are drawn with corners rounded by 10 pixels.
	 */
	DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.head_default)
		.showImageForEmptyUri(R.drawable.head_default)
		.showImageOnFail(R.drawable.head_default)
		.cacheInMemory(true).cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(10)).build();
	/**
	 * Say pictures and video thumbnails use talking_default for the same three cases and are drawn
	 * without rounding.
	 */
	DisplayImageOptions talkingOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.talking_default)
		.showImageForEmptyUri(R.drawable.talking_default)
		.showImageOnFail(R.drawable.talking_default)
		.cacheInMemory(true).cacheOnDisk(true)
		.displayer(new SimpleBitmapDisplayer()).build();

	// 存放同学说的集合
	private List<BmsTalkingExp> expList;
	private LayoutInflater inflater;

	/**
	 * Width budget in pixels for the line of praiser names; the names stop before they pass this
	 * width minus 60dp.
	 */
	private int maxWidth;
	int talkingWidth;
	Context context;
	/**
	 * The logged-in user's id, null until the first row is bound; requests and callbacks read it
	 * later.
	 */
	String userId;
	
	/**
	 * Keeps the caller's list itself, not a copy, so removals made by the callbacks also show in
	 * the caller's list.
	 */
	public BmsTalkingViewAdapter(Context context,
			List<BmsTalkingExp> bmsClassMatesDocs,
			ListView listView, int maxWidth, int maxHeight) {
		this.context = context;
		this.expList = bmsClassMatesDocs;
		this.talkingWidth = maxHeight;
		this.inflater = LayoutInflater.from(context);
		this.maxWidth = maxWidth;
		loadingView = new LoadingDialog(context);
		userManager = UserManager.getInstance();
		// The praise animation is built once here and shared by every row's praise button.
		initAnimation();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows.
		return (expList != null && expList.size() > 0) ? expList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return expList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position is its id, so ids shift when items above it are removed.
		return position;
	}

	/**
	 * Every row is bound from scratch each time, because the list view hands back recycled rows
	 * that still carry the previous say's texts, visibilities and listeners.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		BmsClassMatesDoc bmsClassMatesDoc = null;
		LinkedList<BmsClassMatesComment> bmsClassMatesComments = null;
		LinkedList<BmsClassMatesPraise> bmsClassMatesPraises = null;
		// A recycled row keeps its ViewFinder cache in its tag, so the lookups below hit the
		// cache.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_bms_talking, null);
		}
		// A null list or a null entry leaves the doc, praises and comments all null, which leads
		// to the error branch below.
		if (expList != null) {
			BmsTalkingExp talkingExp = expList.get(position);
			if (talkingExp != null) {
				bmsClassMatesDoc = talkingExp.getBmsClassMatesDoc();
				bmsClassMatesPraises = talkingExp.getBmsClassMatesPraises();
				bmsClassMatesComments = talkingExp.getBmsClassMatesComments();
			}
		}

		ImageView imgTalkingHead = ViewFinder.findView(view, R.id.img_talking_head);
		TextView tvTalkingName = ViewFinder.findView(view, R.id.tv_talking_name);
		ImageView ivSex = ViewFinder.findView(view, R.id.iv_sex);
		ImageView ivVip = ViewFinder.findView(view, R.id.iv_vip);
		TextView tvTalkingSpecialty = ViewFinder.findView(view, R.id.tv_talking_special);
		TextView tvTalkingTime = ViewFinder.findView(view, R.id.tv_talking_time);
		RelativeLayout rlTalkingPhoto = ViewFinder.findView(view, R.id.rl_talking_photo);
		FrameLayout flHuodong = ViewFinder.findView(view, R.id.fl_huodong);
		ImageView ivTalkingBg = ViewFinder.findView(view, R.id.iv_talking_bg);
		TextView tvTalkingWenzi = ViewFinder.findView(view, R.id.tv_talking_wenzi);
		JCVideoPlayerStandard vvVideoPlayer = ViewFinder.findView(view, R.id.vv_video_player);
		ImageButton ivTalkingDelete = ViewFinder.findView(view, R.id.iv_talking_delete);
		ImageButton ivTalkingActive = ViewFinder.findView(view, R.id.iv_talking_active);
		ImageButton ivTalkingCollect = ViewFinder.findView(view, R.id.iv_talking_collect);
		ImageButton ivTalkingComment = ViewFinder.findView(view, R.id.iv_talking_comment);
		ImageButton ivTalkingZan = ViewFinder.findView(view, R.id.iv_talking_zan);
		TextView tvNumZan = ViewFinder.findView(view, R.id.tv_zan_num);
		RelativeLayout rlComment = ViewFinder.findView(view, R.id.rl_comment);
		ImageButton ivCommentNum = ViewFinder.findView(view, R.id.iv_comment_num);
		TextView tvCommentNum = ViewFinder.findView(view, R.id.tv_comment_num);
		LinearLayout commentFirst = ViewFinder.findView(view, R.id.comment_first);
		LinearLayout commentSecond = ViewFinder.findView(view, R.id.comment_second);
		TextView tvCommentName = ViewFinder.findView(view, R.id.tv_comment_name);
		TextView tvCommentOther = ViewFinder.findView(view, R.id.tv_comment_other);
		TextView tvComment = ViewFinder.findView(view, R.id.tv_comment);
		TextView tvCommentSecond = ViewFinder.findView(view, R.id.tv_comment_second);
		RelativeLayout rlZan = ViewFinder.findView(view, R.id.rl_zan);
		TextView tvZan = ViewFinder.findView(view, R.id.tv_zan);
		TextView deleteShow = ViewFinder.findView(view, R.id.delete_show);
		LinearLayout four = ViewFinder.findView(view, R.id.rl_talking_four);
		LinearLayout llDelete = ViewFinder.findView(view, R.id.ll_delete);
		// Binding needs only the doc; null praises or comments are treated as none inside
		// bindTalkingItem.
		if(bmsClassMatesDoc!=null){
			bindTalkingItem(llDelete,four,deleteShow,rlComment,imgTalkingHead,tvTalkingName,
					ivSex,ivVip,tvTalkingSpecialty,tvTalkingTime,ivTalkingBg,vvVideoPlayer,
					tvTalkingWenzi,ivTalkingDelete,ivTalkingActive,ivTalkingCollect,ivTalkingComment,
					ivTalkingZan,rlZan,tvZan,tvNumZan,ivCommentNum,tvCommentNum,commentFirst,commentSecond,
					tvCommentName,tvCommentOther,tvComment,tvCommentSecond,rlTalkingPhoto,flHuodong,view,
					bmsClassMatesDoc,bmsClassMatesComments,bmsClassMatesPraises,position);
			}else{
				// A missing doc shows 数据错误 and reports it, and the row is returned without
				// binding.
				ToastUtils.show("数据错误");
				ErrorReporter.getInstance().error("同学说数据错误");
			}
		return view;

	}
	/** updateUseStatus:拼接更新说说USESTATUS的语句
	 * @param bmsClassMatesDoc
	 * @param showStatus
	 * @return
	 */
	private boolean updateUseStatus(BmsClassMatesDoc bmsClassMatesDoc,int showStatus){
		try{
		 sqlBuilder = new StringBuilder();
		 sqlBuilder.append("update ");
		 sqlBuilder.append("BMS_CLASSMATES_DOC ");
		 sqlBuilder.append("set ");
		 sqlBuilder.append("USESTATUS = '"+showStatus+"'");
		 sqlBuilder.append("where ");
		 sqlBuilder.append("SAYID ='"+bmsClassMatesDoc.getSAYID()+"'");
		 return true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		}
		return false;
	}
	
	
	
	private StringBuilder sqlBuilder;
	/**
	 * The dialog last built by showDeleteDialog; both of its button listeners dismiss it through
	 * this field.
	 */
	Dialog deleteDialog;
	UserManager userManager;
	LoadingDialog loadingView;

	/**
	 * requestUserSay:<br/>
	 * 请求删除我的说说<br/>
	 * 
	 * @param ivTalkingDelete
	 * @param bmsClassMatesDoc
	 * @return
	 */
	private boolean requestUserSay(ImageButton ivTalkingDelete,
			BmsClassMatesDoc bmsClassMatesDoc) {
		try {
			if (null != bmsClassMatesDoc) {
				// The request sends the field userId, so a row must have been bound before this
				// runs.
				RequestParams params = RequestFactory.getInstance().createParams();
				params.put("userId", userId);
				params.put("appType", "android");
				params.put("serviceId", bmsClassMatesDoc.getSAYID());//操作资源ID
				ApiClient.getInstance().deleteSay(params, new UserSayCallback(this,ivTalkingDelete,bmsClassMatesDoc));
				return true;
			} else {
				ErrorReporter.getInstance().error("同学说数据集bmsClassMatesDoc为空");
				ToastUtils.show("参数错误");
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		}
		return false;
	}
	 /**
	  * requestCollect:收藏(请求收藏)
	  * @param ivTalkingCollect
	  * @param bmsClassMatesDoc
	  */
	 final boolean requestCollect(ImageButton ivTalkingCollect,BmsClassMatesDoc bmsClassMatesDoc){
		 try{
			 //请求收藏
			    String doc = bmsClassMatesDoc.getSAYID();
			 	RequestParams params=RequestFactory.getInstance().createParams();
			 	params.put("userId", userId);
			 	params.put("appType", "android");
			 	params.put("serviceId", doc);//操作资源ID
			 	params.put("serviceType", "say");//操作资源类型
				// Returns true as soon as the request is handed off; the outcome only arrives in
				// CollectCallback.
				ApiClient.getInstance().collect(params, new CollectCallback(this, ivTalkingCollect, bmsClassMatesDoc));
			 return true;
		 }catch(Exception e){
			 e.printStackTrace();
			 ErrorReporter.getInstance().report(e);
		 }
		 return false;
	 }
	/**
	 * requestPraise:<br/>
	 * 请求点赞/取消点赞<br/>
	 * 
	 * @param ivTalkingZan 点赞
	 * @param num 点赞状态
	 * @param bmsClassMatesDoc
	 * @param bmsClassMatesPraises
	 * @return
	 */
	private boolean requestPraise(ImageButton ivTalkingZan, String num,
			BmsClassMatesDoc bmsClassMatesDoc,
			LinkedList<BmsClassMatesPraise> bmsClassMatesPraises) {
		try {
			String sayId = bmsClassMatesDoc.getSAYID();
			RequestParams params = RequestFactory.getInstance().createParams();
			params.put("userId", userId);
			params.put("appType", "android");
			params.put("sayId", bmsClassMatesDoc.getSAYID());//操作资源ID       
			params.put("status", num);//点赞状态
			params.put("praType", "spraise");//点赞类型
			// The callback gets the same status, so it knows whether this request was a praise or
			// a take-back.
			ApiClient.getInstance().praise(params, new HistoryCallback(this,bmsClassMatesDoc,bmsClassMatesPraises,num));
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {
			return false;
		}
	}
	
	//动画
	Animation scaleAnimation;
	private void initAnimation(){
		if(scaleAnimation == null){
			// Scales from 1x to 1.5x about the view's center; with one reversed repeat it grows
			// for 500 ms and then shrinks back for 500 ms.
			scaleAnimation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(500);//动画时间
			scaleAnimation.setRepeatCount(1);//动画重复次数
			scaleAnimation.setRepeatMode(Animation.REVERSE);//动画执行扭转
			// Fill-before keeps the starting scale applied before the animation begins.
			scaleAnimation.setFillBefore(true);
		}
	}
	
	
	
	/** bindTalkingItem:绑定同学说条目的数据
	 */
	private void bindTalkingItem(final LinearLayout llDelete,
			final LinearLayout four,
			final TextView deleteShow,
			final RelativeLayout rlComment,
			final ImageView imgTalkingHead,
			TextView tvTalkingName,
			ImageView ivSex,
			ImageView ivVip,
			TextView tvTalkingSpecialty,
			TextView tvTalkingTime,
			ImageView ivTalkingBg,
			JCVideoPlayerStandard vvVideoPlayer,
			TextView tvTalkingWenzi,
			final ImageButton ivTalkingDelete,
			ImageButton ivTalkingActive,
			final ImageButton ivTalkingCollect,
			ImageButton ivTalkingComment,
			final ImageButton ivTalkingZan,
			final RelativeLayout rlZan,
			final TextView tvZan,
			final TextView tvNumZan,
			ImageButton ivCommentNum,
			TextView tvCommentNum,
			final LinearLayout commentFirst,
			final LinearLayout commentSecond,
			TextView tvCommentName,
			TextView tvCommentOther,
			TextView tvComment,
			TextView tvCommentSecond,
			RelativeLayout rlTalkingPhoto,
			FrameLayout flHuodong,
			View view,
			final BmsClassMatesDoc bmsClassMatesDoc,
			final LinkedList<BmsClassMatesComment> bmsClassMatesComments,
			final LinkedList<BmsClassMatesPraise> bmsClassMatesPraises,
			final int position){
		// Sets every part of the row for this doc; one try block covers all steps, so the first
		// failure skips everything after it.
		try {
			
			// The listeners are replaced on each bind so a recycled row never acts on the say it
			// showed before; each holds its own doc reference.
			imgTalkingHead.setOnClickListener(new ChatBackListener(this,bmsClassMatesDoc));
			ivTalkingDelete.setOnClickListener(new VoicePlaybackListener(this,position,bmsClassMatesDoc));
			ivTalkingZan.setOnClickListener(new DelayedStartTask(this,bmsClassMatesDoc,ivTalkingZan, bmsClassMatesDoc, bmsClassMatesPraises));//点赞
			ivTalkingCollect.setOnClickListener(new GroupCreateCallback(this,bmsClassMatesDoc,ivTalkingCollect));//收藏
			ivTalkingComment.setOnClickListener(new PullRefreshListener(this,bmsClassMatesDoc,position));//评论
			ivTalkingActive.setOnClickListener(new ColumnManager(this,bmsClassMatesDoc));//活动--小图标标记
			// 头像
			String head = ApiUrls.getBaseUrl() + "/"
					+ bmsClassMatesDoc.getUSERPHOTO();
			// The doc holds a path relative to the API base URL, joined with a single slash.
			imageLoader.displayImage(head, imgTalkingHead, headOptions);
			//tvNickName
			tvTalkingName.setText(bmsClassMatesDoc.getPICKNAME());
			// sex 男女
			String sex = bmsClassMatesDoc.getSEX();
			// Only "0" picks the man icon; any other value, null included, picks the women icon.
			if ("0".equalsIgnoreCase(sex)) {
				ivSex.setImageResource(R.drawable.man_selector);
			} else {
				ivSex.setImageResource(R.drawable.women_selector);
			}
			// vip
			String realAuth = bmsClassMatesDoc.getREALAUTH();
			// Only "0" hides the mark; null or any other value shows it.
			if ("0".equalsIgnoreCase(realAuth)) {
				ivVip.setVisibility(View.GONE);
			} else {
				ivVip.setVisibility(View.VISIBLE);
			}
			// 专业
			String speciality = bmsClassMatesDoc.getDEPTNAME();
			tvTalkingSpecialty.setText(speciality);

			String date = bmsClassMatesDoc.getINTERVAL();
			// The server's "刚刚" is shown as "1分钟前"; every other interval text is shown as sent.
			if (date.equalsIgnoreCase("刚刚")) {
				date = "1分钟前";
			}
			tvTalkingTime.setText(date);
			// 说说类型
			String sayType = bmsClassMatesDoc.getSAYTYPE();
			// 图片
			if ("0".equalsIgnoreCase(sayType) || "1".equalsIgnoreCase(sayType)) {
				// In each type, EXCOLUMN01 "1" shows only the deleteShow notice and hides the
				// content, four and llDelete; any other value shows the content with four and
				// llDelete.
				if ("1".equalsIgnoreCase(bmsClassMatesDoc.getEXCOLUMN01())) {
					deleteShow.setVisibility(View.VISIBLE);
					rlTalkingPhoto.setVisibility(View.GONE);
					tvTalkingWenzi.setVisibility(View.GONE);
					vvVideoPlayer.setVisibility(View.GONE);// 视频
					four.setVisibility(View.GONE);
					llDelete.setVisibility(View.GONE);
					
					
				} else {
					rlTalkingPhoto.setVisibility(View.VISIBLE);
					String photoPath = ApiUrls.getBaseUrl()
							+ "/" + bmsClassMatesDoc.getPHOTOPATH();
					imageLoader.displayImage(photoPath, ivTalkingBg,
							talkingOptions);
					tvTalkingWenzi.setVisibility(View.GONE);
					vvVideoPlayer.setVisibility(View.GONE);// 视频
					four.setVisibility(View.VISIBLE);
					llDelete.setVisibility(View.VISIBLE);
					deleteShow.setVisibility(View.GONE);
				}
				// The picture listener is set even when the picture is hidden; it opens the say's
				// detail, as the comment button does.
				ivTalkingBg.setOnClickListener(new PhotoClickListener(this,bmsClassMatesDoc,position));
				// 视频
			} else if ("2".equalsIgnoreCase(sayType)) { // 视频
				if ("1".equalsIgnoreCase(bmsClassMatesDoc.getEXCOLUMN01())) {
					deleteShow.setVisibility(View.VISIBLE);
					rlTalkingPhoto.setVisibility(View.GONE);
					tvTalkingWenzi.setVisibility(View.GONE);
					vvVideoPlayer.setVisibility(View.GONE);// 视频
					four.setVisibility(View.GONE);
					llDelete.setVisibility(View.GONE);
				} else {
					rlTalkingPhoto.setVisibility(View.GONE);
					tvTalkingWenzi.setVisibility(View.GONE);
					vvVideoPlayer.setVisibility(View.VISIBLE);// 视频
					four.setVisibility(View.VISIBLE);
					llDelete.setVisibility(View.VISIBLE);
					deleteShow.setVisibility(View.GONE);
					// 视频播放地址
					String filePath = ApiUrls.getBaseUrl()
							+ "/" + bmsClassMatesDoc.getFILEPATH();
					// The player gets the full video URL and an empty title; its thumbnail is
					// loaded separately with the say-picture options.
					vvVideoPlayer.setUp(filePath, "",
							false, false, false);
					// 视频图像地址
					imageLoader.displayImage(ApiUrls.getBaseUrl()
							+ "/" + bmsClassMatesDoc.getPHOTOPATH(), vvVideoPlayer.thumbImageView,talkingOptions);

				}
				// 文字
			} else if ("3".equalsIgnoreCase(sayType)) {
				if ("1".equalsIgnoreCase(bmsClassMatesDoc.getEXCOLUMN01())) {
					deleteShow.setVisibility(View.VISIBLE);
					rlTalkingPhoto.setVisibility(View.GONE);
					tvTalkingWenzi.setVisibility(View.GONE);
					vvVideoPlayer.setVisibility(View.GONE);// 视频
					four.setVisibility(View.GONE);
					llDelete.setVisibility(View.GONE);
				} else {
					rlTalkingPhoto.setVisibility(View.GONE);
					vvVideoPlayer.setVisibility(View.GONE);// 视频
					tvTalkingWenzi.setVisibility(View.VISIBLE);
					four.setVisibility(View.VISIBLE);
					llDelete.setVisibility(View.VISIBLE);
					deleteShow.setVisibility(View.GONE);
					// CONTENT passes through EmojiParser with the context before it is shown.
					tvTalkingWenzi.setText(EmojiParser.parse(
							(CharSequence) bmsClassMatesDoc.getCONTENT(), context));
					
					// A null or empty COLOR falls back to black; any other value goes to
					// Color.parseColor, which throws on a format it does not accept, and the catch
					// then ends the binding early.
					if (null == bmsClassMatesDoc.getCOLOR()
							|| bmsClassMatesDoc.getCOLOR().equals("")) {
						tvTalkingWenzi.setTextColor(Color.parseColor("#000000"));
					} else {
						tvTalkingWenzi .setTextColor(Color.parseColor(bmsClassMatesDoc.getCOLOR()));
					}

				}
			}
			// The text listener is set for every type and opens the say's detail.
			tvTalkingWenzi.setOnClickListener(new TextClickListener(this,bmsClassMatesDoc,position));
			String eventId = bmsClassMatesDoc.getEVENTID();
			// Only eventId "0" hides both the event mark and flHuodong; a null id shows them.
			if ("0".equalsIgnoreCase(eventId)) {
				ivTalkingActive.setVisibility(View.GONE);
				flHuodong.setVisibility(View.GONE);
			} else {
				ivTalkingActive.setVisibility(View.VISIBLE);
				flHuodong.setVisibility(View.VISIBLE);
			}
			// userId is refreshed on every bind and stays in the field for the requests and
			// callbacks made later.
			UserManager manager = UserManager.getInstance();
			if (manager != null) {
				userId = manager.getUserId();
				if (!TextUtils.isEmpty(userId)) {
					// This check must run after the type branch above, which may have made
					// llDelete visible; for another user's say it hides llDelete again, and for
					// one's own say it leaves llDelete as the branch set it.
					if (userId.equalsIgnoreCase(bmsClassMatesDoc.getUSERID())) {
						ivTalkingDelete.setVisibility(View.VISIBLE);
					} else {
						llDelete.setVisibility(View.GONE);// the button with its word

					}
				} else {
					ToastUtils.show("获取当前登录用户Id失败");
				}
			} else {
				ToastUtils.show("获取当前登录用户Id失败");
			}
			
			 //收藏按钮背景显示
			String maleCollect = bmsClassMatesDoc.getISCOLLECTION();
			// Only "0" shows the plain collect icon; any other value shows shoucang1.
			if ("0".equalsIgnoreCase(maleCollect)) {
				ivTalkingCollect.setBackgroundResource(R.drawable.shoucang);
			} else {
				ivTalkingCollect.setBackgroundResource(R.drawable.shoucang1);
			}
			//同学说条目的 点赞
			String praType = bmsClassMatesDoc.getISPRAISE();
			// This first check only flags values other than "0" and "1" with a toast.
			if ("0".equalsIgnoreCase(praType)) {
				ivTalkingZan.setBackgroundResource(R.drawable.dianzan);
			} else if ("1".equalsIgnoreCase(praType)) {
				ivTalkingZan.setBackgroundResource(R.drawable.dianzan1);
			} else {
				ToastUtils.show("点赞按钮数据状态异常");
			}
			// This second check sets the final icon: dianzan only for "0", dianzan1 for anything
			// else, including the values flagged just above.
			if ("0".equalsIgnoreCase(praType)) {
				ivTalkingZan.setBackgroundResource(R.drawable.dianzan);
			} else {
				ivTalkingZan.setBackgroundResource(R.drawable.dianzan1);
			}
			
			//显示点赞信息分为点赞的人和点赞次数显示
			if (bmsClassMatesPraises != null
					&& bmsClassMatesPraises.size() != 0) {
				String nums = "90000";//参数的值不会过大不妨默认90000
				// The 90000 bound is compared against PRACOUNT. Above it "9万+"
				// is shown; otherwise the text comes from PRACOUNT.
				if (Integer.parseInt(nums) < Integer.parseInt(bmsClassMatesDoc.getPRACOUNT())) {
					// PRACOUNT "90001" shows 9万+ and "90000" shows 90000; a count that is not a
					// number throws, and the catch ends the binding.
					tvNumZan.setText("9万+");
				} else {
					tvNumZan.setText(bmsClassMatesDoc.getPRACOUNT());
				}
				
				rlZan.setVisibility(View.VISIBLE);
				// 判断字象显示limit
				if (bmsClassMatesPraises != null
						&& bmsClassMatesPraises.size() > 0) {
					// limit starts at 0, so the first name is always shown even when it alone is
					// wider than the budget.
					int limit = 0;
					tvZan.setText("");
					
					// First pass: names are appended one at a time, each after the first prefixed
					// with "、", until the measured width passes the budget; limit keeps the last
					// index that fitted.
					for (int i = 0; i < bmsClassMatesPraises.size(); i++) {
						if (i == 0) {
							tvZan.append(buildReplyName(bmsClassMatesPraises
									.get(i).getPICKNAME(),
									bmsClassMatesPraises.get(i)
											.getUSERID()));
						} else {
							tvZan.append(buildReplyName(
									"、"
											+ bmsClassMatesPraises
													.get(i)
													.getPICKNAME(),
									bmsClassMatesPraises.get(i)
											.getUSERID()));
						}
						String txt = tvZan.getText().toString();
						// With maxWidth 1080 and 60dp at 3x density (180px), the budget is 900px;
						// if the third name brings the text to 950px, the loop stops with limit 1.
						if (tvZan.getPaint().measureText(txt) > maxWidth
								- DensityUtil.getInstance().dip2px(60)) {

							break;
						}
						limit = i;
					}
					// Second pass: the text is rebuilt from empty with names 0 to limit only,
					// because the first pass left the overflowing name in it.
					tvZan.setText("");
					for (int i = 0; i <= limit; i++) {

						if (i == 0) {
							tvZan.append(buildReplyName(
									bmsClassMatesPraises.get(i).getPICKNAME(),
									bmsClassMatesPraises.get(i).getUSERID()));
						} else {
							tvZan.append(buildReplyName("、"
										+ bmsClassMatesPraises.get(i)
												.getPICKNAME(), 
									bmsClassMatesPraises.get(i).getUSERID()));
						}
					}
					// LinkMovementMethod passes taps to the clickable spans from buildReplyName;
					// without it the names do not respond.
					tvZan.setMovementMethod(LinkMovementMethod.getInstance());
				}
			} else {
				rlZan.setVisibility(View.GONE);
			}
			
			//设置显示评论的信息是否显示  以及评论次数
			if ("0".equalsIgnoreCase(bmsClassMatesDoc.getCOMCOUNT())) {
				rlComment.setVisibility(View.GONE);
				ivCommentNum.setVisibility(View.GONE);
				tvCommentNum.setVisibility(View.GONE);
			} else {
				
				rlComment.setVisibility(View.VISIBLE);
				//评论的数目显示
				String comCount = bmsClassMatesDoc.getCOMCOUNT();
				String num = "90000";//参数的值不会过大不妨默认90000
				// Same cap as for praises: above 90000 the count shows as 9万+.
				if (Integer.parseInt(num) < Integer.parseInt(comCount)) {
					tvCommentNum.setText("9万+");
				} else {
					tvCommentNum.setText(bmsClassMatesDoc.getCOMCOUNT());
				}
				ivCommentNum.setVisibility(View.VISIBLE);
				tvCommentNum.setVisibility(View.VISIBLE);
			}
			
			//如果第一条评论第二条评论后面的数据条目显示  第三条以及第三条以后的评论被折叠
			if (bmsClassMatesComments != null
					&& bmsClassMatesComments.size() > 0) {
				for (int i = 0; i < bmsClassMatesComments.size(); i++) {
					// At most two comments are shown, indexes 0 and 1.
					if (i > 1) {
						break;
					}

					// One comment shows only the first slot; two or more show both slots.
					if (bmsClassMatesComments.size() == 1) {
						commentFirst.setVisibility(View.VISIBLE);
						commentSecond.setVisibility(View.GONE);
					} else if (bmsClassMatesComments.size() >= 2) {
						commentFirst.setVisibility(View.VISIBLE);
						commentSecond.setVisibility(View.VISIBLE);
					} else {
						commentFirst.setVisibility(View.GONE);
						commentSecond.setVisibility(View.GONE);
					}
					// 评论绑定评论的数据显示
					BmsClassMatesComment bmsClassMatesComment = bmsClassMatesComments
							.get(i);
					if (bmsClassMatesComment != null) {
						String parentUserId = bmsClassMatesComment
								.getPARENTUERID();
						// This local userId shadows the field: here it is the comment's author,
						// while the field still holds the logged-in user.
						String userId = bmsClassMatesComment.getUSERID();
						String comment = bmsClassMatesComment.getCONTENT();
						String photo = bmsClassMatesComment.getZOOMPATH();
						String nickName = bmsClassMatesComment.getPICKNAME();
						String parentName = bmsClassMatesComment
								.getPARENTNAME();
						// A comment with a picture gets "[图片]" after its text, because the row
						// shows text only.
						if (!TextUtils.isEmpty(photo)) {
							comment = comment + "[图片]";
						}
						// Index 0 goes into tvCommentName and index 1 into tvCommentOther;
						// tvComment and tvCommentSecond are not filled here.
						if (i == 0) {
							bindCommentText(nickName, parentName,
									comment, tvCommentName, userId, parentUserId);
						} else if (i == 1) {
							bindCommentText(nickName, parentName,
									comment, tvCommentOther, userId,
									parentUserId);
						}
					}
				}
			} else {
				commentFirst.setVisibility(View.GONE);
				commentSecond.setVisibility(View.GONE);
			}
			// A tap on a shown comment opens the detail; a long press offers copy, and delete too
			// for one's own comment, using the row view to place the popup.
			tvCommentName.setOnClickListener(new CommentNameClickListener(this,bmsClassMatesDoc));
			tvComment.setOnClickListener(new CommentClickListener(this,bmsClassMatesDoc));
			tvCommentName.setOnLongClickListener(new CommentNameLongClickListener(this,bmsClassMatesComments,view,bmsClassMatesDoc));
			tvCommentOther.setOnClickListener(new CommentOtherClickListener(this,bmsClassMatesDoc));
			tvCommentSecond.setOnClickListener(new SecondCommentClickListener(this,bmsClassMatesDoc));
			tvCommentOther.setOnLongClickListener(new CommentOtherLongClickListener(this,bmsClassMatesComments,view,bmsClassMatesDoc));
		} catch (Exception e) {
			// The stack trace is reported, and the row keeps whatever the steps before the failure
			// set.
			ErrorReporter.getInstance().error(
					ErrorReporter.getInstance().getStackTrace(e));
		}
	}
	/**
	  * dismissPopup:关闭弹出窗口.<br/>
	 */
	final void dismissPopup() {
		// Does nothing when no popup has been shown or the last one is already closed.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * The popup last built by showCommentPopup; building a new popup replaces this reference.
	 */
	private PopupWindow popupWindow;

	/**
	  * showCommentPopup:显示评论的弹出窗口.<br/>
	  * <br/>
	  * @param type 1:只有复制  2:复制和删除
	  * @return
	 */
	private boolean showCommentPopup(
			LinkedList<BmsClassMatesComment> bmsClassMatesComment,BmsClassMatesComment bmsComment,View viewOne,View viewTwo,final int type,
			final BmsClassMatesDoc bmsClassMatesDoc) {
		try {
		// bottomY becomes the height of the popup's content, measured before it is shown, and is
		// used to lift the popup above the pressed text.
		int bottomY = 0;
		if (1 == type) {
			View view = View.inflate(context, R.layout.layout_pupwindow_one, null);
			view.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			bottomY = view.getMeasuredHeight();
			TextView tvCopy = view.findViewById(R.id.tv_copy);
			tvCopy.setOnClickListener(new CopyCommentListener(this,bmsComment));
			popupWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		} else if (2 == type) {
			View view = View.inflate(context, R.layout.layout_pupwindow_two, null);
			view.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			bottomY = view.getMeasuredHeight();
			TextView tvCopy = view.findViewById(R.id.tv_copy1);
			TextView tvDelete = view.findViewById(R.id.tv_del);
			tvCopy.setOnClickListener(new CopyReplyListener(this,bmsComment));
			tvDelete.setOnClickListener(new DeleteCommentListener(this,bmsComment,bmsClassMatesComment,bmsClassMatesDoc));
			popupWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}else{
			// Any other type shows nothing and returns false, so the long press is not consumed.
			return false;
		}
		
		popupWindow.setOutsideTouchable(true);
		// A transparent ColorDrawable background lets outside touches close the popup on older
		// Android releases, where PopupWindow needs a background for that.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		int[] location = new int[2];
		// viewTwo is the pressed comment text; its position in the window and its measured width
		// place the popup.
		viewTwo.getLocationInWindow(location);
			viewTwo.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
		int barWidth = viewTwo.getMeasuredWidth();
		// The popup's top-left goes a quarter of the text's width to the right and its own height
		// up: text at (40, 600), 400 wide, with a popup 120 high, gives (140, 480).
		popupWindow.showAtLocation(viewOne, Gravity.LEFT
				| Gravity.TOP, location[0] + barWidth / 4, location[1]
				- bottomY);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} 
	}
	/**
	  * deleteComment:<br/>
	  * 删除自己的评论<br/>
	  * @param bmsClassMatesComment
	  * @return
	  */
	private boolean deleteComment(BmsClassMatesComment bmsClassMatesComment,LinkedList<BmsClassMatesComment> bmsClassMatesComments,BmsClassMatesDoc bmsClassMatesDoc) {
		// A null comment sends nothing and returns true; true is also returned when no entry
		// matches.
		if (bmsClassMatesComment != null) {
			try {
				for (int i = 0; i < bmsClassMatesComments.size(); i++) {
					BmsClassMatesComment bmsClassMatesComment2 = bmsClassMatesComments
							.get(i);
					// Entries are matched by hashCode; the first match sends the request with its
					// index, and the loop stops there.
					if (bmsClassMatesComment.hashCode() == bmsClassMatesComment2
							.hashCode()) {
						// The popup closes as soon as the match is found; the result arrives later
						// in CommentDeleteCallback.
						dismissPopup();
						requestDeleteComment(bmsClassMatesComment,bmsClassMatesDoc,bmsClassMatesComments,i);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;

	}
	/**
	  * requestDeleteComment:<br/>
	  * 请求删除评论<br/>
	  * @param bmsClassMatesComment
	  * @return
	  */
	private boolean requestDeleteComment(final BmsClassMatesComment bmsClassMatesComment,BmsClassMatesDoc bmsClassMatesDoc,LinkedList<BmsClassMatesComment> bmsClassMatesComments,int i) {
		
		
		try {
			 //删除评论
		    RequestParams params = RequestFactory.getInstance().createParams();
        	// userId is the field filled during binding; feedId carries the say's SAYID.
        	params.put("userId", userId);
        	params.put("appType", "android");
        	params.put("commentId", bmsClassMatesComment.getCOMMENTID());//评ID
        	params.put("feedId", bmsClassMatesDoc.getSAYID());//说说id
        	// The callback removes the comment object itself from the list and then refreshes the
        	// rows.
        	ApiClient.getInstance().deleteComment(params, new CommentDeleteCallback(this,bmsClassMatesDoc,bmsClassMatesComments,i,bmsClassMatesComment));
		    return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
			
	}
	/** copyComment:复制至粘贴板
	 *@param bmsClassMatesComment
	 *@return
	 */
	final boolean copyComment(BmsClassMatesComment bmsClassMatesComment) {

		try {
			String comment = bmsClassMatesComment.getCONTENT();
			// The popup closes before copying, so it is gone once the toast appears.
			dismissPopup();
			ClipboardManager cmb = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// android.content.ClipboardManager.setText puts the comment on the clipboard as plain
			// text.
			cmb.setText(comment);
			ToastUtils.show("已复制到粘贴板");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}	
	}
	/** buildReplyName:利用SpannableString生成可点击的昵称
	 *@param nickName
	 *@param userId
	 *@return
	 */
	private SpannableString buildReplyName(String nickName, String userId) {
		// An empty or null name gives an empty spannable, which appends nothing to the praiser
		// line.
		SpannableString spannable = new SpannableString("");
		try {
			if (TextUtils.isEmpty(nickName)) {
				return spannable;
			}
			spannable = new SpannableString(nickName);
			int length = nickName.length();
			// One clickable span covers the whole text, including a leading "、" when the caller
			// adds one, and carries the praiser's user id.
			spannable.setSpan(new UrlClickableSpan(userId,context), 0,
					length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {
			return spannable;
		}

	}

	private boolean bindCommentText(String nickName, String parentName,
			String comment, TextView view, String userId, String parentUserId) {
		// Returns false if building the text throws, for example on a null nickName when there is
		// no parent name.
		boolean bind = false;
		try {
			SpannableString spannable = null;
			// Without a parent name the prefix is "name：", and the clickable green span covers the
			// name together with the full-width colon.
			if (TextUtils.isEmpty(parentName)) {
				String cName = nickName + "：";
				spannable = new SpannableString(cName);
				// For nickName "Li" the prefix is "Li：" and nckL is 3.
				int nckL = nickName.length() + "：".length();
				spannable.setSpan(new NameClickSpan(this,userId), 0,
						nckL, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 设置颜色
				spannable.setSpan(new ForegroundColorSpan(Color
						.parseColor("#3dcd7a")), 0, nckL,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 设置下划线
				spannable.setSpan(new MyUnderlineSpan(),// 下划线
						0, nckL, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				String replyName = "回复";
				// With a parent name the prefix is "nick回复parent："; the author span covers the
				// nick only, and the parent span starts after the two characters of 回复 and runs to
				// the end, colon included.
				String cName = nickName + replyName + parentName + "：";
				spannable = new SpannableString(cName);
				// For "Li" replying to "Wang", the text "Li回复Wang：" has length 9, the author span
				// is [0,2) and the parent span is [4,9).
				int nckL = nickName.length();
				spannable.setSpan(new ReplyClickSpan(this,userId), 0,
						nckL, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 设置颜色
				spannable.setSpan(new ForegroundColorSpan(Color
						.parseColor("#3dcd7a")), 0, nckL,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 设置下划线
				spannable.setSpan(new MyUnderlineSpan(),0, nckL,// 下划线
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				// parentName
				spannable.setSpan(new VoiceCallbackHandler(this,parentUserId), nckL
						+ replyName.length(), nckL + replyName.length() + parentName.length() + 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 设置颜色
				spannable.setSpan(new ForegroundColorSpan(Color
						.parseColor("#3dcd7a")), nckL + replyName.length(),
						nckL + replyName.length() + parentName.length() + 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 设置下划线
				spannable.setSpan(new MyUnderlineSpan(), nckL
						+ replyName.length(),
						nckL + replyName.length() + parentName.length() + 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			}
			// The view is made clickable and given LinkMovementMethod so that taps reach the
			// spans.
			view.setClickable(true);
			view.setMovementMethod(LinkMovementMethod.getInstance());
			view.setText(spannable);
			// 绑定
			view.append(EmojiParser.parse((CharSequence) comment, context));
			bind = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
			bind = false;
		} finally {
			return bind;
		}

	}

	/**
	  * showDeleteDialog:<br/>
	  * 展示是否删除说说的对话框<br/>
	  * 
	  * @param content
	  * @param flag
	  * @param bmsClassMatesDoc
	  */
	private void showDeleteDialog(String content, final int flag,final BmsClassMatesDoc bmsClassMatesDoc) {
		// Each call builds a new dialog and stores it in deleteDialog, where both button listeners
		// find it.
		deleteDialog = new Dialog(context);
		View dialogView = View.inflate(context,
				R.layout.dialog_del_talking, null);
		TextView tvTitle = (TextView) dialogView
				.findViewById(R.id.tv_title);
		tvTitle.setText("删除确认");

		TextView tvErrorMessage = (TextView) dialogView
				.findViewById(R.id.tv_error_message);
		// An empty content leaves tv_error_message as the layout sets it.
		if (!TextUtils.isEmpty(content)) {
			tvErrorMessage.setText(content);
		}

		// requestWindowFeature has to come before setContentView, or the platform throws.
		deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		deleteDialog.setContentView(dialogView);
		deleteDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Both dimensions are WRAP_CONTENT, so the window takes the size of the dialog layout.
		deleteDialog.getWindow().setLayout(lp.width, lp.height);

		// Not cancelable: back presses and outside taps do not close it; only the two buttons do.
		deleteDialog.setCancelable(false);

		Button btnOk = (Button) dialogView.findViewById(R.id.btn_ok);
		Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
		// btn_ok is labelled 取消 and closes the dialog, and btn_cancel is labelled 确定 and confirms,
		// which matches the listeners set below.
		btnOk.setText("取消");
		btnCancel.setText("确定");
		btnCancel.setTextColor(Color.parseColor("#597ae4"));
		btnOk.setTextColor(Color.parseColor("#597ae4"));

		btnCancel.setOnClickListener(new GroupBackListener(this,flag,bmsClassMatesDoc));//确定
		btnOk.setOnClickListener(new GroupMenuListener(this));//取消

		deleteDialog.show();
	}

	/**
	  * openSayDetail:把position和sayId发送给相关页面<br/>
	  * 
	  * @param position
	  * @param bmsClassMatesDoc
	  * @return
	  */
	private boolean openSayDetail(int position,BmsClassMatesDoc bmsClassMatesDoc) {
		try {
			// The same bundle, holding the list position and SAYID, is dispatched with code 0 to
			// three targets in turn; an exception from one skips the rest and returns false.
			String sayId = bmsClassMatesDoc.getSAYID();
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putString("sayId", sayId);
			ActivityNavigator.getInstance().dispatch(ChatListTarget.class, 0, bundle);
			ActivityNavigator.getInstance().dispatch(MyTalkingActivity.class, 0, bundle);
			ActivityNavigator.getInstance().dispatch(CollectActivity.class, 0, bundle);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
			return false;
		}
		
	}

	/**
	 * Switches underlining off on the paint for the range it covers and changes nothing else in
	 * how that text is drawn.
	 */
	class MyUnderlineSpan extends UnderlineSpan {

		@Override
		public void updateDrawState(TextPaint ds) {
			
			ds.setUnderlineText(false);// 取消下划线
		}
	}

	/** The position of the say in the list shown, -1 when it is not there. */
	final int positionOf(BmsClassMatesDoc doc) {
		// The comparison is by reference, so only the doc object that was bound is found; a null
		// list gives -1.
		for (int i = 0; expList != null && i < expList.size(); i++) {
			if (expList.get(i).getBmsClassMatesDoc() == doc) {
				return i;
			}
		}
		return -1;
	}

	/** The say's detail, where it is commented; the list's type goes with it as iType. */
	final void openDetail(BmsClassMatesDoc doc, int position) {
		// Position, SAYID and talkingWidth go as strings, with an empty string and false as the
		// last two arguments.
		PageNavigator.openClassSayComment(context, String.valueOf(position), doc.getSAYID(),
				String.valueOf(talkingWidth), "", false);
	}

	/** The answer's "result" object, or null when the answer is none. */
	static JSONObject result(String response) {
		try {
			// Malformed JSON gives null; optJSONObject also gives null when "result" is missing or
			// is not an object.
			return new JSONObject(response).optJSONObject("result");
		} catch (JSONException e) {
			return null;
		}
	}

	/** A request's answer that says nothing but how it went; failures are shown. */
	abstract static class Answer extends HttpClientCallBack {
		/**
		 * A failure shows its error text as a toast; the other hooks do nothing, so each subclass
		 * supplies only onSuccess.
		 */
		@Override
		public void onFailure(String error) {
			ToastUtils.show(error);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTokenFailure(String response) {
		}

		@Override
		public void onTimeout() {
		}
	}

	/** The head picture: the writer's profile. */
	static class ChatBackListener implements View.OnClickListener {
		private final BmsTalkingViewAdapter adapter;
		private final BmsClassMatesDoc doc;

		ChatBackListener(BmsTalkingViewAdapter adapter, BmsClassMatesDoc doc) {
			this.adapter = adapter;
			this.doc = doc;
		}

		@Override
		public void onClick(View v) {
			// The writer's id is passed twice, and the logged-in user's id last, read from the
			// adapter at click time.
			PageNavigator.openUserInfo(adapter.context, doc.getUSERID(), doc.getPICKNAME(), doc.getUSERPHOTO(), "",
					doc.getUSERID(), adapter.userId);
		}
	}

	/** The delete button of my say: asks first. */
	static class VoicePlaybackListener implements View.OnClickListener {
		private final BmsTalkingViewAdapter adapter;
		private final int position;
		private final BmsClassMatesDoc doc;

		VoicePlaybackListener(BmsTalkingViewAdapter adapter, int position, BmsClassMatesDoc doc) {
			this.adapter = adapter;
			this.position = position;
			this.doc = doc;
		}

		@Override
		public void onClick(View v) {
			// An empty content keeps the dialog's own message; the position travels on to the
			// confirm listener.
			adapter.showDeleteDialog("", position, doc);
		}
	}

	/** The praise button: praises the say, or takes the praise back when it is praised. */
	static class DelayedStartTask implements View.OnClickListener {
		private final BmsTalkingViewAdapter adapter;
		private final BmsClassMatesDoc doc;
		private final ImageButton button;
		private final LinkedList<BmsClassMatesPraise> praises;

		DelayedStartTask(BmsTalkingViewAdapter adapter, BmsClassMatesDoc doc, ImageButton button,
				BmsClassMatesDoc same, LinkedList<BmsClassMatesPraise> praises) {
			this.adapter = adapter;
			this.doc = doc;
			this.button = button;
			this.praises = praises;
		}

		@Override
		public void onClick(View v) {
			// The shared scale animation plays on the button before the request is sent.
			button.startAnimation(adapter.scaleAnimation);
			// ISPRAISE is read at click time, so after a successful answer the next tap sends the
			// opposite state.
			adapter.requestPraise(button, doc.getISPRAISE(), doc, praises);
		}
	}

	/** The collect button. */
	static class GroupCreateCallback implements View.OnClickListener {
		private final BmsTalkingViewAdapter adapter;
		private final BmsClassMatesDoc doc;
		private final ImageButton button;

		GroupCreateCallback(BmsTalkingViewAdapter adapter, BmsClassMatesDoc doc, ImageButton button) {
			this.adapter = adapter;
			this.doc = doc;
			this.button = button;
		}

		@Override
		public void onClick(View v) {
			// The current collected state is not sent; CollectCallback flips it on the doc when
			// the answer comes.
			adapter.requestCollect(button, doc);
		}
	}

	/** The comment button, the picture and the text: the say's detail. */
	static class PullRefreshListener implements View.OnClickListener {
		final BmsTalkingViewAdapter adapter;
		final BmsClassMatesDoc doc;
		final int position;

		PullRefreshListener(BmsTalkingViewAdapter adapter, BmsClassMatesDoc doc, int position) {
			this.adapter = adapter;
			this.doc = doc;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Uses the position captured when the row was bound.
			adapter.openDetail(doc, position);
		}
	}

	/**
	 * Opens the detail with the bound position, exactly like the comment button.
	 */
	static class PhotoClickListener extends PullRefreshListener {
		PhotoClickListener(BmsTalkingViewAdapter adapter, BmsClassMatesDoc doc, int position) {
			super(adapter, doc, position);
		}
	}

	/**
	 * Opens the detail with the bound position, exactly like the comment button.
	 */
	static class TextClickListener extends PullRefreshListener {
		TextClickListener(BmsTalkingViewAdapter adapter, BmsClassMatesDoc doc, int position) {
			super(adapter, doc, position);
		}
	}

	/** A comment shown under the say: the say's detail. */
	static class CommentClickListener extends PullRefreshListener {
		CommentClickListener(BmsTalkingViewAdapter adapter, BmsClassMatesDoc doc) {
			super(adapter, doc, 0);
		}

		@Override
		public void onClick(View v) {
			// The position is looked up at click time, so it reflects removals made since binding;
			// it is -1 if the say has left the list.
			adapter.openDetail(doc, adapter.positionOf(doc));
		}
	}

	/**
	 * This subclass and the two after it add nothing; each opens the detail as
	 * CommentClickListener does.
	 */
	static class CommentNameClickListener extends CommentClickListener {
		CommentNameClickListener(BmsTalkingViewAdapter adapter, BmsClassMatesDoc doc) {
			super(adapter, doc);
		}
	}

	static class CommentOtherClickListener extends CommentClickListener {
		CommentOtherClickListener(BmsTalkingViewAdapter adapter, BmsClassMatesDoc doc) {
			super(adapter, doc);
		}
	}

	static class SecondCommentClickListener extends CommentClickListener {
		SecondCommentClickListener(BmsTalkingViewAdapter adapter, BmsClassMatesDoc doc) {
			super(adapter, doc);
		}
	}

	/** The event mark: the event the say belongs to. */
	static class ColumnManager implements View.OnClickListener {
		private final BmsTalkingViewAdapter adapter;
		private final BmsClassMatesDoc doc;

		ColumnManager(BmsTalkingViewAdapter adapter, BmsClassMatesDoc doc) {
			this.adapter = adapter;
			this.doc = doc;
		}

		@Override
		public void onClick(View v) {
			// The target activity is named by a class-name string and resolved at run time; the
			// doc's EVENTID goes with it as eventId.
			android.content.Intent intent = new android.content.Intent().setClassName(adapter.context,
					"com.sec.uskytecsec.bms.application.circle.action.activity.ActionDetailActivity");
			intent.putExtra("eventId", doc.getEVENTID());
			adapter.context.startActivity(intent);
		}
	}

	/**
	 * A long press on the first (index 0) or second comment shown: copy, and delete too when it
	 * is mine.
	 */
	static class CommentNameLongClickListener implements View.OnLongClickListener {
		private final BmsTalkingViewAdapter adapter;
		private final LinkedList<BmsClassMatesComment> comments;
		private final View row;
		private final BmsClassMatesDoc doc;
		private final int index;

		CommentNameLongClickListener(BmsTalkingViewAdapter adapter, LinkedList<BmsClassMatesComment> comments,
				View row, BmsClassMatesDoc doc) {
			// Index 0 is the first comment shown under the say.
			this(adapter, comments, row, doc, 0);
		}

		CommentNameLongClickListener(BmsTalkingViewAdapter adapter, LinkedList<BmsClassMatesComment> comments,
				View row, BmsClassMatesDoc doc, int index) {
			this.adapter = adapter;
			this.comments = comments;
			this.row = row;
			this.doc = doc;
			this.index = index;
		}

		@Override
		public boolean onLongClick(View v) {
			// With no list, or fewer comments than the index, it returns false and the long press
			// is not consumed.
			if (comments == null || comments.size() <= index) {
				return false;
			}
			BmsClassMatesComment comment = comments.get(index);
			// Type 2 (copy and delete) only when the comment's author matches the logged-in user,
			// ignoring case; otherwise type 1 (copy only).
			int type = comment.getUSERID() != null && comment.getUSERID().equalsIgnoreCase(adapter.userId) ? 2 : 1;
			// row is the popup's anchor view, and v, the pressed text, gives the popup's position.
			return adapter.showCommentPopup(comments, comment, row, v, type, doc);
		}
	}

	static class CommentOtherLongClickListener extends CommentNameLongClickListener {
		CommentOtherLongClickListener(BmsTalkingViewAdapter adapter, LinkedList<BmsClassMatesComment> comments,
				View row, BmsClassMatesDoc doc) {
			super(adapter, comments, row, doc, 1);
		}
	}

	/** The popup's copy. */
	static class CopyCommentListener implements View.OnClickListener {
		private final BmsTalkingViewAdapter adapter;
		private final BmsClassMatesComment comment;

		CopyCommentListener(BmsTalkingViewAdapter adapter, BmsClassMatesComment comment) {
			this.adapter = adapter;
			this.comment = comment;
		}

		@Override
		public void onClick(View v) {
			// Copying also closes the popup.
			adapter.copyComment(comment);
		}
	}

	/**
	 * Used in the two-button popup; it copies exactly as CopyCommentListener does.
	 */
	static class CopyReplyListener extends CopyCommentListener {
		CopyReplyListener(BmsTalkingViewAdapter adapter, BmsClassMatesComment comment) {
			super(adapter, comment);
		}
	}

	/** The popup's delete, for my comment. */
	static class DeleteCommentListener implements View.OnClickListener {
		private final BmsTalkingViewAdapter adapter;
		private final BmsClassMatesComment comment;
		private final LinkedList<BmsClassMatesComment> comments;
		private final BmsClassMatesDoc doc;

		DeleteCommentListener(BmsTalkingViewAdapter adapter, BmsClassMatesComment comment,
				LinkedList<BmsClassMatesComment> comments, BmsClassMatesDoc doc) {
			this.adapter = adapter;
			this.comment = comment;
			this.comments = comments;
			this.doc = doc;
		}

		@Override
		public void onClick(View v) {
			// deleteComment closes the popup once it finds the comment in the list.
			adapter.deleteComment(comment, comments, doc);
		}
	}

	/** The server took the comment off: it leaves the say, its count and the phone. */
	static class CommentDeleteCallback extends Answer {
		private final BmsTalkingViewAdapter adapter;
		private final BmsClassMatesDoc doc;
		private final LinkedList<BmsClassMatesComment> comments;
		private final BmsClassMatesComment comment;

		CommentDeleteCallback(BmsTalkingViewAdapter adapter, BmsClassMatesDoc doc,
				LinkedList<BmsClassMatesComment> comments, int index, BmsClassMatesComment comment) {
			this.adapter = adapter;
			this.doc = doc;
			this.comments = comments;
			this.comment = comment;
		}

		@Override
		public void onSuccess(String response) {
			JSONObject result = result(response);
			// Success is status "0" inside result; anything else, unparsable JSON included, shows
			// 删除失败 and changes nothing.
			if (result == null || !"0".equals(result.optString("status"))) {
				ToastUtils.show("删除失败");
				return;
			}
			// remove(Object) drops the first element equal to this comment from the list the
			// listener was given.
			comments.remove(comment);
			// The comment is also removed from the local database by its COMMENTID.
			GaldatiaApplication.getDatabase().deleteById(BmsClassMatesComment.class, comment.getCOMMENTID());
			try {
				// COMCOUNT "3" becomes "2"; at "0" the next bind hides the comment block. A
				// non-numeric count is reported and left as it is.
				doc.setCOMCOUNT(String.valueOf(Integer.parseInt(doc.getCOMCOUNT()) - 1));
			} catch (NumberFormatException e) {
				ErrorReporter.getInstance().report(e);
			}
			// Rebinding draws the row again with the shorter list and the new count.
			adapter.notifyDataSetChanged();
			ToastUtils.show("删除成功");
		}
	}

	/** The server deleted my say: it leaves the list. */
	static class UserSayCallback extends Answer {
		private final BmsTalkingViewAdapter adapter;
		private final BmsClassMatesDoc doc;

		UserSayCallback(BmsTalkingViewAdapter adapter, ImageButton button, BmsClassMatesDoc doc) {
			this.adapter = adapter;
			this.doc = doc;
		}

		@Override
		public void onSuccess(String response) {
			JSONObject result = result(response);
			// This answer signals success with deleteStatus "1", not with the status "0" the other
			// answers use.
			if (result == null || !"1".equals(result.optString("deleteStatus"))) {
				ToastUtils.show("删除失败,请检查网络状态");
				return;
			}
			// The say is found by reference when the answer arrives; if it has already left the
			// list nothing is removed, but the UserManager delete and the refresh still run.
			int position = adapter.positionOf(doc);
			if (position >= 0) {
				adapter.expList.remove(position);
			}
			// UserManager also drops the say by its SAYID.
			UserManager.getInstance().deleteSay(doc.getSAYID());
			adapter.notifyDataSetChanged();
		}
	}

	/** The collect answer: the say's collected state turns over. */
	static class CollectCallback extends Answer {
		private final ImageButton button;
		private final BmsClassMatesDoc doc;

		CollectCallback(BmsTalkingViewAdapter adapter, ImageButton button, BmsClassMatesDoc doc) {
			this.button = button;
			this.doc = doc;
		}

		@Override
		public void onSuccess(String response) {
			JSONObject result = result(response);
			// On failure the doc and the button stay as they were.
			if (result == null || !"0".equals(result.optString("status"))) {
				ToastUtils.show("收藏失败");
			} else if ("0".equalsIgnoreCase(doc.getISCOLLECTION())) {
				doc.setISCOLLECTION("1");
				button.setBackgroundResource(R.drawable.shoucang1);
				ToastUtils.show("收藏成功");
			} else {
				doc.setISCOLLECTION("0");
				button.setBackgroundResource(R.drawable.shoucang);
				ToastUtils.show("取消收藏成功");
			}
		}
	}

	/**
	 * The praise answer: status "0" sent praises (one more, my name among the praisers), else
	 * the praise is taken back.
	 */
	static class HistoryCallback extends Answer {
		private final BmsTalkingViewAdapter adapter;
		private final BmsClassMatesDoc doc;
		private final LinkedList<BmsClassMatesPraise> praises;
		private final String status;

		HistoryCallback(BmsTalkingViewAdapter adapter, BmsClassMatesDoc doc,
				LinkedList<BmsClassMatesPraise> praises, String status) {
			this.adapter = adapter;
			this.doc = doc;
			this.praises = praises;
			this.status = status;
		}

		@Override
		public void onSuccess(String response) {
			JSONObject result = result(response);
			if (result == null || !"0".equals(result.optString("status"))) {
				ToastUtils.show("点赞操作失败");
				return;
			}
			// status is the ISPRAISE value sent with the request, not the doc's current value; a
			// non-numeric PRACOUNT throws here.
			int count = Integer.parseInt(doc.getPRACOUNT());
			String me = adapter.userId;
			// With PRACOUNT "12" and status "0", the count becomes "13", ISPRAISE "1", and my
			// praise goes first in the list; any other status gives "11" and "0".
			if ("0".equalsIgnoreCase(status)) {
				doc.setPRACOUNT(String.valueOf(count + 1));
				doc.setISPRAISE("1");
				BmsClassMatesPraise praise = new BmsClassMatesPraise();
				praise.setPRAISEID(result.optString("praiseId"));
				praise.setSAYID(doc.getSAYID());
				praise.setUSERID(me);
				// The new praise shows the current user's name, so it appears at the front of the
				// praiser line after the refresh.
				praise.setPICKNAME(UserManager.getInstance().getCurrentUser().getPICKNAME());
				if (praises != null) {
					praises.addFirst(praise);
				}
				ToastUtils.show("点赞操作成功");
			} else {
				doc.setPRACOUNT(String.valueOf(count - 1));
				doc.setISPRAISE("0");
				// Only the first praise whose USERID matches mine, ignoring case, is removed.
				for (int i = 0; praises != null && i < praises.size(); i++) {
					if (me != null && me.equalsIgnoreCase(praises.get(i).getUSERID())) {
						praises.remove(i);
						break;
					}
				}
				ToastUtils.show("取消点赞操作成功");
			}
			// Rebinding draws the icon, the count and the praiser names again from the updated doc
			// and list.
			adapter.notifyDataSetChanged();
		}
	}

	/** A name in a comment or among the praisers: that user's profile. */
	static class NameClickSpan extends UrlClickableSpan {
		/**
		 * Passes the user id and the adapter's context on to UrlClickableSpan and adds nothing
		 * else.
		 */
		NameClickSpan(BmsTalkingViewAdapter adapter, String userId) {
			super(userId, adapter.context);
		}
	}

	/**
	 * Marks the author's name in a reply; it behaves exactly like NameClickSpan.
	 */
	static class ReplyClickSpan extends NameClickSpan {
		ReplyClickSpan(BmsTalkingViewAdapter adapter, String userId) {
			super(adapter, userId);
		}
	}

	/**
	 * Marks the replied-to name in a reply; it behaves exactly like NameClickSpan.
	 */
	static class VoiceCallbackHandler extends NameClickSpan {
		VoiceCallbackHandler(BmsTalkingViewAdapter adapter, String userId) {
			super(adapter, userId);
		}
	}

	/** The delete dialog's 确定: my say leaves the lists that show it, which ask the server. */
	static class GroupBackListener implements View.OnClickListener {
		private final BmsTalkingViewAdapter adapter;
		private final int position;
		private final BmsClassMatesDoc doc;

		GroupBackListener(BmsTalkingViewAdapter adapter, int position, BmsClassMatesDoc doc) {
			this.adapter = adapter;
			this.position = position;
			this.doc = doc;
		}

		@Override
		public void onClick(View v) {
			// The dialog closes before openSayDetail runs, so it is gone even if dispatching
			// fails.
			adapter.deleteDialog.dismiss();
			adapter.openSayDetail(position, doc);
		}
	}

	/** The delete dialog's 取消. */
	static class GroupMenuListener implements View.OnClickListener {
		private final BmsTalkingViewAdapter adapter;

		GroupMenuListener(BmsTalkingViewAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			// Closes the dialog only; the say stays in the list.
			adapter.deleteDialog.dismiss();
		}
	}
}
