/*
 * Binds a list of comments to rows showing time, author name, avatar and content, reusing recycled
 * rows through a tagged `ViewHolder`. The author name prefers a local remark name from
 * `RemarkService`. Tapping the avatar opens either the current user's own profile or another
 * user's detail page.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.Conments;
import com.sec.uskytecsec.ui.UserInfoActivity;
import com.sec.uskytecsec.utility.PubUtil;
import com.sec.uskytecsec.utility.RemarkService;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.UrlBank;
import com.sec.uskytecsec.utility.GaldaTiaData;

import java.util.List;

public class ConmentItemAdapter extends GaldatiaAdapter {
	private List<Conments> ilist;
	private LayoutInflater lif;
	private Context icontext;

	public ConmentItemAdapter(List<Conments> ilist, Context icontext) {
		this.ilist = ilist;
		this.icontext = icontext;
		lif = LayoutInflater.from(this.icontext);
	}

	@Override
	public int getCount() {
		return ilist.size();
	}

	@Override
	public Object getItem(int position) {
		return ilist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView nametext;
		TextView content;
		TextView ctime;
		ImageView pic;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its views looked up only once. Recycled rows hand back the
		// same holder through `getTag`, which keeps view lookups out of scrolling.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = lif.inflate(R.layout.conment_listitem, null);
			viewHolder.nametext = (TextView) convertView
					.findViewById(R.id.news_username_TV);
			viewHolder.ctime = (TextView) convertView
					.findViewById(R.id.news_time_TV);
			viewHolder.pic = (ImageView) convertView
					.findViewById(R.id.news_user_img_IV);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.news_content_TV);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Conments con = ilist.get(position);

		// An empty or null time leaves the time view untouched. Otherwise
		// `TextHelper.shortTime7days` formats it.
		if (!TextUtils.isEmpty(con.getCrtime())) {
			viewHolder.ctime.setText(TextHelper.shortTime7days(con.getCrtime()));
		}

		if (!TextUtils.isEmpty(con.getUserName())) {
			// A non-empty remark name stored for this user id replaces the name sent by the
			// server.
			String markName = RemarkService.getMarkName(con.getUserId());
			if (TextUtils.isEmpty(markName)) {
				viewHolder.nametext.setText(con.getUserName());
			} else {
				viewHolder.nametext.setText(markName);
			}
		}

		// The avatar address is the local server base plus "/" plus the stored path, for example
		// `getLocalIp()` + "/" + "a/b.jpg". The click listener is attached only when a photo
		// exists; with no photo the image is hidden instead.
		if (!TextUtils.isEmpty(con.getUserPhoto())) {
			viewHolder.pic.setVisibility(View.VISIBLE);
			imageLoader
					.displayImage(UrlBank.getLocalIp() + "/"
							+ con.getUserPhoto(), viewHolder.pic, options);
			setUserIamgeOnClick(con, viewHolder);
		} else {
			viewHolder.pic.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(con.getContent())) {
			viewHolder.content.setVisibility(View.VISIBLE);
			// `formatImage` turns the text into displayable content using the context, so the
			// result is set as rich text rather than the raw string.
			viewHolder.content.setText(TextHelper.formatImage(con.getContent(),
					icontext));
		} else {
			viewHolder.content.setVisibility(View.GONE);
		}
		return convertView;
	}

	private void setUserIamgeOnClick(final Conments con,
			final ViewHolder viewHolder) {
		viewHolder.pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// `equals` is called on the comment's user id, so that id must be non-null. A
				// match with the logged-in user opens their own profile page.
				if (con.getUserId()
						.equals(GaldaTiaData.getUserData().getUserId())) {
					Intent intent = new Intent(icontext, UserInfoActivity.class);
					icontext.startActivity(intent);
				} else {
					// Stores 1 as the "where come" marker before opening another user's detail
					// page, which is also passed the string "1".
					GaldaTiaData.getUserData().saveWhereCome(1);
					PubUtil.startUserDetail(icontext, con.getUserId(),
							con.getUserName(), con.getUserPhoto(), "1");
				}
			}
		});
	}

}
