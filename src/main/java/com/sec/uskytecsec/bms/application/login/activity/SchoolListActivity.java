/*
 * Lets the user pick a school in three ways: from schools saved in the local database, from
 * schools near the device's location, or by typing a name. onCreate reads the launch type,
 * registers a Handler with ActivityNavigator, builds the views and fills the history block.
 * onResume starts location when GPS is on, and a good enough fix requests nearby schools. Text
 * changes post message 333, which either searches by name or clears the result list.
 * SchoolListCallback puts name results into schoolData and nearby results into nearbySchools, and
 * any pick goes through onSchoolPicked, whose action depends on type.
 */
package com.sec.uskytecsec.bms.application.login.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.PubSchool;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.galdatia.http.request.RequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择学校列表
 */
public class SchoolListActivity extends Activity implements android.view.View.OnClickListener, AMapLocationListener {
    /** 搜索结果,范围等信息的布局 */
    LinearLayout locationResultLayout;
    /** 列表 数据源*/
    ArrayList<HashMap<String, String>> schoolData = new ArrayList<HashMap<String,String>>();
    /** 列表adapter */
    SimpleAdapter adapter;
    /**
     * Created in registerMessageHandler and given to ActivityNavigator; the text watcher, the
     * location listener and SchoolListCallback post their message codes here so that handleMessage
     * does the view work.
     */
    Handler handler;
    /** 列表布局 */
    LinearLayout listLayout;
    /** 输入框 */
    EditText searchEditText;
    /** 列表主体控件 */
    ListView listView;
    /** 滚动条控件 */
    ScrollView scrollView;
    /** 删除按钮 */
    ImageView deleteButton;
    /** 标题栏 */
    private CommonTitle titleBar;
    /** 定位客户端 */
    private AMapLocationClient locationClient;
    /** 定位参数配置 */
    private AMapLocationClientOption locationOption;
    /** 历史搜索布局 */
    private LinearLayout historyResultLayout;
    /** 搜索中loading... */
    ProgressBar searchLoading;
    /** 上下文 */
    Context context;
    /** 定位状态 */
    TextView locationStatus;
    /** 历史记录标题 */
    private TextView historyTitle;
    /** 历史记录学校列表 */
    List<PubSchool> historySchools;
    /** 附近学校列表 */
    List<PubSchool> nearbySchools;
    /** 无附近提示 */
    String noNearbyHint = "未获取到附近学校";
    /** 种类 */
    private int type = 0;
    /** 弹出的提示框 */
    Dialog errorDialog;
    private boolean locating = false;

    /** LayoutInflater */
    private LayoutInflater inflater;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_school_list);
        context = this;
        inflater = LayoutInflater.from(context);

        // Defaults to 0 when the launching Intent has no "type" extra. It must be read before
        // registerMessageHandler, because the handler key includes it, and onSchoolPicked later
        // uses it to choose where a pick goes.
        type = getIntent().getIntExtra("type", 0);//获取种类
        registerMessageHandler();//注册消息处理器
        initViews();//初始化控件
        //获取历史记录
        historySchools = GaldatiaApplication.getDb().findAll(PubSchool.class);
        // Must run after initViews, which finds historyTitle and historyResultLayout, and after
        // the database read, since it decides from historySchools whether to hide the title or add
        // one row per saved school.
        refreshHistoryVisibility();
    }

    /**
     * 快速弹出提示框方法
     * @param message 错误信息
     */
    private boolean showErrorDialog(String message) {
        // The dialog is built only while errorDialog is null, so the message text is applied when
        // it is built and a later call just shows the existing dialog. The result is true once the
        // dialog is showing and false if any step threw; the return in finally hands back
        // whichever value was set.
        boolean isSuccess = false;
        try {
            if(errorDialog == null) {
                errorDialog = new Dialog(context);
                View dialog = View.inflate(context, R.layout.dialog_del_talking, null);
                ((TextView) dialog.findViewById(R.id.tv_title)).setText("提示");
                TextView tv = (TextView) dialog.findViewById(R.id.tv_error_message);
                if(!TextUtils.isEmpty(message)) {
                    tv.setText(message);
                }
                errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                errorDialog.setContentView(dialog);
                errorDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); 
                errorDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Because the dialog is not cancelable, the back key does not close it; only the
                // 取消 button does.
                errorDialog.setCancelable(false);
                Button bt_sure = (Button) dialog.findViewById(R.id.btn_ok);
                Button bt_cencel = (Button) dialog.findViewById(R.id.btn_cancel);
                // The label on each button is the reverse of its variable name: btn_ok reads 取消
                // and closes the dialog, while btn_cancel reads 设置 and opens the system location
                // settings.
                bt_sure.setText("取消");
                bt_cencel.setText("设置");
                bt_cencel.setTextColor(Color.parseColor("#597ae4"));
                bt_sure.setTextColor(Color.parseColor("#597ae4"));

                bt_cencel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //直接打开GPS设置
                        Intent i = new Intent();
                        i.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // The dialog stays open while the settings screen is in front; when the
                        // user returns, onResume runs again and starts location if GPS is now on.
                        startActivity(i);
                    }
                });
                bt_sure.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorDialog.dismiss();
                        // Clearing the field makes the next showErrorDialog call build a fresh
                        // dialog that uses its own message.
                        errorDialog = null;
                    }
                });
            }
            // When onResume runs again while the dialog is still open, for example after a return
            // from settings with GPS still off, this check keeps show from being called a second
            // time.
            if(!errorDialog.isShowing()) {
                errorDialog.show();
            }
            isSuccess = true;
        } catch (Exception e){
            ErrorReporter.getInstance().logError(ErrorReporter.getInstance().getErrorInfo(e));
        } finally {
            return isSuccess;
        }
    }
    /**
     * 根据历史搜索学校数量 ,刷新历史布局 的显示状态
     */
    private void refreshHistoryVisibility(){
        try {
            // With no saved schools only the title is hidden. Otherwise the layout is made visible
            // and rows are appended to it; this method clears nothing.
            if(historySchools == null || historySchools.size() == 0){
                //没有数据 隐藏标题栏
                historyTitle.setVisibility(View.GONE);
            } else {
                historyResultLayout.setVisibility(View.VISIBLE);
                fillSchoolItems(historyResultLayout,0);
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().logError(ErrorReporter.getInstance().getErrorInfo(e));
        }
    }
    /**
     * 按照 学校List,构建 布局中列表子项
     * @param layout 需要填充的布局
     * @param source 数据来源(0:历史记录 其他:附近)
     */
    private void fillSchoolItems(LinearLayout layout,final int source){
        //构建并封装到动态 学校列表中
        List<PubSchool> schools;
        // A source of 0 reads the history list and any other value reads the nearby list. The
        // chosen list must not be null, because the loop below calls size() on it.
        if(source==0){
            //历史记录
            schools = historySchools;
        }else{
            //附近
            schools = nearbySchools;
        }
        for (int i = 0; i < schools.size(); i++) {
            View item =inflater.inflate(R.layout.item_school_list, null);
            TextView tvSchoolName = (TextView) item.findViewById(R.id.tv_school);
            tvSchoolName.setText(schools.get(i).getSCHOOLNAME());
            // The click listener keeps only this index and reads historySchools or nearbySchools
            // from the field when the click happens.
            final int index =i ;
            tvSchoolName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(source==0){
                        //历史记录
                        onSchoolPicked(historySchools.get(index).getSCHOOLID(),historySchools.get(index).getSCHOOLNAME());
                    }else{
                        //附近
                        onSchoolPicked(nearbySchools.get(index).getSCHOOLID(),nearbySchools.get(index).getSCHOOLNAME());
                    }
                }
            });
            View cutOffLine = item.findViewById(R.id.divide_line);
            // Each row gets a divider except the last; with three schools, rows 0 and 1 get
            // cut_off_line and row 2 gets none.
            if(i != schools.size() -1) {
                cutOffLine.setBackgroundResource(R.drawable.cut_off_line);
            }
            // Rows are only appended here. Message 2222 removes the old nearby rows before it
            // calls this again.
            layout.addView(item);
        }
    }
    /**
     * 初始化控件
     * @return 方法执行状态(true:正常 false:异常)
     */
    private boolean initViews() {
        boolean isSuccess = false;
        try {
            listView = (ListView) findViewById(R.id.school_list);
            listView.setOnItemClickListener(new OnItemClickListener() {//列表子控件 单击监听事件
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index,
                        long position) {
                    // The map keys SCHOOLID and SCHOOLNAME are the ones SchoolListCallback fills,
                    // and index is the row's position in schoolData.
                    onSchoolPicked(String.valueOf(schoolData.get(index).get("SCHOOLID")),String.valueOf(schoolData.get(index).get("SCHOOLNAME")));
                }
            });
            //标题栏
            titleBar = (CommonTitle) findViewById(R.id.pubTitle_school);
            titleBar.setTitleAndLeft("选择学校","",R.drawable.new_arrow,new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchoolListActivity.this.finish();
                }
            });
            
            scrollView = (ScrollView)findViewById(R.id.sl);
            listLayout = (LinearLayout) findViewById(R.id.ll_list);
            searchEditText = (EditText) findViewById(R.id.school_editext);
            locationResultLayout = (LinearLayout) findViewById(R.id.ll_location_result);
            historyResultLayout = (LinearLayout) findViewById(R.id.ll_history_result);
            locationStatus = (TextView) findViewById(R.id.tv_loc_status);
            historyTitle = (TextView) findViewById(R.id.tv_history_title);
            
            searchLoading = (ProgressBar) findViewById(R.id.school_search_loading);
            deleteButton = (ImageView) findViewById(R.id.btn_delete);
            deleteButton.setOnClickListener(this);
            //输入框焦点监听
            searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The hint is cleared while the field has focus and set back to 输入搜索 when
                    // focus leaves.
                    if(hasFocus) {
                        searchEditText.setHint("");
                    } else {
                        searchEditText.setHint("输入搜索");
                    }
                }
            });
            //输入框监听
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Both branches post 333 and differ only in whether the delete button shows.
                    // Text made only of spaces therefore shows the delete button, but
                    // handleMessage trims it to empty and clears the list instead of searching.
                    if(s.length()>0){
                        deleteButton.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessage(333);
                    }else{
                        deleteButton.setVisibility(View.GONE);
                        handler.sendEmptyMessage(333);
                    }
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                
                }
            });
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        } finally{
            return isSuccess;
        }
    }

    /**
    * 注册消息处理器
    */
    public void registerMessageHandler() {
        // The anonymous Handler hands every message to the activity's own handleMessage.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                SchoolListActivity.this.handleMessage(msg);
            }
        };
        String className = this.getClass().getName();
        // The key is the class name followed by type; with type 2 it is the class name plus "2".
        // Instances opened with different types therefore keep separate handlers, and onDestroy
        // unregisters with the same key.
        ActivityNavigator.getInstance().registerActivityHandler(className+type, handler); // 把消息处理器添加到传送器
    }

    /***
     * 各种种类消息分发器
     ***/
    protected void handleMessage(Message msg) {
        switch (msg.what) {
        case 2222: //获取附近学校完成,加载附近学校布局
            // Only children that contain a tv_school view, which are the rows added by
            // fillSchoolItems, are removed, so locationStatus stays. The loop walks backwards so
            // that each removal does not shift the children still to be visited.
            for (int i = locationResultLayout.getChildCount() - 1; i >= 0; i--) {
                if (locationResultLayout.getChildAt(i).findViewById(R.id.tv_school) != null) {
                    locationResultLayout.removeViewAt(i);
                }
            }
            // An empty or null result leaves no rows and puts noNearbyHint in locationStatus.
            if(nearbySchools!=null&&nearbySchools.size()>0){
                fillSchoolItems(locationResultLayout,1);
            }else{
                locationStatus.setText(noNearbyHint);
            }
            break;
        // A trimmed text that is not empty starts a name search (kind "1"). An empty text clears
        // schoolData, hides the result list and shows the scroll view with the history and nearby
        // blocks again.
        case 333: //当文本框内容改变时
            //判断输入框内容是否为空
            if(!TextUtils.isEmpty(searchEditText.getText().toString().trim())){
                //如果不为空则请求搜索接口
                requestSchoolList("1",searchEditText.getText().toString().trim(),"","");
            }
            else{
                //为空时列表中将不显示学校列表,
                scrollView.setVisibility(View.VISIBLE);
                //清空学校数据源
                if(schoolData!=null){
                    // schoolData is created with the activity and never replaced, so the adapter
                    // built on it sees this clear after notifyDataSetChanged.
                    schoolData.clear();
                }
                //刷新adapter
                if(adapter!=null){
                    // The adapter stays null until the first name search returns, so a clear that
                    // comes earlier has nothing to refresh.
                    adapter.notifyDataSetChanged();
                }
                //隐藏列表布局
                listLayout.setVisibility(View.GONE);
            }
            break;
        // Message 122111 closes this screen; any sender that knows the handler key through
        // ActivityNavigator can post it.
        case 122111:
            Log.e("SchoolListActivity","收到关闭界面消息");
            finish();
            break;
        // onLocationChanged posts 1111 after it has sent a nearby request, so location stops after
        // the first fix that is accurate enough.
        case 1111:
            //停止定位
            stopLocation();
            break;
        default:
            break;
        }
    }

    /**
    * 请求学校列表
    * @param type 请求的种类(1:按关键字 2:按经纬度)
    * @param name 学校名称
    * @param latitude 纬度
    * @param longitude 经度
    */
    public void requestSchoolList(final String type,String name,String latitude,String longitude){
        // The parameter type shadows the activity's launch type field. Here it means the kind of
        // search: "1" for by name, anything else for by coordinates.
        try {
            // With no network only a toast is shown and no request or callback follows, so the
            // list keeps its earlier contents.
            if(!ErrorReporter.getInstance().isNetworkConnected(SchoolListActivity.this)) {
                ToastUtils.show("网络不给力");
                return;
            } else {
                RequestBuilder entity  = HttpClient.newRequest().url(ApiUrls.getBaseUrl() + "/system/querySchoolList.do")
                        .param("type", type)
                        .param("appType", "android");
                // equalsIgnoreCase picks the name branch for "1". Every other kind sends latitude
                // and longitude and leaves the name out.
                if("1".equalsIgnoreCase(type)) {
                    entity.param("name", name);
                } else {
                    entity.param("latitude", latitude).param("longitude", longitude);
                }
                // The callback gets the same kind so it can tell whether to fill the search list
                // or the nearby block.
                entity.build().execute(new SchoolListCallback(this, type));
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().logError(ErrorReporter.getInstance().getErrorInfo(e));
        }
    }

    /**
    * 启动定位
    * @return 启动定位是否成功
    */
    private boolean startLocation(){
        // Each call creates a new client and option, sets high-accuracy mode and sets this
        // activity as the listener. The result is false if anything is thrown, but only Exceptions
        // are passed to ErrorReporter; other Throwables are dropped without a log.
        boolean isSuccess = true;
        try {

            //初始化成员变量.
            locationClient = new AMapLocationClient(getApplicationContext());
            locationOption = new AMapLocationClientOption();

            //设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.a(false);
            //设置定位监听.
            locationClient.setLocationListener(this);
            locationOption.b(true);
            locationOption.c(false);
            locationOption.a(1000L);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.a();

        } catch (Exception e) {
            ErrorReporter.getInstance().logError(ErrorReporter.getInstance().getErrorInfo(e));
            isSuccess = false;
        } catch (Throwable e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if(amapLocation.b() == 0){
            //精度足够时按经纬度请求附近学校,并停止定位
            if(amapLocation.getAccuracy()<500){
                // The request runs only when b() returns 0 and the accuracy is under 500. A fix of
                // 120 sends the nearby request, while a fix of 800 sends nothing and location goes
                // on. The coordinates become strings by concatenation.
                requestSchoolList("2","",""+amapLocation.getLatitude(),""+amapLocation.getLongitude());
                handler.sendEmptyMessage(1111);
            }
        }  else {
            //定位失败,输出错误码
            Log.e("SignListActivity", "获取经纬度失败--错误码:"
            + amapLocation.b() );
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This uses the same class-name-plus-type key as registerMessageHandler; stopLocation then
        // releases any client that is still active.
        ActivityNavigator.getInstance().unregisterActivityHandler(this.getClass().getName()+type);//注销消息处理器
        stopLocation();
    }
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
            // Clearing the text fires the text watcher, which posts 333 and so empties the result
            // list.
            case R.id.btn_delete://删除按钮
                searchEditText.setText("");
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        }
    }
    /**
    * 学校被选中 被调用
    * @param schoolId
    */
    public void onSchoolPicked(String schoolId,String schoolName){
        try {
            // Types 0 and 3 open the login page, 1 opens the school page, and 2 returns the pick
            // to the caller. Any other value only shows a toast.
            if(type == 0 || type ==3){
                PageNavigator.openLogin(context, schoolId,schoolName,false,"");
            }else if(type==1){
                PageNavigator.openSchool(context, schoolId,schoolName);
            }else if (type==2) {
                //如果是2,返回选择结果
                Intent intent = new Intent();
                intent.putExtra("schoolId", schoolId);
                intent.putExtra("schoolName",schoolName);
                // The caller gets result code 2222 with the extras schoolId and schoolName, and
                // this screen closes.
                setResult(2222, intent);
                finish();
            } else {
                ToastUtils.show("type错啦");
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().logError(ErrorReporter.getInstance().getErrorInfo(e));
        }
    }
    /**
    * 停止定位
    */
    private void stopLocation(){

        // A second call, for example from onDestroy after message 1111 has already stopped
        // location, finds locationClient null and does nothing.
        if(null != locationClient){
            locationClient.f();
            // Setting these to null makes onResume start a new round of location the next time the
            // screen comes back, and that round leads to a new nearby request.
            locationClient = null;
            locationOption = null;
            // The "-181" values are stored under the latitude and longitude keys only when a
            // client was actually released.
            PrefUtils.putString("latitude", "-181");
            PrefUtils.putString("longitude", "-181");

        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // With GPS off only the dialog is shown. Otherwise location starts when there is no client
        // or when the client's e() returns false.
        if(!ErrorReporter.getInstance().isGpsOpen(this)) {
            showErrorDialog("GPS没有打开");
        } else {
            //一定要先判断是否在定位
            if(locationClient==null || !locationClient.e()){
                Logger.log("SchoolListActivity", "gps监听未开始,调用startLocation");
                startLocation();
            }

        }
    }

    /**
     * The schools found: by name (type 1) they fill the list under the search field; nearby
     * (type 2) they are shown under the location (2222).
     */
    static class SchoolListCallback extends com.galdatia.http.request.MultipartRequest.Callback {
        /**
         * Holds the activity so that the response can be written straight into its lists, adapter
         * and views.
         */
        private final SchoolListActivity activity;
        private final String type;

        SchoolListCallback(SchoolListActivity activity, String type) {
            this.activity = activity;
            this.type = type;
        }

        @Override
        public void onSuccess(String response) {
            org.json.JSONArray rows;
            try {
                // The rows are read from the "result" array. A body that is not valid JSON gives a
                // toast and leaves the lists as they were.
                rows = new org.json.JSONObject(response).optJSONArray("result");
            } catch (org.json.JSONException e) {
                ToastUtils.show("学校列表获取失败");
                return;
            }
            // Kind "1" rebuilds schoolData, storing the server's UID under SCHOOLID. A missing
            // array gives an empty list, which is still shown in place of the scroll view.
            if ("1".equals(type)) {
                activity.schoolData.clear();
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    HashMap<String, String> row = new HashMap<String, String>();
                    row.put("SCHOOLID", rows.optJSONObject(i).optString("UID"));
                    row.put("SCHOOLNAME", rows.optJSONObject(i).optString("SCHOOLNAME"));
                    activity.schoolData.add(row);
                }
                // The adapter is created once with schoolData as its backing list; later responses
                // only change that list and call notifyDataSetChanged.
                if (activity.adapter == null) {
                    activity.adapter = new SimpleAdapter(activity, activity.schoolData, R.layout.item_school_list,
                            new String[] { "SCHOOLNAME" }, new int[] { R.id.tv_school });
                    activity.listView.setAdapter(activity.adapter);
                }
                activity.adapter.notifyDataSetChanged();
                activity.listLayout.setVisibility(View.VISIBLE);
                activity.scrollView.setVisibility(View.GONE);
            } else {
                // The nearby list is replaced with a new one each time and then drawn through
                // message 2222. With no rows the list is empty and 2222 shows noNearbyHint.
                activity.nearbySchools = new ArrayList<PubSchool>();
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    PubSchool school = new PubSchool();
                    school.setUID(rows.optJSONObject(i).optString("UID"));
                    school.setSCHOOLNAME(rows.optJSONObject(i).optString("SCHOOLNAME"));
                    activity.nearbySchools.add(school);
                }
                activity.handler.sendEmptyMessage(2222);
            }
        }

        @Override
        public void onFailure(String message, Exception error) {
            // On failure only a toast is shown; neither list is changed.
            ToastUtils.show("网络不给力");
        }
    }
}
