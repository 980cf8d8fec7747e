/*
 * Password recovery screen where the user gives a school, a phone number and a picture code, gets
 * an SMS code, and has that code checked before moving to the set-password screen. onCreate builds
 * the views, binds the text watchers and loads a picture code for a freshly made token.
 * GetCodeClickListener sends the phone and picture code with that token, and on success
 * startCountdown runs a Timer that posts message 10004 to handleMessage once a second. While that
 * countdown runs, the phone and picture inputs are locked and canLeave is false, so back asks for
 * confirmation. updateNextButton gates the Next button on every edit. NextClickListener checks the
 * SMS code and hands the returned userId to goToSetPassword.
 */
package com.sec.uskytecsec.bms.application.activity.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.HttpClientBuilder;
import com.sec.uskytecsec.core.net.http.Request;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.utils.PhoneValidator;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.jalsalor.http.params.RequestParams;

import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 找回密码
 */
public class LostPassWordActivity extends NewRegOrLoginActivity {
    /**
     * Forwarded as the "global" extra to SetPasswordActivity in goToSetPassword.
     */
    String globalId;
    /**
     * Taken from the launching intent and replaced when a school is picked in onActivityResult;
     * both the SMS request and the code check send it.
     */
    String schoolId;
    /**
     * Filled from the check response's result.userId just before goToSetPassword forwards it.
     */
    String userId;
    private TextView schoolNameView;
    // 标题栏
    private CommonTitle titleBar;

    // 学校
    private String schoolName;
    private ImageView checkSchoolImage;// 选择学校图标
    // 显示学校名称
    private String schoolText;
    EditText phoneEdit;

    EditText photoCodeEdit;
    EditText vcodeEdit;
    // 发送
    private Button getCodeButton;
    private Button nextButton;
    /**
     * Counts down from 60 by one per timer tick; every path that ends or cancels the countdown
     * sets it back to 60.
     */
    private int countdownSeconds = 60;
    private LinearLayout callContainer;
    private int timeoutSeconds = 180;
    Dialog callDialog;
    private RelativeLayout noLayout;
    private RelativeLayout callLayout;
    ImageView statusImage;
    ImageView verifyImage;
    /**
     * Names the picture code on the server, and the SMS request sends it back with the typed code;
     * it must be set before loadToken runs.
     */
    String token;
    ImageView clearPhoneImage;
    ImageView clearCodeImage;
    ImageView clearPhotoImage;
    
    /**
     * Snapshots taken by updateNextButton on each edit; NextClickListener sends these rather than
     * rereading the fields.
     */
    String verifyCode, phoneNumber;
    /**
     * At most one live timer: startCountdown cancels the previous one before making a new one.
     */
    private Timer countdownTimer;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.displayer(new SimpleBitmapDisplayer()).build();
	/**
	 * False from the first countdown tick until the countdown ends or is reset; onBackPressed uses
	 * it to decide whether to ask before leaving.
	 */
	private boolean canLeave=true;
	private String className;
	private String smsReceivedAction = "android.provider.Telephony.SMS_RECEIVED";
	String pendingPassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lostpassword_one_view);
        className=this.getClass().getName();
		initViews();
        // Must follow initViews, because the watchers and the 获取 listener attach to views that
        // initViews looks up.
        bindListeners();
        loadToken();
    }

	/**
	 * Requests the picture code bound to the current token; the answer goes to LoadTokenHandler,
	 * which shows the image in verifyImage.
	 */
	public void loadToken() {
		RequestParams param = new RequestParams();
		HttpClient httpClient = new HttpClientBuilder().build();
		String sendVerifyCodeUrlPath = ApiUrls.getInstance().verifyCodeUrl();
		param.put("token", token);
		
		httpClient.request(sendVerifyCodeUrlPath, param, new LoadTokenHandler(this));
	}

    /**
     * A new dialog is built on every open and dropped (set to null) after either button dismisses it.
     * The setting_btn_cancel button, labelled 呼叫, places the call; setting_btn_ok, labelled 取消,
     * only dismisses.
     */
    final void showCallDialog() {
        callDialog = new Dialog(context);
        callDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view2 = View.inflate(context, R.layout.setting_tall_dialog, null);
        TextView setting_title = (TextView) view2
                .findViewById(R.id.setting_title);
        setting_title.setText("400-000-0000");

        noLayout = (RelativeLayout) view2.findViewById(R.id.no_layout);
        callLayout = (RelativeLayout) view2.findViewById(R.id.call_layout);
        callDialog.setContentView(view2);
        callDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        Button Ok = (Button) view2.findViewById(R.id.setting_btn_ok);
        Button cancel = (Button) view2.findViewById(R.id.setting_btn_cancel);
        Ok.setText("取消");
        cancel.setText("呼叫");
        cancel.setTextColor(Color.parseColor("#597ae4"));
        Ok.setTextColor(Color.parseColor("#597ae4"));
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = "400-000-0000";
                // ACTION_CALL dials straight away without showing the dialer first, which Android
                // allows only with the phone-call permission granted.
                Intent phoneIntent = new Intent("android.intent.action.CALL",
                        Uri.parse("tel:" + number));
                startActivity(phoneIntent);

                callDialog.dismiss();
                // Cleared so the next tap on the call row builds a fresh dialog instead of reusing
                // a dismissed one.
                callDialog = null;
            }
        });

        Ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                callDialog.dismiss();
                callDialog = null;
            }
        });

        callDialog.show();
    }

    /**
     * 绑定监听
     *
     */
    private void bindListeners() {
        
        // 手机号码改变
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Each keystroke re-runs the Next gate, so the button follows the current contents
                // of all fields.
                updateNextButton();

                // The clear icon is shown only while the field has text.
                if (s.toString().equals("")) {
                    clearPhoneImage.setVisibility(View.GONE);
                } else {
                    clearPhoneImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 发送验证码
        getCodeButton.setOnClickListener(new GetCodeClickListener(this));

        // 验证码改变
        vcodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Same gate as for the phone field, so typing the sixth code character can enable
                // Next.
                updateNextButton();
                if (s.toString().equals("")) {
                    clearCodeImage.setVisibility(View.GONE);
                } else {
                    clearCodeImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

	/**
	 * Next is enabled only when the phone passes PhoneValidator, the school text, picture code and
	 * SMS code are non-empty, and the SMS code is at least 6 characters. For example, a valid
	 * phone, a picked school, a picture code and "12345" leave it disabled, while "123456" enables
	 * it and switches both drawables to the active state.
	 */
	final void updateNextButton() {
		verifyCode = vcodeEdit.getText().toString().trim();
		// Read from the view rather than from schoolName, so a school chosen in onActivityResult
		// counts once it is displayed.
		schoolText = schoolNameView.getText().toString();
		phoneNumber = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNumber) || phoneNumber == null
				|| !PhoneValidator.isValid(phoneNumber)
				|| TextUtils.isEmpty(schoolText) || schoolText == null||TextUtils.isEmpty(photoCodeEdit.getText().toString())|| photoCodeEdit.getText().toString()==null
				 ||TextUtils.isEmpty(verifyCode) ||verifyCode==null ) {
			nextButton.setEnabled(false);
			statusImage.setBackgroundResource(R.drawable.login_status1);
			nextButton.setBackgroundResource(R.drawable.login_btn_status_def);
			return;
		} else {
			
			// Only the length is checked here; whether the code is right is decided by the server
			// in NextClickListener.
			if (verifyCode != null && verifyCode.length() >= 6) {
				nextButton.setEnabled(true);
				statusImage.setBackgroundResource(R.drawable.login_status2);
				nextButton.setBackgroundResource(R.drawable.login_btn_status2);
			} else {
				nextButton.setEnabled(false);
				statusImage.setBackgroundResource(R.drawable.login_status1);
				nextButton.setBackgroundResource(R.drawable.login_btn_status_def);
			}

		}
	}

    /**
     * 初始化控件
     *
     */
    private void initViews() {
        // Either extra may be absent, in which case the school line starts empty and Next stays
        // disabled until a school is picked.
        schoolId = getIntent().getStringExtra("schoolId");
        schoolName = getIntent().getStringExtra("schoolName");
        schoolNameView = (TextView) findViewById(R.id.tv_sc);
        schoolNameView.setText(schoolName);

        checkSchoolImage = (ImageView) findViewById(R.id.iv_check_sc);
        statusImage = (ImageView) findViewById(R.id.iv_xiaolu);
        clearPhoneImage = (ImageView) findViewById(R.id.iv_clear_phone);
        // Every clear icon and the school icon are routed to onClick, which switches on the view
        // id.
        clearPhoneImage.setOnClickListener(this);
        clearCodeImage = (ImageView) findViewById(R.id.iv_clear_code);
        clearCodeImage.setOnClickListener(this);
        clearPhotoImage=(ImageView) findViewById(R.id.iv_clear_photo);
        clearPhotoImage.setOnClickListener(this);
        checkSchoolImage.setOnClickListener(this);
        callContainer = (LinearLayout) findViewById(R.id.ll_call);
        callContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDialog();
            }
        });
        // The token is a UUID without dashes, prefixed by StringUtils.hash of itself plus a fixed
        // salt text. It is built before loadToken runs in onCreate.
        token = UUID.randomUUID().toString().replace("-", "");
		token = StringUtils.hash(token+"{TOKEN_SALT}") + token;
        photoCodeEdit = (EditText) findViewById(R.id.et_yanzheng);
        verifyImage = (ImageView) findViewById(R.id.iv_yanzheng);
        verifyImage.setOnClickListener(this);
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                token = UUID.randomUUID().toString().replace("-", "");
    			token = StringUtils.hash(token+"{TOKEN_SALT}") + token;
                loadToken();
            }
        };
        // Replaces the listener set on verifyImage above, so a tap on the picture makes a new
        // token and loads its picture instead of reaching onClick.
        verifyImage.setOnClickListener(listener);
        titleBar = (CommonTitle) findViewById(R.id.pubTitle_step_one);
        phoneEdit = (EditText) findViewById(R.id.et_phonenumber);
        vcodeEdit = (EditText) findViewById(R.id.et_vcode);
        // Gaining focus wipes the SMS code field; that edit goes through its watcher, so Next is
        // disabled again.
        vcodeEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    clearCodeImage.setVisibility(View.GONE);
                    vcodeEdit.setText("");
                }
            }
        });
        // The picture-code clear icon is hidden while the field has focus, and on leaving it the
        // icon shows only if text remains.
        photoCodeEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                	clearPhotoImage.setVisibility(View.GONE);
                }else{
                	 if (TextUtils.isEmpty(photoCodeEdit.getText().toString())) {
             			clearPhotoImage.setVisibility(View.GONE);
             		} else {
             			clearPhotoImage.setVisibility(View.VISIBLE);
             		}
                }
            }
        });
        phoneEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                	clearPhoneImage.setVisibility(View.GONE);
                }else{
                	 if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
              			clearPhoneImage.setVisibility(View.GONE);
              		} else {
              			clearPhoneImage.setVisibility(View.VISIBLE);
              		}
                }
            }
        });
        // Also runs the Next gate, because the picture code is one of the required fields.
        photoCodeEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				updateNextButton();
				if (s.toString().equals("")) {
					clearPhotoImage.setVisibility(View.GONE);
				} else {
					clearPhotoImage.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
        getCodeButton = (Button) findViewById(R.id.bt_getVcode);
        nextButton = (Button) findViewById(R.id.bt_next);
        // Starts disabled; only updateNextButton enables it.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new NextClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The title's back arrow stops the countdown, restores the inputs and finishes directly,
        // without the confirmation dialog that onBackPressed shows while canLeave is false.
        case R.id.title_leftLayout:
        	if(countdownTimer!=null){
        		countdownTimer.cancel();
        	}
			phoneEdit.setEnabled(true);
			getCodeButton.setClickable(true);
			photoCodeEdit.setEnabled(true);
			verifyImage.setEnabled(true);
			getCodeButton.setText("获取");
			countdownSeconds = 60;
			canLeave=true;
        	finish();
			break;
        case R.id.iv_clear_phone:
            phoneEdit.setText("");
            break;

        case R.id.iv_check_sc:
        	//去选择学校
            PageNavigator.openSchoolList(LostPassWordActivity.this, 2);
            break;

        case R.id.iv_clear_code:
            vcodeEdit.setText("");
            break;
        case R.id.iv_clear_photo:
            photoCodeEdit.setText("");
            break;
        // Reloads the picture for the current token without making a new one.
        case R.id.cb_huan:
        	loadToken();
        	break;
        }

    }

    /**
     * 选择学校返回后更新学校
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 2222 from the school list is handled; the request code is not checked,
        // and data is read without a null check.
        if (resultCode == 2222) {
            schoolId = data.getStringExtra("schoolId");
            schoolName = data.getStringExtra("schoolName");
            schoolNameView.setText(schoolName);
            // Re-run the gate because the school line is one of its conditions.
            updateNextButton();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The title is set on each start; any exception is printed and the screen carries on.
            titleBar.setTitleAndLeft("找回密码", "", R.drawable.new_arrow,
                    this);
            titleBar.setRightTextColor(Color.BLACK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
		// A message with this code carries an SMS code string in obj; setting it into the field
		// fires that field's watcher and so the Next gate.
		case 909088:
            String verifyCode = (String) msg.obj;
            vcodeEdit.setText(verifyCode);
			break;
        // One timer tick. The count drops before it is shown, so the first tick reads 59秒. Each
        // tick locks the phone, picture and 获取 controls and clears canLeave. After 60 ticks, about
        // a minute at the 1000 ms period, the count reaches 0 and everything is unlocked and
        // reset.
        case 10004:
            countdownSeconds--;
            getCodeButton.setText(countdownSeconds + "秒");
            getCodeButton.setTextColor(getResources().getColor(R.color.reg_link_color));
        	clearPhotoImage.setVisibility(View.GONE);
        	clearPhoneImage.setVisibility(View.GONE);
            phoneEdit.setEnabled(false);
			getCodeButton.setClickable(false);
			photoCodeEdit.setEnabled(false);
			verifyImage.setEnabled(false);
				canLeave=false;
			if (countdownSeconds == 0) {
				if(countdownTimer!=null){
			        		countdownTimer.cancel();
			        	}
				phoneEdit.setEnabled(true);
				getCodeButton.setClickable(true);
				photoCodeEdit.setEnabled(true);
				verifyImage.setEnabled(true);
				getCodeButton.setText("获取");
				countdownSeconds = 60;
				getCodeButton.setTextColor(getResources().getColor(R.color.reg_link_color));
				canLeave=true;
			}
            break;

        }
    }

    /**
     * 倒计时
     */
    public void startCountdown() {
        if (null != countdownTimer) {
            countdownTimer.cancel();
        }

        // A daemon timer runs its task off the UI thread, so the task only posts a message and
        // handleMessage updates the views.
        countdownTimer = new Timer(true);
        TimerTask task = new TimerTask() {
            public void run() {
                Message msg = new Message();
                msg.what = 10004;
                sendHandleMessage(msg);
            }

        };
        // The first tick comes after 10 ms, then one every 1000 ms.
        countdownTimer.schedule(task, 10, 1000);
    }

    @Override
    public void onBackPressed() {
       // With no countdown running, back behaves normally; otherwise the user must confirm giving
       // up.
       if(canLeave){
    	   superOnBackPressed();
       }else{
    	   AlertDialog.Builder builder = new AlertDialog.Builder(
				  LostPassWordActivity.this);
		  builder.setTitle("放弃重置密码？");
		  builder.setMessage("您确定要放弃重置密码？");
		  // Confirming stops the timer before leaving, so no ticks reach the closing screen.
		  builder.setPositiveButton("确定放弃", new DialogInterface.OnClickListener() {
			   @Override
			   public void onClick(DialogInterface dialog, int which) {
				   if(countdownTimer!=null){
					   countdownTimer.cancel();
				   }
				   superOnBackPressed();
			   }
		  });
		  builder.setNegativeButton("按错了", new DialogInterface.OnClickListener() {
			   @Override
			   public void onClick(DialogInterface dialog, int which) {
			   }
		  });
		  builder.create().show();
       }
    }
	/**
	 * Gives the dialog's anonymous listener a way to call the base onBackPressed, since super
	 * inside that listener would not refer to the activity.
	 */
	public void superOnBackPressed() {
		super.onBackPressed();
	}

    /**
     * Stops the timer and unlocks the 获取 and picture controls. Any exception is only printed, so
     * goToSetPassword still goes on to start the next screen.
     */
    public void resetCountdown() {
    	try {
    	if(countdownTimer!=null){
		countdownTimer.cancel();
    	}
		getCodeButton.setClickable(true);
		photoCodeEdit.setEnabled(true);
		verifyImage.setEnabled(true);
		getCodeButton.setText("获取");
		countdownSeconds = 60;
		canLeave=true;
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Clears pendingPassword and the countdown before opening SetPasswordActivity with the userId
	 * and globalId found so far.
	 */
	final void goToSetPassword() {
		Intent intent = new Intent(LostPassWordActivity.this,SetPasswordActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("global", globalId);
		pendingPassword = "";
		resetCountdown();
		startActivity(intent);
	}


	/** The picture code for the token (result.image, a path on the file server) is shown. */
	static class LoadTokenHandler extends VolleyJsonResponseListener {
		private final LostPassWordActivity activity;

		LoadTokenHandler(LostPassWordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			// A response without a result object only shows a toast; the old picture stays in
			// place.
			JSONObject result = response.optJSONObject("result");
			if (result == null) {
				ToastUtils.show("图片验证码获取失败");
				return;
			}
			// The image address is the file server base joined with result.image, loaded with
			// memory and disk caching.
			activity.imageLoader.displayImage(ApiUrls.getFileServerUrl() + result.optString("image"),
					activity.verifyImage, activity.displayOptions);
		}
	}

	/**
	 * 获取: the phone, its school and the picture code go with the token to the SMS path; once the
	 * code is sent (code "0") the countdown starts, otherwise the server's text is shown.
	 */
	static class GetCodeClickListener implements OnClickListener {
		private final LostPassWordActivity activity;

		GetCodeClickListener(LostPassWordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			String phone = activity.phoneEdit.getText().toString().trim();
			String picture = activity.photoCodeEdit.getText().toString().trim();
			// The phone is checked before the picture code, so an invalid phone is reported first
			// even when both are wrong.
			if (!PhoneValidator.isValid(phone)) {
				ToastUtils.show("请输入正确的手机号");
				return;
			}
			if (TextUtils.isEmpty(picture)) {
				ToastUtils.show("图片验证码不能为空");
				return;
			}
			RequestParams params = new RequestParams();
			params.put("schoolId", activity.schoolId);
			params.put("mobile", phone);
			params.put("token", activity.token);
			params.put("code", picture);
			params.put("appType", "android");
			HttpClient.getInstance().request(ApiUrls.getSendSmsUrl(), params, new VolleyJsonResponseListener() {
				@Override
				public void onSuccess(JSONObject response) {
					// Only code "0" counts as sent. Any other code shows the server's desc, or a
					// default text when desc is absent, and the countdown does not start, so 获取
					// stays usable.
					if (!"0".equals(response.optString("code"))) {
						ToastUtils.show(response.optString("desc", "验证码发送失败"));
						return;
					}
					ToastUtils.show("验证码已发送");
					activity.startCountdown();
				}

				@Override
				public void onFailure(Request request, Exception error) {
					// On a network failure no countdown starts, so the user can tap 获取 again at
					// once.
					ToastUtils.show("网络不给力,请稍后再试");
				}
			});
		}
	}

	/**
	 * 下一步: the SMS code is checked for the phone; its answer names the phone's account
	 * (result.userId), whose new password the next screen sets.
	 */
	static class NextClickListener implements OnClickListener {
		private final LostPassWordActivity activity;

		NextClickListener(LostPassWordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			RequestParams params = new RequestParams();
			params.put("schoolId", activity.schoolId);
			// Uses the snapshots from the last updateNextButton run; because Next is only enabled
			// by that run, they match the fields when it is tapped.
			params.put("mobile", activity.phoneNumber);
			params.put("code", activity.verifyCode);
			activity.accountManager.checkSmsCode(params, new VolleyJsonResponseListener() {
				@Override
				public void onSuccess(JSONObject response) {
					if (!"0".equals(response.optString("code"))) {
						ToastUtils.show(response.optString("desc", "短信验证码错误"));
						return;
					}
					JSONObject result = response.optJSONObject("result");
					// A success without a non-empty userId is treated as a phone with no account,
					// and the screen stays put.
					if (result == null || TextUtils.isEmpty(result.optString("userId"))) {
						ToastUtils.show("该手机号未注册");
						return;
					}
					activity.userId = result.optString("userId");
					activity.goToSetPassword();
				}

				@Override
				public void onFailure(Request request, Exception error) {
					ToastUtils.show("网络不给力,请稍后再试");
				}
			});
		}
	}
}
