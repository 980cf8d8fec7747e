/*
 * Draws the comments of a post or an event. Each row is built by bindComment, then wired to send
 * the hosting screen a praise or reply message through ActivityNavigator. Replies under a comment
 * come from commentReplies, matched by position and COMMENTID, or else from the comment itself. A
 * "more replies" link opens the full thread when the reply count exceeds those shown.
 */
package com.sec.uskytecsec.bms.application.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.circle.activity.SecondCommentMoreActivity;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleCommentExp;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleEvent;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCirclePost;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.EmojiParser;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * The comments of a post or an event: who wrote each, its text and picture, its praise count,
 * and the first replies under it (commentReplies, one map per comment: its COMMENTID to the
 * replies). Tapping the praise sends the screen 10001 with the comment; tapping reply sends
 * 10000 with [its index, the writer's name]; "more replies" opens SecondCommentMoreActivity.
 */
public class CommentAdapter extends BaseAdapter {

	private final Context context;

	private final LinkedList<BmsCircleCommentExp> comments;

	/**
	 * Parallel to comments: the map at index i holds the replies of comment i under its COMMENTID.
	 */
	private final LinkedList<HashMap<String, LinkedList<BmsCircleCommentExp>>> commentReplies;

	/** The post's or event's id, and which of the two ("post" or "event"). */
	private final String serviceId;

	private final String funType;

	public CommentAdapter(Context context, BmsCirclePost post, LinkedList<BmsCircleCommentExp> comments,
			LinkedList<HashMap<String, LinkedList<BmsCircleCommentExp>>> commentReplies) {
		this(context, post.getPOSTID(), "post", comments, commentReplies);
	}

	public CommentAdapter(Context context, BmsCircleEvent event, LinkedList<BmsCircleCommentExp> comments,
			LinkedList<HashMap<String, LinkedList<BmsCircleCommentExp>>> commentReplies) {
		this(context, event.getEVENTID(), "event", comments, commentReplies);
	}

	/**
	 * Both public constructors lead here, so a post and an event differ only in the id taken and
	 * the funType passed on to the full-thread screen.
	 */
	private CommentAdapter(Context context, String serviceId, String funType, LinkedList<BmsCircleCommentExp> comments,
			LinkedList<HashMap<String, LinkedList<BmsCircleCommentExp>>> commentReplies) {
		this.context = context;
		this.serviceId = serviceId;
		this.funType = funType;
		this.comments = comments;
		this.commentReplies = commentReplies;
	}

	@Override
	public int getCount() {
		// A null comment list counts as empty, so the list shows no rows instead of failing.
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The replies held under the comment at position: those of its map, else its own list. */
	private LinkedList<BmsCircleCommentExp> repliesOf(int position, BmsCircleCommentExp comment) {
		// Falls back when commentReplies is null or shorter than comments, when its entry is null,
		// or when that entry lacks this comment's id. For example, position 3 of a two-map list
		// uses comment.getComments(), and a null there gives an empty list.
		if (commentReplies != null && position < commentReplies.size() && commentReplies.get(position) != null
				&& commentReplies.get(position).get(comment.getCOMMENTID()) != null) {
			return commentReplies.get(position).get(comment.getCOMMENTID());
		}
		return comment.getComments() == null ? new LinkedList<BmsCircleCommentExp>() : comment.getComments();
	}

	/**
	 * Turns a count field into an int. Null or non-numeric text, which parseInt rejects with
	 * NumberFormatException, counts as 0.
	 */
	static int count(String number) {
		try {
			return Integer.parseInt(number);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = bindComment(context, convertView, parent, comments.get(position));
		final BmsCircleCommentExp comment = comments.get(position);
		row.findViewById(R.id.tv_comment_zan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sent to the class of the context, so the context must be the screen hosting the
				// list for the message to reach it.
				ActivityNavigator.getInstance().sendMessage(context.getClass(), 10001, comment);
			}
		});
		row.findViewById(R.id.tv_comment_reply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinkedList<Object> reply = new LinkedList<Object>();
				// The position lets the screen find, in its own list, the comment being replied
				// to.
				reply.add(position);
				reply.add(comment.getPICKNAME());
				ActivityNavigator.getInstance().sendMessage(context.getClass(), 10000, reply);
			}
		});
		LinearLayout repliesView = (LinearLayout) row.findViewById(R.id.ll_replies);
		// A recycled row still holds the reply lines of the comment it showed before, so they are
		// cleared before the new ones are added.
		repliesView.removeAllViews();
		LinkedList<BmsCircleCommentExp> replies = repliesOf(position, comment);
		for (BmsCircleCommentExp reply : replies) {
			TextView line = new TextView(context);
			line.setText(EmojiParser.parse((CharSequence) (reply.getPICKNAME() + "：" + reply.getCONTENT()), context));
			repliesView.addView(line);
		}
		TextView more = (TextView) row.findViewById(R.id.tv_more_reply);
		// Shown only when COMNUM exceeds the replies drawn: "5" with 2 replies shows the link, "2"
		// with 2 hides it, and unparsable text counts as 0 and hides it.
		more.setVisibility(count(comment.getCOMNUM()) > replies.size() ? View.VISIBLE : View.GONE);
		more.setText("更多回复(" + comment.getCOMNUM() + ")");
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The full-thread screen gets the comment id plus the post or event id and its
				// kind.
				context.startActivity(new Intent(context, SecondCommentMoreActivity.class)
						.putExtra("commentId", comment.getCOMMENTID()).putExtra("funType", funType)
						.putExtra("serviceId", serviceId));
			}
		});
		return row;
	}

	/** A comment's row: the writer, the text, the picture, the praise count. */
	static View bindComment(Context context, View convertView, ViewGroup parent, BmsCircleCommentExp comment) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.post_comment_item, parent, false);
		ImageView head = (ImageView) row.findViewById(R.id.iv_comment_head);
		ImageView picture = (ImageView) row.findViewById(R.id.iv_comment_pic);
		// Reset first, so a recycled row never keeps the previous writer's head while the new one
		// loads or when there is none.
		head.setImageResource(R.drawable.head_default);
		// Loading is skipped when the image loader has not been set up, leaving the default head
		// in place.
		if (ImageLoader.getInstance().isInited() && !TextUtils.isEmpty(comment.getUSERPHOTO())) {
			ImageLoader.getInstance().displayImage(ApiUrls.getImageBaseUrl() + "/" + comment.getUSERPHOTO(), head);
		}
		picture.setVisibility(TextUtils.isEmpty(comment.getORIPIC()) ? View.GONE : View.VISIBLE);
		if (ImageLoader.getInstance().isInited() && !TextUtils.isEmpty(comment.getORIPIC())) {
			ImageLoader.getInstance().displayImage(ApiUrls.getImageBaseUrl() + "/" + comment.getORIPIC(), picture);
		}
		((TextView) row.findViewById(R.id.text)).setText(comment.getPICKNAME());
		((TextView) row.findViewById(R.id.tv_comment_content)).setText(EmojiParser.parse(
				(CharSequence) (comment.getCONTENT() == null ? "" : comment.getCONTENT()), context));
		((TextView) row.findViewById(R.id.tv_comment_zan)).setText("赞 " + count(comment.getPRANUM()));
		return row;
	}
}
