/*
 * Fills popup-menu rows from a list of YYMemuItem, using the layout resource the caller passes in.
 * That layout must contain pop_item and pop_image. An item with a type string shows its icon. An
 * item without one hides the icon and indents its text instead. The optional type passed to the
 * second constructor picks which rows setColor highlights, while the default of -1 skips
 * colouring.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.view.myviewfliper.YYMemuItem;

import java.util.List;

/**
 * 
 * 描述：弹出窗口列表的adapter
 */
public class ListPopAdapter extends BaseAdapter {

	private Context context;
	private List<YYMemuItem> list;
	private int itemResource;
	
	/**
	 * -1 is the value when the three-argument constructor is used. Only values 0 to 6 lead to
	 * setColor.
	 */
	private int type = -1;
	
	public ListPopAdapter(Context context, List<YYMemuItem> list, int itemResource) {
		this.context = context;
		this.list = list;
		this.itemResource = itemResource;
	}
	
	public ListPopAdapter(Context context, List<YYMemuItem> list, int itemResource, int type) {
		this.context = context;
		this.list = list;
		this.itemResource = itemResource;
		this.type = type;
	}

	@Override
	public int getCount() {

		return list.size();
	}
    
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(itemResource, null);
			holder = new ViewHolder();
			holder.itemText = (TextView) convertView.findViewById(R.id.pop_item);
			holder.itemImage = (ImageView) convertView.findViewById(R.id.pop_image);
			// The layout's own text params and colours are saved once, at inflation. Later binds
			// use them to undo the indentation or highlighting left on a recycled row.
			holder.itemTextParams = holder.itemText.getLayoutParams();
			holder.itemTextColors = holder.itemText.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		YYMemuItem item = list.get(position);
		holder.itemText.setText(item.getText());
		String yyType = item.getType();
		
		if(TextUtils.isEmpty(yyType)){
			holder.itemImage.setVisibility(View.GONE);
			// Swaps in fresh LinearLayout params with a 50-pixel left margin. This stands in for
			// the hidden icon's space.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 50;
			holder.itemText.setLayoutParams(lp);
		}else{
			holder.itemImage.setVisibility(View.VISIBLE);
			// Restores the saved params, removing any indentation left from an earlier use of this
			// row.
			holder.itemText.setLayoutParams(holder.itemTextParams);
			holder.itemImage.setBackgroundResource(item.getIconId());
		}
		
		// Each case from 0 to 6 passes its own number. Any other type, including the default -1,
		// leaves the text colour as it was.
		switch (type) {
		case 0:
			setColor(holder, item, 0, position);
			break;
		case 1:
			setColor(holder, item, 1, position);
			break;
		case 2:
			setColor(holder, item, 2, position);
			break;
		case 3:
			setColor(holder, item, 3, position);
			break;
		case 4:
			setColor(holder, item, 4, position);
			break;
		case 5:
			setColor(holder, item, 5, position);
			break;
		case 6:
			setColor(holder, item, 6, position);
			break;

		default:
			break;
		}

		return convertView;

	}

	/**
	 * An item whose type string equals i is coloured orange; for example, i = 3 matches type "3".
	 * For every i except 0, row 0 is then set to white, overriding a match. Rows that match
	 * nothing keep their default colour.
	 */
	private void setColor(ViewHolder holder, YYMemuItem item,int i,int position){
		// Resetting to the saved colours first stops a recycled row from keeping an orange or
		// white colour from its earlier item.
		holder.itemText.setTextColor(holder.itemTextColors);
		if (new StringBuilder(String.valueOf(i)).toString().equals(item.getType())) {
			holder.itemText.setTextColor(Color.parseColor("#f7941d"));
		}
		if (i != 0) {
			if (position == 0) {
				holder.itemText.setTextColor(Color.parseColor("#ffffff"));
			}
		}
	}
	
	/**
	 * Holds the child views and the original params and colours captured for one inflated row.
	 */
	static class ViewHolder {
		TextView itemText;
		ImageView itemImage;
		ViewGroup.LayoutParams itemTextParams;
		ColorStateList itemTextColors;
	}

}
