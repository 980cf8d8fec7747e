/*
 * Shows a list of ActionMoreInfo entries, each row pairing an image resource with a text, in the
 * action_more_item layout. Rows are reused through a static Holder kept in the view tag. Only the
 * constructor that takes a list sets the entries that getCount, getItem and getView read.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.ActionMoreInfo;

import java.util.List;

public class ActionMoreAdapter extends GaldatiaAdapter
{
	private Context context;
	private LayoutInflater mInflater;
	private List<ActionMoreInfo>list;
	public ActionMoreAdapter(Context context){
		this.context=context;
	}
	public ActionMoreAdapter(Context context,List<ActionMoreInfo> list){
		this.context=context;
		this.list=list;
	}
	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		if (convertView == null) {
			// The inflater is fetched only when a new row must be inflated; recycled rows skip
			// this.
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.action_more_item, null);
			holder=new Holder();
			holder.imageView=(ImageView) convertView.findViewById(R.id.iv_aciton_more_img);
			holder.textView=(TextView) convertView.findViewById(R.id.tv_aciton_more);
			convertView.setTag(holder);
		} else {
			holder=(Holder) convertView.getTag();
		}
		ActionMoreInfo aActionMoreInfo=list.get(position);
		// getImage supplies a drawable resource id, not a URL, so it is set directly without
		// loading.
		holder.imageView.setImageResource(aActionMoreInfo.getImage());
		holder.textView.setText(aActionMoreInfo.getDetial());
		return convertView;
	}
	static class  Holder{
		ImageView imageView;
		TextView textView;
		public ImageView image;
	}

}
