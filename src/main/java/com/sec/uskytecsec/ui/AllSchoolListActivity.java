/*
 * Shows a paged list of schools with pull-to-refresh and load-more, and hands the tapped school
 * back to the calling screen. seteUpView starts a background read of cached NearSchool rows and
 * sets up the list view. onCreate and the refresh gesture request page 0, and load-more requests
 * the next page. Each server reply either replaces the list and rewrites the cache, or appends a
 * page. Those results reach the list only through mHandler messages, which handleMsg turns into
 * adapter updates.
 */
package com.sec.uskytecsec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.lidroid.xutils.util.LogUtils;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.adapter.AllSchoolAdapter;
import com.sec.uskytecsec.domain.NearSchool;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.parser.AllSchoolListParser;
import com.sec.uskytecsec.task.AsyncDataLoader;
import com.sec.uskytecsec.ui.list.ProvinceListActivity;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.xlistview.XListView;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 所有高校列表
 */
public class AllSchoolListActivity extends BaseActivity {
	protected static final String TAG = "AllSchoolListActivity";
	/**
	 * REFRESH_SCHOOLLIST and LOADMORE_SCHOOLLIST are the message codes sent to mHandler and
	 * dispatched in handleMsg.
	 */
	public static final int REFRESH_SCHOOLLIST = 3102;
	public static final int LOADMORE_SCHOOLLIST = 3103;
	private XListView mXListView;
	private ArrayList<NearSchool> list_schoolname = new ArrayList<NearSchool>();
	/**
	 * Rows read from the local database by the loader in seteUpView; used as the fallback list
	 * when the page 0 request fails.
	 */
	private ArrayList<NearSchool> savelist_schoolname = new ArrayList<NearSchool>();
	private ProgressBar schoollist_pd_loading;
	private String size_allschool;
	private String total_allschool;
	private int totalpage_allschool;
	/**
	 * Zero-based page index sent as pageIndex; page 0 replaces the whole list, any other page is
	 * appended to it.
	 */
	private int currentIndex_allschool = 0;
	private AllSchoolAdapter adapter;
	private String userId = GaldaTiaData.getUserData().getUserId();
	private AllSchoolListParser parser = new AllSchoolListParser();
	/**
	 * While true, getAllSchoolList shows the progress bar; both pull gestures clear it, so only
	 * loads started before the first pull show the bar.
	 */
	boolean pro_flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allschoollist);
		seteUpView();
		setListeners();
		if (savelist_schoolname != null && savelist_schoolname.size() != 0) {
			try {
				list_schoolname = savelist_schoolname;
				// 可以直接用保存在本地数据库的数据
				getAllSchoolList(currentIndex_allschool + "", userId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			LogUtil.debugI(TAG, "本地数据为空");
			// 取新数据
			getAllSchoolList(currentIndex_allschool + "", userId);
		}

	}

	private void setListeners() {
		mXListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pro_flag  = false;
				// A refresh always restarts at page 0, which replaces the list and rewrites the
				// cached rows.
				currentIndex_allschool = 0;
				getAllSchoolList(currentIndex_allschool + "", userId);
			}

			@Override
			public void onLoadMore() {
				LogUtils.i("onLoadMore");
				pro_flag = false;
				// The index advances before the request and steps back if it fails.
				currentIndex_allschool = currentIndex_allschool + 1;
				getAllSchoolList(currentIndex_allschool + "", userId);
			}
		});
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtils.i("" + position);
				Intent data = new Intent();
				// position - 1 maps the view position onto list_schoolname, so position 1 returns
				// the first school; result code 300 carries schoolId and schoolname back to the
				// caller.
				data.putExtra("schoolId", list_schoolname.get(position - 1)
						.getSchoolId());
				data.putExtra("schoolname", list_schoolname.get(position - 1)
						.getSchoolname());
				setResult(300, data);
				finish();
			}
		});
	}

	private void seteUpView() {
		// The loader's onStart fills savelist_schoolname from every NearSchool row; whatever it
		// holds when onCreate checks it, both branches there request page 0.
		new AsyncDataLoader(new AsyncDataLoader.Callback() {

			@Override
			public void onStart() {
				// 启动线程去异步执行数据库操作取出并保存本地数据库中的数据
				try {

					savelist_schoolname = (ArrayList<NearSchool>) GaldatiaApplication
							.appDB().findAll(NearSchool.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPrepare() {

			}

			@Override
			public void onFinish() {

			}
		}).execute();
		mXListView = (XListView) findViewById(R.id.lv_allschoollist);
		mXListView.setDividerHeight(0);
		mXListView.setCacheColorHint(0);
		mXListView.setBackgroundColor(0xffffffff);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		adapter = new AllSchoolAdapter(this, list_schoolname, mXListView);
		schoollist_pd_loading = (ProgressBar) findViewById(R.id.schoollist_pd_loading);
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case REFRESH_SCHOOLLIST:
			LogUtil.debugI(TAG, "学校列表中的 list大小：" + list_schoolname.size());
			// A new adapter is built here because page 0 and the failure fallback assign a
			// different list object to list_schoolname; load-more appends to the same list, so
			// notifying is enough there.
			adapter = new AllSchoolAdapter(AllSchoolListActivity.this,
					list_schoolname, mXListView);
			mXListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			break;
		case LOADMORE_SCHOOLLIST:
			adapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * 向服务器获取学校列表
	 * */
	private void getAllSchoolList(final String pageIndex, String userId) {

		if(pro_flag){
			schoollist_pd_loading.setVisibility(View.VISIBLE);
		}
		Integer.parseInt(pageIndex);
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("pageIndex", pageIndex);
		params.put("userId", userId);
		LogUtil.debugI(TAG, "学校列表的参数----pageIndex:" + pageIndex + "userId:"
				+ userId);

		RequestServerData.getAllSchoolList(params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				schoollist_pd_loading.setVisibility(View.GONE);
				LogUtil.debugI(TAG, errorNo + "*y学校列表的数据y*" + strMsg);
				UiUtil.showToast("获取校园列表失败");
				stopRefresh();
				stopLoadMore();
				// Only a failed page 0 falls back to the cached rows; a failed later page undoes
				// the increment from onLoadMore, e.g. index 2 goes back to 1, and leaves the shown
				// list unchanged.
				if (!"0".equals(pageIndex)) {
					currentIndex_allschool = currentIndex_allschool - 1;
					return;
				}
				list_schoolname = savelist_schoolname;
				Message msg = Message.obtain();
				msg.what = REFRESH_SCHOOLLIST;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String t) {
				schoollist_pd_loading.setVisibility(View.GONE);
				try {
					LogUtil.debugI(TAG, "学校列表::" + t);
					List<Object> olist = parser.parseJSON(t);
					if (olist != null) {
						// The parser's list holds the page of schools at index 0, the total at
						// index 1 and the size at index 2, the last two as strings.
						total_allschool = (String) olist.get(1);
						size_allschool = (String) olist.get(2);
						LogUtil.debugI(TAG, "*y大学 总数目y*" + total_allschool);

						// Example: a first page of 25 schools keeps load-more on, a first page of
						// 24 turns it off.
						if ("0".equals(pageIndex)) {
							list_schoolname = (ArrayList<NearSchool>) parser
									.parseJSON(t).get(0);
							// The thread saves a copy, so later load-more appends to
							// list_schoolname on the main thread cannot change or break its loop.
							final ArrayList<NearSchool> firstPage = new ArrayList<NearSchool>(list_schoolname);
							new Thread() {
								@Override
								public void run() {
									super.run();
									try {
										// The table is cleared first so the cache holds only the
										// latest first page; the refresh message is posted after
										// the saves, even if they throw.
										GaldatiaApplication.appDB()
												.deleteByWhere(
														NearSchool.class, null);
										// 启动线程去异步执行数据库保存的操作
										for (NearSchool nearschool : firstPage) {
											nearschool.save(nearschool);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

									Message msg = Message.obtain();
									msg.what = REFRESH_SCHOOLLIST;
									mHandler.sendMessage(msg);
								}
							}.start();
							// 学校数小于25时就不允许上拉加载更多的操作
							if (list_schoolname.size() < 25) {
								// 禁掉加载更多功能
								mXListView.setPullLoadEnable(false);
							} else {
								// 启动加载更多功能
								mXListView.setPullLoadEnable(true);
							}
							stopRefresh();
						} else {
							ArrayList<NearSchool> page = (ArrayList<NearSchool>) parser
									.parseJSON(t).get(0);
							list_schoolname.addAll(page);
							Message msg = Message.obtain();
							msg.what = LOADMORE_SCHOOLLIST;
							mHandler.sendMessage(msg);
							// The check uses the size of the page just returned, so a short or
							// empty last page disables load-more.
							if (page.size() < 25) {
								// 禁掉加载更多功能
								mXListView.setPullLoadEnable(false);
							} else {
								// 启动加载更多功能
								mXListView.setPullLoadEnable(true);
							}
							stopLoadMore();
						}

					} else {
						// A null parse result ends both pull indicators without changing the list
						// or the page index.
						stopRefresh();
						stopLoadMore();
						UiUtil.showToast("加载失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					schoollist_pd_loading.setVisibility(View.GONE);
					stopRefresh();
					stopLoadMore();
					UiUtil.showToast("加载失败");
				}

			}

		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The right button opens ProvinceListActivity; a school picked there returns with result
		// code 300, which onActivityResult passes on.
		Button rightButton = mTitlePane.getRightButton();
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.change_city));
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AllSchoolListActivity.this,
						ProvinceListActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		mTitlePane.getLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		mTitlePane.setTitle("大学列表");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 300 is forwarded unchanged to this activity's caller, so a school picked via the
		// province screen arrives the same way as a direct pick.
		switch (resultCode) {
		case 300:
			setResult(300, data);
			finish();
			break;
		}
	}

	public void stopRefresh() {
		mXListView.stopRefresh();
	}

	public void stopLoadMore() {
		mXListView.stopLoadMore();
	}
}
