/*
 * Shows and edits the signed-in user's profile: nickname, signature, sex, birthday, hometown,
 * identity, the school-department-major-year-class chain, and the head and background pictures.
 * onCreate fills the form from the UserInfo passed in the intent and from GaldaTiaData, then
 * snapshots the school-chain ids into StaticValues.schoolCard, which the picker screens and the
 * save request both read. Picker results come back through onActivityResult or, for the school
 * chain, as a UserInfo in handleMsg; picture choices go camera or gallery, then ImageCutActivity,
 * then a local file path. Save posts everything through RequestServerData.editNewUserInfo and, on
 * code "0", writes preferences, the local user_info_new row and the static ids before closing.
 * Closing is routed through finish(), which asks before discarding when checkIsEdit sees a
 * difference.
 */
package com.sec.uskytecsec.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.UserImage;
import com.sec.uskytecsec.domain.UserInfo;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.ui.list.UniversityListActivity;
import com.sec.uskytecsec.ui.reglogin.ConfirmSchoolCardActivity;
import com.sec.uskytecsec.ui.reglogin.RegClassListActivity;
import com.sec.uskytecsec.ui.reglogin.RegSelectDepartmentActivity;
import com.sec.uskytecsec.ui.reglogin.RegSelectMajorActivity;
import com.sec.uskytecsec.ui.reglogin.RegSelectYearActivity;
import com.sec.uskytecsec.utility.CropImage;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.UrlBank;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.utility.XXTextUtils;
import com.sec.uskytecsec.view.LoadingDialog;
import com.sec.uskytecsec.view.PicScrollView;
import com.sec.uskytecsec.view.GaldatiaDialog;
import com.sec.uskytecsec.view.XXLinearLayout;
import com.sec.uskytecsec.view.XXRelativeLayout;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;
import com.galdatia.bitmapfun.ui.GalleryListActivity;
import com.galdatia.bitmapfun.ui.ImageCutActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Implements OnTouchListener only so the picture scroll view can hide the soft keyboard while the
 * user drags.
 */
@SuppressWarnings("deprecation")
public class UserInfoEditActivity extends BaseActivity implements View.OnTouchListener{
	private final String TAG = UserInfoEditActivity.class.getSimpleName();
	
	
	/**
	 * Request code for the system crop intent started by startPhotoZoom.
	 */
	public static final int PHOTORESOULT = 4;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	// 是否是男性
	private ImageView viewFemale, viewMale;
	private LinearLayout girlLayout;
	private LinearLayout boyLayout;
	// 昵称
	private XXLinearLayout nickNameLayout;
	private EditText nickNameContent;
	// 个性签名
	private XXLinearLayout signPersonLayout;
	private EditText signPersonContent;
	// 生日
	private XXRelativeLayout birthdayLayout;
	private TextView birthdayContent;
	// 家乡
	private XXLinearLayout hometownLayout;
	private EditText hometownContent;
	// 身份
	private XXRelativeLayout identityLayout;
	private TextView identityContent;
	// 学校
	private XXRelativeLayout schoolLayout;
	private TextView schoolContent;
	// 院
	private XXRelativeLayout departmentLayout;
	private TextView departmentContent;
	// 专业
	private XXRelativeLayout professionLayout;
	private TextView professionContent;
	// 入学年份
	private XXRelativeLayout yearInLayout;
	private TextView yearInContent;
	// 班级
	private XXRelativeLayout classLayout;
	private TextView classContent;
	
	
	/**
	 * Two message panels whose visibility follows the identity: initData and setReturnDate hide
	 * the teacher panel for teacher-type identities, and initData hides the visitor panel when
	 * there is no school.
	 */
	private LinearLayout editVictorDismissMsg,editTeacherDismissMsg;
	
	/**
	 * Profile as it was on entry; checkIsEdit compares every on-screen field against it, so it
	 * must not be changed while editing.
	 */
	private UserInfo userInfoShow;

	/**
	 * Static, so the flag outlives this screen; it is set only after a save that the server
	 * accepted.
	 */
	private static boolean isSavedAllData = false;
	//头部显示的布局--------开始->>>>>>>
	
	private FrameLayout layout_meng;
	
	private TextView changeHeadViewBg;
	private ImageView headImgViewBg,headImgView;
	private PicScrollView mPicScrollView;

	/**
	 * URI of the file the camera writes to; it is built from filePath just before the capture
	 * intent starts.
	 */
	private Uri takePicUri;
	//头部显示的布局--------结束->>>>>>>
	
	
	//背景、头像相关------开始--->>>>
	public static final int PHOTO_REQUEST_BG = 10;// 图片来自相册
	/**
	 * Gallery picks reuse 10 and 11 for both the gallery and the cutter screens. A camera capture
	 * runs under 1000 or 1100 and is then sent to the cutter under 200 or 210, so onActivityResult
	 * tells the two sources apart by request code.
	 */
	public static final int CAMERA_REQUEST_BG = 200;// 来自相机

	public static final int PHOTO_REQUEST_HEADVIEW = 11;// 来自相册
	public static final int CAMERA_REQUEST_HEADVIEW = 210;// 来自相机
	
	public static int imgCount =8;
	public static int RESULT_CODE_RETURN_FROM_CARMOR=-1;

	/**
	 * Output path of the last camera capture, picked at random per shot; onActivityResult sends it
	 * to the cutter on RESULT_OK.
	 */
	private String filePath;

	private Dialog dialogHead;
	private Dialog dismissDialogHead;
	private Window dialogWindow;


	/**
	 * Identity label read just before each picker is launched; setReturnDate uses it to decide
	 * whether to blank the student-only fields.
	 */
	public static String showUserType;
	//背景、头像相关------结束--->>>>
	
	String path;
	/**
	 * Local paths of cropped pictures; a non-null value makes requestEditUserInfo upload that
	 * file, and null sends no file.
	 */
	String pathBg;
	String pathHead;
	
	//职业、入学时间，班级，系四个选项的箭头
	private ImageView yearInArrow,classesArrow,professionArrow,deptArrow;
	
	/**
	 * Background pictures use the default drawable for loading, empty URI and failure, and are
	 * cached in memory only.
	 */
	DisplayImageOptions userBgOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.myschool_default_pic)
	.showImageForEmptyUri(R.drawable.myschool_default_pic)
	.showImageOnFail(R.drawable.myschool_default_pic).cacheInMemory(true)
	.cacheOnDisk(false).displayer(new SimpleBitmapDisplayer())
	.build();
	
	/**
	 * Head pictures are cached in memory and on disk and are drawn with corner radius 10.
	 */
	DisplayImageOptions userHeadOptions = new  DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.uschool_chat_download_image)
			.showImageForEmptyUri(R.drawable.uschool_chat_download_image)
			.showImageOnFail(R.drawable.uschool_chat_download_image)
			.cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10)).build();
	/**旧的HeadView的路径，用来判断是否修改了头像或者背景图片*/
	
	private String oldHearUrl =null;
	
	/**
	 * The two URL fields hold the head and background URLs shown on entry and are overwritten with
	 * the local path after a crop, so checkIsEdit sees a new picture as a change.
	 */
	private String oldBgUrl=null;
	/**
	 * Set when the user has no school; finish() and the discard dialog then clear the stored
	 * school id.
	 */
	private boolean isVictor=false;
	/**
	 * True for sex "0"; the sex radio pair toggles it and the save request sends "0" or "1" from
	 * it.
	 */
	private boolean isMan;

	List<UserImage> tempListItem = new ArrayList<>();

		/**
		 * Snapshot of the stored school-chain ids on entry, used to reset schoolCard when changes
		 * are discarded.
		 */
		String XXXschoolId,XXXdeptId,XXXspeaciltyId,XXXentryYear,XXXclassId;
	/**
	 * initView must run before initData, because initData writes into the views it looks up; the
	 * id snapshot is taken from the stored user data, not from the intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_editer_layout);
		initView();
		initData();
		initBackground();
		pd = new LoadingDialog(UserInfoEditActivity.this);
		XXXschoolId = GaldaTiaData.getUserData().getSchoolId();
		XXXdeptId = GaldaTiaData.getUserData().getDepartmentId();
		XXXspeaciltyId = GaldaTiaData.getUserData().getSpecialtyId();
		XXXentryYear = GaldaTiaData.getUserData().getEntryYear();
		XXXclassId = GaldaTiaData.getUserData().getClassId();
		
		
		// The department picker reads the old school id as its parent id. The lower pickers read
		// their parent ids from schoolCard, so they follow ids picked during this edit.
		GaldaTiaData.getUserData().saveOldSchoolId(XXXschoolId);
		GaldaTiaData.getUserData().saveOldDeptId(XXXdeptId);
		GaldaTiaData.getUserData().saveOldPressionId(XXXspeaciltyId);
		GaldaTiaData.getUserData().saveOldYear(XXXentryYear);
		GaldaTiaData.getUserData().saveOldClassId(XXXclassId);
		
		
		// Seeds schoolCard with the current ids and empty names so the pickers and the save
		// request start from the stored chain; showDismissDialog writes the same values back.
		StaticValues.schoolCard.setSchoolName("", XXXschoolId);
		StaticValues.schoolCard.setDeptName("", XXXdeptId);
		StaticValues.schoolCard.setMajor("", XXXspeaciltyId);
		StaticValues.schoolCard.setYearInSchool(XXXentryYear);
		StaticValues.schoolCard.setClasses("", XXXclassId);
	}

	private void initBackground(){
		String BgUrl  = GaldaTiaData.getUserData().getPhotoBackground2();
		if(BgUrl==null){
			try {

				int bgName = getBgName(UserInfoEditActivity.this, GaldaTiaData.getUserData().getPhotoBackground()+"");
				supperImageLoader.displayImage("drawable://"+bgName, headImgViewBg,userBgOptions);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else{
			supperImageLoader.displayImage(UrlBank.getLocalIp()+"/"+BgUrl, headImgViewBg,userBgOptions);
			oldBgUrl = BgUrl;
		}
	}
	
	/**
	 * Fills the form from the intent's UserInfo. Empty text fields get a prompt hint instead of
	 * text, and the picker rows below school are disabled when they have nothing to show.
	 */
	private void initData() {
		userInfoShow = (UserInfo) getIntent().getSerializableExtra("userInfo");
		// 本地的学校id
		String schoolId = GaldaTiaData.getUserData().getNewSchoolId();
		// A school id picked earlier and stored as the new school id wins; otherwise the user's
		// stored school id is used.
		if(XXTextUtils.isEmpty(schoolId)){
			schoolId = GaldaTiaData.getUserData().getSchoolId();
		}

		String identityId = userInfoShow.getIdentityId();
		
		// With no school the user is a visitor; with a school but no identity id the label is
		// taken from userType ("1" teacher, "0" undergraduate); otherwise the identity id decides.
		if (XXTextUtils.isEmpty(schoolId.trim())) {
			isVictor = true;
			editVictorDismissMsg.setVisibility(View.GONE);
			identityContent.setText("游客");
		} else if (XXTextUtils.isEmpty(identityId.trim())) {
			String userType = userInfoShow.getUserType();
			if ("1".equals(userType)) {// 教师
				editTeacherDismissMsg.setVisibility(View.GONE);
				identityContent.setText("教师");
			} else if ("0".equals(userType)) {
				identityContent.setText("本科生");
			}

		} else {
			// Identity ids map to labels as 7 teacher, 6 counsellor, 1 to 5 the student kinds;
			// requestEditUserInfo maps the labels back to the same ids, so both tables have to
			// change together.
			if ("7".equals(identityId)) {
				editTeacherDismissMsg.setVisibility(View.GONE);
				identityContent.setText("教师");
			} else if ("2".equals(identityId.trim())) {
				identityContent.setText("本科生");
			} else if ("6".equals(identityId.trim())) {
				editTeacherDismissMsg.setVisibility(View.GONE);
				identityContent.setText("辅导员");
			} else if ("1".equals(identityId.trim())) {
				identityContent.setText("专科生");
			} else if ("3".equals(identityId.trim())) {
				identityContent.setText("研究生");
			} else if ("4".equals(identityId.trim())) {
				identityContent.setText("博士生");
			} else if ("5".equals(identityId.trim())) {
				identityContent.setText("毕业生");
			}
		}
		
		
		

		String sex = userInfoShow.getSex();
		// 0是男,1是女
		if ("0".equals(sex)) {
			isMan = true;
		} else if ("1".equals(sex)) {
			isMan = false;
		}

		// A sex value other than "0" or "1" leaves isMan at false, so the female choice is shown
		// as checked.
		if (isMan) {
			viewMale.setImageResource(R.drawable.edit_sex_checked);
			viewFemale.setImageResource(R.drawable.edit_sex_unchecked);
		} else {
			viewFemale.setImageResource(R.drawable.edit_sex_checked);
			viewMale.setImageResource(R.drawable.edit_sex_unchecked);
		}

		String nickName = userInfoShow.getNickName();
		if (TextUtils.isEmpty(nickName.trim())) {
			nickNameContent.setText("");
		} else {
			nickNameContent.setText(nickName);
		}

		String signContent = userInfoShow.getSign();
		if (TextUtils.isEmpty(signContent.trim())) {
			signPersonContent.setHint("张扬你的个性，说点什么吧");
		} else {
			signPersonContent.setText(userInfoShow.getSign());
		}

		String birthday = userInfoShow.getBirthday();
		if (TextUtils.isEmpty(birthday.trim())) {
			birthdayContent.setHint("告诉同学们你的生日吧");
		} else {

			birthdayContent.setText(birthday);
		}

		String hometown = userInfoShow.getHomeTown();
		if (TextUtils.isEmpty(hometown.trim())) {
			hometownContent.setHint("告诉同学们你来自哪儿吧");
		} else {

			hometownContent.setText(hometown);
		}
		
		String school = userInfoShow.getSchool();
		// School, department and major are written only when non-empty, so the layout's default
		// text stays otherwise.
		if(!XXTextUtils.isEmpty(school)){
			schoolContent.setText(school);
		}
		
		
		
		String deptName = userInfoShow.getDepartment();
		if(!XXTextUtils.isEmpty(deptName)){
			departmentContent.setText(deptName);
		}
		String profession = userInfoShow.getSpecialty();
		if(!XXTextUtils.isEmpty(profession)){
			professionContent.setText(userInfoShow.getSpecialty());
		}
		
		// A row with no text gets no arrow and no click handling, so the user cannot open a lower
		// picker before its parent has a value.
		if(XXTextUtils.isEmpty(departmentContent.getText().toString().trim())){
			deptArrow.setVisibility(View.GONE);
			departmentLayout.setClickable(false);
		}else{
			deptArrow.setVisibility(0);
			departmentLayout.setClickable(true);
		}
		
		if(XXTextUtils.isEmpty(professionContent.getText().toString().trim())){
			professionArrow.setVisibility(View.GONE);
			professionLayout.setClickable(false);
		}else{
			professionArrow.setVisibility(View.VISIBLE);
			professionLayout.setClickable(true);
		}
		
		// Entry year and class are set to empty text when missing, which also makes the later
		// emptiness checks in onClick and save see them as empty.
		if(XXTextUtils.isEmpty(userInfoShow.getEntryDay())){
			yearInArrow.setVisibility(View.GONE);
			yearInLayout.setClickable(false);
			yearInContent.setText("");
		}else{
			yearInArrow.setVisibility(View.VISIBLE);
			yearInLayout.setClickable(true);
			yearInContent.setText(userInfoShow.getEntryDay());
		}
		
		if(XXTextUtils.isEmpty(userInfoShow.getClasses())){
			
			classesArrow.setVisibility(View.GONE);
			classContent.setText("");
			classLayout.setClickable(false);
		}else{
			classesArrow.setVisibility(View.VISIBLE);
			classLayout.setClickable(true);
			classContent.setText(userInfoShow.getClasses());
		}
		
	}


	/**
	 * Every click first copies the visible school-chain names into schoolCardReSelect, then
	 * dispatches by view id.
	 */
	@Override
	public void onClick(View view) {
		setCurrentStaticData();
		switch (view.getId()) {
		
		case R.id.user_head_img:
			showAddDialog(PHOTO_REQUEST_HEADVIEW);
			break;
		case R.id.tv_edit_change_bg:
			showAddDialog(PHOTO_REQUEST_BG);
			break;
		case R.id.user_nick_name_layout:
			nickNameContent.requestFocus();
			break;
		
		// The two sex rows act as a radio pair: a click only changes the images and isMan when the
		// other sex is currently selected.
		case R.id.girl_layout:
			if(isMan){
				viewFemale.setImageResource(R.drawable.edit_sex_checked);
				viewMale.setImageResource(R.drawable.edit_sex_unchecked);
				isMan=false;
			}
			break;
		case R.id.boy_layout:
			if(!isMan){
				viewMale.setImageResource(R.drawable.edit_sex_checked);
				viewFemale.setImageResource(R.drawable.edit_sex_unchecked);
				isMan=true;
			}
			break;
		case R.id.edit_sign_person_layout:
			signPersonContent.requestFocus();
			break;
		case R.id.edit_birthday_layout:
			goToBirthdyActivity();
			break;
		
		case R.id.edit_home_town_content_layout:
			hometownContent.requestFocus();
			break;
		case R.id.edit_identity_layout:
			goToChooseIdentityActivity();
			break;
		case R.id.edit_school_layout:
			goToChooseUniversity();
			break;
		case R.id.edit_department_layout:
			// The row is checked again at click time because its text may have been cleared since
			// initData; an empty row is hidden and disabled instead of opening the picker.
			if(!XXTextUtils.isEmpty(departmentContent.getText().toString().trim())){
				
				deptArrow.setVisibility(0);
				departmentLayout.setClickable(true);
				goToChooseDepartment();
			}else{
				deptArrow.setVisibility(View.INVISIBLE);
				departmentLayout.setClickable(false);
			}
			break;
		case R.id.edit_profession_layout:
			if(!XXTextUtils.isEmpty(professionContent.getText().toString().trim())){
				professionArrow.setVisibility(View.VISIBLE);
				professionLayout.setClickable(true);
				goToChoosePression();
			}else{
				professionArrow.setVisibility(View.INVISIBLE);
				professionLayout.setClickable(false);
			}
			break;
		case R.id.edit_year_in_layout:
			if(!XXTextUtils.isEmpty(yearInContent.getText().toString().trim())){
				yearInArrow.setVisibility(View.VISIBLE);
				yearInLayout.setClickable(true);
				goToChooseYearIn();
			}else{
				yearInArrow.setVisibility(View.INVISIBLE);
				yearInLayout.setClickable(false);
			}
			break;
		case R.id.edit_class_name_layout:
			if(!XXTextUtils.isEmpty(classContent.getText().toString().trim())){
				classesArrow.setVisibility(View.VISIBLE);
				classLayout.setClickable(true);
				goToChooseClass();
			}else{
				classesArrow.setVisibility(View.INVISIBLE);
				classLayout.setClickable(false);
			}
			break;

		default:
			break;
		}

	}
	
	/**
	 * Saves the trimmed display names of school, department, major, entry year and class into
	 * schoolCardReSelect; empty text is saved as an empty string.
	 */
	private void setCurrentStaticData() {
		String newSchool = schoolContent.getText().toString().trim();
		String newDepartment = departmentContent.getText().toString().trim();
		String newProfession = professionContent.getText().toString().trim();
		String newYearIn = yearInContent.getText().toString().trim();
		String newClasses = classContent.getText().toString().trim();
		
		StaticValues.schoolCardReSelect.saveSchoolName(newSchool);
		StaticValues.schoolCardReSelect.saveDeptName(newDepartment);
		StaticValues.schoolCardReSelect.saveMajor(newProfession);
		StaticValues.schoolCardReSelect.setYearInSchool(newYearIn);
		StaticValues.schoolCardReSelect.saveClasses(newClasses);
		
		
	}
	
	//选择班级
	private void goToChooseClass(){
		// The isFromEdit flags are static switches on the picker classes and are set before the
		// screen starts, so the pickers can read them when they open.
		Intent intent = new Intent(UserInfoEditActivity.this,
				RegClassListActivity.class);
		ConfirmSchoolCardActivity.isFromEdit = true;
		RegClassListActivity.isFromEdit = true;
		// The class picker is scoped by the specialty id and entry year currently in schoolCard.
		String  entryYear = StaticValues.schoolCard.getYearInSchool();
		String speacilty = StaticValues.schoolCard.getMajorId();
		intent.putExtra(UniversityListActivity.PARENTID, speacilty);
		intent.putExtra("year", entryYear);
		RegClassListActivity.isFromEdit = true;
		showUserType = identityContent.getText().toString().trim();
		startActivity(intent);
	}
	
	//选择入学年份
	private void goToChooseYearIn(){
		// The year picker is scoped by the major id in schoolCard and is started for a result with
		// request code 0.
		Intent intent = new Intent(UserInfoEditActivity.this,
				RegSelectYearActivity.class);
		ConfirmSchoolCardActivity.isFromEdit = true;
		RegClassListActivity.isFromEdit = true;
		RegSelectYearActivity.isFromEdit = true;
		String speacilty = StaticValues.schoolCard.getMajorId();
		intent.putExtra(UniversityListActivity.PARENTID, speacilty);
		showUserType = identityContent.getText().toString().trim();
		startActivityForResult(intent, 0);
	}
	
	//选择专业
	private void goToChoosePression(){
		// The major picker is scoped by the department id held in schoolCard, which follows a
		// department picked during this edit.
		Intent intent = new Intent(UserInfoEditActivity.this,
				RegSelectMajorActivity.class);
		ConfirmSchoolCardActivity.isFromEdit = true;
		String deptId = StaticValues.schoolCard.getDeptId();
		RegSelectMajorActivity.isEditer = true;

		intent.putExtra(UniversityListActivity.PARENTID, deptId);
		RegSelectMajorActivity.isUserInfoToHear = true;
		showUserType = identityContent.getText().toString().trim();
		RegSelectYearActivity.isFromEdit = true;
		RegClassListActivity.isFromEdit = true;
		startActivityForResult(intent, 0);
	}
	//选择院
	private void goToChooseDepartment(){
		// Sets the edit flags on every picker down the chain, because choosing a department can
		// lead on through major, year and class.
		Intent intent = new Intent(UserInfoEditActivity.this,
				RegSelectDepartmentActivity.class);
		String schoolId = GaldaTiaData.getUserData().getOldSchoolId();
		intent.putExtra(UniversityListActivity.PARENTID, schoolId);
		showUserType = identityContent.getText().toString().trim();
		RegSelectDepartmentActivity.isUserInfoToHear = true;
		RegSelectDepartmentActivity.isFromEdit = true;
		RegSelectMajorActivity.isEditer = true;
		RegSelectYearActivity.isFromEdit = true;
		RegClassListActivity.isFromEdit = true;
		ConfirmSchoolCardActivity.isFromEdit = true;
		startActivityForResult(intent, 0);
	}
 
	//选择学校
	
	private void goToChooseUniversity(){
		// Request code 9994; the university list's answer is handled in onActivityResult under
		// result code 9994.
		ConfirmSchoolCardActivity.isFromEdit = true;
		Intent universityIntent = new Intent(UserInfoEditActivity.this,
				AllUnivercityListActivity.class);

		showUserType = identityContent.getText().toString().trim();
		startActivityForResult(universityIntent, 9994);
	}
	//选择用户身份
	private void goToChooseIdentityActivity(){
		// Request code 9993; the identity picker's result is read under that request code.
		Intent identityIntent = new Intent(UserInfoEditActivity.this,
				IdentityActivity.class);

		showUserType = identityContent.getText().toString().trim();
		startActivityForResult(identityIntent, 9993);
	}
	//选择生日
	private void goToBirthdyActivity(){
		// An empty birthday is sent to the picker as 1990-01-01 so it opens on a concrete date;
		// the picker answers with result code 9990.
		Intent birthdayIntent = new Intent(UserInfoEditActivity.this,
				BirthdayActivity.class);

		String birthdayLastSave = birthdayContent.getText().toString().trim();
		if(TextUtils.isEmpty(birthdayLastSave)){
			birthdayLastSave = "1990-01-01";
		}
		birthdayIntent.putExtra("birthday", birthdayLastSave);
		startActivityForResult(birthdayIntent, 9991);
	}
	

	@Override
	protected void onStart() {
		// The title bar is rebuilt on every start, so its buttons are bound again after the screen
		// returns from another activity.
		super.onStart();
		initTitlePanel();
	}

	private void initView() {
		// Looks up every view and binds click handlers; nickname, signature and hometown rows get
		// no click listener here.
		layout_meng = (FrameLayout) findViewById(R.id.layout_meng);
		// 初始化是否是男,点击显示
		viewFemale = (ImageView) findViewById(R.id.edit_sex_female);
		viewMale = (ImageView) findViewById(R.id.edit_sex_male);
		girlLayout = (LinearLayout) findViewById(R.id.girl_layout);
		boyLayout = (LinearLayout) findViewById(R.id.boy_layout);
		// 初始化昵称
		nickNameLayout = (XXLinearLayout) findViewById(R.id.user_nick_name_layout);
		nickNameContent = (EditText) findViewById(R.id.edit_user_nick_name);
		// 初始化个性签名
		signPersonLayout = (XXLinearLayout) findViewById(R.id.edit_sign_person_layout);
		signPersonContent = (EditText) findViewById(R.id.edit_sign_person_content);
		// 初始化生日
		birthdayLayout = (XXRelativeLayout) findViewById(R.id.edit_birthday_layout);
		birthdayContent = (TextView) findViewById(R.id.edit_birthday_content);
		// 初始化家乡
		hometownLayout = (XXLinearLayout) findViewById(R.id.edit_home_town_content_layout);
		hometownContent = (EditText) findViewById(R.id.edit_home_town_content);
		// 初始化身份
		identityLayout = (XXRelativeLayout) findViewById(R.id.edit_identity_layout);
		identityContent = (TextView) findViewById(R.id.edit_tv_identity);
		// 初始化学校
		schoolLayout = (XXRelativeLayout) findViewById(R.id.edit_school_layout);
		schoolContent = (TextView) findViewById(R.id.edit_school_content);
		// 初始化院系
		departmentLayout = (XXRelativeLayout) findViewById(R.id.edit_department_layout);
		departmentContent = (TextView) findViewById(R.id.edit_department_content);
		// 初始化专业
		professionLayout = (XXRelativeLayout) findViewById(R.id.edit_profession_layout);
		professionContent = (TextView) findViewById(R.id.edit_profession_content);
		// 初始化入学年份
		yearInLayout = (XXRelativeLayout) findViewById(R.id.edit_year_in_layout);
		yearInContent = (TextView) findViewById(R.id.edit_year_in_content);
		// 初始化班级
		classLayout = (XXRelativeLayout) findViewById(R.id.edit_class_name_layout);
		classContent = (TextView) findViewById(R.id.edit_class_name_content);
		

		mPicScrollView = (PicScrollView) findViewById(R.id.pic_scroll_view);
		// The scroll view reports touches here so a drag hides the keyboard.
		mPicScrollView.setOnTouchListener(this);
		headImgViewBg = (ImageView) findViewById(R.id.edit_rl_pic_bg);

		mPicScrollView.setImageView(layout_meng);
		headImgView = (ImageView) findViewById(R.id.user_head_img);
		yearInArrow = (ImageView) findViewById(R.id.year_in_arrow);
		classesArrow = (ImageView) findViewById(R.id.classes_arrow);
		professionArrow = (ImageView) findViewById(R.id.profession_in_arrow);
		deptArrow = (ImageView) findViewById(R.id.department_arrow);
		headImgViewText = (TextView) findViewById(R.id.user_head_info);
		changeHeadViewBg = (TextView) findViewById(R.id.tv_edit_change_bg);
		editVictorDismissMsg = (LinearLayout) findViewById(R.id.edit_visitor_dismiss_msg);
		editTeacherDismissMsg = (LinearLayout) findViewById(R.id.edit_teacher_dismiss_msg);
		
		
		birthdayLayout.setOnClickListener(this);
		identityLayout.setOnClickListener(this);
		schoolLayout.setOnClickListener(this);
		departmentLayout.setOnClickListener(this);
		professionLayout.setOnClickListener(this);
		yearInLayout.setOnClickListener(this);
		classLayout.setOnClickListener(this);
		changeHeadViewBg.setOnClickListener(this);
		headImgView.setOnClickListener(this);
		girlLayout.setOnClickListener(this);
		boyLayout.setOnClickListener(this);
		// headInit writes into headImgViewText, so it has to run after that view is looked up
		// above.
		headInit();
	}

	
	/**
	 * Loads the stored head photo from the server host and shows the nickname of the first stored
	 * UserInfo row under it.
	 */
	private void headInit(){
		String headUrl = GaldaTiaData.getUserData().getUserPhoto();
		// Remembered so checkIsEdit can tell whether the stored head URL differs from the one
		// shown on entry.
		this.oldHearUrl = headUrl;
		ImageLoader.getInstance().displayImage(UrlBank.getLocalIp()+"/"+headUrl, headImgView,
				userHeadOptions);
		
		try {
			// A failure to read the local table is only printed; the name line then keeps its
			// layout text.
			List<UserInfo> userInfos = GaldatiaApplication.appDB().findAll(UserInfo.class); 
			if(userInfos.size()>0) {
				UserInfo userInfo = userInfos.get(0);
				String nickName = userInfo.getNickName();
				if(!TextUtils.isEmpty(nickName)) {  
					// Names longer than 16 characters are cut: a 20-character name shows its first
					// 16 characters followed by "...".
					if(nickName.length()>16){
						headImgViewText.setText(nickName.substring(0, 16)+"...");
					}else{
						headImgViewText.setText(nickName);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Name line under the head picture, filled by headInit.
	 */
	private TextView headImgViewText;
	/**
	 * The left button and the back key both call finish(), so both go through the unsaved-change
	 * check.
	 */
	private void initTitlePanel() {

		mTitlePane.setTitle("编辑资料");
		mTitlePane.getLeftButton().setBackgroundResource(R.drawable.tiltlebar_back_button);
		mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTitlePane.setRightButtonTextAndListener("保存", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = nickNameContent.getText().toString().trim();
				String spc = signPersonContent.getText().toString().trim();
				String hometown = hometownContent.getText().toString().trim();
				// An empty nickname blocks the save: the field turns its hint red and a toast is
				// shown.
				if (XXTextUtils.isEmpty(nickNameContent.getText().toString()
						.trim())) {
					nickNameContent.setHintTextColor(Color.RED);
					nickNameContent.setHint("必须输入昵称");
					UiUtil.showNickToast();
				} else {
					// Each of nickname, signature and hometown must keep its length after
					// filterEmoji; any removed character means emoji were typed and the save is
					// refused with a toast.
					if(BuildSqureInfoActivity.filterEmoji(content).length()==content.length()&&BuildSqureInfoActivity.filterEmoji(content)!=null){
						if(BuildSqureInfoActivity.filterEmoji(spc).length()==spc.length()&&BuildSqureInfoActivity.filterEmoji(spc)!=null){
							if(BuildSqureInfoActivity.filterEmoji(hometown).length()==hometown.length()&&BuildSqureInfoActivity.filterEmoji(hometown)!=null){
								// With nothing changed no request is sent; a success toast is
								// shown and message 11000 goes to this class instead.
								if(!checkIsEdit()){
									UiUtil.showToast("修改成功");
									MessageHandlerList.sendMessage(UserInfoEditActivity.class, 11000);
								}else{
									saveAllChanged();
								}
							}else{

								UiUtil.showToast("基本资料中暂不支持输入表情");
							}
						}else{

							UiUtil.showToast("基本资料中暂不支持输入表情");
						}
					}else{

						UiUtil.showToast("基本资料中暂不支持输入表情");
					}
					
					
				}
			}
		});
		
	}

	/**
	 * Entry point for the save once validation passes.
	 */
	private void saveAllChanged() {
		requestEditUserInfo();
	}

	/**
	 * Writes the saved profile into the local user_info_new row for the current user id and stores
	 * the nickname in the user data.
	 */
	protected void updateUserInfo(UserInfo userInfo, String newUserType) {
		ContentValues userValues = new ContentValues();

		// Birthday, school, sex, userType, identity and identityId are written only when
		// non-empty, so an empty value keeps the stored column; hometown, sign, department and
		// nickName are written as an empty string when empty.
		if (!XXTextUtils.isEmpty(userInfo.getBirthday())) {
			userValues.put("birthday", userInfo.getBirthday());
		}
		if (!XXTextUtils.isEmpty(userInfo.getHomeTown())) {
			userValues.put("homeTown", userInfo.getHomeTown());
		} else {
			userValues.put("homeTown", "");
		}

		String sign = userInfo.getSign();
		if (!XXTextUtils.isEmpty(sign)) {
			userValues.put("sign", sign);
		} else {
			userValues.put("sign", "");
		}

		if (!XXTextUtils.isEmpty(userInfo.getSchool())) {
			userValues.put("school", userInfo.getSchool());
		}
		if (!XXTextUtils.isEmpty(userInfo.getSex())) {
			userValues.put("sex", userInfo.getSex());
		}
		if (!XXTextUtils.isEmpty(userInfo.getUserType())) {
			userValues.put("userType", userInfo.getUserType());
		}
		if (!XXTextUtils.isEmpty(userInfo.getDepartment())) {
			userValues.put("department", userInfo.getDepartment());
		} else {
			userValues.put("department", "");
		}
		
		// Student identities get specialty, entry year and class written, with an empty string for
		// missing values.
		for (int i = 0; i < IdentityActivity.studentType.length; i++) {
			if (IdentityActivity.studentType[i].equals(newUserType)) {
				if (!XXTextUtils.isEmpty(userInfo.getSpecialty())) {
					userValues.put("specialty", userInfo.getSpecialty());
				} else {
					userValues.put("specialty", "");
				}
				if (!XXTextUtils.isEmpty(userInfo.getEntryDay())) {
					userValues.put("entryDay", userInfo.getEntryDay());
				} else {
					userValues.put("entryDay", "");
				}
				if (!XXTextUtils.isEmpty(userInfo.getClasses())) {
					userValues.put("classes", userInfo.getClasses());
				} else {
					userValues.put("classes", "");
				}
			}
		}
		
		// Teacher identities have specialty, entry year and class written as empty.
		for (int i = 0; i < IdentityActivity.teacherType.length; i++) {
			if (IdentityActivity.teacherType[i].equals(newUserType)) {
				
				userValues.put("specialty", "");

				userValues.put("entryDay", "");

				userValues.put("classes", "");

			}
		}
		// Non-empty values are put again here; for teacher identities requestEditUserInfo has
		// already emptied them, so the blanks above stand.
		if (!XXTextUtils.isEmpty(userInfo.getSpecialty())) {
			userValues.put("specialty", userInfo.getSpecialty());
		}
		if (!XXTextUtils.isEmpty(userInfo.getEntryDay())) {
			userValues.put("entryDay", userInfo.getEntryDay());
		}
		if (!XXTextUtils.isEmpty(userInfo.getClasses())) {
			userValues.put("classes", userInfo.getClasses());
		}
		
		

		

		if (!XXTextUtils.isEmpty(userInfo.getIdentity())) {
			userValues.put("identity", userInfo.getIdentity());
		}
		
		if (!XXTextUtils.isEmpty(userInfo.getIdentityId())) {
			userValues.put("identityId", userInfo.getIdentityId());
		}
		
		String nickName = userInfo.getNickName();
		if (!XXTextUtils.isEmpty(nickName)) {
			userValues.put("nickName", userInfo.getNickName());
		} else {
			userValues.put("nickName", "");
		}
		
		// The nickname is stored before the table update, so the stored name changes even if the
		// update writes nothing.
		GaldaTiaData.getUserData().saveNickName(userInfo.getNickName());

		GaldatiaApplication.appDB().updateDataBySql("user_info_new", userValues,
				"userId=?", GaldaTiaData.getUserData().getUserId());
	}

	/**
	 * Builds the request and a parallel UserInfo from the screen. The ids come from schoolCard,
	 * the display names from the views, and the UserInfo is written locally only after the server
	 * answers code "0".
	 */
	public void requestEditUserInfo() {
		UserInfo userInfo = new UserInfo();

		String newNickName = nickNameContent.getText().toString().trim();

		String newSign = signPersonContent.getText().toString().trim();
		String newBirthday = birthdayContent.getText().toString().trim();
		String newHomeTown = hometownContent.getText().toString().trim();

		String newUserType = identityContent.getText().toString().trim();
		String newSchool = schoolContent.getText().toString().trim();
		String newDepartment = departmentContent.getText().toString().trim();
		String newProfession = professionContent.getText().toString().trim();
		String newYearIn = yearInContent.getText().toString().trim();
		String newClasses = classContent.getText().toString().trim();

		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		
		// The server key for the nickname is pickName; the local field is nickName.
		params.put("pickName", newNickName);
		userInfo.setNickName(newNickName);
		
		// The birthday is sent without dashes, so 2001-09-30 is sent as 20010930, while the local
		// copy keeps the dashes; an empty birthday sends no key.
		if (!XXTextUtils.isEmpty(newBirthday)) {
			String birthDayLocal = getBirthDay(newBirthday);
			params.put("birthdayDay", birthDayLocal);
			userInfo.setBirthday(newBirthday);
		} 
		
		
		params.put("hometown", newHomeTown);
		userInfo.setHomeTown(newHomeTown);

		// Sex is encoded as "0" for male and "1" for female, matching initData.
		params.put("sex", isMan ? "0" : "1");
		userInfo.setSex(isMan ? "0" : "1");

		// The identity label sets identity and identityId, plus userType "0" for students or "1"
		// for teacher and counsellor; a label outside this list sends none of these keys.
		if ("本科生".equals(newUserType)) {
			params.put("identity", "本科生");
			params.put("identityId", "2");
			params.put("userType", "0");
			userInfo.setIdentity("本科生");
			userInfo.setIdentityId("2");
		} else if ("教师".equals(newUserType)) {
			
			params.put("identity", "教师");
			params.put("identityId", "7");
			params.put("userType", "1");
			userInfo.setIdentity("教师");
			userInfo.setIdentityId("7");
		
		} else if ("辅导员".equals(newUserType)) {
			params.put("identity", "辅导员");
			params.put("identityId", "6");
			params.put("userType", "1");
			userInfo.setIdentity("辅导员");
			userInfo.setIdentityId("6");
		} else if ("专科生".equals(newUserType)) {
			params.put("identity", "专科生");
			params.put("identityId", "1");
			params.put("userType", "0");
			userInfo.setIdentity("专科生");
			userInfo.setIdentityId("1");
		} else if ("研究生".equals(newUserType)) {
			params.put("identity", "研究生");
			params.put("identityId", "3");
			params.put("userType", "0");
			userInfo.setIdentity("研究生");
			userInfo.setIdentityId("3");
		} else if ("博士生".equals(newUserType)) {
			params.put("identity", "博士生");
			params.put("identityId", "4");
			params.put("userType", "0");
			userInfo.setIdentity("博士生");
			userInfo.setIdentityId("4");
		} else if ("毕业生".equals(newUserType)) {
			params.put("identity", "毕业生");
			params.put("identityId", "5");
			params.put("userType", "0");
			userInfo.setIdentity("毕业生");
			userInfo.setIdentityId("5");
		} else if ("游客".equals(newUserType)) {
			// A visitor sends identity id "0" and no userType.
			params.put("identity", "游客");
			params.put("identityId", "0");
			userInfo.setIdentity("游客");
			userInfo.setIdentityId("0");
		}
		params.put("school", newSchool);
		userInfo.setSchool(newSchool);

		params.put("signature", newSign);
		userInfo.setSign(newSign);

		 // A department is sent only when both its id in schoolCard and its visible name are
		 // non-empty; otherwise an empty deptId is sent and the local department is cleared.
		 String deptId = StaticValues.schoolCard.getDeptId();
			if(!XXTextUtils.isEmpty(deptId)&&!XXTextUtils.isEmpty(newDepartment)){
				 params.put("deptId", deptId);
				 userInfo.setDepartment(newDepartment);
			 }else{
				 params.put("deptId", "");
				 userInfo.setDepartment("");
			 }
		 
			
			// For student identities the major and class need both a schoolCard id and a visible
			// name, and the entry year is taken from the visible text.
			for (int i = 0; i < IdentityActivity.studentType.length; i++) {
				if (IdentityActivity.studentType[i].equals(newUserType)) {
					
					String majorId = StaticValues.schoolCard.getMajorId();
					if (!XXTextUtils.isEmpty(majorId) && !XXTextUtils.isEmpty(newProfession)) {
						
						params.put("specialtyId",majorId);
						userInfo.setSpecialty(newProfession);
					} else {
						params.put("specialtyId",  "");
						userInfo.setSpecialty( "");
					}
					if (!XXTextUtils.isEmpty(newYearIn) && !XXTextUtils.isEmpty(newYearIn)) {
						
						params.put("entryYear",  newYearIn);
						userInfo.setEntryDay(newYearIn);
					} else {
						params.put("entryYear",  "");
						userInfo.setEntryDay("");
					}
					
					String classId = StaticValues.schoolCard.getClassID();
					if (!XXTextUtils.isEmpty(classId) && !XXTextUtils.isEmpty(newClasses)) {
						
						params.put("classId", classId );
						
						userInfo.setClasses(newClasses);
					} else {
						params.put("classId", "" );
						userInfo.setClasses("");
					}
				}
				
			}
			
			// Teacher identities always send empty major, entry year and class.
			for (int i = 0; i < IdentityActivity.teacherType.length; i++) {
				if (IdentityActivity.teacherType[i].equals(newUserType)) {
					
					params.put("specialtyId", ""  );
					userInfo.setSpecialty("");
					
					params.put("entryYear", ""  );
					userInfo.setEntryDay("");
					
					params.put("classId", ""  );
					userInfo.setClasses("");
				}
				
			}

		// The school id comes from schoolCard, so a school picked during this edit is sent even
		// though the visible name is sent separately.
		String schoolId = StaticValues.schoolCard.getSchoolId();
		params.put("schoolId", schoolId);
		
		

		// A missing file is only printed, and the request then goes out without that picture.
		if (pathHead != null) {
			try {
				params.put("photo", new File(pathHead));
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		}

		
		if(pathBg!=null){
			try {
				params.put("bgPhoto",new File(pathBg));
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		}
		
		
		// The built-in background value is always sent, whether or not a new background file is
		// attached.
		params.put("bgValue", GaldaTiaData.getUserData().getPhotoBackground()+"");

		// The loading dialog opens in onStart and is cancelled first on success or failure.
		RequestServerData.editNewUserInfo(params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				pd.setMsg("正在修改个人信息");
				pd.show();
			}

			

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The dialog is cancelled before parsing, so a malformed reply leaves no dialog
				// open.
				pd.cancel();
				try {
					JSONObject jobj = new JSONObject(t);
					String code = jobj.getString("code");
					String desc = jobj.getString("desc");		
					// Code "0" updates the local data. Any other code shows the server's desc, or a
					// failure message when desc is empty, and the screen stays open.
					if (!"0".equals(code)) {
						UiUtil.showToast(XXTextUtils.isEmpty(desc) ? "修改失败" : desc);
					}
					if ("0".equals(code)) {
						JSONObject result = jobj.getJSONObject("result");
						// A key missing from the result is read as empty, and the matching stored
						// value is kept.
						String bgUrl = result.optString("bgUrl");
						String photo = result.optString("photo");
						String propPhoto = result.optString("proPhoto");
						if(!XXTextUtils.isEmpty(bgUrl)){
							// An empty bgUrl keeps the stored background. The head photo URLs are
							// saved whenever the result carries them.
							GaldaTiaData.getUserData().savePhotoBackground2(bgUrl);
						}
						
						if (result.has("photo")) {
							GaldaTiaData.getUserData().saveUserPhoto(photo);
						}
						if (result.has("proPhoto")) {
							GaldaTiaData.getUserData().saveUserProphoto(propPhoto);
						}
						// Local state is updated in this order before closing: table row, then the
						// stored school-chain ids from schoolCard, then the saved flag.
						updateUserInfo(userInfo, newUserType);
						updateStaticState();
						isSavedAllData = true;
						
						// Closes through finishThisActivity, which skips the unsaved-change check
						// in finish().
						finishThisActivity();
						MessageHandlerList.sendMessage(TabContactsActivity.class, 1110046);
						UiUtil.showToast("修改成功");
						
					} 
				} catch (Exception e) {
					// Parse errors are only printed: no toast is shown and the screen stays open.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A network failure shows a failure toast and keeps every edit on screen, so the
				// user can press save again.
				pd.cancel();
				UiUtil.showToast("修改失败");
			}

		});

	}

	/**
	 * Copies the school-chain ids picked during this edit from schoolCard into the stored user
	 * data; called only after a successful save.
	 */
	private void updateStaticState() {
		
		GaldaTiaData.getUserData().saveSchoolId(StaticValues.schoolCard.getSchoolId());
		GaldaTiaData.getUserData().saveDepartmentId(StaticValues.schoolCard.getDeptId());
		GaldaTiaData.getUserData().saveSpecialtyId(StaticValues.schoolCard.getMajorId());
		GaldaTiaData.getUserData().saveEntryYear(StaticValues.schoolCard.getYearInSchool());
		GaldaTiaData.getUserData().saveClassId(StaticValues.schoolCard.getClassID());
		
		
	}

	/**
	 * Opens a bottom sheet with camera and gallery buttons; request says whether the picture is
	 * for the head or the background and picks the request codes used later.
	 */
	public  void showAddDialog(final int request) {
		dialogHead = new Dialog(this, R.style.pdDialog);
		
		dialogHead.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialogHead.setContentView(R.layout.popup_view_new);
		dialogWindow = dialogHead.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		
		// Full width, content height and bottom gravity make the dialog slide in as a bottom
		// sheet.
		lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		lp.gravity = Gravity.BOTTOM;
		
		lp.windowAnimations = R.style.PopupAnimation;
		
		dialogWindow.setAttributes(lp);
		
		ImageView bt1 = (ImageView) dialogHead.findViewById(R.id.bt1);
		
		ImageView bt2 = (ImageView) dialogHead.findViewById(R.id.bt2);
		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			//拍照图片的保存路径
			filePath = ImageUtil.SDCARD_CACHE_IMG_PATH+"/"+ UUID.randomUUID()+"_big.jpg";
			
			// Each shot gets a new random file name in the image cache folder, and CropImage is
			// given the same path; missing parent folders are created first.
			CropImage.setPath(filePath);
			//创建支持该路径的文件
			File vFile = new File(filePath);
			//如果文件不存在
			if(!vFile.exists()) {
				//获取文件路径
				File vDirPath = vFile.getParentFile(); 
				//创建多级文件夹
				vDirPath.mkdirs(); 
			}
			// The camera is asked to write the full picture to this file rather than return a
			// thumbnail.
			takePicUri = Uri.fromFile(vFile);
			//启动摄像头
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, takePicUri);
			// Captures run under 1000 for the background and 1100 for the head; any other request
			// starts nothing, but the dialog is still closed.
			switch (request) {
			case PHOTO_REQUEST_BG:
				startActivityForResult(intent, 1000);
				break;
			case PHOTO_REQUEST_HEADVIEW:
				startActivityForResult(intent, 1100);
				break;

			default:
				break;
			}
				
				dialogHead.cancel();
			}
		});
		// Gallery picks reuse the background or head request code, so the cutter's answer can be
		// routed by the same code.
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent1 = new Intent(UserInfoEditActivity.this, GalleryListActivity.class);
				switch (request) {
				case PHOTO_REQUEST_BG:
					startActivityForResult(intent1, PHOTO_REQUEST_BG);
					break;
				case PHOTO_REQUEST_HEADVIEW:
					startActivityForResult(intent1, PHOTO_REQUEST_HEADVIEW);
					break;

				default:
					break;
				}
				
				dialogHead.cancel();

			}
		});
		
		// Touching outside the sheet cancels it without starting anything.
		dialogHead.setCanceledOnTouchOutside(true); // 点击对话框外部可取消
		
		dialogHead.show();
	}


	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("bbb", "onActivityResult  resultCode "+resultCode+"  request "+requestCode);
		
		// A gallery pick is sent to the cutter under the same request code; the camera codes 200
		// and 210 are also routed here when a result arrives with this code.
		if (resultCode == GalleryListActivity.RESULT_CODE_RETURN_PIC_PATH) {

			String path = data.getStringExtra(GalleryListActivity.RESULT_DATA_PIC_PATH);
			
			Intent intent1 = new Intent(UserInfoEditActivity.this, ImageCutActivity.class);
			intent1.putExtra("path", path);
			switch (requestCode) {
			case PHOTO_REQUEST_BG:
				startActivityForResult(intent1, PHOTO_REQUEST_BG); 
				break;
			case PHOTO_REQUEST_HEADVIEW:
				startActivityForResult(intent1, PHOTO_REQUEST_HEADVIEW); 
				break;
			case CAMERA_REQUEST_BG:
				startActivityForResult(intent1, 100); 
				break;
			case CAMERA_REQUEST_HEADVIEW:
				startActivityForResult(intent1, 110); 
				break;

			default:
				break;
			}
			
		} 
		
		// The cutter returns a file path. Background codes 10 and 200 set the background path,
		// head codes 11 and 210 set the head path, and the picture is shown from the local file at
		// once.
		if (resultCode ==ImageCutActivity.RESULT_CODE_PIC_PATH) {
			
			
			try {
				path = data.getStringExtra(ImageCutActivity.RESULT_DATA_PIC_PATH);
					
				if (requestCode == PHOTO_REQUEST_BG||requestCode==CAMERA_REQUEST_BG) {
					pathBg = path;
					// Pointing oldBgUrl at the local file makes checkIsEdit see the background as
					// changed, since it no longer matches the stored URL.
					oldBgUrl = pathBg;
					supperImageLoader.displayImage("file://"+pathBg, headImgViewBg, userBgOptions);
				}
				
				if (requestCode == PHOTO_REQUEST_HEADVIEW||requestCode==CAMERA_REQUEST_HEADVIEW) {
					pathHead = path;
					oldHearUrl = pathHead;
					supperImageLoader.displayImage("file://"+pathHead, headImgView, options);
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//拍照并取照片
		try {
			
			// RESULT_OK follows a camera capture into filePath. 1100 is cropped as the head
			// (CAMERA_REQUEST_HEADVIEW) and 1000 as the background (CAMERA_REQUEST_BG).
			if (resultCode == RESULT_OK) {
				// Without a captured file path nothing is sent on; 1100 and 1000 are the capture
				// codes started from showAddDialog.
				if(!TextUtils.isEmpty(filePath)){
					Intent intent1 = new Intent(UserInfoEditActivity.this, ImageCutActivity.class);
					intent1.putExtra("path", filePath);
					if(requestCode==1100){
						startActivityForResult(intent1, CAMERA_REQUEST_HEADVIEW); 
					}
					if (requestCode == 1000) {
						startActivityForResult(intent1, CAMERA_REQUEST_BG); 
					}
				}
				
				
				
			} 
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		
		// After the university list the stored school id is read again; an empty one makes the
		// user a visitor and skips the rest of this method.
		if(resultCode==9994){
			if (XXTextUtils.isEmpty(GaldaTiaData.getUserData()
					.getSchoolId().trim())) {
				
				identityContent.setText("游客");
				return;
			} 
			String userTypeContent = data.getStringExtra("userTypeContent");
			editVictorDismissMsg.setVisibility(View.VISIBLE);
			// A teacher-type identity hides the teacher panel and clears major, year and class,
			// which are student-only; a student type shows the panel.
			for (int i = 0; i < IdentityActivity.teacherType.length; i++) {
				if (IdentityActivity.teacherType[i].equals(userTypeContent)) {
					editTeacherDismissMsg.setVisibility(View.GONE);
					identityContent.setText(userTypeContent);
					
					professionContent.setText("");
					yearInContent.setText("");
					classContent.setText("");
					
				}
			}
			for (int i = 0; i < IdentityActivity.studentType.length; i++) {
				if (IdentityActivity.studentType[i].equals(userTypeContent)) {
					editTeacherDismissMsg.setVisibility(View.VISIBLE);
					identityContent.setText(userTypeContent);
				}
			}
			
			// Emptied rows lose their arrow and become unclickable; rows with text become
			// clickable again but keep their current arrow visibility.
			if(XXTextUtils.isEmpty(professionContent.getText().toString().trim())){
				professionArrow.setVisibility(View.INVISIBLE);
				professionLayout.setClickable(false);
			}else{
				professionLayout.setClickable(true);
			}
			if(XXTextUtils.isEmpty(yearInContent.getText().toString().trim())){
				yearInArrow.setVisibility(View.INVISIBLE);
				yearInLayout.setClickable(false);
			}else{
				yearInLayout.setClickable(true);
			}
			
			if(XXTextUtils.isEmpty(classContent.getText().toString().trim())){
				classesArrow.setVisibility(View.INVISIBLE);
				classLayout.setClickable(false);
			}else{
				classLayout.setClickable(true);
			}
			
		}
		
		
		// The identity picker result reads the stored school id but changes nothing on screen.
		if(requestCode==9993){
			
			String nowIdentity = GaldaTiaData.getUserData()
					.getSchoolId();
			XXTextUtils.isEmpty(nowIdentity.trim());
		}
		
		//设置生日
		if(resultCode==9990){
			// Only the birthday is shown; age and star are read from the result as well.
			String age = data.getStringExtra("age");
			String star = data.getStringExtra("star");
			String birthday = data.getStringExtra("birthday");
			birthdayContent.setText(birthday);
		}
	}
	/**
	 * Message 1110036 carries a UserInfo picked in the school chain, and 1110045 clears the class
	 * both on screen and in schoolCard.
	 */
	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		
		case 1110036:
			
			UserInfo reUserInfo = (UserInfo) msg.obj;
			
			setReturnDate(reUserInfo);
			break;
		case 1110045:
			classContent.setText("");
			StaticValues.schoolCard.setClasses("","");
			break;
		default:
			break;
		}
	}

	/**
	 * Applies a school-chain pick. School and department are always replaced, with empty text when
	 * missing; the lower three are filled only for non-teacher identities.
	 */
	private void setReturnDate(UserInfo reUserInfo) {
		
		boolean isTeacher = false;
		// showUserType was set when the picker was launched, so the identity in force at launch
		// decides the teacher case.
		for (int i = 0; i < IdentityActivity.teacherType.length; i++) {
			if (showUserType.equals(IdentityActivity.teacherType[i])) {

				isTeacher = true;
				editVictorDismissMsg.setVisibility(View.VISIBLE);
				editTeacherDismissMsg.setVisibility(View.GONE);

			}
		}
		String reSchoolName = reUserInfo.getSchool();
		String reDepartMent = reUserInfo.getDepartment();
		
		if(!XXTextUtils.isEmpty(reSchoolName)){
			schoolContent.setText(reSchoolName);
		}else{
			schoolContent.setText("");
		}
		if(!XXTextUtils.isEmpty(reDepartMent)){
			
			departmentContent.setText(reDepartMent);
			deptArrow.setVisibility(View.VISIBLE);
			departmentLayout.setClickable(true);
		}else{
			
			departmentContent.setText("");
			deptArrow.setVisibility(View.GONE);
			departmentLayout.setClickable(false);
		}

		// For students each lower row is filled or cleared, then its arrow and click state follow
		// whether it has text.
		if (!isTeacher) {
			String reProfession = reUserInfo.getSpecialty();
			String reYearInSchool = reUserInfo.getEntryDay();
			String reClass = reUserInfo.getClasses();
			if(!XXTextUtils.isEmpty(reProfession)){
				
				professionContent.setText(reProfession);
			}else{
				professionContent.setText("");
			}
			if(!XXTextUtils.isEmpty(reYearInSchool)){
				yearInContent.setText(reYearInSchool);
			}else{
				yearInContent.setText("");
			}
			if(!XXTextUtils.isEmpty(reClass)){
				classContent.setText(reClass);
			}else{
				classContent.setText("");
			}
			
			
			
			if(XXTextUtils.isEmpty(professionContent.getText().toString().trim())){
				professionArrow.setVisibility(View.INVISIBLE);
				professionLayout.setClickable(false);
			}else{
				professionArrow.setVisibility(View.VISIBLE);
				professionLayout.setClickable(true);
			}
			if(XXTextUtils.isEmpty(yearInContent.getText().toString().trim())){
				yearInArrow.setVisibility(View.INVISIBLE);
				yearInLayout.setClickable(false);
			}else{
				yearInArrow.setVisibility(View.VISIBLE);
				yearInLayout.setClickable(true);
			}
			
			if(XXTextUtils.isEmpty(classContent.getText().toString().trim())){
				classesArrow.setVisibility(View.INVISIBLE);
				classLayout.setClickable(false);
			}else{
				classesArrow.setVisibility(View.VISIBLE);
				classLayout.setClickable(true);
			}
			
			editVictorDismissMsg.setVisibility(View.VISIBLE);
		} else {
			// Teacher identities always end with the three student-only rows empty.
			professionContent.setText("");
			yearInContent.setText("");
			classContent.setText("");
			
		}

	}

	/**
	 * 调用系统的裁剪功能
	 * 
	 * @param uri 要裁剪的图片
	 */
	public void startPhotoZoom(Uri uri) {

		// Asks the platform crop activity for a 1:1 crop scaled to 300x300 and returned in the
		// result data, under request code PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	public void onBackPressed() {
		 // Goes through finish() so the back key also gets the unsaved-change check.
		 finish();
	}
	/**
	 * Swaps element i with the first element; i equal to 0 leaves the list as it is.
	 */
	public void swap(List list,int i){
		Object tmp=list.get(0);
		list.set(0, list.get(i));
		list.set(i, tmp);
		
	}

	/**
	 * Confirms discarding. Discard tells TabSchoolActivity to refresh its action list, resets
	 * schoolCard to the ids captured in onCreate and closes without the check; continue only
	 * closes the dialog.
	 */
	public void showDismissDialog() {
		final GaldatiaDialog galdatiaDialog = new GaldatiaDialog(this);
		galdatiaDialog.setTitle("放弃修改");
		galdatiaDialog.setContent("放弃对资料的修改？");
		galdatiaDialog.setRightButtonTextAndListener("放弃",
				new View.OnClickListener() {
					public void onClick(View v) {
						galdatiaDialog.dismiss();	
						MessageHandlerList.sendMessage(TabSchoolActivity.class, TabSchoolActivity.UPDATE_ACTION_LIST);
						//只有更改成游客的时候才清空
						if(isVictor){
							// Only a visitor has the stored school id cleared on discard.
							GaldaTiaData.getUserData().saveSchoolId(null);
						}
						
						StaticValues.schoolCard.setSchoolName("", XXXschoolId);
						StaticValues.schoolCard.setDeptName("", XXXdeptId);
						StaticValues.schoolCard.setMajor("", XXXspeaciltyId);
						StaticValues.schoolCard.setYearInSchool(XXXentryYear);
						StaticValues.schoolCard.setClasses("", XXXclassId);
						// Closes through finishThisActivity so finish() does not show this dialog
						// again.
						finishThisActivity();
					}
				});
		galdatiaDialog.setLeftButtonTextAndListener("继续编辑",
				new View.OnClickListener() {
					public void onClick(View v) {
						galdatiaDialog.dismiss();

					}
				});
		galdatiaDialog.show();

	}
	/**
	 * Removes every dash, so 1990-01-01 becomes 19900101; an empty or null input returns an empty
	 * string.
	 */
	private String getBirthDay(String birthDay){
		if(!XXTextUtils.isEmpty(birthDay)){
			birthDay = birthDay.replaceAll("-", "");
			
		}else{
			birthDay = "";
		}
		
		return birthDay;
	}

	/**
	 * On ACTION_MOVE the keyboard is hidden from whichever view has focus; with no focused view
	 * nothing is done.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			View focus = getCurrentFocus();
			if (focus != null) {
				imm.hideSoftInputFromWindow(focus.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;

		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the scroll view still scrolls.
		return false;
	}
	//检查是否做了更改
		private boolean checkIsEdit() {
			// Returns true at the first difference found, checking in this order: background URL,
			// head URL, nickname, sex, signature, birthday, hometown, identity, school,
			// department, major, entry year, class.
			boolean isEdit;
			
			String bgUrl = GaldaTiaData.getUserData().getPhotoBackground2();
			// The background counts as unchanged when both URLs are empty or they are equal; for
			// example, after a background crop oldBgUrl is a local path while the stored URL is
			// still the server path, so this returns true.
			if((XXTextUtils.isEmpty(bgUrl)&&XXTextUtils.isEmpty(oldBgUrl))||(oldBgUrl.equals(bgUrl))){
				String headUrl = GaldaTiaData.getUserData().getUserPhoto();
				if(!headUrl.equals(oldHearUrl)){
					isEdit = true;
				}else{
					String nickName = userInfoShow.getNickName();
					if(!nickName.equals(nickNameContent.getText().toString().trim())){
						isEdit = true;
					}else{
						String sex = userInfoShow.getSex();
						String nowSex;
						if(isMan){
							nowSex = "0";
						}else{
							nowSex = "1";
						}
						if(!sex.equals(nowSex)){
							isEdit = true;
						}else{
							String sign = userInfoShow.getSign();
							if(!sign.equals(signPersonContent.getText().toString().trim())){
								isEdit = true;
							}else{
								String birthday = userInfoShow.getBirthday();
								if(!birthday.equals(birthdayContent.getText().toString().trim())){
									isEdit = true;
								}else{
									String hometown = userInfoShow.getHomeTown();
									if(!hometown.equals(hometownContent.getText().toString().trim())){
										isEdit =true;
									}else{
										String identity = userInfoShow.getIdentity();
										if(!identity.equals(identityContent.getText().toString().trim())){
											isEdit = true;
										}else{
											String school = userInfoShow.getSchool();
											if(!school.equals(schoolContent.getText().toString().trim())){
												isEdit = true;
											}else{
												String deparment = userInfoShow.getDepartment();
												if(!deparment.equals(departmentContent.getText().toString().trim())){
													isEdit = true;
												}else{
													String specialty = userInfoShow.getSpecialty();
													if(!specialty.equals(professionContent.getText().toString().trim())){
														isEdit = true;
													}else{
														String enteryDay = userInfoShow.getEntryDay();
														if(!enteryDay.equals(yearInContent.getText().toString().trim())){
															isEdit = true;
														}else{
															String className = userInfoShow.getClasses();
															if(!className.equals(classContent.getText().toString().trim())){
																isEdit = true;
															}else{
																isEdit = false;
															}
														}
														
													}
													
												}
												
											}
											
										}
										
									}
									
								}
								
							}
							
						}
						
					}
				}
			}else{
				isEdit = true;
			}
			
			return isEdit;
		}
		 /**
		  * Every close except a successful save or a confirmed discard comes here: a visitor's
		  * stored school id is cleared first, then the screen closes only if checkIsEdit finds
		  * nothing changed, and otherwise the discard dialog is shown.
		  */
		 @Override
		public void finish() {
			 if(isVictor){
					GaldaTiaData.getUserData().saveSchoolId(null);
				}
			 if(checkIsEdit()){
					showDismissDialog();
				}else{
					super.finish();
				}
		}
		 /**
		  * Closes the activity directly, skipping the unsaved-change check in finish().
		  */
		 private void finishThisActivity(){
			 super.finish();
		 }
}
