/*
 * Feeds a ListView of chat messages, choosing one of two row layouts by comparing each message's
 * sender id with the current user id, then showing text, picture or voice content inside it.
 * getItemViewType stores the sender id in a field that getView later reads to pick the layout, so
 * for each position that call has to come first. Each message's isFirst flag gates network work:
 * getView starts a download or upload only while it is true, each transfer's onStart clears it,
 * and the failure callbacks set it back so a later binding retries. Voice playback goes through
 * the shared AudioHelper with a single tracked wave animation, and a long press opens a dialog
 * whose copy and delete actions work on the backing list.
 */
package com.sec.uskytecsec.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.SecMessage;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.ui.ImageBigActivity;
import com.sec.uskytecsec.utility.AudioHelper;
import com.sec.uskytecsec.utility.FileUtil;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.JackDialog;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedList;

/**
 * Binds chat rows in two layouts: left for messages from others, right for the user's own. Voice
 * downloads and picture or voice uploads start from getView and update the row views they were
 * given when they finish; voice ones only while the row still shows their message.
 */
public class ChatAdapter extends BaseAdapter {

    private static final String TAG = "ChatAdapter";
    private Context mContext;
    /**
     * Backing list shared by reference with the caller; rows are looked up by position in it, and
     * the delete action removes from it directly.
     */
    private LinkedList<SecMessage> mList;
    private LayoutInflater mFlater;
    /**
     * Called only from the failed icon on a plain text message the user sent.
     */
    private FailItemListener mListener;
    /**
     * Used only by the image callback to look up an image view by its tag.
     */
    private ListView mListView;
    /**
     * Compared with each message's sender id to choose the layout, and also passed to
     * getDefaultParams for every upload.
     */
    private String userid;// 用户id
    /**
     * Recomputed on every getView call from msguid; true selects the left layout for messages from
     * others.
     */
    private boolean isCome; // true 为左边,false为右边
    /**
     * Created lazily the first time the copy action runs.
     */
    private ClipboardManager clipboardManager;
    private AudioHelper mAudioHelper;
    /**
     * Sent as the "reciever" parameter of both picture and voice uploads, and read in getView for
     * logging.
     */
    private String recieverid;
    private String chatType;
    private String mChatName;

    /**
     * The values match what isFromOrTo returns, so getItemViewType results can be compared with
     * these constants directly.
     */
    public static interface IMsgViewType {
        int IMVT_COM_MSG = 0;// 收到对方的消息
        int IMVT_TO_MSG = 1;// 自己发送出去的消息
    }

    /**
     * Only stores its arguments; nothing is loaded or bound until the ListView asks for rows.
     */
    public ChatAdapter(Context context, LinkedList<SecMessage> list,
            String userid,
            FailItemListener listener, ListView listview, AudioHelper audioHelper, String recieverId, String chatType, String chatname) {
        mContext = context;
        mList = list;
        this.userid = userid;
        mFlater = LayoutInflater.from(context);
        mListener = listener;
        mListView = listview;
        this.mAudioHelper = audioHelper;
        this.recieverid = recieverId;
        this.chatType = chatType;
        LogUtil.debugI(TAG, "chatType==" + chatType);
        this.mChatName = chatname;

    }


    /**
     * 返回1为自己发出的一条消息 返回0则为收到的一条消息
     * 
     * @param uid
     * @param msguid
     * @return
     */
    private int isFromOrTo(String uid, String msguid) {
        // uid must be non-null because equals is called on it; a null sender id on the message
        // simply gives 0, a received message.
        return uid.equals(msguid) ? 1 : 0;
    }

    /**
     * 两种视图
     */
    @Override
    public int getViewTypeCount() {
        // Two types, one per layout, so the ListView hands back only a left row to rebind a left
        // message and a right row for a right one.
        return 2;
    }

    /**
     * Sender id for the position most recently passed to getItemViewType; getView reads this
     * instead of fetching the message's sender itself.
     */
    private String msguid;

    /**
     * Has a side effect: it stores the sender id in msguid before returning 0 or 1.
     */
    @Override
    public int getItemViewType(int position) {
        msguid = mList.get(position).getUserId();
        return isFromOrTo(userid, msguid);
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
    public long getItemId(int position) {
        // Ids are positions, so they shift when a message is deleted from the list.
        return position;
    }

    /**
     * Reuses or inflates the row for the side chosen by msguid, then binds by content kind: empty
     * photo and voice means text, photo only means picture, voice only means voice. A message with
     * both photo and voice set matches no content branch, so only its time, avatar and long press
     * are bound.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 判断来源

        isCome = ((isFromOrTo(userid, msguid) == IMsgViewType.IMVT_COM_MSG) ? true
                : false);
        // isCome, computed just above, decides both which layout is inflated and which holder
        // fields are used below.
        ViewHolder holder = null;
        // A new row inflates only its side's layout and looks up only that side's views, so the
        // other side's holder fields stay null and every later branch touches fields of its own
        // side only.
        if (convertView == null) {
            holder = new ViewHolder();
            if (isCome) {
                convertView = mFlater.inflate(R.layout.uschool_news_chat_item_left, null);
                holder.news_chat_come_img_IV = (ImageView) convertView.findViewById(R.id.news_chat_come_img_IV);
                holder.chat_come_content_LL = (LinearLayout) convertView.findViewById(R.id.chat_come_content_LL);
                holder.chat_come_content_PB = (ProgressBar) convertView.findViewById(R.id.chat_come_content_PB);
                holder.chat_come_content_TV = (TextView) convertView.findViewById(R.id.chat_come_content_TV);
                holder.weibo_mchat_come_time_TV = (TextView) convertView.findViewById(R.id.weibo_mchat_come_time_TV);
                holder.chat_come_failed_IV = (ImageView) convertView.findViewById(R.id.chat_come_failed_IV);
                holder.chat_come_content_IV = (ImageView) convertView.findViewById(R.id.chat_come_content_IV);
                holder.chat_voice_left_wave_IV = (ImageView) convertView.findViewById(R.id.chat_voice_left_wave_IV);
                holder.chat_voice_left_time_TV = (TextView) convertView.findViewById(R.id.chat_voice_left_time_TV);

            } else {
                convertView = mFlater.inflate(R.layout.uschool_news_chat_item_right, null);
                holder.chat_send_content_LL = (LinearLayout) convertView.findViewById(R.id.chat_send_content_LL);
                holder.chat_send_content_PB = (ProgressBar) convertView.findViewById(R.id.chat_send_content_PB);
                holder.chat_send_content_TV = (TextView) convertView.findViewById(R.id.chat_send_content_TV);
                holder.chat_msend_time_TV = (TextView) convertView.findViewById(R.id.chat_msend_time_TV);
                holder.chat_send_user_img_IV = (ImageView) convertView.findViewById(R.id.chat_send_user_img_IV);
                holder.chat_send_failed_IV = (ImageView) convertView.findViewById(R.id.chat_send_failed_IV);
                holder.chat_send_content_IV = (ImageView) convertView.findViewById(R.id.chat_send_content_IV);
                holder.chat_send_content_image_PB = (ProgressBar) convertView.findViewById(R.id.chat_send_content_image_PB);
                holder.chat_send_content_progress_TV = (TextView) convertView.findViewById(R.id.chat_send_content_progress_TV);
                holder.chat_voice_right_wave_IV = (ImageView) convertView.findViewById(R.id.chat_voice_right_wave_IV);
                holder.chat_voice_right_time_TV = (TextView) convertView.findViewById(R.id.chat_voice_right_time_TV);

            }
            // Storing the holder in the tag lets a recycled row skip all the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SecMessage mess = mList.get(position);
        // Captured by the resend and long-press listeners so they act on the position this row was
        // bound for.
        final int position_mess = position;
        // Logging only, but it calls equals on recieverid, so recieverid must not be null or every
        // row throws here.
        LogUtil.debugI(TAG, "recieverid==" + recieverid + ";当前用户的发送者id==" + mess.getUserId()
                + ";两者是否相等==" + recieverid.equals(mess.getUserId()));

        if (isCome) {
            // The container is tagged with the message so the voice callbacks can check by
            // identity whether this recycled row still shows the same message.
            holder.chat_come_content_LL.setTag(mess);
            // 如果说没有图片
            if (mess.getPhoto().equals("") && mess.getVoice().equals("")) {
                // 文本消息
                holder.chat_come_content_TV.setVisibility(View.VISIBLE);
                holder.chat_come_content_IV.setVisibility(View.GONE);
                holder.chat_voice_left_wave_IV.setVisibility(View.GONE);
                holder.chat_voice_left_time_TV.setVisibility(View.GONE);
                // Reset to wrap content because a voice message bound earlier to this recycled row
                // may have left a fixed width on it.
                holder.chat_come_content_LL.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder.chat_come_content_LL.setBackgroundResource(R.drawable.news_chat_left_selector);
                holder.chat_come_content_TV.setText(TextHelper.formatImage(
                        mess.getContent(), mContext));
                LogUtil.debugI(TAG, "位置：" + position + "是文本消息");
                // An empty listener replaces any playback or image listener left on this row by an
                // earlier binding.
                holder.chat_come_content_LL.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });

            } else if (!mess.getPhoto().equals("") && mess.getVoice().equals("")) {
                // 图片消息
                LogUtil.debugI(TAG, "位置：" + position + "是图片消息");
                holder.chat_come_content_TV.setVisibility(View.GONE);
                holder.chat_voice_left_wave_IV.setVisibility(View.GONE);
                holder.chat_voice_left_time_TV.setVisibility(View.GONE);
                holder.chat_come_content_IV.setVisibility(View.VISIBLE);
                holder.chat_come_content_LL.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder.chat_come_content_LL.setBackgroundResource(R.drawable.news_chat_left_selector);

                LogUtil.debugI(TAG, "" + mess.getPhoto());

                // Thumbnail cache file is the cache directory plus the md5 of the photo URL, so
                // messages with the same URL share one cached file.
                final String smallPath = ImageUtil.getCacheImgPath().concat(ImageUtil.md5(mess.getPhoto()));
                // Opens the full-size viewer with the cached thumbnail path and the big-photo URL;
                // the empty-string prefixes turn a null value into the text "null" rather than a
                // null extra.
                holder.chat_come_content_LL.setOnClickListener(new View.OnClickListener() {
                    Intent intent = null;

                    @Override
                    public void onClick(View v) {

                        intent = new Intent(mContext, ImageBigActivity.class);
                        intent.putExtra("isCome", true);
                        intent.putExtra("small_image", "" + smallPath);
                        intent.putExtra("big_image", "" + mess.getBigPhoto());

                        mContext.startActivity(intent);

                    }
                });

                // Tagged with the cache path so the shared callback can find this view when the
                // bitmap arrives later.
                holder.chat_come_content_IV.setTag(smallPath);
                // 查看本地是否有图片
                Bitmap smallMap = ImageUtil.loadImage(smallPath, mess.getPhoto(), callback);
                // 如果不存在就下载小图的缩略图
                if (smallMap == null) {
                    // Both branches set the same placeholder, so the SD card state does not change
                    // what is shown.
                    if (FileUtil.getSDCardStatus()) {
                        holder.chat_come_content_IV.setImageResource(R.drawable.uschool_chat_download_image);
                    } else {
                        holder.chat_come_content_IV.setImageResource(R.drawable.uschool_chat_download_image);
                    }
                } else {
                    holder.chat_come_content_IV.setImageBitmap(smallMap);
                }
            } else if (mess.getPhoto().equals("") && !mess.getVoice().equals("")) {
                // 语音消息
                holder.chat_come_content_TV.setVisibility(View.GONE);
                holder.chat_come_content_IV.setVisibility(View.GONE);
                double span;
                // A missing duration counts as 3 seconds; any other non-numeric text makes
                // Double.valueOf throw NumberFormatException.
                if ("".equals(mess.getVoiceTimes())) {
                    LogUtil.debugI(TAG, "声音时长没传过来吗？");
                    span = 3;
                } else {
                    span = Double.valueOf(mess.getVoiceTimes());
                }
                // The duration is clamped to 1.5 to 10 seconds before it drives both the label and
                // the bubble width.
                if (span < 1.5) {
                    // 最小时间
                    span = 1.5;
                } else if (span > 10.0) {
                    // 最大时长
                    span = 10.0;
                }
                // The cast applies before the division, and span is at most 10, so minutes are
                // always 0: a duration of 7.4 becomes 7 and reads 00'07".
                int spanMin = (int) span / 60;// 分
                int spanSecond = (int) span % 60;// 秒
                final String spanTime = String.format("%02d'%02d\"", spanMin, spanSecond);
                LogUtil.debugI(TAG, "spanTime == " + spanTime);
                final String audioPath = mess.getVoice();// 语音地址
                ViewGroup.LayoutParams voiceLP = holder.chat_come_content_LL.getLayoutParams();
                // Width grows 10 pixels per second over a 160-pixel base: 1.5 s gives 175, 7.4 s
                // gives 234, and 10 s gives 260. The params object is the row's own, so it is
                // edited in place and then set back.
                voiceLP.width = (int) ((160 + span * 10));

                holder.chat_come_content_LL.setLayoutParams(voiceLP);
                // Local target is the sender's voice folder plus the md5 of the remote URL with an
                // .amr suffix; later bindings play from this path without checking that the file
                // exists.
                final String audioTarget = new StringBuilder(ImageUtil.getChatVoicePath(mess
                        .getUserId())).append(
                        ImageUtil.md5(audioPath)).append(".amr").toString();
                LogUtil.debugI(TAG, "接收的语音消息下载到的本地路径 == " + audioTarget);

                // Kept in a final local so the click listener animates this row's wave view.
                final ImageView waveImageView = holder.chat_voice_left_wave_IV;
                // isFirst true means the voice has not been fetched yet or the last try failed, so
                // wave and time stay hidden until downloadVoice shows them.
                if (mess.isFirst()) {
                    LogUtil.debugI(TAG, "开始下载语音信息");
                    holder.chat_voice_left_wave_IV.setVisibility(View.GONE);
                    holder.chat_voice_left_time_TV.setVisibility(View.GONE);
                    downloadVoice(audioPath, audioTarget, mess, holder.chat_come_content_LL,
                            holder.chat_voice_left_wave_IV, holder.chat_voice_left_time_TV);

                } else {
                    LogUtil.debugI(TAG, "已经下载过语音信息");
                    holder.chat_come_content_LL.setBackgroundResource(R.drawable.news_chat_left_selector);
                    holder.chat_voice_left_wave_IV.setVisibility(View.VISIBLE);
                    holder.chat_voice_left_time_TV.setVisibility(View.VISIBLE);
                    holder.chat_voice_left_time_TV.setText("" + spanTime);
                    holder.chat_come_content_LL.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            playAudio(audioTarget, R.anim.chat_voice_wave_left, waveImageView,
                                    R.drawable.uschool_chat_voice_left_wave_bg);
                        }
                    });
                }
                LogUtil.debugI(TAG, "位置：" + position + "是声音消息");

            }
            // 显示时间吗
            boolean isComeTimeShow = true;
            // The time label always shows the message's crtime text as given.
            if (isComeTimeShow) {
                holder.weibo_mchat_come_time_TV.setVisibility(View.VISIBLE);
                holder.weibo_mchat_come_time_TV.setText(mess.getCrtime());
            } else {
                holder.weibo_mchat_come_time_TV.setVisibility(View.GONE);
            }
            // 左边头像

            LogUtil.debugI(TAG, "mess.getHeadUrl()=" + mess.getHeadUrl());
            // Avatar cache path follows the same md5 scheme as thumbnails and is used as the
            // view's tag for the image callback.
            final String imagePath = ImageUtil.getCacheImgPath().concat(ImageUtil.md5(
                    mess.getHeadUrl()));
            holder.news_chat_come_img_IV.setTag(imagePath);
            Bitmap bitmap = ImageUtil.loadImage(imagePath,
                    mess.getHeadUrl(), callback);
            if (bitmap == null) {
                if (FileUtil.getSDCardStatus()) {
                    holder.news_chat_come_img_IV.setImageResource(R.drawable.uschool_chat_download_image);
                } else {
                    holder.news_chat_come_img_IV.setImageResource(R.drawable.uschool_chat_download_image);
                }
            } else {
                holder.news_chat_come_img_IV.setImageBitmap(bitmap);
            }
            // Returning true consumes the long press so the row's click action does not also run.
            // The dialog later reads mList at the captured position, so that position must still
            // point at the same message when an action is picked.
            holder.chat_come_content_LL
                    .setOnLongClickListener(new View.OnLongClickListener() {
                        Dialog dialog;

                        @Override
                        public boolean onLongClick(View v) {
                            dialog = new JackDialog(mContext, R.style.MyDialog, new ChatDialogListen(), mChatName, position_mess);
                            dialog.show();
                            return true;
                        }
                    });

        } else {
            // Same identity tag as on the left side, checked by the sendVoice callbacks.
            holder.chat_send_content_LL.setTag(mess);
            if (mess.getPhoto().equals("") && mess.getVoice().equals("")) {
                // 发出去的消息只是单纯的文本

                holder.chat_send_content_LL.setBackgroundResource(R.drawable.news_chat_right_selector);
                holder.chat_send_content_TV.setVisibility(View.VISIBLE);// 显示文本
                holder.chat_send_content_IV.setVisibility(View.GONE);
                holder.chat_send_content_image_PB.setVisibility(View.GONE);
                holder.chat_send_content_progress_TV.setVisibility(View.GONE);
                holder.chat_voice_right_wave_IV.setVisibility(View.GONE);
                holder.chat_voice_right_time_TV.setVisibility(View.GONE);
                // getState is dereferenced, so a null state throws here; a state other than the
                // three handled values leaves the failed icon and spinner as they were.
                if (mess.getState().equals("success")) {
                    holder.chat_send_failed_IV.setVisibility(View.GONE);
                    holder.chat_send_content_PB.setVisibility(View.GONE);
                } else if ("sending".equals(mess.getState())) {
                    holder.chat_send_failed_IV.setVisibility(View.GONE);
                    holder.chat_send_content_PB.setVisibility(View.VISIBLE);

                } else if ("fail".equals(mess.getState())) {
                    holder.chat_send_failed_IV.setVisibility(View.VISIBLE);
                    // Tapping the failed icon hands the message and its bound position to the
                    // FailItemListener.
                    holder.chat_send_failed_IV.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mListener.resend(mess, position_mess);

                        }
                    });
                    holder.chat_send_content_PB.setVisibility(View.GONE);
                }
                holder.chat_send_content_LL
                        .setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                // 用户自己的
                holder.chat_send_content_LL
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        });
                // Appending an empty string turns a null content into the text "null" before
                // TextHelper formats it.
                holder.chat_send_content_TV.setText(TextHelper.formatImage(mess.getContent() + "", mContext));
            } else if (!mess.getPhoto().equals("") && mess.getVoice().equals("")) {
                // 图片

                final String state = mess.getState();

                // For the user's own pictures getPhoto holds a local file path, used both for the
                // upload and for display through setImageURI and decodeFile.
                final String photoUrl = mess.getPhoto();
                LogUtil.debugI(TAG, "" + photoUrl);
                holder.chat_send_content_LL.setBackgroundResource(R.drawable.news_chat_right_selector);
                holder.chat_send_content_TV.setVisibility(View.GONE);// 隐藏
                holder.chat_send_failed_IV.setVisibility(View.GONE);
                holder.chat_send_content_PB.setVisibility(View.GONE);
                holder.chat_voice_right_wave_IV.setVisibility(View.GONE);
                holder.chat_voice_right_time_TV.setVisibility(View.GONE);

                // Unlike the received side, only the big-photo URL is passed to the viewer, with
                // no small_image extra.
                holder.chat_send_content_LL.setOnClickListener(new View.OnClickListener() {
                    Intent intent = null;

                    @Override
                    public void onClick(View v) {
                        intent = new Intent(mContext, ImageBigActivity.class);

                        intent.putExtra("isCome", false);

                        intent.putExtra("big_image", "" + mess.getBigPhoto());

                        mContext.startActivity(intent);

                    }
                });

                holder.chat_send_content_LL
                        .setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                // 图片的发送状态---成功、失败、发送中
                if ("success".equals(state)) {
                    // A sent picture is shown from its local path in the image view, and the
                    // progress views are hidden.
                    holder.chat_send_content_image_PB.setVisibility(View.GONE);
                    holder.chat_send_content_progress_TV
                            .setVisibility(View.GONE);
                    holder.chat_send_content_IV
                            .setVisibility(View.VISIBLE);
                    holder.chat_send_content_IV
                            .setImageURI(Uri.parse(photoUrl));
                } else if ("fail".endsWith(state) || "sending".equals(state)) {

                    // While sending, the picture is decoded and drawn as the progress bar's
                    // background, with the percent text over it, in place of the plain image view.
                    holder.chat_send_content_image_PB.setVisibility(View.VISIBLE);
                    holder.chat_send_content_progress_TV.setVisibility(View.VISIBLE);
                    holder.chat_send_content_IV
                            .setVisibility(View.GONE);

                    holder.chat_send_content_image_PB
                            .setBackgroundDrawable(new BitmapDrawable(BitmapFactory
                                    .decodeFile(photoUrl)));
                    LogUtil.debugI(TAG, "" + mess.isFirst());
                    // Only a binding with isFirst set starts the upload; sendPicMsg's onStart
                    // clears the flag so rebinding mid-upload starts no second one, and its
                    // onFailure sets it again so the next binding retries.
                    if (mess.isFirst()) {
                        holder.chat_send_content_image_PB.setProgress(0);
                        sendPicMsg(mess, holder.chat_send_content_image_PB, holder.chat_send_content_progress_TV, holder.chat_send_content_IV);
                    }

                }
            } else if (mess.getPhoto().equals("") && !mess.getVoice().equals("")) {
                // 语音
                holder.chat_send_content_TV.setVisibility(View.GONE);// 隐藏
                holder.chat_send_content_IV.setVisibility(View.GONE);
                holder.chat_send_content_image_PB.setVisibility(View.GONE);
                holder.chat_send_content_progress_TV.setVisibility(View.GONE);
                // getState is dereferenced here as well, so the state must not be null.
                if (mess.getState().equals("success")) {
                    holder.chat_send_failed_IV.setVisibility(View.GONE);
                    holder.chat_send_content_PB.setVisibility(View.GONE);
                } else if ("sending".equals(mess.getState())) {
                    holder.chat_send_failed_IV.setVisibility(View.GONE);
                    holder.chat_send_content_PB.setVisibility(View.VISIBLE);
                } else if ("fail".equals(mess.getState())) {
                    holder.chat_send_failed_IV.setVisibility(View.GONE);
                    holder.chat_send_content_PB.setVisibility(View.VISIBLE);
                    holder.chat_send_failed_IV.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
                // Same default and clamping as the received voice branch: missing means 3 seconds,
                // then limited to 1.5 to 10.
                double span;
                if ("".equals(mess.getVoiceTimes())) {
                    span = 3;
                } else {
                    span = Double.valueOf(mess.getVoiceTimes());
                }
                if (span < 1.5) {
                    span = 1.5;
                } else if (span > 10.0) {
                    span = 10.0;
                }

                int spanMin = (int) span / 60;// 分
                int spanSecond = (int) span % 60;// 秒
                final String spanTime = String.format("%02d'%02d\"", spanMin, spanSecond);

                LogUtil.debugI(TAG, "spanTime == " + spanTime);
                ViewGroup.LayoutParams voiceLP = holder.chat_send_content_LL.getLayoutParams();
                voiceLP.width = (int) ((160 + span * 10));

                holder.chat_send_content_LL.setLayoutParams(voiceLP);
                // For the user's own voice messages getVoice is a local file path, which is both
                // uploaded and played.
                final String audioLocal = mess.getVoice();
                final File file = new File(audioLocal);
                LogUtil.debugI(TAG, "待发送的录音文件的地址==" + file.getPath());

                final String state = mess.getState();
                // A sent voice row shows wave and duration and plays the local file on tap.
                if ("success".equals(state)) {
                    holder.chat_send_content_LL.setBackgroundResource(R.drawable.news_chat_right_selector);
                    holder.chat_voice_right_wave_IV.setVisibility(View.VISIBLE);
                    holder.chat_voice_right_time_TV.setVisibility(View.VISIBLE);
                    holder.chat_voice_right_time_TV.setText("" + spanTime);
                    final ImageView waveImage = holder.chat_voice_right_wave_IV;
                    holder.chat_send_content_LL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            playAudio(audioLocal,
                                    R.anim.chat_voice_wave_right, waveImage, R.drawable.uschool_chat_voice_right_wave_bg);
                        }
                    });
                } else if ("fail".equals((state)) || "sending".equals((state))) {
                    // An upload starts only while isFirst is set and the recorded file still
                    // exists; otherwise this branch binds nothing more.
                    if (mess.isFirst() && file.exists()) {
                        holder.chat_voice_right_wave_IV.setVisibility(View.GONE);
                        holder.chat_voice_right_time_TV.setVisibility(View.GONE);
                        sendVoice(mess, file, holder.chat_send_content_LL, holder.chat_voice_right_wave_IV, holder.chat_voice_right_time_TV, holder.chat_send_content_PB);

                    }
                }

            }
            // 显示时间
            boolean isSendTimeShow = true;
            if (isSendTimeShow) {
                holder.chat_msend_time_TV.setVisibility(View.VISIBLE);
                holder.chat_msend_time_TV.setText(mess.getCrtime());
            } else {
                holder.chat_msend_time_TV.setVisibility(View.GONE);
            }
            // 右边头像
            String sendurl = GaldaTiaData.getUserData().getUserPhoto();
            LogUtil.debugI(TAG, "当前用户的头像地址" + sendurl);
            // The right avatar always comes from the signed-in user's data, not from the message,
            // so every right row shares one cached image.
            final String sendImagePath = ImageUtil.getCacheImgPath().concat(ImageUtil.md5(sendurl));
            holder.chat_send_user_img_IV.setTag(sendImagePath);
            Bitmap sendBitmap = ImageUtil.loadImage(sendImagePath,
                    sendurl, callback);
            if (sendBitmap == null) {
                if (FileUtil.getSDCardStatus()) {
                    holder.chat_send_user_img_IV
                            .setImageResource(R.drawable.uschool_chat_download_image);
                } else {
                    holder.chat_send_user_img_IV
                            .setImageResource(R.drawable.uschool_chat_download_image);
                }
            } else {
                holder.chat_send_user_img_IV.setImageBitmap(sendBitmap);
            }
            // Same long-press dialog as the left side, bound with this row's position.
            holder.chat_send_content_LL
                    .setOnLongClickListener(new View.OnLongClickListener() {
                        Dialog dialog;

                        @Override
                        public boolean onLongClick(View v) {
                            dialog = new JackDialog(mContext, R.style.MyDialog, new ChatDialogListen(), mChatName, position_mess);
                            dialog.show();
                            return true;
                        }
                    });
        }
        return convertView;
    }

    /**
     * <b>Function:</b> 发送语音文件<br/>
     * 
     * @param mess
     * @param file
     * @param chat_send_content_LL
     * @param chat_voice_right_wave_IV
     * @param chat_voice_right_time_TV
     * @param chat_send_content_PB
     */
    private void sendVoice(final SecMessage mess, File file, final LinearLayout chat_send_content_LL, final ImageView chat_voice_right_wave_IV, final TextView chat_voice_right_time_TV, final ProgressBar chat_send_content_PB) {
        // Builds the request from the default parameters for userid plus receiver, file, duration,
        // chat type and the user's name and photo, then posts it. The callbacks update the
        // message's state, refresh the row only if its container is still tagged with this
        // message, and save the message.
        LogUtil.debugI(TAG, "发送消息--语音消息上传操作开始");
        final String audioPath = file.getPath();
        double span;
        if ("".equals(mess.getVoiceTimes())) {
            LogUtil.debugI(TAG, "时间为空字符串");
            span = 3;
        } else {
            span = Double.valueOf(mess.getVoiceTimes());
        }
        if (span < 1.5) {
            // 最小时间
            span = 1.5;
        } else if (span > 10.0) {
            // 最大时长
            span = 10.0;
        }
        // spanTime is computed once here so the success callback can show it without recomputing.
        final int spanMin = (int) span / 60;// 分
        final int spanSecond = (int) span % 60;// 秒
        final String spanTime = String.format("%02d'%02d\"", spanMin, spanSecond);
        AjaxParams params = GaldaTiaData.getInstance().getDefaultParams(userid);

        params.put("reciever", recieverid);// 对象ID
        // If the file is missing, the error is only logged and the request still goes out, lacking
        // both the voice and the voiceTimes parameters since the second put is skipped.
        try {
            params.put("voice", file);
            params.put("voiceTimes", "" + mess.getVoiceTimes());// 声音时间
        } catch (FileNotFoundException e) {
            LogUtil.debugE(TAG, "发送语音文件未找到" + e.toString());
        }

        params.put("type", chatType);
        params.put("userName", "" + GaldaTiaData.getUserData().getNickName());
        params.put("userPhoto", "" + GaldaTiaData.getUserData().getUserPhoto());

        RequestServerData.sendVoiceMsg(params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {

                super.onStart();
                // Clearing isFirst at start keeps getView from starting a second upload when this
                // row is rebound mid-transfer.
                mess.setFirst(false);

            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtil.debugI(TAG, "发送成功==" + t);
                mess.setState("success");
                mess.setFirst(false);

                // Identity check against the container's tag: a recycled row now showing another
                // message is left alone, and the saved state is shown when this message is bound
                // again.
                if (chat_send_content_LL.getTag() == mess) {
                    chat_send_content_LL
                            .setBackgroundResource(R.drawable.news_chat_right_selector);
                    chat_voice_right_wave_IV.setVisibility(View.VISIBLE);
                    chat_voice_right_time_TV.setVisibility(View.VISIBLE);
                    chat_send_content_PB.setVisibility(View.GONE);
                    chat_voice_right_time_TV.setText("" + spanTime);
                    // Playback on a sent row uses the local recording's path.
                    chat_send_content_LL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            playAudio(audioPath, R.anim.chat_voice_wave_right,
                                    chat_voice_right_wave_IV, R.drawable.uschool_chat_voice_right_wave_bg);
                        }
                    });
                }

                // Persists both the success state and the cleared isFirst.
                GaldatiaApplication.appDB().update(mess);

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mess.setState("fail");
                // Setting isFirst again lets the next binding retry, since getView uploads a
                // failed voice message only while isFirst is true and the file exists.
                mess.setFirst(true);
                if (chat_send_content_LL.getTag() == mess) {
                    // Only the row's click action changes on failure; the spinner is left as it
                    // was.
                    chat_send_content_LL.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            UiUtil.showToast("上传失败");
                        }
                    });
                    chat_voice_right_wave_IV.setVisibility(View.GONE);
                    chat_voice_right_time_TV.setVisibility(View.GONE);
                }
                LogUtil.debugI(TAG, "发送失败==服务器返回状态码==" + errorNo);
                GaldatiaApplication.appDB().update(mess);

            }

        });
    }

    /**
     * <b>Function:</b> 下载语音文件<br/>
     * 
     * @param audioPath 播放的源文件
     * @param audioTarget 下载成功以后本地的声音文件存放路径
     * @param mess 下载成功以后要修改这个消息的fisrt状态
     * @param viewLL
     * @param imageView
     * @param textView
     */
    private void downloadVoice(final String audioPath, final String audioTarget,
            final SecMessage mess, final LinearLayout viewLL, final ImageView imageView,
            final TextView textView) {
        // Downloads the remote voice file to audioTarget, then, if the row still shows this
        // message, enables playback and reveals the wave and duration.
        LogUtil.debugI(TAG, "声音文件开始下载");

        RequestServerData.downloadVoice(audioPath, audioTarget, new AjaxCallBack<File>() {
            @Override
            public void onStart() {

                super.onStart();
                // Cleared at start so rebinding during the download does not start a second one.
                mess.setFirst(false);
            }

            @Override
            public void onSuccess(File t) {

                super.onSuccess(t);
                mess.setFirst(false);
                // Playback uses the path of the file handed back by the download callback.
                final String audioPath = t.getPath();
                LogUtil.debugI(TAG, "下载成功以后，录音文件的地址==" + t.getPath());
                if (viewLL.getTag() == mess) {
                    viewLL.setBackgroundResource(R.drawable.news_chat_left_selector);
                    viewLL.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            playAudio(audioPath,
                                    R.anim.chat_voice_wave_left, imageView, R.drawable.uschool_chat_voice_left_wave_bg);

                        }
                    });
                    imageView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.VISIBLE);
                }

                // The duration text is rebuilt here with the same default and clamping as getView,
                // since no label was set while downloading.
                double span;
                if ("".equals(mess.getVoiceTimes())) {
                    LogUtil.debugI(TAG, "时间为空字符串");
                    span = 3;
                } else {
                    span = Double.valueOf(mess.getVoiceTimes());
                }
                if (span < 1.5) {
                    // 最小时间
                    span = 1.5;
                } else if (span > 10.0) {
                    // 最大时长
                    span = 10.0;
                }
                int spanMin = (int) span / 60;// 分
                int spanSecond = (int) span % 60;// 秒
                String spanTime = String.format("%02d'%02d\"", spanMin, spanSecond);
                // Checked again so the label is set only on a row that still shows this message.
                if (viewLL.getTag() == mess) {
                    textView.setText("" + spanTime);
                }

                // Saving the cleared isFirst keeps the file from being downloaded again when the
                // message is loaded later.
                GaldatiaApplication.appDB().update(mess);

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Setting isFirst makes the next getView of this message start the download again;
                // nothing is written to the database on failure.
                mess.setFirst(true);
                if (viewLL.getTag() == mess) {
                    imageView.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                    viewLL.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            UiUtil.showToast("下载失败了");

                        }
                    });
                }
                LogUtil.debugI(TAG, "" + audioPath);
                LogUtil.debugI(TAG, "服务器响应码==" + errorNo);

            }

        });
    }

    /**
     * Shared by all image loads; it searches the ListView's current views for the given tag and
     * drops the bitmap when no row carries that tag any more, as after recycling.
     */
    private ImageUtil.ImageCallback callback = new ImageUtil.ImageCallback() {
        public void loadImage(Bitmap mBitmap, String mImgUrl) {

            ImageView imageView = (ImageView) mListView
                    .findViewWithTag(mImgUrl);
            if (imageView != null) {
                imageView.setImageBitmap(mBitmap);
            }
        }
    };

    /**
     * Uploads the picture with the same parameter set as voice uploads; the callbacks update the
     * progress bar, percent text and image view that were passed in, without checking the row's
     * tag.
     */
    private void sendPicMsg(final SecMessage mess, final ProgressBar bar,
            final TextView textView, final ImageView view) {
        LogUtil.debugI(TAG, "图片文件开始上传");
        AjaxParams params = GaldaTiaData.getInstance().getDefaultParams(userid);

        params.put("reciever", recieverid);
        final File file = new File(mess.getPhoto());
        try {
            // A missing file is logged and the message is marked as failed without sending.
            params.put("photo", file);
        } catch (FileNotFoundException e) {
            LogUtil.debugE(TAG, e.toString());
            mess.setState("fail");
            GaldatiaApplication.appDB().update(mess);
            return;
        }

        params.put("type", chatType);
        params.put("userName", "" + GaldaTiaData.getUserData().getNickName());
        params.put("userPhoto", "" + GaldaTiaData.getUserData().getUserPhoto());
        RequestServerData.sendPicMsg(params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {

                // Switches on progress reporting, which onLoading depends on, and resets the
                // percent text.
                super.progress(true, 1000);
                mess.setFirst(false);
                textView.setText("0%");
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

                LogUtil.debugI(TAG, errorNo + "发送失败");
                mess.setState("fail");
                // isFirst is set again so the next binding of this message restarts the upload.
                mess.setFirst(true);
                GaldatiaApplication.appDB().update(mess);
            }

            @Override
            public void onSuccess(String t) {

                // On success the picture moves from the progress bar background into the image
                // view and the progress views are hidden.
                mess.setState("success");
                mess.setFirst(false);
                view.setVisibility(View.VISIBLE);
                view.setImageURI(Uri.parse(mess.getPhoto()));
                GaldatiaApplication.appDB().update(mess);
                bar.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);

            }

            @Override
            public void onLoading(long count, long current) {
                LogUtil.debugI(TAG, super.getRate() + "*******" + super.isProgress());
                LogUtil.debugI(TAG, count + "__________________________" + current);
                // The percent is computed in long arithmetic before the cast: 512 of 2048 bytes
                // gives 51200 / 2048 = 25.
                bar.setProgress((int) (current * 100 / count));
                textView.setText((current * 100 / count) + "%");
            }
        });

    }

    /**
     * Holds only the most recently started wave animation, shared by every row.
     */
    private AnimationDrawable animationDrawable;

    /**
     * <b>Function:</b> 播放声波动画<br/>
     * 
     * @param fromId
     * @param fromImage
     */
    private void playWaveAnim(int fromId, ImageView fromImage) {
        // The resource must be an animation-list, because getDrawable is cast to AnimationDrawable
        // and started.
        fromImage.setImageResource(fromId);
        animationDrawable = (AnimationDrawable) fromImage.getDrawable();
        animationDrawable.start();
    }

    private void stopWaveAnim(int to, ImageView toImage) {
        // Null until the first playback, so there is nothing to stop before then.
        if (animationDrawable != null) {
            animationDrawable.stop();
            toImage.setImageResource(to);
        } else {
            LogUtil.debugI(TAG, "播放动画的类为null了");
        }
    }

    /**
     * Works as a toggle across the whole list: if anything is playing, a tap stops it and resets
     * this row's wave, even when another row was playing; otherwise it starts this file, stops the
     * last animation and starts this row's. pN is the animation resource and normal the still
     * image restored afterwards.
     */
    private void playAudio(String audioPath, int pN, ImageView wave, int normal) {

        if (mAudioHelper.isPlaying()) {
            mAudioHelper.stopPlayer(true);
            stopWaveAnim(normal, wave);

        } else {
            mAudioHelper.startPlay(audioPath, new ChatAudioSupport(normal, wave));
            stopWaveAnim(normal, wave);
            playWaveAnim(pN, wave);
        }
    }

    /**
     * Restores the still wave image on the given view when AudioHelper reports that playback
     * stopped.
     */
    private class ChatAudioSupport implements AudioHelper.AudioSupport {

        private int mWave;
        private ImageView mView;

        public ChatAudioSupport(int wave, ImageView view) {
            mWave = wave;
            mView = view;
        }

        @Override
        public void onStop() {
            stopWaveAnim(mWave, mView);
        }

        @Override
        public void setProgress() {

        }

    }

    /**
     * Holds the views of both layouts; only the side that inflated the row is filled, the rest
     * stay null.
     */
    class ViewHolder {
        ImageView news_chat_come_img_IV, chat_come_content_IV, chat_send_content_IV, chat_send_user_img_IV,
                chat_send_failed_IV, chat_come_failed_IV, chat_voice_right_wave_IV,
                chat_voice_left_wave_IV;
        LinearLayout chat_come_content_LL, chat_send_content_LL;
        ProgressBar chat_come_content_PB, chat_send_content_PB, chat_send_content_image_PB;
        TextView chat_come_content_TV, weibo_mchat_come_time_TV, chat_send_content_TV,
                chat_msend_time_TV, chat_send_content_progress_TV, chat_voice_right_time_TV,
                chat_voice_left_time_TV;

    }

    /**
     * 长按聊天项显示对话框后的操作：复制、转发、删除
     * 
     */
    private class ChatDialogListen implements JackDialog.MyDialogListener {
        SecMessage sMsg;

        @Override
        public void refreshActivity(String rebackId, String weiboId, int position) {
        }

        /**
         * Looks up the message at the dialog's position, then copies its text, only logs for
         * forwarding, or deletes it.
         */
        @Override
        public void refreshActivity(String rebackId, int position) {
            sMsg = mList.get(position);
            if ("msg_copy".equals(rebackId)) {
                LogUtil.debugI(TAG, "复制内容到剪贴板"+sMsg.getContent());
                if (clipboardManager == null) {
                    clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                }
                // Copying is refused for empty, null or the literal text "null"; the null check
                // comes after the empty check, but equals on "" keeps a null value from throwing.
                if (!"".equals(sMsg.getContent()) && sMsg.getContent() != null && !"null".equals(sMsg.getContent())) {
                    clipboardManager.setText(sMsg.getContent());
                    UiUtil.showToast("内容已复制到剪贴板");
                } else {
                    UiUtil.showToast("无法复制此内容");
                }

            } else if ("msg_replay".equals(rebackId)) {
                LogUtil.debugI(TAG, "转发内容到好友");
            } else if ("msg_delete".equals(rebackId)) {
                LogUtil.debugI(TAG, "删除该条内容");
                // Removal shifts later messages down one position; the service is then asked
                // through MessageHandlerList to delete the stored message, and the list is
                // redrawn.
                mList.remove(position);
                MessageHandlerList.sendMessage(UschoolService.class, UschoolService.DELETE_MESSAGE_FROMDB, sMsg);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Implemented by the owner of the list to resend a failed text message at the given position.
     */
    public interface FailItemListener {
        void resend(SecMessage logBean, int position);
    }

}
