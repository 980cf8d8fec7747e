/*
 * Edits an existing activity (event) passed in through the intent. It fills the inherited form
 * fields from the Action, lets the user change the times through a picker, the place through a
 * location screen and the photos through a grid, then saves. Saving first checks the times. If
 * photos were added or removed, editActionPictures uploads those changes and, on success, chains
 * into editAction for the text fields; otherwise editAction runs directly. listItems and
 * listPidItems are kept index-aligned for downloaded photos, and addUrls, deleteUrls and
 * deleteAddress hold pending photo changes until a picture upload succeeds.
 */
package com.sec.uskytecsec.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.adapter.GridAdapter;
import com.sec.uskytecsec.domain.ActPlace;
import com.sec.uskytecsec.domain.Action;
import com.sec.uskytecsec.domain.ActionUser;
import com.sec.uskytecsec.domain.ContactsEnum;
import com.sec.uskytecsec.domain.ContactsInfo;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.parser.ActionUserListParser;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.ContactsCRUD;
import com.sec.uskytecsec.utility.CropImage;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.utility.TimeUtil;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.GaldatiaToast;
import com.sec.uskytecsec.view.wheelview.DateTimeDialogAvtivity;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动内容编辑修改
 */
public class ActionEditActivity extends BaseDetailActivity implements
		OnItemClickListener {
	/**
	 * Server ids of downloaded photos, index-aligned with the front of listItems. Newly added
	 * local photos get no id, so only the first listPidItems.size() grid entries have one.
	 */
	private ArrayList<String> listPidItems = new ArrayList<String>();
	private TextView joinaction;
	private Action actdetail;
	private String name;
	private String content;
	private String starttime;
	private String endtime;
	private String ischeck;
	private String place;
	/**
	 * Filled by getActMemberData from the first element of the parser's result.
	 */
	private ArrayList<ActionUser> list_actionuser;
	/**
	 * The six avatar slots in the member strip, filled in onCreate from actionMemberPic.
	 */
	private ImageView item1, item2, item3, item4, item5, item6;
	/**
	 * The original start and end dates, handed to the date picker as its starting values.
	 */
	private String sdate, edate;
	/**
	 * Comma-separated photo URLs from the intent; actionpids holds their ids in the same order.
	 */
	private String urls;
	private String photos;
	private String actionpids;
	/**
	 * Place text shown right after loading. At save it is compared with the current text to decide
	 * whether coordinates are sent.
	 */
	private String startLocation;
	private String actionMemberPic;
	private String TAG = "ActionEditActivity";
	/**
	 * Backing list of the photo grid: remote URLs for downloaded photos and local file paths for
	 * new ones.
	 */
	private ArrayList<String> listItems;
	private AlertDialog dialog;
	/**
	 * what value posted to mHandler after the member avatars load.
	 */
	protected static final int SHOW_ICON = 3001;
	private GridAdapter adapter;
	private List<ImageView> list = new ArrayList<ImageView>();
	/**
	 * Request code for every crop or gallery result that should add a photo to the grid.
	 */
	public static final int PHOTORESOULT = 4;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request code for the location chooser, whose result carries an ActPlace under "place".
	 */
	public static final int REQUEST_CODE = 10001; // 界面请求码
	/**
	 * Read once when the activity is constructed and used as the owner id when dissolving.
	 */
	private String userId = GaldaTiaData.getUserData().getUserId();
	private long time_start, time_end; // 开始时间和结束时间的中间值
	/**
	 * Coordinates stay empty until a place is chosen; they are only sent when the place text
	 * changed or through the picture-upload path.
	 */
	private String longitude = "";
	private String laitude = "";
	/**
	 * New local images, uploaded as photo0, photo1 and so on by editActionPictures.
	 */
	private List<File> addUrls;// 新添照片的地址
	/**
	 * Server ids of removed downloaded photos, joined with commas into photoIds at save.
	 */
	private List<String> deleteUrls = new ArrayList<String>();// 需要删除的照片
	/**
	 * URLs or paths of removed photos, checked against the cover URL in photos to set the change
	 * flag.
	 */
	private List<String> deleteAddress = new ArrayList<String>();// 通过照片地址删除照片的List
	/**
	 * Start text at load time. An unchanged start skips the not-in-the-past check, so an event
	 * that has already started can still be saved.
	 */
	private String pre_starttime;
	private boolean flag_pic = false;
	private Dialog dialogHead;
	private boolean flag_word = false;
	/**
	 * Collects image paths read back from CropImage in the PHOTORESOULT branch before they are
	 * appended to listItems.
	 */
	List<String> tempListItem = new ArrayList<String>();
	/**
	 * Target path of the latest camera or gallery pick. When it is empty, the PHOTORESOULT branch
	 * rebuilds its additions from CropImage state instead.
	 */
	String filePath;
	private Uri takePicUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_main_edit);
		init();
		Intent myintent = getIntent();
		// The caller must put an Action under "action"; every later step reads actdetail.
		actdetail = (Action) myintent.getSerializableExtra("action"); // 序列化传值调用bundle获取
		photos = myintent.getStringExtra("photos");

		actnum.setText(actdetail.getJoinnum() + "人");

		// Must run before startLocation is read, because it writes the location into address1.
		loadUIData();

		joinaction = (TextView) findViewById(R.id.joinaction1);

		startLocation = address1.getText().toString();

		joinaction.setText("解散活动");

		item1 = (ImageView) member_list.findViewById(R.id.Item1);
		item2 = (ImageView) member_list.findViewById(R.id.Item2);
		item3 = (ImageView) member_list.findViewById(R.id.Item3);
		item4 = (ImageView) member_list.findViewById(R.id.Item4);
		item5 = (ImageView) member_list.findViewById(R.id.Item5);
		item6 = (ImageView) member_list.findViewById(R.id.Item6);

		list.add(item1);
		list.add(item2);
		list.add(item3);
		list.add(item4);
		list.add(item5);
		list.add(item6);

		addUrls = new ArrayList<File>();
		listItems = new ArrayList<String>();

		start_time.setOnClickListener(this);
		end_time.setOnClickListener(this);
		member_list.setOnClickListener(this);

		urls = myintent.getStringExtra("urls");
		actionpids = myintent.getStringExtra("pids");
		actionMemberPic = myintent.getStringExtra("actionMemberPic");

		LogUtil.debugI(TAG, "urls数据：" + urls);
		// URLs and ids are split in parallel, e.g. urls "a,b" with pids "7,9" gives listItems
		// [a,b] and listPidItems [7,9]. picids is indexed by the URL count, so pids needs at least
		// as many entries. With no URLs, only the cover photo is shown, and it has no id.
		if (StringUtils.isNotEmpty(urls)) {
			String[] picurls = urls.split(",");
			String[] picids = actionpids.split(",");
			for (int i = 0; i < picurls.length; i++) {
				listItems.add(picurls[i]);
				listPidItems.add(picids[i]);
			}
		} else {
			listItems.add(actdetail.getPhoto());
		}

		if (StringUtils.isNotEmpty(actionMemberPic)) {
			String actionUserPics[] = actionMemberPic.split(",");
			LogUtil.debugI(TAG, "底部活动成员头像：" + actionUserPics[0]);
			// At most six avatars are shown; with eight URLs only the first six are displayed.
			for (int i = 0; i < actionUserPics.length && i < 6; i++) {
				ImageView im = list.get(i);
				LogUtil.debugI(TAG, "底部活动成员头像：" + i + ":" + actionUserPics[i]);
				supperImageLoader.displayImage(actionUserPics[i], im, options);
			}
		}

		// The grid adapter is rebuilt from listItems after every add or delete rather than
		// notified of the change.
		gridview.setAdapter(new GridAdapter(ActionEditActivity.this, listItems, gridview));
		gridview.setOnItemClickListener(this);
		bottom_bt.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTitlePane.setTitle("编辑");
		mTitlePane.setLeftButtonTextAndListener("",
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActionEditActivity.this.finish();
					}
				});

		mTitlePane.setRightButtonTextAndListener("编辑", this);
	}

	/**
	 * Copies the Action into the form. needCheck of anything other than "0" (including null) ticks
	 * flag1.
	 */
	private void loadUIData() {
		sdate = actdetail.getStartDate();
		edate = actdetail.getEndDate();

		detail.setText(actdetail.getSummary().trim());
		start_time.setText(sdate);
		end_time.setText(edate);
		pre_starttime = start_time.getText().toString();
		address1.setText(actdetail.getLocation());
		String is_check = actdetail.getNeedCheck();
		boolean flag = false;
		if (!"0".equals(is_check))
			flag = true;
		flag1.setChecked(flag);
		host1.setText(actdetail.getName().trim());
		address1.setOnClickListener(this);
	}

	@Override
	public void onClick(View paramView) {
		super.onClick(paramView);
		switch (paramView.getId()) {
		case R.id.start_time:
			Intent intent = new Intent(this, DateTimeDialogAvtivity.class);
			intent.putExtra("sdate", sdate);
			// The result returns to onActivityResult as request 300, where ":00" seconds are
			// appended.
			startActivityForResult(intent, 300);
			break;
		case R.id.end_time:
			Intent intent2 = new Intent(this, DateTimeDialogAvtivity.class);
			intent2.putExtra("edate", edate);
			startActivityForResult(intent2, 400);
			break;
		case R.id.member_list: // 成员列表
			// Opens the member list with the event id, name, photo, join status and owner id.
			Intent intent1 = new Intent(this, ActionMemberActivity.class);
			intent1.putExtra("eventId", actdetail.getEventId());
			intent1.putExtra("eventName", actdetail.getName());
			intent1.putExtra("eventPhoto", actdetail.getPhoto());
			intent1.putExtra("isJoin", actdetail.getStatus());

			intent1.putExtra("ower", actdetail.getUserId());
			startActivity(intent1);
			break;
		case R.id.bottom_bt:
			showDismissDialog();
			break;
		case R.id.address1:
			Intent place_choose = new Intent(this,
					LocationSourceActivityUsky.class);
			startActivityForResult(place_choose, REQUEST_CODE);
			break;
		case R.id.ii_title_left:
			onBackPressed();
			break;
		// Save: reads the form, checks the times, then uploads photo changes and text, or the text
		// alone.
		case R.id.ii_title_right:
			showLoadingDialog("正在保存编辑内容");
			name = host1.getText().toString();
			content = detail.getText().toString();
			starttime = start_time.getText().toString();
			endtime = end_time.getText().toString();
			// The server expects the audit flag as "1" or "0".
			ischeck = flag1.isChecked() ? "1" : "0";
			place = address1.getText().toString();

			time_start = TimeUtil.parseStringTolong1(starttime);
			time_end = TimeUtil.parseStringTolong1(endtime);
			long currentTime = System.currentTimeMillis();
			// Checks run in this order: a changed start in the past, then an end in the past, then
			// a start not before the end. Example at 10:00: an unchanged start of 09:00 with an
			// end of 12:00 passes all three checks and is saved.
			if (!starttime.equals(pre_starttime) && time_start < currentTime) {
				cancelLoadingDialog();
				GaldatiaToast.show(R.drawable.ic_launcher, "活动开始时间", "不能早于当前时间",
						this);
			} else if (time_end < currentTime) {
				cancelLoadingDialog();
				GaldatiaToast.show(R.drawable.ic_launcher, "活动结束时间", "应早于当前时间",
						this);
			} else if (time_start >= time_end) {
				cancelLoadingDialog();
				GaldatiaToast.show(R.drawable.ic_launcher, "活动开始时间", "应早于结束时间哦，亲",
						this);
			} else {
				// 至少需要保留一张图片
				if (listItems.size() == 0) {
					GaldatiaToast.show(R.drawable.ic_launcher, "保存失败",
							"请保证至少一张图片", this);
					cancelLoadingDialog();
					break;
				}
				// Joins the removed ids, e.g. deleteUrls [7,9] becomes "7,9"; with nothing removed
				// it stays "".
				String photoIds = "";
				if (deleteUrls != null && deleteUrls.size() > 0) {
					for (int i = 0; i < deleteUrls.size(); i++) {
						if (i < (deleteUrls.size() - 1)) {
							photoIds += deleteUrls.get(i) + ",";
						} else {
							photoIds += deleteUrls.get(i);
						}
					}
				}
				// 判断是否头像被改变
				String changes;
				// change is "1" when the original cover URL is among the removed addresses,
				// telling the server to take a new head photo.
				if (obtain(deleteAddress, photos)) {
					changes = "1";
				} else {
					changes = "0";
				}
				LogUtil.debugI("ActionActivity", deleteAddress.toString());
				LogUtil.debugI("ActionActivity", "photos的值：：" + photos
						+ "，changes的值：：" + changes);
				String nid;
				// The first remaining downloaded photo becomes the new head photo id; null when
				// every downloaded photo was removed.
				if (listPidItems != null && listPidItems.size() > 0) {
					nid = listPidItems.get(0);
				} else {
					nid = null;
				}

				// With photo changes, editActionPictures uploads first and then calls editAction
				// from its success callback. Otherwise only the text is sent, with coordinates
				// attached only if the place text differs from the one loaded.
				if (addUrls.size() > 0 || deleteUrls.size() > 0) {
					// 开启图片和文字编辑
					editActionPictures(actdetail.getEventId(), photoIds,
							addUrls, changes, nid);
				} else {
					if (startLocation.equals(place)) {
						editAction(actdetail.getEventId(), name, content,
								starttime, endtime, place, "", "", ischeck);
					} else {
						editAction(actdetail.getEventId(), name, content,
								starttime, endtime, place, laitude, longitude,
								ischeck);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Linear search with str.equals, so str must be non-null; an empty list gives false.
	 */
	private boolean obtain(List<String> list, String str) {
		for (String string : list) {
			if (str.equals(string))
				return true;
		}
		return false;
	}

	// 获取成员列表
	private void getActMemberData() {
		// Requests the first page (pageIndex "0") of members. On success it stores the parsed list
		// and posts SHOW_ICON; a failure or a JSON error is only logged.
		AjaxParams ajaxParams = GaldaTiaData.getInstance().getDefaultParams();
		ajaxParams.put("eventId", actdetail.getEventId());
		ajaxParams.put("pageIndex", "0");

		AjaxCallBack<String> memberBack = new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				LogUtil.debugI(TAG, errorNo + "*y获取到活动成员头像失败y*" + strMsg);
			}

			@Override
			public void onSuccess(String t) {

				ActionUserListParser actionUserListParser = new ActionUserListParser();
				try {
					list_actionuser = (ArrayList<ActionUser>) actionUserListParser
							.parseJSON(t).get(0);
					LogUtil.debugI(TAG, "成功获取到活动成员头像" + t);
					Message msg = Message.obtain();
					msg.what = SHOW_ICON;
					mHandler.sendMessage(msg);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		RequestServerData.getDetailData(ajaxParams, memberBack);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listItems != null && listItems.size() != 0) {
			if (position != 8 && position == listItems.size()) {
				showAddDialog();
			} else {
				showDeleteDialog(position);
			}
		}

	}

	// 删除图片的弹窗
	public void showDeleteDialog(final int position) {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		dialog = builder.create();
		View view = View.inflate(this, R.layout.dialog_delete_pic, null);
		Button btn_sure = (Button) view.findViewById(R.id.yes);
		Button btn_cancel = (Button) view.findViewById(R.id.no);
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if (listItems.size() < 2) {
					UiUtil.showToast("至少留一张图片");
				} else {
					deleteAddress.add(listItems.get(position));
					LogUtil.debugI(TAG, "被删除的那张图片" + listItems.get(position));
					String picPath = listItems.get(position);
					if (!TextUtils.isEmpty(picPath)) {
						CropImage.delUserImage(picPath);
					}
					CropImage.setDeletePicPosition(position + "");
					// Only positions inside listPidItems are downloaded photos; a local addition
					// has no server id to report.
					if (listPidItems.size() > 0
							&& position < listPidItems.size()) {
						// 删除的是下载的图片时，记录其id
						deleteUrls.add(listPidItems.get(position));
						listPidItems.remove(position);
					}
					listItems.remove(position);
					adapter = new GridAdapter(ActionEditActivity.this,
							listItems, gridview);
					gridview.setAdapter(adapter);
				}
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
	}

	/**
	 * Bottom-sheet chooser. The button with id bt2 starts the camera and the one with id bt1 the
	 * gallery, whatever the local variable names say.
	 */
	public void showAddDialog() {
		dialogHead = new Dialog(ActionEditActivity.this, R.style.pdDialog);
		dialogHead.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogHead.setContentView(R.layout.popup_view);
		Window dialogWindow = dialogHead.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		lp.windowAnimations = R.style.PopupAnimation; // 添加动画
		dialogWindow.setAttributes(lp);
		Button bt2 = (Button) dialogHead.findViewById(R.id.bt1);
		Button bt1 = (Button) dialogHead.findViewById(R.id.bt2);
		bt1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each pick gets a fresh random file name in the image cache directory, registered
				// with CropImage. Missing parent directories are created so the target can be
				// written.
				filePath = ImageUtil.SDCARD_CACHE_IMG_PATH + "/"
						+ UUID.randomUUID() + "_big.jpg";
				CropImage.setUseImgPath(filePath);
				File vFile = new File(filePath);
				if (!vFile.exists()) {
					File vDirPath = vFile.getParentFile();
					vDirPath.mkdirs();
				}
				takePicUri = Uri.fromFile(vFile);
				StaticValues.uri = takePicUri;
				// 拍摄图片
				Intent intent = null;
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, takePicUri);
				// The camera result comes back as request 1 and is then cropped in place under
				// PHOTORESOULT.
				startActivityForResult(intent, 1);
				dialogHead.cancel();
			}
		});
		bt2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				filePath = ImageUtil.SDCARD_CACHE_IMG_PATH + "/"
						+ UUID.randomUUID() + "_big.jpg";
				CropImage.setUseImgPath(filePath);
				File vFile = new File(filePath);
				if (!vFile.exists()) {
					File vDirPath = vFile.getParentFile();
					vDirPath.mkdirs();
				}
				takePicUri = Uri.fromFile(vFile);
				// 选取照片
				Intent localIntent = new Intent();
				// The gallery pick asks for a square 500x500 JPEG crop written to takePicUri and
				// returns directly as PHOTORESOULT.
				localIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
				// 设置文件类型
				localIntent.setType("image/*");
				// 在用户可以选择的数据中，只选择系统提供的裁剪器能够作用的数据，或者可接受的数据
				localIntent.putExtra("crop", "true");
				// 裁剪比例
				localIntent.putExtra("aspectX", 1);
				localIntent.putExtra("aspectY", 1);
				localIntent.putExtra("outputX", 500);
				localIntent.putExtra("outputY", 500);
				// 是否缩放
				localIntent.putExtra("scale", true);
				// 是否返回图片数据
				localIntent.putExtra("return-data", false);
				// 设置返回的URI
				localIntent.putExtra("output", takePicUri);
				localIntent.putExtra("outputFormat",
						Bitmap.CompressFormat.JPEG.toString());
				localIntent.putExtra("noFaceDetection", false);
				startActivityForResult(localIntent, PHOTORESOULT);// 4代表此次请求
				dialogHead.cancel();
			}
		});

		dialogHead.setCanceledOnTouchOutside(true);

		dialogHead.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 crops the most recently registered path (the last entry) in place to 500x500,
		// and the result comes back as PHOTORESOULT.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			try {
				String useImgPathBytes[] = CropImage.getUseImgPathBytes();
				int length = useImgPathBytes.length;
				cropImageUri(
						Uri.fromFile(new File(useImgPathBytes[length - 1])),
						500, 500, PHOTORESOULT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Request 2 hands the chosen image to startPhotoZoom, whose result also comes back as
		// PHOTORESOULT.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			try {
				Uri uri = data.getData();
				startPhotoZoom(uri);
			} catch (Exception e) {
				LogUtil.debugI(TAG, e.toString());
			}
		}

		// 获取用户选择的图片
		if (requestCode == PHOTORESOULT && resultCode == RESULT_OK) {
			try {
				// With no filePath, it replays CropImage's recorded delete positions into
				// deleteUrls and listItems, then appends every recorded image path that exists on
				// disk. A bad position is caught on its own so the rest still apply.
				if (TextUtils.isEmpty(filePath)) {
					String[] deletePicPositions = CropImage.getDeletePicPositions();
					for (String pos : deletePicPositions) {
						if (!TextUtils.isEmpty(pos)) {
							try {
								int parseInt = Integer.parseInt(pos);
								String rmPicId = listPidItems.get(parseInt);
								deleteUrls.add(rmPicId);
								listItems.remove(parseInt);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					adapter = new GridAdapter(ActionEditActivity.this,
							listItems, gridview);
					gridview.setAdapter(adapter);
					String[] useImgPathBytes = CropImage
							.getUseImgPathBytes();
					for (String img : useImgPathBytes) {
						if (!TextUtils.isEmpty(img)
								&& new File(img).exists()) {
							tempListItem.add(img);
							addUrls.add(new File(img));
						}
					}
					listItems.addAll(tempListItem);
				} else {
					// 导入新增图片
					listItems.add(filePath);
					addUrls.add(new File(filePath));
				}

				adapter = new GridAdapter(ActionEditActivity.this, listItems,
						gridview);
				gridview.setAdapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The base class sees every result after the photo handling above.
		super.onActivityResult(requestCode, resultCode, data);

		// An ActPlace replaces the place text and both coordinates.
		if (data != null && requestCode == REQUEST_CODE) {
			ActPlace actplace = (ActPlace) data.getSerializableExtra("place");
			if (actplace != null) {
				address1.setText(actplace.getPlaceName());
				laitude = actplace.getPlaceLan();
				longitude = actplace.getPlaceLon();
			}
		}

		if (data != null) {
			// The picker returns minutes, so seconds are appended: a value ending in 18:30 becomes
			// 18:30:00, which is the form TimeUtil parses at save.
			if (requestCode == 300) {
				if (data.getExtras() != null) {
					String time = data.getExtras().getString("datetime");
					start_time.setText(time + ":00");
				}
			} else if (requestCode == 400) {
				if (data.getExtras() != null) {
					String time = data.getExtras().getString("datetime");
					end_time.setText(time + ":00");
				}
			} else if (requestCode == 500) {
				if (data.getExtras() != null) {
					String place = data.getExtras().getString("place");
					if (StringUtils.isNotEmpty(place))
						address1.setText(place);
					longitude = data.getExtras().getString("longitude");
					laitude = data.getExtras().getString("laitude");
				}
			}
		}

	}

	/**
	 * 裁剪图片方法实现
	 */
	public void startPhotoZoom(Uri uri1) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri1, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// 裁剪宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪的像素大小
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// 是否返回图片数据
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Looks up the file path of a media URI from the DATA column of the first row.
	 */
	private String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
	}

	/**
	 * Sends the removed ids, the change flag, the head photo id and each new file as photoN. A
	 * file that cannot be opened is skipped while the index still advances, so the keys can run
	 * photo0, photo2.
	 */
	private void editActionPictures(String eventId, String photoIds,
			List<File> photos, String change, String headPhotoId) {
		AjaxParams ajaxParams = GaldaTiaData.getInstance().getDefaultParams();
		ajaxParams.put("eventId", eventId);
		ajaxParams.put("photoIds", photoIds);
		ajaxParams.put("change", change);
		ajaxParams.put("headPhotoId", headPhotoId);

		for (int i = 0; i < photos.size(); i++) {
			try {
				ajaxParams.put("photo" + i, photos.get(i));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		LogUtil.debugI(TAG, "活动id：" + eventId + "，删除的id串：" + photoIds + "，头像是否被修改："
				+ change + "，新头像id：" + headPhotoId);
		AjaxCallBack<String> editpicCallback = new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The pending lists are kept here, so pressing save again resends the same photo
				// changes.
				cancelLoadingDialog();
				GaldatiaToast.show(R.drawable.ic_launcher, "图片编辑失败", "请重试",
						ActionEditActivity.this);
				LogUtil.debugI(TAG, errorNo + "*y编辑活动多图片y*" + strMsg);
			}

			@Override
			public void onSuccess(String t) {
				// After the server accepts the photos, the pending lists are reset so a later
				// retry of the text alone cannot resend them; then the text fields are saved.
				flag_pic = false;
				flag_word = false;
				ActionUserListParser actionUserListParser = new ActionUserListParser();
				try {
					LogUtil.debugI(TAG, "保存活动多图片" + t);
					addUrls = new ArrayList<File>();
					deleteUrls = new ArrayList<String>();
					deleteAddress = new ArrayList<String>();
					editAction(actdetail.getEventId(), name, content, starttime,
							endtime, place, laitude, longitude, ischeck);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		RequestServerData.editpics(ajaxParams, editpicCallback);
	}

	/**
	 * 
	 * @param eventId
	 *            活动ID
	 * @param name
	 *            编辑后的活动名称
	 * @param content
	 *            编辑后的活动内容
	 * @param startDate
	 *            编辑后的活动开始时间
	 * @param endDate
	 *            编辑后的活动结束时间
	 * @param place
	 *            编辑后的搞活动地点
	 * @param pointX
	 *            编辑后的活动地点纬度
	 * @param pointY
	 *            编辑后的活动地点经度
	 * @param needCheck
	 *            报名时是否需要审核
	 */

	public void editAction(String eventId, String name, String content,
			String startDate, String endDate, String place, String pointX,
			String pointY, String needCheck) {
		// Name and content are trimmed before sending; the other values go as given, including
		// empty coordinates.
		AjaxParams ajaxParams = GaldaTiaData.getInstance().getDefaultParams();
		ajaxParams.put("id", eventId);
		ajaxParams.put("name", name.trim());
		ajaxParams.put("content", content.trim());
		ajaxParams.put("startDate", startDate);
		ajaxParams.put("endDate", endDate);
		ajaxParams.put("place", place);
		ajaxParams.put("pointX", pointX);
		ajaxParams.put("pointY", pointY);
		ajaxParams.put("needCheck", needCheck);
		LogUtil.debugI(TAG, "id：" + eventId + "，name：" + name + "，content："
				+ content + "，startDate：" + startDate + ",endDate:" + endDate
				+ "，place：" + place + "，纬度pointX：" + pointX + "，经度pointY："
				+ pointY + "，needCheck：" + needCheck);
		AjaxCallBack<String> editActivity = new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				LogUtil.debugI(TAG, errorNo + "*y编辑活动内容失败y*" + strMsg);
				GaldatiaToast.show(R.drawable.ic_launcher, "活动内容编辑失败", "请重试",
						ActionEditActivity.this);
				cancelLoadingDialog();
			}

			@Override
			public void onSuccess(String t) {
				try {
					LogUtil.debugI(TAG, "编辑活动内容：" + t);
					// The reply must be a JSON object with a numeric "code"; a parse error is
					// caught and logged.
					JSONObject js = new JSONObject(t);
					String code = js.getString("code");
					// Code 0 clears the cropped-image state, refreshes the list through message
					// 3006 and closes the edit screens. Code 1 closes the loading dialog and shows a
					// toast. Any other code only closes the loading dialog.
					switch (Integer.parseInt(code)) {
					case 0:
						CropImage.clear();
						cancelLoadingDialog();
						MessageHandlerList.sendMessage(TabSchoolActivity.class,
								TabSchoolActivity.UPDATE_ACTION_LIST);// 编辑成功后刷新列表
						finishCreateActivities();
						break;
					case 1:
						cancelLoadingDialog();
						GaldatiaToast.show(R.drawable.ic_launcher, "编辑活动内容失败",
								"请检查您的网络", ActionEditActivity.this);
						break;
					default:
						cancelLoadingDialog();
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		RequestServerData.editAction(ajaxParams, editActivity);
	}

	/**
	 * Reuses the dialog field. Confirming sends the dissolve request for the current user and
	 * event.
	 */
	public void showDismissDialog() {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		dialog = builder.create();
		View view = View.inflate(this, R.layout.dialog_add_pic, null);
		Button btn_sure = (Button) view.findViewById(R.id.yes);
		Button btn_cancel = (Button) view.findViewById(R.id.no);
		btn_sure.setText("解散活动");
		btn_cancel.setText("取消操作");
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				getDismissActionData(userId, actdetail.getEventId());
			}

		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
	}

	// 解散活动
	private void getDismissActionData(final String userId, final String eventId) {
		AjaxParams ajaxParams = GaldaTiaData.getInstance().getDefaultParams();
		ajaxParams.put("userId", userId);
		ajaxParams.put("eventId", eventId);
		LogUtil.debugI(TAG, "解散活动useIdr：" + userId + "，eventId:" + eventId);
		AjaxCallBack<String> exitActBack = new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				LogUtil.debugI(TAG, errorNo + "*y解散活动y*" + strMsg);
				GaldatiaToast.show(R.drawable.ic_launcher, "操作失败", "请检查您的网络",
						ActionEditActivity.this);
			}

			@Override
			public void onSuccess(String t) {
				LogUtil.debugI(TAG, t);
				try {
					JSONObject js = new JSONObject(t);
					String code = js.getString("code");
					LogUtil.debugI(TAG, t + "解散活动================" + code);

					switch (Integer.parseInt(code)) {
					case 0:
						GaldatiaToast.show(R.drawable.ic_launcher, "很遗憾",
								"您已经解散了活动", ActionEditActivity.this);

						ContactsInfo info = new ContactsInfo();
						info.setId(eventId);
						MessageHandlerList.sendMessage(UschoolService.class,
								UschoolService.SAVE_EVENTS_CONTACTSINFO, info);

						ContactsCRUD.saveDataToContacts(
								ContactsEnum.ACT_DEL, info);

						MessageHandlerList.sendMessage(TabSchoolActivity.class,
								TabSchoolActivity.UPDATE_ACTION_LIST);
						MessageHandlerList.sendMessage(UschoolService.class,
								UschoolService.UPDATE_GROUP_LIST);

						String actEventId = actdetail.getEventId();

						LogUtil.debugI(TAG, actEventId + "");
						MessageHandlerList.sendMessage(UschoolService.class,
								UschoolService.JIESAN_DEL_NEWS, eventId);
						finishCreateActivities();
						break;
					case 1:
						GaldatiaToast.show(R.drawable.ic_launcher, "网络不好，操作失败",
								"请重新点击", ActionEditActivity.this);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		RequestServerData.getDismissData(ajaxParams, exitActBack);
	}

	/**
	 * Posts what 11000 to the handlers registered for ActionActivity and for this class; both
	 * success paths end with this call.
	 */
	public void finishCreateActivities() {
		MessageHandlerList.sendMessage(ActionActivity.class, 11000);
		MessageHandlerList.sendMessage(ActionEditActivity.class, 11000);
	}

	/**
	 * 裁剪图片方法实现
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("output", uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		CropImage.clear();
	}

}
