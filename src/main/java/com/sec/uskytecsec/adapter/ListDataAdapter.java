/*
 * Shows a list of ListItemData names, one per row, each with a right-side image. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.ListItemData;

import java.util.List;

/**
 * 描述：自定义适配器
 */
public class ListDataAdapter extends BaseAdapter{

	/**
	 * The caller's list is held by reference and read on each getCount and getView call.
	 */
	private List<ListItemData> mListItemData;
	private Context mContext;
	private LayoutInflater lf;
	private boolean isShowRightButton = true;
	
	public ListDataAdapter(Context context ,List<ListItemData> listItemData){
		mContext = context;
		mListItemData = listItemData;
		lf = LayoutInflater.from(mContext);
	}
	
	
	@Override
	public int getCount() {
		
		return mListItemData.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mListItemData.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		/**优化ListView,使显示流畅*/
		
		if(null == convertView){
			
			viewHolder = new ViewHolder();
			
			convertView = lf.inflate(R.layout.item_listdata_view, null);
			
			// The holder is attached while still empty. Its fields are filled by the lookups
			// below, which run on every getView call, both fresh and recycled.
			convertView.setTag(viewHolder);
		}else{
			
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_itemName);
		viewHolder.ivShowRightButton = (ImageView) convertView.findViewById(R.id.iv_showRightButton);
		
		// Set to visible on every bind, so no row ends up with the image hidden.
		viewHolder.ivShowRightButton.setVisibility(View.VISIBLE);
		
		viewHolder.tvName.setText(mListItemData.get(position).getItemName());
	
		return convertView;
	}

	
		class ViewHolder{
		
			TextView tvName;
			ImageView ivShowRightButton;
		}

}
