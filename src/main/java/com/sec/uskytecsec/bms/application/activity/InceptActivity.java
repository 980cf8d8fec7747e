/*
 * Splash screen that checks the app's signing certificate, builds local storage and the database
 * on a background task, and then routes the user onward. onCreate compares the hex form of the
 * first signing certificate with AppConfig.SIGNATURE; on a mismatch it shows a dialog that closes
 * the app, and otherwise it sets up views and a Timer. startInit runs in both cases, and
 * DbInitTask calls initDbSystem, which sets the shared volatile dbReady flag. SplashTimerTask
 * polls that flag on the timer thread and, once it is set, posts routeToNext to the UI thread.
 * routeToNext either opens the next screen or sends message 999, which handleMessage answers by
 * revealing the login and activate buttons.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.db.DbTableManager;
import com.sec.uskytecsec.bms.application.publogic.db.RegionDataSaver;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.FileStorage;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.galdatia.bitmapfun.task.AsyncLoadTask;
import com.galdatia.bitmapfun.loader.ImageWorker;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import cons.sql.SqlExecutor;
import net.sqlcipher.database.SQLiteDatabase;

public class InceptActivity extends BaseActivity {
	/**
	 * Always this activity; both the constructor and initViews assign it.
	 */
	private Context context5;
	private ImageWorker imageWorker;
	private Button loginButton, activateButton;
	private AsyncLoadTask dbInitTask;
	private ImageView inceptImage;
    private LinearLayout buttonLayout;
	//启动页定时器
	private Timer timer;
	//SharedPreferences
	private SharedPreferences preferences = null;
	/**
	 * Built in the constructor and scheduled only when the signature check passes; it is cancelled
	 * in onDestroy and cancels itself once routing starts.
	 */
	private TimerTask splashTask;
	/**
	 * Counts timer ticks that found the database not ready. With the 300 ms delay and 500 ms
	 * period, a database ready at 1.4 s leaves it at 3 (ticks at 0.3, 0.8 and 1.3 s), and routing
	 * happens on the 1.8 s tick.
	 */
	int retryCount = 0;
	/**
	 * Null outside debug mode; resolveDbPath sets it before each open attempt.
	 */
	private String dbDirectory = null;
	private final String dbName = "uschool4.db";
	private final int dbVersion = 1;
	/**
	 * Written on DbInitTask's background thread and read on the timer thread; volatile makes the
	 * write visible there without locking.
	 */
	volatile boolean dbReady = false;
	//判断安装包是否异常
	private boolean validPackage = true;

	public InceptActivity(){
		this.splashTask = new SplashTimerTask(this);
		// the database task's context, also when the signature check skips initViews
		this.context5 = this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_incept);
			// 验证是否非法安装包
            if (!getAppSignature().equalsIgnoreCase(AppConfig.SIGNATURE)) {
                // Only the first signature is compared, case-insensitively, with the configured
                // hex string.
                validPackage = false;
            }
            // startInit below still runs after a mismatch, but with no timer scheduled nothing
            // routes onward; only the dialog's buttons leave.
            if (!validPackage) {
                // 提示安装包异常
                showOfflineDialog("安装包异常,请从正规途径下载应用");
            } else {
				//初始化图片加载器
				this.initImageWorker();
				// 显示欢迎界面
				this.initViews();
				// Polling starts 300 ms after onCreate and repeats every 500 ms until the task
				// cancels itself or onDestroy stops it.
				if (this.timer == null) {
					this.timer = new Timer();
					this.timer.schedule(this.splashTask, 300, 500);
				}
			}
			//开始其他初始化工作
			this.startInit();
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		}
		
	}
	/**
	 * 初始化页面
	 */
	private boolean initViews() {
		boolean flag = false;
		try {
			context5 = InceptActivity.this;
            buttonLayout = (LinearLayout)findViewById(R.id.ll_btns);
			activateButton = (Button)findViewById(R.id.cbtn_jihuo);
			activateButton.setOnClickListener(this);
			loginButton = (Button)findViewById(R.id.cbtn_login);
			loginButton.setOnClickListener(this);
			inceptImage = (ImageView)findViewById(R.id.iv_incept);
			// Read later by routeToNext and assigned only here; the timer that leads there is
			// scheduled only after initViews has been called.
			preferences = getSharedPreferences("PubSharedPreferences", 0);
			// ErrorReporter's edition check picks which of the two splash images is shown.
			if(ErrorReporter.getInstance().isStandardEdition(this)){
				inceptImage.setImageResource(R.drawable.test_incept_page);
			} else {
				inceptImage.setImageResource(R.drawable.test_incept_page_zxt);
			}
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {
			return flag;
		}
	}

	private boolean initImageWorker() {
		boolean flag = false;
		try {
			// 获取位图工作器
			this.imageWorker = new ImageWorker(this.context5);
			// 不需要加载动画、底图、渐显效果
			this.imageWorker.setShowLoading(false);
			this.imageWorker.setShowPlaceholder(false);
			this.imageWorker.setFadeIn(false);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {
			return flag;
		}
	}

	/**
	 * Only sets dbDirectory: the storage root plus AppConfig.DB_DIR in debug mode, otherwise null,
	 * which is passed as-is to SqlExecutor.open.
	 */
	private boolean resolveDbPath(boolean p_db_debugMode) {
		boolean flag = false;
		try {
			// 数据库文件目录判定
			if (p_db_debugMode) {
				this.dbDirectory = FileStorage.getInstance().getRootPath()
						+ AppConfig.DB_DIR;
			} else {
                //不指定数据库目录
                this.dbDirectory = null;
			}
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {
			return flag;
		}
	}

	/**
	 * On a null config it recurses with level+1 and stops once level exceeds 2, so openDatabase(0)
	 * tries at most four opens (levels 0 to 3). Each attempt re-resolves the path and replaces the
	 * application's config.
	 */
	private boolean openDatabase(int level) {
		boolean flag = false;
		try {
			this.resolveDbPath(GaldatiaApplication.isDebugMode());
			// Opens version 1 with a listener that leaves the database untouched on any version
			// change.
			GaldatiaApplication.setAppConfig(SqlExecutor.open(this.context5, this.dbDirectory, dbName, false, dbVersion, new NoOpUpgradeListener()));
			if (GaldatiaApplication.getAppConfig() == null) {
				if (level > 2) {
					return false;
				}
				// 打开失败时重试
				openDatabase(level + 1);
			}
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {
			return flag;
		}
	}

	/**
	 * Runs on DbInitTask's background thread, in order: directories, then the database, then
	 * tables, then region data. dbReady is set only after all four steps finish without an
	 * exception.
	 */
	final boolean initDbSystem() {
		boolean flag = false;
		try {
			//创建系统目录
	        flag = DbTableManager.getInstance().createSystemDirs();
			ErrorReporter.getInstance().log("(InceptActivity->initDBSystem)创建系统目录结束"+flag);
			//打开数据库
			ErrorReporter.getInstance().log("(InceptActivity->initDBSystem)开始创建业务系统数据库...");
            flag = openDatabase(0);
			// Without a database, the table and region steps are skipped and dbReady stays false,
			// so the splash timer keeps polling.
			if (GaldatiaApplication.getAppConfig() == null) {
				return flag;
			}
			ErrorReporter.getInstance().log("(InceptActivity->initDBSystem)开始创建业务系统数据库中的表对象...");
			//创建表对象
	        DbTableManager.getInstance().createTables();
			ErrorReporter.getInstance().log("(InceptActivity->initDBSystem)开始将省市县信息保存到数据库...");
			// 载入省市县信息
			RegionDataSaver.getInstance().saveRegions(context5);
			// The flag SplashTimerTask waits on before routing.
			dbReady = true;

			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {
			return flag;
		}
	}
	/**
	 * 开始初始化，初始化数据库
	 */
	private void startInit(){
		// Passes this activity, which DbInitTask casts back to InceptActivity; the running task is
		// kept in dbInitTask.
		dbInitTask = (AsyncLoadTask) new DbInitTask(this).execute(new Void[0]);
	}
	//根据首选项的数值路由到对应页面
	final boolean routeToNext() {
		boolean flag = false;
		try {
			// The key is the device-info string, and a missing key defaults to true, so a device
			// with no stored entry is treated as a first launch.
			if(preferences.getBoolean(this.getDeviceInfo(), true)){
                //初次进入
				PageNavigator.toFirstLaunch(context5);
				finish();
			} else {
                //再次进入
				if (TextUtils.isEmpty(UserManager.getInstance().getLoginUserId())) {
					// With nobody logged in, the stored users decide the route: any stored user
					// leads to password login, and none keeps this screen open and reveals its
					// buttons.
					List<PubUsers> list = UserManager.getInstance().queryUsers("");
					if (list != null && list.size() > 0) {
                        //密码输入框跳转
						list.clear();
						PageNavigator.toPasswordLogin(context5);
						finish();
					} else {
                        //登录输入框跳转
                        ActivityNavigator.getInstance().sendMessage(InceptActivity.class, 999);
					}
				} else {
                    //直接跳转至主页
					PageNavigator.toMain(context5);
					finish();
				}
			}
			// Every branch finishes this activity except the button reveal, which keeps the splash
			// open so its buttons can be used.
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {
			return flag;
		}
	}
	//==================================================================消息处理区
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// 122111 only closes the splash; 999 is the code routeToNext sends when no user is stored.
		switch (msg.what) {
			//跳转登录
            case 122111:
                finish();
                break;
            case 999:
                //登录输入框显示
                AnimationSet animationSet = new AnimationSet(true);
                // Slides the button bar up from one full own height below its place over 1000 ms
                // while it fades in over 900 ms; true makes the set share one interpolator.
                TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                trans.setDuration(1000);
                animationSet.addAnimation(trans);
                //透明
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(900);
                animationSet.addAnimation(alphaAnimation);
                buttonLayout.startAnimation(animationSet);
                buttonLayout.setVisibility(View.VISIBLE);
                break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			this.imageWorker = null;
			this.inceptImage = null;
			// Cancelling both stops a later tick from posting routeToNext for a destroyed
			// activity.
			if (this.splashTask != null) {
				this.splashTask.cancel();
			}
			if (this.timer != null) {
				this.timer.cancel();
			}
			this.splashTask = null;
			this.timer = null;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		}
	}

	  //弹出提示对话框
    public boolean showOfflineDialog(String showMsg) {
        boolean flag = false;
        try {
            // Each call builds a new dialog.
            Dialog dialog = null;
            if (dialog == null) {
                dialog = new Dialog(InceptActivity.this, R.style.CustomDialog);
                dialog.setContentView(R.layout.offline);
                // Touches outside are ignored and the back key goes to OfflineKeyListener, so only
                // back or OK dismisses the dialog, and both close the activity.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnKeyListener(new OfflineKeyListener(this));
                Button yesButton = (Button) dialog
                        .findViewById(R.id.bt_ok_offline);
                TextView textView = (TextView) dialog
                        .findViewById(R.id.tv_desc_offline);
                textView.setText(showMsg);

                OfflineOkListener okListener = new OfflineOkListener(this);
                // The listener needs the dialog so it can dismiss it before finishing.
                okListener.dialog = dialog;
                yesButton.setOnClickListener(okListener);
            }
            // Not shown once the activity is finishing.
            if (!dialog.isShowing() && !this.isFinishing()) {
                dialog.show();
            }
            flag = true;
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
            e.printStackTrace();
        } finally {
            return flag;
        }
    }

	@Override
	public void onClick(View view ) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.cbtn_login:
				// Both buttons open the same account page and differ only in the second argument:
				// 1 for login, 0 for activate.
				PageNavigator.toAccountPage(this, 1);
				break;
			case R.id.cbtn_jihuo:
				PageNavigator.toAccountPage(this, 0);
				break;
			default:
				break;
		}
	}

	//验证安装包签名
    public String getAppSignature() {
        // Any exception is swallowed and this initial value is returned.
        String certHexString = "";
        try {
            PackageManager pm = this.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Only the first certificate in the package's signatures is used.
            byte[] cert = signatures[0].toByteArray();
            certHexString = this.hashCertificate(cert);
        } catch (Exception e) {
        } finally {
            return certHexString;
        }
    }
    //证书编码转十六进制字符串
    private String hashCertificate(byte[] cert) {
        String certHexString = "";
        try {
            InputStream input = new ByteArrayInputStream(cert);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate c = (X509Certificate) cf
                    .generateCertificate(input);
            // getEncoded returns the whole certificate in DER form, so the result is the hex of
            // the full certificate, not of a digest.
            byte[] publicKey = c.getEncoded();
            certHexString = this.bytesToHex(publicKey);
        } catch (Exception e) {
        } finally {
            return certHexString;
        }
    }
    //字节转十六进制字符串
    public String bytesToHex(byte[] bytes) {
        StringBuffer buff = new StringBuffer();
        String hex = "";
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops a negative byte from sign-extending, so byte -1 gives "ff"
            // instead of "ffffffff". A single digit is padded, so 0x0A gives "a" and then "0a",
            // and every byte yields exactly two characters.
            hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            buff.append(hex);
        }
        return buff.toString();
    }
    /*
     * 空的升级监听器
     */
    public static class NoOpUpgradeListener implements SqlExecutor.UpgradeListener {
        /**
         * Leaves the database as it is on any version change.
         */
        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // do nothing
        }
    }

    /*
     * 后台初始化数据库
     */
    static class DbInitTask extends AsyncLoadTask<Void, Void, Boolean> {
        private final InceptActivity activity;

        /**
         * The context must be an InceptActivity; anything else fails this cast.
         */
        DbInitTask(Context context) {
            this.activity = (InceptActivity) context;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The splash learns of completion through dbReady, which initDbSystem sets.
            return activity.initDbSystem();
        }
    }

    /*
     * 启动页定时器: routes on once the database is ready
     */
    static class SplashTimerTask extends TimerTask {
        private final InceptActivity activity;

        SplashTimerTask(Context context) {
            this.activity = (InceptActivity) context;
        }

        @Override
        public void run() {
            // Runs on the Timer's own thread, so until the flag is set it only reads it and
            // counts.
            if (!activity.dbReady) {
                activity.retryCount++;
                return;
            }
            // Cancelling first keeps later periods from routing again, so routeToNext is posted
            // once.
            cancel();
            // routeToNext starts activities and finishes this one, which is done on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.routeToNext();
                }
            });
        }
    }

    /*
     * 安装包异常对话框: back closes the app
     */
    static class OfflineKeyListener implements android.content.DialogInterface.OnKeyListener {
        private final InceptActivity activity;

        OfflineKeyListener(InceptActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onKey(android.content.DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
            // Returning true consumes back, so the dialog's own cancel does not run and the app
            // closes instead.
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                dialog.dismiss();
                activity.finish();
                return true;
            }
            return false;
        }
    }

    /*
     * 安装包异常对话框: OK closes the app
     */
    static class OfflineOkListener implements View.OnClickListener {
        private final InceptActivity activity;
        /**
         * Set by showOfflineDialog after construction; the null check below still lets the
         * listener finish the activity if it was never set.
         */
        Dialog dialog;

        OfflineOkListener(InceptActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
            activity.finish();
        }
    }
}
