/*
 * Binds a list of StudentSquare feed posts to ListView rows, each showing the author's name and
 * avatar, text, time, comment and praise counts, location and an optional picture. getView reuses
 * rows through the ViewHodler stored in each row's tag, fills them from the post at that position,
 * and wires clicks that open the large image, the author's profile or the post detail screen. The
 * praise control sends a toggle request to the server. Once the server answers with code "0", it
 * flips the post's statue and count in datas, redraws the list and messages SchoolSquareActivity.
 * datas is the caller's own list object, so changes made here or by the caller are seen by both.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.bitmapfun.ImageFetcher;
import com.sec.uskytecsec.domain.StudentSquare;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.ui.ImageBigActivity;
import com.sec.uskytecsec.ui.NewsFeedDetailActivity;
import com.sec.uskytecsec.ui.SchoolSquareActivity;
import com.sec.uskytecsec.ui.UserInfoActivity;
import com.sec.uskytecsec.utility.AnimationHelper;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.PubUtil;
import com.sec.uskytecsec.utility.RemarkService;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.GaldatiaToast;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SqaureAdapter extends GaldatiaAdapter {
	private Context mContext;
	private ImageFetcher mImageFetcher;
	private LayoutInflater lf;
	private List<StudentSquare> datas;
	/**
	 * Shared by the avatar click and EnterNewsFeedDetailActivity; each path builds a new Intent
	 * before starting it.
	 */
	private Intent intent;
	private String TAG = "SqaureAdapter";
	/**
	 * Kept so the image callback can find a row's ImageView by its tag.
	 */
	private ListView mListView;

	/**
	 * Avatar options: the same placeholder drawable while loading, for an empty URI and on
	 * failure, memory and disk caching, EXIF orientation applied, and corners rounded with radius
	 * 10.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.uschool_chat_download_image)
			.showImageForEmptyUri(R.drawable.uschool_chat_download_image)
			.showImageOnFail(R.drawable.uschool_chat_download_image)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(10))
			.build();
	
	/**
	 * Puts a loaded bitmap only into an ImageView in mListView that still carries imgPath as its
	 * tag; if that row has scrolled away or now shows another path, findViewWithTag returns null
	 * and the bitmap is dropped.
	 */
	private ImageUtil.ImageCallback callback = new ImageUtil.ImageCallback() {

		@Override
		public void loadImage(Bitmap bitmap, String imgPath) {
			ImageView mImageView = (ImageView) mListView
					.findViewWithTag(imgPath);
			if (mImageView != null) {
				mImageView.setImageBitmap(bitmap);
			}
		}
		
	};

	/**
	 * Keeps the passed list itself, so edits made by either side show up here after
	 * notifyDataSetChanged.
	 */
	public SqaureAdapter(Context ctx, List<StudentSquare> mlist,ListView listview) {
		mContext = ctx;

		lf = LayoutInflater.from(ctx);

		datas = mlist;

		mListView = listview;
	}

	public void setmImageFetcher(ImageFetcher mImageFetcher) {
		this.mImageFetcher = mImageFetcher;
	}

	public List<StudentSquare> getDatas() {
		return datas;
	}

	/**
	 * Swaps the backing list; the ListView only redraws after notifyDataSetChanged is called.
	 */
	public void setDatas(List<StudentSquare> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when posts are inserted or removed.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder;
		// A recycled row already holds its ViewHodler in its tag, so the findViewById lookups
		// below run only when a row is first inflated.
		if (convertView != null) {
			holder = (ViewHodler) convertView.getTag();
		} else {
			convertView = lf.inflate(R.layout.listitem_feed, null);
			holder = new ViewHodler();

			holder.feed_item_htv_name = (TextView) convertView
					.findViewById(R.id.feed_item_htv_name);
			holder.feed_item_htv_time = (TextView) convertView
					.findViewById(R.id.feed_item_htv_time);
			holder.feed_item_etv_content = (TextView) convertView
					.findViewById(R.id.feed_item_etv_content);
			holder.feed_item_iv_avatar = (ImageView) convertView
					.findViewById(R.id.feed_item_iv_avatar);
			holder.feed_item_iv_content = (ImageView) convertView
					.findViewById(R.id.feed_item_iv_content);
			holder.feed_item_htv_commentcount = (TextView) convertView
					.findViewById(R.id.feed_item_htv_commentcount);
			holder.feed_item_layout_root = (RelativeLayout) convertView
					.findViewById(R.id.feed_item_layout_root);
			holder.feed_item_htv_site = (TextView) convertView
					.findViewById(R.id.feed_item_htv_site);
			holder.feed_item_location_IV = (ImageView) convertView
					.findViewById(R.id.feed_item_location_IV);// 位置图片按钮

			holder.feed_item_layout_comment = (LinearLayout) convertView
					.findViewById(R.id.feed_item_layout_comment);
			holder.feed_item_layout_good = (LinearLayout) convertView
					.findViewById(R.id.feed_item_layout_good);
			holder.feed_item_htv_goodtcount = (TextView) convertView
					.findViewById(R.id.feed_item_htv_goodcount);
			holder.feed_item_htv_goodt_iv = (ImageView) convertView.findViewById(R.id.feed_item_htv_good_iv);
			convertView.setTag(holder);
		}

		if (datas == null) {
			convertView = null;
		} else {
			final StudentSquare studentSquare = datas.get(position);
			//点赞
			holder.feed_item_htv_goodtcount.setText(studentSquare.getPraises());
			// Statue "0" shows the yellow heart and "1" the gray one; any other value leaves
			// whatever icon the recycled row showed before.
			String statue = studentSquare.getStatue();
			if("0".equals(statue)){
				holder.feed_item_htv_goodt_iv.setImageResource(R.drawable.heart_yellow);
			}else if("1".equals(statue)) {
				holder.feed_item_htv_goodt_iv.setImageResource(R.drawable.heart_gray);
			}
			
			holder.feed_item_htv_goodtcount.setText(studentSquare.getPraises());
			String userId  = studentSquare.getUserId();
			//用户
			String realName = RemarkService.getMarkName(userId);
			if(TextUtils.isEmpty(realName) || "null".equals(realName)) {
				realName = studentSquare.getUserName();
			}
			holder.feed_item_htv_name.setText(PubUtil.subString(realName));


			// 正文
			if (!TextUtils.isEmpty(studentSquare.getContent())) {
				// Text is passed through TextHelper.formatImage with the context and capped at
				// five lines; empty content removes the view with GONE.
				holder.feed_item_etv_content.setVisibility(View.VISIBLE);
				holder.feed_item_etv_content.setText(TextHelper.formatImage(
						studentSquare.getContent(), mContext));
				holder.feed_item_etv_content.setMaxLines(5);
			} else {
				holder.feed_item_etv_content.setVisibility(View.GONE);
			}
			// 时间
			holder.feed_item_htv_time.setText(TextHelper.shortTime(studentSquare.getCrtime()));
			// 评论
			holder.feed_item_htv_commentcount.setText(studentSquare
					.getComments());
			// 位置
			String address = studentSquare.getAddress() + "";
			// An empty address hides the pin and label with INVISIBLE, so the row keeps their
			// space; otherwise the label is half the screen wide, e.g. 540 px on a 1080 px screen.
			if (address.equals("")) {
				holder.feed_item_location_IV.setVisibility(View.INVISIBLE);
				holder.feed_item_htv_site.setVisibility(View.INVISIBLE);
			} else {
				holder.feed_item_location_IV.setVisibility(View.VISIBLE);
				holder.feed_item_htv_site.setVisibility(View.VISIBLE);
				// 宽度取手机屏幕宽度的一半
				ViewGroup.LayoutParams lp = holder.feed_item_htv_site.getLayoutParams();
				lp.width = StaticValues.getScreenWidth() / 2;

				holder.feed_item_htv_site.setLayoutParams(lp);
				holder.feed_item_htv_site.setText(address);
			}
			// 图片
			final String photo = studentSquare.getPhoto() + "";
			final String bigPhoto = studentSquare.getBigPhoto() + "";
			if (StringUtils.isEmpty(photo)) {
				holder.feed_item_iv_content.setVisibility(View.GONE);
			} else {
				// The picture becomes a square five eighths of the screen width, e.g. 1080 * 5 / 8
				// = 675 px a side, with integer division rounding down.
				holder.feed_item_iv_content.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams lp = holder.feed_item_iv_content
						.getLayoutParams();
				lp.width = StaticValues.getScreenWidth() * 5 / 8;
				lp.height = StaticValues.getScreenWidth() * 5 / 8;
				holder.feed_item_iv_content.setLayoutParams(lp);

				imageLoader.displayImage(photo, holder.feed_item_iv_content, 
						optionsSimple);

			}
			String cacheImgPath = ImageUtil.getCacheImgPath();
			String md5 = ImageUtil.md5(photo);
			cacheImgPath = cacheImgPath.concat(md5);
			// 添加点击事件
			holder.feed_item_iv_content.setOnClickListener(new View.OnClickListener() {
				Intent intent;

				@Override
				public void onClick(View v) {
					intent = new Intent(
							mContext,
							ImageBigActivity.class);
					intent.putExtra("isCome", true);
					intent.putExtra("big_image",
							 "" +
									bigPhoto);
					intent.putExtra("small_image",
						 photo);
					mContext.startActivity(intent);
				}
			});
			// 头像
			String userHeadUrl = studentSquare.getHeadUrl() + "";

			// The avatar uses the rounded options declared above, unlike the post picture.
			imageLoader.displayImage(userHeadUrl, holder.feed_item_iv_avatar,options);
			// 为了点击评论和查看页面存在的
			final int mPosition = position;
			holder.feed_item_iv_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping one's own avatar opens UserInfoActivity; for any other author,
					// where-come value 1 is saved before PubUtil.startUserDetail opens that user's
					// details, passing "1" as its last argument.
					if (studentSquare.getUserId().equals(GaldaTiaData
							.getUserData().getUserId())) {
						intent = new Intent(mContext,
								UserInfoActivity.class);
						mContext.startActivity(intent);
					} else {
						GaldaTiaData.getUserData().saveWhereCome(1);
						PubUtil.startUserDetail(mContext,
								studentSquare.getUserId(),
								studentSquare.getUserName(),
								studentSquare.getHeadUrl(), "1");
					}
				}
			});
			
			// Tapping the row body and tapping the comment area both open the same detail screen.
			holder.feed_item_layout_root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EnterNewsFeedDetailActivity(studentSquare, mPosition);
				}
			});
			
			holder.feed_item_layout_comment
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EnterNewsFeedDetailActivity(studentSquare,
									mPosition);
						}
					});
			// 点赞点击事件
			setOnClickListener(holder,studentSquare,mPosition);
		}
		return convertView;
	}

	/**
	 * Sets the praise tap handler for one row; holder, post and position are captured so the
	 * server callback can update that post and re-enable the same control.
	 */
	private void setOnClickListener(final ViewHodler holder,
			final StudentSquare studentSquare, final int mPosition) {
		holder.feed_item_layout_good.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled until the request ends, so repeated taps cannot send a second toggle
				// while one is in flight; it is turned back on in the success, error-code,
				// JSON-error and network-failure branches.
				holder.feed_item_layout_good.setClickable(false);
				LogUtil.debugI(TAG, "feed_item_layout_good");
				// 参数
				AjaxParams mAjaxParams = GaldaTiaData.getInstance()
						.getDefaultParams();
				mAjaxParams.put("feedId", studentSquare.getId());
				final String statue = studentSquare.getStatue();
				LogUtil.debugI(TAG, "statue--" + statue);
				// The requested status is the opposite of the current one: statue "0" sends status
				// "1", and any other value sends "0".
				if (statue.equalsIgnoreCase("0")) {
					mAjaxParams.put("status", "1");
				} else {
					mAjaxParams.put("status", "0");
				}
				try {
					GaldatiaApplication.appDB().update(studentSquare);
				} catch (Exception e) {

				}
				requestPraise(studentSquare, mPosition, mAjaxParams, statue);
				AnimationHelper.scaleEnlarge(holder.feed_item_htv_goodt_iv);
			}
			// Sends the toggle; the local post changes only after the server has answered.
			private void requestPraise(final StudentSquare studentSquare,
					final int mPosition, AjaxParams mAjaxParams,
					final String statue) {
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
						try {
							JSONObject jsonObject = new JSONObject(t);
							String code = jsonObject.getString("code");
							// 操作成功；
							if (code.equalsIgnoreCase("0")) {
								if (statue.equalsIgnoreCase("0")) {
									studentSquare.setStatue("1");
									studentSquare
											.setPraises((Integer.parseInt(studentSquare
													.getPraises()) - 1) + "");
								} else {
									studentSquare.setStatue("0");
									studentSquare
											.setPraises((Integer.parseInt(studentSquare
													.getPraises()) + 1) + "");
								}
								// This replaces the entry at its current index in the list, if it
								// is still present. Because
								// datas is the caller's list, the change is visible to the caller
								// too.
								int index = datas.indexOf(studentSquare);
								if (index >= 0) {
									datas.remove(index);
									datas.add(index, studentSquare);
								}
								// Redraws the visible rows with the new icon and count, then,
								// through MessageHandlerList, asks SchoolSquareActivity to refresh
								// its praise and comment info and its feed list.
								notifyDataSetChanged();
								MessageHandlerList.sendMessage(
										SchoolSquareActivity.class, SchoolSquareActivity.GET_PRAISE_COMMTENTS_SQUARE_INFO);
								MessageHandlerList.sendMessage(
										SchoolSquareActivity.class, SchoolSquareActivity.UPDATE_LIST_NEWSFEED);
								holder.feed_item_layout_good.setClickable(true);
							} else {
								// Any other code leaves the post unchanged and tells the user the
								// server is busy.
								GaldatiaToast.show(R.drawable.ic_launcher, "操作失败", "服务器繁忙，请重试", mContext);
								holder.feed_item_layout_good.setClickable(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							holder.feed_item_layout_good.setClickable(true);
						}
						
					}
	
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						holder.feed_item_layout_good.setClickable(true);
						GaldatiaToast.show(R.drawable.ic_launcher,
								"网络问题导致赞失败", "请检查您的网络", mContext);
					}
				});
			}
		});
	}

	/**
	 * Opens NewsFeedDetailActivity with the post's fields as extras. Values joined with "" arrive
	 * as Strings, with a null becoming "null". userId, comments, address, statue and praises are
	 * passed unchanged, along with the list position and the caller name "SchoolSquareActivity".
	 */
	private void EnterNewsFeedDetailActivity(StudentSquare studentSquare,
			int mPosition) {
		intent = new Intent(mContext, NewsFeedDetailActivity.class);
		// 传值
		intent.putExtra("feedId", studentSquare.getId() + "");
		intent.putExtra("content", studentSquare.getContent() + "");
		intent.putExtra("crtime", studentSquare.getCrtime() + "");
		intent.putExtra("photo", studentSquare.getPhoto() + "");
		intent.putExtra("bigPhoto", studentSquare.getBigPhoto() + "");
		intent.putExtra("userPhoto", studentSquare.getHeadUrl() + "");
		intent.putExtra("userName", studentSquare.getUserName() + "");
		intent.putExtra("newsfeed_position", mPosition);
		intent.putExtra("className", "SchoolSquareActivity");
		intent.putExtra("userId", studentSquare.getUserId());
		intent.putExtra("comments", studentSquare.getComments());
		intent.putExtra("address", studentSquare.getAddress());
		intent.putExtra("statue", studentSquare.getStatue());
		intent.putExtra("praises", studentSquare.getPraises());
		mContext.startActivity(intent);
	}

	/**
	 * Caches one row's child views; it is stored in the row's tag, so rebinding a recycled row
	 * skips findViewById.
	 */
	class ViewHodler {
		/**
		 * 名字
		 */
		TextView feed_item_htv_name;
		/**
		 * 性别
		 */
		ImageView feed_item_htv_sex;
		/**
		 * 时间
		 */
		TextView feed_item_htv_time;
		/**
		 * 内容简介
		 */
		TextView feed_item_etv_content;
		/**
		 * 头像
		 */
		ImageView feed_item_iv_avatar;
		/**
		 * 内容图片
		 */
		ImageView feed_item_iv_content;
		/**
		 * 评论数量
		 */
		TextView feed_item_htv_commentcount;
		LinearLayout feed_item_layout_comment;
		LinearLayout feed_item_layout_good;
		RelativeLayout feed_item_layout_root;
		// 发布地点htv_site
		TextView feed_item_htv_site;
		//发布地点标志location_IV
		ImageView feed_item_location_IV;
		//点赞
		TextView feed_item_htv_goodtcount;
		//点赞图片
		ImageView feed_item_htv_goodt_iv;
	}

}
