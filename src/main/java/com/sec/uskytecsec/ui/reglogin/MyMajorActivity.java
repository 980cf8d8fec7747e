/*
 * Lists the majors of one department and stores the chosen one on the shared school card before
 * moving on to MyClassActivity. The department id from the Intent becomes parentId for
 * XXRequestServerData.getDept on a background task. The stored SpeInfo rows are replaced and the
 * list is filled. Any failure offers a retry through getMajor or closes the screen. The static
 * MyUniversityActivity.isReSelect flag decides which card receives the major.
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
import com.sec.uskytecsec.adapter.MyMajorAdapter;
import com.sec.uskytecsec.domain.SpeInfo;
import com.sec.uskytecsec.net.XXRequestServerData;
import com.sec.uskytecsec.ui.BaseActivity;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.view.LoadingErrorDiaolg;
import com.sec.uskytecsec.view.UskyAnimationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMajorActivity extends BaseActivity {
	/**
	 * Intent extra key for the department id that MyDepartMentActivity puts when it launches this
	 * screen.
	 */
	public static String DEPTID = "deptid";
	private ListView mLvMajor;
	private SpeInfo speinfo;
	private List<SpeInfo> speinfos = new ArrayList<SpeInfo>();
	private String deptId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymajor_view);

		setUpView();

		setOnClickListeners();
		Intent intent =getIntent();
		deptId=intent.getStringExtra(DEPTID);
		String pre=getIntent().getStringExtra(MyUniversityActivity.PREACT);
		// Only a launch from the confirm screen overwrites the shared isReSelect flag. Otherwise
		// the value left by earlier screens decides which card is written.
		if("ConfirmAct".equals(pre))
		{
			MyUniversityActivity.isReSelect=intent.getBooleanExtra(MyUniversityActivity.ISRESELECT, false);
		}
		getMajor(deptId);

	}

	private void setOnClickListeners() 
	{

		mLvMajor.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) 
			{
				// startActivity only queues the launch, so the major below is stored before
				// MyClassActivity is created on this same main thread.
				Intent intent = new Intent(MyMajorActivity.this,
						MyClassActivity.class);
				startActivity(intent);
				// arg2 indexes speinfos, the list the adapter was built from.
				SpeInfo speInfo=speinfos.get(arg2);
				if(MyUniversityActivity.isReSelect)
				{
					StaticValues.schoolCardReSelect.setMajor(speInfo.getSpe(), speInfo.getId());
				}
				else
				{
					StaticValues.schoolCard.setMajor(speInfo.getSpe(), speInfo.getId());
				}
	   UskyAnimationUtils.getInstance(MyMajorActivity.this).showGoto();
			}
		});

	}

	private void setUpView() {
		mLvMajor = (ListView) findViewById(R.id.lv_major);
		mLvMajor.setDividerHeight(0);
	}

	@Override
	protected void onStart() {
		super.onStart();

		mTitlePane.setTitle("我的专业");
		mTitlePane.getRightButton().setVisibility(View.GONE);

		mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void getMajor(final String deptId) {
		final Map<String,String> params=new HashMap<String, String>();
		params.put("parentId", deptId);
		
		AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
			
			protected String doInBackground(Void... param) {
				// This is the same request the school and department screens send. Only parentId
				// changes, and here it is the department id.
				return XXRequestServerData.getDept(params);
			}

			protected void onPreExecute() {
				super.onPreExecute();
				// pd comes from BaseActivity. It is shown before the request and cancelled at the
				// start of onPostExecute whatever the outcome.
				pd.setMsg("正在加载,请稍候...");
				pd.show();

			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				pd.cancel();

				try {
					JSONObject jobj = new JSONObject(result);
					String code = jobj.getString("code");
					if ("0".equals(code)) {

						JSONArray jsonArray = jobj.getJSONArray("result");
						try {
							// A failed delete is only logged, so the new majors are still saved
							// and listed.
							GaldatiaApplication.appRegDB().deleteByWhere(SpeInfo.class,"");
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Clearing before refilling keeps a retry from duplicating rows. An empty
						// result array yields an empty list.
						speinfos.clear();

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String id = jsonObject.getString("id");
							String parentId = jsonObject.getString("parentId");
							String name = jsonObject.getString("name");
							SpeInfo speInfo = new SpeInfo(name, parentId,
									id);
							// A save error or a missing id, parentId or name key jumps to the
							// catch. The previous adapter stays in place and the retry dialog is
							// shown.
							GaldatiaApplication.appRegDB().save(speInfo);
							speinfos.add(speInfo);

						}
						mLvMajor.setAdapter(new MyMajorAdapter(
								MyMajorActivity.this, speinfos));
					} else{
						showSchoolInfoError();
					}
				} 
				catch (Exception e) 
				{
					showSchoolInfoError();
					e.printStackTrace();
				}

			}

		};
		asyncTask.execute();

	}
	protected void showSchoolInfoError() {
		final LoadingErrorDiaolg led =  new LoadingErrorDiaolg(MyMajorActivity.this);
		led.setTitle("加载失败");
		led.setMessage("信息学载失败,是否重试?");
		led.setPositiveButton("重新加载", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Retries with the deptId field read in onCreate.
				getMajor(deptId);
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

}
