package com.galdatia.bitmapfun.preview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * ImageView whose drawing goes through PhotoViewAttacher's matrix. Scale type, scale and listeners
 * are all forwarded to the attacher.
 */
public class PhotoView extends ImageView {

    private final PhotoViewAttacher attacher;

    private ScaleType pendingScaleType;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // Calls super directly because the attacher is still null here. The attacher needs MATRIX
        // mode to position the image.
        super.setScaleType(ScaleType.MATRIX);
        attacher = new PhotoViewAttacher(this);

        // ImageView's constructor may call setScaleType from XML before the attacher exists. That
        // value was parked in pendingScaleType and is applied now.
        if (null != pendingScaleType) {
            setScaleType(pendingScaleType);
            pendingScaleType = null;
        }
    }

    public ScaleType getScaleType() {
        return attacher.getScaleType();
    }

    @Deprecated
    public void setScaleLevel(float scaleLevel) {
        setScale(scaleLevel);
    }
    
    /**
     * @param scale 图片放大的倍数
     */
    public void setScale(float scale){
    	attacher.setScale(scale);
    }

    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The null check is needed because ImageView's constructor can set a drawable before the
        // attacher field is assigned.
        if (null != attacher) {
            attacher.update();
        }
    }

    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (null != attacher) {
            attacher.update();
        }
    }

    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (null != attacher) {
            attacher.update();
        }
    }

    public void setOnLongClickListener(OnLongClickListener listener){
        attacher.setOnLongClickListener(listener);
    }
    
    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }
    public void setScaleType(ScaleType scaleType) {
        if (null != attacher) {
            attacher.setScaleType(scaleType);
        } else {
            pendingScaleType = scaleType;
        }
    }

    protected void onDetachedFromWindow() {
        // Release the attacher before the view detaches.
        attacher.cleanup();
        super.onDetachedFromWindow();
    }
}
