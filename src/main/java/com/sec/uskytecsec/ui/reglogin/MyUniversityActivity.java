/*
 * Starts the school-card selection chain by listing schools and routing the choice.
 * requestSchoolInfo asks XXRequestServerData.getDept for the children of parentId "0" and replaces
 * the stored SchoolInfo rows. It shows those rows followed by an extra "其他" entry. A failure
 * offers a retry or closes the screen. A tap on an item whose id is "0" sets isOtherUniversity and
 * opens RegInputUnPswActivity. Any other school is written to the normal or reselect card and
 * opens MyDepartMentActivity with the school id. The department and major screens read isReSelect
 * and use the PREACT and ISRESELECT keys as well.
 */
package com.sec.uskytecsec.ui.reglogin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.adapter.MyUniversityAdapter;
import com.sec.uskytecsec.domain.SchoolInfo;
import com.sec.uskytecsec.net.XXRequestServerData;
import com.sec.uskytecsec.ui.BaseActivity;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.view.LoadingDialog;
import com.sec.uskytecsec.view.LoadingErrorDiaolg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyUniversityActivity extends BaseActivity { 
	/**
	 * Intent key naming the calling screen. Only the value "ConfirmAct" makes this screen and the
	 * following ones read ISRESELECT.
	 */
	public static String PREACT="preAct";
	public static String ISRESELECT="isReSelect";
	private ListView mLvUniversity;
	private SchoolInfo sInfo;
	private List<SchoolInfo> sInfos = new ArrayList<SchoolInfo>();
	public static boolean isOtherUniversity;
	/**
	 * Because it is static, it keeps its last value across launches until a confirm-screen launch
	 * sets it again. It chooses between StaticValues.schoolCard and schoolCardReSelect.
	 */
	public static boolean isReSelect;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myuniversity_view);
		String pre=getIntent().getStringExtra(PREACT);
				if("ConfirmAct".equals(pre))
				{
					isReSelect=getIntent().getBooleanExtra(ISRESELECT, false);
				}
		// setUpView must run before requestSchoolInfo because it creates the pd dialog that
		// onPreExecute shows.
		setUpView();
		setOnClickListeners();
		requestSchoolInfo();

	}

	private void setOnClickListeners() 
	{
		mLvUniversity.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
			{
				// arg2 indexes sInfos, where the appended "其他" entry takes the last position.
				SchoolInfo schoolInfo=sInfos.get(arg2);
				String schoolId=schoolInfo.getId();
				if("0".equals(schoolId))
				{
					Intent intent=new Intent(MyUniversityActivity.this,RegInputUnPswActivity.class);
					// In this branch neither school card is written before RegInputUnPswActivity
					// opens.
					isOtherUniversity=true;
					startActivity(intent);
				}
				else
				{
					isOtherUniversity=false;
					Intent intent = new Intent(MyUniversityActivity.this,MyDepartMentActivity.class);
					intent.putExtra(MyDepartMentActivity.SCHOOLID, schoolId);
					if(isReSelect)
					{
						StaticValues.schoolCardReSelect.setSchoolName(schoolInfo.getSchoolName(),schoolId);
					}
					else
					{
						StaticValues.schoolCard.setSchoolName(schoolInfo.getSchoolName(),schoolId);
					}
					startActivity(intent);
				}
				
			}
		});
	}

	private void setUpView() 
	{
		pd = new LoadingDialog(this);
		mLvUniversity = (ListView) findViewById(R.id.lv_university);
		mLvUniversity.setDividerHeight(0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTitlePane.setTitle("我的大学");
		mTitlePane.getRightButton().setVisibility(View.GONE);

		mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void requestSchoolInfo() 
	{
		final Map<String,String> params=new HashMap<String, String>();
		// The value "0" asks for top-level entries, the schools. The department and major screens
		// send a real id instead.
		params.put("parentId", "0");
		AsyncTask<Void,Void,String> asyncTask=new AsyncTask<Void, Void, String>() {
			
			protected String doInBackground(Void... param) 
			{
				return XXRequestServerData.getDept(params);
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				pd.cancel();
				try {
					JSONObject jobj = new JSONObject(result);
					String code = jobj.getString("code");
					if("0".equals(code))
					{
						try {
							// A failed delete is only logged, so the list is still rebuilt.
							GaldatiaApplication.appRegDB().deleteByWhere(SchoolInfo.class, "");
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Clearing before refilling keeps a retry from duplicating schools or the
						// "其他" entry.
						sInfos.clear();
						JSONArray jsonArray = jobj.getJSONArray("result");
						for(int i=0;i<jsonArray.length();i++)
						{
							JSONObject school=jsonArray.getJSONObject(i);
							String id=school.getString("id");
							String parentId=school.getString("parentId");
							String name=school.getString("name");
							sInfo = new SchoolInfo(name, parentId, id);
							// Each school is saved through its own save method, not through
							// appRegDB() as in the department and major screens.
							sInfo.save(sInfo);															
							sInfos.add(sInfo);
						}
						// This only cancels pd, which onPostExecute has already cancelled.
						showSchoolInfoSucc();
						// It is added after the server rows and is not saved. For example, with
						// three schools returned it sits at position 3.
						sInfos.add(new SchoolInfo("其他", "0"));
						mLvUniversity.setAdapter(new MyUniversityAdapter(MyUniversityActivity.this,sInfos));
					}
					else
					{
						showSchoolInfoError();
					}
				} 
				catch (JSONException e)
				{
					// Only a JSONException reaches this retry path. Other exceptions, such as from
					// the save calls, are not caught here.
					showSchoolInfoError();
					e.printStackTrace();
				}
					
			}
				protected void onPreExecute() 
				{
					super.onPreExecute();
					pd.setMsg("正在加载学校信息...");
					pd.show();
				}
			};
		asyncTask.execute();
	}

	protected void showSchoolInfoError() {
		final LoadingErrorDiaolg led =  new LoadingErrorDiaolg(MyUniversityActivity.this);
		led.setTitle("加载失败");
		led.setMessage("信息学载失败,是否重试?");
		led.setPositiveButton("重新加载", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// A retry repeats the whole load, including the delete and the appended entry.
				requestSchoolInfo();
			}
		});
		led.setNegativeButton("取消", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		led.create().show();
		
	}
	protected void showSchoolInfoSucc() {
		pd.cancel();
	}

}
