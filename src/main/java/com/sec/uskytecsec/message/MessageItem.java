/*
 * Base for one chat bubble. getInstance picks a subclass by content type, then init inflates the
 * send or receive template by direction, binds the shared views and calls the subclass hook
 * onInitViews to add content. Callers then take getRootView and call fillContent, which fills
 * timestamp, status, body through onFillMessage, and avatar, in that order. msgType, contentType
 * and the dialog listener are static, so each getInstance call overwrites them for every item, and
 * subclasses read msgType from there. Subclasses call fillStatus again when a send state changes.
 */
package com.sec.uskytecsec.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.SecMessage;
import com.sec.uskytecsec.utility.AudioHelper;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.MessageUtil;
import com.sec.uskytecsec.view.JackDialog;

import java.io.File;
import java.io.IOException;

public abstract class MessageItem implements View.OnLongClickListener {

    private final static String TAG = "MessageItem";
    protected SecMessage mMsg;
    /**
     * Static: written by getInstance just before init and read by initViews and by subclass code,
     * so it holds the direction of the latest message passed to getInstance.
     */
    protected static MessageUtil.MESSAGE_TYPE msgType;  // 记录当前信息是属于发送还是接收
    protected static MessageUtil.CONTENT_TYPE contentType;
    /**
     * Selector chosen in init and applied in initViews, so it must be set before initViews runs.
     */
    protected int mBackground;
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected View mRootView;
    protected LinearLayout mLayoutMessageContainer; // 消息容器的布局
    private RelativeLayout mLayoutTimeStampContainer; // 时间戳容器的布局
    private TextView mHtvTimeStampTime;
    protected ImageView mMessageFail; // 发送失败
    protected ProgressBar mMessageSending; // 发送中状态
    private static JackDialog.MyDialogListener chatDialogListener;
    private ImageView mIvPhotoView; // 发送用户头像
    private Bitmap mBitmap;

    /**
     * Only stores the message and context and makes the inflater. No views exist until init runs.
     */
    public MessageItem(SecMessage msgItems, Context context) {
        this.mMsg = msgItems;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 获取消息项的实现
     * @param msg
     * @param context
     * @param mAudio
     * @param mDialogListener
     * @return
     */
    public static MessageItem getInstance(SecMessage msg, Context context,
            AudioHelper mAudio, JackDialog.MyDialogListener mDialogListener) {

        MessageItem msgItem = null;

        chatDialogListener = mDialogListener;

        contentType = MessageUtil.getMsgContentType(msg);
        msgType = MessageUtil.getMsgType(msg);

        switch (contentType) {
        case TEXT:
            // 文本
            msgItem = TextMessageItem
                    .getInstanceItem(msg, context);
            break;
        case IMAGE:
            // 图片
            msgItem = ImageMessageItem
                    .getInsMessageItem(msg, context);
            break;
        case VOICE:
            // 语音
            msgItem = VoiceMessageItem.getInMessageItem(
                    msg, context, mAudio);
            break;
        default:
            break;
        }

        // Inflates a fresh template on every call and binds all views.
        msgItem.init(msgType);

        return msgItem;

    }

    /**
     * 初始化View
     * @param messageType
     */
    private void init(MessageUtil.MESSAGE_TYPE messageType) {
        // 根据是发送还是接收加载不同的布局
        switch (messageType) {
        // A direction other than RECEIVER or SEND leaves mRootView null, so initViews and the
        // onInitViews hook are skipped.
        case RECEIVER:
            mBackground = R.drawable.news_chat_left_selector;
            mRootView = mInflater.inflate(R.layout.message_receive_template, null);
            break;
        case SEND:
            mRootView = mInflater.inflate(R.layout.message_send_template, null);
            mBackground = R.drawable.news_chat_right_selector;
            break;
        default:
            break;
        }

        if (mRootView != null) {
            initViews(mRootView);
        }
    }

    /**
     * The two templates use different ids for the container, status and avatar views, but both
     * branches bind the same fields. onInitViews runs last, so subclasses can use the container.
     */
    protected void initViews(View view) {
        // 根据是发送还是接收加载不同的布局
        switch (msgType) {
        case RECEIVER:
            mLayoutMessageContainer = (LinearLayout) view.findViewById(R.id.chat_come_content_LL);
            mLayoutMessageContainer.setBackgroundResource(mBackground);
            
            mLayoutTimeStampContainer = (RelativeLayout) 
                    view.findViewById(R.id.message_layout_timecontainer);
            mHtvTimeStampTime = (TextView) view.findViewById(R.id.message_timestamp_htv_time);

            mMessageFail = (ImageView)view.findViewById(R.id.chat_come_failed_IV);
            mMessageSending = (ProgressBar)view.findViewById(R.id.chat_come_content_PB);
            mIvPhotoView = (ImageView)view.findViewById(R.id.news_chat_come_img_IV);
            break;
        case SEND:
            mLayoutMessageContainer = (LinearLayout) view.findViewById(R.id.chat_send_content_LL);
            mLayoutMessageContainer.setBackgroundResource(mBackground);
            
            mLayoutTimeStampContainer = (RelativeLayout) 
                    view.findViewById(R.id.message_layout_timecontainer);
            mHtvTimeStampTime = (TextView) view.findViewById(R.id.message_timestamp_htv_time);
            
            mMessageFail = (ImageView)view.findViewById(R.id.chat_send_failed_IV);
            mMessageSending = (ProgressBar)view.findViewById(R.id.chat_send_content_PB);
            mIvPhotoView = (ImageView)view.findViewById(R.id.chat_send_user_img_IV);
            break;
        default:
            break;
        }

        onInitViews();
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * 填充消息
     */
    public void fillContent() {
        // The status is filled before the body, and the body may change it again, as image uploads
        // do through fillStatus.
        fillTimeStamp();
        fillStatus();
        fillMessage();
        fillPhotoView();
    }

    protected void fillMessage() {
        onFillMessage();
    }

    protected void fillTimeStamp() {
        mLayoutTimeStampContainer.setVisibility(View.VISIBLE);

        // An empty crtime leaves the timestamp text as the layout supplies it.
        if (!mMsg.getCrtime().equals("")) {
            mHtvTimeStampTime.setText(mMsg.getCrtime());
        }
    }

    /**
     * 填充发送状态
     */
    protected void fillStatus() {
        // Each known state sets both indicators. Any other state value changes neither.
        if (mMsg.getState().equals("success")) {
            mMessageFail.setVisibility(View.GONE);
            mMessageSending.setVisibility(View.GONE);
        } else if (mMsg.getState().equals("fail")) {
            mMessageFail.setVisibility(View.VISIBLE);
            mMessageSending.setVisibility(View.GONE);
        } else if (mMsg.getState().equals("sending")) {
            mMessageFail.setVisibility(View.GONE);
            mMessageSending.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 填充用户头像
     */
    protected void fillPhotoView() {
    }

    /**
     * Resolves the photo name under the cache directory and shows the placeholder if it lands
     * outside. A bitmap returned at once is shown directly; otherwise the placeholder stays until
     * ImageUtil calls back with a bitmap.
     */
    private void setPhoto(String photo) {
        String cacheDir = ImageUtil.getCacheImgPath();
        String imagePath = cacheDir.concat(photo);

        if (!isInsideFolder(cacheDir, imagePath)) {
            mIvPhotoView
                    .setImageResource(R.drawable.uschool_chat_download_image);
            return;
        }

        mBitmap = ImageUtil.loadImage(imagePath, photo,
                new ImageUtil.ImageCallback() {
                    @Override
                    public void loadImage(Bitmap bitmap, String imagePath) {
                        mIvPhotoView.setImageBitmap(bitmap);
                    }
                });

        if (mBitmap == null) {
            mIvPhotoView
                    .setImageResource(R.drawable.uschool_chat_download_image);
        } else {
            mIvPhotoView.setImageBitmap(mBitmap);
        }
    }

    /**
     * Same canonical-prefix check as in ImageMessageItem: the base is the folder itself if it ends
     * in a separator, else its parent, and an IOException counts as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            File base = (folder.endsWith("/") || folder.endsWith(File.separator))
                    ? new File(folder).getAbsoluteFile()
                    : new File(folder).getAbsoluteFile().getParentFile();
            if (base == null) {
                return false;
            }
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Calls when update view.
     */
    protected abstract void onFillMessage();

    /**
     * Init the view.
     */
    protected abstract void onInitViews();

    @Override
    public boolean onLongClick(View v) {
        // Returning true marks the long press as handled.
        return true;
    }
}
