/*
 * Renders one user's news feed items in a list, recycling each row through a view holder that
 * caches its child views. Each row shows the praise count and icon, an optional address, the text
 * with a five-line limit, the date and time, the comment count and an optional square thumbnail.
 * Praising a feed and deleting a feed each go to the server through RequestServerData. Only on a
 * success code of "0" is the shared datas list changed, the list redrawn and messages posted
 * through MessageHandlerList. Tapping the row or its comment area opens MyNewsFeedDetailActivity
 * with the feed's fields as extras.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.NewsFeed;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.ui.ImageBigActivity;
import com.sec.uskytecsec.ui.MyNewsFeedActivity;
import com.sec.uskytecsec.ui.MyNewsFeedDetailActivity;
import com.sec.uskytecsec.ui.TabSettingActivity;
import com.sec.uskytecsec.ui.UserInfoActivity;
import com.sec.uskytecsec.utility.AnimationHelper;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.PubUtil;
import com.sec.uskytecsec.utility.SettingUtils;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.GaldatiaDialog;
import com.sec.uskytecsec.view.GaldatiaToast;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <ul>
 * <li>描述：个人新鲜事适配器</li>
 * </ul>
 */
public class NewsFeedAdapter extends GaldatiaAdapter {
    // Object & list object
    private  List<NewsFeed> datas;
    /**
     * Used to inflate rows, build dialogs and toasts, check network state and start activities, so
     * it must be an Activity-capable context for startActivity to work.
     */
    private  Context context;
    /**
     * Shared by the detail and avatar handlers; each click overwrites it with a new Intent before
     * starting an activity.
     */
    private  Intent intent;
    // View Object
    private LayoutInflater mInflater;
    /**
     * Only read by callback, which looks up an ImageView in this list by a tag equal to the image
     * path.
     */
    private ListView mListView;
    // Tools object
    private static final String TAG = "NewsFeedAdapter";
    /**
     * Set only by the five-argument constructor and passed to the detail screen as the "userPhoto"
     * extra for every row, instead of each feed's own photo.
     */
    private String mUserPhoto;
    /**
     * Like mUserPhoto, set only by the five-argument constructor; it stays null when the
     * three-argument constructor is used.
     */
    private String mUserName;

    /**
     * The datas list is kept by reference, not copied, so later changes made here (praise updates,
     * deletions) are seen by the caller's list.
     */
    public NewsFeedAdapter(Context context, List<NewsFeed> datas, ListView mListView) {
        mInflater = LayoutInflater.from(context);
        this.datas = datas;
        this.mListView = mListView;
        this.context = context;
    }

    /**
     * Adds the owner's name and photo, which every row sends to the detail screen.
     */
    public NewsFeedAdapter(Context context, List<NewsFeed> datas, ListView mListView, String userName, String userPhoto) {
        mInflater = LayoutInflater.from(context);
        this.datas = datas;
        this.mListView = mListView;
        this.context = context;
        mUserPhoto = userPhoto;
        mUserName = userName;
    }

    /**
     * Reuses convertView when the ListView supplies one, so every per-row value and listener below
     * is set again on each call; skipping a setter would leave the previous row's content showing.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHodler holder;
        // A recycled view always carries the holder that the else-branch stored with setTag.
        if (convertView != null) {
            holder = (ViewHodler) convertView.getTag();
        } else {
            // Inflates without a parent, so the list assigns the row's layout parameters when it
            // adds the view.
            convertView = mInflater.inflate(R.layout.listitem_myfeed, null);
            holder = new ViewHodler();

            holder.feed_item_htv_date = (TextView) convertView.findViewById(R.id.feed_item_htv_date);
            holder.feed_item_htv_time = (TextView) convertView.findViewById(R.id.feed_item_htv_time);
            holder.feed_item_etv_content = (TextView) convertView.findViewById(R.id.feed_item_etv_content);
            holder.feed_item_iv_content = (ImageView) convertView.findViewById(R.id.feed_item_iv_content);

            holder.feed_item_htv_commentcount = (TextView) convertView.findViewById(R.id.feed_item_htv_commentcount);
            holder.feed_item_layout_root = (RelativeLayout) convertView.findViewById(R.id.feed_item_layout_root);
            holder.feed_item_location_IV = (ImageView) convertView.findViewById(R.id.feed_item_location_IV);
            holder.feed_item_htv_site = (TextView) convertView.findViewById(R.id.feed_item_htv_site);
            holder.feed_item_layout_comment = (LinearLayout) convertView.findViewById(R.id.feed_item_layout_comment);
            holder.feed_item_htv_goodcount = (TextView) convertView.findViewById(R.id.feed_item_htv_goodcount);
            holder.feed_item_htv_good_iv = (ImageView) convertView.findViewById(R.id.feed_item_htv_good_iv);
            holder.feed_item_layout_good = (LinearLayout) convertView.findViewById(R.id.feed_item_layout_good);
            holder.feed_item_layout_site = (LinearLayout) convertView.findViewById(R.id.feed_item_layout_site);
            holder.feed_item_iv_delete = (ImageView) convertView.findViewById(R.id.feed_item_iv_delete);
            // Storing the holder lets later calls skip all the findViewById lookups.
            convertView.setTag(holder);
        }
        final NewsFeed newsFeed = datas.get(position);
        // 设置点赞数
        holder.feed_item_htv_goodcount.setText(newsFeed.getPraises());
        // 设置点赞图标
        final String statue = newsFeed.getStatus();
        // Status "0" shows the praised icon and "1" the unpraised one; the praise handler below
        // sends the opposite value.
        if ("0".equals(statue)) {
            holder.feed_item_htv_good_iv.setImageResource(R.drawable.interview_praised);
        } else if ("1".equals(statue)) {
            holder.feed_item_htv_good_iv.setImageResource(R.drawable.interview_praise);
        }
        // 设置地址
        String address = newsFeed.getAddress() == null ? "" : new StringBuilder().append(newsFeed.getAddress()).toString();
        // The site row is shown only for a non-empty address; a null address becomes "" first, so
        // it is hidden too.
        if (!TextUtils.isEmpty(address)) {
            holder.feed_item_layout_site.setVisibility(View.VISIBLE);
            holder.feed_item_location_IV.setVisibility(View.VISIBLE);
            holder.feed_item_htv_site.setVisibility(View.VISIBLE);
            // 设置布局
            android.view.ViewGroup.LayoutParams layoutParams = holder.feed_item_htv_site.getLayoutParams();
            // The address text is limited to half the screen width, e.g. 720 px wide gives 360 px.
            layoutParams.width = (StaticValues.getScreenWidth()) / 2;
            holder.feed_item_htv_site.setLayoutParams(layoutParams);
            // 设置地址
            holder.feed_item_htv_site.setText(address);
        } else {
            // Hiding only the outer site layout is enough, because it also hides the icon and text
            // inside it.
            holder.feed_item_layout_site.setVisibility(View.GONE);
        }
        // 设置内容
        holder.feed_item_etv_content.setMaxLines(5);
        // The text view is hidden when the content is null or empty; otherwise
        // TextHelper.formatImage turns the content into the displayed text.
        if (TextUtils.isEmpty(newsFeed.getContent())) {
            holder.feed_item_etv_content.setVisibility(View.GONE);
        } else {
            holder.feed_item_etv_content.setVisibility(View.VISIBLE);
            holder.feed_item_etv_content.setText(TextHelper.formatImage(newsFeed.getContent(), context));
        }
        // 设置发布的日期时间
        holder.feed_item_htv_date.setText(TextHelper.getMMDDTime(newsFeed.getCrtime()));
        // Date and time both come from the same crtime value, split into a month-day part and an
        // hour-minute part.
        holder.feed_item_htv_time.setText(TextHelper.getHHMMTime(newsFeed.getCrtime()));
        // 设置评论数
        holder.feed_item_htv_commentcount.setText(newsFeed.getComments());
        // 设置网络和本地图片
        final String photo = new StringBuilder().append(newsFeed.getPhoto()).toString();
        // These StringBuilder copies are captured by the listeners, so they keep the values of
        // this bind.
        final String bigPhoto = new StringBuilder().append(newsFeed.getBigPhoto()).toString();
        // 加载图片
        if (StringUtils.isEmpty(photo)) {
            // Hiding the thumbnail when there is no photo also leaves no big-photo click handler
            // set up for this row.
            holder.feed_item_iv_content.setVisibility(View.GONE);
        } else {
            holder.feed_item_iv_content.setVisibility(View.VISIBLE);
            android.view.ViewGroup.LayoutParams layoutParams = holder.feed_item_iv_content.getLayoutParams();
            int screenWidth = StaticValues.getScreenWidth();
            // The thumbnail is a square of five twelfths of the screen width, e.g. 720 * 5 / 12 =
            // 300 px on each side.
            int picW = screenWidth * 5 / 12;
            layoutParams.width = picW;
            layoutParams.height = picW;
            holder.feed_item_iv_content.setLayoutParams(layoutParams);
            // 加载图片
            imageLoader.displayImage(photo, holder.feed_item_iv_content, optionsSimple);
            // 点击图片显示大图
            clickDisplayBigPhoto(holder, newsFeed);
        }
        int mPosition = position;
        // The praise listener is rebound on every call so that a recycled row acts on its current
        // feed and position.
        setOnClickListener(holder, newsFeed, mPosition);
        final int mPositions = mPosition;
        // The root row and the comment area both open the same detail screen.
        holder.feed_item_layout_root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EnterNewsFeedDetailActivity(newsFeed, mPositions);

            }
        });
        holder.feed_item_layout_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EnterNewsFeedDetailActivity(newsFeed, mPositions);

            }
        });
        // Copied to a String here so the delete check compares text with the logged-in user's id.
        final String userId = new StringBuilder().append(newsFeed.getUserId()).toString();
        holder.feed_item_iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.debugI(TAG, "长按点击效果成功");
                // Only the feed's own author gets the confirm dialog; for anyone else the tap does
                // nothing.
                if (userId.equals(GaldaTiaData.getUserData().getUserId())) {
                    final GaldatiaDialog dialog = new GaldatiaDialog(context);
                    dialog.setOnCancelClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    // The OK handler closes the dialog first, then sends the delete request.
                    dialog.setOnOKClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            // Deletion starts only after the user confirms. It removes the feed
                            // by its id.
                            deleteNewsFeed(newsFeed.getId(), mPositions, datas, NewsFeedAdapter.this);

                        }
                    });
                    // Both buttons cancel the dialog, so it closes whichever one the user presses.
                    dialog.show();
                }
            }
        });
        return convertView;
    }

    /**
     * @description 为item中的各个子控件设置按钮监听事件
     * @param mNewFeed
     * @param holder
     * @param mPosition
     */
    private void setOnClickListener(final ViewHodler holder, final NewsFeed mNewFeed, final int mPosition) {
        // 设置单纯的赞
        holder.feed_item_layout_good.setOnClickListener(new View.OnClickListener() {

            // The praise area is made unclickable until the server answers, which keeps a second
            // tap from sending a second toggle. The success, server-error, parse-error and
            // network-failure branches each make it clickable again.
            @Override
            public void onClick(View v) {
                // 设置赞过之后为不可点击的状态
                holder.feed_item_layout_good.setClickable(false);
                LogUtil.debugI(TAG, "feed_item_layout_good");
                // The request sends the opposite of the current status, e.g. a feed with status
                // "0" sends "1".
                AjaxParams mAjaxParams = GaldaTiaData.getInstance().getDefaultParams();
                mAjaxParams.put("feedId", mNewFeed.getId());
                String statue = mNewFeed.getStatus();
                LogUtil.debugI(TAG, "statue--" + statue);
                if (statue.equalsIgnoreCase("0")) {
                    mAjaxParams.put("status", "1");
                } else {
                    mAjaxParams.put("status", "0");
                }
                LogUtil.debugI(TAG, "mAjaxParams--" + mAjaxParams.toString());
                try {
                    // Saves the feed to the local database in its state before the toggle; any
                    // exception is ignored so the request still goes out.
                    GaldatiaApplication.appDB().update(mNewFeed);
                } catch (Exception e) {
                }
                // The scale animation starts at once, without waiting for the server's reply.
                requestPraise(mNewFeed, mPosition, mAjaxParams, statue);
                AnimationHelper.scaleEnlarge(holder.feed_item_htv_good_iv);

            }

            /**
             * @Description : 向服务器发送赞或取消赞的请求，成功后刷新列表
             * @param newFeed
             * @param mPosition
             * @param mAjaxParams
             * @param statue
             */
            private void requestPraise(final NewsFeed newFeed, final int mPosition, AjaxParams mAjaxParams, final String statue) {
                // The captured statue holds the status from before the tap; the success branch
                // uses it to decide which way to change the count.
                RequestServerData.getSchoolSquarePraiseData(mAjaxParams, new AjaxCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        LogUtil.debugI(TAG, "服务器返回的值" + t);
                        try {
                            JSONObject jsonData = new JSONObject(t);
                            String code = jsonData.getString("code");
                            // Only code "0" changes the feed; any other code shows a toast and
                            // leaves the status and count as they were.
                            if (code.equalsIgnoreCase("0")) {
                                // 刷新布局
                                if (statue.equalsIgnoreCase("0")) {
                                    newFeed.setStatus("1");
                                    // Toggling from "0" lowers the count and from "1" raises it,
                                    // e.g. praises "5" with status "0" becomes status "1" and
                                    // praises "4".
                                    newFeed.setPraises(new StringBuilder().append(Integer.parseInt(newFeed.getPraises()) - 1).toString());
                                } else {
                                    newFeed.setStatus("0");
                                    newFeed.setPraises(new StringBuilder().append(Integer.parseInt(newFeed.getPraises()) + 1).toString());
                                }
                                // This replaces the entry that holds this feed, wherever it now
                                // sits in the list; a feed removed meanwhile is left out.
                                int index = datas.indexOf(newFeed);
                                // indexOf returns -1 when the feed is no longer in the list, and
                                // then nothing is replaced.
                                if (index >= 0) {
                                    datas.set(index, newFeed);
                                }
                                notifyDataSetChanged();
                                // Two message codes go to MyNewsFeedActivity after the list is
                                // redrawn, so that screen can react to the praise change.
                                MessageHandlerList.sendMessage(MyNewsFeedActivity.class, 191107);
                                MessageHandlerList.sendMessage(MyNewsFeedActivity.class, 191102);
                                // 点赞成功之后设置为可以点击的状态
                                holder.feed_item_layout_good.setClickable(true);
                            } else {
                                // A non-zero code from the server gives a retry toast and
                                // re-enables the button.
                                GaldatiaToast.show(R.drawable.ic_launcher, "操作失败", "服务器繁忙，请重试", context);
                                holder.feed_item_layout_good.setClickable(true);
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON or has no "code" field leaves the
                            // feed unchanged.
                            e.printStackTrace();
                            holder.feed_item_layout_good.setClickable(true);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // On network failure the feed's status and count stay untouched.
                        holder.feed_item_layout_good.setClickable(true);
                        GaldatiaToast.show(R.drawable.ic_launcher, "网络问题导致赞失败", "请检查您的网络", context);
                    }
                });

            }
        });
    }

    /**
     * @Description : 进入新鲜事详情界面
     * @param newsFeed
     * @param mPosition
     */
    private void EnterNewsFeedDetailActivity(NewsFeed newsFeed, int mPosition) {
        // Copies the feed into string extras; the "" + prefix turns a null field into the text
        // "null", not a missing extra.
        intent = new Intent(context, MyNewsFeedDetailActivity.class);
        intent.putExtra("feedId", "" + newsFeed.getId());
        intent.putExtra("content", "" + newsFeed.getContent());
        intent.putExtra("crtime", "" + newsFeed.getCrtime());
        intent.putExtra("photo", new StringBuilder().append(newsFeed.getPhoto()).toString());
        intent.putExtra("bigPhoto", "" + newsFeed.getBigPhoto());
        intent.putExtra("userPhoto", "" + mUserPhoto);
        LogUtil.debugI(TAG, "" + newsFeed.getUserPhoto());
        intent.putExtra("userName", new StringBuilder().append(mUserName).toString());
        intent.putExtra("comments", "" + newsFeed.getComments());
        intent.putExtra("userId", "" + newsFeed.getUserId());
        // The feed's position is passed as an int so the detail screen can refer back to the same
        // row.
        intent.putExtra("newsfeed_position", mPosition);
        // Names the calling screen as a plain string for the detail activity.
        intent.putExtra("className", "MyNewsFeedActivity");
        // Address, status and praises are passed as they are, so they may be null.
        intent.putExtra("address", newsFeed.getAddress());
        intent.putExtra("statue", newsFeed.getStatus());
        intent.putExtra("praises", newsFeed.getPraises());
        context.startActivity(intent);
    }

    /**
     * Holds the child views found once when a row is inflated; getView reads and rebinds them on
     * every reuse.
     */
    class ViewHodler {
        TextView feed_item_htv_date;
        TextView feed_item_htv_time;
        TextView feed_item_etv_content;
        ImageView feed_item_iv_content;
        RelativeLayout feed_item_layout_root;
        TextView feed_item_htv_goodcount;
        TextView feed_item_htv_commentcount;
        ImageView feed_item_htv_good_iv;
        ImageView feed_item_iv_avatar;
        ImageView feed_item_location_IV;
        TextView feed_item_htv_site;
        LinearLayout feed_item_layout_comment;
        LinearLayout feed_item_layout_good;
        LinearLayout feed_item_layout_site;
        ImageView feed_item_iv_delete;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // The count follows the shared datas list, so notifyDataSetChanged must be called after
        // any change to it, as the praise and delete callbacks do.
        return datas.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Returns the NewsFeed at that position; an index outside the list throws.
        return datas.get(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The row index is used as the id, so ids move when a feed is deleted.
        return position;
    }

    /**
     * @fuction description 为用户头像设置监听事件 用来跳转到详情界面
     */
    private void setUserIamgeOnClick(final NewsFeed mNewsFeed, ViewHodler holder) {
        // Tapping the avatar of the logged-in user opens that user's own info screen; any other
        // user's avatar first saves an origin value of 1, then opens the user detail screen with
        // that user's id, name and photo.
        holder.feed_item_iv_avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mNewsFeed.getUserId().equals(GaldaTiaData.getUserData().getUserId())) {
                    intent = new Intent(context, UserInfoActivity.class);
                    context.startActivity(intent);
                } else {
                    GaldaTiaData.getUserData().saveWhereCome(1);
                    String userPhoto = mNewsFeed.getUserPhoto();
                    PubUtil.startUserDetail(context, mNewsFeed.getUserId(), mNewsFeed.getUserName(), userPhoto, "1");
                }

            }
        });
    }

    /**
     * @Description : 点击图片查看大图
     */
    private void clickDisplayBigPhoto(final ViewHodler holder, final NewsFeed newsFeed) {
        holder.feed_item_iv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks connectivity before opening the big image, showing a toast and returning
                // when offline.
                if (!SettingUtils.getNetWorkStates(context)) {// 当前没有网络，提示
                    GaldatiaToast.show(R.drawable.ic_launcher, "网络异常", "查看大图失败", context);
                    return;
                }
                Intent intent = new Intent(context, ImageBigActivity.class);
                // The big-photo URL is read from the feed at click time, not from the bigPhoto
                // copy made in getView.
                intent.putExtra("big_image", newsFeed.getBigPhoto());
                context.startActivity(intent);

            }
        });

    }

    /**
     * @param feedId 要删除的新鲜事的id
     */
    private void deleteNewsFeed(final String feedId, final int position, final List<? extends Object> datas, final NewsFeedAdapter adapter) {
        // Removes a feed on the server by id; only after a success code of "0" is the local list
        // changed.
        LogUtil.debugI(TAG, "" + feedId);
        AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
        params.put("feedId", feedId);
        RequestServerData.deleteFeeds(params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtil.debugI(TAG, "删除成功" + t);
                try {
                    JSONObject jsonData = new JSONObject(t);
                    String code = jsonData.getString("code");
                    // Any other code, a reply that is not valid JSON, or a network failure each
                    // show a "delete failed" toast and leave the list as it was.
                    if ("0".equals(code)) {
                        UiUtil.showToast("删除成功");
                        // This removes the feed with that id from the list passed in, which is
                        // this adapter's own list. The shortened list is then sent to
                        // MyNewsFeedActivity.
                        for (int i = 0; i < datas.size(); i++) {
                            Object item = datas.get(i);
                            if (item instanceof NewsFeed && feedId.equals(((NewsFeed) item).getId())) {
                                datas.remove(i);
                                break;
                            }
                        }
                        // Redraws the list after the removal, before the messages are posted.
                        adapter.notifyDataSetChanged();
                        MessageHandlerList.sendMessage(TabSettingActivity.class, 1900001);
                        MessageHandlerList.sendMessage(MyNewsFeedActivity.class, 1900001);
                        // The shortened list is sent as the message's object, along with the plain
                        // notification codes above.
                        MessageHandlerList.sendMessage(MyNewsFeedActivity.class, 1110051, datas);
                    } else {
                        UiUtil.showToast("删除失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.debugI(TAG, "Json解析异常" + e.toString());
                    UiUtil.showToast("删除失败");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                LogUtil.debugI(TAG, "服务器返回响应码==" + errorNo);
                UiUtil.showToast("删除失败");
            }
        });
    }

    /**
     * Finds the row's ImageView by a tag equal to the image path and sets the loaded bitmap on it.
     */
    private ImageUtil.ImageCallback callback = new ImageUtil.ImageCallback() {
        @Override
        public void loadImage(Bitmap bitmap, String imagePath) {
            ImageView img = (ImageView) mListView.findViewWithTag(imagePath);
            // The lookup returns null when no view in the list carries that tag, and the bitmap is
            // then dropped.
            if (img != null) {
                img.setImageBitmap(bitmap);
            }

        }
    };

}
