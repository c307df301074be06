package com.example.idol.common;

import android.app.Application;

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
