/*
 * Binds each News in the list to a notice row and reuses a recycled row's ViewHolder instead of
 * looking its views up again. Both pictures are server paths joined after UrlBank's address. The
 * sender's picture uses the rounded avatar options, and the notice picture uses the plain ones.
 * The list is held by reference, so the caller's changes show on the next refresh.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.News;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.TimeUtil;
import com.sec.uskytecsec.utility.UrlBank;

import java.util.LinkedList;

/**
 * Rows of the school notices: the sender's picture and name, the notice text, its picture when
 * it has one, its time, and a marker while it is unread. As MessageUtil stores a notice, the
 * picture path is in eventId.
 */
public class NoticesListAdapter extends GaldatiaAdapter {

	private Context mContext;
	private LinkedList<News> mList;
	private LayoutInflater mInflater;

	public NoticesListAdapter(Context context, LinkedList<News> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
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
		// The holder is built once per inflated row and kept as the row's tag, so a recycled row
		// skips every findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.notice_list_item, null);
			holder = new ViewHolder();
			holder.notice_pic = (ImageView) convertView.findViewById(R.id.notice_pic);
			holder.notice_title = (TextView) convertView.findViewById(R.id.notice_title);
			holder.notice_news_icon = (ImageView) convertView.findViewById(R.id.notice_news_icon);
			holder.tv_notice_content = (TextView) convertView.findViewById(R.id.tv_notice_content);
			holder.iv_notice_content_pic = (ImageView) convertView.findViewById(R.id.iv_notice_content_pic);
			holder.info_time = (TextView) convertView.findViewById(R.id.info_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		News news = mList.get(position);
		holder.notice_title.setText(news.getUserName());
		holder.tv_notice_content.setText(TextHelper.formatImage("" + news.getContent(), mContext));
		holder.info_time.setText(TimeUtil.getNoticeTime(news.getTime()));
		// Any unread count other than zero shows the marker. The else branch matters because a
		// recycled row may still show the marker of an earlier notice.
		holder.notice_news_icon.setVisibility(news.getUnreadNum() != 0 ? View.VISIBLE : View.GONE);
		// The stored avatar path is joined to the server address with a slash, so "a/b.jpg"
		// becomes "<address>/a/b.jpg".
		imageLoader.displayImage(UrlBank.getLocalIp() + "/" + news.getUserPhoto(), holder.notice_pic, options);
		// TextUtils.isEmpty treats null and "" alike as no picture. A recycled row may have shown
		// a picture before, so the view is hidden or shown on every bind rather than only once.
		if (TextUtils.isEmpty(news.getEventId())) {
			holder.iv_notice_content_pic.setVisibility(View.GONE);
		} else {
			holder.iv_notice_content_pic.setVisibility(View.VISIBLE);
			imageLoader.displayImage(UrlBank.getLocalIp() + "/" + news.getEventId(),
					holder.iv_notice_content_pic, optionsSimple);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView notice_pic;
		TextView notice_title;
		ImageView notice_news_icon;
		TextView tv_notice_content;
		ImageView iv_notice_content_pic;
		TextView info_time;
	}
}
