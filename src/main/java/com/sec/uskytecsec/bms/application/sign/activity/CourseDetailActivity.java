/*
 * Shows one course, taken from the CourseInfo passed in the intent under bmsSignCourse, with a
 * single action button whose label and visibility follow the course's sign state. A click either
 * opens the sign-in detail page or, when a saved latitude and longitude exist, shows a loading
 * dialog and asks SignManager to submit or start a sign-in. That request carries the list position
 * from the intent. Replies come back through handleMessage, which updates the stored state and the
 * button, closes the loading dialog and shows any message as a toast or dialog. The CourseInfo
 * object is changed in place, so the next click sees the state the last reply set.
 */
package com.sec.uskytecsec.bms.application.sign.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.sign.manager.SignManager;
import com.sec.uskytecsec.bms.application.sign.model.CourseInfo;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

import java.util.LinkedList;

public class CourseDetailActivity extends BaseActivity {
    private CommonTitle title;


    /**
     * Null when the intent has no bmsSignCourse extra; fillCourseInfo then throws inside its own
     * catch and the texts stay as the layout set them.
     */
    private CourseInfo courseInfo;
    private TextView courseText;
    /**
     * Position from the intent, 0 when absent; it is only handed on to SignManager.
     */
    private int position;
    private TextView teacherText;
    private TextView dayText;
    private TextView weekText;
    private TextView addressText;
    private TextView signButton;
    private TextView warnText;

    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in_message);
        position = getIntent().getIntExtra("position", 0);
        courseInfo = (CourseInfo) getIntent().getSerializableExtra("bmsSignCourse");
        initViews();
    }


    private boolean initViews() {
        boolean result = false;
        try {
            try {
                this.title = (CommonTitle) findViewById(R.id.sign_in_message);
                // The back control only closes this activity.
                title.setTitleAndLeft("签到课程信息", "返回", R.drawable.fanhui,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });

                this.courseText = (TextView) findViewById(R.id.ll_course_text);
                this.teacherText = (TextView) findViewById(R.id.ll_teacher_text);
                this.dayText = (TextView) findViewById(R.id.ll_day_text);
                this.weekText = (TextView) findViewById(R.id.ll_week_text);
                this.addressText = (TextView) findViewById(R.id.ll_address_text);
                this.warnText = (TextView) findViewById(R.id.tv_warn);

                this.signButton = (TextView) findViewById(R.id.tv_btn);


                // Runs after all the view lookups because it writes into those fields.
                fillCourseInfo();

                result = true;
            } catch (Exception e) {
                // Failures are logged as a stack trace string; the method then returns false with
                // the screen only partly set up.
                ErrorReporter.getInstance().log(ErrorReporter.getInstance().getStackTrace(e));
                result = false;
            }
        } catch (Throwable t) {
        }
        return result;
    }


    /**
     * 填充课程信息
     */
    private boolean fillCourseInfo() {
        boolean result = false;
        try {
            try {
                courseText.setText(courseInfo.getCourseName());
                addressText.setText(courseInfo.getAddress());
                dayText.setText(courseInfo.getDay());
                // Week and weekday are joined with no separator.
                weekText.setText(courseInfo.getWeek() + courseInfo.getWeekday());

                teacherText.setText(courseInfo.getTeacherName());

                // States 0, 1, 2 and 6 hide the button and 3, 4 and 5 show it with their own
                // label; only 5 also shows the warning text. Any other value leaves the button as
                // the layout defines it.
                if ("0".equalsIgnoreCase(courseInfo.getSignState())) {
                    // 签到按钮隐藏
                    signButton.setVisibility(View.GONE);
                } else if ("1".equalsIgnoreCase(courseInfo.getSignState())) {
                    signButton.setVisibility(View.GONE);
                } else if ("2".equalsIgnoreCase(courseInfo.getSignState())) {
                    signButton.setVisibility(View.GONE);
                } else if ("3".equalsIgnoreCase(courseInfo.getSignState())) {
                    // 查看签到详情
                    signButton.setText("查看签到详情");
                    signButton.setVisibility(View.VISIBLE);
                } else if ("4".equalsIgnoreCase(courseInfo.getSignState())) {
                    // 签到
                    signButton.setText("签到");
                    signButton.setVisibility(View.VISIBLE);
                } else if ("5".equalsIgnoreCase(courseInfo.getSignState())) {
                    // 启动签到
                    signButton.setText("启动签到");
                    signButton.setVisibility(View.VISIBLE);
                    warnText.setVisibility(View.VISIBLE);
                } else if ("6".equalsIgnoreCase(courseInfo.getSignState())) {
                    signButton.setVisibility(View.GONE);
                }

                // The listener is set for every state; click() itself does nothing for states
                // other than 3, 4 and 5.
                signButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        click();
                    }
                });
                result = true;
            } catch (Exception e) {
                ErrorReporter.getInstance().log(ErrorReporter.getInstance().getStackTrace(e));
                result = false;
            }
        } catch (Throwable t) {
        }
        return result;

    }

    final void click() {
        // -181 is the fallback given to PrefUtils and is treated as no saved location; either
        // coordinate at that value stops the request.
        String latitude = PrefUtils.getString("latitude", "-181");
        String longitude = PrefUtils.getString("longitude", "-181");
        if ("3".equalsIgnoreCase(courseInfo.getSignState())) {//1.点击查看签到详情
            // Viewing details needs no location, so this branch never checks the coordinates.
            PageNavigator.openSignInDetail(context, courseInfo.getCourseId());
        } else if ("4".equalsIgnoreCase(courseInfo.getSignState())) {
            if ("-181".equalsIgnoreCase(latitude)
                    || "-181".equalsIgnoreCase(longitude)) {
                ToastUtils.show("签到失败");
                ErrorReporter.getInstance().log(
                        "签到失败--定位不成功,latitude：" + latitude
                                + "===longitude:" + longitude);
            } else {
                // The loading dialog stays up until handleMessage receives a reply and calls
                // hideLoading.
                showLoading("操作中，请稍后");
                // Passes the user id from AppConfig, the course id, both coordinates, two fixed
                // flags and the list position.
                SignManager.getInstance().submitSign(context,
                        AppConfig.UserInfo2.getUSERID(), courseInfo.getCourseId(),
                        latitude, longitude, "0", "1", position);

            }
        } else if ("5".equalsIgnoreCase(courseInfo.getSignState())) {
            if ("-181".equalsIgnoreCase(latitude)
                    || "-181".equalsIgnoreCase(longitude)) {
                ToastUtils.show("启动签到失败");
                ErrorReporter.getInstance().log(
                        "签到失败--定位不成功,latitude：" + latitude
                                + "===longitude:" + longitude);
            } else {
                showLoading("操作中，请稍后");
                // Same location check as signing in, but calls startSign with a single fixed flag.
                SignManager.getInstance().startSign(context,
                        AppConfig.UserInfo2.getUSERID(),
                        courseInfo.getCourseId(), latitude, longitude, "1", position);
            }
        }
    }

    private boolean showDialog(String message) {
        boolean result = false;

        try {
            try {
                // A new Dialog is built on each call and replaces the one held in the field, which
                // the OK button then dismisses.
                dialog = new Dialog(this, R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_toast);
                // Back closes it but a touch outside does not; the key listener returns false, so
                // keys keep their default handling.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        return false;
                    }
                });
                Button ok = (Button) dialog
                        .findViewById(R.id.btn_ok);
                TextView msg_view = (TextView) dialog
                        .findViewById(R.id.tv_error_message);
                msg_view.setText(message);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });
                // Skipped while the activity is finishing, so no dialog is opened for an activity
                // that is closing.
                if (!dialog.isShowing() && !isFinishing())
                    dialog.show();

                result = true;
            } catch (Exception e) {
                ErrorReporter.getInstance().logException(e);
                result = false;
            }
        } catch (Throwable t) {
        }

        return result;
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 30003:
                // The reply is a list whose first element is an error code string; in the failure
                // branches the second element is the message.
                LinkedList signListInfo = (LinkedList) msg.obj;
                String errorcode = (String) signListInfo.get(0);
                String message = "";

                // Code 0 moves the course to state 3, so the button now offers the detail page and
                // the next click opens it.
                if ("0".equalsIgnoreCase(errorcode)) {
                    courseInfo.setSignState("3");
                    courseInfo.setSigned("1");
                    signButton.setText("查看签到详情");
                    signButton.setVisibility(View.VISIBLE);
                    warnText.setVisibility(View.GONE);
                    hideLoading();
                } else if ("1002".equalsIgnoreCase(errorcode)) {
                    courseInfo.setSignState("1");
                    signButton.setVisibility(View.GONE);
                    warnText.setVisibility(View.GONE);
                    hideLoading();
                } else if ("1".equalsIgnoreCase(errorcode)) {
                    message = (String) signListInfo.get(1);
                    ToastUtils.show(message);
                    hideLoading();
                } else {
                    message = (String) signListInfo.get(1);
                    showDialog(message);
                    hideLoading();
                }
                break;
            case 30004:
                // Sets state 1 and hides the button without reading msg.obj; the warning text
                // keeps its visibility.
                courseInfo.setSignState("1");
                signButton.setVisibility(View.GONE);
                hideLoading();
                break;
            case 30005:
                LinkedList signListInfo3 = (LinkedList) msg.obj;
                String errorcode3 = (String) signListInfo3.get(0);
                // Only the message at index 1 is used.
                String message3 = (String) signListInfo3.get(1);
                hideLoading();
                showDialog(message3);
                break;

            case 221122:
                // Only closes the loading dialog.
                hideLoading();
                break;

        }
    }

}
