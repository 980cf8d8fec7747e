/*
 * Fills a ListView with one user's feed entries, each row showing the constructor-supplied name
 * and avatar alongside the entry's text, picture, location, time, and comment and praise counts.
 * getView inflates or recycles a row, binds it to the entry at that position and wires its taps:
 * the body and comment area open NewsFeedDetailActivity, the picture opens ImageBigActivity, the
 * avatar routes to a profile, the heart toggles a praise, and a long press on one's own entry
 * offers deletion. Praise and delete both call the server through RequestServerData, and only a
 * response code of "0" edits the shared datas list, calls notifyDataSetChanged and posts message
 * codes to other activities.
 */
package com.sec.uskytecsec.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.NewsFeed;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.ui.ImageBigActivity;
import com.sec.uskytecsec.ui.MyNewsFeedActivity;
import com.sec.uskytecsec.ui.NewsFeedDetailActivity;
import com.sec.uskytecsec.ui.TabSettingActivity;
import com.sec.uskytecsec.ui.UserInfoActivity;
import com.sec.uskytecsec.utility.AnimationHelper;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.PubUtil;
import com.sec.uskytecsec.utility.SettingUtils;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.GaldatiaToast;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFeedAdapter1 extends GaldatiaAdapter {
	private static final String TAG ="NewsFeedAdapter";
	private LayoutInflater mInflater;
	private List<NewsFeed> datas;
	private ListView mListView;
	private Context context;
	/**
	 * Shared by the detail launch and the own-avatar tap; each of them assigns a new Intent here
	 * before starting it.
	 */
	private Intent intent;
	/**
	 * Together with mUserName, used for every row's name and avatar and passed to the detail
	 * screen, so all rows show this one user rather than each entry's own userName or userPhoto.
	 */
	private String mUserPhoto;
	private  String mUserName;
	public NewsFeedAdapter1(Context context, List<NewsFeed> datas,
			ListView mListView,String userName,String userPhoto) {
		this.mInflater = LayoutInflater.from(context);
		// The caller's list is kept by reference, so the removals and reinsertions done here
		// change the caller's list too.
		this.datas = datas;
		this.mListView = mListView;
		this.context = context;
		mUserPhoto=userPhoto;
		mUserName=userName;
	}
	

	/**
	 * Rows are recycled: a non-null convertView already carries its ViewHodler as its tag, so
	 * every view state that depends on the entry, including visibility, icons and listeners, must
	 * be set again below or it keeps the previous row's state.
	 */
	@Override
	public View getView(final int position,View convertView, ViewGroup parent) {
		ViewHodler holder;

		if (convertView != null) {
			holder = (ViewHodler) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.listitem_myfeed, null);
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
			holder.feed_item_layout_root = (RelativeLayout) convertView.findViewById(R.id.feed_item_layout_root);
			holder.feed_item_location_IV = (ImageView) convertView.findViewById(R.id.feed_item_location_IV);
			holder.feed_item_htv_site = (TextView) convertView.findViewById(R.id.feed_item_htv_site);
			holder.feed_item_layout_comment = (LinearLayout)convertView.findViewById(R.id.feed_item_layout_comment);
			holder.feed_item_htv_goodcount = (TextView) convertView.findViewById(R.id.feed_item_htv_goodcount);
			holder.feed_item_htv_good_iv = (ImageView)convertView.findViewById(R.id.feed_item_htv_good_iv);
			holder.feed_item_layout_good = (LinearLayout)convertView.findViewById(R.id.feed_item_layout_good);
			
			
			
			convertView.setTag(holder);

		}
		
		
		final NewsFeed newsFeed = datas.get(position);
		final int mPosition = position;
		
		holder.feed_item_htv_goodcount.setText(newsFeed.getPraises());
		
		String statue = newsFeed.getStatus();
		// Status "0" shows the yellow heart and "1" the gray one; any other value leaves whatever
		// heart icon the recycled row last had.
		if ("0".equals(statue)) {
			holder.feed_item_htv_good_iv
					.setImageResource(R.drawable.heart_yellow);
		} else if ("1".equals(statue)) {
			holder.feed_item_htv_good_iv.setImageResource(R.drawable.heart_gray);
		}
		
		
		
		// A null or empty address hides the location icon and text.
		String address = newsFeed.getAddress();
		// Both views are set on each path because a recycled row may have been hidden or shown for
		// another entry.
		if (!TextUtils.isEmpty(address)) {
			holder.feed_item_location_IV.setVisibility(View.VISIBLE);
			holder.feed_item_htv_site.setVisibility(View.VISIBLE);
			holder.feed_item_htv_site.setText(address);
		} else {
			holder.feed_item_location_IV.setVisibility(View.GONE);
			holder.feed_item_htv_site.setVisibility(View.GONE);
		}

		holder.feed_item_htv_name.setText(PubUtil.subString(mUserName));
		
		holder.feed_item_etv_content.setMaxLines(5);
		holder.feed_item_etv_content.setText(TextHelper.formatImage(newsFeed.getContent(),
				context));
		
		holder.feed_item_htv_time.setText(TextHelper.shortTime(newsFeed.getCrtime()));
		holder.feed_item_htv_commentcount.setText(newsFeed.getComments());
	
		// Concatenating with "" turns a null photo path into the text "null" instead of passing
		// null on.
		final String photo = newsFeed.getPhoto()+"";
		final String bigPhoto = newsFeed.getBigPhoto() + "";
		LogUtil.debugI(TAG, photo+"");

		clickDisplayBigPhoto(holder, newsFeed);

		imageLoader.displayImage(
				photo, holder.feed_item_iv_content);
		// Opens the enlarged picture with isCome set and both the big and the small image paths as
		// extras.
		holder.feed_item_iv_content.setOnClickListener(new View.OnClickListener() {
			Intent intent;
			@Override
			public void onClick(View v) {

				intent = new Intent(context, ImageBigActivity.class);
				intent.putExtra("isCome", true);
				intent.putExtra("big_image", bigPhoto+"");
				intent.putExtra("small_image", photo);
				context.startActivity(intent);
			}
		});
		
		// The same constructor-supplied photo is loaded for every row, with the inherited display
		// options.
		String userPhoto = mUserPhoto+"";
		imageLoader.displayImage(userPhoto, holder.feed_item_iv_avatar,
				options);
		holder.feed_item_iv_avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		// The entry and position are captured at bind time. Callbacks that arrive later act on
		// this entry, not on what the row shows by then.
		setOnClickListener(holder,newsFeed,mPosition);
		// The avatar's target depends on the entry's userId, not on the shared mUserName.
		setUserIamgeOnClick(newsFeed, holder);
		
		
		holder.feed_item_layout_root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The whole row and the comment area both open the same detail screen with the
				// same entry and position.
				EnterNewsFeedDetailActivity(newsFeed,mPosition);
			}
		});
		
		holder.feed_item_layout_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EnterNewsFeedDetailActivity(newsFeed,mPosition);
			}
		});
		
		// Compared with the logged-in user's id; for anyone else the long press shows no dialog
		// but is still consumed.
		final String userId =newsFeed.getUserId() + "";
		holder.feed_item_layout_root.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				LogUtil.debugI(TAG, "长按点击效果成功");
				
				if (userId.equals(GaldaTiaData.getUserData().getUserId())) {
					Dialog alert = new AlertDialog.Builder(context)
							.setTitle("确定删除？")
							.setMessage("您确定要删除该条动态吗？")
							.setIcon(R.drawable.ic_launcher)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Deletion starts only from the confirm button; the cancel
									// button just closes the dialog.
									deleteNewsFeed(newsFeed.getId(),mPosition,datas,NewsFeedAdapter1.this);
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							}).create();
					alert.show();
				}
				// Returning true consumes the long press, so the root's click listener does not
				// also fire.
				return true;
			}
		});
		
		return convertView;
	}


 /**
  * The holder, entry and position are captured at bind time. The heart area is disabled on tap and
  * enabled again on a success, a server error code, a JSON error or a network failure, so a row
  * cannot send a second praise request while one is waiting.
  */
 private void setOnClickListener(final ViewHodler holder, final NewsFeed mNewFeed,final int mPosition) {
		holder.feed_item_layout_good
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.feed_item_layout_good.setClickable(false);
				LogUtil.debugI(TAG, "feed_item_layout_good");
				AjaxParams mAjaxParams = GaldaTiaData.getInstance().getDefaultParams();
				mAjaxParams.put("feedId", mNewFeed.getId());
				String statue = mNewFeed.getStatus();
				LogUtil.debugI(TAG, "statue--"+statue);
				// The request asks for the opposite of the current status: "0" sends "1" and any
				// other value sends "0".
				if (statue.equalsIgnoreCase("0")) {
					mAjaxParams.put("status", "1");
				} else {
					mAjaxParams.put("status", "0");
				}
				LogUtil.debugI(TAG, "mAjaxParams--"+mAjaxParams.toString());
				
				try {
					// Saves the entry to the local database in its current, not yet toggled state;
					// any exception is ignored so the request still goes out.
					GaldatiaApplication.appDB().update(mNewFeed);
				} catch (Exception e) {
					
				}
				requestPraise(mNewFeed, mPosition, mAjaxParams, statue);

				// The enlarge animation runs at once, before the server answers.
				AnimationHelper.scaleEnlarge(holder.feed_item_htv_good_iv);
			}
			// The status captured before the request, not the entry's status at response time,
			// decides how the entry is updated.
			private void requestPraise(final NewsFeed newFeed,final int mPosition,AjaxParams mAjaxParams,final String statue) {
				RequestServerData.getSchoolSquarePraiseData(mAjaxParams, new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						LogUtil.debugI(TAG, "服务器返回的值"+t);
						try {
							JSONObject jsonObject = new JSONObject(t);
							String code = jsonObject.getString("code");
							if (code.equalsIgnoreCase("0")) {
								// Example: status "0" with praises "5" becomes status "1" with
								// praises "4"; status "1" with "5" becomes "0" with "6".
								if (statue.equalsIgnoreCase("0")) {
									newFeed.setStatus("1");
									newFeed.setPraises(Integer
											.parseInt(newFeed.getPraises()) - 1
											+ "");

								} else {
									newFeed.setStatus("0");
									newFeed.setPraises(Integer
											.parseInt(newFeed.getPraises()) + 1
											+ "");
								}
								// Puts the entry back at its current index, then redraws the list.
								int current = datas.indexOf(newFeed);
								if (current >= 0) {
									datas.remove(current);
									datas.add(current, newFeed);
								}
								notifyDataSetChanged();
								
								// Both message codes go to MyNewsFeedActivity only after a
								// successful toggle and redraw.
								MessageHandlerList.sendMessage(MyNewsFeedActivity.class,191107);
								
								MessageHandlerList.sendMessage(MyNewsFeedActivity.class,191102);
								
								holder.feed_item_layout_good.setClickable(true);
							} else {
								// Any code other than "0" changes nothing locally and only shows a
								// retry toast.
								GaldatiaToast.show(R.drawable.ic_launcher,
										"操作失败", "服务器繁忙，请重试",
										context);
								holder.feed_item_layout_good.setClickable(true);
							}
							} catch (JSONException e) {
								e.printStackTrace();
								holder.feed_item_layout_good.setClickable(true);
							}
						}
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							holder.feed_item_layout_good.setClickable(true);
							GaldatiaToast.show(R.drawable.ic_launcher,
									"网络问题导致赞失败", "请检查您的网络",
									context);
						}
			});
		}
	});
	}


		/**
		 * Values appended to "" arrive as the text "null" when missing, while address, statue and
		 * praises are passed as they are and may be null. Name and photo come from the constructor
		 * fields, not from the entry, and the position and className "MyNewsFeedActivity" are sent
		 * along as well.
		 */
		private void EnterNewsFeedDetailActivity(NewsFeed newsFeed,int mPosition) {
			intent = new Intent(context,NewsFeedDetailActivity.class);
			intent.putExtra("feedId", newsFeed.getId()+"");
			intent.putExtra("content", newsFeed.getContent()+"");
			intent.putExtra("crtime", newsFeed.getCrtime()+"");
			intent.putExtra("photo", newsFeed.getPhoto()+"");
			intent.putExtra("bigPhoto", newsFeed.getBigPhoto()+"");
			intent.putExtra("userPhoto", mUserPhoto+"");
			LogUtil.debugI(TAG, newsFeed.getUserPhoto()+"");
			intent.putExtra("userName", mUserName+"");
			intent.putExtra("comments", newsFeed.getComments()+"");
			intent.putExtra("userId", newsFeed.getUserId()+"");
			intent.putExtra("newsfeed_position", mPosition);
			intent.putExtra("className", "MyNewsFeedActivity");
			intent.putExtra("address", newsFeed.getAddress());
			intent.putExtra("statue", newsFeed.getStatus());
			intent.putExtra("praises", newsFeed.getPraises());
			context.startActivity(intent);
	}
		/**
		 * When the network check fails, shows a toast and returns without starting
		 * ImageBigActivity; otherwise passes only the big image path.
		 */
		private void clickDisplayBigPhoto(ViewHodler holder, final NewsFeed newsFeed) {
		holder.feed_item_iv_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!SettingUtils.getNetWorkStates(context)) {
					GaldatiaToast.show(R.drawable.ic_launcher, "网络异常",
							"查看大图失败", context);
					return;
				}
				
				Intent intent = new Intent(context,ImageBigActivity.class);
				intent.putExtra("big_image", newsFeed.getBigPhoto());
				context.startActivity(intent);
			}
		});

	}
 		/**
 		 * Deletes an entry on the server. Only code "0" removes the item with that feed id
 		 * and notifies TabSettingActivity and MyNewsFeedActivity. Any other code, a parse error or
 		 * a network failure leaves the list as it is and shows a failure toast.
 		 */
 		private void deleteNewsFeed(final String feedId, final int position, final List<? extends Object> datas, final NewsFeedAdapter1 adapter) {
		LogUtil.debugI(TAG, feedId+"");
		AjaxParams  params = GaldaTiaData.getInstance().getDefaultParams();
		
		params.put("feedId", feedId);
		RequestServerData.deleteFeeds(params , new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				
			}
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.debugI(TAG, "删除成功"+t);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(t);
				String code = jsonObject.getString("code");
				 if ("0".equals(code)) {
					 UiUtil.showToast("删除成功");
					 // Removes the first NewsFeed whose id equals feedId and stops. Matching by id
					 // means the right entry is removed even if the list changed while the request
					 // was pending, and non-NewsFeed items in the wildcard list are skipped.
					 for (int i = 0; i < datas.size(); i++) {
						 Object item = datas.get(i);
						 if (item instanceof NewsFeed && feedId.equals(((NewsFeed) item).getId())) {
							 datas.remove(i);
							 break;
						 }
					 }
					 // After redrawing, TabSettingActivity and MyNewsFeedActivity are both sent
					 // the same message code.
					 adapter.notifyDataSetChanged();
					 
					 
						MessageHandlerList.sendMessage(TabSettingActivity.class,1900001);
						MessageHandlerList.sendMessage(MyNewsFeedActivity.class,1900001);
				}else {
					UiUtil.showToast("删除失败");
				}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.debugI(TAG, "Json解析异常"+e.toString());
					UiUtil.showToast("删除失败");
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtil.debugI(TAG, "服务器返回响应码=="+errorNo);
				UiUtil.showToast("删除失败");
			}
			
		});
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
		// The id is just the position, so ids shift when an entry is removed.
		return position;
	}

	// 图片下载回调

	private ImageUtil.ImageCallback callback = new ImageUtil.ImageCallback() {

		@Override
		public void loadImage(Bitmap mBitmap, String mImagePath) {
			ImageView mImageView = (ImageView) mListView
					.findViewWithTag(mImagePath);
			if (mImageView != null) {
				mImageView.setImageBitmap(mBitmap);
			}

		}
	};

	/**
	 * Holds each row's child views, looked up once when the row is inflated and read back from the
	 * row's tag when it is recycled.
	 */
	class ViewHodler {
		private RelativeLayout feed_item_layout_root;
		
		private ImageView feed_item_location_IV;
		private TextView feed_item_htv_site;
		
		
		private TextView feed_item_htv_name;
		private TextView feed_item_htv_time;
		
		private TextView feed_item_etv_content;
		
		private ImageView feed_item_iv_avatar;
		private ImageView feed_item_iv_content;
		
		private TextView feed_item_htv_commentcount;
		private LinearLayout feed_item_layout_comment;
		
		private TextView feed_item_htv_goodcount;
		
		private ImageView feed_item_htv_good_iv;
		
		private LinearLayout feed_item_layout_good;
		

	}
	/**
	 * A tap on one's own avatar opens UserInfoActivity. For any other author, saveWhereCome(1) is
	 * recorded first, then startUserDetail gets the entry's own user id, name and photo.
	 */
	private void setUserIamgeOnClick(final NewsFeed mNewsFeed,final ViewHodler holder) {
		
		holder.feed_item_iv_avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					if (mNewsFeed.getUserId().equals(GaldaTiaData.getUserData().getUserId())) {
						intent = new Intent(context,UserInfoActivity.class);
						context.startActivity(intent);
					}else {
						GaldaTiaData.getUserData().saveWhereCome(1);
						String userPhoto = mNewsFeed.getUserPhoto();
						PubUtil.startUserDetail(context, mNewsFeed.getUserId(),
								mNewsFeed.getUserName(), userPhoto,"1");
					}
				}
		});
		
	}


}
