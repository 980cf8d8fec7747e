/*
 * Shows today's courses for signing in and keeps the device's latest coordinates in preferences,
 * so that sign-in and sign-out requests can send them. onResume asks SignManager for the list and,
 * when GPS is on, makes sure a location client is running. onLocationChanged writes latitude and
 * longitude into PrefUtils, and checkLocationReady and the sign handlers read them back from
 * there. handleMessage reacts by msg.what: a list load refills the shared signItems list behind
 * the adapter, and a sign result changes one course's status by its list index. The "-181" default
 * in preferences is treated as "no position yet", and onDestroy puts it back.
 */
package com.sec.uskytecsec.bms.application.sign.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.sign.adapter.SignListAdapter;
import com.sec.uskytecsec.bms.application.sign.manager.SignManager;
import com.sec.uskytecsec.bms.application.sign.model.CourseInfo;
import com.sec.uskytecsec.core.utils.DensityUtil;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;

import java.util.LinkedList;
import java.util.Random;

public class SignListActivity extends BaseActivity implements AMapLocationListener {
	private PullToRefreshListView listView;
	private String sessionId;
	private int index = 0;
	private int position = 0;
	private SignListAdapter adapter;
	/**
	 * Once loaded, this stays one list object for the activity's life: later loads refill it in
	 * place so the adapter built over it keeps working. The item-click listener reads it by index,
	 * which is why it is not private.
	 */
	LinkedList<CourseInfo> signItems;
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	/**
	 * Built on first need and then reused, so the message passed in on that first call is the one
	 * it keeps showing.
	 */
	Dialog tipDialog;
	Dialog toastDialog;
	private CommonTitle titleBar;
	private boolean firstLoad = true;
	private String[] colors = { "#42bde7", "#82ce5a", "#fa8864", "#c78ad7",
			"#74a9ef", "#ffaa31", "#2dc4b0", "#f17eaf", "#fe6f73" };
	/**
	 * Filled in onCreate from colors and handed to every SignListAdapter the activity builds.
	 */
	private String[] randomColors = new String[30];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in_list);
		initViews();
		// Keeps neighbouring slots from getting the same colour: when slot i draws the same entry
		// as slot i-1, i is stepped back and the loop's i++ retries that slot. For example, draws
		// 4, 4, 7 give slot 0 colour 4 and slot 1 colour 7. The == test works because both sides
		// are elements of colors itself.
		for (int i = 0; i < 30; i++) {
			int colorIndex = new Random().nextInt(9);
			if (i > 0) {
				if (randomColors[i - 1] == colors[colorIndex]) {
					i--;
				} else {
					randomColors[i] = colors[colorIndex];
				}
			} else {
				randomColors[i] = colors[colorIndex];
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, including a return from the detail screen or from the location
		// settings.
		loadSignList();
		if (!ErrorReporter.getInstance().isGpsOpen(this)) {
			showTipDialog("GPS没有打开");
		} else {
			// An existing client is kept only when its e() check holds. Otherwise any old client
			// goes through f() and is dropped, so that startLocation can build a fresh one.
			if (locationClient == null || !locationClient.e()) {
				Logger.debug("SignListActivity", "gps监听未开始,调用startLocation");
				if (locationClient != null) {
					locationClient.f();
					locationClient = null;
				}
				startLocation();
			}
		}
	}

	/**
	 * Builds a new client and option, registers this activity as the listener, and calls a() on
	 * the client. Any failure returns false: Exceptions are logged, other Throwables are dropped.
	 */
	private boolean startLocation() {
		boolean isStart = true;
		try {
			locationClient = new AMapLocationClient(
					getApplicationContext());
			locationOption = new AMapLocationClientOption();
			locationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			locationOption.a(false);
			locationClient.setLocationListener(this);
			locationOption.b(true);
			locationOption.c(false);
			locationOption.a(1000L);
			locationClient.setLocationOption(locationOption);
			locationClient.a();
		} catch (Exception e) {
			isStart = false;
			ErrorReporter.getInstance().writeLog(ErrorReporter.getInstance().getExceptionInfo(e));
		} catch (Throwable t) {
			isStart = false;
		}
		return isStart;
	}

	/**
	 * Wires the title's back button, the pull refresh and item taps to the static listener classes
	 * below. A missing view ends in the catch and returns false.
	 */
	private boolean initViews() {
		boolean isSuccess = false;
		try {
			titleBar = (CommonTitle) findViewById(R.id.sign_in_title);
			titleBar.setTitleAndLeft("今日签到",
					"返回", R.drawable.fanhui,
					new BackClickListener(this));
			listView = (PullToRefreshListView) findViewById(R.id.sign_in_list);
			listView.setOnRefreshListener(new PullRefreshListener(this));
			listView.getRefreshableView()
					.setOnItemClickListener(new ItemClickListener(this));
			isSuccess = true;
		} catch (Exception e) {
			isSuccess = false;
			ErrorReporter.getInstance().writeLog(ErrorReporter.getInstance().getExceptionInfo(e));
		} catch (Throwable t) {
		}
		return isSuccess;
	}

	/**
	 * Shows the loading view and requests the list. The 30000 and 30001 branches of handleMessage
	 * hide the loading view again. Not private, so PullRefreshListener can call it.
	 */
	final boolean loadSignList() {
		boolean isDone = false;
		try {
			showLoading("请稍后");
			
			SignManager.getInstance().requestSignList(context);
			isDone = true;
		} catch (Exception e) {
			ErrorReporter.getInstance().writeLog(ErrorReporter.getInstance().getExceptionInfo(e));
		} catch (Throwable t) {
		}
		return isDone;
	}

	private boolean showTipDialog(String errorMsg) {
		boolean isDone = false;
		try {
			if (tipDialog == null) {
				tipDialog = new Dialog(context);
				View view = View.inflate(context, R.layout.dialog_del_talking,
						null);
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				tv_title.setText("提示");
				TextView tv_error_message = (TextView) view
						.findViewById(R.id.tv_error_message);
				if (!TextUtils.isEmpty(errorMsg)) {
					tv_error_message.setText(errorMsg);
				}
				// Runs before setContentView, because the platform accepts window features only
				// before content is added.
				tipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				tipDialog.setContentView(view);
				tipDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				tipDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// Back does not close it, so the user has to pick one of the two buttons.
				tipDialog.setCancelable(false);
				Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
				Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
				// btn_ok carries the 取消 label and OkClickListener, which only dismisses.
				// btn_cancel carries 设置 and CancelClickListener, which opens the location
				// settings.
				btn_ok.setText("取消");
				btn_cancel.setText("设置");
				btn_cancel.setTextColor(Color.parseColor("#597ae4"));
				btn_ok.setTextColor(Color.parseColor("#597ae4"));

				btn_cancel.setOnClickListener(new CancelClickListener(this));
				btn_ok.setOnClickListener(new OkClickListener(this));
			}
			if (!tipDialog.isShowing()) {
				tipDialog.show();
			}
			isDone = true;
		} catch (Exception e) {
			isDone = false;
			ErrorReporter.getInstance().writeLog(ErrorReporter.getInstance().getExceptionInfo(e));
		} catch (Throwable t) {
		}
		return isDone;
	}

	// 显示错误消息弹出框
	private boolean showErrorToast(String errorMsg) {
		boolean isDone = false;
		try {
			// A new dialog is built for each error, and it replaces the reference in toastDialog
			// that ToastOkClickListener dismisses.
			toastDialog = new Dialog(this, R.style.CustomDialog);
			toastDialog.setContentView(R.layout.dialog_toast);
			toastDialog.setCancelable(true);
			// Back closes it, but a tap outside does not.
			toastDialog.setCanceledOnTouchOutside(false);
			toastDialog.setOnKeyListener(new DialogKeyListener(this));
			Button btn_ok = (Button) toastDialog.findViewById(R.id.btn_ok);
			TextView tv_error_message = (TextView) toastDialog
					.findViewById(R.id.tv_error_message);
			tv_error_message.setText(errorMsg);
			btn_ok.setOnClickListener(new ToastOkClickListener(this));
			// Skips showing while the activity is finishing.
			if (!toastDialog.isShowing() && !isFinishing()) {
				toastDialog.show();
			}
			isDone = true;
		} catch (Exception e) {
			isDone = false;
			ErrorReporter.getInstance().handleException(e);
		} catch (Throwable t) {
		}
		return isDone;
	}
	
	private boolean checkLocationReady(){
		boolean isDone=false;
		// 出现异常时保持为true
		boolean result=true;
		try {
			// Returns true only when GPS is on and neither stored coordinate is "-181". With GPS
			// off it shows the tip; with no fix yet it shows a toast.
			if (!ErrorReporter.getInstance().isGpsOpen(context)) {
				showTipDialog("GPS没有打开");
			} else{
				String latitude = PrefUtils.getString("latitude", "-181");
				String longitude = PrefUtils.getString("longitude", "-181");
				if ("-181".equalsIgnoreCase(latitude)
						|| "-181".equalsIgnoreCase(longitude)) {
					ToastUtils.show("获取定位信息中,稍后重试");
				}else{
					isDone=true;
				}
			}
			result=isDone;
		} catch (Exception e) {
			ErrorReporter.getInstance().writeLog(ErrorReporter.getInstance().getExceptionInfo(e));
		} catch (Throwable t) {
		}
		return result;
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// 查询用户签到列表
		case 30000:
			// msg.obj carries the session id at 0 and the course list at 1.
			LinkedList<Object> infos = (LinkedList<Object>) msg.obj;
			sessionId = (String) infos.get(0);
			if (signItems == null) {
				signItems = (LinkedList<CourseInfo>) infos.get(1);
				adapter = new SignListAdapter(context, signItems, randomColors);
				listView.getRefreshableView().setAdapter(adapter);
			} else {
				// Refilling rather than replacing keeps the adapter bound to the same object, so
				// notifyDataSetChanged is enough.
				signItems.clear();
				signItems.addAll((LinkedList<CourseInfo>) infos.get(1));
				if (adapter == null) {
					adapter = new SignListAdapter(context, signItems,
							randomColors);
					listView.getRefreshableView().setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
			if (listView.isRefreshing()) {
				listView.onRefreshComplete();
			}
			// The empty view is rebuilt on every load: a 260 by 280 dp image centred in a new
			// layout. The list shows it while signItems is empty.
			RelativeLayout errorLayout = new RelativeLayout(context);
			ImageView imaView = new ImageView(this);
			imaView.setBackgroundResource(R.drawable.no_courses);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					DensityUtil.getInstance().dip2px(260.0F), DensityUtil.getInstance().dip2px(280.0F));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			imaView.setLayoutParams(params);
			errorLayout.addView(imaView);
			listView.setEmptyView(errorLayout);
			hideLoading();
			firstLoad = false;
			break;
		// 查询用户签到列表出错
		case 30001:
			hideLoading();
			ToastUtils.show("网络不给力");
			break;
		// 签到结果
		case 30003: {
			LinkedList<Object> msgItems = (LinkedList<Object>) msg.obj;
			// msgItems holds the code at 0 and a message at 1. For codes "0" and "1002" it also
			// holds the course's list index at 2.
			String code = (String) msgItems.get(0);
			if ("0".equalsIgnoreCase(code)) {//签到成功
				int courseIndex=(Integer)msgItems.get(2);
				CourseInfo cInfo=signItems.get(courseIndex);
				// Success sets status "3" and flag "1". Code "1002" sets status "1" only.
				cInfo.setSignStatus("3");
				cInfo.setSignFlag("1");
				adapter.notifyDataSetChanged();
				ToastUtils.show((String) msgItems.get(1));
			} else if ("1002".equalsIgnoreCase(code)) {
				int courseIndex=(Integer)msgItems.get(2);
				CourseInfo cInfo=signItems.get(courseIndex);
				cInfo.setSignStatus("1");
				adapter.notifyDataSetChanged();
			}else if("1".equalsIgnoreCase(code)){
				ToastUtils.show((String) msgItems.get(1));
			}else{			
				showErrorToast((String) msgItems.get(1));
			}		
			hideLoading();
		}
			break;
		case 30004: {
			// Here msg.obj is the course index alone.
			int courseIndex=(Integer)msg.obj;
			CourseInfo cInfo=signItems.get(courseIndex);
			cInfo.setSignStatus("1");
			adapter.notifyDataSetChanged();
			hideLoading();	
		}
			break;
		case 30005: {
			LinkedList<Object> resultItems = (LinkedList<Object>) msg.obj;
			String code = (String) resultItems.get(0);
			String resultMsg = (String) resultItems.get(1);
			hideLoading();
			if ("1".equalsIgnoreCase(code)) {
				ToastUtils.show(resultMsg);
			} else {
				showErrorToast(resultMsg);
			}
		}
			break;
		// 点击课程后尝试签到,需要获取用户经纬度
		case 122222:
			// A false check has already shown the tip or a toast, so no request is sent and no
			// loading view appears.
			if (checkLocationReady()) {
				showLoading("操作中，请稍后");
				// The tapped course's index is passed to signIn together with its course id.
				int index = (Integer) msg.obj;
				SignManager.getInstance()
						.signIn(context, AppConfig.UserInfo2.getUSERID(),
								signItems.get(index).getCourseId(),
								PrefUtils.getString("latitude", "-181"),
								PrefUtils.getString("longitude", "-181"), "0", "0",index);
			}
			break;
		case 122223:
			if (checkLocationReady()) {
				showLoading("操作中，请稍后");
				// Same flow as sign-in, but through signOut, which takes one "0" argument fewer.
				int courseIndex=(Integer)msg.obj;
				SignManager.getInstance()
				.signOut(context, AppConfig.UserInfo2.getUSERID(),
						signItems.get(courseIndex).getCourseId(),
						PrefUtils.getString("latitude", "-181"),
						PrefUtils.getString("longitude", "-181"), "0", courseIndex);
			}
			break;
		// Only hides the loading view.
		case 221122:
			hideLoading();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		listView = null;
		signItems = null;
		adapter = null;
		// Coordinates go back to "-181" only when a client existed, so a later visit waits in
		// checkLocationReady for a fresh fix.
		if (locationClient != null) {
			locationClient.f();
			locationClient = null;
			locationOption = null;
			PrefUtils.putString("latitude","-181");
			PrefUtils.putString("longitude","-181");
		}
	}

	@Override
	public void onLocationChanged(AMapLocation loc) {
		// Coordinates are stored as decimal strings built by concatenation. Any other b() value is
		// only logged, and the previous coordinates stay.
		if (loc.b() == 0) {// 定位成功
			PrefUtils.putString("latitude", loc.getLatitude() + "");
			PrefUtils.putString("longitude", loc.getLongitude() + "");
		} else {// 定位失败
			Log.e("SignListActivity", "获取经纬度失败--错误码:" + loc.b());
		}
	}

	/** The title's back: leaves the list. */
	static class BackClickListener implements View.OnClickListener {
		private final SignListActivity a;

		BackClickListener(SignListActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.finish();
		}
	}

	/** A pull loads today's courses again. */
	static class PullRefreshListener implements PullToRefreshListView.OnRefreshListener {
		private final SignListActivity a;

		PullRefreshListener(SignListActivity a) {
			this.a = a;
		}

		@Override
		public void onPullDownToRefresh() {
			a.loadSignList();
		}
	}

	/** A tap on a course opens its detail, with the course and its place in the list. */
	static class ItemClickListener implements AdapterView.OnItemClickListener {
		private final SignListActivity a;

		ItemClickListener(SignListActivity a) {
			this.a = a;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position counts header rows, so they are subtracted: with one header, position 3
			// gives signItems index 2.
			int index = position - ((ListView) parent).getHeaderViewsCount();
			Intent intent = new Intent(a, CourseDetailActivity.class);
			intent.putExtra("position", index);
			intent.putExtra("bmsSignCourse", a.signItems.get(index));
			a.startActivity(intent);
		}
	}

	/** The GPS tip's "设置": the system's location settings, to turn GPS on. */
	static class CancelClickListener implements View.OnClickListener {
		private final SignListActivity a;

		CancelClickListener(SignListActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			// The tip is dismissed before leaving for the settings. On return, onResume runs the
			// GPS check again.
			a.tipDialog.dismiss();
			a.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		}
	}

	/** The GPS tip's "取消": closes the tip. */
	static class OkClickListener implements View.OnClickListener {
		private final SignListActivity a;

		OkClickListener(SignListActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.tipDialog.dismiss();
		}
	}

	/** The error dialog leaves its keys to itself (Back closes it). */
	static class DialogKeyListener implements DialogInterface.OnKeyListener {
		DialogKeyListener(SignListActivity a) {
		}

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			return false;
		}
	}

	/** The error dialog's OK closes it. */
	static class ToastOkClickListener implements View.OnClickListener {
		private final SignListActivity a;

		ToastOkClickListener(SignListActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.toastDialog.dismiss();
		}
	}
}
