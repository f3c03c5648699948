package com.alterel.bitmapcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs on two background threads into a 4 MB memory cache and hands them to
 * their view on the main thread.
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * owner is the asking page's key, named when a load fails; view may be null to only fill the
     * cache. A cached image reaches the view at once.
     */
    public void loadImage(final int owner, final String url, final AppIconImageView view, final boolean useCache) {
        Bitmap cached = useCache ? cache.get(url) : null;
        if (cached != null) {
            if (view != null) {
                view.onImageLoaded(url, cached);
            }
            return;
        }
        executor.execute(new Runnable() {
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(url).openStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    Log.w("ImageLoader", "page " + owner + " failed to load " + url, e);
                }
                if (bitmap == null) {
                    return;
                }
                if (useCache) {
                    cache.put(url, bitmap);
                }
                if (view != null) {
                    final Bitmap result = bitmap;
                    handler.post(new Runnable() {
                        public void run() {
                            view.onImageLoaded(url, result);
                        }
                    });
                }
            }
        });
    }
}
