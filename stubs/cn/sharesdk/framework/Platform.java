/*
 * Stand-in for ShareSDK's Platform: showUser answers with the account that a caller has put
 * into this platform's PlatformDb, or with an error when none was put.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private String name;
	private PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	/**
	 * Answers at once on the calling thread and ignores account; ShareSDK answers later, off the
	 * main thread.
	 */
	public void showUser(String account) {
		if (db.getUserId() == null) {
			listener.onError(this, ACTION_USER_INFOR, new IllegalStateException("no account on " + name));
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.getUserId());
		res.put("nickname", db.getUserName());
		res.put("gender", db.getUserGender());
		listener.onComplete(this, ACTION_USER_INFOR, res);
	}

	/** What a share to this platform would send. */
	public static class ShareParams {
		public HashMap<String, Object> values = new HashMap<String, Object>();

		public ShareParams() {
		}

		public ShareParams(HashMap<String, Object> values) {
			this.values.putAll(values);
		}

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setImagePath(String imagePath) {
			values.put("imagePath", imagePath);
		}
	}
}
