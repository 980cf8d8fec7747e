/*
 * Shows a weekly course timetable in a web view, with a horizontal strip of 24 week buttons above
 * it. On create, it builds the title and asks the account service for the current week. The
 * callback posts the week text to the handler as message 1002001, and onWeekLoaded then sets
 * realWeek, rebuilds the title, adds the week buttons and attaches the title listener. Tapping a
 * week button or the title loads the list page for selectedWeek. A link tapped inside the page
 * toggles between list and detail mode through showingList, hiding or restoring the week strip and
 * the title. The back key closes the screen in list mode; otherwise it goes back in the web view
 * and restores the list title.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.account.AccountManager;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.jalsalor.http.params.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程表
 */
public class CurriculumActivity extends WebViewActivity
{
	
	/**
	 * Index into weekViews of the highlighted button; onClick clamps it to 0..weekViews.size()-1
	 * before use, and onWeekLoaded sets it to realWeek-1.
	 */
	private int previousIndex = 0;//之前点击的周对应的索引
	
	CommonTitle title;
	
	/**
	 * Set to 1002001 in the constructor, which must equal the literal case in handleMessage,
	 * because CurrentWeekCallback sends its messages with this value.
	 */
	private final int loadMessageWhat;
	
	public CurriculumActivity(){
		loadMessageWhat = 1002001;
	}
	
	private int clickedIndex = 0;//点击的周对应的索引
	private int selectedWeek = 1;//初始化周的对应第一周
	/**
	 * One-based current week from the server; the initial 4 is overwritten by onWeekLoaded, and
	 * the button for it is weekViews.get(realWeek-1).
	 */
	private int realWeek = 4;//本周距离开始周距离
	/**
	 * currentUrl is the last URL loaded; setupWebView assigns homeUrl the same String object in
	 * list mode, so the == test in onKeyDown compares identity.
	 */
	String homeUrl,currentUrl;
	boolean isFirstLoad = true;
	/**
	 * True while the web view shows the week list page; setupWebView rebuilds the list URL only
	 * when it is true, and onUrlOverride flips it on each intercepted link.
	 */
	boolean showingList = true;
	
	HorizontalScrollView weekScrollView;
	private List<TextView> weekViews;
	private String weekText;

	private Context context4;
	boolean isCurrentWeek;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_curriculum);
		initTitle();
		// initTitle has already run with selectedWeek still 1, so the title reads "第01周" until the
		// week arrives and onWeekLoaded rebuilds it.
		this.loadCurriculum();
	}

	/**
	 * 加载课程数据
	 */
	private boolean loadCurriculum() {
		boolean isOk = false;
		try{
			RequestParams params = new RequestParams();
			// If getUser() or the request throws, the error is logged and false is returned; no
			// week message is then posted, so the week buttons are never built.
			params.put("userId", UserManager.getInstance().getUser().getUSERID());
			params.put("appType", "android");
			
			// The request is asynchronous; its result reaches handleMessage through
			// CurrentWeekCallback.
			AccountManager.getInstance().getCurrentWeek(params, new CurrentWeekCallback(this));
			
			isOk = true;
		}catch(Exception ex){
			ex.printStackTrace();
			ErrorReporter.getInstance().logError("课程表界面："+ErrorReporter.getInstance().getStackTraceText(ex));
		}finally{
			
		}
		return isOk;
	}
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		try{
			switch(msg.what){
			// Must match loadMessageWhat, the value CurrentWeekCallback sends.
			case 1002001:
				onWeekLoaded( (String)msg.obj);
				break;
			default:
				break;
			}
		}catch(Exception ex){
			ex.printStackTrace();
			ErrorReporter.getInstance().logException(ex);
		}finally{
			
		}
	}

	/**
	 * @param weekStr
	 * 加载课程表周数成功
	 */
	private boolean onWeekLoaded(String weekStr){
		boolean isOk = true;
		try{
			if(!TextUtils.isEmpty(weekStr))
			{
				//如果当前周次是-1或0，设置当前周为1
				realWeek = Integer.parseInt(weekStr);
				// Only -1 and 0 are mapped to 1; any other number is kept as given.
				if(realWeek == -1||realWeek == 0)
				{
					realWeek = 1;
				}
			}else{
				ToastUtils.show("获取当前周数失败");
				realWeek = 1;
			}
			//设置课程表对应的索引
			previousIndex = realWeek - 1;//第五周，索引是4            
			selectedWeek = realWeek;//设置当前的周等于realWeek
			// initTitle runs a second time so the title shows the real week; it also repeats
			// initViews and disables refresh again.
			initTitle();//初始化title
			initWeekButtons();//初始化周按钮
			initTitleListener();//初始化title的监听器
		}catch(Exception ex){
			ex.printStackTrace();
			ErrorReporter.getInstance().logError(""+ErrorReporter.getInstance().getStackTraceText(ex));
			isOk = false;
		}finally{
		}
		return isOk;
	}

	/**
	 * 初始化标题栏
	 */
	private boolean initTitle() {
		boolean isOk = false;
		this.initViews();
		// Pull-to-refresh stays off for this screen.
		this.setRefreshEnabled(false);
		try{
			context4 = this;
			title = (CommonTitle) this.findViewById(R.id.title_curriculum);
			// Zero-pads single digits: week 7 becomes "07", week 12 stays "12".
			if(selectedWeek < 10)
			{
				weekText = "0"+selectedWeek;
			}else{
				weekText = selectedWeek+"";
			}
			title.init("第"+weekText+"周", "校园", R.drawable.pubtitle_b_back, 
					new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Restores the current-week style flag used by onUrlOverride when it returns to list
			// mode.
			isCurrentWeek = true;
			title.setTitleIcon(R.drawable.sanjiao_bottom);
			weekScrollView = (HorizontalScrollView) this.findViewById(R.id.hsv_curriculum);
			weekScrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
			isOk = true;
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
		}
		return isOk;
	}

	/**
	 * 初始化周选择按钮
	 */
	private void initWeekButtons() {
		try{
			selectedWeek = realWeek;
			weekViews = new ArrayList<TextView>();
			LinearLayout weekLayout = new LinearLayout(this);
			weekLayout.setGravity(Gravity.CENTER);
			weekLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			// Fixed 90×90 size with a 90-pixel left margin; all 24 buttons share this one params
			// object.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(90, 90);
			params.setMargins(90, 0, 0, 0);
			
			// Builds buttons for weeks 1 through 24; each tag holds the zero-based index i-1,
			// which onClick reads back.
			for(int i = 1; i < 25; i++)
			{
				TextView textView = new TextView(context4);
				//判断i是否小于十，小于十前面拼接0，大于十，显示两位
				if(i < 10)
				{
					textView.setText("0"+i);
				}else{
					textView.setText(""+i);
				}
				textView.setBackgroundResource(R.color.white);
				textView.setGravity(Gravity.CENTER);
				textView.setLayoutParams(params);
				textView.setTag(i-1);
				textView.setTextSize(15);
				// This activity is the listener, so every tap goes to onClick below.
				textView.setOnClickListener(this);
				weekLayout.addView(textView);
				weekViews.add(textView);
			}
			weekScrollView.addView(weekLayout);
			//设置选中周被选中的风格
			weekViews.get(realWeek-1).setBackgroundResource(R.drawable.benzou_bg_yuan);
		}catch(Exception ex){
			ex.printStackTrace();
			ErrorReporter.getInstance().logException(ex);
		}finally{
			
		}
	}

	/**
	 * 初始化标题栏监听器
	 */
	private void initTitleListener() {
		try{
			title.setTitleClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					showingList = true;
					// showingList is set first so setupWebView rebuilds the list URL for
					// selectedWeek instead of reloading a detail page.
					setupWebView();
					//recovery head view
					updateTitleForWeek();
					isFirstLoad = false;
					weekScrollView.setVisibility(View.VISIBLE);
				}
				
			});
		}catch(Exception ex){
			ex.printStackTrace();
			ErrorReporter.getInstance().logException(ex);
		}finally{
		}
	}

	@Override
	public boolean setupWebView() {
		boolean isOk = false;
		try {
			// Outside list mode, the last intercepted URL is reloaded. For week 5 the list URL
			// ends in "weekCount=5".
			if(showingList){
				currentUrl = ApiUrls.getBaseUrl()
						+"/course/mobileIndexCourse.do?uId="+UserManager.getInstance().getUid()+"&appType=android&weekCount=" + selectedWeek;
				// homeUrl takes the same object as currentUrl, which onKeyDown relies on when it
				// compares them with ==.
				homeUrl = currentUrl;
			}
			
			this.webView.loadUrl(currentUrl);
			isOk = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			ErrorReporter.getInstance().logException(ex);
		} finally {
		}
		return isOk;
	}

	@Override
	protected boolean onUrlOverride(WebView view, String url) {
		boolean isOk = false;
		try{
			// Each intercepted link becomes currentUrl and loads in this view. The first link from
			// the list enters detail mode, and the next one returns to list mode.
			currentUrl = url;
			if(showingList){
				showingList = false;
				weekScrollView.setVisibility(View.GONE);
				isFirstLoad = true;
				title.setLeftText("返回");
				title.setTitleText("课程详情");
				title.setTitleColor(getResources().getColor(R.color.black));
				title.setTitleIcon(getResources().getColor(R.color.white));
			}else{
				showingList = true;
				title.setLeftText("校园");
				// Uses weekText as last set by initTitle, onClick or updateTitleForWeek.
				title.setTitleText("第"+weekText+"周");
				if(isCurrentWeek){
					title.setTitleIcon(R.drawable.sanjiao_bottom);
					title.setTitleColor(getResources().getColor(R.color.black));
				}else{
					title.setTitleIcon(R.drawable.sanjiao_bottom_red);
					title.setTitleColor(getResources().getColor(R.color.syllabus_red));
				}
			}
			
			view.loadUrl(url);
			isOk = true;
		}catch(Exception ex){
			ex.printStackTrace();
			ErrorReporter.getInstance().logException(ex);
		}finally{
		}
		return isOk;
	}
	
	/**
	 * 根据选中的周更新标题
	 */
	final void updateTitleForWeek() {
		// Pads only weeks below 10; for weeks of 10 or more, weekText keeps the value onClick or
		// initTitle last set.
		if(selectedWeek < 10){
			weekText = "0"+selectedWeek;
		}
		
		// The current week gets black text and a down triangle; any other week gets the "(非本周)"
		// suffix in red with a red down triangle.
		if(selectedWeek == realWeek){
			title.setTitleText("第"+weekText+"周");
			title.setTitleColor(getResources().getColor(R.color.black));
			title.setTitleIcon(R.drawable.sanjiao_bottom);
		}else{
			title.setTitleText("第"+weekText+"周(非本周)");
			title.setTitleColor(getResources().getColor(R.color.syllabus_red));
			title.setTitleIcon(R.drawable.sanjiao_bottom_red);
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the zero-based index, so the "05" button gives clickedIndex 4 and
		// selectedWeek 5.
		clickedIndex = (Integer) v.getTag();
		selectedWeek = clickedIndex + 1;
		//判断当前选择是不是被选中的周,本周和非本周的判断标志
		if(selectedWeek == realWeek)
		{
			isCurrentWeek = true;
		}else{
			isCurrentWeek = false;
		}
		if(selectedWeek < 10)
		{
			weekText = "0" + selectedWeek;
		}else{
			weekText = selectedWeek+"";
		}
		
		//如果选择的周等于当前周
		if(selectedWeek == realWeek)
		{
			title.setTitleText("第"+weekText+"周");
			title.setTitleColor(getResources().getColor(R.color.black));
			// Up triangles appear here, while initTitle and updateTitleForWeek use down triangles.
			title.setTitleIcon(R.drawable.sanjiao_top);
		}else{
			title.setTitleText("第"+weekText+"周(非本周)");
			title.setTitleColor(getResources().getColor(R.color.syllabus_red));
			title.setTitleIcon(R.drawable.sanjiao_top_red);
		}
		//如果之前点击的周的索引小于0，之前点击的周的索引设置为0
		if(previousIndex < 0)
		{
			previousIndex = 0;
		}
		//如果之前点击的周的索引大于最大的索引
		if(previousIndex > weekViews.size() - 1)
		{
			previousIndex = weekViews.size() - 1;
		}
		
		//如果点击的索引大于最大的索引
		if(clickedIndex > weekViews.size() - 1)
		{
			//点击的索引等于最大的索引
			clickedIndex = weekViews.size() - 1;
		}
		
		//如果点击的索引小于0，点击的索引等于0
		if(clickedIndex < 0)
		{
			clickedIndex = 0;
		}
		weekViews.get(previousIndex).setTextColor(Color.BLACK);
		// The button being left turns a grey circle if it is the real current week and white
		// otherwise, so the current week stays marked.
		if(previousIndex == realWeek-1){
			weekViews.get(previousIndex).setBackgroundResource(R.drawable.benzou_bg_yuan_hui);
		}else{
			weekViews.get(previousIndex).setBackgroundResource(R.color.white);
		}
		weekViews.get(clickedIndex).setTextColor(Color.WHITE);
		weekViews.get(clickedIndex).setBackgroundResource(R.drawable.benzou_bg_yuan);
		// Remembered so the next tap can reset this button.
		previousIndex = clickedIndex;
		//设置url
		showingList = true;
		// Reloads the list page for the chosen week.
		setupWebView();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list is dropped only when it is non-empty; a list that was never built stays null.
		if(weekViews!= null && weekViews.size() > 0){
			weekViews.clear();
			weekViews = null;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOk = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closes in list mode, when the web view has no history, or when currentUrl is still
            // the very object stored in homeUrl.
            if (currentUrl == homeUrl || !webView.canGoBack() || showingList) {
                finish();
            } else {
                // From a detail page it goes back one page and restores the week strip and list
                // title. showingList is set directly here, not through onUrlOverride.
                webView.goBack();
                showingList= true;
                weekScrollView.setVisibility(View.VISIBLE);
                title.setLeftText("校园");
                updateTitleForWeek();
            }
        } else {
        	// Keys other than back keep the default behaviour and its return value.
        	isOk = super.onKeyDown(keyCode, event);
        }
        return isOk;
	}

	// the server's current week (its "result") goes to the screen's handler as loadMessageWhat
	private static class CurrentWeekCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final CurriculumActivity activity;

		CurrentWeekCallback(CurriculumActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			// optString returns "" when "result" is missing, which onWeekLoaded treats as a
			// failure and maps to week 1.
			Message.obtain(activity.handler, activity.loadMessageWhat, response.optString("result")).sendToTarget();
		}

		// no week known: the screen starts on the first week
		@Override
		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
			Message.obtain(activity.handler, activity.loadMessageWhat, "").sendToTarget();
		}
	}
}
