/*
 * Drives the freshman arrival-confirmation screen, where the user finds a person by typing into a
 * search box or by scanning a QR code, checks their details and sends a confirmation to the
 * server. On creation it reads the saved search tag and step id from preferences, binds the views,
 * loads the locally stored freshmen through AppConfig.queryUsers and starts a server sync. The
 * sync callback stores rows, rewrites the preferences and recomputes the counts. Search text is
 * posted as message 220011 and filtered in handleMessage, and selectedUser links the list pick or
 * scan result to the report callback.
 */
package com.sec.uskytecsec.bms.application.activity;

import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.adapter.UserListAdapter;
import com.sec.uskytecsec.bms.application.bean.BmsYingXinUser;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.application.publogic.api.ApiClient;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.JsonParser;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.jalsalor.http.params.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Clicks from the views registered in initViews arrive in onClick, which overrides BaseActivity's
 * handler. setOnClickListener(this) compiles only because BaseActivity is a View.OnClickListener,
 * since this class itself implements just OnItemClickListener.
 */
public class ConfirmFreshmanActivity extends BaseActivity implements AdapterView.OnItemClickListener {


	private CommonTitle titleBar;

	/**
	 * 二维码扫描按钮
	 */
	private ImageButton scanCodeButton;
	/**
	 * 清楚搜索文本按钮
	 */
	ImageButton clearButton;
	/**
	 * 更新数据按钮
	 */
	private Button updateButton;
	/**
	 * 确认按钮
	 */
	private Button confirmButton;
	/**
	 * 计划招生数
	 */
	TextView allCountText;
	/**
	 * 已确认数
	 */
	TextView confirmedCountText;
	/**
	 * 信息布局容器
	 */
	LinearLayout resultLayout;
	/**
	 * 快速搜索列表
	 */
	ListView listView;
	/**
	 * 确认布局
	 */
	private LinearLayout confirmLayout;
	/**
	 * 准考证号码
	 */
	private TextView numberText;
	/**
	 * 名字显示
	 */
	private TextView nameText;
	/**
	 * 身份证显示
	 */
	private TextView idCardText;
	/**
	 * 系名称
	 */
	private TextView systemNameText;
	/**
	 * 专业显示
	 */
	private TextView specialtyText;
	/**
	 * These four containers wrap the optional fields and are hidden whenever the matching value is
	 * empty, both for a list pick and for a scan result.
	 */
	private LinearLayout letterLayout;
	private LinearLayout idCardLayout;
	private LinearLayout serialNumberLayout;
	private LinearLayout mobileLayout;
	/**
	 * 学号
	 */
	private TextView serialNumberText;
	/**
	 * 手机号
	 */
	private TextView mobileText;
	/**
	 * 所有人员的集合
	 */
	List<BmsYingXinUser> allUsers;
	/**
	 * 过滤后的人员集合
	 */
	private List<BmsYingXinUser> filteredUsers;
	/**
	 * 列表适配器
	 */
	UserListAdapter adapter;
	/**
	 * 扫瞄结果人员对象
	 */
	BmsYingXinUser selectedUser;
	/**
	 * 搜索输入框
	 */
	EditText searchEdit;
	/**
	 * 输键盘管理器
	 */
	private InputMethodManager inputMethodManager = null;

	/**
	 * 当前登录人员Id
	 */
	String userId;
	ArrayList scanResults;
	/**
	 * 搜索Tag
	 */
	String searchTag;
	/**
	 * 迎新项目Id
	 */
	String modelId;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Android requires requestWindowFeature before setContentView, so these two lines must
		// stay in this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome_scan_code);

		// 获取保存的搜索Tag
		searchTag = PrefUtils.getString("yxSearchTag", "");
		// The step id checked in onActivityResult against the one in a scanned code. Both it and
		// searchTag are read before loadData, because loadData hands searchTag to the adapter and
		// the hint.
		modelId = PrefUtils.getString("yxModelId", "");
		// 初始化界面
		initViews();
		// 初始化数据
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// 更新搜索提示信息
		updateSearchHint();
		// 初始化搜索后的数据
		filteredUsers = new ArrayList<BmsYingXinUser>();
		// 创建列表适配器
		adapter = new UserListAdapter(this, filteredUsers);
		// SyncCallback later resets this tag after a successful sync, so the adapter always
		// follows the current searchTag field.
		adapter.setSearchTag(searchTag);
		listView.setAdapter(adapter);
		// 初始化所有的要检录的用户
		allUsers = new ArrayList<BmsYingXinUser>();
		// 查询所有用户
		allUsers = AppConfig.queryUsers("", "", "", -1, -1);
		// A null query result is taken to mean no local data, so the sync runs with its loading
		// dialog and error dialogs (isUser true). Otherwise the counts come from the local rows
		// first and the sync runs quietly.
		if (allUsers == null) {
			// 同步用户
			syncUsers(true, true);
		} else {
			int count = 0;
			// 查询当前登录人员已确认的用户
			List<BmsYingXinUser> confirmedList = AppConfig.queryUsers(
					"cruser='" + userId + "'", "", "", -1, -1);
			if (confirmedList != null) {
				count += confirmedList.size();
				confirmedList.clear();
				confirmedList = null;
			}
			confirmedCountText.setText("" + count);
			allCountText.setText("计划招生：" + allUsers.size());
			// 同步用户
			syncUsers(true, false);
		}
	}

	/**
	 * 初始化所有的控件
	 */
	private boolean initViews() {
		// A view lookup that throws stops binding at that point and yields false, and views after
		// it stay null.
		boolean bRet = false;
		try {
			// The logged-in id is read first, because it goes into the sync and confirm requests
			// and into both count methods.
			userId = UserManager.getInstance().getUserId();
			// 标题
			titleBar = (CommonTitle) findViewById(R.id.scan_title);
			titleBar.setTitleAndLeft("确认报到", "返回",
					R.drawable.pubtitle_b_back, this);
			// 确认布局
			confirmLayout = (LinearLayout) findViewById(R.id.ll_confirm);
			// 信息容器布局
			resultLayout = (LinearLayout) findViewById(R.id.ll_layout);
			// 准考证号码容器布局
			letterLayout = (LinearLayout) findViewById(R.id.ll_letter);
			// 身份证号码容器布局
			idCardLayout = (LinearLayout) findViewById(R.id.ll_idcard);
			// 学号容器布局
			serialNumberLayout = (LinearLayout) findViewById(R.id.ll_serialnum);
			// 手机号容器布局
			mobileLayout = (LinearLayout) findViewById(R.id.ll_mobile);
			// 初始化列表
			listView = (ListView) findViewById(R.id.lv_scan);
			// 设置列表项点击事件
			listView.setOnItemClickListener(this);
			// 二维码扫描按钮
			scanCodeButton = (ImageButton) findViewById(R.id.bt_scan_code);
			// All four buttons share this listener, and onClick tells them apart by view id.
			scanCodeButton.setOnClickListener(this);
			// 清除按钮
			clearButton = (ImageButton) findViewById(R.id.ibtn_scan_clear);
			clearButton.setOnClickListener(this);
			// 更新按钮
			updateButton = (Button) findViewById(R.id.btn_scan_update);
			updateButton.setOnClickListener(this);
			// 确认报到按钮
			confirmButton = (Button) findViewById(R.id.bt_queren);
			confirmButton.setOnClickListener(this);
			// 所有数量
			allCountText = (TextView) findViewById(R.id.tv_scan_all_num);
			// 已确认数量
			confirmedCountText = (TextView) findViewById(R.id.tv_scan_queren_num);
			// 名字
			nameText = (TextView) findViewById(R.id.tv_scan_name);
			// 准考证号码
			numberText = (TextView) findViewById(R.id.tv_scan_number);
			// 身份证号码
			idCardText = (TextView) findViewById(R.id.tv_idcard);
			// 学号
			serialNumberText = (TextView) findViewById(R.id.tv_serialnum);
			// 手机号
			mobileText = (TextView) findViewById(R.id.tv_mobile);
			// 系名称
			systemNameText = (TextView) findViewById(R.id.tv_scan_yuanxi);
			// 专业名称
			specialtyText = (TextView) findViewById(R.id.tv_scan_zhuanye);
			searchEdit = (EditText) findViewById(R.id.et_scan_search);
			// The three helper listeners keep a reference to the activity and reach its
			// package-private fields directly.
			searchEdit.setOnFocusChangeListener(new SearchFocusListener(this));
			searchEdit.addTextChangedListener(new SearchTextWatcher(this));
			listView.setOnScrollListener(new ListScrollListener(this));
			searchEdit.clearFocus();
			bRet = true;
		} catch (Exception e) {
			e.printStackTrace();
			bRet = false;
		} finally {

		}
		return bRet;
	}

	/**
	 * 隐藏键盘
	 */
	final void hideKeyboard() {
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE. The search box's window
		// token identifies the window whose keyboard is hidden, and flag 0 adds no hide options.
		inputMethodManager = (InputMethodManager) getSystemService("input_method");
		inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(),
				0);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			switch (msg.what) {
			// 220011 is the what-code posted by SearchTextWatcher.afterTextChanged, with the
			// search text as obj. Exceptions from filtering are reported here instead of
			// propagating.
			case 220011:
				// 过滤用户的方法
				filterUsers((String) msg.obj);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ErrorReporter.getInstance().report(
					ErrorReporter.getInstance().formatError(e));
		} finally {
		}
	}

	/**
	 * 过滤用户的实际方法
	 * 
	 * @param Source
	 *            搜索内容
	 * @return 是否成功
	 */
	private boolean filterUsers(String Source) {
		// The results are cleared and the adapter notified before the empty check, so an empty
		// query leaves an empty list. An exception from any field ends the loop; it is reported
		// and false is returned.
		boolean bRet = true;
		try {
			// 清除所有的搜索结果
			filteredUsers.clear();
			// 通知搜索列表去改变
			adapter.notifyDataSetChanged();
			if (TextUtils.isEmpty(Source))
				return bRet;// 如果要搜索的内容为空 则不做
			int i = 0;
			for (i = 0; i < allUsers.size(); i++) {
				// Without a tag, a user matches when the trimmed query is a substring of letter,
				// mobile, getExcolumn01 or idCard. The else-if chain adds each user at most once.
				if (TextUtils.isEmpty(searchTag)) {
					if (allUsers.get(i).getLetter().contains(Source.trim())
							|| allUsers.get(i).getMobile()
									.contains(Source.trim())
							|| allUsers.get(i).getExcolumn01()
									.contains(Source.trim())) {
						filteredUsers.add(allUsers.get(i));
					} else if (allUsers.get(i).getIdCard()
							.contains(Source.trim())) {
						filteredUsers.add(allUsers.get(i));
					}
				} else {
					// The tag is tested with contains on the whole comma list. For example, with
					// tag "letter,mobile" and query "138", a user whose mobile holds 138 matches,
					// but one whose idCard alone holds it does not.
					if (searchTag.contains("letter")
							&& allUsers.get(i).getLetter().contains(Source.trim())) {
						filteredUsers.add(allUsers.get(i));
					} else if (searchTag.contains("idCard")
							&& allUsers.get(i).getIdCard().contains(Source.trim())) {
						filteredUsers.add(allUsers.get(i));
					} else if (searchTag.contains("serialNumber")
							&& allUsers.get(i).getExcolumn01()
									.contains(Source.trim())) {
						filteredUsers.add(allUsers.get(i));
					} else if (searchTag.contains("mobile")
							&& allUsers.get(i).getMobile().contains(Source.trim())) {
						filteredUsers.add(allUsers.get(i));
					}
				}
			}
			// 通知搜索列表存在改变
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			bRet = false;
			ErrorReporter.getInstance().report(
					ErrorReporter.getInstance().formatError(e));
		} finally {
		}
		return bRet;
	}

	/**
	 * pos indexes filteredUsers, so the picked object has to be read before the list is cleared.
	 * Clearing it also empties the list view behind the details.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// 获取选中的人员信息对象
		selectedUser = filteredUsers.get(pos);
		// 清除所有的搜索结果
		filteredUsers.clear();
		// 通知搜索列表去改变
		adapter.notifyDataSetChanged();
		// 显示信息布局容器
		resultLayout.setVisibility(View.VISIBLE);
		// 隐藏列表
		listView.setVisibility(View.GONE);
		nameText.setText(selectedUser.getRealname());
		// Each optional field hides its container when empty. Its old text stays in the hidden
		// TextView until another person with a value is shown.
		if (TextUtils.isEmpty(selectedUser.getLetter())) {
			letterLayout.setVisibility(View.GONE);
		} else {
			letterLayout.setVisibility(View.VISIBLE);
			numberText.setText(selectedUser.getLetter());
		}
		if (TextUtils.isEmpty(selectedUser.getExcolumn01())) {
			serialNumberLayout.setVisibility(View.GONE);
		} else {
			serialNumberLayout.setVisibility(View.VISIBLE);
			serialNumberText.setText(selectedUser.getExcolumn01());
		}
		if (TextUtils.isEmpty(selectedUser.getIdCard())) {
			idCardLayout.setVisibility(View.GONE);
		} else {
			idCardLayout.setVisibility(View.VISIBLE);
			idCardText.setText(selectedUser.getIdCard());
		}
		if (TextUtils.isEmpty(selectedUser.getMobile())) {
			mobileLayout.setVisibility(View.GONE);
		} else {
			mobileLayout.setVisibility(View.VISIBLE);
			mobileText.setText(selectedUser.getMobile());
		}
		systemNameText.setText(selectedUser.getSystemname());
		specialtyText.setText(selectedUser.getSpeciname());
		confirmButton.setVisibility(View.VISIBLE);
		// The keyboard is put away so the detail layout and the confirm button are not covered.
		hideKeyboard();

	}

	@Override
	public void onClick(View v) {
		// The superclass sees every click first, before the ids handled here.
		super.onClick(v);
		switch (v.getId()) {
		// The title bar's left area acts as the back action.
		case R.id.title_leftLayout:
			// 返回
			finish();
			break;
		case R.id.ibtn_scan_clear:
			// This setText fires SearchTextWatcher, which empties the results and makes the list
			// visible. The next line must come after it to hide the list again.
			searchEdit.setText("");
			listView.setVisibility(View.GONE);
			break;
		case R.id.bt_scan_code:
			// The scanner opens only when local freshmen exist, and its result comes back through
			// onActivityResult.
			if (allUsers != null && allUsers.size() != 0)
				PageNavigator.startScanner(this);
			break;
		case R.id.bt_queren:
			// 确认报到
			confirmReport();
			break;
		case R.id.btn_scan_update:
			// 同步数据
			syncUsers(false, true);
			break;
		default:
			break;
		}
	}

	/**
	 * 确认报到
	 */
	private void confirmReport() {
		hideKeyboard();
		// An isreport of "1" (compared ignoring case) means the arrival was already confirmed.
		// ReportCallback sets it to "1", so a second tap only shows the toast.
		if ("1".equalsIgnoreCase(selectedUser.getIsreport()))
			ToastUtils.show("已经确认报到过喽");
		else
			requestConfirm();
	}

	/**
	 * 请求后台确认
	 */
	private boolean requestConfirm() {
		boolean bRet = false;
		RequestParams mParams = new RequestParams();
		try {
			// userIds carries the single selected id, and cruser is the logged-in user recorded as
			// the confirmer.
			mParams.put("userIds", selectedUser.getUserid());
			mParams.put("appType", "android");
			mParams.put("cruser", userId);
			ApiClient.getInstance().report(mParams,
					new ReportCallback(ConfirmFreshmanActivity.this));
			// true means only that the request was handed to ApiClient. The outcome arrives in
			// ReportCallback.
			bRet = true;
		} catch (Exception e) {
			bRet = false;
		} finally {
		}
		return bRet;
	}

	/**
	 * 同步
	 * 
	 * @param isStart
	 *            是否首次同步
	 */
	private boolean syncUsers(boolean isStart, boolean isUser) {
		boolean bRet = false;
		// The dialog is always configured, but it is shown only for syncs with isUser set.
		loadingDialog.setMessage("检测数据");
		loadingDialog.setCanceledOnTouchOutside(false);
		if (isUser)
			loadingDialog.show();
		try {
			if (ErrorReporter.getInstance().isNetworkAvailable(context)) {
				RequestParams mParams = new RequestParams();
				mParams.put("userId", userId);
				mParams.put("appType", "android");
				// Sends the stored data version, or "0" until a sync has stored one. SyncCallback
				// writes the version the server returns.
				mParams.put("version",
						PrefUtils.getString("yxversion", "0"));
				ApiClient.getInstance().sync(
						mParams,
						new SyncCallback(ConfirmFreshmanActivity.this, isStart,
								isUser));
				bRet = true;
			} else {
				// With no network, the dialog is dismissed, and the error is shown only when the
				// user asked for the sync.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				if (isUser)
					showErrorDialog("同步失败,请检查网络再重试");
			}
		} catch (Exception e) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// When building or sending the request throws, the error dialog appears regardless of
			// isUser and both counters are reset to zero.
			showErrorDialog("同步失败,请联系学校管理员");
			allCountText.setText("计划招生：0");
			confirmedCountText.setText("0");
			bRet = false;
		} finally {
		}
		return bRet;
	}

	/**
	 * 设置搜索提示信息
	 */
	final void updateSearchHint() {
		try {
			// Builds the hint from the tag tokens joined by "/". For example, "letter,mobile"
			// yields "请输入准考证号/手机号".
			if (TextUtils.isEmpty(searchTag)) {
				searchEdit.setHint("请输入搜索内容");
			} else {
				String[] arraySearchTag = searchTag.split(",");
				String hint = "请输入";
				String temp = "";
				for (int i = 0; i < arraySearchTag.length; i++) {
					if ("letter".equalsIgnoreCase(arraySearchTag[i])) {
						temp = "准考证号";
					} else if ("idCard".equalsIgnoreCase(arraySearchTag[i])) {
						temp = "身份证号";
					} else if ("serialNumber".equalsIgnoreCase(arraySearchTag[i])) {
						temp = "学号";
					} else if ("mobile".equalsIgnoreCase(arraySearchTag[i])) {
						temp = "手机号";
					}
					hint = i == 0 ? hint + temp : hint + "/" + temp;
				}
				searchEdit.setHint(hint);
			}
		} catch (Exception e) {
			ErrorReporter.getInstance().report(
					ErrorReporter.getInstance().formatError(e));
		} finally {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan returns another result code, and nothing happens then.
		if (resultCode == RESULT_OK) {
			String result = data.getStringExtra("scan_result");
			String resultType = data.getStringExtra("scan_type");
			if (TextUtils.isEmpty(result)) {
				showErrorDialog("该二维码不是【迎新确认】二维码");
			} else if ("TEXT".equals(resultType)) {
				try {
					// The raw text goes through JsonParser.parse before it becomes a JSONObject,
					// and any exception falls to the catch below.
					String decodeResult = JsonParser.getInstance().parse(result);
						JSONObject jsonObj = new JSONObject(decodeResult);
						// This local userId shadows the field, so the logged-in id stays
						// untouched. The local modelId below likewise differs from this.modelId.
						String userId = jsonObj.optString("userId");
						if (TextUtils.isEmpty(userId)) {
							showErrorDialog("该二维码不是【迎新确认】二维码");
						} else {
							String modelId = jsonObj.optString("modelId");
							// The scanned id is looked up through UserManager, not in allUsers.
							BmsYingXinUser user = UserManager.getInstance()
									.getUserById(userId);
							if (user != null) {
								nameText.setText(user.getRealname());
								if (TextUtils.isEmpty(user.getLetter())) {
									letterLayout.setVisibility(View.GONE);
								} else {
									letterLayout.setVisibility(View.VISIBLE);
									numberText.setText(user.getLetter());
								}
								if (TextUtils.isEmpty(user.getExcolumn01())) {
									serialNumberLayout.setVisibility(View.GONE);
								} else {
									serialNumberLayout
											.setVisibility(View.VISIBLE);
									serialNumberText
											.setText(user.getExcolumn01());
								}
								if (TextUtils.isEmpty(user.getIdCard())) {
									idCardLayout.setVisibility(View.GONE);
								} else {
									idCardLayout.setVisibility(View.VISIBLE);
									idCardText.setText(user.getIdCard());
								}
								if (TextUtils.isEmpty(user.getMobile())) {
									mobileLayout.setVisibility(View.GONE);
								} else {
									mobileLayout.setVisibility(View.VISIBLE);
									mobileText.setText(user.getMobile());
								}
								systemNameText.setText(user.getSystemname());
								specialtyText.setText(user.getSpeciname());
								// Setting selectedUser makes the confirm button act on the scanned
								// person instead of an earlier list pick.
								selectedUser = user;
								resultLayout.setVisibility(View.VISIBLE);
								// Confirmation is offered only when the code's step id equals the
								// stored one, ignoring case. For example, stored "A1" and scanned
								// "a1" show the button.
								if (this.modelId.equalsIgnoreCase(modelId)) {
									confirmButton.setVisibility(View.VISIBLE);
								} else {
									ToastUtils.show("您不能对该步骤进行确认");
									confirmButton.setVisibility(View.GONE);
								}
								listView.setVisibility(View.GONE);
							} else {
								showErrorDialog("未找到该信息,请确定最新招生数据后再试");
							}
						}
				} catch (Exception e) {
					e.printStackTrace();
					showErrorDialog("该二维码不是【迎新确认】二维码");
				}
			} else {
				showErrorDialog("该二维码不是【迎新确认】二维码");
			}
		}

	}

	/**
	 * 消息提示框方法
	 */
	final void showErrorDialog(String msg) {
		// The dialog cannot be cancelled, so only its OK button closes it. An empty message keeps
		// the layout's own text.
		final AlertDialog mdialog = new AlertDialog.Builder(this).create();
		View dialogView = View.inflate(this, R.layout.dialog_yingxin, null);
		TextView error = (TextView) dialogView
				.findViewById(R.id.tv_error_message);
		if (!TextUtils.isEmpty(msg)) {
			error.setText(msg);
		}
		// Zero spacing lets the custom layout fill the dialog.
		mdialog.setView(dialogView, 0, 0, 0, 0);
		mdialog.setCancelable(false);
		Button confirmBtn = (Button) dialogView.findViewById(R.id.btn_ok);
		confirmBtn.setOnClickListener(new DialogOkListener(this, mdialog));
		mdialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both lists are emptied and released together with the activity.
		if (allUsers != null) {
			allUsers.clear();
			allUsers = null;
		}
		if (filteredUsers != null) {
			filteredUsers.clear();
			filteredUsers = null;
		}
	}

	/** The search box taken: the quick-search list shows again. */
	static class SearchFocusListener implements View.OnFocusChangeListener {
		private final ConfirmFreshmanActivity activity;

		SearchFocusListener(ConfirmFreshmanActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Gaining focus only shows the list, and losing focus never hides it.
			if (hasFocus) {
				activity.listView.setVisibility(View.VISIBLE);
			}
		}
	}

	/** Each change of the search text: the list shows in place of the picked person and is filtered anew (220011). */
	static class SearchTextWatcher implements android.text.TextWatcher {
		private final ConfirmFreshmanActivity activity;

		SearchTextWatcher(ConfirmFreshmanActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(android.text.Editable s) {
			// Any text change, including the clear button's setText(""), hides the shown person
			// and the confirm button.
			activity.resultLayout.setVisibility(View.GONE);
			activity.confirmButton.setVisibility(View.GONE);
			activity.listView.setVisibility(View.VISIBLE);
			// Filtering runs later in handleMessage on the handler's thread, not inside this
			// watcher.
			activity.handler.obtainMessage(220011, s.toString()).sendToTarget();
		}
	}

	/** Scrolling the list puts the keyboard away. */
	static class ListScrollListener implements android.widget.AbsListView.OnScrollListener {
		private final ConfirmFreshmanActivity activity;

		ListScrollListener(ConfirmFreshmanActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
			// Both touch scrolling and flinging count as non-idle states, so either one hides the
			// keyboard.
			if (scrollState != SCROLL_STATE_IDLE) {
				activity.hideKeyboard();
			}
		}

		@Override
		public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
		}
	}

	/** The message dialog's OK closes it. */
	static class DialogOkListener implements View.OnClickListener {
		private final AlertDialog dialog;

		DialogOkListener(ConfirmFreshmanActivity activity, AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/** The counts: the freshmen kept on the phone and those the user confirmed. */
	final void showCounts() {
		// Counts the in-memory rows whose cruser is the logged-in id, where loadData runs a query
		// instead. For example, 3 matches among 50 rows show "3" and "计划招生：50", and a null userId
		// gives 0.
		int count = 0;
		for (BmsYingXinUser user : allUsers) {
			if (userId != null && userId.equals(user.getCruser())) {
				count++;
			}
		}
		confirmedCountText.setText("" + count);
		allCountText.setText("计划招生：" + allUsers.size());
	}

	/**
	 * The freshmen newer than the kept version are stored (one row per user id), with the version,
	 * the search tag and the step (modelId) the server gives; the list and counts follow them.
	 */
	static class SyncCallback extends com.sec.uskytecsec.core.http.client.HttpClientCallBack {
		/**
		 * isStart suppresses the success toast for the start-up sync, and isUser controls whether
		 * failures show a dialog.
		 */
		private final ConfirmFreshmanActivity activity;
		private final boolean isStart;
		private final boolean isUser;

		SyncCallback(ConfirmFreshmanActivity activity, boolean isStart, boolean isUser) {
			this.activity = activity;
			this.isStart = isStart;
			this.isUser = isUser;
		}

		@Override
		public void onSuccess(String response) {
			try {
				JSONObject json = new JSONObject(response);
				// Only code "0" is success. Otherwise desc goes to onFailure, which shows its own
				// fixed text and only for user-started syncs.
				if (!"0".equals(json.optString("code"))) {
					onFailure(json.optString("desc"));
					return;
				}
				JSONObject result = json.getJSONObject("result");
				cons.sql.SqlExecutor db = com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication.getDatabase();
				for (BmsYingXinUser user : JsonParser.getInstance().toList(result.optJSONArray("users"),
						BmsYingXinUser.class)) {
					// Stores each user by id, updating an existing row or saving a new one, so
					// repeated syncs do not duplicate rows.
					if (db.findById(user.getUserid(), BmsYingXinUser.class) != null) {
						db.update(user);
					} else {
						db.save(user);
					}
				}
				// The preferences are written after the rows, and then the fields, adapter and
				// hint are updated so the screen matches the stored data.
				PrefUtils.putString("yxversion", result.optString("version"));
				PrefUtils.putString("yxSearchTag", result.optString("searchTag"));
				PrefUtils.putString("yxModelId", result.optString("modelId"));
				activity.searchTag = result.optString("searchTag");
				activity.modelId = result.optString("modelId");
				activity.adapter.setSearchTag(activity.searchTag);
				activity.updateSearchHint();
				// allUsers is reloaded from the database so the counts include the rows just
				// stored.
				activity.allUsers = AppConfig.queryUsers("", "", "", -1, -1);
				activity.showCounts();
				if (!isStart) {
					ToastUtils.show("同步成功");
				}
			} catch (Exception e) {
				// A malformed response or a database error is handled like a server failure.
				onFailure(ErrorReporter.getInstance().formatError(e));
			}
		}

		@Override
		public void onFailure(String error) {
			if (isUser) {
				activity.showErrorDialog("同步失败,请联系学校管理员");
			}
		}

		@Override
		public void onFinish() {
			// The loading dialog is dismissed here on every outcome, including syncs where it was
			// never shown.
			activity.loadingDialog.dismiss();
		}

		@Override
		public void onTokenFailure(String response) {
		}

		@Override
		public void onTimeout() {
		}
	}

	/** The arrival confirmed: the person is kept as reported by this user, and the count goes up. */
	static class ReportCallback extends com.sec.uskytecsec.core.http.client.HttpClientCallBack {
		private final ConfirmFreshmanActivity activity;

		ReportCallback(ConfirmFreshmanActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(String response) {
			// A response that is not JSON is treated as a failure, which shows the network
			// message.
			JSONObject json;
			try {
				json = new JSONObject(response);
			} catch (Exception e) {
				onFailure(response);
				return;
			}
			if (!"0".equals(json.optString("code"))) {
				// On a non-zero code the server's own desc is shown to the user.
				activity.showErrorDialog(json.optString("desc"));
				return;
			}
			// The selected object is changed in place and written back, so confirmReport sees "1"
			// on the next tap.
			BmsYingXinUser user = activity.selectedUser;
			user.setIsreport("1");
			user.setCruser(activity.userId);
			com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication.getDatabase().update(user);
			// The counts are recomputed from a fresh query, so the confirmed count rises by one.
			activity.allUsers = AppConfig.queryUsers("", "", "", -1, -1);
			activity.showCounts();
			// The button is hidden until another person is picked or scanned.
			activity.confirmButton.setVisibility(View.GONE);
			ToastUtils.show("确认报到成功");
		}

		@Override
		public void onFailure(String error) {
			activity.showErrorDialog("确认失败,请检查网络再重试");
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
}
