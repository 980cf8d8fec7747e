/*
 * Runs a friend search: the typed name or phone number is sent to the server, and the reply either
 * opens UserDetailActivity for the found user or posts a result code back to this activity.
 * handleMsg turns each code into one visible result panel and sets the matching flag. The delete
 * icon's handler reads those flags to hide that panel again. The title bar and the inline invite
 * both open an SMS composer with a fixed invitation text.
 */
package com.sec.uskytecsec.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.NearUser;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.TextPattern;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.UrlBank;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.TitlePane;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AddFriendActivity extends BaseActivity{
	private static final String TAG = "AddFriendActivity";
	private EditText et_search_Context;
	private ImageView iv_search_delete;
	private Button btn_searchFriend;
	/**
	 * After a reply, handleMsg leaves at most one of layout_notFind, layout_notRegister and
	 * layout_NoFindMe visible. The flags below record which one it is.
	 */
	private LinearLayout layout_notFind,layout_notRegister,layout_notNull,layout_NoFindMe;
	private TextView tv_inviteFriend,textView_warn;//邀请好友
	private TitlePane mTitle;
	
	private Context mContext;

	private NearUser nearUser;
	
	/**
	 * Both values are read once, when the activity object is built, so a later change to the
	 * stored user is not seen here.
	 */
	private String myUserId = GaldaTiaData.getUserData().getUserId();
	private String myName = GaldaTiaData.getUserData().getUserName();
	private String userName;
	/**
	 * Set only when the search text passes validatePhoneNumber and no user comes back. It stays
	 * set until the next such result.
	 */
	private String mPhoneNum="";
	
	
	private boolean notFind = false;
	private boolean notRegister = false;
	private boolean noFindMe = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addfriend);
		mContext = this;
		// init must run before setListener, because the listeners are attached to the views that
		// init looks up.
		init();
		mTitle = new TitlePane(this);
		setListener();
	}
	

	
	private void init() {
		et_search_Context = (EditText) findViewById(R.id.et_search_Context);
		iv_search_delete = (ImageView) findViewById(R.id.iv_search_delete);
		btn_searchFriend = (Button) findViewById(R.id.btn_searchFriend);
		layout_notFind = (LinearLayout) findViewById(R.id.layout_notFind);
		layout_notRegister = (LinearLayout) findViewById(R.id.layout_notRegister);
		layout_notNull = (LinearLayout) findViewById(R.id.layout_notNull);
		layout_NoFindMe = (LinearLayout) findViewById(R.id.layout_NoFindMe);
		tv_inviteFriend = (TextView) findViewById(R.id.tv_inviteFriend);
		textView_warn = (TextView)findViewById(R.id.textView_warn);
	}
	
	//设定各控件的监听事件
	private void setListener() {
		et_search_Context.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The delete icon shows only while the field has focus and holds non-blank text.
				if (hasFocus) {
					if (TextUtils.isEmpty(et_search_Context.getText().toString().trim())) {
						iv_search_delete.setVisibility(View.GONE);
					} else {
						iv_search_delete.setVisibility(View.VISIBLE);
					}
				} else {
					iv_search_delete.setVisibility(View.GONE);
				}

			}
		});
		
		et_search_Context.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			
			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed, so text that is only spaces still hides the icon.
				String text = et_search_Context.getText().toString().trim();
				if(TextUtils.isEmpty(text)){
					iv_search_delete.setVisibility(View.GONE);
				}else{
					if(et_search_Context.isFocusable()){
						iv_search_delete.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		btn_searchFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!getNetWorkStates()) {
					UiUtil.showToast("网络未连接，请检查网络");
				} else {
					userName = et_search_Context.getText().toString().trim();  //搜索内容
					// A blank query only shows the empty-input panel and sends no request.
					if(TextUtils.isEmpty(userName)){
						et_search_Context.requestFocus();  
						layout_notFind.setVisibility(View.GONE);
						layout_notRegister.setVisibility(View.GONE);
						layout_NoFindMe.setVisibility(View.GONE);
						layout_notNull.setVisibility(View.VISIBLE);
					}else if(!TextUtils.isEmpty(userName)){
						layout_notNull.setVisibility(View.GONE);
						// The other result panels are not hidden here; the reply's handler hides
						// whichever ones it does not show.
						getFriendInfoFromSelect(userName);
					}
				}
				
			}
		});
		tv_inviteFriend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.debugI(TAG, "执行了点击立即邀请");
				// mPhoneNum holds the searched text that passed validatePhoneNumber when the
				// not-registered panel was posted.
				Uri uri = Uri.parse("smsto:"+mPhoneNum);  
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);  
				// Same invitation text as the title-bar button, but addressed to the unregistered
				// number.
				String body = "您的好友"+myName+"正在使用一个超赞的校园APP-学生圈，快来和TA一起玩吧！http://invite.example/app";
			    it.putExtra("sms_body", body);  
			    startActivity(it);
			}
		});
		
		iv_search_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_search_Context.setText(null);
				et_search_Context.setFocusable(true);
				// At most one flag is ever true, so at most one panel needs hiding. Each ternary
				// turns the true flag back to false.
				if(notFind){
					layout_notFind.setVisibility(View.GONE);
					notFind = !notFind?true:false;
				}else if(notRegister){
					layout_notRegister.setVisibility(View.GONE);
					notRegister = !notRegister?true:false;
				}else if(noFindMe){
					layout_NoFindMe.setVisibility(View.GONE);
					noFindMe = !noFindMe?true:false;
				}
				iv_search_delete.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * @param str 传入的是手机号或者用户名
	 */
	protected void getFriendInfoFromSelect(String str) {
		// The query sent is the userName field, not str. The search button sets that field just
		// before calling, so both hold the same text.
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("q", userName); //传入的手机号或者用户昵称
		params.put("userId", myUserId);  //查询者的ID
		LogUtil.debugI(TAG, "传入的用户名或者电话号码是------------"+userName+"  "+"查询者的ID是---------"+myUserId);
		RequestServerData.getAddFriendFeed(params, new AjaxCallBack<String>() {
			
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.debugI(TAG, "解析的字符串是========="+t.toString());
					JSONObject jo;
					try {
						jo = new JSONObject(t);
						// getString throws if "code" or "desc" is missing, so such a reply goes to
						// the catch and the screen does not change.
						String code = jo.getString("code");
						jo.getString("desc");
						LogUtil.debugI(TAG, "code=========="+code);
						if("0".equals(code)){
							// optString yields an empty string for absent fields, so a result with
							// no userId reaches the not-found branch below.
							JSONObject joResult = jo.getJSONObject("result");
							nearUser = new NearUser();
							String userId = joResult.optString("userId");
							String picName = joResult.optString("picName");
							String photo = joResult.optString("photo");
							String userType = joResult.optString("userType");
							LogUtil.debugI(TAG, "要传一个nearUser对象过来,userId=="+userId+"   picName===="+picName+"   photo==="+photo);
							nearUser.setUserId(userId);
							nearUser.setUserName(picName);
							// The server's relative photo path is joined to UrlBank.getLocalIp().
							// For example, "a.jpg" becomes the IP, then a separator, then "a.jpg".
							photo = UrlBank.getLocalIp()+File.separator+photo;
							nearUser.setUserType(userType);
							nearUser.setPhoto(photo);						
							// Code "0" with no userId is handled the same way as code "1010": a
							// valid phone number gives the invite panel, anything else gives the
							// not-found panel.
							if(TextUtils.isEmpty(userId)){
								if(TextPattern.validatePhoneNumber(userName)){
									mPhoneNum = userName;
									MessageHandlerList.sendMessage(AddFriendActivity.class, 1110048);
								}else{
									MessageHandlerList.sendMessage(AddFriendActivity.class, 1110049);
								}
							}else if(userId.equals(myUserId)){
								MessageHandlerList.sendMessage(AddFriendActivity.class, 1110053);
							}else{
								LogUtil.debugI(TAG,"要传一个nearUser对象过来============="+nearUser.toString());
								Intent intent = new Intent(AddFriendActivity.this, UserDetailActivity.class);
								Bundle bundle = new Bundle();
								StaticValues.preActivity = "AddFriendActivity";
								bundle.putBundle("bd", bundle);
								intent.putExtra("type", "AddFriend");
								intent.putExtra("user", nearUser);
								startActivity(intent);
								LogUtil.debugI(TAG, "测试执行了Intent的跳转");
							}
						}else if("1010".equals(code)){
							if(TextPattern.validatePhoneNumber(userName)){
								mPhoneNum = userName;
								MessageHandlerList.sendMessage(AddFriendActivity.class, 1110048);
							}else{
								MessageHandlerList.sendMessage(AddFriendActivity.class, 1110049);
							}
						}else if("1011".equals(code)){
							// Shows the shared warning panel with its "cannot view" text.
							MessageHandlerList.sendMessage(AddFriendActivity.class, 1110054);
						}else if("1".equals(code)){
							// Codes other than "0", "1010", "1011" and "1" leave the screen
							// unchanged.
							UiUtil.showToast("操作失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A failed request gives no on-screen feedback beyond what the superclass
					// does.
					super.onFailure(t, errorNo, strMsg);
				}
			});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the title and both button listeners are set again each time the
		// activity returns to the foreground.
		mTitle.setTitle("添加");
		mTitle.setLeftButtonTextAndListener("", new View.OnClickListener() { //左上方的Button
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mTitle.setRightButtonTextAndListener("邀请", new View.OnClickListener() {  //右上方的大邀请Btn
			@Override
			public void onClick(View v) {
				// With no number after "smsto:", the user picks the recipient in the SMS app.
				Uri uri = Uri.parse("smsto:");  
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);  
				String body = "您的好友"+myName+"正在使用一个超赞的校园APP-学生圈，快来和TA一起玩吧！http://invite.example/app";
			    it.putExtra("sms_body", body);  
			    startActivity(it);
			}
		});
	}
	
	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		// These codes match the ones posted by the search callback. Each result case makes the
		// field focusable, shows the delete icon, shows its own panel and sets its flag, then
		// hides the other panels and clears their flags.
		switch (msg.what) {
		case 1110048: //该手机号未注册
			et_search_Context.setFocusable(true);
			iv_search_delete.setVisibility(View.VISIBLE);
			layout_notRegister.setVisibility(View.VISIBLE);
			notRegister = true;
			layout_notFind.setVisibility(View.GONE);
			notFind = false;
			layout_NoFindMe.setVisibility(View.GONE);
			noFindMe = false;
			break;
			
		case 1110054:  //不能查看此用户
				// Shares layout_NoFindMe and the noFindMe flag with the self-search case; only the
				// warning text differs.
				et_search_Context.setFocusable(true);
				iv_search_delete.setVisibility(View.VISIBLE);
				layout_NoFindMe.setVisibility(View.VISIBLE);
				textView_warn.setText("您不能查看此用户");
				noFindMe = true;
				layout_notFind.setVisibility(View.GONE);
				notFind = false;
				layout_notRegister.setVisibility(View.GONE);
				notRegister = false;
			break;
			
		case 1110053:  //查找的是自己
				// Same panel as the case above, with its own warning text.
				et_search_Context.setFocusable(true);
				iv_search_delete.setVisibility(View.VISIBLE);
				layout_NoFindMe.setVisibility(View.VISIBLE);
				textView_warn.setText("您不能查看添加自己哦");
				noFindMe = true;
				layout_notFind.setVisibility(View.GONE);
				notFind = false;
				layout_notRegister.setVisibility(View.GONE);
				notRegister = false;
		
			break;
			
		case 1110049: //未找到该用户
			// Shown both for a "1010" reply and for a "0" reply with no userId, when the query is
			// not a valid phone number.
			et_search_Context.setFocusable(true);
			iv_search_delete.setVisibility(View.VISIBLE);
			layout_notFind.setVisibility(View.VISIBLE);
			notFind = true;
			layout_notRegister.setVisibility(View.GONE);
			notRegister = false;
			layout_NoFindMe.setVisibility(View.GONE);
			noFindMe = false;
			break;
			
		case 1110047:  //有数据 得到完整User对象
			// No code in this activity posts 1110047. A null obj still opens the detail screen,
			// but with an empty NearUser.
			Object obj = msg.obj;
			NearUser user = new NearUser();
			if(obj!=null){
				user = (NearUser)obj;
			}
			LogUtil.debugI(TAG, "HandleMsg里面的user==="+user.toString());
			Intent intent = new Intent(this, UserDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBundle("bd", bundle);
			intent.putExtra("user", user);
			startActivity(intent);
			
			break;
		default:
			break;
		}
	}
		
	
}
