/*
 * Shows a list of recommended users or events, each row with a name, an avatar and one action
 * button, and sends a follow or join request when the button is tapped. The `type` field picks the
 * mode. In mode 0 the button sends `followUser`; in mode 1 it sends `getJoinData`. On success the
 * button is turned into a disabled "done" state and the entry is saved to the local contacts
 * through `ContactsCRUD`. The followed ids are kept in `followedIds` so that rebuilt rows keep
 * their followed look.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.Commend;
import com.sec.uskytecsec.domain.ContactsEnum;
import com.sec.uskytecsec.domain.ContactsInfo;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.utility.ContactsCRUD;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.LoadingDialog;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class CommendAdapter extends GaldatiaAdapter {
    private List<Commend> commends;
	private ListView lvMain;
	private Context mContext;
	private LayoutInflater lf;
	/**
	 * The request callbacks call `pd.setMsg`, `show` and `cancel` with no null check, so `setPd`
	 * must supply a dialog before any button can be tapped.
	 */
	private LoadingDialog pd ;
	/**
	 * 0 means follow and 1 means join. Only the (Context, int) constructor sets it; the other two
	 * constructors leave it at 0. Any other value gives the "加入" label, but a tap does nothing.
	 */
	private int type;
	/**
	 * Ids followed through this adapter during its lifetime. Only the type 0 success path adds to
	 * it, and only type 0 rows read it back.
	 */
	private Set<Object> followedIds = new HashSet<Object>();
	
	public List<Commend> getCommends() {
		return commends;
	}

	public void setCommends(List<Commend> commends) {
		this.commends = commends;
	}

	public ListView getLvMain() {
		return lvMain;
	}

	public void setLvMain(ListView lvMain) {
		this.lvMain = lvMain;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public LayoutInflater getLf() {
		return lf;
	}

	public void setLf(LayoutInflater lf) {
		this.lf = lf;
	}

	public LoadingDialog getPd() {
		return pd;
	}

	public void setPd(LoadingDialog pd) {
		this.pd = pd;
	}

	/**
	 * @param mContext
	 * @param type 0 关注用户，1 申请加入活动
	 */
	public CommendAdapter(Context mContext,int type){
		// This constructor leaves `commends` null, so `setCommends` must be called before the list
		// asks for `getCount` or `getView`.
		this.mContext=mContext;
		this.type=type;
		lf=LayoutInflater.from(mContext);
	}
	public CommendAdapter(List<Commend> commends, ListView lvMain,
			Context mContext) {
		super();
		this.commends = commends;
		this.lvMain = lvMain;
		this.mContext = mContext;
		lf=LayoutInflater.from(mContext);
	}
	public CommendAdapter(Context ct) {
		mContext = ct;
		lf=LayoutInflater.from(ct);
	}

	@Override
	public int getCount() {
		// Throws if `commends` was never set.
		return commends.size();
	}

	@Override
	public Object getItem(int position) {
		return commends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			 // A new row is inflated on every call and no holder is stored as its tag. Each call
			 // therefore builds its holder, label and click listener from scratch for the item at
			 // `position`.
			 convertView = lf.inflate(R.layout.act_adapter, null);
			final CommendViewHodler holder = new CommendViewHodler();
			holder.tvName =(TextView)convertView.findViewById(R.id.tv_act_name);
			holder.btAdd = (Button)convertView.findViewById(R.id.iv_act_join);
			holder.ivHeader = (ImageView)convertView.findViewById(R.id.iv_header);
		 final Commend commend = commends.get(position);
		 holder.tvName.setText(commend.getName());
		 String headUrl = commend.getImgUrl();
		 if(type==0){
			 holder.btAdd.setText("关注");
		 }else{
			 holder.btAdd.setText("加入");
		 }
		 // Uses `imageLoader` and `options` inherited from `GaldatiaAdapter`, with the raw
		 // `imgUrl` as the address.
		 imageLoader.displayImage(headUrl, holder.ivHeader, options);
		 holder.btAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type==0){
					// Starts from the shared default request parameters and adds the id of the
					// user to follow.
					AjaxParams params =GaldaTiaData.getInstance().getDefaultParams();
					params.put("followUserId", commend.getCommendId());
					params.put("type", "0");
					RequestServerData.followUser(params, new AjaxCallBack<String>(){
						 public void onStart() {
							 super.onStart();
							 pd.setMsg("正在关注,请稍候...");
							 pd.show();
						 }

						 public void onSuccess(String t) {
							 super.onSuccess(t);
							 pd.cancel();
							 JSONObject jobj;
							 String code;
							 try {
								jobj = new JSONObject(t);
								 code = jobj.getString("code");
								 String desc = jobj.getString("desc");
								// For the follow request, code "0" is success. The button is
								// relabelled, disabled and restyled, and the id is recorded so the
								// state survives a rebuild. The user is then saved locally under
								// `FLOWERS_ADD`. Any other code shows the server's `desc` as a
								// toast.
								if("0".equals(code)){
									holder.btAdd.setText("已关注");
									holder.btAdd.setPadding(7, 5, 7, 5);
									followedIds.add(commend.getCommendId());
									holder.btAdd.setBackgroundDrawable(mContext.getResources().getDrawable(
											R.drawable.selector_lostpassword_btn));
									holder.btAdd.setClickable(false);
								 
								    // 需要加入到本地的通讯录
									ContactsInfo contactsInfo = new ContactsInfo();
									contactsInfo.setInfo_id(commend.getCommendId());
									contactsInfo.setHeadUrl(commend.getImgUrl());
									contactsInfo.setName(commend.getName());
									contactsInfo.setGender(commend.getSex());
									contactsInfo.setDesc(commend.getSign());
									ContactsCRUD.saveDataToContacts(ContactsEnum.FLOWERS_ADD, contactsInfo);
								}else{
									UiUtil.showToast(desc);
								}
							} catch (Exception e) {
								e.printStackTrace();
								UiUtil.showToast("关注失败");
							}
							 
						 }
							 
						 public void onFailure(Throwable t, int errorNo, String strMsg) {
							 super.onFailure(t, errorNo, strMsg);
							 pd.cancel();
							 UiUtil.showToast("关注失败");
						 }
			         });
				}else if(type==1){
					AjaxParams params =GaldaTiaData.getInstance().getDefaultParams();
				    params.put("eventId", commend.getCommendId());
				    params.put("type", "0");
			    	RequestServerData.getJoinData( params ,new AjaxCallBack<String>() {
						 public void onStart() {
							    super.onStart();
							    pd.setMsg("正在申请,请稍候...");
							    pd.show();
						 }

						 public void onSuccess(String t) {
							        super.onSuccess(t);
							        pd.cancel();
							        JSONObject jobj;
									try {
										jobj = new JSONObject(t);
										String code = jobj.getString("code");
										String desc = jobj.getString("desc");
										// For the join request, code "1101" is success. The button
										// is disabled and the entry is saved under `ACT_ADD`, but
										// nothing is added to `followedIds`.
										if("1101".equals(code)){
											holder.btAdd.setText("已申请");
											holder.btAdd.setBackgroundDrawable(mContext.getResources().getDrawable(
													R.drawable.selector_lostpassword_btn));
											holder.btAdd.setClickable(false);

											// 需要加入到本地的通讯录
											ContactsInfo contactsInfo = new ContactsInfo();
											contactsInfo.setInfo_id(commend.getCommendId());
											contactsInfo.setHeadUrl(commend.getImgUrl());
											contactsInfo.setName(commend.getName());
											contactsInfo.setGender(commend.getSex());
											contactsInfo.setDesc(commend.getSign());
											ContactsCRUD.saveDataToContacts(ContactsEnum.ACT_ADD, contactsInfo);
										}else{
											UiUtil.showToast(desc);
										}
										
									} catch (Exception e) {
										e.printStackTrace();
										UiUtil.showToast("关注失败");
									}
									
								
						  }

						 public void onFailure(Throwable t, int errorNo, String strMsg) {
							    super.onFailure(t, errorNo, strMsg);
							    pd.cancel();
							    UiUtil.showToast("关注失败");
						 }
					   });
				}
			}
		});
		// The row was freshly built above with the "关注" label. For an id already followed, this
		// block reapplies the same disabled look that the success callback set.
		if(type==0 && followedIds.contains(commend.getCommendId())){
			holder.btAdd.setText("已关注");
			holder.btAdd.setPadding(7, 5, 7, 5);
			holder.btAdd.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.selector_lostpassword_btn));
			holder.btAdd.setClickable(false);
		}
		return convertView;
	}
	class CommendViewHodler{
		ImageView ivHeader;
		TextView tvName;
		Button btAdd;
	}
}
