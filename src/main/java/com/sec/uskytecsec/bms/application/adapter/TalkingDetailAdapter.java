/*
 * Shows the comments of one post as list rows: an optional picture, a count header on the first
 * row only, and the commenter's name rendered as tappable spans before the content. getView binds
 * each recycled row through the static ViewHolder cache and bindCommentText, and it wires
 * listeners that hold the adapter and the comment. A long press calls showPopupMenu, whose copy
 * and delete items act on the shared popupWindow field. Delete goes through reportComment to the
 * server, and ReportCommentCallback then removes the comment from the list, the local database and
 * the count string before refreshing. setCommentCount supplies the header text.
 */
package com.sec.uskytecsec.bms.application.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.BmsClassMatesComment;
import com.sec.uskytecsec.bms.application.publogic.api.ApiClient;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.core.utils.DensityUtil;
import com.sec.uskytecsec.core.utils.EmojiParser;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.view.LoadingDialog;
import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.bms.application.activity.TalkingDetailActivity;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.core.http.client.HttpClientCallBack;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.UrlClickableSpan;

import android.content.ClipboardManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class TalkingDetailAdapter extends BaseAdapter {

    /**
     * Used to inflate popups, reach the clipboard and open the image screen; the static listeners
     * read it through the adapter.
     */
    Context context;
    /**
     * Shared with the caller and kept by reference. A successful delete removes from it, so it has
     * to be a mutable list, and the caller sees the removal too.
     */
    List<BmsClassMatesComment> comments;
    /**
     * Holds only the most recently created popup. The copy and delete listeners dismiss whatever
     * this points to when they are clicked.
     */
    PopupWindow popupWindow;
    final LoadingDialog viewHelper;
    /**
     * Text for the first row's header, kept as a String. ReportCommentCallback parses it and
     * writes back one less.
     */
    private String commentCount;
    /**
     * Taken from the application class, so its memory and disk caches are shared with other
     * screens.
     */
    protected ImageLoader imageLoader = GaldatiaApplication.imageLoader;
    /**
     * One placeholder drawable serves while loading, for an empty URI and on failure. Images are
     * cached in memory and on disk and scaled to exactly the view's size.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.uschool_chat_download_image)
            .showImageForEmptyUri(R.drawable.uschool_chat_download_image)
            .showImageOnFail(R.drawable.uschool_chat_download_image).cacheInMemory(true)
            .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();
    private LayoutInflater inflater;

    /**
     * The inflater is built once here so that getView does not look it up for each row.
     */
    public TalkingDetailAdapter(Context context, List<BmsClassMatesComment> comments) {
        super();
        this.comments = comments;
        this.context = context;
        this.viewHelper = new LoadingDialog(context);
        this.inflater = LayoutInflater.from(context);

    }

    /**
     * Does not refresh rows already on screen; notifyDataSetChanged has to follow if the header is
     * visible.
     */
    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    @Override
    public int getCount() {
        // A list that was null at construction makes this throw.
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The row position doubles as the id, so ids shift whenever a comment is deleted.
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a reused convertView keeps its cached children and its old texts and
        // visibilities, so the branches below set both the shown and the hidden state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_comment_detail, null);
        }

        // Each lookup goes through the per-row SparseArray cache, so findViewById runs only on the
        // first bind of a given row view.
        final TextView contentTV = ViewHolder.findViewCached(convertView,
                R.id.tv_comment_name);
        final ImageView commentImage = ViewHolder.findViewCached(convertView,
                R.id.iv_comment);
        final TextView commentCountTv = ViewHolder.findViewCached(convertView,
                R.id.tv_com_num);
        final LinearLayout ll_com = ViewHolder.findViewCached(convertView, R.id.ll_com);
        final RelativeLayout ll = ViewHolder.findViewCached(convertView, R.id.rl);
        if (comments != null && comments.size() > 0) {
            final BmsClassMatesComment comment = comments.get(position);
            if (null != comment) {

                // Only position 0 shows the header. Other rows hide it and blank its text, because
                // a view that was once row 0 can be reused at any position.
                if (position == 0) {
                    ll_com.setVisibility(View.VISIBLE);
                    commentCountTv.setText(commentCount);


                } else {
                    ll_com.setVisibility(View.GONE);
                    commentCountTv.setText("");
                }

                String parentId = comment.getPARENTID();
                String currentUserId = comment.getUSERID();
                String content = comment.getCONTENT();
                String zoomPath = comment.getZOOMPATH();
                String name = comment.getPICKNAME();
                String superUserId="";
                String superName = "";

                // The URL is the base URL, a slash, then the relative path: base B and path
                // p/a.jpg give B/p/a.jpg. An empty path hides the image.
                if (!TextUtils.isEmpty(zoomPath)) {
                    commentImage.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(ApiUrls.getBaseUrl() + "/"
                            + comment.getZOOMPATH(), commentImage, displayOptions);
                    commentImage.setOnClickListener(new CommentImageClickListener(this, comment));
                } else {
                    commentImage.setVisibility(View.GONE);
                }

                // A parent name and parent user id are copied only when non-empty. If the name is
                // missing, superName stays empty and the row renders as a plain comment.
                if (!TextUtils.isEmpty(parentId)) {  //说明有父级id
                    if (!TextUtils.isEmpty(comment.getPARENTNAME())) {
                        superName = comment.getPARENTNAME();
                    }
                    if (!TextUtils.isEmpty(comment.getPARENTUERID())) {
                        superUserId = comment.getPARENTUERID();
                    }

                }
                // Reply formatting is chosen from superName alone, not from parentId.
                bindCommentText(name, superName, content, contentTV, currentUserId,superUserId);
               // The row tap carries the position and not the comment. Listeners are rebuilt on
               // every bind, so a recycled row points at its current position and comment.
               ll.setOnClickListener(new CommentItemClickListener(this, position));
                // The long press is set on the text view. The LinkMovementMethod set in
                // bindCommentText handles taps on the name spans of that same view.
                contentTV.setOnLongClickListener(new CommentLongClickListener(this, comment));

            }
        }
        return convertView;
    }

    /**
     * Keeps child lookups in a SparseArray stored as the row view's tag, keyed by view id. That
     * tag is owned by this cache, and any other object stored there would fail the cast.
     */
    static class ViewHolder {
        @SuppressWarnings("unchecked")
        public static <T extends View> T findViewCached(View root, int id) {
            SparseArray<View> holder = (SparseArray<View>) root.getTag();
            if (holder == null) {
                holder = new SparseArray<View>();
                root.setTag(holder);
            }
            // A lookup that finds nothing stores null, so it is tried again on the next call.
            View childView = holder.get(id);
            if (childView == null) {
                childView = root.findViewById(id);
                holder.put(id, childView);
            }
            return (T) childView;
        }
    }

    /**
     * Shows a copy-and-delete popup for the user's own comment, or a copy-only popup otherwise. It
     * returns true when shown, which tells onLongClick the press was handled. Any exception, such
     * as from a null current user, is printed and yields false.
     */
    final boolean showPopupMenu(final BmsClassMatesComment comment,
                                View anchorView, int positon) {
        boolean isSuccess = false;
        try {
            View contentView = null;
            // Fixed height of 35dp in pixels, used both as the popup height and as the lift above
            // the anchor.
            int h = DensityUtil.getInstance().dip2px(35.0F);
            // Ownership is a case-insensitive comparison of the comment's user id with the
            // logged-in user's id. A null comment user id throws here and lands in the catch.
            if (comment.getUSERID().equalsIgnoreCase(
                    UserManager.getInstance().getCurrentUser().getUSERID())) {
                contentView = View.inflate(context, R.layout.layout_pupwindow_two,
                        null);
                popupWindow = new PopupWindow(contentView,
                        ViewGroup.LayoutParams.WRAP_CONTENT, h);
                popupWindow.setOutsideTouchable(true);
                // Measuring with unspecified constraints gives the content's natural size before
                // it is shown; the width is read below for centering.
                contentView.measure(0, 0);
                TextView tv_copy = (TextView) contentView
                        .findViewById(R.id.tv_copy1);
                TextView tv_del = (TextView) contentView.findViewById(R.id.tv_del);
                tv_copy.setOnClickListener(new CopyOwnCommentClickListener(this, comment));

                tv_del.setOnClickListener(new DeleteCommentClickListener(this, comment));

            } else {
                contentView = View.inflate(context, R.layout.layout_pupwindow_one,
                        null);
                popupWindow = new PopupWindow(contentView,
                        ViewGroup.LayoutParams.WRAP_CONTENT, h);
                popupWindow.setOutsideTouchable(true);
                contentView.measure(0, 0);
                TextView tv_copy = (TextView) contentView
                        .findViewById(R.id.tv_copy);
                tv_copy.setOnClickListener(new CopyCommentClickListener(this, comment)); // 复制

            }

            // A background drawable, here fully transparent, lets setOutsideTouchable dismiss the
            // popup on platform versions that need one.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));

            int[] location = new int[2];

            anchorView.getLocationOnScreen(location);

            // Example: an anchor at screen x 100 with width 200 and a popup of width 120 gives x =
            // 100 + 100 - 60 = 140. The y value is the anchor's top minus the 35dp height.
            int w = contentView.getMeasuredWidth();
            int h1 = contentView.getMeasuredHeight();

            // 显示在锚点视图上方，水平居中
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                    (location[0] + anchorView.getWidth() / 2) - w / 2,
                    location[1] - h);
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;

    }

    /**
     * 举报评论
     */
    private boolean reportComment(final BmsClassMatesComment comment) {
        // Sends the comment's author id, a platform tag, the comment id and its SAYID as feedId.
        // It returns true once the request is handed to ApiClient, not when the server answers;
        // the answer arrives in ReportCommentCallback.
        boolean isSuccess = false;
        try {

            RequestParams params = RequestFactory.getInstance().createParams();
            params.put("userId", comment.getUSERID());
            params.put("appType", "android");
            params.put("commentId", comment.getCOMMENTID());
            params.put("feedId", comment.getSAYID());
            ApiClient.getInstance().reportComment(params, new ReportCommentCallback(this, comment));
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;

    }

    /**
     * 设置评论内容
     *
     * @param name    姓名
     * @param comment 评论内容
     * @param userId 评论者id
     */
    private boolean bindCommentText(final String name,
                                    String superName,
                                    final String comment,
                                 final TextView contentTV,
                                    final String userId,
                                    final String superUserId) {
        // Builds the name prefix as a SpannableString and then appends the content. For a plain
        // comment the prefix is the name plus a one-character suffix, and a click span, a color
        // span and an underline-off span each cover all of it. A null name throws at
        // name.length(); the exception is reported and false is returned, leaving the row's old
        // text.
        try {
            SpannableString nameSp;
            if (TextUtils.isEmpty(superName)) {
                String str = name + "\uff1a";
                nameSp = new SpannableString(str);

                nameSp.setSpan(
                        new CommenterNameClickSpan(this, userId), 0, name.length() + 1,

                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                nameSp.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#3dcd7a")), 0,
                        name.length() + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                nameSp.setSpan(new MyUnderlineSpan(), 0,
                        name.length() + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {

                // Example: name "Ann" and superName "Bo" give Ann, a two-character separator, Bo
                // and the suffix, 8 characters in all. The replier spans cover 0 to 3.
                // hfStartIndex is 3 + 2 = 5 and hfEndIndex is 7, so the replied-to spans cover 5
                // to 8, that is Bo plus the suffix.
                String str = name + "\u56de\u590d" + superName + "\uff1a";
                nameSp = new SpannableString(str);
                nameSp.setSpan(
                        new ReplierNameClickSpan(this, userId), 0, name.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                nameSp.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#3dcd7a")), 0,
                        name.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                nameSp.setSpan(new MyUnderlineSpan(), 0,
                        name.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                /** 字符”回复“在回复人姓名后和被回复人姓名前 */
                int hfStartIndex = name.length() + "\u56de\u590d".length();
                int hfEndIndex = hfStartIndex + superName.length();


                /** 被回复人姓名可点击 */
                nameSp.setSpan(
                        new RepliedNameClickSpan(this, superUserId), hfStartIndex, hfEndIndex + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                nameSp.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#3dcd7a")),
                        hfStartIndex, hfEndIndex + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                nameSp.setSpan(new MyUnderlineSpan(),
                        hfStartIndex, hfEndIndex + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


            // LinkMovementMethod routes taps to the ClickableSpan subclasses; without it the names
            // would not respond.
            contentTV.setClickable(true);

            contentTV
                    .setMovementMethod(LinkMovementMethod
                            .getInstance());
            contentTV.setText(nameSp);
            // Appended after setText so that the span offsets computed above stay valid. The
            // content is shown after EmojiParser converts it.
            contentTV.append(EmojiParser
                    .parse((CharSequence) comment, context)); // 设置评论内容
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        }
        return false;
    }

    /**
     * Turns underlining off for its range. It is added after the click span on the same range.
     */
    class MyUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setUnderlineText(false);
        }
    }

    /** The comment's picture, large. */
    static class CommentImageClickListener implements View.OnClickListener {
        private final TalkingDetailAdapter adapter;
        private final BmsClassMatesComment comment;

        CommentImageClickListener(TalkingDetailAdapter adapter, BmsClassMatesComment comment) {
            this.adapter = adapter;
            this.comment = comment;
        }

        @Override
        public void onClick(View v) {
            // Passes two URLs built like the thumbnail's: base URL, a slash, then PHOTOPATH first
            // and ZOOMPATH second.
            PageNavigator.openImageDetail(adapter.context, ApiUrls.getBaseUrl() + "/" + comment.getPHOTOPATH(),
                    ApiUrls.getBaseUrl() + "/" + comment.getZOOMPATH());
        }
    }

    /** A tap on a comment: the detail answers that comment next (111222 with its position). */
    static class CommentItemClickListener implements View.OnClickListener {
        /**
         * Captured at bind time. After a deletion shifts the rows, getView builds a fresh listener
         * with the new position.
         */
        private final int position;

        CommentItemClickListener(TalkingDetailAdapter adapter, int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            ActivityNavigator.getInstance().send(TalkingDetailActivity.class, 111222, Integer.valueOf(position));
        }
    }

    /** A long press on a comment: its menu above it. */
    static class CommentLongClickListener implements View.OnLongClickListener {
        private final TalkingDetailAdapter adapter;
        private final BmsClassMatesComment comment;

        CommentLongClickListener(TalkingDetailAdapter adapter, BmsClassMatesComment comment) {
            this.adapter = adapter;
            this.comment = comment;
        }

        @Override
        public boolean onLongClick(View v) {
            // The position comes from an equality search in the current list. showPopupMenu's
            // result decides whether the long press is consumed.
            return adapter.showPopupMenu(comment, v, adapter.comments.indexOf(comment));
        }
    }

    /** The menu's copy: the comment's text to the clipboard. */
    static class CopyCommentClickListener implements View.OnClickListener {
        private final TalkingDetailAdapter adapter;
        private final BmsClassMatesComment comment;

        CopyCommentClickListener(TalkingDetailAdapter adapter, BmsClassMatesComment comment) {
            this.adapter = adapter;
            this.comment = comment;
        }

        @Override
        public void onClick(View v) {
            // Each long press replaces the popup field, so this closes the popup opened for this
            // comment.
            adapter.popupWindow.dismiss();
            ClipboardManager clipboard = (ClipboardManager) adapter.context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the raw CONTENT, not the emoji-rendered text shown in the row.
            clipboard.setText(comment.getCONTENT());
            ToastUtils.show("已复制到粘贴板");
        }
    }

    /**
     * Used for the copy item in the own-comment menu; it behaves exactly like its parent.
     */
    static class CopyOwnCommentClickListener extends CopyCommentClickListener {
        CopyOwnCommentClickListener(TalkingDetailAdapter adapter, BmsClassMatesComment comment) {
            super(adapter, comment);
        }
    }

    /** The menu's delete, on my own comment: asks the server to take it off (reportComment). */
    static class DeleteCommentClickListener implements View.OnClickListener {
        private final TalkingDetailAdapter adapter;
        private final BmsClassMatesComment comment;

        DeleteCommentClickListener(TalkingDetailAdapter adapter, BmsClassMatesComment comment) {
            this.adapter = adapter;
            this.comment = comment;
        }

        @Override
        public void onClick(View v) {
            // The popup closes before the request is sent. Success or failure is shown later by a
            // toast from the callback.
            adapter.popupWindow.dismiss();
            adapter.reportComment(comment);
        }
    }

    /** The server took the comment off: it leaves the list, its count and the phone. */
    static class ReportCommentCallback extends HttpClientCallBack {
        private final TalkingDetailAdapter adapter;
        private final BmsClassMatesComment comment;

        ReportCommentCallback(TalkingDetailAdapter adapter, BmsClassMatesComment comment) {
            this.adapter = adapter;
            this.comment = comment;
        }

        @Override
        public void onSuccess(String response) {
            // Success needs JSON with a "result" object whose "status" is "0". Unparseable JSON, a
            // missing object or any other status all end in the failure toast.
            JSONObject result = null;
            try {
                result = new JSONObject(response).optJSONObject("result");
            } catch (JSONException e) {
                ErrorReporter.getInstance().report(e);
            }
            if (result == null || !"0".equals(result.optString("status"))) {
                ToastUtils.show("删除失败");
                return;
            }
            // Removes the comment from the list by equals, then deletes the locally stored row by
            // COMMENTID so that data read back from the database no longer holds it.
            adapter.comments.remove(comment);
            GaldatiaApplication.getDatabase().deleteById(BmsClassMatesComment.class, comment.getCOMMENTID());
            try {
                // Example: "12" becomes "11". Null or non-numeric text throws
                // NumberFormatException, which is reported and leaves the count unchanged.
                adapter.commentCount = String.valueOf(Integer.parseInt(adapter.commentCount) - 1);
            } catch (NumberFormatException e) {
                ErrorReporter.getInstance().report(e);
            }
            // Called after both the list and the count change, so the row 0 header shows the new
            // number.
            adapter.notifyDataSetChanged();
            ToastUtils.show("删除成功");
        }

        @Override
        public void onFailure(String error) {
            // Shows the error text as given. onFinish, onTokenFailure and onTimeout below do
            // nothing, so a timeout gives the user no message.
            ToastUtils.show(error);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTokenFailure(String response) {
        }

        @Override
        public void onTimeout() {
        }
    }

    /** A name in a comment: that user's profile. */
    static class CommenterNameClickSpan extends UrlClickableSpan {
        /**
         * Hands the user id and context to UrlClickableSpan. The two subclasses below only forward
         * to this constructor; bindCommentText uses them for the replier and the replied-to names.
         */
        CommenterNameClickSpan(TalkingDetailAdapter adapter, String userId) {
            super(userId, adapter.context);
        }
    }

    static class ReplierNameClickSpan extends CommenterNameClickSpan {
        ReplierNameClickSpan(TalkingDetailAdapter adapter, String userId) {
            super(adapter, userId);
        }
    }

    static class RepliedNameClickSpan extends CommenterNameClickSpan {
        RepliedNameClickSpan(TalkingDetailAdapter adapter, String userId) {
            super(adapter, userId);
        }
    }
}
