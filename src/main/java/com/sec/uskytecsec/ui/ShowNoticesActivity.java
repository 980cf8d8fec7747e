/*
 * Shows the page given by the url extra in a WebView with JavaScript on, a progress bar and an
 * optional back/forward/refresh bar. When a newsId (extra "bge") is present, it also shows a
 * comment entry that displays the comment count. setData fetches that count through
 * RequestServerData.conmentsNum, and runs again when handleMsg gets NEWS_COMMENT_UPDATE. Tapping
 * the comment area opens ConmentActivity with the id and the parsed Numbers. Opened with type
 * "showAdd", the title back button clears a per-user preference flag and posts three messages to
 * other screens before finishing, and download links are handed to an ACTION_VIEW intent.
 */
package com.sec.uskytecsec.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.Numbers;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.parser.ParserNumber;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示通知公告或者云课程正文界面
 */
public class ShowNoticesActivity extends BaseActivity {

	private WebView wv;
	/** 后退、前进、刷新 */
	private Button btBack, btForword, btRefresh;
	private ProgressBar pb;
	private String newsId;
	/** 是否显示底部栏 */
	private boolean isShowBar = false;
	private RelativeLayout rlBottom;
	private RelativeLayout rlConment;
	private TextView tv_conment;
	/**
	 * Last parsed count reply; it stays null until a count request succeeds and is passed as it
	 * stands to ConmentActivity.
	 */
	private Numbers numbers;
	private String num;
	private String type = "";
	private ParserNumber nums = new ParserNumber();
	/**
	 * Message code that makes handleMsg fetch the comment count again.
	 */
	public static final int NEWS_COMMENT_UPDATE = 1110044;
	public static String ISSHOWBOTTOMBAR = "isshowbottombar";
	public static String NEWSID = "newsId";
	private String TAG = "ShowNoticesActivity";
	private SharedPreferences smPreference;

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws if this call
		// comes after the content is set.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.show_notices_view);
		setResult(20);

		Intent intent = getIntent();
		newsId = intent.getStringExtra("bge");
		String url = intent.getStringExtra("url");
		type = intent.getStringExtra("type");
		isShowBar = intent.getBooleanExtra(ISSHOWBOTTOMBAR, false);
		// Must run after the extras are read, since it uses isShowBar and newsId, and before
		// setData, whose callback writes to tv_conment.
		initViewAndLsn();

		// The count request is sent whatever newsId holds; with an empty id the comment area is
		// hidden, so the result is not shown.
		setData();

		wv.getSettings().setJavaScriptEnabled(true);

		// pb is found before loadUrl, so the progress callback has it when the first progress
		// report comes.
		pb = (ProgressBar) findViewById(R.id.pb);

		wv.loadUrl(url);
		wv.setDownloadListener(new MyWebViewDownLoadListener());
		wv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar is hidden only at exactly 100 and shown again for any lower value, so
				// loading a new page brings it back.
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				} else {
					pb.setVisibility(View.VISIBLE);
				}
				pb.setProgress(newProgress);
			}
		});

		// 页面加载完成后更新后退、前进按钮的样式
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Button images are updated after each finished page to show whether history
				// exists in each direction.
				if (wv.canGoBack()) {
					btBack.setBackgroundResource(R.drawable.back_button_click);
				} else
					btBack.setBackgroundResource(R.drawable.back_button);

				if (wv.canGoForward())
					// 是否可以前进
					btForword.setBackgroundResource(R.drawable.forward_button_click);
				else {
					btForword.setBackgroundResource(R.drawable.forward_button);
				}
			}
		});

		// 按返回键时网页内后退
		wv.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
				// Only the key-down event is taken. With no page to go back to it returns false,
				// and normal back handling closes the activity.
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
						wv.goBack();
						return true;
					}
				}
				return false;
			}
		});

	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case NEWS_COMMENT_UPDATE:
			setData();
			break;
		}
	}

	private void setData() {

		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put(NEWSID, newsId);
		RequestServerData.conmentsNum(params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject jobj = new JSONObject(t);
					String code = jobj.getString("code");
					String desc = jobj.getString("desc");
					// Any other code is ignored and leaves the label as it was.
					if ("0".equals(code)) {

						numbers = nums.parseJSON(t);
						num = numbers.getTotal();
						Log.i(TAG, "-----33333------>>" + num);
						// A missing, empty or "0" total shows the word 评论 instead of a number;
						// otherwise the label shows the count itself, such as 12.
						if (num == null || num.length() == 0 || Integer.parseInt(num) == 0) {
							tv_conment.setText("评论");
						} else {
							tv_conment.setText(num);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}


			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.i(TAG, "------222------->>>" + strMsg);
			}

		});
	}

	/** 捕获UI元素并注册点击事件 */
	public void initViewAndLsn() {
		wv = (WebView) findViewById(R.id.wv_shownotices);
		btBack = (Button) findViewById(R.id.bt_back);
		btForword = (Button) findViewById(R.id.bt_forward);
		btRefresh = (Button) findViewById(R.id.bt_refresh);
		rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		rlConment = (RelativeLayout) findViewById(R.id.rl_conment);
		tv_conment = (TextView) findViewById(R.id.tv_conment);

		if (isShowBar) {
			rlBottom.setVisibility(View.VISIBLE);
		} else {
			rlBottom.setVisibility(View.GONE);
		}

		btBack.setOnClickListener(this);
		btForword.setOnClickListener(this);
		btRefresh.setOnClickListener(this);
		rlConment.setOnClickListener(this);
		// Hidden here and again in onStart when newsId is empty, so the comment screen cannot be
		// opened without an id.
		if (TextUtils.isEmpty(newsId))
			rlConment.setVisibility(View.GONE);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The title depends on newsId: an empty id gives 我的课程表, and any other gives 详情.
		if (TextUtils.isEmpty(newsId)) {
			rlConment.setVisibility(View.GONE);
			mTitlePane.setTitle("我的课程表");
		} else
			mTitlePane.setTitle("详情");
		mTitlePane.getRightButton().setVisibility(View.GONE);
		mTitlePane.getLeftButton().setText("");
		mTitlePane.getLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the showAdd entry does this. The flag is stored under "isShowAddNew" plus
				// the user id, so each user has their own flag, and commit writes it synchronously
				// before the messages go out.
				if ("showAdd".equals(type)) {
					if (smPreference == null)
						smPreference = getSharedPreferences("isShowAddNew", MODE_PRIVATE);
					SharedPreferences.Editor roNew = smPreference.edit();
					roNew.putBoolean("isShowAddNew" + GaldaTiaData.getUserData().getUserId(), false);
					roNew.commit();
					MessageHandlerList.sendMessage(TabSettingActivity.class, 1900011);
					MessageHandlerList.sendMessage(ConversationActivity.class, ConversationActivity.SETTING_BUBBLE_TAB5_HIDE);
					MessageHandlerList.sendMessage(ConversationActivity.class, ConversationActivity.SET_CURRENT_TAB);
				}
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's click handling runs first, then the page controls here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_back:
			wv.goBack();
			break;
		case R.id.bt_forward:
			wv.goForward();
			break;
		case R.id.bt_refresh:
			wv.reload();
			break;

		case R.id.rl_conment:
			Intent intent = new Intent();
			intent.setClass(this, ConmentActivity.class);
			intent.putExtra("bge1", newsId);
			// numbers is still null if no count reply has arrived yet.
			intent.putExtra("Num_info", numbers);
			startActivity(intent);
			break;

		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 点击下载链接跳转到浏览器处理
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Download links open in whichever app handles ACTION_VIEW for the URL, instead of
			// being fetched inside the WebView.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}
