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
import com.sec.uskytecsec.domain.News;
import com.sec.uskytecsec.utility.RemarkService;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.UrlBank;

import java.util.LinkedList;

/**
 * Rows of the message tab: one per conversation or notice kind, with its picture, its name, the
 * last text (at most maxWidth pixels wide), its time and the number of unread items. Group chats
 * ("chatRoom", "class") are named by their event; the others by the user, or by the user's
 * remark name when one is stored.
 */
public class NewsAdapter extends GaldatiaAdapter {

	private Context mContext;
	private LinkedList<News> mList;
	private LayoutInflater mInflater;
	private int mMaxWidth;

	public NewsAdapter(Context context, LinkedList<News> list, ListView listView, int maxWidth) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
		mMaxWidth = maxWidth;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.uschool_main_tab2_list_item, null);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.uschool_news_user_img_IV);
			holder.name = (TextView) convertView.findViewById(R.id.uschool_news_username_TV);
			holder.content = (TextView) convertView.findViewById(R.id.uschool_news_content_TV);
			holder.time = (TextView) convertView.findViewById(R.id.uschool_news_time_TV);
			holder.unread = (TextView) convertView.findViewById(R.id.uschool_news_TV);
			holder.content.setMaxWidth(mMaxWidth);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		News news = mList.get(position);
		String name;
		String photo;
		if ("chatRoom".equals(news.getType()) || "class".equals(news.getType())) {
			name = news.getEventName();
			photo = news.getEventPhoto();
		} else {
			name = RemarkService.getMarkName(news.getReceiverId());
			if (TextUtils.isEmpty(name)) {
				name = news.getUserName();
			}
			photo = news.getUserPhoto();
		}
		holder.name.setText(name);
		holder.content.setText(TextHelper.formatImage("" + news.getContent(), mContext));
		holder.time.setText(TextHelper.shortTime(news.getTime()));
		if (news.getUnreadNum() > 0) {
			holder.unread.setVisibility(View.VISIBLE);
			holder.unread.setText(Integer.toString(news.getUnreadNum()));
		} else {
			holder.unread.setVisibility(View.GONE);
		}
		// Stored pictures are either whole addresses or paths on the server.
		if (!TextUtils.isEmpty(photo) && !photo.startsWith("http")) {
			photo = UrlBank.getLocalIp() + "/" + photo;
		}
		imageLoader.displayImage(photo, holder.photo, options);
		return convertView;
	}

	static class ViewHolder {
		ImageView photo;
		TextView name;
		TextView content;
		TextView time;
		TextView unread;
	}
}
