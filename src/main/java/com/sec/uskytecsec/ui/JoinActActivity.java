/*
 * Collects a verification note from the user and sends a join request for the event named by the
 * eventId extra. The title pane's submit button triggers the request only when the note is
 * non-empty. A busy reply (code 1) keeps the screen open; any other code shows a confirmation and
 * posts 11000 to this class and ActionActivity through MessageHandlerList so both screens close.
 * The progress dialog helpers keep one ProgressDialog for the activity's lifetime.
 */
package com.sec.uskytecsec.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.GaldatiaToast;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinActActivity extends BaseActivity
{
	protected ProgressDialog progressDialog; // 进度对话框
	protected static final String TAG_JOIN = "JOIN_ACTIVITY"; // 类标记
	/**
	 * Read once when the activity object is built and sent as the applicant's id.
	 */
	private String userId = GaldaTiaData.getUserData().getUserId();
	private EditText et_content;
	private String position;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join_activity);

		et_content = (EditText) findViewById(R.id.et_content);
		position = getIntent().getStringExtra("position");
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		mTitlePane.setTitle("参加活动");

		mTitlePane.setLeftButtonTextAndListener("", this);
		mTitlePane.setRightButtonTextAndListener("提交", this);
	}

	@Override
	public void onClick(View view)
	{
		super.onClick(view);
		switch (view.getId())
		{
		case R.id.ii_title_left:
			finish();
			break;
		case R.id.ii_title_right:
			String content = et_content.getText().toString();
			// An empty note is refused with a toast, so the organizer always has text to review.
			if (StringUtils.isEmpty(content))
			{
				GaldatiaToast.show(R.drawable.ic_launcher, "请填写验证信息", "方便审核", JoinActActivity.this);
			} else
			{

				Intent intent = getIntent();
				Bundle bundle = intent.getExtras();
				// eventId comes from the extras the opener supplied; needCheck is always "1" from
				// this screen.
				String eventId = bundle.getString("eventId");
				getJoinActionData(eventId, userId, content, "1");
			}
			break;
		}
	}

	@Override
	protected void handleMsg(Message msg)
	{
		super.handleMsg(msg);
	}

	/**
	 * 加入活动
	 * 
	 * @param eventId
	 * @param userId
	 * @param content
	 */
	private void getJoinActionData(final String eventId, final String userId, final String content,
			final String needCheck)
	{
		showLoadingDialog("正在发送参加活动信息");

		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("eventId", eventId);
		params.put("userId", userId);
		params.put("content", content);
		params.put("needCheck", needCheck);

		LogUtil.debugI(TAG_JOIN, "*y加入活动y*" + "eventId:" + eventId + ",userId:" + userId + ",content:" + content);
		RequestServerData.getJoinData(params, new AjaxCallBack<String>()
		{
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				LogUtil.debugI(TAG_JOIN, errorNo + "*y加入活动y*" + strMsg);
				cancelLoadingDialog();
				GaldatiaToast.show(R.drawable.ic_launcher, "操作失败", "请检查您的网络", JoinActActivity.this);
			}

			@Override
			public void onSuccess(String t)
			{
				LogUtil.debugI(TAG_JOIN, "加入活动" + t);
				try
				{
					JSONObject jsonObject = new JSONObject(t);
					String obj = jsonObject.getString("code");
					// Code 1 means busy and leaves the screen open for another submit; every other
					// code is taken as an accepted application.
					switch (Integer.parseInt(obj))
					{
					case 1:
						GaldatiaToast
								.show(R.drawable.ic_launcher, "服务器繁忙", "请再次点击重试", JoinActActivity.this);
						cancelLoadingDialog();
						break;
					default:// 申请成功
						GaldatiaToast.show(R.drawable.ic_launcher, "申请成功", "等待活动组织者批准", JoinActActivity.this);
						cancelLoadingDialog();
						finishJoinActivities();// 关闭参加活动和活动详情界面
						break;
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
					cancelLoadingDialog();
					GaldatiaToast.show(R.drawable.ic_launcher, "操作失败", "请稍后重试", JoinActActivity.this);
				}
			}
		});
	}

	protected void showProgressDialog()
	{
		if (!isFinishing())
		{
			// Created once and reused on later calls, with title and message reset each time.
			if (progressDialog == null)
			{
				progressDialog = new ProgressDialog(this);
			}
		}
		progressDialog.setTitle("加入活动");
		progressDialog.setMessage("正在提交您的申请");
		progressDialog.show();
	}

	/**
	 * 关闭参加活动界面和活动详情界面
	 */
	public void finishJoinActivities()
	{
		// The same code 11000 goes to both classes' handlers, closing the join screen and the
		// event detail screen together.
		MessageHandlerList.sendMessage(JoinActActivity.class, 11000);// 销毁加入活动界面
		MessageHandlerList.sendMessage(ActionActivity.class, 11000);// 销毁活动详情界面
	}

	protected void closeProgressDialog()
	{
		// Dismisses only if a dialog was ever created.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
	}
}
