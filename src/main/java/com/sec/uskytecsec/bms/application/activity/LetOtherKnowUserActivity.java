/*
 * Collects optional profile details from a newly registered user (a hometown picked on province
 * and city wheels, a middle school and a signature) and then opens the next registration page.
 * onCreate finds the views, takes the province list and the province-to-cities map from
 * ProvinceManager, and wires the clicks and the province wheel listener. The first tap on the
 * hometown row fills and shows the wheels, and the next tap records the choice. On 下一步 each
 * non-empty field is sent as its own request and copied into the PubUsers handed on, while 跳过
 * moves on without saving. Two back presses within two seconds set ISREGISTER to '0' for the user
 * and close the page.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.PubProvince;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.province.ProvinceManager;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.bms.baseserver.service.PubService;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.core.utils.TextFilter;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.PubEditText;
import com.sec.uskytecsec.core.view.component.WheelView.ArrayWheelAdapter;
import com.sec.uskytecsec.utility.WheelView;
import com.jalsalor.http.params.RequestParams;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 新用户完善资料页面, 可跳过,具有编辑职能
 */
public class LetOtherKnowUserActivity extends BaseActivity {
	private LinearLayout hometownLayout;// 家乡信息选择控件
	private Button nextButton;// 下一步按钮
	private ImageView arrowIcon;// 箭头图标
	private TextView jumpText, hometownText;// 跳过,家乡信息显示
	/**
	 * Display text in the form "province-city", built from the two name arrays at the wheels'
	 * current positions.
	 */
	private String hometown;// 家乡信息显示
	private LinearLayout wheelLayout; // 家乡信息选择滚轮
	private PubEditText middleSchoolInput, signatureInput; // 初中信息和个性签名的编辑控件
	private String middleSchoolText, signatureText; // 初中信息和个性签名
    private WheelView firstWheel, provinceWheel, cityWheel;// 第一个滚轮,省份滚轮,城市滚轮
    /**
     * cityList always belongs to the province last loaded by updateCityWheel, and wheel positions
     * index into these lists by position.
     */
    private List<PubProvince> provinceList, cityList; //省份集合,城市集合
	/**
	 * Parallel to provinceList and cityList. They stay null until showHometownWheel first runs,
	 * which is why ProvinceChangedListener checks provinceNames.
	 */
	private String[] provinceNames, cityNames; // 省份数组,城市数组
	private PubUsers user; // 用户数据
	/**
	 * Starts at 0, so the first back press always only shows the toast.
	 */
	private long lastBackPressTime; //上次点击返回的时间
	private ProvinceManager dataManager2; //省份数据管理类
	/**
	 * Keyed by province name, because updateCityWheel looks cities up with the provinceNames
	 * entry.
	 */
	private LinkedHashMap<String, List<PubProvince>> cityMap; //省份对应的城市数据集合
	LinkedList pendingItems;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_letotherknowuser);
		// This PubUsers gets the saved fields in saveInputContent and is passed to the next page
		// by jumpToNextPage.
		user = (PubUsers) getIntent().getSerializableExtra("pubUsers");
		// The order matters: bindListeners attaches to views that initViews finds, and the wheels
		// later read the lists that loadUserData fetches.
		initViews();
		loadUserData();
		bindListeners();
	}

	/*
	 * 添加事件监听
	 */
	private boolean bindListeners() {
		boolean isDone = false;
		try {
			hometownLayout.setOnClickListener(this);
			nextButton.setOnClickListener(this);
			jumpText.setOnClickListener(this);
			// Both wheels start cyclic with five rows visible, and updateCityWheel turns wrapping
			// off again for short city lists.
			provinceWheel.setCyclic(true);
			provinceWheel.setVisibleItems(5);
			cityWheel.setCyclic(true);
			cityWheel.setVisibleItems(5);
			provinceWheel.addChangingListener(new ProvinceChangedListener(this));
			isDone = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().logException(e);
			isDone = false;
		} finally {
		}
		return isDone;
	}

	/*
	 * 初始化控件
	 */
	private boolean initViews() {
		boolean isDone = false;
		try {
			hometownLayout = (LinearLayout) findViewById(R.id.select_hometown_know);//家乡选择
			nextButton = (Button) findViewById(R.id.next_step_know);//下一步
			wheelLayout = (LinearLayout) findViewById(R.id.select_hometown_wheel_view);//选择省份城市滚轮
			hometownText = (TextView) findViewById(R.id.tv_select_hometown);//家乡
			middleSchoolInput = (PubEditText) findViewById(R.id.pet_input_high_school);//初中
			signatureInput = (PubEditText) findViewById(R.id.pet_input_sign_know);//个人签名
			firstWheel = (WheelView) findViewById(R.id.wheelView_first);
			provinceWheel = (WheelView) findViewById(R.id.wheelView_second);
			cityWheel = (WheelView) findViewById(R.id.wheelView_third);
			jumpText = (TextView) findViewById(R.id.tv_jump_let_other);//跳过
			arrowIcon = (ImageView) findViewById(R.id.iv_set_visibility);
			isDone = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().logException(e);
			isDone = false;
		} finally {
		}
		return isDone;
	}

	/**
	 * 读取数据
	 */
	private boolean loadUserData() {
		boolean isDone = false;
		try {
			dataManager2 = ProvinceManager.getInstance();
			provinceList = dataManager2.getProvinceList();
			cityMap = dataManager2.getCityMap();
			isDone = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().logException(e);
			isDone = false;
		} finally {

		}
		return isDone;

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		try {
			switch (v.getId()) {
			case R.id.select_hometown_know:
				selectHometown();
				break;
			case R.id.next_step_know:
				goToNextStep();
				break;
			case R.id.tv_jump_let_other://跳过,直接进入下一个页面,不保存用户数据
				jumpToNextPage();
				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().logError("LetOtherKnowUserActivity_onClick" + e);
		} finally {
		}
	}

	/*
	 * 选择家乡
	 */
	private boolean selectHometown() {
		boolean isDone = false;
		try {
            // The row works as a toggle: open wheels are read and closed, closed wheels are built
            // and opened.
            if(wheelLayout.getVisibility() == View.VISIBLE){//滚轮已显示时记录选中的家乡并收起滚轮
				// The modulo folds the wheel position into the array's range. For example,
				// position 5 over 5 names gives index 0.
				hometown = provinceNames[provinceWheel.getCurrentItem() % provinceNames.length] + "-" + cityNames[cityWheel.getCurrentItem() % cityNames.length];
				// Stored as "provinceUid,cityUid", the form that saveInputContent uploads when the
				// wheels are already closed.
				hometownIds = provinceList.get(provinceWheel.getCurrentItem() % provinceList.size()).getUid() + "," + cityList.get(cityWheel.getCurrentItem() % cityList.size()).getUid();
				wheelLayout.setVisibility(View.GONE);
				arrowIcon.setVisibility(View.VISIBLE);
				hometownText.setText(hometown);
			} else if(wheelLayout.getVisibility() == View.INVISIBLE || wheelLayout.getVisibility() == View.GONE){
				// Must run before the names are read below, because it builds provinceNames and
				// cityNames, which are null on the first open.
				showHometownWheel();//显示滚轮
				wheelLayout.setVisibility(View.VISIBLE);
				arrowIcon.setVisibility(View.INVISIBLE);
				// The text shows the current pairing at once, but hometownIds is only set when the
				// row is tapped again.
				hometown = provinceNames[provinceWheel.getCurrentItem() % provinceNames.length] + "-" + cityNames[cityWheel.getCurrentItem() % cityNames.length];
				hometownText.setText(hometown);	
			}
			isDone = true;
		} catch (Exception e) {
			e.printStackTrace();
			isDone = false;
			ErrorReporter.getInstance().logError("LetOtherKnowUserActivity_selectHometown" + e);
		} finally {
		}
		return isDone;
	}
	private String hometownIds;
	/*
	 * 点击下一步操作
	 */
	private boolean goToNextStep() {
		boolean isDone = false;
		try {
			// Without a network the page stays put and returns false, and nothing is saved or
			// opened.
			if(!ErrorReporter.getInstance().isNetworkAvailable(getApplicationContext())) {//检查网络状态
				ToastUtils.show("网络未连接,请检查网络状态");
				return isDone;
			}
			// Besides answering, hasInputContent refreshes hometown, middleSchoolText and
			// signatureText from the views, and saveInputContent reads those fields, so it must
			// come first.
			if (hasInputContent()) {//检查是否有输入内容
				saveInputContent();//上传有内容的字段
			}
			// The next page opens as soon as the requests are sent, without waiting for their
			// responses.
			jumpToNextPage();
			isDone = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().logError("LetOtherKnowUserActivity_nextPage" + e);
		}
		return isDone;
	}

	/*
	 * 检查是否有输入内容
	 */
	private boolean hasInputContent() {
		// Starts true, so an exception while reading the views counts as having content.
		boolean hasContent = true;
		try {
			hometown = hometownText.getText() == null ? "" : hometownText.getText().toString().trim();
			middleSchoolText = middleSchoolInput.getText() == null ? "" : middleSchoolInput.getText().toString().trim();
			signatureText = signatureInput.getText() == null ? "" : signatureInput.getText().toString().trim();
			// Content is missing only when all three texts are empty after TextFilter.
			if(TextUtils.isEmpty(TextFilter.getInstance().filter(hometown)) && TextUtils.isEmpty(TextFilter.getInstance().filter(middleSchoolText))
					&& TextUtils.isEmpty(TextFilter.getInstance().filter(signatureText))){
					hasContent = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().logError("LetOtherKnowUserActivity_checkValidity" + e);
		}

		return hasContent;
	}

	/*
	 * 保存输入的内容并上传到服务器
	 */
	private boolean saveInputContent() {
		boolean isDone = false;
		try {
			String pid,cid;
			// With the wheels open, their current positions are saved even though the row was not
			// tapped to confirm them.
			if(wheelLayout.getVisibility() == View.VISIBLE){//滚轮显示时以当前选中项为准
				pid = provinceList.get(provinceWheel.getCurrentItem() % provinceList.size()).getUid();
				cid = cityList.get(cityWheel.getCurrentItem() % cityList.size()).getUid();
				hometown = provinceNames[(provinceWheel.getCurrentItem()) % provinceNames.length] + "-" + cityNames[cityWheel.getCurrentItem() % cityNames.length];
				uploadField("hometown", pid + "," + cid);
				user.setHOMETOWN(hometown);
				PrefUtils.putString("homeTown", hometown);
            }else if(!TextUtils.isEmpty(TextFilter.getInstance().filter(hometownIds))){
            	uploadField("hometown", hometownIds);
				user.setHOMETOWN(hometown);
				PrefUtils.putString("homeTown", hometown);
			}
			// Each text is copied into user before its request completes, so the next page sees it
			// whatever the server answers.
			if (!TextUtils.isEmpty(TextFilter.getInstance().filter(middleSchoolText))) {
				String school = middleSchoolText;
				user.setMIDDLESCHOOL(middleSchoolText);
				uploadField("middleSchool", school);
			}
			if (!TextUtils.isEmpty(TextFilter.getInstance().filter(signatureText))) {
				String signature = signatureText;
				user.setSIGNATURE(signatureText);
				uploadField("signature", signature);
			}
			isDone = true;
		} catch (Exception e) {
			e.printStackTrace();
			isDone = false;
			ErrorReporter.getInstance().logError("LetOtherKnowUserActivity_saveInputContent" + e);
		} finally {
		}
		return isDone;
	}

	boolean saveRequested;
	/**
	 * Sends one field in its own request. The params carry "key" set to the field name plus the
	 * field name set to the value, so "signature" gives key=signature and signature=<text>.
	 */
	private boolean uploadField(final String key, String value) {
		// Reset here; UserFieldSaveCallback sets it from the response code.
		saveRequested = false;
		try {
			RequestParams params = RequestFactory.getInstance().createParams();
			params.put("key", key);
			params.put(key, value);
			CircleApi.getInstance().updateUserInfo(params, new UserFieldSaveCallback(this, key));
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().logError("LetOtherKnowUserActivity_saveInputContent" + e);
		} finally {
		}
		return saveRequested;
	}

	/*
	 * 跳转到下一个页面
	 */
	private boolean jumpToNextPage() {
		boolean isDone = false;
		try {
			// Hands over user with any fields saveInputContent set, and finish removes this page
			// so back cannot return to it.
			PageNavigator.openNextRegisterPage(this, user);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().logError("LetOtherKnowUserActivity_jump" + e);
		} finally {
		}
		return isDone;

	}

	/*
	 * 显示家乡编辑的滚轴
	 */
	
	private void showHometownWheel() {
		// provinceNames must exist before the adapter and updateCityWheel use it.
		buildProvinceNames();//构造省份数据
		provinceWheel.setAdapter(new ArrayWheelAdapter(context, provinceNames));//填充省份数据
		provinceWheel.setCyclic(true);
		// Fills the city wheel for whichever province the province wheel currently shows.
		updateCityWheel();//启用城市滚动条
	}

	/*
	 * 构造省份数据
	 */
	private boolean buildProvinceNames() {
		boolean isDone = false;
		// Names keep provinceList's order, so wheel row i matches provinceList.get(i), which the
		// uid lookups rely on.
		provinceNames = new String[provinceList.size()];
		for (int i = 0; i < provinceList.size(); i++) {
			provinceNames[i] = provinceList.get(i).getProvincename();
			if((i + 1) == provinceList.size()){
				break;
			}
		}
		isDone =  true;
		return isDone;
	}
	/**
	 * 当省份改变时,更新城市滚动条,具体操作是,先获取当前选中的省份名称,然后,在集合筛选出省份下的城市,并填充到城市滚动条中
	 */
	final void updateCityWheel(){
		int index = provinceWheel.getCurrentItem();
		String province = provinceNames[index];
		// The map is keyed by province name, and the cities come back as PubProvince items whose
		// names are read with getProvincename.
		cityList = cityMap.get(province);
		cityNames = new String[cityList.size()];
		for(int i = 0; i < cityList.size(); i++){
			cityNames[i] = cityList.get(i).getProvincename();
		}
		cityWheel.setAdapter(new ArrayWheelAdapter(context, cityNames));
		// Lists shorter than the five visible rows are shown without wrapping, and both branches
		// put the selection back on the first city.
		if(cityNames.length < 5){
			cityWheel.setCurrentItem(0);
			cityWheel.setCyclic(false);
		} else {
			cityWheel.setCyclic(true);
			cityWheel.setCurrentItem(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A press more than 2000 ms after the last one only warns. For example, presses at
			// 10,000 and 11,500 ms differ by 1,500, so the second one leaves.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				ToastUtils.show("再按一次退出程序");
				lastBackPressTime = System.currentTimeMillis();
			} else {
				// 将当前用户的ISREGISTER重置为0，并通知服务和主页面
				String sql = "update PUB_USERS set ISREGISTER='0' where USERID='" + appConfig.getUserId() + "'";
				appConfig.executeSql(sql);
				ActivityNavigator.getInstance().sendMessage(PubService.class, 30009);
				ActivityNavigator.getInstance().sendMessage(GaldatiaHomeActivity.class, 11000);
				finish();
			}
			// Back is always consumed here, so the default back handling never runs on this page.
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/*
	 * 点击输入框以外的区域时隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	       boolean ret=false;    
	       // On a finger down, the keyboard is hidden when the focused view is an EditText and the
	       // touch falls outside it, and then the event is dispatched as usual.
	       if (ev.getAction() == MotionEvent.ACTION_DOWN){    
	           View v=getCurrentFocus();    
	           if (isTouchOutsideEditText(v,ev)){    
	        	   InputMethodManager im=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);    
	               if (im!=null)
					im.hideSoftInputFromWindow(v.getWindowToken(),0);    
	           }    
	           ret=super.dispatchTouchEvent(ev);    
	       }    
	      else{    
	          // Other actions go to the window's views first and reach onTouchEvent only when none
	          // of them consumed the event.
	          Window win=getWindow();    
	          if (win.superDispatchTouchEvent(ev)){    
	              ret=true;    
	          }    
	          else{    
	              ret=onTouchEvent(ev);    
	          }    
	       }    
	       return ret;    
	    }
	
	public boolean isTouchOutsideEditText(View view, MotionEvent event) {
		// With no focused view or a non-EditText focus, the touch counts as inside and the
		// keyboard stays.
		if (view == null || !(view instanceof EditText)){
			return false;
		}
		int[] locations = new int[]{0,0};
		view.getLocationInWindow(locations);
        int top = locations[1];    
        int left = locations[0];    
        int right = left + view.getWidth();    
        int bottom = top + view.getHeight();    
        // True when the touch lies strictly inside the view's window bounds, so a touch exactly on
        // an edge counts as outside. For example, with left 100 and width 200, x 150 is inside
        // while x 100 and x 300 are not.
        boolean isTouchOutPut =(event.getX()>left && event.getX()<right  && event.getY()>top  && event.getY()<bottom);
        return !isTouchOutPut;    
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties and drops the wheel data, the names and the user once the page is destroyed.
		if (cityList != null) {
			cityList.clear();
			cityList = null;
		}
		if (provinceList != null) {
			provinceList.clear();
			provinceList = null;
		}
		if (cityMap != null) {
			cityMap.clear();
			cityMap = null;
		}
		if (cityNames != null) {
			cityNames = null;
		}
		if (provinceNames != null) {
			provinceNames = null;
		}
		if (user != null) {
			user = null;
		}
	}
	

	/** Another province: its cities go on the city wheel. */
	static class ProvinceChangedListener implements WheelView.OnWheelChangedListener {
		private final LetOtherKnowUserActivity activity;

		ProvinceChangedListener(LetOtherKnowUserActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// provinceNames is null until the wheels are first shown, so earlier changes are
			// ignored.
			if (activity.provinceNames != null) {
				activity.updateCityWheel();
			}
		}
	}

	/** One field is saved on the server (code "0"); a failure is told. */
	static class UserFieldSaveCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final LetOtherKnowUserActivity activity;
		private final String key;

		UserFieldSaveCallback(LetOtherKnowUserActivity activity, String key) {
			this.activity = activity;
			this.key = key;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			// Only code "0" counts as saved; otherwise the server's desc is shown, or "<key>保存失败"
			// when desc is absent.
			activity.saveRequested = "0".equals(response.optString("code"));
			if (!activity.saveRequested) {
				ToastUtils.show(response.optString("desc", key + "保存失败"));
			}
		}

		@Override
		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
			// A failed request always shows the fallback message with the field name.
			ToastUtils.show(key + "保存失败");
		}
	}
}
