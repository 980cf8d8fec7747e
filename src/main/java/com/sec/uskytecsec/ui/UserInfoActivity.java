/*
 * Shows the signed-in user's profile. On each start it reads the stored UserInfo row for the
 * current user id and fills the labels, or calls UserInfoLoadUtil when no row exists; a message
 * whose what is 10012 reads the database again. The background and avatar images load through
 * Universal Image Loader, from the server base address joined with paths in GaldaTiaData's user
 * data. setUpView runs in onCreate so the view fields are bound before onStart writes to them.
 * onResume sets proPhoto and re-arms the one-shot flag that lets the avatar open the large-image
 * screen, and the title bar's edit button passes the loaded UserInfo to the edit screen.
 */
package com.sec.uskytecsec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import com.sec.uskytecsec.domain.SchoolCard;
import com.sec.uskytecsec.domain.UserInfo;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.PubUtil;
import com.sec.uskytecsec.utility.UrlBank;
import com.sec.uskytecsec.utility.UserInfoLoadUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.utility.XXTextUtils;
import com.sec.uskytecsec.view.PicScrollView;

import java.util.List;

/**
 * <p/>
 * 显示用户信息的activity
 */
public class UserInfoActivity extends BaseActivity {
    private TextView olderContent, homeTownContent, identityContent, schoolContent, departmentContnent, professionContnent, schoolYearContent,
            classContent, signPersonContent, myPics;
    private ImageView signSex, rlPicbg, iv_pic_meng;
    private TextView userHeadContent, signStar, signIdentity;
    private FrameLayout layout_meng;
    private ImageView userHeadImage;
    private LinearLayout visitorDismissMsg, teacherDismissMsg;
    /**
     * headUrl is set by headInit and read by the avatar click listener; conntentImagePath is the
     * image cache directory followed by the MD5 of that photo path.
     */
    private String headUrl, conntentImagePath;
    private int bgName, count;
    private SchoolCard schoolCard;
    private UserInfo userInfo;
    /**
     * Full URL of the large avatar, rebuilt in each onResume and sent to ImageBigActivity as
     * big_image.
     */
    String proPhoto;
    private PicScrollView mPicScrollView;
    /**
     * Avatar options: corners rounded with radius 10, cached in memory and on disk, and the same
     * placeholder shown while loading, for an empty URI and on failure.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.uschool_chat_download_image)
            .showImageForEmptyUri(R.drawable.uschool_chat_download_image)
            .showImageOnFail(R.drawable.uschool_chat_download_image)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
            .displayer(new RoundedBitmapDisplayer(10)).build();

    /**
     * Background options: the same placeholders and caching as the avatar, but the bitmap is drawn
     * without rounding.
     */
    DisplayImageOptions userBgOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.uschool_chat_download_image)
            .showImageForEmptyUri(R.drawable.uschool_chat_download_image)
            .showImageOnFail(R.drawable.uschool_chat_download_image)
            .cacheInMemory(true).cacheOnDisk(true)
            .displayer(new SimpleBitmapDisplayer()).build();
    private boolean isEdite = true;
    private ImageView rlPicbghh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo_show);
        setUpView();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Order matters: headInit runs after loadUserInfoFromDb and may overwrite the nickname
        // that setUIData wrote, with a version cut to 16 characters.
        loadUserInfoFromDb();
        headInit();
        String bgUrl = GaldaTiaData.getUserData().getPhotoBackground2();
        // With no background path a drawable URI is displayed, and an exception is printed rather
        // than thrown; otherwise the path is appended to the server base with a slash.
        if (bgUrl == null) {
            try {
                supperImageLoader.displayImage("drawable://2130837584",
                        rlPicbg, userBgOptions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ImageLoader.getInstance().displayImage(UrlBank.getLocalIp() + "/" + bgUrl, rlPicbg, userBgOptions);
        }

        // This local headUrl hides the field; the field itself is set in headInit from the same
        // getter.
        String headUrl = GaldaTiaData.getUserData().getUserPhoto();
        ImageLoader.getInstance().displayImage(UrlBank.getLocalIp() + "/" + headUrl, userHeadImage, options);
        mTitlePane.setTitle("个人资料");
        mTitlePane.getLeftButton().setBackgroundResource(
                R.drawable.tiltlebar_back_button);
        mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.this.finish();
            }
        });
        mTitlePane.setRightButtonTextAndListener("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToUserInfoEditActivity();
            }
        });
    }

    /**
     * Looks up the row whose id is the current user id. When none exists the loader is started,
     * and the screen keeps its current text until handleMsg re-reads. Database exceptions are
     * printed and swallowed, so the screen still opens with whatever it already shows.
     */
    private void loadUserInfoFromDb() {
        try {
            userInfo = GaldatiaApplication.appDB().findById(GaldaTiaData.getUserData().getUserId(), UserInfo.class);
            if (userInfo != null) {
                setUIData(userInfo);

            } else {
                UserInfoLoadUtil.loadUserInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the block for students only, shows the visitor block and sets the teacher badge. It
     * also blanks specialty, entry day and classes on the passed object, so setUIData later shows
     * them empty, and the edit screen receives that same object with those blanks.
     */
    private void setTeacherData(String imgName, String identity, UserInfo userInfo) {
        teacherDismissMsg.setVisibility(View.GONE);
        visitorDismissMsg.setVisibility(View.VISIBLE);
        signIdentity.setText(imgName);
        identityContent.setText(identity);
        signIdentity.setBackgroundResource(R.drawable.user_teacher);
        userInfo.setSpecialty("");
        userInfo.setEntryDay("");
        userInfo.setClasses("");
    }

    /**
     * Students see both the student block and the visitor block, with the student badge
     * background.
     */
    private void setStudentData(String imgName, String identity) {
        teacherDismissMsg.setVisibility(View.VISIBLE);
        visitorDismissMsg.setVisibility(View.VISIBLE);
        signIdentity.setText(imgName);
        identityContent.setText(identity);
        signIdentity.setBackgroundResource(R.drawable.user_student);
    }

    /**
     * The school id prefers newSchoolId and falls back to schoolId; if it is blank after trimming,
     * the user is shown as a visitor. Otherwise, when identityId is blank, userType chooses the
     * layout ("1" teacher, "0" undergraduate). If not, identityId does: 6 and 7 give teacher
     * layouts, and 1 to 5 give student ones. For example, " 3 " trims to "3" and gives the
     * graduate student badge. A value matching none leaves the badge and label as they were.
     */
    public void setUIData(UserInfo userInfo) {
        String schoolId = GaldaTiaData.getUserData().getNewSchoolId();
        if (XXTextUtils.isEmpty(schoolId)) {
            schoolId = GaldaTiaData.getUserData().getSchoolId();
        }
        String identity = userInfo.getUserType();
        userInfo.getIdentity();
        String identityId = userInfo.getIdentityId();
        signIdentity.setTextColor(getResources().getColor(R.color.white));
        if (XXTextUtils.isEmpty(schoolId.trim())) {
            visitorDismissMsg.setVisibility(View.GONE);
            signIdentity.setText("游");
            signIdentity.setBackgroundResource(R.drawable.user_victor);
            identityContent.setText("游客");
        } else if (XXTextUtils.isEmpty(identityId.trim())) {
            if ("1".equals(identity.trim())) {
                setTeacherData("师", "教师", userInfo);
            } else if ("0".equals(identity.trim())) {
                setStudentData("本", "本科生");
            }
        } else if ("6".equals(identityId.trim())) {
            setTeacherData("辅", "辅导员", userInfo);

        } else if ("1".equals(identityId.trim())) {
            setStudentData("专", "专科生");
        } else if ("3".equals(identityId.trim())) {
            setStudentData("研", "研究生");
        } else if ("4".equals(identityId.trim())) {
            setStudentData("博", "博士生");
        } else if ("5".equals(identityId.trim())) {
            setStudentData("毕", "毕业生");
        } else if ("2".equals(identityId.trim())) {
            setStudentData("本", "本科生");
        } else if ("7".equals(identityId.trim())) {
            setTeacherData("教", "教师", userInfo);
        }

        // "0" gives the male icon and any other non-blank value the female icon; a blank value
        // leaves the icon as it was.
        String sex = userInfo.getSex();
        if (!XXTextUtils.isEmpty(sex.trim())) {
            if (sex.equals("0")) {
                signSex.setBackgroundResource(R.drawable.user_male);
            } else {
                signSex.setBackgroundResource(R.drawable.user_female);
            }
        }
        // With no signature, a default line is picked from the identity label just written. The
        // visitor text comes first, then the student loop, then the teacher loop, so a later match
        // overwrites an earlier one.
        String sign = userInfo.getSign();
        if (!XXTextUtils.isEmpty(sign.trim())) {
            signPersonContent.setText(sign);
        } else {
            if (XXTextUtils.isEmpty(schoolId.trim())) {
                signPersonContent.setText("我是打酱油的");
            }
            for (int i = 0; i < IdentityActivity.studentType.length; i++) {
                if (IdentityActivity.studentType[i].equals(identityContent.getText().toString().trim())) {
                    signPersonContent.setText("没签名就是有个性");
                }
            }

            for (int i = 0; i < IdentityActivity.teacherType.length; i++) {
                if (IdentityActivity.teacherType[i].equals(identityContent.getText().toString().trim())) {
                    signPersonContent.setText("互相通知，下节课我点名");
                }
            }
        }

        String birthday = userInfo.getBirthday();
        if (!XXTextUtils.isEmpty(birthday)) {
            // Index 0 holds the age and index 1 the star sign, of which only the first two
            // characters are shown on the badge.
            String[] ageAndStar = PubUtil.getAgeAndStar(birthday);
            String star = ageAndStar[1].substring(0, 2);
            signStar.setText(star);
            signStar.setBackgroundResource(R.drawable.user_star);
            olderContent.setText(ageAndStar[0] + "岁");
        } else {
            olderContent.setText("没有出生证明");
        }

        String homeTown = userInfo.getHomeTown();
        if (!XXTextUtils.isEmpty(homeTown)) {
            homeTownContent.setText(homeTown);
        } else {
            homeTownContent.setText("来自星星的你");
        }

        String school = userInfo.getSchool();
        if (!XXTextUtils.isEmpty(school)) {
            schoolContent.setText(school);
        }

        // Empty fields are set to "" explicitly because onStart runs again on each return and must
        // clear old values; the school and nickname are not cleared and keep any earlier text.
        String department = userInfo.getDepartment();
        if (!XXTextUtils.isEmpty(department)) {
            departmentContnent.setText(department);
        } else {
            departmentContnent.setText("");
        }

        String profession = userInfo.getSpecialty();
        if (!XXTextUtils.isEmpty(profession)) {
            professionContnent.setText(profession);
        } else {
            professionContnent.setText("");
        }

        String yearIn = userInfo.getEntryDay();
        if (!XXTextUtils.isEmpty(yearIn)) {
            schoolYearContent.setText(yearIn);
        } else {
            schoolYearContent.setText("");
        }

        String className = userInfo.getClasses();
        if (!XXTextUtils.isEmpty(className)) {
            classContent.setText(className);
        } else {
            classContent.setText("");
        }

        String nickName = userInfo.getNickName();
        if (!XXTextUtils.isEmpty(nickName)) {
            userHeadContent.setText(nickName);
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Code 10012 triggers a fresh database read, which fills the screen once the loader
        // started by loadUserInfoFromDb has stored the row.
        switch (msg.what) {
            case 10012:
                loadUserInfoFromDb();
                break;
        }
    }

    /**
     * Sends the UserInfo shown on this screen as a Serializable extra under "userInfo", with
     * request code 199; it is null if no row has been loaded yet.
     */
    public void goToUserInfoEditActivity() {
        Intent intent = new Intent(this, UserInfoEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", userInfo);
        intent.putExtras(bundle);
        startActivityForResult(intent, 199);
    }

    private void setUpView() {
        rlPicbg = (ImageView) findViewById(R.id.rl_pic_bg);
        layout_meng = (FrameLayout) findViewById(R.id.layout_meng);
        mPicScrollView = (PicScrollView) findViewById(R.id.pic_scroll_view);
        // The scroll view is given the overlay frame so it can act on it while scrolling.
        mPicScrollView.setImageView(layout_meng);
        userHeadImage = (ImageView) findViewById(R.id.user_head_img);
        userHeadContent = (TextView) findViewById(R.id.user_head_info);
        signPersonContent = (TextView) findViewById(R.id.tv_sign_person_content);
        olderContent = (TextView) findViewById(R.id.tv_older_content);
        homeTownContent = (TextView) findViewById(R.id.tv_home_town_content);
        identityContent = (TextView) findViewById(R.id.tv_identity_content);
        schoolContent = (TextView) findViewById(R.id.tv_school_content);
        departmentContnent = (TextView) findViewById(R.id.tv_department_content);
        professionContnent = (TextView) findViewById(R.id.tv_profession_content);
        schoolYearContent = (TextView) findViewById(R.id.tv_school_year_content);
        visitorDismissMsg = (LinearLayout) findViewById(R.id.visitor_dismiss_msg);
        teacherDismissMsg = (LinearLayout) findViewById(R.id.teacher_dismiss_msg);
        classContent = (TextView) findViewById(R.id.tv_class_content);
        signSex = (ImageView) findViewById(R.id.sign_sex);
        signIdentity = (TextView) findViewById(R.id.sign_id);
        signStar = (TextView) findViewById(R.id.sign_star);
        // The flag lets each resume open the large-image screen only once, so quick repeated taps
        // do not start it twice. onResume sets it true again on return.
        userHeadImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (flag) {
                    Intent intent = new Intent(getApplicationContext(), ImageBigActivity.class);
                    intent.putExtra("isCome", true);
                    intent.putExtra("big_image", proPhoto);
                    // The small image is built from the headUrl field, so this relies on headInit
                    // having run in onStart first.
                    intent.putExtra("small_image", UrlBank.getLocalIp() + "/" + headUrl);
                    startActivity(intent);
                    flag = false;
                }
            }
        });
    }

    private boolean flag;

    @Override
    public void onResume() {
        super.onResume();
        // Re-armed on every resume, including the return from ImageBigActivity.
        flag = true;
        //个人设置头像
        proPhoto = UrlBank.getLocalIp() + "/" + GaldaTiaData.getUserData().getUserProphoto();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void headInit() {
        headUrl = GaldaTiaData.getUserData().getUserPhoto();
        // Cache path is the cache directory followed by the MD5 of the raw photo path, not of the
        // full URL.
        conntentImagePath = ImageUtil.getCacheImgPath().concat(ImageUtil.md5(headUrl));
        ImageLoader.getInstance().displayImage(UrlBank.getLocalIp() + "/" + headUrl, userHeadImage, options);
        try {
            // Uses the first stored UserInfo row, whatever its id, unlike loadUserInfoFromDb which
            // looks up by the current user id.
            List<UserInfo> userInfos = GaldatiaApplication.appDB().findAll(UserInfo.class);
            if (userInfos.size() > 0) {
                UserInfo userInfo = userInfos.get(0);
                String nickName = userInfo.getNickName();
                if (!TextUtils.isEmpty(nickName)) {
                    // Nicknames longer than 16 characters are cut, e.g. 20 characters become the
                    // first 16 followed by "...".
                    if (nickName.length() > 16) {
                        userHeadContent.setText(nickName.substring(0, 16) + "...");
                    } else {
                        userHeadContent.setText(nickName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
