/*
 * Shows the comments for one news item in a pull-to-refresh list and lets the user post new ones
 * with text and emoticons. onCreate wires the views, reads the news id from the "bge1" extra and
 * loads page 0 through getHistorydata. Pull-to-refresh reloads page 0, and load-more asks for
 * pageIndex, which each page answered with code "0" advances. sendCommments posts the typed text
 * and, on success, puts the returned comment at the head of the same mConmentsList the adapter
 * shows. mShowFace tracks whether the emoticon grid is open; the button handler, the input-field
 * touch listener and the send callback all read and update it.
 */
package com.sec.uskytecsec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.adapter.ConmentItemAdapter;
import com.sec.uskytecsec.adapter.FaceAdapter;
import com.sec.uskytecsec.domain.Conments;
import com.sec.uskytecsec.domain.Numbers;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.Face;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文 件 名：        ConmentActivity.java 
 * 描	  述：        评 论
 */
public class ConmentActivity extends BaseActivity {
	private String TAG = "ConmentActivity";
	private XListView mListView;
	private EditText uschool_news_chat_ET;
	private Button uschool_news_chat_send_BT;
	private Button uschool_news_chat_voice_BT;
	private GridView news_chat_GV;
	/**
	 * Next page to request on load-more. It is set to one past the last page the server answered
	 * with code "0".
	 */
	private int pageIndex = 0;
	/**
	 * Page size sent to the server. The full-page check in getHistorydata compares against the
	 * literal 25, so the two must change together.
	 */
	private int pageSize = 25;
	private int selected = 0;
	/**
	 * Backing list shown by conmentItemAdapter. History pages append to it, a page-0 reply clears
	 * it first, and a sent comment goes in at index 0. Each change is followed by
	 * notifyDataSetChanged.
	 */
	private List<Conments> mConmentsList = new ArrayList<Conments>();
	private ConmentItemAdapter conmentItemAdapter;
	private Numbers info;
	/**
	 * Sent with every history request; nothing in this class assigns it, so it is always "0".
	 */
	private long version = 0;
	private String userId;
	private String chatId;
	private String newsId;
	private String mtype;
	private String num;
	private String userName;
	private String content;
	private TextView tvNoConment;

	/**
	 * True while the emoticon grid is visible. The button then shows a keyboard icon, and an
	 * expression icon otherwise.
	 */
	private boolean mShowFace = false;
	InputMethodManager imm; // 调用系统键盘管理器

	private void showFace(View view) {
		// The keyboard is hidden before the grid toggles, so the two do not show together.
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		MobclickAgent.onEvent(this, "ID_POST_EXPRESS");
		if (mShowFace){
			view.setVisibility(View.GONE);
			uschool_news_chat_voice_BT.setBackgroundResource(R.drawable.information_create_expression);
		} else{
			view.setVisibility(View.VISIBLE);
			uschool_news_chat_voice_BT.setBackgroundResource(R.drawable.act_liaoyiliao_kb_01);// 图片显示键盘
		}
		// The flip comes after the branch, so the branch tests the state from before this call.
		mShowFace = !mShowFace;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conment_activity);
		setUpView();
		setListener();
		userId = GaldaTiaData.getUserData().getUserId();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		newsId = getIntent().getStringExtra("bge1");
		info = (Numbers) getIntent().getSerializableExtra("Num_info");
		conmentItemAdapter = new ConmentItemAdapter(mConmentsList, this);
		mListView.setAdapter(conmentItemAdapter);
		getHistorydata(0);
	}

	private void setListener() {
		// Touching the field closes the emoticon grid. Returning false lets the EditText still
		// handle the touch and raise the keyboard.
		uschool_news_chat_ET.setOnTouchListener(new View.OnTouchListener() { // 点击消聊一聊输入框，同时图标显示

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (mShowFace) {
							news_chat_GV.setVisibility(View.GONE); // 表情隐藏
							uschool_news_chat_voice_BT.setBackgroundResource(R.drawable.information_create_expression);
							mShowFace = false;//设置false
						}
						return false;
					}
				});
		uschool_news_chat_send_BT.setOnClickListener(this); // 发布按钮点击监听
		uschool_news_chat_voice_BT.setOnClickListener(this); // 表情图标点击监听
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.uschool_news_chat_voice_BT:
				// Opening goes through showFace, which hides the keyboard. Closing shows the
				// keyboard in the grid's place, so this button switches between the two input
				// modes.
				if (!mShowFace) {
					showFace(news_chat_GV);
				}else if (mShowFace) {
					news_chat_GV.setVisibility(View.GONE); // 让GridView消失
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(uschool_news_chat_ET, 0); // 打开软键盘
					// 点击后显示键盘状态
					uschool_news_chat_voice_BT.setBackgroundResource(R.drawable.information_create_expression);
					mShowFace = !mShowFace;
				}
				break;
			case R.id.uschool_news_chat_send_BT:
				// The content is trimmed, so input of only spaces counts as empty and is rejected.
				content = uschool_news_chat_ET.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					UiUtil.showToast("发送内容不能为空");
					uschool_news_chat_ET.setText("");
				} else {
					sendCommments(newsId, content);
					// The field clears at once; on a reply whose code is not "0", sendCommments
					// puts the text back.
					uschool_news_chat_ET.setText("");
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Both indicators are stopped after every history reply, since the request may have come from
	 * either pull-to-refresh or load-more.
	 */
	protected void stopLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	protected void getHistorydata(final int currPageIndex) {

		AjaxParams praParams = GaldaTiaData.getInstance().getDefaultParams();
		praParams.put("newsId", newsId);
		praParams.put("pageSize", pageSize + "");
		// currPageIndex is final so the callback can tell whether this reply is for page 0.
		praParams.put("pageIndex", currPageIndex + "");
		praParams.put("version", version + "");
		RequestServerData.getConmentsLiIst(praParams, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				stopLoad();
				try {
					JSONObject jobj = new JSONObject(t);
					String code = jobj.getString("code");
					String desc = jobj.getString("desc");
					// A first-page response clears the list only when the code is "0", so a
					// refresh that returns an error keeps the comments already shown.
					if ("0".equals(code)) {
						if (currPageIndex == 0) {
							mConmentsList.clear();
						}
						// 服务器返回的结果
						JSONArray jsonArray = jobj.getJSONArray("result");
						// Entries are appended in the order the server returns them; optString
						// turns missing keys into empty strings.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jore = jsonArray.getJSONObject(i);
							Conments conm = new Conments();
							conm.setContent(jore.optString("content"));
							conm.setCrtime(jore.optString("crtime"));
							conm.setNewsId(jore.optString("newsId"));
							conm.setUserId(jore.optString("userId"));
							conm.setUserName(jore.optString("userName"));
							conm.setUserPhoto(jore.optString("userPhoto"));
							mConmentsList.add(conm);
						}
					} else {
						UiUtil.showToast(desc);
					}

					// The empty notice shows whenever the list ends up empty, including after a
					// failed first load.
					if (mConmentsList.size() > 0) {
						setConment();
					} else {
						setNoConment();
					}
					// 满一页时才允许加载更多
					if ("0".equals(code)) {
						// A page shorter than 25 means no more pages, so load-more is switched
						// off. A page of exactly 25 leaves it on even if nothing follows.
						if (jobj.getJSONArray("result").length() >= 25) {
							mListView.setPullLoadEnable(true);
						} else {
							mListView.setPullLoadEnable(false);
						}
						// Advances only when code is "0", so a failed page is asked for again by
						// the next load-more.
						pageIndex = currPageIndex + 1;
					}
					conmentItemAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					// Any JSON error, such as a missing "code" or "result", is only printed. If it
					// happens before the list is touched, the list and pageIndex stay as they
					// were.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.cancel();
				// On a network failure the list and pageIndex stay unchanged, so the next
				// load-more asks for the same page again.
				stopLoad();
				UiUtil.showToast("获取失败");
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}

	private void setUpView() {
		/*
		 * 初始化评论框，点击一下显示图标，再点击一下隐藏字
		 */
		mListView = (XListView) findViewById(R.id.conments_list);
		uschool_news_chat_ET = (EditText) findViewById(R.id.uschool_news_chat_ET);
		uschool_news_chat_send_BT = (Button) findViewById(R.id.uschool_news_chat_send_BT);
		uschool_news_chat_voice_BT = (Button) findViewById(R.id.uschool_news_chat_voice_BT);
		uschool_news_chat_voice_BT = (Button) findViewById(R.id.uschool_news_chat_voice_BT);
		uschool_news_chat_voice_BT.setOnClickListener(this);
		
		news_chat_GV = (GridView) findViewById(R.id.uschool_news_face_GV);
		// The emoticon grid lists the entries of Face.faceNames.
		news_chat_GV.setAdapter(new FaceAdapter(this, Face.faceNames));
		news_chat_GV.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 点击表情获取相应的文字
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Positions at or past faceNames.length are ignored. A chosen face is
						// appended as its "[name]" text, passed through TextHelper.formatImage.
						if (position < Face.faceNames.length) {
							uschool_news_chat_ET.append(TextHelper.formatImage("[" + Face.faceNames[position] + "]",ConmentActivity.this));
						}
					}
				});
		tvNoConment = (TextView) findViewById(R.id.tv_noconments);
		mListView.setPullRefreshEnable(true);
		mListView.setDividerHeight(0);
		mListView.setCacheColorHint(0);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						// Refresh always restarts at page 0, which clears the list once a reply
						// with code "0" arrives.
						getHistorydata(0);
					}

					@Override
					public void onLoadMore() {
						getHistorydata(pageIndex);
					}
				});
	}

	public void setNoConment() {
		// setNoConment and setConment swap the notice and the list, so only one of them is
		// visible.
		tvNoConment.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}

	public void setConment() {
		tvNoConment.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTitlePane.setTitle("评论");
		mTitlePane.getRightButton().setVisibility(View.GONE);
		mTitlePane.getLeftButton().setText("");
		mTitlePane.getLeftButton().setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The left title button only closes the screen and sets no result.
								finish();
							}
						});
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		int what = msg.what;
	}

	/**
	 * 发送评论
	 * 
	 * @param newsId 新闻ID
	 * @param content 内容
	 */
	private void sendCommments(String newsId, final String content) {
		// The request carries the news id, the trimmed content and the current user id on top of
		// the default parameters.
		AjaxParams defaultParams = GaldaTiaData.getInstance().getDefaultParams();
		defaultParams.put("newsId", newsId);
		defaultParams.put("content", content);
		defaultParams.put("userId", userId);
		RequestServerData.sendConments(defaultParams, new AjaxCallBack<String>() {

					public void onStart() {
						super.onStart();
						// The progress dialog stays up until the success or failure callback
						// cancels it.
						pd.setMsg("正在发送...");
						pd.show();
					};

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						pd.cancel();
						try {
							JSONObject jojb = new JSONObject(t);
							String code = jojb.getString("code");
							if ("0".equals(code)) {
								// The list is made visible first because it may have been hidden
								// as empty.
								setConment();
								UiUtil.showToast("发送成功");
								JSONObject jore = jojb.getJSONObject("result");
								Conments conm = new Conments();
								conm.setUserId(jore.optString("userId"));
								conm.setNewsId(jore.optString("newsId"));
								conm.setContent(jore.optString("content"));
								conm.setCrtime(jore.optString("crtime"));
								conm.setUserName(jore.optString("userName"));
								conm.setUserPhoto(jore.optString("userPhoto"));
								// The new comment is inserted at the head and scrolled to, so it
								// shows at once without a reload.
								mConmentsList.add(0, conm);
								conmentItemAdapter.notifyDataSetChanged();
								mListView.setSelection(0);
								// Tells ShowNoticesActivity, through MessageHandlerList, that this
								// news item's comments changed.
								MessageHandlerList.sendMessage(ShowNoticesActivity.class, ShowNoticesActivity.NEWS_COMMENT_UPDATE);
								
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(news_chat_GV.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
								if (mShowFace) {
									news_chat_GV.setVisibility(View.GONE); // 让GridView消失
									mShowFace = !mShowFace;
								}

							} else {
								UiUtil.showToast("发送失败");
								// Restores the text cleared in onClick so the user can send it
								// again.
								uschool_news_chat_ET.setText(content);
							}
						} catch (Exception e) {
							// A reply that fails to parse also counts as a failure, but this path
							// does not restore the text.
							e.printStackTrace();
							UiUtil.showToast("发送失败");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						pd.cancel();
						stopLoad();
						LogUtil.debugI(TAG, "服务器返回码==" + errorNo);
						UiUtil.showToast("发送失败,服务器错误");

					}
		});
	}
}
