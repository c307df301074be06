package com.example.idol.common;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MyAppLication extends Application {

	/**
	 * 定义登陆的类型
	 */
	public static int WEIBOLOGIN = 1;//微博登录
	/**
	 * Login type codes stored in loginWay; they are public and mutable, not constants.
	 */
	public static int QQLOGIN = 2;//QQ登录
	public static int SYSLOGIN = 3;//普通登录
	private int loginWay;//登陆的方式。
	private boolean isShoucang = false ;// 判断用户时候收藏类型。
	/**
	 * Plain integer slot read and written through getA/setA.
	 */
	private int value;
	private RequestQueue queue;

	/**
	 * The one Volley queue every screen and adapter shares, started on first use, so no screen
	 * leaves its own dispatcher threads behind.
	 */
	public static RequestQueue getQueue(Context context) {
		MyAppLication app = (MyAppLication) context.getApplicationContext();
		if (app.queue == null) {
			app.queue = Volley.newRequestQueue(app);
		}
		return app.queue;
	}

	

	public int getA() {
		return value;
	}

	public void setA(int value) {
		this.value = value;
	}

	public boolean isShoucang() {
		return isShoucang;
	}

	public void setShoucang(boolean isShoucang) {
		this.isShoucang = isShoucang;
	}

	public int getLoginWay() {
		return loginWay;
	}

	public void setLoginWay(int loginWay) {
		this.loginWay = loginWay;
	}

}
