/*
 * Runs the app's main screen: a bottom bar of five tabs that swap fragments in one container, a
 * sliding side menu of school entries, a publish popup, and a dialog shown when the account logged
 * in elsewhere. onCreate starts PubService and, when the application instance exists, loads the
 * stored user, builds the views, fills the side menu from local storage and reads the notice
 * permission. Sync runs through UserDataSyncTask: collectVersions gathers each table's stored
 * version, and syncServerData applies the server's answer, handing batch saves to Runnables that
 * read the shared warrantList, slidingList and adList fields. Other parts of the app drive the
 * screen with numbered messages handled in handleMessage.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.fragment.ChatListTarget;
import com.sec.uskytecsec.bms.application.fragment.CenterFragment;
import com.sec.uskytecsec.bms.application.fragment.ChatUnreadTarget;
import com.sec.uskytecsec.bms.application.fragment.ClassFragment;
import com.sec.uskytecsec.bms.application.fragment.MessageEventTarget;
import com.sec.uskytecsec.bms.application.bean.ParserDTO;
import com.sec.uskytecsec.bms.application.bean.PubDepartment;
import com.sec.uskytecsec.bms.application.bean.PubGuangGao;
import com.sec.uskytecsec.bms.application.bean.PubNameToId;
import com.sec.uskytecsec.bms.application.bean.PubPoolInfos;
import com.sec.uskytecsec.bms.application.bean.PubSchool;
import com.sec.uskytecsec.bms.application.bean.PubSliding;
import com.sec.uskytecsec.bms.application.bean.PubSyndataDoc;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.bean.PubWarrant;
import com.sec.uskytecsec.bms.application.publogic.UpdateChecker;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig2;
import com.sec.uskytecsec.bms.application.publogic.event.EventBus;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.application.publogic.im.HistoryLoadTask;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.parser.GuangGaoParser;
import com.sec.uskytecsec.bms.application.publogic.parser.ParserFactory;
import com.sec.uskytecsec.bms.application.publogic.parser.PoolInfosParser;
import com.sec.uskytecsec.bms.application.publogic.parser.SchoolParser;
import com.sec.uskytecsec.bms.application.publogic.parser.SlidingParser;
import com.sec.uskytecsec.bms.application.publogic.parser.UserParser;
import com.sec.uskytecsec.bms.application.publogic.parser.WarrantParser;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.bms.baseserver.service.PubService;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.utils.net.NetworkUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.SlidingItemView;
import com.sec.uskytecsec.core.view.component.SlidingMenu;
import com.sec.uskytecsec.core.view.video.JCVideoPlayer;
import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;
import com.galdatia.bitmapfun.util.BitmapUtils;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.galdatia.http.request.MultipartRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * Summary : 主页 
 */
public class GaldatiaHomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * 主页面Fragment相关
     */
    private FragmentManager fragmentManager;
    
    /**
     * Each tab fragment is created by selectTab on its first visit and afterwards only hidden or
     * shown, so a null field means that tab has never been opened in this activity instance.
     */
    private ClassFragment classFragment;
    private ChatListTarget talkingFragment;
    private CenterFragment centerFragment;//首页
    private ChatUnreadTarget myFragment;//我
    private MessageEventTarget messageFragment;
    /**
     * Set to this activity by initViews, or by collectVersions if still null; used as the Context
     * for navigation, update checks and the school item touch handler.
     */
    Context context14 ;//上下文
    private LinearLayout messageLayout , talkingLayout , centerLayout , classLayout , myLayout;
    private ImageView messageImg , talkingImg , classImg , myImg;
    private TextView messageText , talkingText , classText , myText;
    /**
     * Badge views: onResume restores the message and class badges from preferences, and
     * handleMessage cases 1106 and 1107 show or hide the message, talking and class badges.
     */
    private TextView messageUnread , talkingUnread , classUnread , myUnread;
    
    //底部Tab标签背景相关，分为两种状态，首页和非首页
    private LinearLayout bottomBg;//底部tab标签背景
    /**
     * Hosts schoolContainer; selectTab disables it on every tab but 2, and on tab 2 enables it
     * only when schoolList is non-null.
     */
    SlidingMenu slidingMenu;//slidingMenu父容器
    
    // 学校信息列表视图容器
    private LinearLayout schoolContainer;
    /**
     * Rows queried in loadLocalData for the current user, ordered by PRIORITY ascending; null when
     * there is no user id, in which case populateSchoolList disables the side menu.
     */
    private LinkedList<PubSliding> schoolList;
    /**
     * Assigned in syncServerData to each parsed side menu row while it is stamped with the user
     * id, so afterwards it holds the last one.
     */
    private PubSliding slidingItem;
   
    private String schoolName ;//学校或培训机构名称
    private TextView schoolNameText;
	/**
	 * Time of the back press that last showed the exit toast; a second back press within 2000 ms
	 * of it finishes the activity.
	 */
	protected long lastBackTime;
    /**
     * Built once by showOfflineDialog and kept; onPause and onDestroy dismiss it when it is
     * showing.
     */
    Dialog offlineDialog = null;//需要关闭
    /**
     * onPageSelected updates these page dots only when both are non-null.
     */
    private ImageButton dotFirst,dotSecond;  
    
    /**
     * These three lists are filled by syncServerData and read later by WarrantUpdateTask,
     * SlidingUpdateTask and AdUpdateTask when they run, not when they are submitted, so the fields
     * must still hold the parsed lists at that time.
     */
    List<ParserDTO> warrantList ; 	//用于缓存权限数据列表
    List<ParserDTO> slidingList;
    List<ParserDTO> adList;
    LinkedList pendingList;
    
    SharedPreferences tmpUidPrefs ;
    
    /**
     * 是否需要刷新我tab内容
     */
    private boolean needsRefresh = false;
    /**
     * Tapping it opens the publish popup through FrameClickListener.
     */
    private TextView frameText;
    /**
     * Collects every SlidingItemView that populateSchoolList creates; it is created in initViews,
     * so initViews must run before loadLocalData.
     */
    private List<SlidingItemView> tabViews;
    /**
     * True while the publish popup is open; FrameClickListener sets it, and each popup item and
     * the back key clear it.
     */
    private boolean menuShowing = false;
	
	/**
	 * Built on the first tap of frameText and reused on later taps.
	 */
	private Dialog popupDialog;
	
    private int pendingCode = 0;
    /**
     * 是否是默认主题
     */
    private boolean isDefaultTheme ;

    /**
     * 当前选中的tab页
     */
    private String currentTab = "";

    /**
     * Lets delayed event 2 show the update dialog at most once per activity instance, while event
     * 1 is gated by a stored preference instead.
     */
    private boolean updateDialogShown = false;
    
    /**
     * 是否具有发通知权限
     */
    public static boolean hasNoticePermission = false;
    /** The sections of the user's data that the login answered (LoginActivity), kept once the home is up. */
    public static JSONObject loginSync;
    TelephonyManager telephonyManager;


    /**
     * Starts PubService first; if the application singleton is null it opens InceptActivity and
     * finishes without building any views. Otherwise the order matters: isDefaultTheme must be
     * known before initViews picks the bottom background, initViews must create the views and
     * tabViews before loadLocalData fills them, and the static loginSync handed over by the login
     * is applied once and then set to null so it is not applied again by a later onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uskytechome);
        startService(new Intent(this,PubService.class));
        if(GaldatiaApplication.getInstance()==null){
			Intent i=new Intent(this, InceptActivity.class);
			startActivity(i);
			finish();
		}else{
			isDefaultTheme = ErrorReporter.getInstance().isDefaultTheme(GaldatiaHomeActivity.this);

			AppConfig.loginUser = dataManager.loadUser();
			String name = PrefUtils.getString("loginName","");
			// The stored loginName is seeded from the loaded user only when none was stored yet;
			// an existing name is kept.
			if (TextUtils.isEmpty(name)) {
				PrefUtils.putString("loginName",AppConfig.loginUser.getUSERNAME());
			}
			
    	    initViews();
    	    loadLocalData();
    	    checkRegistered();
    	    checkNoticePermission();//设置发通知权限
    	    if (loginSync != null) {
    	    	syncServerData(loginSync);
    	    	loginSync = null;
    	    }
		}
	}

	/**
     * 检测用户是否具有发布通知权限
     * 判断是否有发通知权限alias = sendAppNotice
     */
    private boolean checkNoticePermission() {
        //默认用户没有发通知权限
        boolean checkRst = false;
        // Scans every stored warrant and sets the static hasNoticePermission when any alias equals
        // sendAppNotice ignoring case; a missing or empty list sets it false. Example: aliases "x"
        // and "SENDAPPNOTICE" give true. Returns true when the scan finished and false if it
        // threw.
        try {
            //读取本地保存的warrant列表 ，判断是否具有发通知权限
            List<PubWarrant> warrantList = dataManager.getWarrants();
            if (warrantList != null && !warrantList.isEmpty()) {
                hasNoticePermission = false;
                for (PubWarrant item : warrantList) {
                    String alias = item.getALIAS();
                    if (!TextUtils.isEmpty(alias) && !alias.equalsIgnoreCase("null") && alias.equalsIgnoreCase("sendAppNotice")) {
                        hasNoticePermission = true;
                    }
                }
            } else {
                hasNoticePermission = false;
            }
            Logger.debug("GaldatiaHomeActivity", "用户是否具有发通知权限：" + hasNoticePermission);
            checkRst = true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        } catch (Throwable t) {

        }
        return checkRst;
    }

    /**
     * Runs each time the activity becomes visible: with a current user it copies that user's key
     * into AppConfig.userKey and sends message 10003 to PubService; with no current user nothing
     * is sent.
     */
    @Override
     protected void onStart() {
         super.onStart();
         try{
	         if(UserManager.getInstance().getCurrentUser()!=null){
	        	 AppConfig.userKey = UserManager.getInstance().getCurrentUser().getUSERKEY();
	        	 ActivityNavigator.getInstance().sendMessage(PubService.class, 10003);
	         }
         }catch (Exception e) {
				e.printStackTrace();
				ErrorReporter.getInstance().logError("系统初始化失败:");
				ErrorReporter.getInstance().report(e);
			}catch (Throwable t){
				
			}
     }
    
    
    /**
     * On each resume starts a sync when the user's ISREGISTER is "0", checks the app version, then
     * restores the badges from stored state.
     */
    @Override
    protected void onResume() {
       super.onResume();
       // Any failure, such as getCurrentUser returning null, is logged and leaves the remaining
       // steps and the badges as they were.
       try{
	       if("0".equals(dataManager.getCurrentUser().getISREGISTER())){// 用户没有注册
	            this.startSync();
	        }
	       
	       UpdateChecker.checkVersion(context14);//检查版本更新
           //根据本地保存的未读状态控制未读标记的显示
           final PubUsers currUser = UserManager.getInstance().getCurrentUser();
           // Preferences are keyed by the encoded user id: a nonzero AllUnReadMes count shows the
           // message badge, and a zero count still shows it when isWithRead is false. Example:
           // count 0 with isWithRead false gives VISIBLE; count 0 with the default true gives
           // GONE.
           if (PrefUtils.getInt("AllUnReadMes" + StringUtils.encode(currUser.getUSERID()), 0) == 0) {
               if (PrefUtils.getBoolean("isWithRead" + StringUtils.encode(currUser.getUSERID()), true)) {
                   messageUnread.setVisibility(View.GONE);
               } else {
                   messageUnread.setVisibility(View.VISIBLE);
               }
           } else {
               messageUnread.setVisibility(View.VISIBLE);
           }
           // The class badge follows the isCircle flag, which is not tied to a user and defaults
           // to off.
           if(PrefUtils.getBoolean("isCircle", false)){
        	   classUnread.setVisibility(View.VISIBLE);
           }else{
        	   classUnread.setVisibility(View.GONE);
           }
       }catch (Exception e){
    	   ErrorReporter.getInstance().logError(ErrorReporter.getInstance().getStackTraceString(e));
    	   e.printStackTrace();
       }catch (Throwable t){
    	   
       }
    }
    
    /**
     * The dialog instance is kept after dismissal, so a later showOfflineDialog call can show it
     * again.
     */
    @Override
	protected void onPause() {
		super.onPause();
		if (offlineDialog != null && offlineDialog.isShowing()) {
			offlineDialog.dismiss();
		}
		
	}
    

	/**
	 * Fills the school name and side menu from local storage and shows the logged-in-elsewhere
	 * dialog when flagged; called from onCreate and again on message 195. Returns false if any
	 * step threw, leaving the later steps undone.
	 */
	private boolean loadLocalData(){
		boolean result=false;
		try{
	        //加载本地学校名称
	        PubSchool schooInfo = UserManager.getInstance().getSchool();
	        if (schooInfo != null) {
	            schoolName =schooInfo.getSCHOOLSIMPLENAME();
	            // Prefers the short school name, then the full name, then the placeholder 未获取;
	            // with no school record the label is left unchanged.
	            if (!TextUtils.isEmpty(schoolName)) {
	            	schoolNameText.setText(schoolName);
			    } else {
			    	//如果学校简称为空试着加载全称
			    	schoolName = schooInfo.getSCHOOLNAME();
			    	if(!TextUtils.isEmpty(schoolName))
			    	schoolNameText.setText(schoolName);
			    	else//如果没有名称，占位
			    		schoolNameText.setText("未获取");
			    }
	        }
	        telephonyManager=(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
	        tmpUidPrefs = getSharedPreferences("tmp_uid", Context.MODE_PRIVATE);
	        if(AppConfig2.otherDeviceLogin){
	        	showOtherDeviceLogin(AppConfig2.otherDeviceLoginMsg);
	        }
	        // The elsewhere-login flag is cleared even when it was false, so the dialog is shown
	        // from here at most once per flag set, and a reload through message 195 does not show
	        // it again.
	        AppConfig2.otherDeviceLogin = false;
	        //加载学校滑动信息
    		if (TextUtils.isEmpty(dataManager.getUserId())) {
    			this.schoolList = null;
    		} else {
    			// The list order from PRIORITY ascending becomes the order of the menu items built
    			// in populateSchoolList.
    			this.schoolList = EventBus.getInstance().query("USERID='" + dataManager.getUserId() + "'", "PRIORITY ASC" );
    		}
    		populateSchoolList();
	        result=true;
		}catch(Exception e){
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		}catch(Throwable t){
			
		}
		return result;
	}

	private void populateSchoolList() {
		if (schoolList != null) {
			// Old items are removed before the rebuild, so a reload replaces the menu rather than
			// appending to it; an empty list leaves the container empty and does not change
			// whether the menu is enabled.
			schoolContainer.removeAllViews();

			//根据服务器端返回的信息创建学校滑动信息子条目，并添加到容器中
			for(int i = 0; i < schoolList.size(); i ++){
				SlidingItemView item = new SlidingItemView(getApplicationContext());
				item.bind(schoolList.get(i), imageLoader, displayOptions);
				item.setOnTouchListener(new SchoolItemTouchListener(i));
				schoolContainer.addView(item);
				tabViews.add(item);
			}

		} else {
			// With no list, the menu is disabled; selectTab checks schoolList too, so tab 2 will
			// not enable it again until a list is loaded.
			slidingMenu.setMenuEnabled(false);
		}
	}

    
     /**
      * Opens SchoolInformationActivity on finger up, with the row's PARAMNAME as info_title and
      * PARAMVALUE as info_url, then closes the side menu. It looks up schoolList by the stored
      * index at touch time, so the list must still hold that index; loadLocalData keeps this by
      * replacing the list and rebuilding the items together.
      */
     private class SchoolItemTouchListener implements View.OnTouchListener {

         private int position;

         public SchoolItemTouchListener(int position) {
             this.position = position;
         }

         @Override
         public boolean onTouch(View v, MotionEvent event) {

             if (event.getAction() == MotionEvent.ACTION_DOWN) {
             } else if (event.getAction() == MotionEvent.ACTION_UP) {
            	 // 打开信息页面
            	 Intent intent=new Intent(context14, SchoolInformationActivity.class);
            	 intent.putExtra("info_title",schoolList.get(position).getPARAMNAME());
            	 intent.putExtra("info_url", schoolList.get(position).getPARAMVALUE() );
            	
                 context14.startActivity(intent);
                 slidingMenu.closeMenu();
                 
             } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
             }
             // Returns true for every action so the item consumes the gesture; a view that does
             // not consume ACTION_DOWN does not receive the later ACTION_UP.
             return true;
         }
     }
     /**
      * OffLineDialog
      * @param msg
      */
    public void showOtherDeviceLogin(String msg) {
    	// crtime is read first from the top level of msg, then from msg.result. Example:
    	// {"result":{"crtime":"t"}} fails the first lookup and succeeds the second. If both fail,
    	// crtime stays empty and the generic text is shown instead of the one naming the account
    	// and time.
    	String crtime = "";
    	try{
    		crtime = new JSONObject(msg).getString("crtime");
    	}catch (Exception e) {
    		e.printStackTrace();
    		
    		try{
        		crtime = new JSONObject(msg).getJSONObject("result").getString("crtime");
        	}catch (Exception e1) {
        		e1.printStackTrace();
        	}
		}
    	// Only this branch reads the current user's USERNAME for the detailed text.
    	if(!TextUtils.isEmpty(crtime))
		showOfflineDialog("您的"+AppConfig.appName+"帐号"+UserManager.getInstance().getCurrentUser().getUSERNAME()+"于"+crtime+"尝试在另一部手机上登录。如非您本人操作，您的"+AppConfig.appName+"密码很可能已经泄漏，建议使用“忘记密码”功能重置密码");
		else 
    		showOfflineDialog("您的帐户在别处登录,如非本人操作,请注意帐号安全");

	}
    
	/**
	 * Binds the tab bar, side menu and school views, registers this activity as click listener for
	 * the five tab layouts, and opens on tab 2. Returns false if any step threw.
	 */
	private boolean initViews() {
		boolean result = false;
		try{
			context14 = this;
	    
	        slidingMenu = (SlidingMenu) findViewById(R.id.id_menu);
	        fragmentManager = getSupportFragmentManager();
	        bottomBg = (LinearLayout) findViewById(R.id.ll_bottom_bg);
	        // Tab 2 uses the bottom_bg_lv backgrounds and the other tabs btm_bg; onClick keeps the
	        // same pairing, each in a default and a _zxt variant chosen by isDefaultTheme.
	        if (isDefaultTheme) {
	        	bottomBg.setBackgroundResource(R.drawable.bottom_bg_lv);
			} else {
				bottomBg.setBackgroundResource(R.drawable.bottom_bg_lv_zxt);
			}
	        schoolContainer = (LinearLayout) findViewById(R.id.schoolContent);
	
		messageLayout = (LinearLayout) findViewById(R.id.layout_message);
		messageLayout.setOnClickListener(this);
		
		talkingLayout = (LinearLayout) findViewById(R.id.layout_talking);
		talkingLayout.setOnClickListener(this);
		
		centerLayout = (LinearLayout) findViewById(R.id.layout_center);
		centerLayout.setOnClickListener(this);
		
		classLayout = (LinearLayout) findViewById(R.id.layout_class);
		classLayout.setOnClickListener(this);
		
		myLayout = (LinearLayout) findViewById(R.id.layout_my);
		myLayout.setOnClickListener(this);
		
		messageImg = (ImageView) findViewById(R.id.message_img);
		talkingImg = (ImageView) findViewById(R.id.talking_img);
		classImg = (ImageView) findViewById(R.id.class_img);
		myImg = (ImageView) findViewById(R.id.my_img);
		
		messageText = (TextView) findViewById(R.id.message_text);
		talkingText = (TextView) findViewById(R.id.talking_text);
		classText = (TextView) findViewById(R.id.class_text);
		myText = (TextView) findViewById(R.id.my_text);
		
		messageUnread = (TextView) this.findViewById(R.id.message_unread);
		talkingUnread = (TextView) this.findViewById(R.id.talking_unread);
		classUnread = (TextView) this.findViewById(R.id.class_unread);
		myUnread = (TextView) this.findViewById(R.id.my_unread);
	      
	      this.frameText= (TextView) this.findViewById(R.id.tv_frame);
	      this.schoolNameText= (TextView) this.findViewById(R.id.schoolName);
	      
	      //打开程序默认跳转到首页
	      selectTab(2);
	      
	      // 初始化界面元素
	      tabViews = new ArrayList<SlidingItemView>();
	      
	      // The selectTab(2) above runs before loadLocalData, while schoolList is still null, so
	      // it does not enable the side menu; from then on populateSchoolList can only disable it.
	      frameText.setOnClickListener(new FrameClickListener(this));
	      result = true;
		}catch(Exception e){
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		}catch(Throwable t){
			
		}
        return result;
    }


	/**
	 * Serves both the five tab layouts and the four publish popup items, which FrameClickListener
	 * registers with this activity. A tab click sets the bottom background for its state before
	 * selectTab; a popup item opens its page, closes the popup and clears menuShowing.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.layout_class:
			
			if(isDefaultTheme){
				bottomBg.setBackgroundResource(R.drawable.btm_bg);
			}else{
				bottomBg.setBackgroundResource(R.drawable.btm_bg_zxt);
			}
			selectTab(0);
			break;
		case R.id.layout_talking:
			if(isDefaultTheme){
				bottomBg.setBackgroundResource(R.drawable.btm_bg);
			}else{
				bottomBg.setBackgroundResource(R.drawable.btm_bg_zxt);
			}
			selectTab(1);
			break;
		case R.id.layout_center:
			if(isDefaultTheme){
				bottomBg.setBackgroundResource(R.drawable.bottom_bg_lv);
			}else{
				bottomBg.setBackgroundResource(R.drawable.bottom_bg_lv_zxt);
			}
			selectTab(2);
			break;
		case R.id.layout_message:
			if(isDefaultTheme){
				bottomBg.setBackgroundResource(R.drawable.btm_bg);
			}else{
				bottomBg.setBackgroundResource(R.drawable.btm_bg_zxt);
			}
			selectTab(3);
			break;
		case R.id.layout_my:
			if(isDefaultTheme){
				bottomBg.setBackgroundResource(R.drawable.btm_bg);
			}else{
				bottomBg.setBackgroundResource(R.drawable.btm_bg_zxt);
			}
			selectTab(4);
			// Only the me tab sets currentTab to myfragment and only the picture item clears it;
			// other tabs leave it as it was. onActivityResult reads it to choose between uploading
			// a cropped image as background and opening the image editor.
			currentTab = "myfragment";
			break;
		case R.id.ll_item_tushuo:
			currentTab = "";
			PageNavigator.openImagePicker(context14);
			// popupDialog is non-null here, since these ids get this listener only through
			// FrameClickListener, after it has built the popup.
			popupDialog.dismiss();
			menuShowing = false;
			break;
		case R.id.ll_item_miaopai:
			PageNavigator.openMiaopai(context14);
			popupDialog.dismiss();
			menuShowing = false;
			break;
		case R.id.ll_item_group:
			PageNavigator.openGroup(context14, "fromTab");
			popupDialog.dismiss();
			menuShowing = false;
			break;
		case R.id.ll_item_notice:
			PageNavigator.openNotice(context14);
			popupDialog.dismiss();
			menuShowing = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Switches the visible fragment for index 0 to 4 (class, talking, center, message, my) in one
	 * transaction: every existing fragment is hidden, then the chosen one is added on its first
	 * use or shown. The index is also stored as text in AppConfig.currentTab.
	 */
	private void selectTab(int index) {
        AppConfig.currentTab=index+"";
		if(index==2){
			
			if((schoolList!=null)&&!slidingMenu.isMenuEnabled()){//显示左侧公告
				slidingMenu.setMenuEnabled(true);
			}
		}else{
			slidingMenu.setMenuEnabled(false);
		}	
		// Repeated taps on tab 4 return here unless another tab was chosen since: every other tab
		// sets needsRefresh and tab 4 clears it. Example: 2 then 4 switches and refreshes; tapping
		// 4 again returns early, after the side menu was already disabled above. initViews'
		// selectTab(2) sets the flag, so the first visit to tab 4 passes.
		if(index==4 && !needsRefresh){//不用重新刷新
			return;
		}else{
			resetTabIcons();
			if(index != 4){
				needsRefresh = true;
			}
		}
		// All JCVideoPlayer videos are released whenever a tab other than 1 is chosen.
		if(index != 1){//停止视频播放
			JCVideoPlayer.releaseAllVideos();
		}
		
		// Hiding rather than removing keeps each created fragment attached, so its state survives
		// tab switches; the single commit applies the hide and show together.
		FragmentTransaction ft = fragmentManager.beginTransaction();//开启一个Fragment事务
		hideFragments(ft);
		
		switch (index) {
		case 0:
			classImg.setImageResource(R.drawable.talking_img_click);
			classText.setTextColor(Color.parseColor("#3dcd7a"));
			if(classFragment == null){
				classFragment = new ClassFragment();
				//如果Fragment为空，则创建一个并添加到界面上
				ft.add(R.id.FragmentContent,classFragment);
			}else{
				//如果Fragment不为空，则直接将它显示出来
				ft.show(classFragment);
			}
			break;
		case 1:
			// When the stored isTalking flag is on, ChatListTarget is sent message 222233 before
			// the tab is shown.
			if(PrefUtils.getBoolean("isTalking", false)){
				ActivityNavigator.getInstance().sendMessage(ChatListTarget.class, 222233);
			}
			talkingImg.setImageResource(R.drawable.talking_click);
			talkingText.setTextColor(Color.parseColor("#3dcd7a"));
			if(talkingFragment == null){
				talkingFragment = new ChatListTarget();
				//如果Fragment为空，则创建一个并添加到界面上
				ft.add(R.id.FragmentContent,talkingFragment);
			}else{
				//如果Fragment不为空，则直接将它显示出来
				ft.show(talkingFragment);
			}
			break;
		// Tab 2 has no icon or text to highlight; resetTabIcons has already returned the other
		// four to normal. CenterFragment takes context14 and slidingMenu, so it can only be built
		// after initViews has set both.
		case 2:
			if(centerFragment == null){
				centerFragment = new CenterFragment(context14,slidingMenu);
				//如果Fragment为空，则创建一个并添加到界面上
				ft.add(R.id.FragmentContent,centerFragment);
			}else{
				//如果Fragment不为空，则直接将它显示出来
				ft.show(centerFragment);
			}
			break;
		case 3:
			messageImg.setImageResource(R.drawable.tab_message_click);
			messageText.setTextColor(Color.parseColor("#3dcd7a"));
			if(messageFragment == null){
				messageFragment = new MessageEventTarget();
				//如果Fragment为空，则创建一个并添加到界面上
				ft.add(R.id.FragmentContent,messageFragment);
			}else{
				//如果Fragment不为空，则直接将它显示出来
				ft.show(messageFragment);
			}
			break;
		case 4:
			myImg.setImageResource(R.drawable.my_img_click);
			myText.setTextColor(Color.parseColor("#3dcd7a"));
			// Message 300032 is sent to ChatUnreadTarget only on the visits that passed the
			// needsRefresh gate above, and the flag is cleared so the next tap on tab 4 returns
			// early.
			if(needsRefresh){
				needsRefresh = false;
				ActivityNavigator.getInstance().sendMessage(ChatUnreadTarget.class, 300032);
			}
			if(myFragment == null){
				myFragment = new ChatUnreadTarget();
				//如果Fragment为空，则创建一个并添加到界面上
				ft.add(R.id.FragmentContent,myFragment);
			}else{
				//如果Fragment不为空，则直接将它显示出来
				
				ft.show(myFragment);
			}
			break;

		default:
			break;
		}
		ft.commit();
	}
	
	/** 
	 * 将所有的Fragment都置为隐藏状态。
	 *  
	 * @param ft 
	 *            用于对Fragment执行操作的事务 
	 */  
	private void hideFragments(FragmentTransaction ft) {  
		// Fragments never created are skipped, since hide cannot take a null fragment.
		if (centerFragment != null) {
			ft.hide(centerFragment);
		}
		if (talkingFragment != null) {
			ft.hide(talkingFragment);
		}
		if (messageFragment != null) {
			ft.hide(messageFragment);
		}
		if (classFragment != null) {
			ft.hide(classFragment);
		}
		if (myFragment != null) {
			ft.hide(myFragment);
		}
	}
	/**
	 *将所有图标恢复,待选中 
	 */
	private void resetTabIcons() {
		// Returns the four icon tabs to their normal drawables and grey #999999 text; selectTab
		// then highlights the chosen one in #3dcd7a.
		try{
			messageImg.setImageResource(R.drawable.tab_message);
			talkingImg.setImageResource(R.drawable.talking_normal);
			classImg.setImageResource(R.drawable.talking_img);
			myImg.setImageResource(R.drawable.my_img);
			messageText.setTextColor(Color.parseColor("#999999"));
			talkingText.setTextColor(Color.parseColor("#999999"));
			classText.setTextColor(Color.parseColor("#999999"));
			myText.setTextColor(Color.parseColor("#999999"));
		}catch(Exception e){
   		 e.printStackTrace();
    	ErrorReporter.getInstance().report(e);
   	}catch(Throwable t){
   		
   	}
   	
			
	}
	
    /**
     * Back first closes the publish popup if it is open, and that same press also counts toward
     * exit. A press more than 2000 ms after the last toast shows the toast and records the time; a
     * press within 2000 ms sends 30009 to PubService and finishes. Example: presses at 0 and 1500
     * ms exit; at 0 and 2500 ms the second only shows the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if(menuShowing){
        		if(popupDialog.isShowing()){
        			popupDialog.dismiss();
        		}
        		menuShowing = false;
        	}
            // Back is always consumed here, so the default back handling never runs for this
            // activity.
            if(System.currentTimeMillis()-lastBackTime>2000){
                ToastUtils.show("再按一次退出程序");
                lastBackTime = System.currentTimeMillis();
            }else{
            	ActivityNavigator.getInstance().sendMessage(PubService.class,30009);
            	finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Branches on resultCode, not requestCode. A picked image is sent to ImageCutActivity with
     * clip set; a cut or clipped image goes through BitmapUtils.compress into AppConfig.imageDir,
     * then is uploaded as background when currentTab is set or opened in the image editor
     * otherwise. Any exception, for example from null data, is printed and ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{
	        if (resultCode == LocalImageGalleryActivity.PICK_REQUEST_CODE) {
	            String imagePath = data.getStringExtra(ImageCutActivity.PATH_KEY);
	            // open crop activity
	            Intent cutIntent = new Intent(this, ImageCutActivity.class);
	            cutIntent.putExtra("clip", true);
	            cutIntent.putExtra(ImageCutActivity.PATH_KEY, imagePath);
	            startActivityForResult(cutIntent, 0);
	        }
	        if (resultCode == ImageCutActivity.CUT_REQUEST_CODE) {
	
	            String imagePah = data.getStringExtra(ImageCutActivity.PATH_KEY);
	            Logger.debug("GaldatiaHomeActivity", "截图图片地址：" + imagePah);
	            BitmapFactory.decodeFile(imagePah);
	
	            // The path returned by compress replaces the cropped one, so the upload or editor
	            // gets the compressed file.
	            imagePah = BitmapUtils.compress(480, 480, 100, imagePah,
	                    AppConfig.imageDir);
	            //背景图片修改
	            if (!TextUtils.isEmpty(currentTab)) {
	            	uploadBgPhoto(imagePah);
				}else {
					PageNavigator.openImageEditor(this, imagePah);
				}
	        }
	        if (resultCode == LocalImageGalleryActivity.CLIP_RESULT_CODE) {
	
	            String imagePah = data.getStringExtra(ImageCutActivity.PATH_KEY);
	            Logger.debug("imagePah", imagePah);
	            BitmapFactory.decodeFile(imagePah);
	
	            imagePah = BitmapUtils.compress(480, 480, 100, imagePah,
	                    AppConfig.imageDir);
	            //背景图片修改
	            if (!TextUtils.isEmpty(currentTab)) {
	            	uploadBgPhoto(imagePah);
				}else {
					PageNavigator.openImageEditor(this, imagePah);
				}
	        }
        }catch(Exception e){
        	e.printStackTrace();
        }catch(Throwable t){
        	
        }
    }
    /**
     * Posts the file under the multipart field bgPhoto, named by the text after the last '/',
     * together with a key parameter of bgPhoto, to ApiUrls.uploadBgPhotoUrl();
     * BgPhotoUploadCallback handles the answer. Example: a path ending in dir/b.jpg is sent as
     * b.jpg. A null path sends nothing.
     */
    private void uploadBgPhoto(final String localPahtName){
    	String iconUrl = ApiUrls.uploadBgPhotoUrl();
        MultipartRequest req = HttpClient.getInstance().newMultipartRequest(iconUrl);

        if (localPahtName != null) {
            try {
                req.addParam("key", "bgPhoto");
                File imageFile = new File(localPahtName);
                req.addFile("bgPhoto",localPahtName.substring(localPahtName.lastIndexOf("/") + 1), imageFile);

                req.build().execute(new BgPhotoUploadCallback(this, localPahtName));
            } catch (Exception e) {
            	 // If building or starting the request threw, the callback will not run, so a
            	 // showing loadingDialog is dismissed here.
            	 if  (loadingDialog !=null && loadingDialog.isShowing()){
                     loadingDialog.dismiss();
                 }
                e.printStackTrace();
                ErrorReporter.getInstance().report(e);
            } catch (Throwable t) {
            }
        }

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Page 0 focuses the first dot and any other page the second, so with two dots pages 1 and
     * above all show the second dot as focused.
     */
    @Override
    public void onPageSelected(int position) {
        try{
	        if(dotFirst != null && dotSecond != null){
	            if (position == 0) {
	                dotFirst.setImageResource(R.drawable.pub_dialog_dot_foucused);
	                dotSecond.setImageResource(R.drawable.pub_dialog_dot_normal);
	            } else {
	                dotFirst.setImageResource(R.drawable.pub_dialog_dot_normal);
	                dotSecond.setImageResource(R.drawable.pub_dialog_dot_foucused);
	            }
	        }
        }catch(Exception e){
       		 e.printStackTrace();
        	ErrorReporter.getInstance().report(e);
       	}catch(Throwable t){
       		
       	}
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Builds the dialog on the first call and reuses it afterwards, so desc only sets the text on
     * that first build and later calls show the first text again. Returns true unless building or
     * showing threw.
     */
    public boolean showOfflineDialog(String desc) {
        boolean result = false;
        try {
            if (offlineDialog == null) {
            	offlineDialog = new Dialog(GaldatiaHomeActivity.this, R.style.CustomDialog);
            	offlineDialog.setContentView(R.layout.offline);
            	offlineDialog.setCancelable(true);
            	// Back does not simply cancel the dialog: OfflineDialogKeyListener turns back into
            	// the confirm action, and touches outside are ignored.
            	offlineDialog.setCanceledOnTouchOutside(false);
            	offlineDialog.setOnKeyListener(new OfflineDialogKeyListener(this));
    
            	ImageView bg = (ImageView) offlineDialog.findViewById(R.id.iv_update_logo);
		        if (isDefaultTheme) {
		        	bg.setBackgroundResource(R.drawable.update_logo);
				} else {
					bg.setBackgroundResource(R.drawable.update_logo_zxt);
				}
            	Button okButton = (Button) offlineDialog.findViewById(R.id.bt_ok_offline);
            	TextView descTextView = (TextView) offlineDialog.findViewById(R.id.tv_desc_offline);
            	descTextView.setText(desc);
            	okButton.setOnClickListener(new OfflineConfirmClickListener(this));
            }
            // Shown only when it is not already up and the activity is not finishing, so a
            // finishing activity does not open a window.
            if(!offlineDialog.isShowing() && !this.isFinishing())
            	offlineDialog.show();

            result = true;

        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
            e.printStackTrace();
        } catch (Throwable t) {
        }
        return result;
    }

    /**
     * 开启消息拉取任务
     * */
    public boolean startImTask() {
    	// Starts one HistoryLoadTask whose results ImTaskCallback saves; the true result means the
    	// task was started, not that it finished.
    	boolean result= false;
    	try{
    		new HistoryLoadTask(new ImTaskCallback(this)).execute();
    		result=true;
    	}catch(Exception e){
    		ErrorReporter.getInstance().report(e);
    		e.printStackTrace();
    	}catch(Throwable t){
    		
    	}

        return result;
    
    }


    /**
     * Each call starts a new UserDataSyncTask; onResume calls it for users whose ISREGISTER is
     * "0", and handleMessage on messages 10006 and 88888888.
     */
    private void startSync() {
    	new UserDataSyncTask(this).execute(new Void[0]);
    }

    /**
     * Runs from UserDataSyncTask.doInBackground, so it must not touch views. For each synced table
     * it puts the current user's stored version, or "0" when there is no record or the version is
     * empty, under the request key: PUB_USERS verProfile, PUB_SCHOOL verDetail, PUB_POOLINFOS
     * verPoolAddress, PUB_WARRANT verFunc, PUB_SILDING verDepart, PUB_GUANGGAO verAdPhoto. These
     * table names must match the ones syncServerData writes, PUB_SILDING spelling included, or the
     * stored version is never found.
     */
    private boolean collectVersions(Map<String, String> reqKeys){
    	boolean result =false;
        String strNetState="GPRS";
    	try{
	    	//版本号必须保证一定有值
	        PubSyndataDoc verInfo = dataManager.getSyncDoc("PUB_USERS", dataManager.getUserId());
	        if (verInfo != null) {
	            String verStr = verInfo.getVERSION();
	            if (verStr != null && !TextUtils.isEmpty(verStr)) {
	                reqKeys.put("verProfile", verStr);
	            } else {
	                reqKeys.put("verProfile", "0");
	            }
	        } else {
	            reqKeys.put("verProfile", "0");
	        }
	
	        verInfo = dataManager.getSyncDoc("PUB_SCHOOL", dataManager.getUserId());
	        if (verInfo != null) {
	            String verStr = verInfo.getVERSION();
	            if (verStr != null && !TextUtils.isEmpty(verStr)) {
	                reqKeys.put("verDetail", verStr);
	            } else {
	                reqKeys.put("verDetail", "0");
	            }
	        } else {
	            reqKeys.put("verDetail", "0");
	        }
	
	        verInfo = dataManager.getSyncDoc("PUB_POOLINFOS", dataManager.getUserId());
	        if (verInfo != null) {
	            String verStr = verInfo.getVERSION();
	            if (verStr != null && !TextUtils.isEmpty(verStr)) {
	                reqKeys.put("verPoolAddress", verStr);
	            } else {
	                reqKeys.put("verPoolAddress", "0");
	            }
	        } else {
	            reqKeys.put("verPoolAddress", "0");
	        }
	        verInfo = dataManager.getSyncDoc("PUB_WARRANT", dataManager.getUserId());
	        if (verInfo != null) {
	            String verStr = verInfo.getVERSION();
	            if (verStr != null && !TextUtils.isEmpty(verStr)) {
	                reqKeys.put("verFunc", verStr);
	            } else {
	                reqKeys.put("verFunc", "0");
	            }
	        } else {
	            reqKeys.put("verFunc", "0");
	        }
	        verInfo = dataManager.getSyncDoc("PUB_SILDING", dataManager.getUserId());
	        if (verInfo != null) {
	            String verStr = verInfo.getVERSION();
	            if (verStr != null && !TextUtils.isEmpty(verStr)) {
	                reqKeys.put("verDepart", verStr);
	            } else {
	                reqKeys.put("verDepart", "0");
	            }
	        } else {
	            reqKeys.put("verDepart", "0");
	        }
	        
	        verInfo = dataManager.getSyncDoc("PUB_GUANGGAO", dataManager.getUserId());
	        if (verInfo != null) {
	            String verStr = verInfo.getVERSION();
	            if (verStr != null && !TextUtils.isEmpty(verStr)) {
	                reqKeys.put("verAdPhoto", verStr);
	            } else {
	                reqKeys.put("verAdPhoto", "0");
	            }
	        } else {
	            reqKeys.put("verAdPhoto", "0");
	        }
	        // Sync can start before initViews has set context14, so it falls back to this activity
	        // for the network check.
	        if(context14== null){
	            context14=this;
	        }
	        //获取网络状态
	        int netState=NetworkUtils.getNetworkType(context14);
	        // Network type 0 maps to GPRS, 1 to WIFI, and 2, 3 and 4 to 2G, 3G and 4G; any other
	        // value keeps the GPRS default set above. Example: 5 sends netState GPRS.
	        switch (netState) {
				case 0:
					strNetState="GPRS";
					break;
				case 1:
					strNetState="WIFI";
					break;
				default:
	        	    if(netState==2){
						strNetState="2G";
	        		}else if(netState==3){
	        			strNetState="3G";
	        		}else if(netState==4){
	    				strNetState="4G";
	        		}
					break;
			}
	        reqKeys.put("netState", strNetState);
	        
	        result=true;
    	}catch (Exception e) {
    		e.printStackTrace();
    		ErrorReporter.getInstance().report(e);
		}catch (Throwable t){
			
		}
    	return result;
    }
    
    /**
     * Applies the server's answer in order: userInfo, schoolInfos, poolInfos, funcUser,
     * departSchool, adPhotoSchool. A section with a version is compared with its stored sync
     * record: no record means a full sync that replaces the user's rows, a lower stored number
     * means an update, and an equal or higher one skips the section. Each applied section adds a
     * PubSyndataDoc, all saved together at the end. Any exception, such as a version that is not a
     * number, stops the remaining sections and the doc save; rows already written stay.
     */
    private boolean syncServerData(JSONObject jsonData) {
        boolean result = false;
        try {
            LinkedList<PubSyndataDoc> syncDocs = new LinkedList<PubSyndataDoc>();
            // 获取对象
            ParserFactory parserFactory = new ParserFactory();
            UserParser userParser = (UserParser) parserFactory.getUserParser();
            PoolInfosParser poolInfosParser = (PoolInfosParser) parserFactory.getPoolInfosParser();
            WarrantParser warrantParser = (WarrantParser) parserFactory.getWarrantParser();
            SlidingParser slidingParser = (SlidingParser) parserFactory.getSlidingParser();
            GuangGaoParser guangGaoParser = (GuangGaoParser) parserFactory.getGuangGaoParser();
            SchoolParser schoolParser = (SchoolParser)parserFactory.getSchoolParser();

            //同步全局数据模型
            JSONObject userJson = jsonData.optJSONObject("userInfo");
            // A section missing or equal to "{}" counts as absent and is skipped.
            if (userJson != null && !"{}".equalsIgnoreCase(userJson.toString())) {
                PubUsers _userInfo = (PubUsers) userParser.parse(userJson);
                String version = userJson.optString("version");
                // Example: stored "3" and server "5" give 3 < 5, so the user row is saved with
                // USERSTATUS 1001 and reloaded, the user's name-to-id row is replaced, and
                // departments are saved by a submitted task; server "3" leaves everything as it
                // is.
                if (!TextUtils.isEmpty(version) && version != null) {
                    PubSyndataDoc syncDoc = dataManager.getSyncDoc("PUB_USERS", dataManager.getUserId());
                    if (syncDoc != null) {
                        String dbVer = syncDoc.getVERSION();
                        long serverVer = Long.parseLong(version);
                        if(Long.parseLong(dbVer) < serverVer) {
                            if (_userInfo != null) {
                                _userInfo.setUSERSTATUS("1001");
                                dataManager.save(_userInfo);
                                dataManager.reloadUser();
                            }
                            PubSyndataDoc tmpSynDoc = new PubSyndataDoc();
                            tmpSynDoc.setDOCID(ErrorReporter.getInstance().newDocId());
                            tmpSynDoc.setVERSION(version);
                            tmpSynDoc.setUSERID(dataManager.getUserId());
                            tmpSynDoc.setTABLENAME("PUB_USERS");
                            syncDocs.add(tmpSynDoc);

                            //添加name to id
                            PubNameToId nameToId = buildNameToId(userJson);
                            if (nameToId != null) {
                                dataManager.deleteByUser(PubNameToId.class, dataManager.getUserId());
                                dataManager.save(nameToId);
                            }
                            LinkedList<PubDepartment> departments = parseDepartments(userJson);
                            if (departments != null && departments.size() > 0) {
                            	GaldatiaApplication.getInstance().submitTask(new DepartmentUpdateTask(this, departments));
                            }
                        }
                    } else {//全量同步
                        // With no stored PUB_USERS record, every PUB_USERS row of the user is
                        // deleted before the parsed user is inserted; this path sets no USERSTATUS
                        // and builds no name-to-id row.
                        LinkedList<PubDepartment> departments = parseDepartments(userJson);
                        PubSyndataDoc tmpSynDoc = new PubSyndataDoc();
                        tmpSynDoc.setDOCID(ErrorReporter.getInstance().newDocId());
                        tmpSynDoc.setVERSION(version);
                        tmpSynDoc.setUSERID(dataManager.getUserId());
                        tmpSynDoc.setTABLENAME("PUB_USERS");
                        syncDocs.add(tmpSynDoc);

                        if (departments != null && departments.size() > 0) {
                        	GaldatiaApplication.getInstance().submitTask(new DepartmentInsertTask(this, departments));
                        }
                        if (_userInfo != null) {
                            //全量同步新增，先删除表中所有
                            dataManager.deleteByUser(PubUsers.class, dataManager.getUserId());
                            dataManager.insert(_userInfo, 0);
                            dataManager.reloadUser();
                        }
                    }
                }
            }

            //同步学校详情信息
            JSONObject schoolJson = jsonData.optJSONObject("schoolInfos");
            // The school row takes its UID from the current user's SCHOOLID. Only when saving it
            // succeeds is this activity sent 195, which reloads local data, and CenterFragment
            // sent 65.
            if (schoolJson != null && !"{}".equalsIgnoreCase(schoolJson.toString())) {
                PubSchool _pubSchool=(PubSchool)	schoolParser.parse(schoolJson);
                if(_pubSchool !=null)
                _pubSchool.setUID(UserManager.getInstance().getCurrentUser().getSCHOOLID());
                String version = schoolJson.optString("version");
                if (!TextUtils.isEmpty(version) && version != null) {
                    PubSyndataDoc syncDoc = dataManager.getSyncDoc("PUB_SCHOOL", dataManager.getUserId());
                    if (syncDoc != null) {
                        String dbVer = syncDoc.getVERSION();
                        long serverVer = Long.parseLong(version);
                        if(Long.parseLong(dbVer) < serverVer) {
                            PubSyndataDoc tmpSynDoc = new PubSyndataDoc();
                            tmpSynDoc.setDOCID(ErrorReporter.getInstance().newDocId());
                            tmpSynDoc.setVERSION(version);
                            tmpSynDoc.setUSERID(dataManager.getUserId());
                            tmpSynDoc.setTABLENAME("PUB_SCHOOL");
                            syncDocs.add(tmpSynDoc);
                            // 刷新学校信息
                            if(_pubSchool != null && dataManager.save(_pubSchool)){
                            	ActivityNavigator.getInstance().sendMessage(GaldatiaHomeActivity.class, 195);
                            	ActivityNavigator.getInstance().sendMessageWithText(CenterFragment.class, 65, "学校信息版本更新");
                            }
                        }
                    } else {//全量同步

                        PubSyndataDoc tmpSynDoc = new PubSyndataDoc();
                        tmpSynDoc.setDOCID(ErrorReporter.getInstance().newDocId());
                        tmpSynDoc.setVERSION(version);
                        tmpSynDoc.setUSERID(dataManager.getUserId());
                        tmpSynDoc.setTABLENAME("PUB_SCHOOL");
                        syncDocs.add(tmpSynDoc);
                        // 刷新学校信息

                        if(_pubSchool != null && dataManager.save(_pubSchool)){
                    		ActivityNavigator.getInstance().sendMessage(GaldatiaHomeActivity.class, 195);
                    		ActivityNavigator.getInstance().sendMessageWithText(CenterFragment.class, 65, "学校信息版本更新");
                    	}
                    }
                }
            }

            //同步地址池详情信息
            JSONObject poolInfosJson = jsonData.optJSONObject("poolInfos");
            // In both paths the pool row is stamped with the user id and replaces any earlier row
            // of the user.
            if (poolInfosJson != null && !"{}".equalsIgnoreCase(poolInfosJson.toString())) {
                PubPoolInfos _poolInfosInfo = (PubPoolInfos) poolInfosParser.parse(poolInfosJson);
                String version = poolInfosJson.optString("version");
                if (!TextUtils.isEmpty(version) && version != null) {
                    PubSyndataDoc syncDoc = dataManager.getSyncDoc("PUB_POOLINFOS", dataManager.getUserId());
                    if (syncDoc != null) {
                        String dbVer = syncDoc.getVERSION();
                        long serverVer = Long.parseLong(version);
                        if(Long.parseLong(dbVer) < serverVer) {
                            if (_poolInfosInfo != null) {
                                _poolInfosInfo.setUSERID(dataManager.getUserId());
                            }
                            PubSyndataDoc tmpSynDoc = new PubSyndataDoc();
                            tmpSynDoc.setDOCID(ErrorReporter.getInstance().newDocId());
                            tmpSynDoc.setVERSION(version);
                            tmpSynDoc.setUSERID(dataManager.getUserId());
                            tmpSynDoc.setTABLENAME("PUB_POOLINFOS");
                            syncDocs.add(tmpSynDoc);

                            if (_poolInfosInfo != null) {
                                dataManager.deleteByUser(PubPoolInfos.class, dataManager.getUserId());
                                dataManager.save(_poolInfosInfo);
                            }
                        }
                    } else {//全量同步新增，先删除表中所有
                        if (_poolInfosInfo != null) {
                            _poolInfosInfo.setUSERID(dataManager.getUserId());
                        }
                        PubSyndataDoc tmpSynDoc = new PubSyndataDoc();
                        tmpSynDoc.setDOCID(ErrorReporter.getInstance().newDocId());
                        tmpSynDoc.setVERSION(version);
                        tmpSynDoc.setUSERID(dataManager.getUserId());
                        tmpSynDoc.setTABLENAME("PUB_POOLINFOS");
                        syncDocs.add(tmpSynDoc);

                        if (_poolInfosInfo != null) {
                            dataManager.deleteByUser(PubPoolInfos.class, dataManager.getUserId());
                            dataManager.save(_poolInfosInfo);
                        }

                    }
                }
            }

            // 同步权限模块列表
            JSONObject warrantJson = jsonData.optJSONObject("funcUser");
            // The list is parsed and stamped (user id, UNREADNUM "0", the section's girdStyle)
            // before the version check, so warrantList is replaced even when the version is not
            // newer; an empty or missing funcList leaves warrantList as an earlier call set it.
            if (warrantJson != null && !"{}".equalsIgnoreCase(warrantJson.toString())) {
                JSONArray listArray = warrantJson.optJSONArray("funcList");
                if (listArray != null && listArray.length() > 0) {
                    warrantList = warrantParser.parseList(listArray);
                    if(warrantList!=null && warrantList.size()>0){
                    	for(int i=0;i<warrantList.size();i++){
                    		PubWarrant warrant =(PubWarrant) warrantList.get(i);
                    		warrant.setUSERID(dataManager.getUserId());
                    		warrant.setUNREADNUM("0");
                    		warrant.setGIRDSTYLE(warrantJson.optString("girdStyle"));
                    	}
                    }
                }
                String version = warrantJson.optString("version");
                if (!TextUtils.isEmpty(version) && version != null) {
                    PubSyndataDoc syncDoc = dataManager.getSyncDoc("PUB_WARRANT", dataManager.getUserId());
                    if (syncDoc != null) {
                        String dbVer = syncDoc.getVERSION();
                        long serverVer = Long.parseLong(version);
                        if(Long.parseLong(dbVer) < serverVer) {
                            PubSyndataDoc tmpSynDoc = new PubSyndataDoc();
                            tmpSynDoc.setDOCID(ErrorReporter.getInstance().newDocId());
                            tmpSynDoc.setVERSION(version);
                            tmpSynDoc.setUSERID(dataManager.getUserId());
                            tmpSynDoc.setTABLENAME("PUB_WARRANT");
                            syncDocs.add(tmpSynDoc);
                            // On update the user's PUB_WARRANT rows are deleted at once, and
                            // WarrantUpdateTask later saves warrantList and notifies
                            // CenterFragment.
                            if (warrantList != null) {
                                UserManager.getInstance().execSql("delete from PUB_WARRANT WHERE USERID='" + UserManager.getInstance().getCurrentUser().getUSERID() + "'");
                                GaldatiaApplication.getInstance().submitTask(new WarrantUpdateTask(this));

                            }
                        }
                    } else {//全量同步
                        PubSyndataDoc tmpSynDoc = new PubSyndataDoc();
                        tmpSynDoc.setDOCID(ErrorReporter.getInstance().newDocId());
                        tmpSynDoc.setVERSION(version);
                        tmpSynDoc.setUSERID(dataManager.getUserId());
                        tmpSynDoc.setTABLENAME("PUB_WARRANT");
                        syncDocs.add(tmpSynDoc);

                        //批量插入
                        if (warrantList != null) {
                        	 // The full sync path deletes nothing before WarrantInsertTask saves
                        	 // the list.
                        	 GaldatiaApplication.getInstance().submitTask(new WarrantInsertTask(this));
                        }
                    }
                }
            }

            //同步滑动（部门，学校信息）
            JSONObject slidingJson = jsonData.optJSONObject("departSchool");
            // Same shape as the warrant section; both paths delete the user's side menu rows
            // before a task saves slidingList and sends 195, which rebuilds the side menu.
            if (slidingJson != null && !"{}".equalsIgnoreCase(slidingJson.toString())) {
                JSONArray listArray = slidingJson.optJSONArray("departSchoolList");
                if (listArray != null && listArray.length() > 0) {
                    slidingList = slidingParser.parseList(listArray);
                    if(slidingList != null && slidingList.size()>0){
                    	for(int i = 0;i < slidingList.size();i ++){
                    		slidingItem = (PubSliding)slidingList.get(i);
                    		slidingItem.setUSERID(dataManager.getUserId());
                    	}
                    }
                }
                String version = slidingJson.optString("version");
                if (!TextUtils.isEmpty(version) && version != null) {
                    PubSyndataDoc syncDoc = dataManager.getSyncDoc("PUB_SILDING", dataManager.getUserId());
                    if (syncDoc != null) {
                        String dbVer = syncDoc.getVERSION();
                        long serverVer = Long.parseLong(version);
                        if(Long.parseLong(dbVer) < serverVer) {
                            PubSyndataDoc tmpSynDoc = new PubSyndataDoc();
                            tmpSynDoc.setDOCID(ErrorReporter.getInstance().newDocId());
                            tmpSynDoc.setVERSION(version);
                            tmpSynDoc.setUSERID(dataManager.getUserId());
                            tmpSynDoc.setTABLENAME("PUB_SILDING");
                            syncDocs.add(tmpSynDoc);

                            if (slidingList != null) {
                                dataManager.deleteByUser(PubSliding.class, dataManager.getUserId());
                                GaldatiaApplication.getInstance().submitTask(new SlidingUpdateTask(this));
                                }
                        }
                    } else {//全量同步

                        PubSyndataDoc tmpSynDoc = new PubSyndataDoc();
                        tmpSynDoc.setDOCID(ErrorReporter.getInstance().newDocId());
                        tmpSynDoc.setVERSION(version);
                        tmpSynDoc.setUSERID(dataManager.getUserId());
                        tmpSynDoc.setTABLENAME("PUB_SILDING");
                        syncDocs.add(tmpSynDoc);

                        //批量插入
                        if (slidingList != null) {
                            dataManager.deleteByUser(PubSliding.class, dataManager.getUserId());
                            GaldatiaApplication.getInstance().submitTask(new SlidingInsertTask(this));

                        }
                    }
                }
            }

            //同步广告版本
            JSONObject adJson = jsonData.optJSONObject("adPhotoSchool");
            // Null entries in adList are skipped when stamping the user id.
            if (adJson != null && !"{}".equalsIgnoreCase(adJson.toString())) {
                JSONArray listArray = adJson.optJSONArray("adPhotoSchoolList");
                if (listArray != null && listArray.length() > 0) {
                    adList = guangGaoParser.parseAdList(listArray);
                    for(int i=0; i<adList.size();i++){
                    	PubGuangGao _pubGuangGao = (PubGuangGao) adList.get(i);
                    	if(_pubGuangGao != null){
                    		_pubGuangGao.setUSERID(dataManager.getUserId());
                    	}
                    }
                }
                String version = adJson.optString("version");
                if (!TextUtils.isEmpty(version) && version != null) {
                    PubSyndataDoc syncDoc = dataManager.getSyncDoc("PUB_GUANGGAO", dataManager.getUserId());
                    if (syncDoc != null) {
                        String dbVer = syncDoc.getVERSION();
                        long serverVer = Long.parseLong(version);
                        if(Long.parseLong(dbVer) < serverVer) {
                            PubSyndataDoc tmpSynDoc = new PubSyndataDoc();
                            tmpSynDoc.setDOCID(ErrorReporter.getInstance().newDocId());
                            tmpSynDoc.setVERSION(version);
                            tmpSynDoc.setUSERID(dataManager.getUserId());
                            tmpSynDoc.setTABLENAME("PUB_GUANGGAO");
                            syncDocs.add(tmpSynDoc);

                            // Both paths delete the user's advert rows before a task saves adList;
                            // only AdInsertTask, the full sync path, notifies CenterFragment
                            // afterwards.
                            if (adList != null) {
                                dataManager.deleteByUser(PubGuangGao.class, dataManager.getUserId());
                                GaldatiaApplication.getInstance().submitTask(new AdUpdateTask(this));
                                
                            }
                        }
                    } else {//全量同步
                        PubSyndataDoc tmpSynDoc = new PubSyndataDoc();
                        tmpSynDoc.setDOCID(ErrorReporter.getInstance().newDocId());
                        tmpSynDoc.setVERSION(version);
                        tmpSynDoc.setUSERID(dataManager.getUserId());
                        tmpSynDoc.setTABLENAME("PUB_GUANGGAO");
                        syncDocs.add(tmpSynDoc);
                        if (adList != null) {
                            dataManager.deleteByUser(PubGuangGao.class, dataManager.getUserId());
                            GaldatiaApplication.getInstance().submitTask(new AdInsertTask(this));
                        }
                    }
                }
            }

            // Versions are saved in one task only after every section ran; if a section threw,
            // none of these records is kept and the next sync sends the old versions again.
            if(syncDocs!=null && syncDocs.size()>0){
            	GaldatiaApplication.getInstance().submitTask(new SyncDocSaveTask(this, syncDocs));
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        } catch (Throwable t) {
        }
        return result;
    }

    /**
     * 生成name to id
     *
     * @param userInfo
     * @return
     */
    private PubNameToId buildNameToId(JSONObject userInfo) {
        // Returns null for a null or "{}" input; otherwise a row pairing userId with userName,
        // which optString turns into empty strings when missing, and the five extra columns set to
        // empty strings.
        PubNameToId pubNameToId = null;
        try {
            if (userInfo == null || "{}".equalsIgnoreCase(userInfo.toString())) {
                return pubNameToId;
            }
            pubNameToId = new PubNameToId();

            String userId = userInfo.optString("userId");
            String userName = userInfo.optString("userName");
            pubNameToId.setUSERID(userId);
            pubNameToId.setUSERNAME(userName);
            pubNameToId.setEXCOL01("");
            pubNameToId.setEXCOL02("");
            pubNameToId.setEXCOL03("");
            pubNameToId.setEXCOL04("");
            pubNameToId.setEXCOL05("");
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        } catch (Throwable t) {

        }
        return pubNameToId;
    }

    /**
     * Builds up to three PubDepartment rows from userInfo, in class, specialty, department order,
     * each only when its name is non-empty; the id may still be empty. Example: className "A" with
     * the other names empty gives one row. Returns an empty list when no name is set, and null for
     * null input or when parsing throws.
     */
    private LinkedList<PubDepartment> parseDepartments(JSONObject userInfo) {
        LinkedList<PubDepartment> departments = null;
        try {
            if (userInfo != null) {
                departments = new LinkedList<PubDepartment>();
//                "classId": "班级id",
//                "className": "班级名称",
//                "specialtyId": "专业id",
//                "specialtyName": "专业名称",
//                "departmentId": "院系id",
//                "departmentName": "院系名称",
                String classId = userInfo.optString("classId");
                String className = userInfo.optString("className");
                String specialtyId = userInfo.optString("specialtyId");
                String specialtyName = userInfo.optString("specialtyName");
                String departmentId = userInfo.optString("departmentId");
                String departmentName = userInfo.optString("departmentName");
                // The null check is kept alongside isEmpty; optString gives an empty string, not
                // null, for a missing key.
                if (className != null && !TextUtils.isEmpty(className)) {
                    PubDepartment department = new PubDepartment();
                    department.setDEPNAME(className);
                    department.setUID(classId);
                    departments.add(department);
                }
                if (specialtyName != null && !TextUtils.isEmpty(specialtyName)) {
                    PubDepartment department = new PubDepartment();
                    department.setUID(specialtyId);
                    department.setDEPNAME(specialtyName);
                    departments.add(department);
                }
                if (departmentName != null && !TextUtils.isEmpty(departmentName)) {
                    PubDepartment department = new PubDepartment();
                    department.setUID(departmentId);
                    department.setDEPNAME(departmentName);
                    departments.add(department);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        } catch (Throwable t) {

        }

        return departments;
    }

	/**
	 * Reads the current user's ISREGISTER and logs an error when it is empty or there is no
	 * current user; returns true for any non-empty value, since both inner branches do nothing.
	 */
	private boolean checkRegistered() {
		boolean result = false;
		try{
			//根据本地保存的user信息来判断
			String isRegister = "";
	        PubUsers currentUser = UserManager.getInstance().getCurrentUser();
	        if (currentUser != null) {
	            isRegister = currentUser.getISREGISTER();
	        }
	        if (TextUtils.isEmpty(isRegister)) {
	            ErrorReporter.getInstance().logError("获取用户注册状态异常,ISREGISTER为空,正常情况应该是0或1");
	        } else {
	        	if (isRegister.equalsIgnoreCase("1")) {//已注册
	        	} else if (!isRegister.equalsIgnoreCase("0")) {
	        	}
	        	result = true;
	        }
		}catch(Exception e){
			ErrorReporter.getInstance().report(e);
		}catch(Throwable t){
			
		}
        return result;
    }
	
	 /**
	  * Dismisses a showing offline dialog and clears the image loader's memory cache; exceptions
	  * are printed and ignored.
	  */
	 @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        try{
		        if(offlineDialog != null && offlineDialog.isShowing()){
		        	offlineDialog.dismiss();
		        }
		        //清除缓存
		        imageLoader.clearMemoryCache();
	        }catch(Exception e){
	        	e.printStackTrace();
	        }catch(Throwable t){
	        	
	        }
	    }
	    /**
	     * Handles numbered messages sent to this activity: 10006 and 88888888 start a sync, 11000
	     * finishes, 195 reloads local data and is sent after school or side menu rows are saved,
	     * 1106 and 1107 show or hide a badge, and 10008 passes its code to handleDelayedTask.
	     */
	    @Override
		protected void handleMessage(Message msg) {
		switch (msg.what) {
	    case 10006:
	    	startSync();
	    	break;
	    case 88888888:
	    	startSync();//检测数据同步
			break;
	    case 11000:
	    	finish();
			break;
	    case 195:
	        //重新加载缓存的数据
	    	loadLocalData();
	        break;
	    case 1106:
	        // msg.obj must be a String here: "0" maps to the message badge, "1" to talking and "2"
	        // to class; any other value changes nothing.
	        String  msgNoticeTab =(String)msg.obj;
	        if ("0".equalsIgnoreCase(msgNoticeTab)) {
	            messageUnread.setVisibility(View.VISIBLE);
	        } else if ("1".equalsIgnoreCase(msgNoticeTab)){
	            talkingUnread.setVisibility(View.VISIBLE);
	        }else if ("2".equalsIgnoreCase(msgNoticeTab)){
	            classUnread.setVisibility(View.VISIBLE);
	        } 
        	break;
	    case 1107:
	        String  msgDismissNoticeTab =(String)msg.obj;
	        if ("0".equalsIgnoreCase(msgDismissNoticeTab)) {
	            messageUnread.setVisibility(View.GONE);
	        } else if ("1".equalsIgnoreCase(msgDismissNoticeTab)){
	            talkingUnread.setVisibility(View.GONE);
	        }else if ("2".equalsIgnoreCase(msgDismissNoticeTab)){
	            classUnread.setVisibility(View.GONE);
	        } 
	        break;
	    case 10008://延迟执行队列事件
	    	// msg.obj must be an Integer here, or the cast throws.
	    	int code = (Integer) msg.obj;
	    	handleDelayedTask(code);
	    	break;
	    default:
	    	break;
	    }
	    } 
	/**
	 * Runs queued codes; codes other than 1 and 2 do nothing, and the result is always true.
	 */
	private boolean handleDelayedTask(int eventCode) {
		try{
			switch (eventCode) {
				
				// Shows the update dialog only while the stored isShowUpdateDialog flag is true,
				// which it is by default, then clears it, so this code shows the dialog once until
				// something sets the flag again.
				case 1://检测更新弹窗
					if(PrefUtils.getBoolean("isShowUpdateDialog", true)){
                        UpdateChecker.checkVersionWithDialog(context14, true);
                        PrefUtils.putBoolean("isShowUpdateDialog", false);
                    }
					break;
				// Shows the update dialog at most once per activity instance, tracked by
				// updateDialogShown.
				case 2:
                    if(!updateDialogShown){
                        UpdateChecker.checkVersionWithDialog(context14, true);
                        updateDialogShown = true;
                    }
                    break;
			}
		}catch(Exception e){
			ErrorReporter.getInstance().logError(ErrorReporter.getInstance().getStackTraceString(e));
			e.printStackTrace();
		}catch(Throwable t){
		}
		return true;
		
	}

	/** 发布: the publish menu (picture talk, short video, group, notice). */
	static class FrameClickListener implements View.OnClickListener {
		private final GaldatiaHomeActivity activity;

		FrameClickListener(GaldatiaHomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The popup is built on the first tap and reused; its four items use the activity as
			// click listener, so onClick handles them.
			if (activity.popupDialog == null) {
				activity.popupDialog = new Dialog(activity, R.style.CustomDialog);
				activity.popupDialog.setContentView(R.layout.dialog_publish);
				// These four ids must exist in dialog_publish, since findViewById returning null
				// would make setOnClickListener throw.
				for (int id : new int[] { R.id.ll_item_tushuo, R.id.ll_item_miaopai, R.id.ll_item_group, R.id.ll_item_notice }) {
					activity.popupDialog.findViewById(id).setOnClickListener(activity);
				}
			}
			activity.popupDialog.show();
			activity.menuShowing = true;
		}
	}

	/** The new background picture of the "me" tab is on the server: the tab reads the user anew. */
	static class BgPhotoUploadCallback extends MultipartRequest.Callback {
		private final GaldatiaHomeActivity activity;
		private final String path;

		BgPhotoUploadCallback(GaldatiaHomeActivity activity, String path) {
			this.activity = activity;
			this.path = path;
		}

		@Override
		public void onSuccess(String response) {
			// Both outcomes hide the loading view first, then show a toast.
			activity.hideLoading();
			ToastUtils.show("背景修改成功");
			// On success ChatUnreadTarget is sent message 300032 together with the local path of
			// the uploaded image.
			ActivityNavigator.getInstance().sendMessage(ChatUnreadTarget.class, 300032, path);
		}

		@Override
		public void onFailure(String message, Exception error) {
			activity.hideLoading();
			ToastUtils.show("背景修改失败");
		}
	}

	/** Back on the logged-in-elsewhere dialog does what its button does. */
	static class OfflineDialogKeyListener implements android.content.DialogInterface.OnKeyListener {
		private final GaldatiaHomeActivity activity;

		OfflineDialogKeyListener(GaldatiaHomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onKey(android.content.DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the key-up of back runs the confirm action; consuming that event keeps the
			// cancelable dialog from closing on its own.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
				// The confirm listener does not read its view, so null is passed.
				new OfflineConfirmClickListener(activity).onClick(null);
				return true;
			}
			return false;
		}
	}

	/** The account logged in elsewhere: this phone's session ends and the login opens. */
	static class OfflineConfirmClickListener implements View.OnClickListener {
		private final GaldatiaHomeActivity activity;

		OfflineConfirmClickListener(GaldatiaHomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Order: close the dialog, disconnect the IM client, clear the stored login, open the
			// login page, then finish this activity.
			activity.offlineDialog.dismiss();
			com.sec.uskytecsec.core.im.client.ImClient.getInstance().disconnect();
			UserManager.getInstance().clearLogin();
			PageNavigator.openLogin(activity);
			activity.finish();
		}
	}

	/** The messages the server still held are kept like pushed ones. */
	static class ImTaskCallback implements HistoryLoadTask.Callback {
		private final GaldatiaHomeActivity activity;

		ImTaskCallback(GaldatiaHomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLoaded(List<com.sec.uskytecsec.bms.application.bean.BmsMessage> messages) {
			// Messages are saved one at a time in the order the task returns them.
			for (com.sec.uskytecsec.bms.application.bean.BmsMessage m : messages) {
				com.sec.uskytecsec.bms.application.publogic.im.ChatMessageManager.getInstance().saveMessage(m, true, "");
			}
		}

		@Override
		public void onFailed(String reason) {
			// A failed load is only logged; nothing is retried or shown to the user.
			Logger.debug("GaldatiaHomeActivity", "消息拉取失败:" + reason);
		}
	}

	/** Sends the stored versions of the user's data and applies what the server answers newer. */
	static class UserDataSyncTask extends com.galdatia.bitmapfun.task.AsyncLoadTask<Void, Void, Map<String, String>> {
		private final GaldatiaHomeActivity activity;

		UserDataSyncTask(GaldatiaHomeActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			// doInBackground only collects the stored versions; the request itself is sent from
			// onPostExecute, and the response is applied in its listener.
			Map<String, String> versions = new java.util.HashMap<String, String>();
			activity.collectVersions(versions);
			return versions;
		}

		@Override
		protected void onPostExecute(Map<String, String> versions) {
			// Request parameters are userId, appType android and every key collectVersions put,
			// including netState.
			com.jalsalor.http.params.RequestParams params = new com.jalsalor.http.params.RequestParams();
			params.put("userId", activity.dataManager.getUserId());
			params.put("appType", "android");
			for (Map.Entry<String, String> e : versions.entrySet()) {
				params.put(e.getKey(), e.getValue());
			}
			// Posts to the user sync endpoint under ApiUrls.getBaseUrl(); only a response with a
			// result object is passed to syncServerData, and other answers are ignored.
			HttpClient.getInstance().request(ApiUrls.getBaseUrl() + "/bms/user/sync.do", params,
					new com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener() {
						@Override
						public void onSuccess(JSONObject response) {
							JSONObject result = response.optJSONObject("result");
							if (result != null) {
								activity.syncServerData(result);
							}
						}
					});
		}
	}

	/** Keeps the class, major and department rows of the user. */
	static class DepartmentUpdateTask implements Runnable {
		private final GaldatiaHomeActivity activity;
		private final List<PubDepartment> departments;

		DepartmentUpdateTask(GaldatiaHomeActivity activity, List<PubDepartment> departments) {
			this.activity = activity;
			this.departments = departments;
		}

		@Override
		public void run() {
			// Saves each department row in list order; the list was built by parseDepartments.
			for (PubDepartment d : departments) {
				activity.dataManager.save(d);
			}
		}
	}

	/**
	 * Runs the same code as DepartmentUpdateTask; the subclass only names the full sync case.
	 */
	static class DepartmentInsertTask extends DepartmentUpdateTask {
		DepartmentInsertTask(GaldatiaHomeActivity activity, List<PubDepartment> departments) {
			super(activity, departments);
		}
	}

	/** Keeps the user's functions (warrantList). */
	static class WarrantUpdateTask implements Runnable {
		private final GaldatiaHomeActivity activity;

		WarrantUpdateTask(GaldatiaHomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Reads activity.warrantList at run time, then sends CenterFragment message 65 with
			// the text 权限更新.
			for (ParserDTO w : activity.warrantList) {
				activity.dataManager.save(w);
			}
			ActivityNavigator.getInstance().sendMessageWithText(CenterFragment.class, 65, "权限更新");
		}
	}

	/**
	 * Runs the same code as WarrantUpdateTask for the full sync case, including the CenterFragment
	 * message.
	 */
	static class WarrantInsertTask extends WarrantUpdateTask {
		WarrantInsertTask(GaldatiaHomeActivity activity) {
			super(activity);
		}
	}

	/** Keeps the school menu (slidingList) and shows it anew. */
	static class SlidingUpdateTask implements Runnable {
		private final GaldatiaHomeActivity activity;

		SlidingUpdateTask(GaldatiaHomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Saves each row of slidingList as read at run time, then sends 195 so loadLocalData
			// queries the rows again and rebuilds the side menu.
			for (ParserDTO item : activity.slidingList) {
				activity.dataManager.save(item);
			}
			ActivityNavigator.getInstance().sendMessage(GaldatiaHomeActivity.class, 195);
		}
	}

	static class SlidingInsertTask extends SlidingUpdateTask {
		SlidingInsertTask(GaldatiaHomeActivity activity) {
			super(activity);
		}
	}

	/** Keeps the school's adverts (adList). */
	static class AdUpdateTask implements Runnable {
		private final GaldatiaHomeActivity activity;

		AdUpdateTask(GaldatiaHomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Saves each entry of adList as read at run time; no message is sent.
			for (Object ad : activity.adList) {
				activity.dataManager.save(ad);
			}
		}
	}

	static class AdInsertTask extends AdUpdateTask {
		AdInsertTask(GaldatiaHomeActivity activity) {
			super(activity);
		}

		@Override
		public void run() {
			// Saves the adverts through the parent, then sends CenterFragment message 195 with a
			// text; the update path sends no such message.
			super.run();
			// 触发广告更新事件
			ActivityNavigator.getInstance().sendMessageWithText(CenterFragment.class, 195, "广告信息版本更新");
		}
	}

	/** Keeps the versions of the tables just synced. */
	static class SyncDocSaveTask implements Runnable {
		private final GaldatiaHomeActivity activity;
		private final List<PubSyndataDoc> docs;

		SyncDocSaveTask(GaldatiaHomeActivity activity, List<PubSyndataDoc> docs) {
			this.activity = activity;
			this.docs = docs;
		}

		@Override
		public void run() {
			// Saves the version records built by syncServerData; collectVersions reads them on the
			// next sync.
			for (PubSyndataDoc doc : docs) {
				activity.dataManager.save(doc);
			}
		}
	}
}
