/*
 * Stand-in for ShareSDK's PlatformDb: the signed-in account of one platform, as put by a caller.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

	private HashMap<String, String> values = new HashMap<String, String>();

	/**
	 * In memory only; ShareSDK persists it.
	 */
	public void put(String key, String value) {
		values.put(key, value);
	}

	public String getUserId() {
		return values.get("userID");
	}

	public String getUserName() {
		return values.get("nickname");
	}

	public String getUserGender() {
		return values.get("gender");
	}
}
