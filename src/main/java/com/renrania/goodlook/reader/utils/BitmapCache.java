/*
 * Volley's ImageLoader calls getBitmap before fetching an image and putBitmap after, with its own
 * cache key.
 */
package com.renrania.goodlook.reader.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley图片内存缓存: 按图片占用的字节数计算, 最多10M, 超出时先移除最久未用的图片
 */
public class BitmapCache implements ImageCache {

	private LruCache<String, Bitmap> mCache;

	public BitmapCache() {
		// 10 × 1024 × 1024 = 10,485,760 bytes, so one full-screen 1080x1920 ARGB_8888 bitmap
		// (8,294,400 bytes) fits but two do not.
		int maxSize = 10 * 1024 * 1024;
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
