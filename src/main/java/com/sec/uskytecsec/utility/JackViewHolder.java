/*
 * Caches child-view lookups for a list row in a SparseArray stored as the row's tag, so each id
 * goes through findViewById once per row. The row's tag must hold nothing else, or the cast fails.
 */
package com.sec.uskytecsec.utility;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的控件缓存：子控件按 id 查找一次后保存在行控件的 tag 里，复用的行不再重复查找。
 */
public class JackViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
