package com.sec.uskytecsec.bms.application.circle.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleMember;
import com.sec.uskytecsec.core.utils.JsonParser;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.component.CommonTitle;

import org.json.JSONObject;

import java.util.List;

/**
 * What the member pickers of the circle screens (applicants, friends to invite, admins) share:
 * reading a page of users, selecting one, and the search field.
 */
class MemberLists {

	/** The users of an answer, or null when it is a failure (its reason shown). */
	static List<BmsCircleMember> parse(JSONObject response) {
		if (!"0".equals(response.optString("code"))) {
			ToastUtils.show(response.optString("desc"));
			return null;
		}
		return JsonParser.getInstance().toList(response.optJSONArray("result"), BmsCircleMember.class);
	}

	/** Selects the user or takes it back; the title's confirm shows how many are selected. */
	static void toggle(BmsCircleMember member, List<String> selectedIds, CommonTitle title) {
		if ("1".equals(member.getEXCOLUMN01())) {
			member.setEXCOLUMN01("0");
			selectedIds.remove(member.getUSERID());
		} else {
			member.setEXCOLUMN01("1");
			selectedIds.add(member.getUSERID());
		}
		title.setRightText(selectedIds.isEmpty() ? "" : "确定(" + selectedIds.size() + ")");
	}

	/** The search field: its clear button shows while it holds text, and each change searches. */
	static class SearchWatcher implements TextWatcher {
		private final View clear;
		private final Runnable search;

		SearchWatcher(View clear, Runnable search) {
			this.clear = clear;
			this.search = search;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			search.run();
		}
	}

	/** The keyboard goes down when the search field loses the focus. */
	static class KeyboardHider implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	}
}
