/*
 * Binds a list of NewsFeed items to rows that show date, time, formatted content, praise and
 * comment counts, an optional address and a thumbnail sized from the screen width. getView reuses
 * rows through a ViewHodler kept in the view tag, then wires the clicks. The thumbnail opens
 * ImageBigActivity, the root and comment areas open MyNewsFeedDetailActivity with the item's
 * fields, and the praise area toggles praise on the server. A successful praise changes the shared
 * NewsFeed object inside datas, refreshes the list and sends messages to SchoolSquareActivity and
 * MyNewsFeedActivity. The user name and photo sent to the detail screen come from the constructor,
 * not from each item.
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

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.NewsFeed;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.ui.ImageBigActivity;
import com.sec.uskytecsec.ui.MyNewsFeedActivity;
import com.sec.uskytecsec.ui.MyNewsFeedDetailActivity;
import com.sec.uskytecsec.ui.SchoolSquareActivity;
import com.sec.uskytecsec.ui.TabSettingActivity;
import com.sec.uskytecsec.ui.UserInfoActivity;
import com.sec.uskytecsec.utility.AnimationHelper;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.PubUtil;
import com.sec.uskytecsec.utility.SettingUtils;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.GaldatiaToast;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists one user's news feed items. imageLoader and optionsSimple are inherited from
 * GaldatiaAdapter.
 */
public class OtherNewsFeedAdapter extends  GaldatiaAdapter  {
	/**
	 * Used to inflate rows, to format content and to start every activity launched from a row.
	 */
	private Context context;
	private final static String TAG="NewsFeedAdapter";
	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied, so the praise callback's changes to entries also show up in
	 * the caller's list.
	 */
	private List<NewsFeed> datas;
	private ListView mListView;
    /**
     * Set only by the five-argument constructor; with the three-argument one both stay null and
     * reach the detail screen as the string "null".
     */
    private String mUserName,mUserPhoto;
	
	public OtherNewsFeedAdapter(Context context,List<NewsFeed> datas, ListView listView){
		this.mInflater = LayoutInflater.from(context);
		this.datas = datas;;
		this.mListView = listView;
		this.context=context;
	}
	
	public OtherNewsFeedAdapter(Context context, List<NewsFeed> data, ListView listView, String mUserName, String mUserPhoto) {
		this.mInflater = LayoutInflater.from(context);
		this.datas = data;;
		this.mListView = listView;
		this.context=context;
		this.mUserPhoto = mUserPhoto;
		this.mUserName = mUserName;
	}
	
	
	/**
	 * Keeps a row's child views so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	class ViewHodler{
		
		TextView feed_item_htv_date,feed_item_htv_time,
		feed_item_etv_content,feed_item_htv_commentcount,
		feed_item_htv_site,feed_item_htv_goodcount;
		ImageView feed_item_iv_content,feed_item_location_IV,
		feed_item_iv_avatar,feed_item_iv_delete,feed_item_htv_good_iv;
		RelativeLayout feed_item_layout_root;
		LinearLayout feed_item_layout_comment,
		feed_item_layout_good,feed_item_layout_site;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler viewholder = null;
		// A recycled row already carries its holder in its tag; a new row is inflated without a
		// parent and gets a fresh holder stored in its tag.
		if(convertView != null){
			viewholder = (ViewHodler) convertView.getTag();
		}else{
			convertView=mInflater.inflate(R.layout.listitem_otherfeed,null);
			viewholder= new ViewHodler();
			viewholder.feed_item_htv_date = (TextView) convertView.findViewById(R.id.feed_item_htv_date);
			viewholder.feed_item_htv_time = (TextView) convertView.findViewById(R.id.feed_item_htv_time);
			viewholder.feed_item_etv_content = (TextView) convertView.findViewById(R.id.feed_item_etv_content);
			viewholder.feed_item_iv_content = (ImageView) convertView.findViewById(R.id.feed_item_iv_content);
			viewholder.feed_item_htv_commentcount = (TextView) convertView.findViewById(R.id.feed_item_htv_commentcount);	
			viewholder.feed_item_layout_root = (RelativeLayout) convertView.findViewById(R.id.feed_item_layout_root);	
			viewholder.feed_item_location_IV=(ImageView)convertView.findViewById(R.id.feed_item_location_IV);
			viewholder.feed_item_htv_site=(TextView)convertView.findViewById(R.id.feed_item_htv_site);
			viewholder.feed_item_layout_comment = (LinearLayout) convertView.findViewById(R.id.feed_item_layout_comment);	
			viewholder.feed_item_htv_goodcount = (TextView) convertView.findViewById(R.id.feed_item_htv_goodcount);	
			viewholder.feed_item_htv_good_iv = (ImageView) convertView.findViewById(R.id.feed_item_htv_good_iv);	
			viewholder.feed_item_layout_good = (LinearLayout) convertView.findViewById(R.id.feed_item_layout_good);	
			viewholder.feed_item_layout_site = (LinearLayout) convertView.findViewById(R.id.feed_item_layout_site);	
			convertView.setTag(viewholder);
		}
		
		final NewsFeed newsFeed = datas.get(position);
		
		/** 点赞数 **/
		viewholder.feed_item_htv_goodcount.setText(newsFeed.getPraises());
		String statue=newsFeed.getStatus();
		// Status "0" shows the praised icon and "1" the unpraised one; any other value leaves
		// whatever icon the recycled row last showed.
		if("0".equals(statue)){
			viewholder.feed_item_htv_good_iv.setImageResource(R.drawable.interview_praised);
		}else if("1".equals(statue)){
			viewholder.feed_item_htv_good_iv.setImageResource(R.drawable.interview_praise);
		}
		
	    /** 地址**/
		String address=newsFeed.getAddress();
		// An empty or null address hides the whole site layout; otherwise the layout, icon and
		// text are made visible, which undoes a GONE left on a recycled row.
		if(!TextUtils.isEmpty(address)){
			viewholder.feed_item_layout_site.setVisibility(View.VISIBLE);
			viewholder.feed_item_location_IV.setVisibility(View.VISIBLE);
			viewholder.feed_item_htv_site.setVisibility(View.VISIBLE);
			viewholder.feed_item_htv_site.setText(address);
	    }else{
			viewholder.feed_item_layout_site.setVisibility(View.GONE);
	    }
		
		/** 内容  **/
		viewholder.feed_item_etv_content.setText(TextHelper.formatImage(newsFeed.getContent(), context));
		// Date and time are both derived from the same crtime value.
		viewholder.feed_item_htv_date.setText(TextHelper.getMMDDTime(newsFeed.getCrtime()));
		viewholder.feed_item_htv_time.setText(TextHelper.getHHMMTime(newsFeed.getCrtime()));
		viewholder.feed_item_htv_commentcount.setText(newsFeed.getComments());
		
		// A null photo becomes "null" and still counts as present below.
		final String photo = newsFeed.getPhoto()+""; // 小图片
		final String bigPhoto = newsFeed.getBigPhoto()+""; // 大图
		LogUtil.debugI(TAG, photo+"");
		
		// Only an empty string hides the thumbnail.
		if(TextUtils.isEmpty(photo)){
			viewholder.feed_item_iv_content.setVisibility(View.GONE);
		}else{
			viewholder.feed_item_iv_content.setVisibility(View.VISIBLE);
			// 加载图片 ，设置大小
			android.view.ViewGroup.LayoutParams iamgeParam = viewholder.feed_item_iv_content.getLayoutParams();
			// Multiplication runs before the integer division: a width of 720 gives 3600/12 = 300,
			// and 1000 gives 5000/12 = 416 after truncation, so the thumbnail is always a square.
			final int screenWidth = StaticValues.getScreenWidth();
			iamgeParam.width = screenWidth * 5/12;
			iamgeParam.height = screenWidth * 5/12;
			viewholder.feed_item_iv_content.setLayoutParams(iamgeParam);
			imageLoader.displayImage(photo, viewholder.feed_item_iv_content,optionsSimple);
			
			/** 点击大图 查看**/
			viewholder.feed_item_iv_content.setOnClickListener(new View.OnClickListener() {
				
				Intent intent;
				@Override
				public void onClick(View v) {
					intent=new Intent(context,ImageBigActivity.class);
					intent.putExtra("isCome", true);
					intent.putExtra("big_image", ""+bigPhoto);
					intent.putExtra("small_image", photo);
					context.startActivity(intent);
				}
			});
		}
		final int mPosition=position;
		// Rebinding the praise listener on every bind ties the holder and item it acts on to the
		// row's current position.
		setOnClickListener(viewholder,newsFeed,mPosition);
		
		// The root and the comment area both open the same detail screen.
		viewholder.feed_item_layout_root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EnterNewsFeedDetailActivity(newsFeed,mPosition);
			}
		});
		
		viewholder.feed_item_layout_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EnterNewsFeedDetailActivity(newsFeed,mPosition);
			}
		});

		String userId = newsFeed.getUserId()+"";
		return convertView;
	}

	private void setOnClickListener(final ViewHodler holder,final NewsFeed mNewFeed,final int mPosition) {
		// The good layout is made unclickable while a request is in flight. onFailure, a non-zero
		// code, a JSON error and a success each turn it back on, so repeated taps cannot stack
		// requests.
		holder.feed_item_layout_good.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				holder.feed_item_layout_good.setClickable(false);
				LogUtil.debugI(TAG, "feed_item_layout_good");
				AjaxParams mAjaxParams=GaldaTiaData.getInstance().getDefaultParams();
				mAjaxParams.put("feedId", mNewFeed.getId());
				String statue=mNewFeed.getStatus();
				LogUtil.debugI(TAG, "statue--"+statue);
				// Current status "0" sends status "1", and anything else sends "0". statue keeps
				// the pre-click value so the callback knows which way the count moves.
				if(statue.equalsIgnoreCase("0")){
					mAjaxParams.put("status","1");
				}else{
					mAjaxParams.put("status","0");
				}
				LogUtil.debugI(TAG, "mAjaxParams--"+mAjaxParams.toString());
				// Writes the item to the local database with its status as it was before the
				// request; any exception is swallowed so the request still goes out.
				try {
					GaldatiaApplication.appDB().update(mNewFeed);
				} catch (Exception e) {
				}
				requestPraise(mNewFeed, mPosition, mAjaxParams, statue);
				// The icon animation starts right away, without waiting for the server.
				AnimationHelper.scaleEnlarge(holder.feed_item_htv_good_iv);
			}

			private void requestPraise(final NewsFeed mNewFeed, final int mPosition,AjaxParams mAjaxParams,final String statue) {
				RequestServerData.getSchoolSquarePraiseData(mAjaxParams, new AjaxCallBack<String>(){
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						LogUtil.debugI(TAG, "服务器返回的值"+t);
						try {
							JSONObject json=new JSONObject(t);
							//0 成功
							String code=json.getString("code");
							// Only code "0" counts as success. For example, statue "0" with
							// praises "12" becomes status "1" with "11", and statue "1" with "12"
							// becomes "0" with "13".
							if(code.equalsIgnoreCase("0")){
								if(statue.equalsIgnoreCase("0")){
									// 表示赞过  向服务器发送  取消赞请求，  点赞数-1
									// 点赞状态变为  1
									mNewFeed.setStatus("1");
									mNewFeed.setPraises(""+(Integer.parseInt(mNewFeed.getPraises())-1));
								}else{
									// 表示没赞过  向服务器发送 点赞请求， 点赞数+1
									// 点赞状态变为  0
									mNewFeed.setStatus("0");
									mNewFeed.setPraises(""+(Integer.parseInt(mNewFeed.getPraises())+1));
								}
								
								// 刷新  数据适配器
								int index = datas.indexOf(mNewFeed);
								if (index >= 0) {
									datas.remove(index);
									datas.add(index, mNewFeed);
								}
								notifyDataSetChanged();
								LogUtil.debugI("gaoshan", "newFeed.getStatus()==== "+mNewFeed.getStatus());
								
								// 发送 刷新  校友圈
								MessageHandlerList.sendMessage(SchoolSquareActivity.class, SchoolSquareActivity.GET_PRAISE_COMMTENTS_SQUARE_INFO);
								MessageHandlerList.sendMessage(MyNewsFeedActivity.class, 191102);
								holder.feed_item_layout_good.setClickable(true);
							}else{
								GaldatiaToast.show(R.drawable.ic_launcher, "操作失败", "服务器繁忙，请重试",context);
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
						// 网络问题
						holder.feed_item_layout_good.setClickable(true);
						GaldatiaToast.show(R.drawable.ic_launcher, "网络问题导致赞失败", "请检查您的网络",context);
					}
				});
			}
		});
		
	}

	
	/**
	 * Shared by the detail launch and the avatar click; each use replaces it with a new Intent.
	 */
	private Intent intent;
	
	/**
	 * Most extras are strings built by "" concatenation. newsfeed_position is the int position,
	 * while address, statue and praises pass exactly what the item returns. userPhoto and userName
	 * come from the adapter's fields, even though the item's own user photo is logged.
	 */
	private void EnterNewsFeedDetailActivity(NewsFeed newsFeed,int mPosition) {
		intent = new Intent(context,MyNewsFeedDetailActivity.class);
		intent.putExtra("feedId",""+newsFeed.getId());
		intent.putExtra("content",""+newsFeed.getContent());
		intent.putExtra("crtime",""+newsFeed.getCrtime());
		intent.putExtra("photo",newsFeed.getPhoto()+"");
		intent.putExtra("bigPhoto",""+newsFeed.getBigPhoto());
		/** 用户头像**/	
		intent.putExtra("userPhoto",""+mUserPhoto);
		LogUtil.debugI(TAG, ""+newsFeed.getUserPhoto());
		/** 用户名字 **/ 
		intent.putExtra("userName",mUserName+"");	
		
		intent.putExtra("comments",""+newsFeed.getComments());
		intent.putExtra("userId",""+newsFeed.getUserId());
		intent.putExtra("newsfeed_position", mPosition);
		intent.putExtra("className", "MyNewsFeedActivity");
		intent.putExtra("address", newsFeed.getAddress());
		intent.putExtra("statue", newsFeed.getStatus());
		intent.putExtra("praises", newsFeed.getPraises());
		context.startActivity(intent);
	}

	private void clickDisplayBigPhoto(ViewHodler holder, final NewsFeed newsFeed){
		holder.feed_item_iv_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the network state on each tap. Offline only shows a toast; otherwise
				// ImageBigActivity gets just the raw big_image value, without the isCome flag and
				// small_image that getView's listener sends.
				boolean netWorkStates = SettingUtils.getNetWorkStates(context);
				if (!netWorkStates) {
					GaldatiaToast.show(R.drawable.ic_launcher, "网络异常", "查看大图失败",context);
				} else {
					Intent intent = new Intent(context, ImageBigActivity.class);
					intent.putExtra("big_image", newsFeed.getBigPhoto());
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * 删除校友圈新鲜事
	 */
	private void deleteNewsFeed(String feedId, final int position, final List<? extends Object> datas, final OtherNewsFeedAdapter adapter) {
		LogUtil.debugI(TAG, ""+feedId);
		// The request is built from the default params plus feedId.
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("feedId", feedId);
		RequestServerData.deleteFeeds(params, new AjaxCallBack<String>(){
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.debugI(TAG, "删除成功" + t);
				try {
					JSONObject json = new JSONObject(t);
					String code = json.getString("code");
					// On code "0" it removes the element at position from the list passed in,
					// refreshes the passed adapter and sends 1900001 to TabSettingActivity and
					// MyNewsFeedActivity. Any other code, a JSON error or a request failure only
					// shows the failure toast.
					if("0".equals(code)){
						UiUtil.showToast("删除成功");
						datas.remove(position);
						adapter.notifyDataSetChanged();
						MessageHandlerList.sendMessage(TabSettingActivity.class, 1900001);
						MessageHandlerList.sendMessage(MyNewsFeedActivity.class, 1900001);
					}else{
						UiUtil.showToast("删除失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.debugI(TAG,"Json解析异常"+e.toString());
					UiUtil.showToast("删除失败");
				}
				
				
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// 错误类型
				LogUtil.debugI(TAG, "服务器返回响应码=="+errorNo );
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
		// The id is the position itself, so ids shift when items are removed.
		return position;
	}
	
	/***
	 *  点击头像  查看该条新鲜事的 用户资料
	 */
	private void setUserIamgeOnClick(final NewsFeed mNewsFeed,ViewHodler viewholder) {
		viewholder.feed_item_iv_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A match with the signed-in user's id opens UserInfoActivity. Otherwise
				// saveWhereCome(1) is recorded first, then PubUtil.startUserDetail opens that
				// user's page with the item's id, name and photo and "1".
				if(mNewsFeed.getUserId().equals(GaldaTiaData.getUserData().getUserId())){
					intent=new Intent(context,UserInfoActivity.class);
					context.startActivity(intent);
				}else{
					GaldaTiaData.getUserData().saveWhereCome(1);
					String userPhoto = mNewsFeed.getUserPhoto();
					PubUtil.startUserDetail(context, mNewsFeed.getUserId(), mNewsFeed.getUserName(), userPhoto, "1");
				}
			}
		});
	}
	
	
	/**
	 * Finds the ImageView in mListView whose tag equals the loaded path. If no row carries that
	 * tag any more, for example after the row was recycled for another item, the bitmap is
	 * dropped.
	 */
	private ImageUtil.ImageCallback callback = new ImageUtil.ImageCallback() {

		@Override
		public void loadImage(Bitmap bitmap, String imagePath) {
			ImageView i = (ImageView) mListView.findViewWithTag(imagePath);
			if (i != null) {
				i.setImageBitmap(bitmap);
			}
		}
	};
	
	
}
