/*
 * Shows a list of provinces beside a letter bar. onCreate finds the views and calls loadData,
 * which takes the items from ProvinceDataSource. loadData then builds a map from an upper-case
 * initial to the first row with that initial, and calls the onDataReady hook so subclasses can
 * fill the list. A result code of 300 from a page opened here is passed on to this page's caller,
 * and message 11000 closes the page.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.ListItemData;
import com.sec.uskytecsec.bms.application.publogic.data.ProvinceDataSource;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.PinyinUtils;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.core.view.component.LetterlistView;

import java.util.HashMap;
import java.util.List;

/**
 * 省（城市）列表页
 * 
 */
public class ProvinceListActivity extends BaseActivity {
	/**
	 * 列表数据索引
	 */
	public HashMap<String, Integer> letterIndex;

	/**
	 * 列表数据容器
	 */
	public List<ListItemData> itemList;

	/**
	 * 列表UI
	 */
	public ListView listView;
	/**
	 * 标题
	 */
	protected CommonTitle title;

	protected RelativeLayout reloadLayout;

	/**
	 * 列表索引条
	 */
	protected LetterlistView letterListView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_list_view);
		initViews();
		loadData();
	}

	/**
	 * 为列表构建索引
	 * 
	 * @param list
	 * @param letterList
	 */
	protected void buildLetterIndex(final List<ListItemData> list,
			final HashMap<String, Integer> letterList) {
		// The outer catch drops Errors silently. An Exception is printed and reported, and the map
		// then holds only the letters found before the failure.
		try {
			try {
				ListItemData item;
				String code = null;
				String preCode = null;
				for (int i = 0; i < list.size(); i++) {
					item = list.get(i);
					// Rows whose name is a tail of 其他, such as 其他 itself, get no entry.
					if ("其他".endsWith(item.getItemName())) {
						continue;
					}
					final String provinceNameLetter = item.getItemName()
							.substring(0, 1);
					// 取拼音首字母
					code = PinyinUtils.toPinyin(provinceNameLetter)
							.substring(0, 1).toUpperCase();
					// Each row's initial is compared with the previous row's, even when the
					// previous row was skipped, and an entry is made only where the initial
					// changes. For initials A, A, B the map gets A→0 and B→2, and in an unsorted
					// list a letter that reappears later overwrites its earlier row.
					final String preProvinceName = i - 1 >= 0 ? list.get(i - 1)
							.getItemName().substring(0, 1) : "";
					final String prePinyin = PinyinUtils.toPinyin(preProvinceName);
					preCode = prePinyin.length() > 0 ? prePinyin.substring(0, 1)
							.toUpperCase() : "";
					if (!preCode.equals(code)) {
						letterList.put(code, i);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				ErrorReporter.getInstance().report(e);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * 加载数据并构建索引。
	 */
	protected void loadData() {
		itemList = ProvinceDataSource.loadItems(this);
		letterIndex = new HashMap<String, Integer>();
		// A points to row 0 even when no row starts with A; a later change to A would replace that
		// value.
		letterIndex.put("A", 0);
		buildLetterIndex(itemList, letterIndex);
		onDataReady();
	}

	protected void onDataReady() {

	}

	@Override
	protected void handleMessage(final Message msgParam) {
		super.handleMessage(msgParam);
		switch (msgParam.what) {
		case 11000:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化UI控件
	 */
	private void initViews() {
		listView = (ListView) this.findViewById(R.id.lv_main);
		letterListView = (LetterlistView) this
				.findViewById(R.id.letterlistView);
		reloadLayout = (RelativeLayout) this.findViewById(R.id.rl_reload);
		title = (CommonTitle) this.findViewById(R.id.pubTitle_Reg_provin);
		this.reloadLayout.setOnClickListener(new ReloadClickListener(this));
	}

	/**
	 * 供子类设置UI等控件的样式。
	 */
	protected void onSetup() {

	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Only the result code is checked: 300 forwards its data to the caller and closes this
		// page, and any other result leaves the page open.
		switch (resultCode) {
		case 300:
			this.setResult(300, data);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 数据加载失败，联网失败时调用的回调方法。
	 * 
	 * @param exceptionMsg
	 */
	public void onLoadFailed(final String exceptionMsg) {
		// The reload bar stays visible until it is tapped; its listener then hides it and calls
		// loadData again.
		this.reloadLayout.setVisibility(View.VISIBLE);
		ToastUtils.show("网络不给力,请重新获取");
	}

	/** The reload bar shown after a failed load: it hides and the list loads again. */
	static class ReloadClickListener implements View.OnClickListener {
		private final ProvinceListActivity activity;

		ReloadClickListener(ProvinceListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.reloadLayout.setVisibility(View.GONE);
			activity.loadData();
		}
	}
}
