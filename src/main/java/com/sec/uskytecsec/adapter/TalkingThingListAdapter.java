package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.bitmapfun.ImageFetcher;
import com.sec.uskytecsec.domain.TalkingInfo;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.ui.ImageBigActivity;
import com.sec.uskytecsec.ui.SqureDetailActivity;
import com.sec.uskytecsec.ui.UserInfoActivity;
import com.sec.uskytecsec.utility.AnimationHelper;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.PubUtil;
import com.sec.uskytecsec.utility.RemarkService;
import com.sec.uskytecsec.utility.SettingUtils;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.GaldatiaToast;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友圈内容的动态适配器
 */
public class TalkingThingListAdapter extends GaldatiaAdapter {
	protected static String TAG = "SqureListAdapter";
	private LayoutInflater layoutinf;
	private Context context;
	private List<TalkingInfo> list;
	/** Ids of items whose praise request has not yet returned. */
	private final Set<String> praising = new HashSet<String>();
	private ImageFetcher mImageFetcher;
	ListView nearby;

	/**
	 * Avatar options: one placeholder covers loading, an empty URL and failure. Corners are
	 * rounded with radius 10, and both memory and disk caching are on.
	 */
	DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.uschool_chat_download_image).showImageForEmptyUri(R.drawable.uschool_chat_download_image)
			.showImageOnFail(R.drawable.uschool_chat_download_image).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(10)).build();

	/**
	 * Post photo options: radius 0 keeps the corners square, and the photo has its own placeholder
	 * for loading, an empty URL and failure.
	 */
	DisplayImageOptions picOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.myschool_default_pic).showImageForEmptyUri(R.drawable.myschool_default_pic)
			.showImageOnFail(R.drawable.myschool_default_pic).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(0)).build();
	private Intent intent;
	/**
	 * Read once when the adapter is built, so the praise request and the own-profile check use
	 * this value rather than the one current at click time.
	 */
	private String myUserId = GaldaTiaData.getUserData().getUserId();

	public TalkingThingListAdapter(Context context, List<TalkingInfo> fileList, ListView near) {
		nearby = near;
		list = fileList;
		layoutinf = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Does not refresh the rows, so call notifyDataSetChanged afterwards. A null list makes
	 * getCount throw.
	 */
	public void setList(List<TalkingInfo> list) {
		this.list = list;
	}

	public void setNearby(ListView nearby) {
		this.nearby = nearby;
	}

	/**
	 * 设置图片加载器
	 */
	public void setmImageFetcher(ImageFetcher mImageFetcher) {
		this.mImageFetcher = mImageFetcher;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it changes when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler holder = null;
		// A reused row carries its ViewHodler as its tag, so the findViewById lookups run only
		// once per inflated row.
		if (convertView != null) {
			holder = (ViewHodler) convertView.getTag();
		} else {
			convertView = layoutinf.inflate(R.layout.item_info_stu_interviewtion, null);
			holder = new ViewHodler();
			holder.headUrl = (ImageView) convertView.findViewById(R.id.square_head_photo);
			holder.squreName = (TextView) convertView.findViewById(R.id.square_name);
			holder.time = (TextView) convertView.findViewById(R.id.squre_time);
			holder.type = (TextView) convertView.findViewById(R.id.square_kind);
			holder.photo = (ImageView) convertView.findViewById(R.id.squre_photo);
			holder.content = (TextView) convertView.findViewById(R.id.squre_content);
			holder.commentnum = (TextView) convertView.findViewById(R.id.squre_comment_num1);
			holder.praisesnum = (TextView) convertView.findViewById(R.id.squre_praise_num);
			holder.squre_praise_status = (ImageView) convertView.findViewById(R.id.squre_praise_status);
			holder.schoolName = (TextView) convertView.findViewById(R.id.tv_SchoolName);
			holder.sendComment = (ImageView) convertView.findViewById(R.id.sendComment);
			holder.localSchool = (TextView) convertView.findViewById(R.id.square_localSchool);
			holder.Talking_item_layout_praise = (LinearLayout) convertView.findViewById(R.id.Talking_item_layout_praise);
			convertView.setTag(holder);
		}
		final TalkingInfo talking_info = list.get(position);
		String path = talking_info.getPhoto();
		final String userId = talking_info.getUserId();
		String userPhoto_add = "";

		holder.schoolName.setText(talking_info.getSchoolName());
		String allSchool = talking_info.getAllSchool();
		// Only "0", "" and "1" change the label. Any other value, including null, keeps the
		// visibility left by the reused row.
		if ("0".equals(allSchool)||"".equals(allSchool)) {
			holder.localSchool.setVisibility(View.GONE);
		}
		if ("1".equals(allSchool)) {
			holder.localSchool.setVisibility(View.VISIBLE);
		}
		
		if (StringUtils.isEmpty(path)) {
			holder.photo.setVisibility(View.GONE);
		} else {

			String height = talking_info.getHeight();
			String width = talking_info.getWidth();

			// Both sizes must be numeric strings or parseInt throws. They are only logged, because
			// the photo is always sized from the screen width.
			if (!TextUtils.isEmpty(height) && !TextUtils.isEmpty(width)) {

				int intHeight = Integer.parseInt(height);
				int intWidth = Integer.parseInt(width);
				LogUtils.i("intHeight<<" + intHeight + " intWidth<<" + intWidth);

				// 图片按屏幕宽度的5/8显示为正方形
				ViewGroup.LayoutParams params = holder.photo.getLayoutParams();

				int width_phone = StaticValues.getScreenWidth();
				// The square side is 5/8 of the screen width, e.g. 1080 px wide gives 675 x 675.
				int acw = width_phone * 5 / 8;

				params.height = acw;
				params.width = acw;

				holder.photo.setLayoutParams(params);
			}
			holder.photo.setVisibility(View.VISIBLE);

			imageLoader.displayImage(path, holder.photo, picOptions);
		}

		userPhoto_add = talking_info.getUserPhoto();
		imageLoader.displayImage(userPhoto_add, holder.headUrl, headOptions);

		if (StringUtils.isNotEmpty(talking_info.getType())) {
			holder.type.setVisibility(View.VISIBLE);
			// The type must be numeric or parseInt throws. 1 to 5 set the label's text; 0 and
			// other values hide the label.
			switch (Integer.parseInt(talking_info.getType())) {
			case 0:
				holder.type.setVisibility(View.GONE);
				break;
			case 1:
				holder.type.setText("全职");
				break;
			case 2:
				holder.type.setText("兼职");
				break;
			case 3:
				holder.type.setText("求职");
				break;
			case 4:
				holder.type.setText("二手");
				break;
			case 5:
				holder.type.setText("优惠");
				break;

			default:
				holder.type.setVisibility(View.GONE);
				break;
			}
		} else {
			holder.type.setVisibility(View.GONE);
		}
		talking_info.getId();
		startIntoUserDetail(holder, talking_info);

		if (talking_info == null) {
			return null;
		} else {

			// The remark name is written into the item itself, so the detail screen and the user
			// page opened later also receive it.
			String markName = RemarkService.getMarkName(talking_info.getUserId());
			if (StringUtils.isNotEmpty(markName)) {
				talking_info.setUserName(markName);
			}
			// getUserName must not be null. Names over 10 characters show the first 9 plus "...",
			// e.g. a 12-character name becomes 9 characters plus "...".
			if (talking_info.getUserName().length() <= 10) {
				holder.squreName.setText(talking_info.getUserName());
			} else {
				holder.squreName.setText(talking_info.getUserName().substring(0, 9) + "...");
			}
			// "0" shows the not-yet-praised icon, and every other status shows the praised one.
			if ("0".equals(talking_info.getStatus())) {
				holder.squre_praise_status.setImageResource(R.drawable.gonggong_zan_01);
			} else {
				holder.squre_praise_status.setImageResource(R.drawable.gonggong_yizan_01);
			}
			// 跳转到详情界面
			holder.sendComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the item from the current list at click time, so after setList this
					// index may point at a different post.
					TalkingInfo talkingIn = list.get(position);
					Intent thingDetailIntent = new Intent(context, SqureDetailActivity.class);
					thingDetailIntent.putExtra("info", talkingIn);
					thingDetailIntent.putExtra("schoolName", talkingIn.getSchoolName());
					thingDetailIntent.putExtra("schoolId", talkingIn.getSchoolId());
					thingDetailIntent.putExtra("position", position + "");
					context.startActivity(thingDetailIntent);
				}
			});
			clickPraiseSqureInfo(holder, userId, talking_info);
			clickDisplayBigPhoto(holder, talking_info);
			if (TextUtils.isEmpty(talking_info.getContent())) {
				holder.content.setVisibility(View.GONE);
			} else {
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setText(TextHelper.formatImage(talking_info.getContent(), context));
			}

			holder.praisesnum.setText(talking_info.getPraises());
			holder.commentnum.setText(talking_info.getComments());
			holder.time.setText(TextHelper.shortTime(talking_info.getCrtime()));
		}
		return convertView;
	}

	private void sendCommentToDetail(final ViewHodler holder, final int position) {
		holder.sendComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * 点击放大图片
	 * 
	 * @param holder
	 * @param talking_info
	 */
	private void clickDisplayBigPhoto(ViewHodler holder, final TalkingInfo talking_info) {
		holder.photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a network the big image is not opened, and only a toast is shown.
				if (SettingUtils.getNetWorkStates(context)) {

					Intent imageBigIntent = new Intent(context, ImageBigActivity.class);
					imageBigIntent.putExtra("big_image", talking_info.getBigPhoto());
					imageBigIntent.putExtra("small_image", talking_info.getPhoto());
					context.startActivity(imageBigIntent);
				} else {
					GaldatiaToast.show(R.drawable.ic_launcher, "网络异常", "查看大图失败", context);
				}
			}
		});
	}

	/**
	 * 用户点击进去看个人详情
	 * 
	 * @param holder
	 * @param talking_info
	 */
	private void startIntoUserDetail(ViewHodler holder, final TalkingInfo talking_info) {
		holder.headUrl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping one's own avatar opens UserInfoActivity. Other users are opened through
				// PubUtil.startUserDetail after saveWhereCome(1) is stored. getUserId must not be
				// null.
				if (talking_info.getUserId().equals(myUserId)) {
					intent = new Intent(context, UserInfoActivity.class);
					context.startActivity(intent);
				} else {
					GaldaTiaData.getUserData().saveWhereCome(1);
					String userPhoto = talking_info.getUserPhoto();
					PubUtil.startUserDetail(context, talking_info.getUserId(),talking_info.getUserName(),userPhoto,""); 	
				}

			}
		});
	}

	/**
	 * 请求给说说点赞或取消点赞
	 * 
	 * @param holder
	 * @param userId
	 * @param talking_info
	 * @param statu
	 *            当前的点赞状态
	 */
	private void requestPraise(final ViewHodler holder, final String userId, final TalkingInfo talking_info, String statu) {
		// statu is the status before the click and is sent unchanged. Only the server reply
		// decides whether the local item is flipped.
		if (!praising.add(talking_info.getId())) {
			return;
		}
		AjaxParams p = new AjaxParams();
		p.put("userId", userId);
		p.put("feedId", talking_info.getId());
		p.put("status", statu);
		LogUtil.debugI(TAG, userId + "||" + talking_info.getId()+ "||" + statu);
		RequestServerData.getSchoolSquarePraiseData(p, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				praising.remove(talking_info.getId());
				LogUtil.debugI(TAG, t);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(t);
					String code = jsonObject.getString("code");
					LogUtil.debugI(TAG, "赞接口的返回码================" + code);
					switch (Integer.parseInt(code)) {
					case 0:
						// On code 0 the item flips. "0" becomes "1" and the count goes up by one,
						// e.g. "5" to "6"; otherwise the status becomes "0" and the count goes
						// down by one. getPraises must hold an integer string.
						if ("0".equals(talking_info.getStatus())) {
							holder.squre_praise_status.setImageResource(R.drawable.gonggong_zan_01);
							talking_info.setPraises(Integer.parseInt(talking_info.getPraises()) + 1 + "");
							talking_info.setStatus("1");

						} else {
							holder.squre_praise_status.setImageResource(R.drawable.gonggong_yizan_01);
							talking_info.setPraises(Integer.parseInt(talking_info.getPraises()) - 1 + "");
							talking_info.setStatus("0");
						}
						// Rebinding redraws every visible row from the updated item, including the
						// praise icon and count.
						TalkingThingListAdapter.this.notifyDataSetChanged();
						// A failed local save is ignored and does not undo the in-memory change.
						try {
							// 更新数据库
							GaldatiaApplication.appDB().update(talking_info);
						} catch (Exception e) {
						}
						
						break;
					// Code 1 only shows a toast, and the item stays unchanged, as it does for any
					// other code.
					case 1:
						GaldatiaToast.show(R.drawable.ic_launcher, "操作失败", "服务器繁忙，请重试", context);
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				LogUtil.debugI(TAG, errorNo + "*赞状态*" + strMsg);
				praising.remove(talking_info.getId());
				UiUtil.showToast("网络不畅，请重新点击");
				// The item was not changed, so rebinding restores the row to its previous state.
				TalkingThingListAdapter.this.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 点赞
	 * 
	 * @param holder
	 * @param userId
	 * @param talking_info
	 */
	private void clickPraiseSqureInfo(final ViewHodler holder, String userId, final TalkingInfo talking_info) {
		holder.Talking_item_layout_praise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A status other than "0" or "1" makes the tap do nothing.
				if ("0".equals(talking_info.getStatus())) {
					// The request carries the signed-in user's id from myUserId, and the userId
					// argument of this method is not used. The animation starts at once, before
					// the server answers.
					requestPraise(holder, myUserId, talking_info, "0");
					AnimationHelper.scaleEnlarge(holder.squre_praise_status);
				} else if ("1".equals(talking_info.getStatus())) {
					requestPraise(holder, myUserId, talking_info, "1");
					AnimationHelper.scaleEnlarge(holder.squre_praise_status);
				}
			}
		});
	}

	/**
	 * 删除广场信息
	 * 
	 * @param id
	 *            广场信息id
	 */
	private void deleteSqureInfo(String id, final List<TalkingInfo> list, final int position) {
		AjaxParams p = new AjaxParams();
		p.put("id", id);
		RequestServerData.deleteSqureInfo(p, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				LogUtil.debugI(TAG, t);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(t);
					String code = jsonObject.optString("code");
					LogUtil.debugI(TAG, "删除信息================" + code);
					switch (Integer.parseInt(code)) {
					case 0:
						UiUtil.showToast("删除成功");
						// 删除对应的position位置
						TalkingInfo removed = list.remove(position);
						LogUtil.debugI(TAG, "删除对应的一个广场信息时对应的位置：" + position);

						TalkingThingListAdapter.this.notifyDataSetChanged();
						try {
							GaldatiaApplication.appDB().delete(removed);
						} catch (Exception e) {
						}
						
						break;
					case 1:
						GaldatiaToast.show(R.drawable.ic_launcher, "操作失败", "服务器繁忙，请重试", context);
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				LogUtil.debugI(TAG, errorNo + "*删除广场信息的接口*" + strMsg);
				GaldatiaToast.show(R.drawable.ic_launcher, "未能删除广场信息", "请检查您的网络", context);
				TalkingThingListAdapter.this.notifyDataSetChanged();
			}
		});
	}

	class ViewHodler {
		ImageView headUrl; // 用户头像
		TextView squreName; // 用户姓名
		TextView time; // 发布时间
		TextView content; // 文本内容
		LinearLayout squre_address_icon; // 位置标签
		TextView address; // 用户地址
		TextView type;
		ImageView photo; // 发送照片
		TextView praisesnum;
		TextView commentnum; // 评论数

		ImageView squre_praise_status; // 点赞状态
		ImageView deleteSqure;
		TextView schoolName;
		ImageView sendComment;
		TextView localSchool;
		LinearLayout Talking_item_layout_praise;

	}
}
