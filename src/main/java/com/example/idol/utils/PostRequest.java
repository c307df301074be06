package com.example.idol.utils;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/* 把URLUtils地址里的参数放进表单请求体，以POST发送，密码不出现在地址里 */
public class PostRequest extends StringRequest {
	private String params;

	public PostRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// The url must contain '?', or indexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException.
		super(Method.POST, url.substring(0, url.indexOf('?')), listener, errorListener);
		params = url.substring(url.indexOf('?') + 1);
	}

	@Override
	public byte[] getBody() {
		// Encoded with the platform's default charset.
		return params.getBytes();
	}
}
