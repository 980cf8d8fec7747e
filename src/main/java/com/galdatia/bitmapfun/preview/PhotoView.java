/*
 * An ImageView that hands its scale type, zoom level and listeners to a PhotoViewAttacher built on
 * itself, and refreshes that attacher after each new picture is set. On detach the attacher is
 * cleaned up and its scale type is parked in pendingScaleType. On the next attach a non-null
 * pendingScaleType makes the view build a new attacher and give it that scale type and the stored
 * long-click and photo-tap listeners.
 */
package com.galdatia.bitmapfun.preview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoView extends ImageView {

    private PhotoViewAttacher attacher;

    private ScaleType pendingScaleType;

    private OnLongClickListener longClickListener;

    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // Uses ImageView's own setter, because the override below would send the value to the
        // attacher, which is not built until the next line.
        super.setScaleType(ScaleType.MATRIX);
        attacher = new PhotoViewAttacher(this);

        // A setScaleType call made during super(...), while attacher was still null, was parked in
        // pendingScaleType; the field has no initializer, so that value survives and is applied
        // here.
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
        // attacher is null while the superclass constructor runs, so an image set from there skips
        // the update.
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
        // Kept so onAttachedToWindow can hand it to a new attacher after a detach.
        longClickListener = listener;
        attacher.setOnLongClickListener(listener);
    }
    
    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        photoTapListener = listener;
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
        // Release the attacher before the view detaches; its scale type is kept for re-attachment.
        pendingScaleType = attacher.getScaleType();
        attacher.cleanup();
        super.onDetachedFromWindow();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A non-null pendingScaleType here means the attacher was released on a previous detach.
        if (null != pendingScaleType) {
            attacher = new PhotoViewAttacher(this);
            attacher.setScaleType(pendingScaleType);
            pendingScaleType = null;
            if (null != longClickListener) {
                attacher.setOnLongClickListener(longClickListener);
            }
            if (null != photoTapListener) {
                attacher.setOnPhotoTapListener(photoTapListener);
            }
        }
    }
}
