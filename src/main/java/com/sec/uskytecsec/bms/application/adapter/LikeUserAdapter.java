/*
 * Shows a list of any LikeUser subtype as people_item rows of name and photo. The static row
 * method builds one such row and is shared with ChatTargetAdapter, GroupListAdapter and
 * MemberAdapter, which pass their own name and photo fields. Subclasses such as ClassMemberAdapter
 * fill the list through setData.
 */
package com.sec.uskytecsec.bms.application.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.LikeUser;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;

import java.util.List;

/**
 * A list of users (who likes whom, classmates found, class members), a row each: photo and name.
 */
public class LikeUserAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The wildcard lets a list of any LikeUser subtype, such as ClassMember, be passed in as it
	 * is.
	 */
	private List<? extends LikeUser> users;

	public void setData(Context context, List<? extends LikeUser> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LikeUser user = users.get(position);
		return row(context, convertView, parent, user.getUserName(), user.getUserPhoto());
	}

	/** The row of one person: his name, and his photo when he has one. */
	static View row(Context context, View convertView, ViewGroup parent, String name, String photo) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.people_item, parent, false);
		((TextView) row.findViewById(R.id.people_item_name)).setText(name);
		ImageView image = (ImageView) row.findViewById(R.id.people_item_photo);
		// The default picture is set first on every bind, so a recycled row does not keep the
		// previous person's photo, either while the new one loads or when the new person has none.
		image.setImageResource(R.drawable.user_photo_def);
		// Photo paths are relative and are appended to the image base URL; nothing is loaded until
		// ImageLoader is initialised.
		if (!TextUtils.isEmpty(photo) && ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(ApiUrls.getImageBaseUrl() + "/" + photo, image);
		}
		return row;
	}
}
