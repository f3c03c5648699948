package com.alterel.bitmapcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows an image from a URL, loaded by ImageLoader.
 */
public class AppIconImageView extends ImageView {
    private String url;

    public AppIconImageView(Context context) {
        super(context);
    }

    public AppIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows defaultResId (when not 0) until the image arrives; useCache keeps and reuses the
     * image in ImageLoader's memory cache.
     */
    public void setImageUrl(String url, int defaultResId, boolean useCache) {
        this.url = url;
        if (defaultResId != 0) {
            setImageResource(defaultResId);
        }
        ImageLoader.getInstance().loadImage(getContext().hashCode(), url, this, useCache);
    }

    /** An image for a URL this view no longer shows is dropped. */
    void onImageLoaded(String url, Bitmap bitmap) {
        if (url.equals(this.url)) {
            setImageBitmap(bitmap);
        }
    }
}
