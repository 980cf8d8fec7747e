package com.sec.uskytecsec.bms.application.publogic.cache;

import android.content.Context;

import com.sec.uskytecsec.domain.ListItemData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The class list loaded last (RegClassListActivity), kept in the preferences so that the list has
 * rows to show before the server answers.
 */
public class ClassListCache {

	private static final String PREFS = "class_list_cache";

	private static final String KEY = "classes";

	/** The classes kept last, empty when none were. */
	public static List<ListItemData> load(Context context) {
		List<ListItemData> items = new ArrayList<ListItemData>();
		try {
			JSONArray rows = new JSONArray(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "[]"));
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				items.add(new ListItemData(row.getString("id"), row.getString("name")));
			}
		} catch (JSONException e) {
			items.clear();
		}
		return items;
	}

	public static void save(Context context, List<ListItemData> items) {
		JSONArray rows = new JSONArray();
		try {
			for (ListItemData item : items) {
				rows.put(new JSONObject().put("id", item.getItemId()).put("name", item.getItemName()));
			}
		} catch (JSONException e) {
			return;
		}
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, rows.toString()).apply();
	}
}
