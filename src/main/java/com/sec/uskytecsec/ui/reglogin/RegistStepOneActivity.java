/*
 * First registration step, which verifies a phone number by SMS code. It clears the shared
 * GaldaTiaData user data, requests a code for the entered number and then runs a 60-second
 * countdown. A Timer posts message 10004 each second, and handleMsg turns each one into a button
 * label, locking the phone field and back navigation until the countdown ends. Next, from either
 * the button or the title bar, sends the number and typed code to the server. On success it stores
 * uniq, and goToNextUI picks the gender screen from the status returned with the code request.
 * Editing the phone number resets the code state.
 */
package com.sec.uskytecsec.ui.reglogin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.net.XXRequestServerData;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.ui.BaseActivity;
import com.sec.uskytecsec.ui.HelpWebViewActivity;
import com.sec.uskytecsec.ui.UserLoginActivity;
import com.sec.uskytecsec.utility.PersistTool;
import com.sec.uskytecsec.utility.TextPattern;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.LoadingDialog;
import com.sec.uskytecsec.view.UskyAnimationUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RegistStepOneActivity extends BaseActivity {

	private EditText etPHoneNumber;
	private EditText etVcode;
	private Button btGetVcode;
	private Button btNext;
	private TextView tvProtocol;
	private ImageView ivSucc;

	private String mPhoneNumber;
	private String vcode;
	/**
	 * Static, so later registration screens can read the value from the code check without it
	 * being passed in an Intent.
	 */
	public static String uniq;
	/**
	 * Seconds left in the countdown. It is decremented before each display and reset to 60 when
	 * the countdown ends or is cancelled.
	 */
	private int count = 60;
	private Timer timer;
	/**
	 * Status from the code request. "0" or "1" leads to RegGenderSelectActivity with the value
	 * passed along; anything else, including empty, leads to RegGenderSelectOtherActivity.
	 */
	private String mStatus;
	/**
	 * False while the countdown runs. onBackPressed then asks for confirmation instead of leaving.
	 */
	private boolean isAllowBack = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_reg_step_one_view);
		init();
		setUpView();
		setOnClickListeners();
	}

	private void init() {
		// Clears the shared user data so a new registration does not carry over values from an
		// earlier attempt.
		GaldaTiaData.getUserData().clear();
	}

	private void setOnClickListeners() {
		etPHoneNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				//手机号改变把验证码恢复
				etVcode.setText("");
				// The stored code is cleared too, so a code sent for the previous number is not
				// kept.
				vcode = "";
				ivSucc.setVisibility(View.GONE);
			}
		});
		btGetVcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order (empty, phone format, network), and only when all pass is a
				// code requested.
				mPhoneNumber = etPHoneNumber.getText().toString().trim();
				if (TextUtils.isEmpty(mPhoneNumber)) {
					UiUtil.showToast("手机号不能为空");
					etPHoneNumber.requestFocus();
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.showSoftInput(etPHoneNumber, InputMethodManager.SHOW_IMPLICIT);
					
				} else if (!TextPattern.validatePhoneNumber(mPhoneNumber)) {
					UiUtil.showToast("请输入正确的手机号");
					etPHoneNumber.requestFocus();
				}else if (!getNetWorkStates()) {
					UiUtil.showToast("网络未连接,请检查网络状态");
				} else {
					final Map<String, String> params = new HashMap<String, String>();
					params.put("mobile", mPhoneNumber);
					AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
						
						@Override
						protected String doInBackground(Void... param) {
							String vCodeStr = XXRequestServerData.getVcode(params);
							return vCodeStr;
						}
						
						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							pd.setMsg("正在加载,请稍候...");
							pd.show();
						}
						
						@Override
						protected void onPostExecute(String t) {
							super.onPostExecute(t);
							pd.cancel();
							try {
								JSONObject jobj = new JSONObject(t);
								String code = jobj.getString("code");
								String desc = jobj.getString("desc");
								if ("0".equals(code)) {
									JSONObject result = jobj.getJSONObject("result");
									// smsCode arrives Base64-encoded and is decoded with the
									// platform default charset into vcode.
									byte[] decode = Base64.decode(result.getString("smsCode"), Base64.DEFAULT);
									vcode = new String(decode);
									// optString gives "" when status is missing, which sends
									// goToNextUI down the RegGenderSelectOtherActivity branch.
									mStatus = result.optString("status");
									// The countdown starts only on code "0". "1007" and other
									// codes show a message and leave the button usable.
									waiting();
									etVcode.setText("");
									GaldaTiaData.getUserData().saveUserPhoneNumber(mPhoneNumber);
									//方便测试用文件的方式
									try {
										File file = new File(Environment.getExternalStorageDirectory().getPath()+File.separator+"dev.txt");
										if (file.exists() && mPhoneNumber.startsWith("1860016")) {
											etVcode.setText(vcode);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									
								}  else if ("1007".equals(code)) {
									// Code "1007" gets a fixed message instead of the server's
									// desc.
									UiUtil.showToast("该手机号已被注册");
								}
								else {
									UiUtil.showToast(desc);
								}
							} catch (Exception e) {
								UiUtil.showToast("失败");
								e.printStackTrace();
							}
						}
					};
					asyncTask.execute();
				}
			}
		});

		btNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkVcodeAndGotoNext();
			}
		});
	}

	private void setUpView() {
		tvProtocol = (TextView) findViewById(R.id.tv_protocol);
		ivSucc = (ImageView) findViewById(R.id.iv_succ);
		etPHoneNumber = (EditText) findViewById(R.id.et_phonenumber);
		etVcode = (EditText) findViewById(R.id.et_vcode);
		btGetVcode = (Button) findViewById(R.id.bt_getVcode);
		btNext = (Button) findViewById(R.id.bt_next);

		SpannableString sp = new SpannableString("继续注册表示您已经同意学生圈许可协议");
		// The span covers characters 11 to 17, the agreement name at the end of the sentence. If
		// the text changes, these indices must change with it.
		sp.setSpan(new MyUrlSpan(), 11, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvProtocol.setText(sp);
		// Without LinkMovementMethod the ClickableSpan would not receive taps.
		tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
	}

	class MyUrlSpan extends ClickableSpan {

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(RegistStepOneActivity.this, HelpWebViewActivity.class);
			startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			// The text ends up in title_color with no underline instead of the default link look.
			ds.setColor(getResources().getColor(R.color.title_color));
			ds.setUnderlineText(false);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the title bar buttons are rewired each time. The right button is
		// hidden but calls the same check as Next.
		mTitlePane.setTitle("注册验证");
		Button leftButton = mTitlePane.getLeftButton();
		Button rightButton = mTitlePane.getRightButton();
		// 注册第一步，返回到登陆界面
		leftButton.setText("");
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegistStepOneActivity.this, UserLoginActivity.class);
				startActivity(intent);
				// Cancelling stops further 10004 messages from being posted after this screen
				// finishes.
				if (timer != null) {
					timer.cancel();
				}
				finish();
			}
		});

		rightButton.setVisibility(View.GONE);
		rightButton.setText(R.string.next_step);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkVcodeAndGotoNext();
			}
		});
	}

	private void goToNextUI() {
		// Resets the countdown and button state, so coming back to this screen finds the code
		// button usable.
		cancelTimer();
		String trim = etPHoneNumber.getText().toString().trim();
		// The trimmed number is saved under "phoneNum" for later screens.
		PersistTool.saveString("phoneNum", trim);
		if ("0".equals(mStatus) || "1".equals(mStatus)) {
			Intent intent = new Intent(this,RegGenderSelectActivity.class);
			intent.putExtra("mStatus", mStatus);
			startActivity(intent);
			UskyAnimationUtils.getInstance(this).showGoto();
		}else {
			Intent intent = new Intent(this,RegGenderSelectOtherActivity.class);
			startActivity(intent);
			UskyAnimationUtils.getInstance(this).showGoto();
		}
	}

	/**
	 * The code is checked only by the server; locally it just has to be non-empty. The phone
	 * checks come first, and an empty number also toggles the soft keyboard.
	 */
	public void checkVcodeAndGotoNext() {
		final String sVcode = etVcode.getText().toString().trim();
		mPhoneNumber = etPHoneNumber.getText().toString().trim();
		if (TextUtils.isEmpty(mPhoneNumber)) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			UiUtil.showToast("手机号不能为空");
		} else if (!TextPattern.validatePhoneNumber(mPhoneNumber)) {
			UiUtil.showToast("请输入正确的手机号");
		} else if (!TextUtils.isEmpty(sVcode)) {
			
			AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
				
				@Override
				protected String doInBackground(Void... params) {
					Map<String,String> map = new HashMap<String,String>();
					map.put("mobile", mPhoneNumber);
					map.put("code", sVcode);
					String checkCode = XXRequestServerData.checkCode(map);
					return checkCode;
				}

				@Override
				protected void onPreExecute() {
					// A new LoadingDialog replaces the inherited pd here, while the code request
					// reuses the existing one.
					pd = new LoadingDialog(RegistStepOneActivity.this);
					pd.setMsg("正在验证,请稍候...");
					pd.show();
					super.onPreExecute();
				}
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					pd.cancel();
					try {
						JSONObject jobj = new JSONObject(result);
						String code = jobj.getString("code");
						String desc = jobj.getString("desc");
						if ("0".equals(code)) {
							JSONObject resultObject = jobj.getJSONObject("result");
							// uniq is "" if the server leaves it out; the flow still moves on to
							// the next screen.
							uniq = resultObject.optString("uniq");
							goToNextUI();
						}  else {
							// The server's desc is shown, and focus goes back to the code field so
							// the user can retype it.
							UiUtil.showToast(desc);
							etVcode.requestFocus();
						}
					} catch (Exception e) {
						UiUtil.showToast("失败");
						e.printStackTrace();
					}
				}
			};
			asyncTask.execute();
		} else {
			etVcode.requestFocus();
			UiUtil.showToast("验证码不能为空");
		}
	}

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		// One tick of the countdown posted by waiting(). The first tick turns 60 into "59秒". On
		// the sixtieth tick count reaches 0, so the timer is cancelled, the controls are enabled
		// again, the label becomes "验证" and count goes back to 60.
		case 10004:
			btGetVcode.setTextColor(Color.GRAY);
			btGetVcode.setText(--count + "秒");
			btGetVcode.setClickable(false);
			etPHoneNumber.setEnabled(false);
			isAllowBack = false;
			if (count == 0) {
				if (timer != null) {
					timer.cancel();
				}
				etPHoneNumber.setEnabled(true);
				btGetVcode.setClickable(true);
				btGetVcode.setText("验证");
				count = 60;
				isAllowBack = true;
				// The colour resource is read as a string and parsed, which restores the enabled
				// text colour.
				btGetVcode.setTextColor(Color.parseColor(getString(R.color.title_color)));
			}
			break;
		}
	}

	public void waiting() {
		// Any running timer is cancelled first; otherwise two timers would each post ticks and the
		// countdown would run twice as fast.
		if (timer != null) {
			timer.cancel();
		}

		// A daemon timer, so it does not keep the process alive. Its task only posts message 10004
		// through MessageHandlerList to handleMsg and never touches views from the timer thread.
		timer = new Timer(true);
		TimerTask ts = new TimerTask() {
			@Override
			public void run() {
				MessageHandlerList.sendMessage(RegistStepOneActivity.class, 10004);
			}
		};
		// The first tick comes after 10 ms, then one every 1000 ms.
		timer.schedule(ts, 10, 1000);
	}

	@Override
	public void onBackPressed() {
		// With no countdown running, Back leaves at once. Otherwise a dialog asks first, and
		// confirming cancels the timer before leaving.
		if (isAllowBack) {
			back();
		}else {
			AlertDialog.Builder build = new AlertDialog.Builder(this);
			build.setTitle("放弃注册？");
			build.setMessage("您确定要放弃注册吗？");
			build.setPositiveButton("确定放弃", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (timer != null) {
						timer.cancel();
					}
					back();
				}
			});
			build.setNegativeButton("按错了", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			build.create().show();
		}
	}
	
	/**
	 * Back always goes to UserLoginActivity and finishes this screen, whichever screen came before
	 * it.
	 */
	public void back() {
		Intent intent = new Intent(this, UserLoginActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Also undoes the locks set by handleMsg, so Back and the code button work again.
	 */
	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
		btGetVcode.setClickable(true);
		etPHoneNumber.setEnabled(true);
		btGetVcode.setText("验证");
		count = 60;
		isAllowBack = true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		
	}
}
