package com.velnedor.edgepeoplepro.cache;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.LruCache;

import com.velnedor.edgepeoplepro.Constants;

import java.util.HashMap;

/**
 * Memory cache of the panel's avatar bitmaps, one shared instance per cache name. Entries are
 * dropped least-recently-used first once their total size passes the limit in ImageCacheParams.
 */
public class ImageCache {
    private static String TAG = "EdgePeople_ImageCache";

    private static final HashMap<String, ImageCache> sInstances = new HashMap<>();

    private final String mName;
    private final LruCache<String, BitmapDrawable> mMemoryCache;

    /**
     * Settings of a cache: its name and the memory it may use (in kilobytes), an eighth of the
     * memory the app may use.
     */
    public static class ImageCacheParams {
        public String uniqueName;
        public int memCacheSize;

        public ImageCacheParams(Context context, String uniqueName) {
            this.uniqueName = uniqueName;
            this.memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        }
    }

    private ImageCache(ImageCacheParams params) {
        mName = params.uniqueName;
        mMemoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Size in kilobytes, at least 1 so that every entry counts.
                int size = value.getBitmap().getByteCount() / 1024;
                return size == 0 ? 1 : size;
            }
        };
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "ImageCache() " + mName + ", size: " + params.memCacheSize + " KB");
        }
    }

    /**
     * Returns the cache of that name, creating it on the first call or after close.
     */
    public static synchronized ImageCache getInstance(ImageCacheParams params) {
        ImageCache cache = sInstances.get(params.uniqueName);
        if (cache == null) {
            cache = new ImageCache(params);
            sInstances.put(params.uniqueName, cache);
        }
        return cache;
    }

    /**
     * Nothing is kept on disk: avatars come back from the contacts provider when they are not in
     * memory, so there is no disk cache to open.
     */
    public void initDiskCache() {
    }

    public void addBitmapToCache(String key, BitmapDrawable value) {
        if (key == null || value == null || value.getBitmap() == null) {
            return;
        }
        mMemoryCache.put(key, value);
    }

    /**
     * Null when the key was never added or has been evicted.
     */
    public BitmapDrawable getBitmapFromMemCache(String key) {
        if (key == null) {
            return null;
        }
        return mMemoryCache.get(key);
    }

    public void clearCache() {
        mMemoryCache.evictAll();
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "clearCache() " + mName);
        }
    }

    /**
     * Releases this cache: its entries are dropped and the next getInstance with its name makes a
     * new one.
     */
    public void close() {
        synchronized (ImageCache.class) {
            if (sInstances.get(mName) == this) {
                sInstances.remove(mName);
            }
        }
        mMemoryCache.evictAll();
    }
}
