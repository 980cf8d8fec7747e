/*
 * A contract for a list source that reads and replaces its ListItemData entries and attaches an
 * item-click listener.
 */
package com.sec.uskytecsec.ui.base;

import android.widget.AdapterView;

import com.sec.uskytecsec.domain.ListItemData;

import java.util.List;

public interface BaseListOptions {
	public List<ListItemData> getData();
	public void setData(List<ListItemData> list);
	
	public void setListeners(AdapterView.OnItemClickListener listener);
	
}
