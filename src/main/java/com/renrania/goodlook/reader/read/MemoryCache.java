/*
 * Holds one process-wide LRU of bitmaps keyed by string; get answers null for a key never put or
 * already evicted.
 */
package com.renrania.goodlook.reader.read;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 阅读背景等图片的内存缓存,按图片占用的字节数计算,最多用可用内存的1/8,超出时先移除最久未用的图片
 */
public class MemoryCache {

    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Counts pixel bytes: a 1080x1920 ARGB_8888 image counts 4320 × 1920 = 8,294,400.
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    };

    public static Bitmap get(String key) {
        return cache.get(key);
    }

    public static void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }
}
