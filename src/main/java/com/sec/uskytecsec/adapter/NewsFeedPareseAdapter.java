package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.Praise;
import com.sec.uskytecsec.utility.PubUtil;
import com.sec.uskytecsec.utility.RemarkService;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.UrlBank;

import java.util.List;

/**
 * Rows of the praise tab under a post: one per user who praised it, with the user's picture, name
 * (or remark name) and the praise time. A tap on the picture opens the user's profile. The rows
 * share the comment rows' layout, whose text line stays hidden here.
 */
public class NewsFeedPareseAdapter extends GaldatiaAdapter {

	private Context mContext;
	private List<Praise> mList;
	private LayoutInflater mInflater;
	private int mLayout;

	public NewsFeedPareseAdapter(Context context, List<Praise> list, ListView listView) {
		this(context, list, R.layout.newsfeed_listitem);
	}

	/** The same rows in another layout with the same ids (the text line, where there is one, hidden). */
	protected NewsFeedPareseAdapter(Context context, List<Praise> list, int layout) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
		mLayout = layout;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(mLayout, null);
			holder = new ViewHolder();
			holder.news_user_img_IV = (ImageView) convertView.findViewById(R.id.news_user_img_IV);
			holder.news_username_TV = (TextView) convertView.findViewById(R.id.news_username_TV);
			holder.news_time_TV = (TextView) convertView.findViewById(R.id.news_time_TV);
			View text = convertView.findViewById(R.id.news_content_TV);
			if (text != null) {
				text.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Praise praise = mList.get(position);
		String name = RemarkService.getMarkName(praise.getUserId());
		if (TextUtils.isEmpty(name)) {
			name = praise.getUserName();
		}
		final String userName = name;
		holder.news_username_TV.setText(PubUtil.subString(userName));
		holder.news_time_TV.setText(TextHelper.shortTime(praise.getPraiseTime()));
		// The parser keeps the picture as a path on the server.
		final String photo = UrlBank.getLocalIp() + "/" + praise.getUserPhoto();
		imageLoader.displayImage(photo, holder.news_user_img_IV, options);
		holder.news_user_img_IV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PubUtil.startUserDetail(mContext, praise.getUserId(), userName, photo, "1");
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView news_user_img_IV;
		TextView news_username_TV;
		TextView news_time_TV;
	}
}
