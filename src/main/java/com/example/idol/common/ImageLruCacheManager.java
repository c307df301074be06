/*
 * Two-level bitmap cache for Volley's ImageLoader: a 10 MB LruCache backed by SoftManager. Bitmaps
 * evicted for size are handed to SoftManager. A later lookup that misses the LRU but hits
 * SoftManager moves the bitmap back into the LRU.
 */
package com.example.idol.common;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class ImageLruCacheManager implements ImageLoader.ImageCache {

	private SoftManager softManager = SoftManager.getInstance();
	private LruCache<String, Bitmap> lruCache;
	public static ImageLruCacheManager imageLruCacheManager;

	public static ImageLruCacheManager getInstance() {
		if (imageLruCacheManager == null)
			imageLruCacheManager = new ImageLruCacheManager();
		return imageLruCacheManager;
	}

	public ImageLruCacheManager() {
		// Capacity is in bytes, because sizeOf below reports each bitmap's byte count.
		int maxSize = (10 * 1024 * 1024);
		lruCache = new LruCache<String, Bitmap>(maxSize) {

			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Byte size of the pixel data. For example, a 100×100 ARGB_8888 bitmap has
				// 400-byte rows, so 400 × 100 = 40,000.
				return value.getRowBytes() * value.getHeight();
			}

			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				// 被挤出内存缓存的图片转入软引用缓存
				if (evicted) {
					softManager.putBitmap(key, oldValue);
				}
			}

		};
	}

	@Override
	public Bitmap getBitmap(String key) {
		if (lruCache.get(key) == null) {
			if (softManager.getBitmap(key) != null) {
				Bitmap bitmap = softManager.getBitmap(key);
				lruCache.put(key, bitmap);
				softManager.removeBitmap(key);
			}
		}
		return lruCache.get(key);
	}

	@Override
	public void putBitmap(String key, Bitmap bitmap) {
		lruCache.put(key, bitmap);
	}

}
