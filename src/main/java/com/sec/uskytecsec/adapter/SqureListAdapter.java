/*
 * Binds a list of Squre_info posts to ListView rows, reusing each inflated row through a
 * ViewHodler stored as its tag, loading the avatar and optional photo, and wiring click handlers
 * per row for the poster's profile, the enlarged photo, a praise toggle and deletion of the
 * current user's own posts. Praise and delete send requests through RequestServerData, and their
 * callbacks change the shared list or the Squre_info objects in place, write the change to the app
 * database and call notifyDataSetChanged to redraw. The praising set holds feed ids whose praise
 * request is still pending, so repeated taps on one item send one request at a time. myUserId is
 * read once, when the adapter is built, and decides which rows offer deletion.
 */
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
import com.sec.uskytecsec.domain.Squre_info;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.ui.ImageBigActivity;
import com.sec.uskytecsec.ui.UserInfoActivity;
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
import com.sec.uskytecsec.view.YYDialog;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SqureListAdapter extends GaldatiaAdapter {
	protected static String TAG = "SqureListAdapter";
	private LayoutInflater layoutinf;
	private Context context;
	ListView nearby;
	private ImageFetcher mImageFetcher;
	private Intent intent;
	/**
	 * Read once when the adapter is created; if the logged-in user changes afterwards, the adapter
	 * keeps comparing against this earlier id.
	 */
	private String myUserId = GaldaTiaData.getUserData().getUserId();
	private List<Squre_info> list;
	/** Ids of items whose praise request has not yet returned. */
	private final Set<String> praising = new HashSet<String>();
	/**
	 * Avatar options: the same default picture covers loading, an empty uri and failure, and
	 * corners are rounded with radius 3.
	 */
	DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.myschool_default_pic)// 设置图片在下载期间显示的图片
			.showImageForEmptyUri(R.drawable.myschool_default_pic)// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.myschool_default_pic) // 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.displayer(new RoundedBitmapDisplayer(3))
			.build();
	/**
	 * Post photo options: radius 0 leaves square corners, and unlike the avatar options the bitmap
	 * is also kept in memory.
	 */
	DisplayImageOptions picOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.uschool_chat_download_image)
			.showImageForEmptyUri(R.drawable.uschool_chat_download_image)
			.showImageOnFail(R.drawable.uschool_chat_download_image)
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.displayer(new RoundedBitmapDisplayer(0)).build();
	/**
	 * The list is stored by reference, so the caller and this adapter share it and a successful
	 * delete removes the item from the caller's list too.
	 */
	public SqureListAdapter(Context context,List<Squre_info> list,ListView nearby) {
		super();
		this.nearby = nearby;
		this.list = list;
		layoutinf = LayoutInflater.from(context);
		this.context=context;
	}

	/**
	 * Only swaps the reference; nothing is redrawn until getCount and getView are next called.
	 */
	public void setList(List<Squre_info> list) {
		this.list = list;
	}

	public void setNearby(ListView nearby) {
		this.nearby = nearby;
	}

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
		// The id is the position, so after a delete the following items all take new ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHodler holder;
		// A recycled row already carries its ViewHodler as tag (set below when the row is first
		// inflated), so findViewById runs only once per row.
		if (null != convertView) {
			holder = (ViewHodler) convertView.getTag();
		} else {
			convertView = layoutinf.inflate(R.layout.item_info_squre, null);
			holder = new ViewHodler();
			holder.headUrl=(ImageView) convertView.findViewById(R.id.square_head_photo);
			holder.squreName = (TextView) convertView.findViewById(R.id.square_name);
			holder.time = (TextView) convertView.findViewById(R.id.squre_time);
			holder.type = (TextView) convertView.findViewById(R.id.square_kind);
			holder.photo = (ImageView) convertView.findViewById(R.id.squre_photo);
			holder.address = (TextView) convertView.findViewById(R.id.squre_address);
			holder.squre_address_icon=(LinearLayout) convertView.findViewById(R.id.squre_address_icon);
			holder.content = (TextView) convertView.findViewById(R.id.squre_content);
			holder.commentnum = (TextView) convertView
					.findViewById(R.id.squre_comment_num1);
			holder.praisesnum = (TextView) convertView
					.findViewById(R.id.squre_praise_num);
			holder.squre_praise_status = (ImageView) convertView.findViewById(R.id.squre_praise_status);
			holder.deleteSqure=(ImageView) convertView.findViewById(R.id.deleteSqure);
			holder.sendComment=(ImageView) convertView.findViewById(R.id.sendComment);
			convertView.setTag(holder);
		}
		/**
		 * 加载相关信息
		 */
		Squre_info squre_info = list.get(position);
		final String photo = squre_info.getPhoto();
		final String userId=squre_info.getUserId();
		if (StringUtils.isEmpty(photo)) {
			holder.photo.setVisibility(View.GONE);
		} else {
			/**
			 * 图片配置
			 */
			String height = squre_info.getHeight();
			String width = squre_info.getWidth();
			
			// The longer side is set to 5/8 of the screen width and the other side scaled to keep
			// the aspect ratio; e.g. screen 1080 gives 675, and a photo 400 wide by 800 high gets
			// height 675, scale 675/800 = 0.84375 and width 337. Equal sides take the else branch.
			// When either size is missing the layout params are left as a recycled row last set
			// them.
			if(!TextUtils.isEmpty(height)&&!TextUtils.isEmpty(width)){
				int intHeight=Integer.parseInt(height);
				int intWidth=Integer.parseInt(width);
				LogUtils.i("intHeight<<"+intHeight+" intWidth<<"+intWidth);
				ViewGroup.LayoutParams layoutParams = holder.photo.getLayoutParams();
				int screenW=StaticValues.getScreenWidth()*5/8;
				if(intHeight>intWidth){
					layoutParams.height=screenW;
					float sc = 1f *screenW /intHeight;
					layoutParams.width = (int)(intWidth*sc);
					LogUtils.i("屏宽<<"+screenW+"缩放比例<<"+sc+" intWidth*sc<<"+intWidth*sc);
				}else{
					layoutParams.width=screenW;
					float sc = 1f *screenW / intWidth;
					layoutParams.height = (int)(intHeight*sc);
					LogUtils.i("屏宽<<"+screenW+"缩放比例<<"+sc+" intHeight*sc<<"+intHeight*sc);
				}
				holder.photo.setLayoutParams(layoutParams);
			}
			holder.photo.setVisibility(View.VISIBLE);
			// 加载网络图片
			imageLoader.displayImage(photo, holder.photo, picOptions);
		}
		// 加载网络图片
		imageLoader.displayImage(squre_info.getHeadUrl(), holder.headUrl, headOptions);
		// Cleared first because a recycled row may still show the previous item's label, and the
		// switch below sets nothing for unknown types.
		holder.type.setText("");
		holder.type.setBackgroundResource(0);
		if (StringUtils.isNotEmpty(squre_info.getType())) {
			int type = Integer.parseInt(squre_info.getType());
			// Only types 1 to 5 set a label. Any other value shows no label.
			switch (type) {
			case 1:
				holder.type.setBackgroundResource(R.drawable.zhaopin);
				holder.type.setText("全职");
				break;
			case 2:
				holder.type.setBackgroundResource(R.drawable.jianzhi);
				holder.type.setText("兼职");
				break;
			case 3:
				holder.type.setBackgroundResource(R.drawable.qiuzhi);
				holder.type.setText("求职");
				break;
			case 4:
				holder.type.setBackgroundResource(R.drawable.ershou);
				holder.type.setText("二手");
				break;
			case 5:
				holder.type.setBackgroundResource(R.drawable.youhui1);
				holder.type.setText("优惠");
				break;
			}

		}
		// Captured as final so the delete dialog callback can send this item's id.
		final String id = squre_info.getId();
		/**
		 * 进入用户详情
		 */
		startIntoUserDetail(holder, squre_info);
		/**
		 * 删除自己的信息
		 */
		if(myUserId.equals(userId)){
			holder.deleteSqure.setVisibility(View.VISIBLE);
		}else{
			holder.deleteSqure.setVisibility(View.GONE);
		}
		// Passed to deleteSqureInfo, which only logs it; the item to remove is found there by id.
		final int x=position;
		holder.deleteSqure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checked again at click time even though the button is hidden for other users'
				// posts.
				if(myUserId.equals(userId)){
					YYDialog dialog=new YYDialog(SqureListAdapter.this.context, R.layout.dialog_yy,
							"确定","取消", "确定要删除该条发布么"){
						@Override
						public void whenYesWeNeedToDo() {
							deleteSqureInfo(id,list,x);
						}
					};
					dialog.showDialog();
				}
			}
		});
		/**
		 * 过滤备注
		 */
		if (squre_info != null) {
			// A remark name overwrites squreName on the model object itself, so later uses such as
			// opening the user detail also get the remark name.
			String readyName = RemarkService.getMarkName(squre_info
					.getUserId());
			if (StringUtils.isNotEmpty(readyName)) {
				squre_info.setSqureName(readyName);
			}
			// Names of up to 10 characters show in full; a 12-character name shows its first 9
			// characters followed by "...".
			if (squre_info.getSqureName().length() <= 10) {
				holder.squreName.setText(squre_info.getSqureName());
			} else {
				holder.squreName.setText(squre_info.getSqureName().substring(
						0, 9) + "...");
			}
			/**
			 * 如果状态是未点赞的话，显示未点赞的图片
			 */
			if ("0".equals(squre_info.getStatus())) {
				holder.squre_praise_status.setImageResource(R.drawable.praise);
			} else {
				// Any status other than "0", including null, shows the praised icon.
				holder.squre_praise_status
						.setImageResource(R.drawable.praise_click);
			}
			/**
			 * 点赞选项
			 */
			clickPraiseSqureInfo(holder, userId, squre_info);
			/**
			 * 点击显示大图
			 */
			clickDisplayBigPhoto(holder, squre_info);
			holder.content.setText(TextHelper.formatImage(squre_info.getContent(), context));
			holder.praisesnum.setText(squre_info.getPraises());
			holder.commentnum.setText(squre_info.getComments());
			holder.time.setText(TextHelper.shortTime(squre_info.getCrtime()));
		} else {
			convertView = null;
		}

		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row so getView can refill them without
	 * searching the layout again.
	 */
	class ViewHodler {
		ImageView headUrl;
		TextView squreName;
		TextView time;
		TextView type;
		ImageView photo;
		TextView address;
		LinearLayout squre_address_icon;
		TextView content;
		TextView commentnum;
		TextView praisesnum;
		TextView schoolName;
		ImageView squre_praise_status;
		ImageView deleteSqure,sendComment;
	}
	/**
	 * 发送评论的点击事件
	 * @param holder
	 * @param position
	 */
	private void sendCommentToDetail(final ViewHodler holder,final int position){
		holder.sendComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	/**
	 * 点击放大图片
	 * @param holder
	 * @param squre_info
	 */
	private void clickDisplayBigPhoto(final ViewHodler holder, final Squre_info squre_info) {
		holder.photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no network a toast is shown and nothing is opened; otherwise the big
				// photo's url goes to ImageBigActivity under the extra key "big_image".
				if (!SettingUtils.getNetWorkStates(context)) {
					GaldatiaToast.show(R.drawable.ic_launcher, "网络异常", "查看大图失败",context);
				} else {
					Intent intent = new Intent(context, ImageBigActivity.class);
					intent.putExtra("big_image", squre_info.getBigPhoto());
					context.startActivity(intent);
				}

			}
		});
	}

	/**
	 * 点击头像跳转到个人详情
	 * 
	 * @param holder
	 * @param squre_info
	 */
	private void startIntoUserDetail(final ViewHodler holder,
			final Squre_info squre_info) {
		holder.headUrl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping one's own avatar opens UserInfoActivity; any other poster is opened
				// through PubUtil.startUserDetail after saveWhereCome(1) is recorded.
				if(squre_info.getUserId().equals(myUserId)){
					// 自己的信息
					intent = new Intent(context, UserInfoActivity.class);
					context.startActivity(intent);
				}else{
					GaldaTiaData.getUserData().saveWhereCome(1);
					String userPhoto = squre_info.getHeadUrl();
					PubUtil.startUserDetail(context,
							squre_info.getUserId(),
					squre_info.getSqureName(), userPhoto, "");
				}
			}
		});
	}

	/**
	 * 点赞提交
	 * 
	 * @param holder
	 * @param userId
	 * @param squre_info
	 * @param pra
	 */
	private void requestPraise(final ViewHodler holder, String userId,
			final Squre_info squre_info, String pra) {
		// HashSet.add returns false when the id is already present, so a second tap while a
		// request for the same item is pending returns here; both callbacks remove the id again so
		// the next tap can send.
		if (!praising.add(squre_info.getId())) {
			return;
		}
		AjaxParams p = new AjaxParams();
		p.put("userId", userId);
		p.put("feedId", squre_info.getId());
		// The item's current status is sent, not the new one: "0" when not yet praised, "1" when
		// praised.
		p.put("status", pra);
		LogUtil.debugI(TAG, userId + "||" + squre_info.getId() + "||" + pra);
		RequestServerData.getSchoolSquarePraiseData(p,
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						LogUtil.debugI(TAG, errorNo + "*赞状态*" + strMsg);
						UiUtil.showToast("网络不畅，请重新点击");
						praising.remove(squre_info.getId());
						holder.praisesnum.setClickable(true);
						notifyDataSetChanged();
					}

					@Override
					public void onSuccess(String t) {
						praising.remove(squre_info.getId());
						holder.praisesnum.setClickable(true);
						LogUtil.debugI(TAG, t);
						try {
							JSONObject obj = new JSONObject(t);
							String code = obj.getString("code");
							LogUtil.debugI(TAG, "赞接口的返回码================" + code);
							// Code 0 flips the local state: status "0" becomes "1" and the count
							// goes up by one, e.g. "5" to "6"; otherwise the reverse. Code 1 shows
							// a busy toast, and any other code changes nothing.
							switch (Integer.parseInt(code)) {

							case 0:
								if ("0".equals(squre_info.getStatus())) {
									holder.squre_praise_status
											.setImageResource(R.drawable.praise_click);
									squre_info
											.setPraises(""
													+ (Integer.parseInt(squre_info
															.getPraises()) + 1));
									squre_info.setStatus("1");
								} else {
									holder.squre_praise_status
											.setImageResource(R.drawable.praise);
									squre_info
											.setPraises(""
													+ (Integer.parseInt(squre_info
															.getPraises()) - 1));
									squre_info.setStatus("0");
								}
								// Redraws the visible rows from the updated model objects, so the
								// icon and count follow the new status.
								notifyDataSetChanged();
								// A failed database update is ignored; the in-memory change made
								// above stays.
								try {
									GaldatiaApplication.appDB().update(
											squre_info);
								} catch (Exception e) {
								}
								break;

							case 1:
								GaldatiaToast.show(R.drawable.ic_launcher,
										"操作失败", "服务器繁忙，请重试",context);
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 点赞选项
	 * 
	 * @param holder
	 * @param userId
	 * @param squre_info
	 */
	private void clickPraiseSqureInfo(final ViewHodler holder, String userId,
			final Squre_info squre_info) {
		holder.squre_praise_status.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only statuses "0" and "1" send a request; any other value makes the tap do
				// nothing.
				if ("0".equals(squre_info.getStatus())) {
					requestPraise(holder, myUserId, squre_info, "0");
				} else if ("1".equals(squre_info.getStatus())) {
					requestPraise(holder, myUserId, squre_info, "1");
				}

			}
		});
	}

	/**
	 * 删除自己发布的广场信息
	 * @param deleteBrandId
	 * @param s
	 * @param x
	 */
	private void deleteSqureInfo(final String deleteBrandId, final List<Squre_info> s, final int x){
		// Sends the post id for deletion; only the callback changes the list, so the row stays on
		// screen until the server answers.
		AjaxParams p = new AjaxParams();
		p.put("id", deleteBrandId);
		RequestServerData.deleteSqureInfo(p,new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String t) {
				LogUtil.debugI(TAG, t);
				try {
					JSONObject obj = new JSONObject(t);
					String code = obj.optString("code");
					LogUtil.debugI(TAG, "删除信息================" + code);
					switch (Integer.parseInt(code)) {
					case 0:
						UiUtil.showToast("删除成功");
						// The item is found by its id in the list as it stands when the response
						// arrives.
						Squre_info removed = null;
						for (int i = 0; i < s.size(); i++) {
							if (TextUtils.equals(deleteBrandId, s.get(i).getId())) {
								// Only the first item with a matching id is removed; if none
								// matches, removed stays null when it is passed to the database
								// delete below.
								removed = s.remove(i);
								break;
							}
						}
						LogUtil.debugI(TAG, "删除对应的一个广场信息时对应的位置："+x);
						notifyDataSetChanged();
						try{
							GaldatiaApplication.appDB().delete(removed);
						}catch(Exception e){}
						break;
					case 1:
						GaldatiaToast.show(R.drawable.ic_launcher,
								"操作失败", "服务器繁忙，请重试",context);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				LogUtil.debugI(TAG, errorNo + "*删除广场信息的接口*" + strMsg);
				GaldatiaToast.show(R.drawable.ic_launcher,
						"未能删除广场信息", "请检查您的网络",context);
				// The list is unchanged on failure; this only redraws the current rows.
				notifyDataSetChanged();
			}
		});
	}
}
