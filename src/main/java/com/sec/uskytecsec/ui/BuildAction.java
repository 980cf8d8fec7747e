/*
 * Collects and checks the fields of a new or edited activity. onCreate reads the intent and
 * prefills the form in edit mode, and onClick routes the title buttons, time fields, place field
 * and picture. handleMsg and onActivityResult feed back the chosen place and the cut cover. Both
 * paths share checkInput: create saves a CreatingAction locally and notifies the service, while
 * saveEdit posts the fields with editAction and, on code "0", tells TabSchoolActivity to reload
 * its list.
 */
package com.sec.uskytecsec.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galdatia.bitmapfun.ui.GalleryListActivity;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;
import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.Action;
import com.sec.uskytecsec.domain.ActPlace;
import com.sec.uskytecsec.domain.CreatingAction;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.UiUtil;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

/**
 * 创建活动: the name, the description, start and end time, the place and a cover picture of a new
 * activity. The activity is queued in the creating_action table and UschoolService submits it
 * (message 30030: the text first, then the picture), retrying until it goes through.
 * With the extra type "edit" the screen edits the activity given in the "action" extra (its place
 * at the "lat"/"lon" extras) and saves the text fields at once through editEvent.
 * The place comes from the map screen: LocationBQActivity sends message 19881224 with an ActPlace.
 */
public class BuildAction extends BaseActivity {

	private static final String TAG = "BuildAction";
	/** LocationBQActivity sends the chosen place under this code. */
	public static final int PLACE_CHOSEN = 19881224;

	private EditText build_theme;
	private EditText build_summery;
	private TextView starttime_et;
	private TextView endtime_et;
	private TextView actionlocation_et;
	private ImageView action_pic;

	private boolean isEdit;
	private Action mAction;
	/**
	 * Empty until a time is picked or copied from the edited activity, and checkInput treats empty
	 * as missing.
	 */
	private String mStartDate = "";
	private String mEndDate = "";
	/** Latitude and longitude of the place. */
	private String mPointX = "";
	private String mPointY = "";
	/**
	 * Local path of the cut cover; it is null until ImageCutActivity returns, and create refuses
	 * to go on while it is empty.
	 */
	private String mPhotoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.build_action);
		build_theme = (EditText) findViewById(R.id.build_theme);
		build_summery = (EditText) findViewById(R.id.build_summery);
		starttime_et = (TextView) findViewById(R.id.starttime_et);
		endtime_et = (TextView) findViewById(R.id.endtime_et);
		actionlocation_et = (TextView) findViewById(R.id.actionlocation_et);
		action_pic = (ImageView) findViewById(R.id.action_pic);

		starttime_et.setOnClickListener(this);
		endtime_et.setOnClickListener(this);
		actionlocation_et.setOnClickListener(this);
		action_pic.setOnClickListener(this);

		// A missing "type" extra gives null, which equals() treats as false, so the screen falls
		// back to create mode.
		isEdit = "edit".equals(getIntent().getStringExtra("type"));
		if (isEdit) {
			mAction = (Action) getIntent().getSerializableExtra("action");
			if (mAction == null) {
				// With no action to edit, falling back to create mode keeps the later code from
				// dereferencing a null mAction.
				isEdit = false;
			}
		}
		if (isEdit) {
			build_theme.setText(mAction.getName());
			build_summery.setText(mAction.getSummary());
			mStartDate = "" + mAction.getStartDate();
			mEndDate = "" + mAction.getEndDate();
			starttime_et.setText(mStartDate);
			endtime_et.setText(mEndDate);
			actionlocation_et.setText(mAction.getLocation());
			// getStringExtra returns null for a missing extra, and the concatenation turns that
			// into the text "null".
			mPointX = "" + getIntent().getStringExtra("lat");
			mPointY = "" + getIntent().getStringExtra("lon");
			// The cover is changed on the activity's edit page, not here.
			action_pic.setVisibility(View.GONE);
			findViewById(R.id.action_pic_label).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set in onStart rather than onCreate, so the title and button labels are applied each
		// time the screen comes back.
		mTitlePane.setTitle(isEdit ? "编辑活动" : "创建活动");
		mTitlePane.setLeftButtonTextAndListener("", this);
		mTitlePane.setRightButtonTextAndListener(isEdit ? "保存" : "创建", this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ii_title_left:
			finish();
			break;
		case R.id.ii_title_right:
			if (isEdit) {
				saveEdit();
			} else {
				create();
			}
			break;
		case R.id.starttime_et:
			pickTime(true);
			break;
		case R.id.endtime_et:
			pickTime(false);
			break;
		case R.id.actionlocation_et:
			// The map screen is started without asking for a result; the place comes back as
			// message PLACE_CHOSEN through handleMsg.
			startActivity(new Intent(this, LocationSourceActivityUsky.class));
			break;
		case R.id.action_pic:
			// Request code 0 serves both the gallery and the cutter, so onActivityResult tells
			// them apart by result code instead.
			startActivityForResult(new Intent(this, GalleryListActivity.class), 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		// Messages with another code, or with a payload that is not an ActPlace, are left to the
		// base handling.
		if (msg.what == PLACE_CHOSEN && msg.obj instanceof ActPlace) {
			ActPlace place = (ActPlace) msg.obj;
			actionlocation_et.setText(place.getPlaceName());
			// getPlaceLan goes into mPointX and getPlaceLon into mPointY, the same order as the
			// "lat" and "lon" extras in edit mode.
			mPointX = "" + place.getPlaceLan();
			mPointY = "" + place.getPlaceLon();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without result data there is no path to read, so nothing changes.
		if (data == null) {
			return;
		}
		// A picked picture is cut to a square first; the cut picture becomes the cover.
		if (resultCode == GalleryListActivity.RESULT_CODE_RETURN_PIC_PATH) {
			Intent cut = new Intent(this, ImageCutActivity.class);
			cut.putExtra(ImageCutActivity.RESULT_DATA_PIC_PATH,
					data.getStringExtra(GalleryListActivity.RESULT_DATA_PIC_PATH));
			startActivityForResult(cut, 0);
		} else if (resultCode == ImageCutActivity.RESULT_CODE_PIC_PATH) {
			mPhotoPath = data.getStringExtra(ImageCutActivity.RESULT_DATA_PIC_PATH);
			supperImageLoader.displayImage("file://" + mPhotoPath, action_pic);
		}
	}

	/**
	 * A date, then a time of day, as "yyyy-MM-dd HH:mm".
	 */
	private void pickTime(final boolean start) {
		final Calendar c = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, final int year, final int month, final int day) {
				new TimePickerDialog(BuildAction.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						// DatePicker months count from 0, hence month + 1: month index 2, day 5,
						// hour 9 and minute 7 give text ending "-03-05 09:07". The fixed widths
						// keep every value the same length, and Locale.CHINA keeps the digits
						// ASCII, which the string comparison in checkInput relies on.
						String time = String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", year,
								month + 1, day, hour, minute);
						if (start) {
							mStartDate = time;
							starttime_et.setText(time);
						} else {
							mEndDate = time;
							endtime_et.setText(time);
						}
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * The fields every activity needs; shows what is missing and answers false.
	 */
	private boolean checkInput(String name, String summary, String place) {
		// The checks run in order and stop at the first miss, so only one toast shows per tap.
		if (TextUtils.isEmpty(name)) {
			UiUtil.showToast("请输入活动名称");
			return false;
		}
		if (TextUtils.isEmpty(summary)) {
			UiUtil.showToast("请输入活动内容");
			return false;
		}
		if (TextUtils.isEmpty(mStartDate) || TextUtils.isEmpty(mEndDate)) {
			UiUtil.showToast("请选择活动时间");
			return false;
		}
		// Both have the same form, so text order is time order.
		if (mEndDate.compareTo(mStartDate) < 0) {
			// Equal start and end times pass, and only an end strictly before the start is
			// refused; for example, an end of "... 09:30" against a start of "... 10:00" is
			// refused.
			UiUtil.showToast("结束时间不能早于开始时间");
			return false;
		}
		if (TextUtils.isEmpty(place)) {
			UiUtil.showToast("请选择活动地点");
			return false;
		}
		return true;
	}

	private void create() {
		String name = build_theme.getText().toString().trim();
		String summary = build_summery.getText().toString().trim();
		String place = actionlocation_et.getText().toString().trim();
		if (!checkInput(name, summary, place)) {
			return;
		}
		// The cover is required only when creating, since editing hides the picture and never
		// checks it.
		if (TextUtils.isEmpty(mPhotoPath)) {
			UiUtil.showToast("请选择活动图片");
			return;
		}
		CreatingAction action = new CreatingAction();
		// A random UUID gives the queued row a distinct local key, so several pending activities
		// can sit in the table together.
		action.set_id(UUID.randomUUID().toString());
		action.setUserId(GaldaTiaData.getUserData().getUserId());
		action.setName(name);
		action.setSummary(summary);
		action.setStartDate(mStartDate);
		action.setEndDate(mEndDate);
		action.setLocation(place);
		action.setPointX(mPointX);
		action.setPointY(mPointY);
		action.setPhoto(mPhotoPath);
		// Open to every school; "1" would keep it to the user's own school.
		action.setAllSchool("0");
		try {
			// The row is saved before the service is notified, so when message 30030 arrives the
			// service can read it from the table.
			GaldatiaApplication.appDB().save(action);
		} catch (Exception e) {
			LogUtil.debugE(TAG, "活动保存失败：" + e);
			UiUtil.showToast("活动创建失败");
			return;
		}
		// If UschoolService has no Handler registered, MessageHandlerList drops this message and
		// the row stays in the table.
		MessageHandlerList.sendMessage(UschoolService.class, 30030);
		UiUtil.showToast("活动正在创建,请稍候...");
		finish();
	}

	private void saveEdit() {
		String name = build_theme.getText().toString().trim();
		String summary = build_summery.getText().toString().trim();
		String place = actionlocation_et.getText().toString().trim();
		if (!checkInput(name, summary, place)) {
			return;
		}
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("id", mAction.getEventId());
		params.put("name", name);
		params.put("content", summary);
		params.put("startDate", mStartDate);
		params.put("endDate", mEndDate);
		params.put("place", place);
		params.put("pointX", mPointX);
		params.put("pointY", mPointY);
		// needCheck is sent back unchanged from the edited activity, as text.
		params.put("needCheck", "" + mAction.getNeedCheck());
		RequestServerData.editAction(params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog("正在保存,请稍候...");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				cancelLoadingDialog();
				try {
					JSONObject js = new JSONObject(t);
					// Only a code of "0" in the JSON answer counts as saved; any other code, or a
					// body that is not JSON, shows the failure toast and keeps the screen open.
					if ("0".equals(js.optString("code"))) {
						// Tells the school tab to reload its list before this screen closes, and
						// the message is dropped if that tab has no registered Handler.
						MessageHandlerList.sendMessage(TabSchoolActivity.class, TabSchoolActivity.UPDATE_ACTION_LIST);
						UiUtil.showToast("活动已保存");
						finish();
					} else {
						UiUtil.showToast("活动保存失败");
					}
				} catch (Exception e) {
					UiUtil.showToast("活动保存失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// The dialog is closed here as in onSuccess, so a failed request does not leave it
				// on screen.
				cancelLoadingDialog();
				UiUtil.showToast("活动保存失败,请检查网络状态");
			}
		});
	}
}
