/*
 * Builds the rows of an unread-comment list: each row shows who commented, their comment, the text
 * it replied to, a time, an unread marker and two remote images. The list passed to the
 * constructor is held directly rather than copied, so getCount, getItem and getView always read
 * the caller's current contents. getView inflates a row once, keeps its child views in a
 * HolderView stored as the view tag, and rebinds them on each reuse. Both images are fetched by
 * the inherited imageLoader from a URL built on the server address from UrlBank.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.CommentNotice;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.PubUtil;
import com.sec.uskytecsec.utility.RemarkService;
import com.sec.uskytecsec.utility.UrlBank;

import java.util.ArrayList;

/**
 * 未读评论列表
 * @类名：UnReaderSquareAdapter.java
 */
public class UnReaderSquareAdapter extends GaldatiaAdapter {

    /**
     * Used only to build mFlater in the constructor.
     */
    private Context mContext;
    private LayoutInflater mFlater;
    private ArrayList<CommentNotice> mCommentNotices;
    /**
     * Only read by callback, which finds an image view by the path it was tagged with.
     */
    private ListView mListView;//用于图片异步加载
    /**
     * Overwritten on every getView call with the row being bound, so it only ever holds the most
     * recently bound notice.
     */
    private CommentNotice commentNotice=null;

    /**
     * Options for the comment's content image: memory and disk caching and EXIF rotation, but no
     * placeholder images, unlike the inherited super.options used for the head photo.
     */
    DisplayImageOptions options=new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    /** 图片加载结果回调 */
    private ImageUtil.ImageCallback callback = new ImageUtil.ImageCallback() {
        @Override
        public void loadImage(Bitmap bitmap, String imagePath) {
            // Looks the view up by tag instead of keeping a reference, so a bitmap that arrives
            // after its row was recycled for another path finds no match and is dropped.
            ImageView imageView = (ImageView) mListView.findViewWithTag(imagePath);
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    };

    public UnReaderSquareAdapter(Context mContext,ArrayList<CommentNotice> mCommentNotices,ListView mListView){
        this.mContext=mContext;
        this.mCommentNotices=mCommentNotices;
        this.mFlater=LayoutInflater.from(mContext);
        this.mListView = mListView;
    }

    @Override
    public int getCount() {
        return mCommentNotices.size();
    }

    @Override
    public Object getItem(int i) {
        return mCommentNotices.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so ids are stable only while the list is not reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HolderView holderView=null;
        // A null view means the list has no row to recycle, so inflate one and cache its children;
        // otherwise reuse the cached holder.
        if (view==null){
            holderView=new HolderView();
            view=mFlater.inflate(R.layout.uschool_unread_item, null);
            holderView.headPhoto=(ImageView)view.findViewById(R.id.uschool_news_user_img_IV);
            holderView.content=(TextView)view.findViewById(R.id.uschool_news_content_TV);
            holderView.name=(TextView)view.findViewById(R.id.uschool_news_username_TV);
            holderView.time=(TextView)view.findViewById(R.id.uschool_news_time_TV);
            holderView.uschool_news_content_tv=(TextView)view.findViewById(R.id.uschool_news_content_tv);
            holderView.uschool_news_content_tv2=(TextView)view.findViewById(R.id.uschool_news_content_tv2);
            holderView.uschool_news_content_iv=(ImageView)view.findViewById(R.id.uschool_news_content_iv);
            holderView.uschool_news_icon=(ImageView)view.findViewById(R.id.uschool_news_icon);
            view.setTag(holderView);
        }
        else{
            holderView=(HolderView) view.getTag();
        }
        commentNotice=mCommentNotices.get(i);
        holderView.uschool_news_content_tv.setText(PubUtil.subString(commentNotice.getCommentContent()));
        holderView.uschool_news_content_tv2.setText(PubUtil.subString(commentNotice.getContent()));
        String userId=commentNotice.getUserId();
        // 备注
        String remark = RemarkService.getMarkName(userId);
        if (TextUtils.isEmpty(remark)) {
            remark = commentNotice.getUserName();
        }
        holderView.name.setText(remark);
        holderView.time.setText(commentNotice.getCrtime());
        // The marker is shown only when the unread count string equals "1"; "0" or "2" both hide
        // it. Visibility is set in both branches because a recycled row keeps whatever state it
        // last had.
        if (!commentNotice.getUnreadNum().equalsIgnoreCase("1")) {
            holderView.uschool_news_icon.setVisibility(View.GONE);
        } else {
            holderView.uschool_news_icon.setVisibility(View.VISIBLE);
        }
        // The server address and the relative path are joined with "/", e.g. address A and photo
        // "img/p.jpg" give "A/img/p.jpg".
        String url =UrlBank.getLocalIp()+"/"+commentNotice.getPhoto();
        imageLoader.displayImage(url, holderView.uschool_news_content_iv,options);
        String userPhoto=UrlBank.getLocalIp()+"/"+commentNotice.getUserPhoto();
        // The head photo uses the parent's options, which this class's own options field otherwise
        // hides.
        imageLoader.displayImage(userPhoto, holderView.headPhoto,super.options);
        return view;
    }

}
