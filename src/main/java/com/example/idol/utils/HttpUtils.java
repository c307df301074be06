/*
 * Downloads an image over HTTP with 5-second connect and read timeouts and decodes it into a
 * Bitmap. Any exception gives null, and the connection is disconnected in finally even after a
 * return.
 */
package com.example.idol.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	// 下载并解码网络图片，失败返回null
	public static Bitmap getNetWorkBitmap(String urlString) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(urlString).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			InputStream in = connection.getInputStream();
			// decodeStream returns null for data it cannot decode, which callers cannot tell apart
			// from a failed download.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
