/*
 * Process-wide bitmap store keyed by string, holding soft references. getInstance lazily creates
 * one shared instance, and every method synchronizes on it, so threads see a consistent map.
 */
package com.example.idol.common;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 软引用缓存：从内存缓存中挤出的图片保存在这里，内存紧张时由系统回收
 */
public class SoftManager {

	private static SoftManager softManager;
	private Map<String, SoftReference<Bitmap>> map = new HashMap<String, SoftReference<Bitmap>>();

	public static synchronized SoftManager getInstance() {
		if (softManager == null)
			softManager = new SoftManager();
		return softManager;
	}

	public synchronized void putBitmap(String key, Bitmap bitmap) {
		map.put(key, new SoftReference<Bitmap>(bitmap));
	}

	// 已被回收的图片返回null
	public synchronized Bitmap getBitmap(String key) {
		// An entry whose bitmap was cleared stays in the map until removeBitmap is called for its
		// key.
		SoftReference<Bitmap> reference = map.get(key);
		return reference == null ? null : reference.get();
	}

	public synchronized void removeBitmap(String key) {
		map.remove(key);
	}
}
