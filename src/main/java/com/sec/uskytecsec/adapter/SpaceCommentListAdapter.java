/*
 * Shows SpaceComment entries as one text line per row: the commenter's name, coloured by sex and
 * followed by a colon, then the comment content passed through TextHelper.formatImage and rendered
 * with Html.fromHtml. A local remark name replaces the commenter's own name when one exists.
 * Tapping the text opens the viewer's own profile if the commenter is the current user; otherwise
 * it opens the commenter's detail page.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.SpaceComment;
import com.sec.uskytecsec.ui.UserInfoActivity;
import com.sec.uskytecsec.utility.JackViewHolder;
import com.sec.uskytecsec.utility.PubUtil;
import com.sec.uskytecsec.utility.RemarkService;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.GaldaTiaData;

import java.util.List;

public class SpaceCommentListAdapter extends BaseAdapter {
	/**
	 * Despite its name, this field is the list of comments passed to the constructor.
	 */
	private List<SpaceComment> map;
	private Context context;

	public SpaceCommentListAdapter(List<SpaceComment> list, Context context) {
		this.map = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return map.size();
	}

	@Override
	public Object getItem(int position) {
		return map.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.commet_item, null);
		}

		TextView content = (TextView) JackViewHolder.get(convertView,
				R.id.content_comment_tv);
		final SpaceComment space = map.get(position);
		String userId = space.getUserId();
		// A non-empty remark name for the commenter is preferred over the name stored in the
		// comment.
		String name = RemarkService.getMarkName(userId);
		if (TextUtils.isEmpty(name)) {
			name = space.getUserName();
		}
		String sex = space.getSex();
		new StringBuilder(String.valueOf(name)).append(
				space.getContent()).toString();
		// Sex "0" uses the blue #0184ff; any other value, including null, uses the pink #FF239F.
		if ("0".equals(sex)) {
			// Spaces and newlines are turned into &nbsp; and <br/> so Html.fromHtml keeps them.
			// The content must be non-null for trim.
			Spanned str1 = Html.fromHtml("<font color=#0184ff>" + TextUtils.htmlEncode(String.valueOf(name))+":"
					+ "</font>" + TextHelper.formatImage(TextUtils.htmlEncode(space.getContent().trim()).replace(" ",
                    "&nbsp;").replace("\n","<br/>"), context));
			content.setText(str1);
		} else {
			Spanned str2 = Html.fromHtml("<font color=#FF239F>" + TextUtils.htmlEncode(String.valueOf(name))+":"
					+ "</font>" + TextHelper.formatImage(TextUtils.htmlEncode(space.getContent().trim()).replace(" ",
                    "&nbsp;").replace("\n","<br/>"), context));

			content.setText(str2);
		}
		// A new listener is attached on each bind and replaces the one from the row's previous
		// comment, because it captures this position's comment.
		content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userId = space.getUserId();
				// The current user's data and id must be non-null for this comparison. The
				// viewer's own profile opens without extras.
				if (GaldaTiaData.getUserData().getUserId().equals(userId)) {
					Intent intent = new Intent(context,
							UserInfoActivity.class);
					context.startActivity(intent);
				} else {
					PubUtil.startUserDetail(context, space.getUserId(),
							space.getUserName(), space.getPhoto(), "1");
				}

			}
		});
		return convertView;
	}
}
