/*
 * Shows a user's profile and, when no other user's id is passed in, lets the logged-in user edit
 * it. onCreate binds the views and title bar. Each onResume reloads the local user and the
 * province/city tables, then asks the server for the profile; UserProfileCallback turns the reply
 * into a UserProfile and fillProfileViews writes it into the rows. Edits take three routes:
 * separate screens (nickname, dorm, high school, signature, avatar and the school-info pickers),
 * whose results arrive as handler messages or on resume; a date picker for the birthday; and a
 * shared wheel panel with an OK button for sex and hometown. A single changed field is sent
 * through editKey/editValue in saveProfileField, and SaveFieldCallback then posts 500050 so the
 * profile is fetched again.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.ui.reglogin.ConfirmSchoolCardActivity;
import com.sec.uskytecsec.ui.reglogin.RegClassListActivity;
import com.sec.uskytecsec.ui.reglogin.RegSelectDepartmentActivity;
import com.sec.uskytecsec.ui.reglogin.RegSelectMajorActivity;
import com.sec.uskytecsec.ui.reglogin.RegSelectYearActivity;
import com.sec.uskytecsec.ui.list.UniversityListActivity;
import com.sec.uskytecsec.bms.application.bean.DatePickerDto;
import com.sec.uskytecsec.bms.application.bean.PubProvince;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.bean.UserProfile;
import com.sec.uskytecsec.bms.application.bean.UserTag;
import com.sec.uskytecsec.bms.application.fragment.ChatUnreadTarget;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig2;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.province.ProvinceManager;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.core.utils.TimeProvider;
import com.sec.uskytecsec.core.utils.TransitionHelper;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CircleImageView;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.core.view.component.WheelView.DatePickerPopup;
import com.sec.uskytecsec.utility.WheelView.OnWheelChangedListener;
import com.sec.uskytecsec.core.view.component.WheelView.ArrayWheelAdapter;
import com.sec.uskytecsec.utility.WheelView;
import com.galdatia.bitmapfun.util.ImageUriHelper;
import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;
import com.jalsalor.http.params.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Clicks on every row go to the overridden onClick and are dispatched by view id; wheel movements
 * go to onChanged through the OnWheelChangedListener interface.
 */
public class MyProfileActivity extends BaseActivity implements OnWheelChangedListener {
	private CommonTitle titleBar;
	private CircleImageView headPhoto;
	/**
	 * Editable rows; whether a row reacts to taps is controlled only by its clickable state and
	 * whether bindListeners gave it this activity as listener.
	 */
	private RelativeLayout headPhotoLayout, userNameLayout, schoolNameLayout, departmentLayout, professionLayout,
			enterYearLayout, classNameLayout, signLayout, sexLayout, birthdayLayout, hometownLayout, dormitoryLayout, highSchoolLayout;
	private TextView userNameText, schoolNumText, integralText, cicleNoText;
	/**
	 * Indicator images on the rows; setEditable makes them invisible when it locks a row, so an
	 * editable row shows its icon and a locked one does not.
	 */
	private ImageView infoIcon5, infoIcon2, infoIcon4, infoIcon6, infoIcon7, infoIcon1,
			infoIcon8, infoIcon9, infoIcon10, infoIcon11, infoIcon12, infoIcon13, infoIcon14,
			classIcon;

	private TextView schoolNameText;
	private TextView departmentText;
	private TextView professionText;
	private TextView enterYearText;
	private TextView classText;
	private TextView dormitoryText;
	private TextView highSchoolText;
	TextView sexText;
	TextView birthdayText;
	TextView hometownText;
	private TextView signText;
	private LinearLayout wheelLayout;
	private Button wheelOkButton;
	/**
	 * One panel is shared by two pickers: for sex only firstWheel is used, for hometown firstWheel
	 * holds provinces and secondWheel cities. The visibility of secondWheel and thirdWheel is what
	 * the OK button reads to tell which value is being chosen.
	 */
	private WheelView firstWheel, secondWheel, thirdWheel;
	private String[] sexNames;
	private String[] provinceNames;
	private String[] cityNames;
	/**
	 * cities is the list for the province currently selected in firstWheel and is index-aligned
	 * with cityNames; both are rebuilt by updateCityWheel.
	 */
	private List<PubProvince> provinces,cities;
	private String selectedProvince;
	/**
	 * Keyed by province name, not id: updateCityWheel looks up provinceNames[index], so the key
	 * must equal getProvincename() of the province exactly.
	 */
	private LinkedHashMap<String, List<PubProvince>> provinceCityMap;
	private boolean wheelForHometown = false;// true：轮子显示，并且要选择省份对应的城市，false:仅选择性别
	/**
	 * initViews replaces an empty extra with the logged-in user's id, so requestUserProfile always
	 * sends this field.
	 */
	private String otherUserId;// 备注:本人用户id为自己的，他人 为传入的
	private DatePickerPopup datePicker;
	private Context context9;
	private ProvinceManager addressManager;
	/**
	 * Passed to the date picker in DatePickerDto as the requesting class name.
	 */
	private String className;// 类名标志-作为dto
	private PubUsers pubUser;// 本地用户资料
	private List<UserTag> userTags;
	/**
	 * Server name of the avatar image; the avatar click builds the image URL from it.
	 */
	private String proPhotoName;
	LinkedList messageList;
	UserProfile userProfile;
	/**
	 * The one field waiting to be saved: saveProfileField sends editKey as the field name and
	 * editValue as its value, so both must be set before each call.
	 */
	String editKey,editValue;
	/**
	 * hometownValue keeps the chosen "province city" text and birthdayValue the chosen date; the
	 * request itself uses editValue.
	 */
	String birthdayValue,hometownValue;
	private Calendar calendar = Calendar.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_profile);
		// initViews reads the "otherId" extra, so whether the screen is editable is decided once
		// per creation.
		initViews();// 初始化组件
		initTitleBar();
		className = getClass().getName();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Both steps run on every resume, so the rows are fetched again each time the screen comes
		// back to the front, for example after returning from one of the school-info pickers.
		super.onResume();
		ErrorReporter.getInstance().info("(MyProfileActivity-onResume)初始化数据...");
		// Must run before the reply arrives, because fillProfileViews resolves hometown names
		// through addressManager set here.
		loadUserData();// 加载本地用户及省市信息
		requestUserProfile();// 从网络获取资料并填充
	}
	
	/**
	 * 初始化所有组件以及数据
	 */
	private boolean initViews() {
		// Returns true only when every lookup and setup step succeeded; any exception is reported
		// and yields false. onCreate does not use the result.
		boolean flag = false;
		try {
			context9 = this;
			otherUserId = getIntent().getStringExtra("otherId");
			// 用户基本信息
			headPhotoLayout = (RelativeLayout) findViewById(R.id.user_head_photo_layout);
		
			cicleNoText = (TextView) findViewById(R.id.tv_cicle_no);
			// Shows AppConfig.circleNo followed by the character 号.
			cicleNoText.setText(AppConfig.circleNo + "号");
			userNameLayout = (RelativeLayout) findViewById(R.id.user_name_layout);
			schoolNameLayout = (RelativeLayout) findViewById(R.id.user_schoolName_layout);
			departmentLayout = (RelativeLayout) findViewById(R.id.user_department_layout);
			professionLayout = (RelativeLayout) findViewById(R.id.user_profession_layout);
			enterYearLayout = (RelativeLayout) findViewById(R.id.user_enterYear_layout);
			classNameLayout = (RelativeLayout) findViewById(R.id.user_className_layout);
			signLayout = (RelativeLayout) findViewById(R.id.user_sign_layout);
			sexLayout = (RelativeLayout) findViewById(R.id.user_sex_layout);

			headPhoto = (CircleImageView) findViewById(R.id.civ_user_head_photo);// 头像
			userNameText = (TextView) findViewById(R.id.tv_profile_user_name);// 用户昵称
			schoolNumText = (TextView) findViewById(R.id.tv_profile_schoolNum);// 用户学号
			integralText = (TextView) findViewById(R.id.tv_profile_integral);// 用户积分

			// 学校信息
			schoolNameText = (TextView) findViewById(R.id.tv_profile_schoolName);
			departmentText = (TextView) findViewById(R.id.tv_profile_department);
			
			infoIcon5= (ImageView) findViewById(R.id.iv_tx_jbxx_5);
			infoIcon1= (ImageView) findViewById(R.id.iv_tx_jbxx_1);
			infoIcon2= (ImageView) findViewById(R.id.iv_tx_jbxx_2);
			infoIcon4= (ImageView) findViewById(R.id.iv_tx_jbxx_4);
			infoIcon6= (ImageView) findViewById(R.id.iv_tx_jbxx_6);
			infoIcon7= (ImageView) findViewById(R.id.iv_tx_jbxx_7);
			infoIcon8= (ImageView) findViewById(R.id.iv_tx_jbxx_8);
			infoIcon9= (ImageView) findViewById(R.id.iv_tx_jbxx_9);
			infoIcon10= (ImageView) findViewById(R.id.iv_tx_jbxx_10);
			infoIcon11= (ImageView) findViewById(R.id.iv_tx_jbxx_11);
			infoIcon12= (ImageView) findViewById(R.id.iv_tx_jbxx_12);
			infoIcon13= (ImageView) findViewById(R.id.iv_tx_jbxx_13);
			infoIcon14= (ImageView) findViewById(R.id.iv_tx_jbxx_14);
			classIcon=(ImageView) findViewById(R.id.iv_tx_jbxx_class);
			professionText = (TextView) findViewById(R.id.tv_profile_profession);
		
			enterYearText = (TextView) findViewById(R.id.tv_profile_enterYear);
		
			classText = (TextView) findViewById(R.id.tv_profile_class);
		
			dormitoryText = (TextView) findViewById(R.id.tv_profile_dormitory);
		
			highSchoolText = (TextView) findViewById(R.id.tv_profile_highSchool);
		
			sexText = (TextView) findViewById(R.id.tv_profile_sex);
		
			birthdayText = (TextView) findViewById(R.id.tv_profile_birthday);
		
			hometownText = (TextView) findViewById(R.id.tv_profile_hometown);
		
			signText = (TextView) findViewById(R.id.tv_profile_sign);

			// 其他用户资料
			birthdayLayout = (RelativeLayout) findViewById(R.id.user_birthday_layout);// 生日
			hometownLayout = (RelativeLayout) findViewById(R.id.user_hometown_layout);// 家乡
			dormitoryLayout = (RelativeLayout) findViewById(R.id.user_dormitory_layout);// 宿舍
			highSchoolLayout = (RelativeLayout) findViewById(R.id.user_highSchool_layout);// 高中

			// 轮子选择
			wheelLayout = (LinearLayout) findViewById(R.id.ll_wheel);
			wheelOkButton = (Button) findViewById(R.id.btn_wheel_ok);// 确认修改
			// 城市筛选
			firstWheel = (WheelView) findViewById(R.id.wheelView_first);
			secondWheel = (WheelView) findViewById(R.id.wheelView_second);
			thirdWheel = (WheelView) findViewById(R.id.wheelView_third);
			// Cyclic mode of the first wheel is set at each use: off for the sex list, on for
			// provinces.
			firstWheel.setVisibleItems(5);
			secondWheel.setCyclic(true);
			secondWheel.setVisibleItems(5);
			thirdWheel.setCyclic(true);
			thirdWheel.setVisibleItems(5);

			// Each wheel gets at least a third of the screen width, e.g. 1080 px wide gives 360 px
			// per wheel.
			DisplayMetrics dm1 = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm1);
			firstWheel.setMinimumWidth(dm1.widthPixels / 3);
			secondWheel.setMinimumWidth(dm1.widthPixels / 3);
			thirdWheel.setMinimumWidth(dm1.widthPixels / 3);

			messageList = new LinkedList();
			// Starts empty so the field is non-null until a profile arrives and fillProfileViews
			// replaces it.
			userTags = new ArrayList<>();
			// 判断是否是我的资料，是否可编辑
			if (TextUtils.isEmpty(otherUserId)) {
				otherUserId = UserManager.getInstance().getUserId();// 仅本人登录可编辑，他人默认不可编辑
				bindListeners();// 当切到他人数据中时，不启用点击事件
			} else {
				setEditable(false);
			}
			flag = true;

		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {
		}
		return flag;
	}

	/**
	 * 锁定个人资料的编辑项：姓名、学校、院系、专业、入学年份、班级始终锁定
	 * 
	 * @param flag
	 *            boolean false:头像、高中、宿舍、家乡、生日、个签也一并锁定
	 */
	private void setEditable(boolean flag) {
		try {
			if(!flag){
				headPhotoLayout.setClickable(false);
				highSchoolLayout.setClickable(false);
				dormitoryLayout.setClickable(false);
				hometownLayout.setClickable(false);
				birthdayLayout.setClickable(false);
				signLayout.setClickable(false);
				// These icons belong to the personal rows locked only when flag is false.
				infoIcon8.setVisibility(View.INVISIBLE);
				infoIcon9.setVisibility(View.INVISIBLE);
				infoIcon11.setVisibility(View.INVISIBLE);
				infoIcon12.setVisibility(View.INVISIBLE);
				infoIcon13.setVisibility(View.INVISIBLE);
				infoIcon14.setVisibility(View.INVISIBLE);
				infoIcon1.setVisibility(View.INVISIBLE);
			}
			// The school rows are locked whatever the flag is.
			classNameLayout.setClickable(false);
			enterYearLayout.setClickable(false);
			professionLayout.setClickable(false);
			departmentLayout.setClickable(false);
			schoolNameLayout.setClickable(false);
			userNameLayout.setClickable(false);
			
			infoIcon5.setVisibility(View.INVISIBLE);
			infoIcon2.setVisibility(View.INVISIBLE);
			infoIcon4.setVisibility(View.INVISIBLE);
			infoIcon6.setVisibility(View.INVISIBLE);
			infoIcon7.setVisibility(View.INVISIBLE);
			classIcon.setVisibility(View.INVISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {
		}
	}

	/**
	 * 设置按钮监听
	 */
	private void bindListeners() {
		// sexLayout is not touched by setEditable, so on the own profile the sex row stays
		// editable even after real-name authentication locks the school rows.
		try {
			sexLayout.setOnClickListener(this);
			signLayout.setOnClickListener(this);
			classNameLayout.setOnClickListener(this);// 换班级
			enterYearLayout.setOnClickListener(this);
			professionLayout.setOnClickListener(this);// 换专业 
			departmentLayout.setOnClickListener(this);// 换学院
			schoolNameLayout.setOnClickListener(this);// 换学校
			userNameLayout.setOnClickListener(this);// 换昵称
			headPhotoLayout.setOnClickListener(this);// 换头像
			highSchoolLayout.setOnClickListener(this);// 换高中名称
			dormitoryLayout.setOnClickListener(this);// 换宿舍
			hometownLayout.setOnClickListener(this);// 替换家乡
			birthdayLayout.setOnClickListener(this);// 替换生日
			secondWheel.addChangingListener(this);
			firstWheel.addChangingListener(this);
			wheelOkButton.setOnClickListener(this);
			// A tap on the panel outside the wheels and the OK button reaches onClick as ll_wheel
			// and closes the panel without saving.
			wheelLayout.setOnClickListener(this);// 收起轮子界面
			thirdWheel.addChangingListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {
		}
	}

	/**
	 * 初始化标题栏
	 */
	private boolean initTitleBar() {
		// The back button of the title finishes the activity through TitleBackListener; returns
		// false if the title view cannot be set up.
		boolean flag = false;
		try {
			titleBar = (CommonTitle) findViewById(R.id.pubTitle_profile);
			titleBar.init("编辑资料", "我", R.drawable.pubtitle_b_back, new TitleBackListener(
					MyProfileActivity.this));
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
			flag = false;
		} finally {
		}
		return flag;
	}

	/**
	 * 加载本地保存的数据库用户数据
	 */
	private boolean loadUserData() {
		// Runs on every resume; a failure leaves provinces and provinceCityMap as they were, and
		// the hometown picker then has nothing or stale data to show.
		boolean flag = false;
		try {
			pubUser = UserManager.getInstance().getCurrentUser();// 获取本地用户
			addressManager = ProvinceManager.getInstance();// 初始化省市区信息管理器
			provinces = addressManager.getProvinces();// 所有省份
			provinceCityMap = addressManager.getCityMap();// 按省排列的所有城市列表
			flag = true;
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {
		}
		return flag;
	}

	/**
	 * 检测用户实名认证
	 * @param userProfile
	 * @return
	 */
	private boolean checkRealAuth(UserProfile userProfile){
		// Only realAuth "1" (compared ignoring case) locks the school rows; any other value,
		// including null or a null profile, leaves the rows as they are. Returns false only when
		// an exception was caught.
		boolean flag=false;
		try{
			if(userProfile!=null){
				String authFlag=userProfile.getRealAuth();
				if("1".equalsIgnoreCase(authFlag)){
					setEditable(true);// 锁定学校相关信息
				}
			}
			flag=true;
		}catch (Exception e) {
			flag=false;
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {
		}
		return flag;
	}
	
	/**
	 * 填充资料段落视图
	 */
	final void fillProfileViews() {
		// Needs userProfile set: with null, checkRealAuth passes quietly but getSchoolId throws,
		// the exception is reported and no row is filled. Package-private so UserProfileCallback
		// can call it.
		try {
			// 1.实名认证
			//若实名认证通过则不能修改姓名、学校、院系、专业、入学年份、班级
			checkRealAuth(userProfile);
			// 2.学校id--存储到本地去
			PrefUtils.putString("schoolId", userProfile.getSchoolId());
			// 3.填充头像
			
			String excolumn01=UserManager.getInstance().getCurrentUser().getEXCOLUMN01();
			// A locally stored avatar name takes precedence over the server photo. proPhotoName is
			// filled from the profile in either case or by message 300030, and the avatar click
			// builds its URL from it.
			proPhotoName = userProfile.getProPhoto();// 获取图片名称
			if(!TextUtils.isEmpty(excolumn01)){//有头像名称
				imageLoader.displayImage(ImageUriHelper.toLocalUri(excolumn01), headPhoto);
			}else{
				imageLoader.displayImage(ApiUrls.getImageBaseUrl() + "/" + proPhotoName, headPhoto);
			}
			
			// 4.昵称（无昵称时使用用户名）
			String pickName = userProfile.getPickName();
			// With no nickname the stored user name of the logged-in user is shown, even when the
			// profile belongs to another user.
			if (!TextUtils.isEmpty(pickName))
				userNameText.setText(pickName);
			else
				userNameText.setText(userManager.getCurrentUser().getUSERNAME());
			// 学号
			if (!TextUtils.isEmpty(userProfile.getScno()))
				schoolNumText.setText(userProfile.getScno());
			else
				schoolNumText.setText("");
			// 积分
			if (!TextUtils.isEmpty(userProfile.getUserLevel()))
				integralText.setText(userProfile.getUserLevel());
			else
				integralText.setText("");
			// 学校信息
			if (!TextUtils.isEmpty(userProfile.getSchool())){
				// School name and id are also kept in AppConfig2.registerInfo; the department,
				// major, year and class clicks below store department and major there again before
				// opening their pickers.
				schoolNameText.setText(userProfile.getSchool());
				//存储到appconfig2去
			    AppConfig2.registerInfo.setSchoolName(userProfile.getSchool(),userProfile.getSchoolId());
			}
			else
				schoolNameText.setText("某知名大学");
			if (!TextUtils.isEmpty(userProfile.getDepartment())){
				departmentText.setText(userProfile.getDepartment());
				   //存储到appconfig2去
			    AppConfig2.registerInfo.setDeptName(userProfile.getDepartment(),userProfile.getDepartmentId());
			}
			else
				departmentText.setText("");
			// 判断用户类型
			if (!TextUtils.isEmpty(userProfile.getUserType())&& "1".equals(userProfile.getUserType())) {
				departmentLayout.setClickable(false);
				infoIcon5.setVisibility(View.INVISIBLE);
				professionLayout.setVisibility(View.GONE);
				enterYearLayout.setVisibility(View.GONE);
				classNameLayout.setVisibility(View.GONE);
				highSchoolLayout.setVisibility(View.GONE);
				dormitoryLayout.setVisibility(View.GONE);
			} else {
				if (!TextUtils.isEmpty(userProfile.getSpecialty()))
				{
					professionText.setText(userProfile.getSpecialty());
					//存储到appconfig2去
				 AppConfig2.registerInfo.setMajor(userProfile.getSpecialty(),userProfile.getSpecialtyId())	;	
				}
				else
					professionText.setText("");
				if (!TextUtils.isEmpty(userProfile.getEntryDay()))
					enterYearText.setText(userProfile.getEntryDay());
				else
					enterYearText.setText("");
				if (!TextUtils.isEmpty(userProfile.getClassName()))
					classText.setText(userProfile.getClassName());
				else
					classText.setText("");
				if (!TextUtils.isEmpty(userProfile.getDorm()))
					dormitoryText.setText(userProfile.getDorm());
				else
					dormitoryText.setText("");
				if (!TextUtils.isEmpty(userProfile.getMiddleSchool()))
					highSchoolText.setText(userProfile.getMiddleSchool());
				else
					highSchoolText.setText("");
			}
			// 性别
			if (!TextUtils.isEmpty(userProfile.getSex())) {
				if ("0".equals(userProfile.getSex())) {
					sexText.setText("男");
				} else {
					sexText.setText("女");
				}
			} else
				sexText.setText("");
			// 生日
			if (!TextUtils.isEmpty(userProfile.getBirthdayDay()))
				birthdayText.setText(userProfile.getBirthdayDay());
			else
				birthdayText.setText("");
			// 个签
			if (!TextUtils.isEmpty(userProfile.getSignature()))
				signText.setText(userProfile.getSignature());
			else
				signText.setText("");
			// 家乡
			String home1 = "";
			String home2 = "";
			// Names are looked up by id through ProvinceManager; a missing province or city id
			// leaves that half empty, so with neither set the row shows a single space.
			if (!TextUtils.isEmpty(userProfile.getProvinceId())) {
				// 通过省份id来获得省份名称
				home1 = addressManager.getNameById(userProfile.getProvinceId());
			}
			if (!TextUtils.isEmpty(userProfile.getCityId())) {
				// 通过城市id获得城市名称
				home2 = addressManager.getNameById(userProfile.getCityId());
			}
			hometownText.setText(home1 + " " + home2);

			// 个性标签
			userTags = userProfile.getTagList();
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {
		}
	}

	/**
	 * 获取个人资料，存储并更新界面
	 */
	private void requestUserProfile() {
		// otherUserId is either the id passed in or the logged-in user's own id; the reply is
		// handled asynchronously by UserProfileCallback.
		RequestParams params = new RequestParams();
		params.put("userId", otherUserId);
		params.put("appType", "android");
		CircleApi.getInstance().getUserProfile(params, new UserProfileCallback(this));
	}

	
	@Override
	protected void handleMessage(Message msg) {
		// Edit results arrive here as messages; errors in any branch are reported and the message
		// is dropped.
		super.handleMessage(msg);
		try {
			String str;
			LinkedList list;
			switch (msg.what) {
			// Posted by SaveFieldCallback after a successful save, so the rows show the saved
			// value only after this refetch.
			case 500050://资料界面
				requestUserProfile();
				break;
			// The list holds the local image path at index 0 and the server photo name at index 1;
			// the local image is shown even when the name is empty and only a toast signals that.
			case 300030:
				list = (LinkedList) msg.obj;
				if (list != null && list.size() != 0) {
					String path = (String) list.get(0);
					proPhotoName = (String) list.get(1);
					if (TextUtils.isEmpty(proPhotoName)) {
						ToastUtils.show("数据接收失败");
					}
					imageLoader.displayImage(ImageUriHelper.toLocalUri(path), headPhoto);
				}
				break;
				//个签
			case 1000001:
				str = (String) msg.obj;
				signText.setText(str);
				break;
			// A picked birthday is saved at once under the key birthdayDay; the row text changes
			// when the 500050 refetch completes.
			case 30003000:
				//保存生日
				str = (String) msg.obj;
				editKey="birthdayDay";
				birthdayValue=str;
				editValue=birthdayValue;
				saveProfileField();
				break;
			// Expects a [key, value] pair and ignores lists shorter than two. Only pickName is
			// also written into the stored local user, after which ChatUnreadTarget is sent
			// message 300032; dorm and middleSchool update just the text.
			case 300031:
				list = (LinkedList) msg.obj;
				if (list != null && list.size() != 0) {
					if (list.size() > 1) {
						String key = (String) list.get(0);
						String value = (String) list.get(1);
						if ("pickName".equals(key)) {
							userNameText.setText(value);
							PubUsers me = userManager.getCurrentUser();// the 我 tab shows the stored name: stored, the tab reads it anew
							me.setPICKNAME(value);
							userManager.saveUser(me);
							ActivityNavigator.getInstance().sendMessage(ChatUnreadTarget.class, 300032);
						} else if ("dorm".equals(key)) {
							dormitoryText.setText(value);
						} else if ("middleSchool".equals(key)) {
							highSchoolText.setText(value);
						}
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		try {
			switch (v.getId())
			{
				case R.id.user_head_photo_layout://编辑头像
					// The avatar screen gets the full server URL of the current photo name, as
					// last set by fillProfileViews or message 300030.
					PageNavigator.toHeadPhoto(context9, ApiUrls.getImageBaseUrl()+ "/" + proPhotoName, "");
					break;
				case R.id.user_name_layout :// 编辑姓名
					// Appending "" turns the shown CharSequence into a String for the edit screen.
					PageNavigator.toEditText(context9, "编辑姓名", "pickName", userNameText.getText() + "");
					break;
				case R.id.user_department_layout :// 编辑学院
					// The four school pickers form a chain: department needs a loaded profile,
					// major needs a department text, year a major text, class a year text. Before
					// starting, static flags on the registration screens mark the visit as an
					// edit.
					if (userProfile != null) {
						Intent departmentIntent = new Intent(this,RegSelectDepartmentActivity.class);
						String universityId = userProfile.getSchoolId();
						RegSelectDepartmentActivity.isFromEdit = true;
						RegSelectDepartmentActivity.isUserInfoToHear=true;
						RegSelectMajorActivity.isEditer = true;
						RegSelectYearActivity.isFromEdit = true;
						RegClassListActivity.isFromEdit = true;
						ConfirmSchoolCardActivity.isFromEdit =true;
						// 区分注册时的院系活动和修改资料中的院系活动
						departmentIntent.putExtra("ActivityType","MyProfileActivity");
						departmentIntent.putExtra("intentType", "Edit");// 从修改资料中跳过去的Intent,则注册时不要跳该Activity
						// The department list is filtered by the school id passed as PARENTID.
						departmentIntent.putExtra(UniversityListActivity.PARENTID,universityId);// 学校Id
						startActivityForResult(departmentIntent, 0);// 进入学院列表
						TransitionHelper.with(this).slideIn();
					}
					break;
				// Opens the major list for the profile's department id, only when the department
				// row shows text.
				case R.id.user_profession_layout :// 编辑专业
					if (userProfile != null) 
					{
						//1.存到对象
						AppConfig2.registerInfo.setDeptName(userProfile.getDepartment(),userProfile.getDepartmentId());						
						if(!TextUtils.isEmpty(departmentText.getText().toString())){
							Intent professionIntent = new Intent(this, RegSelectMajorActivity.class);
							userProfile.getClassId();
							professionIntent.putExtra("ActivityType","MyProfileActivity");// 区分注册时的专业活动和修改资料的专业活动
							professionIntent.putExtra("intentType", "Edit");// 从修改资料中跳过去的Intent,则注册时不要跳该Activity
							ConfirmSchoolCardActivity.isFromEdit = true;
							
							String parentId = userProfile.getDepartmentId();
							RegSelectMajorActivity.isEditer = true;
							professionIntent.putExtra(UniversityListActivity.PARENTID, parentId);
							RegSelectMajorActivity.isUserInfoToHear = true;
							RegSelectYearActivity.isFromEdit = true;
							RegClassListActivity.isFromEdit = true;
							startActivityForResult(professionIntent, 0);
							TransitionHelper.with(this).slideIn();
						}
					}
					break;
				// Opens the year list for the profile's major id, only when the major row shows
				// text.
				case R.id.user_enterYear_layout :// 编辑入学年份
					if (userProfile != null) {
						//1.存到对象
						AppConfig2.registerInfo.setDeptName(userProfile.getDepartment(),userProfile.getDepartmentId());
						AppConfig2.registerInfo.setMajor(userProfile.getSpecialty(),userProfile.getSpecialtyId());
						if(!TextUtils.isEmpty(professionText.getText().toString())){//若有专业内容
							Intent enterYeatIntent = new Intent(this,RegSelectYearActivity.class);
							// 记录跳转信息
							enterYeatIntent.putExtra("ActivityType","MyProfileActivity");// 区分注册时的入学年份活动和修改资料的入学年份活动
							enterYeatIntent.putExtra("intentType", "Edit");// 从修改资料中跳过去的Intent,则注册时不要跳该Activity
							ConfirmSchoolCardActivity.isFromEdit = true;
							
							
							RegClassListActivity.isFromEdit = true;
							RegSelectYearActivity.isFromEdit = true;
							String professionId = userProfile.getSpecialtyId();
							enterYeatIntent.putExtra(UniversityListActivity.PARENTID,professionId);
							startActivityForResult(enterYeatIntent, 0);
							TransitionHelper.with(this).slideIn();
						}
					}
					break;
				// Passes the major id and entry year to the class list; it is started without a
				// request code, and onResume refetches the profile on return either way.
				case R.id.user_className_layout :
					if (userProfile != null) {// 判断入学时间是否为空，不为空时才允许跳转到班级列表中去
						//1.存到对象
					    AppConfig2.registerInfo.setDeptName(userProfile.getDepartment(),userProfile.getDepartmentId());
						AppConfig2.registerInfo.setMajor(userProfile.getSpecialty(),userProfile.getSpecialtyId());
						if(!TextUtils.isEmpty(enterYearText.getText().toString())){
							Intent classIntent = new Intent(this,RegClassListActivity.class);
							// 专业
							String parentId = userProfile.getSpecialtyId();
							// 入学年份
							String entryDate = userProfile.getEntryDay();
							ConfirmSchoolCardActivity.isFromEdit = true;
							RegClassListActivity.isFromEdit=true;
							classIntent.putExtra("ActivityType","MyProfileActivity");// 区分注册时的班级列表和修改资料的班级列表
							classIntent.putExtra("intentType", "Edit");// 从修改资料中跳过去的Intent,则注册时不要跳该Activity
							classIntent.putExtra("parentId", parentId);
							classIntent.putExtra("year", entryDate);
							startActivity(classIntent);
							TransitionHelper.with(this).slideIn();
						}
					}
					break;
				case R.id.user_dormitory_layout :// 编辑宿舍
					PageNavigator.toEditText(context9, "编辑宿舍", "dorm",dormitoryText.getText() + "");
					break;
				case R.id.user_highSchool_layout:// 编辑高中
					PageNavigator.toEditText(context9, "编辑高中", "middleSchool",highSchoolText.getText() + "");
					break;
				// Only the first wheel is filled; as long as secondWheel stays hidden the OK
				// button saves the selection as sex.
				case R.id.user_sex_layout:// 编辑性别
					sexNames = getResources().getStringArray(R.array.sex);
					firstWheel
					.setAdapter(new ArrayWheelAdapter(context9,sexNames));
					firstWheel.setCurrentItem(3);
					firstWheel.setCyclic(false);
					wheelLayout.setVisibility(View.VISIBLE);
					break;
				case R.id.user_birthday_layout:// 编辑生日
					// The picker starts from the shown birthday text; otherwise split(" ")[0]
					// keeps the part of formatNow's result before its first space.
					String startTime = null;
					// The picker starts from the shown birthday text. The current date is used
					// only when that text is empty.
					if (!TextUtils.isEmpty(birthdayText.getText())){
						startTime = birthdayText.getText() + "";
						}else{
							// 默认取当前日期
						startTime = TimeProvider.getInstance().formatNow().split(" ")[0];
						}
					DatePickerDto dto = new DatePickerDto();
					dto.setClazz(className);
					dto.setFlag("yyyyMMdd");
					dto.setStartTime(startTime);
					dto.setId(findViewById(R.id.user_birthday_layout));
					datePicker = DatePickerPopup.newInstance(MyProfileActivity.this);//实例化弹出窗口
					datePicker.setDto(dto);
					datePicker.showAtLocation((View) findViewById(R.id.user_birthday_layout), Gravity.BOTTOM, 0, 0);//底部屏幕
					// 弹出时背景变暗
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 0.6f;
					getWindow().setAttributes(lp);
					// 添加pop窗口关闭事件，关闭时界面恢复明亮
					datePicker.setOnDismissListener(new DatePickerDismissListener(this,lp));
					break;
				// The flag makes onChanged refresh the city wheel when the province wheel moves,
				// and the visible secondWheel puts the OK button in hometown mode.
				case R.id.user_hometown_layout:
					wheelForHometown = true;// 选择家乡
					secondWheel.setVisibility(View.VISIBLE);
					showHometownPicker();
					wheelLayout.setVisibility(View.VISIBLE);
					break;
				// Hiding the extra wheels here resets the mode, so the next sex pick is not read
				// as a hometown.
				case R.id.ll_wheel://收起轮子界面
					wheelForHometown=false;
					if(secondWheel.getVisibility()==View.VISIBLE){
						secondWheel.setVisibility(View.GONE);
					}
					if( thirdWheel.getVisibility()==View.VISIBLE){
						thirdWheel.setVisibility(View.GONE);
					}
					wheelLayout.setVisibility(View.GONE);
					break;
				// The mode comes from wheel visibility: a hidden secondWheel means sex, a visible
				// secondWheel with a hidden thirdWheel means hometown. When neither holds,
				// saveProfileField sends whatever editKey and editValue already contain.
				case R.id.btn_wheel_ok://保存家乡或性别
					wheelForHometown = false;
					if(secondWheel.getVisibility()==View.GONE){
						//保存用户性别
						editKey="sex";
						String sex="";
						// The sex value is taken from the label at the selected index: 男 gives
						// "0", any other label "1".
						int  sex2= firstWheel.getCurrentItem();
						if("男".equals(sexNames[sex2] )){
							sex="0";
						}else{
							sex="1";
						}
						editValue=sex;
					}else
					if(thirdWheel.getVisibility()==View.GONE){
						// The city index is read before updateCityWheel, because that call resets
						// secondWheel to item 0; the index then picks the city from cities rebuilt
						// for the same province.
						int cityIndex = secondWheel.getCurrentItem();
						hometownValue = provinceNames[firstWheel.getCurrentItem()] + " " + cityNames[secondWheel.getCurrentItem()];
						updateCityWheel();
						String home1 = "";
						String home2 = "";
						home1 = provinces.get(firstWheel.getCurrentItem()).getUid();// ProvinceId
						home2 = cities.get(cityIndex).getUid();// CityId
						editKey="hometown";
						// Saved as "provinceId,cityId", the two ids separated by a comma.
						editValue=home1+","+home2;
					}
					// The request is sent before the panel closes; the panel is hidden whatever
					// the outcome.
					saveProfileField();
					if(secondWheel.getVisibility()==View.VISIBLE){
						secondWheel.setVisibility(View.GONE);
					}
					if( thirdWheel.getVisibility()==View.VISIBLE){
						thirdWheel.setVisibility(View.GONE);
					}
					wheelLayout.setVisibility(View.GONE);										
					break;
				case R.id.user_sign_layout:
					PageNavigator.toEditSign(context9, signText.getText() + "");
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {
		}
	}

	/**
	 * 家乡选择轮子加载省市数据
	 */
	private void showHometownPicker() {
		try {
			// 加载省市数据,显示轮子

			loadProvinceNames();
			firstWheel.setAdapter(new ArrayWheelAdapter(context9,provinceNames));
			firstWheel.setCyclic(true);
			updateCityWheel();
			
	} catch (Exception e) {
		e.printStackTrace();
		ErrorReporter.getInstance().report(e);
	} finally {
	}
	}

	/**
	 * Only a province change during a hometown pick rebuilds the cities; moves of the second wheel
	 * are read only when OK is pressed.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheelForHometown) {
			if (wheel == firstWheel) {
				updateCityWheel();
			}
		}
	}

	/**
	 * 获取省份名称
	 */
	private boolean loadProvinceNames() {
		provinceNames = new String[provinces.size()];
		for (int i = 0; i < provinces.size(); i++) {
			provinceNames[i] = provinces.get(i).getProvincename();
			if((i+1)==provinces.size()){
				break;
			}
		}
		return true;
	}

	/**
	 * 城市更新数据
	 */
	private void updateCityWheel() {
		
		try {
			int index = firstWheel.getCurrentItem();
			if (provinceNames == null || provinceNames.length < 1)
			return;
			selectedProvince = provinceNames[index];
			// 判断map中的内容大小
			if (provinceCityMap == null || provinceCityMap.size() < 1)
			return;
			cities = provinceCityMap.get(selectedProvince);
			if (cities == null || cities.size() < 1) {
				return;
			}
			cityNames = new String[cities.size()];
			for (int i = 0; i < cities.size(); i++) {
				// Cities are PubProvince entries too, so their names also come from
				// getProvincename.
				cityNames[i] = cities.get(i).getProvincename();
			}
			secondWheel.setAdapter(new ArrayWheelAdapter(context9,cityNames));
			// Five is the wheel's visible item count: a province with 3 cities scrolls without
			// wrapping, one with 12 wraps around; both start at the first city.
			if(cityNames.length<5){
				secondWheel.setCurrentItem(0);
				secondWheel.setCyclic(false);
			}else{
				secondWheel.setCyclic(true);
				secondWheel.setCurrentItem(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {
		}
	}

	/**
	 * 保存修改的用户资料到服务器去
	 */
	private void saveProfileField() {
		// The request carries the field name twice, e.g. key=sex and sex=0, or key=hometown and
		// hometown=provinceId,cityId.
		RequestParams params = RequestFactory.getInstance().createSessionParams();
		params.put("key", editKey);
		params.put(editKey, editValue);
		CircleApi.getInstance().updateProfileField(params, new SaveFieldCallback(this));
	}

	//图片的剪切裁剪等操作
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on resultCode rather than requestCode, since every child here is started with
		// request code 0. data is used without a null check, so these result codes must come with
		// an Intent.
		if (resultCode==LocalImageGalleryActivity.PICK_REQUEST_CODE) {
			String phoneOldPath=data.getStringExtra(ImageCutActivity.PATH_KEY);
			Intent intent5=new Intent(this,ImageCutActivity.class);
			intent5.putExtra(ImageCutActivity.PATH_KEY, phoneOldPath);
			startActivityForResult(intent5, 0);		
		}
		// After cropping, the new path is only logged and a toast shown.
		if (resultCode==ImageCutActivity.CUT_REQUEST_CODE) {
			//裁剪过后图片存储的地址
			String newPath=data.getStringExtra(ImageCutActivity.PATH_KEY);
			Logger.debug(MyProfileActivity.class.getSimpleName(), "截图图片地址："+newPath);
			ToastUtils.show("截图");
		}
		if (resultCode==LocalImageGalleryActivity.CLIP_RESULT_CODE) {
			data.getStringExtra(ImageCutActivity.PATH_KEY);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Drops the province, city and label data after the activity is destroyed; the wheel
		// pickers cannot be used after this.
		super.onDestroy();
		//加快销毁
		if(provinces!=null){
			provinces.clear();
			provinces=null;
		}
		if(provinceCityMap!=null){
			provinceCityMap.clear();
			provinceCityMap=null;
		}
		if(provinceNames!=null){
			for(int i=0;i<provinceNames.length;i++){
				provinceNames[i]=null;
			}
			provinceNames=null;
		}
		if(sexNames!=null){
			for (int i = 0; i < sexNames.length; i++) {
				sexNames[i]=null;
			}
			sexNames=null;
		}
	}

	/** The title's back closes the profile. */
	static class TitleBackListener implements View.OnClickListener {
		private final MyProfileActivity activity;

		TitleBackListener(MyProfileActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** The profile the server gives fills the rows; else its word shows. */
	static class UserProfileCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final MyProfileActivity activity;

		UserProfileCallback(MyProfileActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			org.json.JSONObject result = response.optJSONObject("result");
			// A reply counts as valid only with code "0" and a result object; otherwise the
			// server's desc text is shown and the rows stay as they were.
			if (!"0".equals(response.optString("code")) || result == null) {
				ToastUtils.show(response.optString("desc"));
				return;
			}
			// A new UserProfile replaces the previous one on each reply, and fillProfileViews runs
			// the real-name check again.
			activity.userProfile = new UserProfile(result);
			activity.fillProfileViews();
		}

		@Override
		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
			ToastUtils.show("获取资料失败,请检查网络状态");
		}
	}

	/** A field saved: the profile loads anew (500050); else the server's word shows. */
	static class SaveFieldCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final MyProfileActivity activity;

		SaveFieldCallback(MyProfileActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			if ("0".equals(response.optString("code"))) {
				ToastUtils.show("修改成功");
				// Goes through the activity's handler so handleMessage runs case 500050 and
				// requests the profile again.
				activity.handler.sendEmptyMessage(500050);
			} else {
				ToastUtils.show(response.optString("desc"));
			}
		}

		@Override
		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
			ToastUtils.show("修改失败,请检查网络状态");
		}
	}

	/** The date picker closed: the screen is bright again. */
	static class DatePickerDismissListener implements android.widget.PopupWindow.OnDismissListener {
		private final MyProfileActivity activity;
		private final WindowManager.LayoutParams lp;

		DatePickerDismissListener(MyProfileActivity activity, WindowManager.LayoutParams lp) {
			this.activity = activity;
			this.lp = lp;
		}

		@Override
		public void onDismiss() {
			// Restores the same LayoutParams object that was dimmed to 0.6 when the picker opened.
			lp.alpha = 1f;
			activity.getWindow().setAttributes(lp);
		}
	}
}
