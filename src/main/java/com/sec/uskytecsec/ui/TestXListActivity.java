/*
 * Demo screen for the pull-to-load list: it shows one contact entry and, each time the user pulls
 * up to load more, appends entries to the same backing list and ends the loading state.
 */
package com.sec.uskytecsec.ui;

import android.os.Bundle;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.adapter.ContactsAdapter;
import com.sec.uskytecsec.domain.ContactsInfo;
import com.sec.uskytecsec.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class TestXListActivity extends BaseActivity{

	XListView xListView;
	ContactsAdapter adapter;
	List<ContactsInfo> cInfo = new ArrayList<ContactsInfo>();
	List<ContactsInfo> cInfo2 = new ArrayList<ContactsInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myschool);
		
		xListView = (XListView) findViewById(R.id.lv_students);
		ContactsInfo info = new ContactsInfo();
		info.setName("prirotec");
		cInfo.add(info);
		adapter = new ContactsAdapter(TestXListActivity.this,cInfo);
		xListView.setAdapter(adapter);
		// Enabling pull-load shows the footer whose pull fires onLoadMore.
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				
			}
			
			@Override
			public void onLoadMore() {
				ContactsInfo info1 = new ContactsInfo();
				info1.setName("prirotec");
				// cInfo2 is cleared and refilled with one item, so addAll adds exactly one; the
				// extra add appends the same object again, so the list grows 1, 3, 5… per load.
				cInfo2.clear();
				cInfo2.add(info1);
				cInfo.addAll(cInfo2);
				cInfo.add(info1);
				adapter.notifyDataSetChanged();
				
				// Resets the footer so that a later pull can trigger another load.
				xListView.stopLoadMore();
			}
		});
	}

}
