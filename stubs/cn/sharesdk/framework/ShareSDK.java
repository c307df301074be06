/*
 * Stand-in for ShareSDK, a sign-in and share service that can't be had here: one Platform per
 * name, nothing is sent anywhere.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	private static Map<String, Platform> platforms = new HashMap<String, Platform>();

	/**
	 * Empty; ShareSDK initialises itself here.
	 */
	public static void initSDK(Context context) {
	}

	public static synchronized Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}
}
