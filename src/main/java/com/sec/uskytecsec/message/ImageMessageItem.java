/*
 * Renders one chat message whose content is a picture, inside the bubble container that
 * MessageItem has already bound. onInitViews inflates the image layout into that container.
 * onFillMessage branches on the shared msgType. For received messages it resolves the photo name
 * against the sender's chat directory, then shows the existing file or downloads it there with
 * percentage progress. For sent messages it shows the local file and, while the message is flagged
 * first, uploads it through sendPicMsg. Upload results are written to the message, saved through
 * the application database and shown by fillStatus.
 */
package com.sec.uskytecsec.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.SecMessage;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.ui.ImageBigActivity;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.MessageUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Shows an image message. Received images are read from the chat directory or downloaded into it,
 * and sent images are uploaded. getInsMessageItem returns a new instance for each call.
 */
public class ImageMessageItem extends MessageItem implements View.OnClickListener {
    private final static String TAG = "ImageMessageItem";
    private static ImageMessageItem mImageItem = null;
    private ImageView mIvImage;
    private LinearLayout mLayoutLoading;
    private ImageView mIvLoading;
    private ImageView mIvDefImage;
    private TextView mHtvLoadingText;
    /**
     * Created anew by each startLoadingAnimation and set to null by stopLoadingAnimation, which
     * checks for null first so it can run when no animation was ever made.
     */
    private AnimationDrawable mAnimation;

    public static ImageMessageItem getInsMessageItem(SecMessage msg,
            Context context) {
        return new ImageMessageItem(msg, context);
    }

    public ImageMessageItem(SecMessage msg, Context context) {
        super(msg, context);
    }

    @Override
    protected void onInitViews() {
        // Inflated with no parent and then added to mLayoutMessageContainer, so this hook depends
        // on MessageItem.initViews having bound that container first, which it does by calling
        // this method last.
        View view = mInflater.inflate(R.layout.message_image, null);
        mLayoutMessageContainer.addView(view);

        mIvImage = (ImageView) view.findViewById(R.id.message_iv_msgimage);
        mLayoutLoading = (LinearLayout) view
                .findViewById(R.id.message_layout_loading);
        mIvLoading = (ImageView) view.findViewById(R.id.message_iv_loading);
        mIvDefImage = (ImageView) view
                .findViewById(R.id.message_layout_loading_def_IV);
        mHtvLoadingText = (TextView) view
                .findViewById(R.id.message_htv_loading_text);

        // The whole bubble forwards clicks here. onClick acts only when the clicked view's id is
        // the send container id.
        mLayoutMessageContainer.setOnClickListener(this);
    }

    @Override
    protected void onFillMessage() {
        // msgType is the static field last written by MessageItem.getInstance, so it reflects the
        // direction of the message most recently passed there.
        switch (msgType) {
            case RECEIVER:
                String photoUrl = new StringBuilder(
                        String.valueOf(mMsg.getPhoto())).toString();
                String userId = String.valueOf(mMsg.getUserId());
                String chatDir = ImageUtil.getChatImagePath(
                        mMsg.getUserId());
                // The photo name is appended with no separator added, e.g. directory "/chat/7/"
                // plus "a.jpg" gives "/chat/7/a.jpg".
                String imagePath = chatDir.concat(photoUrl);

                // Rejected before any file access: user ids holding a path separator or equal to
                // "..", and any photo name whose canonical path leaves the chat directory, such as
                // "../x.jpg". On rejection the loading views are hidden and the image view stays
                // visible with no image set.
                if (userId.contains("/") || userId.contains("\\")
                        || userId.equals("..")
                        || !isInsideFolder(chatDir, imagePath)) {
                    stopLoadingAnimation();
                    break;
                }

                File localFile = new File(imagePath);

                // An existing file is taken as complete because onFailure deletes any partial
                // download.
                if (localFile.exists()) {

                    stopLoadingAnimation();

                    mIvImage.setImageURI(Uri.parse(imagePath));
                } else {
                    // Stays hidden until onSuccess or onFailure calls stopLoadingAnimation, which
                    // makes it visible again.
                    mIvImage.setVisibility(View.GONE);

                    // The target is imagePath, so a successful download writes the very file that
                    // the exists() check finds on the next fill.
                    RequestServerData.downloadPic(photoUrl, imagePath,
                            new AjaxCallBack<File>() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    startLoadingAnimation();

                                    // startLoadingAnimation hides the default image, so it has to
                                    // be shown again after that call.
                                    mIvDefImage.setVisibility(View.VISIBLE);

                                    mHtvLoadingText.setText("0%");
                                }

                                @Override
                                public void onLoading(long count, long current) {
                                    super.onLoading(count, current);

                                    // Multiplies before dividing in long arithmetic. For example,
                                    // 512 of 2048 bytes gives 51200 / 2048 = 25, shown as "25%".
                                    // Dividing first would give 0 until the end.
                                    mHtvLoadingText.setText(new StringBuilder(
                                            String.valueOf(100 * current / count))
                                            .append("%").toString());
                                }

                                @Override
                                public void onSuccess(File t) {
                                    super.onSuccess(t);

                                    stopLoadingAnimation();
                                    mIvImage.setImageURI(Uri.parse(t
                                            .getPath()));
                                }

                                @Override
                                public void onFailure(java.lang.Throwable t,
                                        int errorNo, java.lang.String strMsg) {
                                    super.onFailure(t, errorNo, strMsg);
                                    // A partly written file must not be taken for a finished download later.
                                    localFile.delete();

                                    stopLoadingAnimation();
                                };
                            });
                }
                break;

            case SEND:
                mIvImage.setVisibility(View.VISIBLE);
                // For sent messages the photo field holds a local file path, the same path
                // sendPicMsg opens as the upload file.
                mIvImage.setImageURI(Uri.parse(mMsg.getPhoto()));
                // isFirst stays true until an upload succeeds. onFailure sets it back to true, so
                // a new item built for a failed image uploads it again when filled.
                if (mMsg.isFirst() == true) {
                    sendPicMsg();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        LogUtil.debugI(TAG, "点击事件");
        switch (v.getId()) {
        case R.id.chat_send_content_LL:
            switch (msgType) {
            case RECEIVER:
                // Both directions open the same viewer with isCome false. The "" + prefix passes
                // the text "null" rather than a null extra when there is no big photo.
                Intent intent = new Intent(mContext, ImageBigActivity.class);
                intent.putExtra("isCome", false);
                intent.putExtra("big_image", "" + mMsg.getBigPhoto());
                mContext.startActivity(intent);
                break;

            case SEND:
                intent = new Intent(mContext, ImageBigActivity.class);
                intent.putExtra("isCome", false);
                intent.putExtra("big_image", "" + mMsg.getBigPhoto());
                mContext.startActivity(intent);
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }

    /**
     * 开始加载动画
     */
    private void startLoadingAnimation() {
        // Four frames of 300 ms each, looping because oneShot is false. Each frame is decoded from
        // resources through getDrawable.
        mAnimation = new AnimationDrawable();
        mAnimation.addFrame(
                getDrawable(R.drawable.ic_loading_msgplus_01), 300);
        mAnimation.addFrame(
                getDrawable(R.drawable.ic_loading_msgplus_02), 300);
        mAnimation.addFrame(
                getDrawable(R.drawable.ic_loading_msgplus_03), 300);
        mAnimation.addFrame(
                getDrawable(R.drawable.ic_loading_msgplus_04), 300);

        mAnimation.setOneShot(false);

        // Swaps the image view for the loading layout and percentage text. The default image is
        // hidden, and callers that want it must show it afterwards.
        mIvImage.setVisibility(View.GONE);
        mLayoutLoading.setVisibility(View.VISIBLE);
        mIvDefImage.setVisibility(View.GONE);
        mHtvLoadingText.setVisibility(View.VISIBLE);
        mIvLoading.setImageDrawable(mAnimation);
    }

    /**
     * 停止加载动画
     */
    private void stopLoadingAnimation() {
        // The null check lets this run where no animation was created, e.g. for a local file or a
        // rejected path.
        if (mAnimation != null) {
            mAnimation.stop();
            mAnimation = null;
        }

        mLayoutLoading.setVisibility(View.GONE);
        mHtvLoadingText.setVisibility(View.GONE);
        mIvImage.setVisibility(View.VISIBLE);
    }

    /**
     * Checks path by canonical prefix. If folder ends in a separator, the base is the folder
     * itself; otherwise it is the parent, because concat then yields a sibling name, e.g.
     * "/chat/7" plus "a.jpg" gives "/chat/7a.jpg" in "/chat". Canonical form resolves "..". The
     * trailing separator keeps "/chat/7" from matching "/chat/70/x". Any IOException counts as
     * outside.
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
     * Decodes the resource to a Bitmap and wraps it as a Drawable for an animation frame.
     */
    private Drawable getDrawable(int res) {
        Bitmap bitmap = BitmapFactory.decodeResource(
                mContext.getResources(), res);
        Drawable drawable = new BitmapDrawable(bitmap);
        return drawable;
    }

    /**
     * 发送图片消息
     */
    private void sendPicMsg() {
        LogUtil.debugI(TAG, "图片文件开始上传");

        // Multipart form with sender id, receiver, the photo file, type, and the sender's nickname
        // and photo turned into strings.
        AjaxParams params = new AjaxParams();
        params.put("userId", GaldaTiaData.getUserData().getUserId());
        params.put("reciever", mMsg.getReciever());

        File file = new File(mMsg.getPhoto());

        // If the file is missing, the error is logged, the message is marked failed and no
        // request is sent.
        try {
            params.put("photo", file);
        } catch (FileNotFoundException e) {
            LogUtil.debugE(TAG, e.toString());
            mMsg.setState("fail");
            GaldatiaApplication.appDB().update(mMsg);
            fillStatus();
            return;
        }
        params.put("type", mMsg.getType());
        params.put("userName", ""
                + GaldaTiaData.getUserData().getNickName());
        params.put("userPhoto", ""
                + GaldaTiaData.getUserData().getUserPhoto());

        RequestServerData.sendPicMsg(params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                // Turns on the callback's progress setting, which onLoading logs through
                // isProgress and getRate, then shows loading at 0% and refreshes the status icons.
                super.progress(true, 1000);
                startLoadingAnimation();
                mHtvLoadingText.setText("0%");

                fillStatus();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                LogUtil.debugI(TAG, new StringBuilder(
                        String.valueOf(errorNo)).append("发送失败")
                        .toString());

                // The state is set before the database update so that both the stored row and
                // fillStatus show the failure. first is set to true so the image is uploaded again
                // on a later fill.
                mMsg.setState("fail");
                mMsg.setFirst(true);
                stopLoadingAnimation();

                GaldatiaApplication.appDB().update(mMsg);

                fillStatus();
            }

            @Override
            public void onSuccess(String t) {
                // Saved with first cleared, so filling this message again shows it without
                // uploading it again.
                mMsg.setState("success");
                mMsg.setFirst(false);
                stopLoadingAnimation();

                GaldatiaApplication.appDB().update(mMsg);

                fillStatus();
            }

            @Override
            public void onLoading(long count, long current) {
                LogUtil.debugI(TAG, super.getRate() + "*******"
                        + super.isProgress());
                // Same percentage formula as the download progress: 100 * current / count, shown
                // with "%".
                mHtvLoadingText
                        .setText(new StringBuilder(String.valueOf(100
                                * current / count)).append("%")
                                .toString());
            }
        });
    }
}
