/*
 * Screen for writing and posting a news-feed entry made of text, face icons, at most one photo and
 * an optional address. Title-bar and toolbar clicks all go through onClick, which toggles the face
 * grid, starts a camera or gallery pick, toggles the address, or checks the text and hands it to
 * sendFeeds. Picked or shot images return through onActivityResult, mostly by way of the crop
 * screen, and end up in the field file, which sendFeeds attaches. The address is kept in
 * mLocation, filled by polling the application's address string or by the AMap callback, and
 * redrawn in handleMsg when a message with what 1 arrives.
 */
package com.sec.uskytecsec.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.adapter.FaceAdapter;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.task.AsyncDataLoader;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.CropImage;
import com.sec.uskytecsec.utility.Face;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.utility.XXLog;
import com.sec.uskytecsec.view.GaldatiaDialog;
import com.umeng.analytics.MobclickAgent;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;
import com.galdatia.bitmapfun.ui.GalleryListActivity;
import com.galdatia.bitmapfun.ui.ImageCutActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SendFeedsActivity extends BaseActivity implements
		AMapLocationListener {

	private static final String TAG = "SendFeedsActivity";

	/**
	 * Message codes read by handleMsg; the location code sends the literal 1, which is the same
	 * value as DISPLAY_ADDRESS.
	 */
	public final static int DISPLAY_ADDRESS = 0x1;
	public final static int GET_ADDRESS = 0x2;

	private ImageView newsfeed_location_IV;
	private EditText newsfeeds_send_ET;
	private ImageView newsfeed_send_comera_IV;
	private ImageView newsfeed_send_photo_IV;
	private ImageView newsfeed_send_location_IV;
	private ImageView newsfeed_send_face_IV;
	private GridView updater_faceGrid;
	private ProgressBar location_PB;
	private TextView location_TV;

	private LocationClient mLocationClient;
	private LocationManagerProxy locationManager = null;

	private InputMethodManager imm;

	/**
	 * True while the face grid is shown; finish and the text box's touch listener check it so that
	 * back or a tap closes the grid first.
	 */
	private boolean isShowFace = false;
	private boolean isShowLocation = false;
	private boolean isGetAddress = false;
	private boolean isGetAddressFlage = true;

	/**
	 * Class name of the screen that opened this one, read from the "type" extra; sendFeeds
	 * compares it with class names to pick which list to refresh.
	 */
	private String mType;
	private boolean isShowLocationFirst = true;
	/**
	 * Address text to post; an empty string or the failure text "定位失败" means sendFeeds sends no
	 * address.
	 */
	private String mLocation = "";
	public static int Update_LBS_time = 30000;

	public final static int PHOTORESOULT = 0x4;
	/**
	 * Output location of the camera shot, kept so that the result for request code 1 can pass its
	 * path to the crop screen.
	 */
	private Uri takePicUri;
	/**
	 * Photo to attach to the post; null means a text-only post, and onActivityResult replaces it
	 * each time a new image comes back.
	 */
	private File file;

	private TextView ii_title_goback;
	private TextView ii_title_send;
	private TextView ii_title_context;
	private boolean reSetLocation = false;
	private LinearLayout news_feed_pic_LL;
	private ImageView news_feed__pic_IV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uschool_sendfeeds);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		init();
		setListener();
	}

	// 在主线程中处理消息
	@Override
	protected void handleMsg(Message msg) {
		// Only DISPLAY_ADDRESS and GET_ADDRESS are handled here; other codes are left to the base
		// class.
		super.handleMsg(msg);
		switch (msg.what) {
		// Swaps the spinner for the address text and shows whatever mLocation holds at that
		// moment, which may be the failure text.
		case DISPLAY_ADDRESS:// 重置为定位图标
			location_PB.setVisibility(View.GONE);
			location_TV.setVisibility(View.VISIBLE);
			location_TV.setText(mLocation);
			newsfeed_location_IV.setVisibility(View.VISIBLE);
			break;
		case GET_ADDRESS:// 获取地理位置
			showLocation1();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void finish() {
		// Back and the title-bar left button both come here, so an open face grid is only closed
		// and the screen stays.
		if (isShowFace) {
			updater_faceGrid.setVisibility(View.GONE);
			isShowFace = !isShowFace;
		} else {
			LogUtil.debugI("SendFeedsActivity", "重写返回键");
			final GaldatiaDialog dialog = new GaldatiaDialog(this);
			dialog.setTitle("确定放弃");
			dialog.setContent("您确定要放弃发布动态吗？");
			dialog.setLeftButtonTextAndListener("取消",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
			dialog.setRightButtonTextAndListener("确定",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Calls finishThis instead of finish, because finish would show this
							// dialog again.
							finishThis();
						}
					});
			dialog.show();
		}

	}

	/**
	 * Closes the screen without asking; used after confirming the dialog and after a successful
	 * post.
	 */
	public void finishThis() {
		super.finish();
	}

	@Override
	protected void onStart() {
		super.onStart();

		mTitlePane.setTitle("发动态");
		mTitlePane.getLeftButton().setBackgroundResource(
				R.drawable.tiltlebar_back_button);
		// The title pane buttons are routed to this activity's onClick, where their ids are
		// ii_title_left and ii_title_right.
		mTitlePane.setLeftButtonTextAndListener("", this);

		mTitlePane.setRightButtonTextAndListener("发布", this);
	}

	private void init() {

		mType = getIntent().getStringExtra("type");

		newsfeed_location_IV = (ImageView) findViewById(R.id.newsfeed_location_IV);

		newsfeeds_send_ET = (EditText) findViewById(R.id.newsfeeds_send_ET);

		newsfeed_send_comera_IV = (ImageView) findViewById(R.id.newsfeed_send_comera_IV);

		newsfeed_send_photo_IV = (ImageView) findViewById(R.id.newsfeed_send_photo_IV);

		newsfeed_send_location_IV = (ImageView) findViewById(R.id.newsfeed_send_location_IV);

		newsfeed_send_face_IV = (ImageView) findViewById(R.id.newsfeed_send_face_IV);

		news_feed_pic_LL = (LinearLayout) findViewById(R.id.news_feed_pic_LL);
		news_feed__pic_IV = (ImageView) findViewById(R.id.news_feed__pic_IV);

		updater_faceGrid = (GridView) findViewById(R.id.updater_faceGrid);

		// The grid and its click handler both index Face.faceNames, so position N inserts the face
		// named faceNames[N].
		updater_faceGrid.setAdapter(new FaceAdapter(this, Face.faceNames));

		updater_faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bound check skips any cell past the end of the name list.
				if (position < Face.faceNames.length) {
					// The face is inserted as its name in square brackets, for example "[smile]",
					// which TextHelper.formatImage turns into an image span.
					newsfeeds_send_ET.append(TextHelper.formatImage("["
							+ Face.faceNames[position] + "]",
							SendFeedsActivity.this));
				}
			}
		});

		newsfeeds_send_ET.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isShowFace) {
					updater_faceGrid.setVisibility(View.GONE);
					isShowFace = false;
				}
				// Returning false lets the EditText still take the touch and move the cursor after
				// the face grid is hidden.
				return false;

			}
		});

		location_PB = (ProgressBar) findViewById(R.id.newsfeed_location_PB);
		location_TV = (TextView) findViewById(R.id.newsfeed_location_TV);
	}

	private void setListener() {
		newsfeed_send_comera_IV.setOnClickListener(this);
		newsfeed_send_photo_IV.setOnClickListener(this);
		newsfeed_send_location_IV.setOnClickListener(this);
		newsfeed_send_face_IV.setOnClickListener(this);
	}

	/**
	 * Counts as emoji any char outside the listed ranges: control chars below 0x20 other than 0x0,
	 * tab, LF and CR; surrogate halves 0xD800 to 0xDFFF; and 0xFFFE and 0xFFFF. Emoji above 0xFFFF
	 * are stored in a Java String as surrogate pairs, so they are caught here.
	 */
	private static boolean isEmojiCharacter(char codePoint) {
		return !(codePoint == 0x0 || codePoint == 0x9 || codePoint == 0xA
				|| codePoint == 0xD
				|| (codePoint >= 0x20 && codePoint <= 0xD7FF)
				|| (codePoint >= 0xE000 && codePoint <= 0xFFFD) || (codePoint >= 0x10000 && codePoint <= 0x10FFFF));
	}

	/**
	 * Copies every char that isEmojiCharacter does not flag. Empty input gives "", a string with
	 * nothing removed is returned as the same instance, and otherwise the shortened copy is
	 * returned. For example, "hi" plus one emoji has length 4 (two surrogates) and comes back as
	 * "hi", length 2.
	 */
	public static String filterEmoji(String source) {
		StringBuilder buf = null;
		int len = source.length();

		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);

			if (isEmojiCharacter(codePoint)) {
				if (buf == null) {
					buf = new StringBuilder(source.length());
				}

			} else {
				if (buf == null) {
					buf = new StringBuilder(source.length());
				}

				buf.append(codePoint);
			}
		}

		if (buf == null) {
			return "";
		} else {
			// If no char was dropped, the copy has the same length as the input, so the original
			// is returned instead.
			if (buf.length() == len) {
				buf = null;
				return source;
			} else {
				return buf.toString();
			}
		}

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		case R.id.ii_title_left:
			finish();
			break;
		case R.id.ii_title_right:
			// 友盟统计事件
			MobclickAgent.onEvent(this, "ID_POST_PUBLISH");

			String content = newsfeeds_send_ET.getText().toString();

			if (!TextUtils.isEmpty(content)) {
				// The pattern removes all whitespace, so text made only of spaces or line breaks
				// reduces to "" and counts as empty unless a photo is attached.
				Pattern p = Pattern.compile("\\s*|\t|\r|\n");
				Matcher m = p.matcher(content);
				String after = m.replaceAll("");
				if (TextUtils.isEmpty(after) && file == null) {
					UiUtil.showToast("发送内容不能为空");
				} else {
					// A post is refused when filterEmoji shortens it, so any emoji or control char
					// blocks sending; for example, 4 chars that filter down to 2 give the "not
					// supported" toast.
					if (filterEmoji(content) != null
							&& content.length() == filterEmoji(content).length()) {
						sendFeeds(content, file);
					} else {
						UiUtil.showToast("发送内容暂不支持");
					}
				}

			} else {
				// Empty text is still sent, as "", when a photo is attached.
				if (TextUtils.isEmpty(content) && file != null) {
					sendFeeds("", file);
				} else if (TextUtils.isEmpty(content) && file == null) {
					UiUtil.showToast("发送内容不能为空");
				}
			}
			break;
		case R.id.newsfeed_send_comera_IV:
			// 友盟统计
			MobclickAgent.onEvent(this, "ID_POST_CAMERA");
			// A fresh UUID name per shot means a new photo never overwrites an earlier one in the
			// cache folder.
			String filePaths = ImageUtil.SDCARD_CACHE_IMG_PATH + "/"
					+ UUID.randomUUID() + "_big.jpg";
			CropImage.setPath(filePaths);
			File dir = new File(filePaths);
			// The camera app writes to EXTRA_OUTPUT, so the parent folders are created first.
			if (!dir.exists()) {
				File fileParent = dir.getParentFile();
				fileParent.mkdirs();
			}
			takePicUri = Uri.fromFile(dir);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, takePicUri);
			// Request code 1 is matched in onActivityResult to forward the shot to the crop
			// screen.
			startActivityForResult(intent, 1);
			break;
		case R.id.newsfeed_send_photo_IV:
			Intent intent_photo = new Intent(this, GalleryListActivity.class);
			// The gallery result is recognised by its result code, not by this request code 0.
			startActivityForResult(intent_photo, 0);
			break;
		case R.id.newsfeed_send_location_IV:
			if (location_TV.getVisibility() == View.VISIBLE) {
				isShowLocation = true;
			} else {
				isShowLocation = false;
			}
			// showLocation1 reads the same visibility itself and decides whether to turn the
			// address off or fetch it.
			showLocation1();
			break;
		case R.id.newsfeed_send_face_IV:
			// 友盟统计事件
			MobclickAgent.onEvent(this, "ID_POST_EXPRESS");
			if (isShowFace) {
				updater_faceGrid.setVisibility(View.GONE);
			} else {
				updater_faceGrid.setVisibility(View.VISIBLE);
				// The keyboard is hidden so that it does not cover the face grid.
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
			}
			isShowFace = !isShowFace;
			break;
		default:
			break;
		}
	}

	/**
	 * Acts as a toggle. When the address text is showing, the address is cleared and hidden.
	 * Otherwise the shared address string is reset, a GPS request is started and a loader waits
	 * until the application fills that string, then sends message 1 so handleMsg shows it.
	 */
	public void showLocation1() {

		if (location_TV.getVisibility() == View.VISIBLE) {
			isShowLocation = true;

		} else {
			isShowLocation = false;

		}

		// Cleared before the request so that the loader waits for a new address instead of reusing
		// the last one.
		GaldatiaApplication.addressStr = "";
		// 开始定位请求
		GaldatiaApplication.getInstance().startGPSRequest();

		if (isShowLocation) {
			newsfeed_send_location_IV
					.setBackgroundResource(R.drawable.newsfeed_location_press);

			location_PB.setVisibility(View.GONE);

			location_TV.setVisibility(View.GONE);
			newsfeed_location_IV.setVisibility(View.GONE);
			// Clearing mLocation is what makes sendFeeds leave the address out.
			mLocation = "";

		} else {

			// 触发异步加载数据
			AsyncDataLoader loader = new AsyncDataLoader(
					new AsyncDataLoader.Callback() {
						@Override
						public void onStart() {
							// 后台获取定位信息
							while (TextUtils.isEmpty(mLocation))
								mLocation = GaldatiaApplication.addressStr;
						}

						@Override
						public void onPrepare() {
							// 准备获取定位信息---地理位置图标为不可点击状态
							newsfeed_send_location_IV.setClickable(false);

							newsfeed_location_IV.setVisibility(View.GONE);

							location_PB.setVisibility(View.VISIBLE);
							location_TV.setVisibility(View.VISIBLE);
							location_TV.setText("正在获取地理位置……");

						}

						@Override
						public void onFinish() {
							// 获取定位信息成功---地理位置图标为可点击状态
							newsfeed_send_location_IV.setClickable(true);
							// 更新UI事件要交给handler去处理
							MessageHandlerList.sendMessage(
									SendFeedsActivity.class,
									1);
						}
					});
			loader.execute();

		}
	}

	public void loadingLocation() {
		location_PB.setVisibility(View.VISIBLE);
		location_TV.setVisibility(View.VISIBLE);
		newsfeed_location_IV.setVisibility(View.GONE);

	}

	public void unLoadingLocation() {
		location_PB.setVisibility(View.GONE);

		newsfeed_location_IV.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 选择图片之后进行裁剪
		if (resultCode == GalleryListActivity.RESULT_CODE_RETURN_PIC_PATH) {
			String path = data
					.getStringExtra(GalleryListActivity.RESULT_DATA_PIC_PATH);
			Intent intent1 = new Intent(this, ImageCutActivity.class);
			intent1.putExtra("path", path);
			startActivityForResult(intent1, 0);
		}

		if (resultCode == ImageCutActivity.RESULT_CODE_PIC_PATH) {
			// 获取图片返回的路径
			String path = data
					.getStringExtra(ImageCutActivity.RESULT_DATA_PIC_PATH);
			ImageLoader imageLoader2 = ImageLoader.getInstance();
			news_feed_pic_LL.setVisibility(View.VISIBLE);
			imageLoader2.displayImage("file://" + path, news_feed__pic_IV,
					options);// 显示图片
			// The cropped file itself is uploaded; sendFeeds later fails with a toast if this path
			// no longer exists.
			file = new File(path);
		}
		// 照片返回，
		if (requestCode == 1 && resultCode == RESULT_OK) {
			try {
				String path = takePicUri.getPath();
				Intent intent1 = new Intent(this, ImageCutActivity.class);
				intent1.putExtra("path", path);
				startActivityForResult(intent1, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 图片选择返回
		if (requestCode == 2 && resultCode == RESULT_OK) {
			try {
				Uri uri = data.getData();
				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);
				cursor.moveToFirst();
				// Reads column 1 of the first row as the image path.
				String path = cursor.getString(1);
				XXLog.i("sampleuser", " path = " + path);
				news_feed_pic_LL.setVisibility(View.VISIBLE);
				super.superImageFetcher.loadImage(path, news_feed__pic_IV,
						longest);
				// The picked image is compressed into a new "dongtai_" file in the cache folder,
				// and that copy, not the original, becomes the file to post.
				file = new File(ImageUtil.SDCARD_CACHE_IMG_PATH
						+ File.separator + "dongtai_" + UUID.randomUUID());
				// 对图片进行压缩
				super.superImageFetcher.compressFile(path, file, longest);

			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.debugI(TAG, e.toString());
			}
		}

		// 裁切
		if (resultCode == 2) {
			LogUtil.debugI(TAG, "从Image工厂返回  INTENT_REQUEST_CODE_CROP");
			if (resultCode == RESULT_OK) {
				LogUtil.debugI(TAG, "从Image工厂返回了裁切的图");
				String path = data.getStringExtra("path");
				LogUtil.debugI(TAG, "从Image工厂返回了裁切的图==" + path);
			}
		}

		// 拍照或者选择图片返回，在此时读取必须发送图片的文件路径
		if (resultCode == 6) {
			String filePath = data.getStringExtra("filePath");
			file = new File(filePath);
			news_feed_pic_LL.setVisibility(View.VISIBLE);
			news_feed__pic_IV.setImageURI(Uri.parse(filePath));
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// 好像是android多媒体数据库的封装接口，具体的看Android文档
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		// 获取图片路径所在列的索引
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// 将光标移至开头 ，这个很重要，不小心很容易引起越界
		cursor.moveToFirst();
		// 最后根据索引值获取图片路径
		return cursor.getString(column_index);
	}

	/**
	 * Builds the request from the shared default parameters plus trimmed content, the address when
	 * it is real, and the photo when given, then posts it. On a reply with code "0" it notifies
	 * the screens that show feeds and closes; any other outcome leaves the screen open with the
	 * text intact.
	 */
	private void sendFeeds(String content, File file) {

		showLoadingDialog("正在发布动态……");

		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("content", content.trim());

		// "定位失败" is the text onLocationChanged stores when no description came back, so it is
		// never posted as an address.
		if (StringUtils.isNotEmpty(mLocation) && !"定位失败".equals(mLocation)) {
			params.put("address", mLocation);
			LogUtil.debugI(TAG, "" + mLocation);
		} else {
			LogUtil.debugI(TAG, "没发地理位置" + mLocation);
		}
		if (file != null) {
			try {
				// If the file is missing, the post is not sent and the user is told.
				params.put("photo", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				LogUtil.debugE(TAG, "文件未找到");
				// The loading dialog is closed here because no request was made that would close
				// it later.
				cancelLoadingDialog();
				UiUtil.showToast("动态发送失败");
				return;
			}
		}

		LogUtil.debugI("testuser", "传入的参数是=====" + params.getParamString());

		RequestServerData.makeNewsFeed(params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.debugI(TAG, "发送成功：" + t);

				try {
					JSONObject jo = new JSONObject(t);
					// The reply is JSON, and only a "code" of "0" counts as success; any other
					// code, or no code, shows the not-supported toast.
					if ("0".equals(jo.optString("code"))) {
						UiUtil.showToast("动态发送成功");

						// 发送消息，通知上级页面更新数据
						MessageHandlerList.sendMessage(
								TabSettingActivity.class,
								1900001);
						// 发送消息，若为我的动态，则通知更新
						if (MyNewsFeedActivity.class.getName().equals(mType)) {
							MessageHandlerList.sendMessage(
									MyNewsFeedActivity.class,
									191102);
						}
						// 发送消息，若为广场动态，则通知更新
						else if (SchoolSquareActivity.class.getName().equals(
								mType)) {
							MessageHandlerList.sendMessage(
									SchoolSquareActivity.class,
									SchoolSquareActivity.UPDATE_NEWSFEED_LIST);
						}
						// 发送消息，通知数据源更新
						MessageHandlerList.sendMessage(SchoolSquareActivity.class,
								SchoolSquareActivity.GET_PRAISE_COMMTENTS_SQUARE_INFO);

						cancelLoadingDialog();
						// finishThis skips the confirm dialog, since the post is already saved.
						finishThis();

					} else {
						UiUtil.showToast("发送内容暂不支持");
						cancelLoadingDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not valid JSON only closes the dialog, with no toast.
					cancelLoadingDialog();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtil.debugI(TAG, "服务器返回码：" + errorNo);
				UiUtil.showToast("动态发送失败");
				cancelLoadingDialog();
			}
		});
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * Fills mLocation from the "desc" extra of the AMap fix, then sends message 1 so handleMsg
	 * shows it; a null fix changes nothing.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			isGetAddress = true;
			// Flips the visibility flag, so each delivered fix toggles the state that
			// showLocation1 reads.
			isShowLocation = !isShowLocation;

			Bundle locBundle = location.getExtras();
			String desc = "";
			if (locBundle != null) {
				desc = locBundle.getString("desc");
			}

			LogUtil.debugI(TAG, "onLocationChanged---" + desc);

			if (!TextUtils.isEmpty(desc)) {

				StringBuffer stringBuffer = new StringBuffer();
				// Splits on spaces, drops the last part and joins the others with no separator: "A
				// B C" gives "AB", and a single word gives "", which sendFeeds treats as no
				// address.
				String[] address = desc.split(" ");
				for (int i = 0; i < address.length; i++) {
					if (i != address.length - 1) {
						stringBuffer.append(address[i]);
					}
				}
				mLocation = stringBuffer.toString();
				LogUtil.debugI(TAG, "地址----" + mLocation);
			} else {
				// Stored instead of an address so that the user sees the failure and sendFeeds
				// knows not to post it.
				mLocation = "定位失败";
			}

			MessageHandlerList.sendMessage(SendFeedsActivity.class,
					1);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Location updates are stopped whenever the screen leaves the foreground.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}

	}

	@Override
	public void onDestroy() {
		distroyMap();
		super.onDestroy();
	}

	/**
	 * Stops updates, releases the manager and sets the field to null, so a second call does
	 * nothing.
	 */
	public void distroyMap() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
	}

	/***
	 * 读取照片旋转的角度
	 * @param path
	 * @return
	 */
	private int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				degree = 0;
				break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	/**
	 * 将该照片的方向标记设为旋转90度
	 * @param path
	 */
	private void setPictureDegreeZero(String path){
		try{

			ExifInterface exifInterface=new ExifInterface(path);

			exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));

			exifInterface.saveAttributes();

		}catch(Exception exception){
			exception.printStackTrace();
		}
	}
}
