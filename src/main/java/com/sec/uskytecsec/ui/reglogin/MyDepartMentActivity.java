/*
 * Shows the departments of one school and stores the chosen one on the shared school card.
 * onCreate reads the school id from the launching Intent, and getDepartment fetches the children
 * of that id on a background task. It then replaces the stored DeptInfo rows and fills the list. A
 * failure opens a retry dialog that either calls getDepartment again or closes the screen. A tap
 * writes the department to the reselect card or the normal card, chosen by the static
 * MyUniversityActivity.isReSelect flag, then opens ConfirmSchoolCardActivity for teachers or
 * MyMajorActivity for everyone else.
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
import com.sec.uskytecsec.adapter.MyDepartmentAdapter;
import com.sec.uskytecsec.domain.DeptInfo;
import com.sec.uskytecsec.net.XXRequestServerData;
import com.sec.uskytecsec.ui.BaseActivity;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.view.LoadingErrorDiaolg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyDepartMentActivity extends BaseActivity {
	/**
	 * Intent extra key for the school id, which becomes parentId in the department request.
	 */
	public static final String SCHOOLID = "schoolid";
	private ListView mLvDepartment;
	private DeptInfo deptInfo;
	/**
	 * Taps are looked up here by position, which matches the rows because the adapter is built
	 * from this same list.
	 */
	private List<DeptInfo> deptInfos = new ArrayList<DeptInfo>();
	private String schoolId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydepartment_view);

		// setUpView must run before setOnClickListeners, which uses mLvDepartment.
		setUpView();

		setOnClickListeners();

		Intent intent = getIntent();
		schoolId=intent.getStringExtra(SCHOOLID);
		String pre=getIntent().getStringExtra(MyUniversityActivity.PREACT);
		// isReSelect is static and is only overwritten on a launch from the confirm screen, and
		// then it is false if the extra is absent. Any other caller leaves the value set by an
		// earlier screen.
		if("ConfirmAct".equals(pre))
		{
			MyUniversityActivity.isReSelect=intent.getBooleanExtra(MyUniversityActivity.ISRESELECT, false);
		}
		getDepartment(schoolId);

	}

	private void setOnClickListeners() 
	{

		mLvDepartment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				DeptInfo deptInfo=deptInfos.get(arg2);
				String deptId=deptInfo.getId();
				if(MyUniversityActivity.isReSelect)
				{
					StaticValues.schoolCardReSelect.setDeptName(deptInfo.getDept(), deptId);
				}
				else
				{
					StaticValues.schoolCard.setDeptName(deptInfo.getDept(), deptId);
				}
				// The teacher check reads StaticValues.schoolCard in both branches above. Teachers
				// skip the major step and go straight to confirmation.
				if(StaticValues.TEACHER.equals(StaticValues.schoolCard.getUserType()))
				{
					Intent intent=new Intent(MyDepartMentActivity.this,ConfirmSchoolCardActivity.class);
					startActivity(intent);
				}
				else
				{
					Intent intent=new Intent(MyDepartMentActivity.this,MyMajorActivity.class);
					intent.putExtra(MyMajorActivity.DEPTID, deptId);
					startActivity(intent);
				}
			}
			
		});

	}

	private void setUpView() {
		mLvDepartment = (ListView) findViewById(R.id.lv_department);
		mLvDepartment.setDividerHeight(0);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// This runs each time the screen becomes visible, so the title and back button are set
		// again when returning from later steps.
		mTitlePane.setTitle("我的院系");
		mTitlePane.getRightButton().setVisibility(View.GONE);

		mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void getDepartment(final String schoolId)
	{
		final Map<String, String> params = new HashMap<String, String>();
		// The request asks for the children of a node, here the entries whose parent is the chosen
		// school.
		params.put("parentId", schoolId);
		AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
			

			protected String doInBackground(Void... param) {
				return XXRequestServerData.getDept(params);
			}

			protected void onPreExecute() {
				super.onPreExecute();
				// pd is inherited from BaseActivity. It is shown before the request and cancelled
				// at the start of onPostExecute on every outcome.
				pd.setMsg("正在加载请稍候...");
				pd.show();

			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				pd.cancel();
				try {
					JSONObject jobj = new JSONObject(result);
					String code = jobj.getString("code");
					if ("0".equals(code)) 
					{

						JSONArray jsonArray = jobj.getJSONArray("result");
						try {
							// A failed delete is only logged, so the new departments are still
							// saved and listed.
							GaldatiaApplication.appRegDB().deleteByWhere(DeptInfo.class, "");
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Clearing before refilling keeps a retried load from duplicating rows. An
						// empty result array gives an empty list.
						deptInfos.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String id = jsonObject.getString("id");
							String parentId = jsonObject.getString("parentId");
							String name = jsonObject.getString("name");
							DeptInfo deptInfo = new DeptInfo(name, parentId, id);
							// A save error or a missing id, parentId or name key ends the loop in
							// the catch. The retry dialog then shows, and no new adapter is set.
							GaldatiaApplication.appRegDB().save(deptInfo);
							deptInfos.add(deptInfo);
						}
						mLvDepartment.setAdapter(new MyDepartmentAdapter(
								MyDepartMentActivity.this, deptInfos));
					}
					else
					{
						showSchoolInfoError();
					}
				}
				catch(Exception e)
				{
					showSchoolInfoError();
					e.printStackTrace();
				}

			}

		};
		asyncTask.execute();

	}
	protected void showSchoolInfoError() {
		final LoadingErrorDiaolg led =  new LoadingErrorDiaolg(MyDepartMentActivity.this);
		led.setTitle("加载失败");
		led.setMessage("信息学载失败,是否重试?");
		led.setPositiveButton("重新加载", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Retries with the schoolId field read in onCreate.
				getDepartment(schoolId);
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
