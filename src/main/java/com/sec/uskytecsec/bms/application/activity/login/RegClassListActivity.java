/*
 * Class picker in the registration flow, listing the classes of one major for one school year.
 * loadData shows a cached list at once if there is one, then fetches the list from the server
 * through LoadClassListTask, which saves it to the cache and redraws. Choosing a row stores the
 * class, or none for "其它", in AppConfig2.selectedInfo and opens ConfirmSchoolCardActivity; an
 * empty server list goes there straight away with no class. The letter index bar is hidden here
 * but still wired to scroll.
 */
package com.sec.uskytecsec.bms.application.activity.login;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.activity.ProvinceListActivity;
import com.sec.uskytecsec.bms.application.adapter.UniversityAdapter;
import com.sec.uskytecsec.bms.application.publogic.cache.ClassListCache;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig2;

/**
 * 班级列表展示Activity
 */
public  class RegClassListActivity extends ProvinceListActivity {
    /**
     * Taken from the intent's "year" extra, or from AppConfig2.info when that extra is absent.
     */
    String yearInSchool;
    String schoolData;
    public static boolean isRunning = false;
    /**
     * Taken from the intent's parent-id extra, or from AppConfig2.info when absent; sent as
     * specialtyId.
     */
    String majorId;
    /**
     * When non-empty, the hardware back key is swallowed; the value "MyProfileActivity" also
     * changes what onDestroy records.
     */
    String activityType;
    String intentType;
    public boolean loaded=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityType = getIntent().getStringExtra("ActivityType");
        intentType = getIntent().getStringExtra("intentType");
        letterListView.setVisibility(View.GONE);
    }

    /**
     * 重写加载数据
     */
    @Override
    protected void loadData() {
        // The cached list, when present, is drawn before the server answers, so onDataReady can
        // run twice for one load.
        itemList = ClassListCache.load(this);
        if (itemList != null) {
            onDataReady();
        }
        majorId = getIntent().getStringExtra(
                UniversityListActivity.KEY_PARENT_ID);
        yearInSchool = getIntent().getStringExtra("year");
        if (majorId == null) {
            majorId = AppConfig2.info.getMajorId();
        }
        if (yearInSchool == null) {
            yearInSchool = AppConfig2.info.getYearInSchool();
        }
        // Written back even when the year came from the intent, so the shared info holds the year
        // that was actually queried.
        AppConfig2.info.setYearInSchool(yearInSchool);
     	new LoadClassListTask(this).execute(new Void[0]);
    }

    /**
     * 数据加载之后
     */
    @Override
    protected void onDataReady() {
        listView.setDividerHeight(1);
        Drawable drawable = getResources().getDrawable(R.drawable.list_divider);
        listView.setDivider(drawable);
        listView.setAdapter(new UniversityAdapter(RegClassListActivity.this,
                itemList));
        listView.setOnItemClickListener(new ClassItemClickListener(this));

        letterListView.setOnLetterSelectedListener(new LetterSelectedListener(this));
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // A message with this code closes the list.
            case 11000:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key when activityType is set; the title's back button
        // still finishes the screen.
        if (!TextUtils.isEmpty(activityType) && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        title.setCenterText("班级列表");
        title.setTitleAndLeft("班级列表", "返回",
                R.drawable.pubtitle_b_back, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    	finish();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ("MyProfileActivity".equalsIgnoreCase(activityType)) {
        	// Only a launch whose activityType matches "MyProfileActivity", ignoring case, records
        	// this screen in AppConfig2.info when destroyed.
        	AppConfig2.info.setExceptionId2("RegClassListActivity");
        }
    }
    
    /**
	 * 初始化
	 *
	 */
	@Override
	protected void onSetup() {
		// Set-up starts the load; loadData does the cache read and the server request.
		loadData();
	}

	/**
	 * Loads the classes of the major in the year, kept as the cached list; with none, the card is
	 * confirmed without a class. A failed load shows the reload bar.
	 */
	static class LoadClassListTask extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final RegClassListActivity activity;

		LoadClassListTask(RegClassListActivity activity) {
			this.activity = activity;
		}

		/**
		 * The array argument is not read; the call only builds the request and sends it with this
		 * object as the listener.
		 */
		void execute(Void[] none) {
			com.jalsalor.http.params.RequestParams params = new com.jalsalor.http.params.RequestParams();
			params.put("specialtyId", activity.majorId);
			params.put("year", activity.yearInSchool);
			com.sec.uskytecsec.core.net.http.HttpClient.getInstance().request(
					com.sec.uskytecsec.bms.application.publogic.config.ApiUrls.getBaseUrl() + "/system/getClasses.do", params, this);
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			// RegSelectDepartmentActivity.LoadDepartmentTask.rows turns the response into list
			// items using the "id" and "name" fields; a null result is treated as a failed load
			// and shows the server's desc.
			activity.itemList = RegSelectDepartmentActivity.LoadDepartmentTask.rows(response, "id", "name");
			if (activity.itemList == null) {
				activity.onLoadFailed(response.optString("desc"));
			} else {
				// Saved before the empty check, so an empty list is cached too and shows up on the
				// next visit.
				ClassListCache.save(activity, activity.itemList);
				if (activity.itemList.isEmpty()) {
					// With no classes, an empty class name and id are stored and the confirm
					// screen opens without waiting for a pick.
					AppConfig2.selectedInfo.setClasses("", "");
					activity.startActivity(new android.content.Intent(activity, ConfirmSchoolCardActivity.class));
				}
				activity.onDataReady();
			}
		}

		@Override
		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
			// The error's string form is passed as the failure text.
			activity.onLoadFailed("" + error);
		}
	}

	/** A class: it is the card's, and the card is confirmed. "其它": no class. */
	static class ClassItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final RegClassListActivity activity;

		ClassItemClickListener(RegClassListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			com.sec.uskytecsec.domain.ListItemData item = activity.itemList.get(position);
			// The "其它" row stores an empty name and id rather than its own, just like an empty
			// list.
			if ("其它".equals(item.getItemName())) {
				AppConfig2.selectedInfo.setClasses("", "");
			} else {
				AppConfig2.selectedInfo.setClasses(item.getItemName(), item.getItemId());
			}
			activity.startActivity(new android.content.Intent(activity, ConfirmSchoolCardActivity.class));
		}
	}

	/** A letter touched on the index bar (hidden here) scrolls to its first row. */
	static class LetterSelectedListener implements com.sec.uskytecsec.core.view.component.LetterlistView.LetterChangeListener {
		private final ProvinceListActivity activity;

		LetterSelectedListener(ProvinceListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLetterChanged(String letter) {
			// No scroll happens when the index has not been built or the letter has no row.
			Integer position = activity.letterIndex == null ? null : activity.letterIndex.get(letter);
			if (position != null) {
				activity.listView.setSelection(position);
			}
		}
	}
}
