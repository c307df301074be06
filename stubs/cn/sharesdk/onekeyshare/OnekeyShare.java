/*
 * Stand-in for ShareSDK's OnekeyShare: show() hands the params, through the customize callback,
 * to each platform not hidden, and keeps in `shared` what would be sent to each. Sends nothing.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Unlike ShareSDK's OnekeyShare, whose show opens a share menu, this stub shows nothing and sends
 * nothing. For each platform that is not hidden, show only stores the params, as left after the
 * callback, in shared.
 */
public class OnekeyShare {

	public static Map<String, Platform.ShareParams> shared = new HashMap<String, Platform.ShareParams>();

	private Platform.ShareParams params = new Platform.ShareParams();
	private List<String> hidden = new ArrayList<String>();
	private ShareContentCustomizeCallback callback;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.values.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImagePath(String imagePath) {
		params.setImagePath(imagePath);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setComment(String comment) {
		params.values.put("comment", comment);
	}

	public void setSite(String site) {
		params.values.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.values.put("siteUrl", siteUrl);
	}

	public void addHiddenPlatform(String name) {
		hidden.add(name);
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		shared.clear();
		for (String name : new String[] { QQ.NAME, SinaWeibo.NAME, WechatMoments.NAME }) {
			if (hidden.contains(name)) {
				continue;
			}
			Platform platform = ShareSDK.getPlatform(name);
			Platform.ShareParams toShare = new Platform.ShareParams(params.values);
			if (callback != null) {
				callback.onShare(platform, toShare);
			}
			shared.put(name, toShare);
		}
	}
}
