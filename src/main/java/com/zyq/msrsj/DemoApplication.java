/*
 * Application singleton that stores itself in a static field when created, constructs the chat
 * helper, and keeps the chat login name and password that other code sets.
 */
package com.zyq.msrsj;

import android.app.Application;

/**
 * 应用入口，保存聊天登录的用户名和密码。
 */
public class DemoApplication extends Application {

	private static DemoApplication instance;
	// 当前用户的聊天昵称
	public static String currentUserNick = "";
	private String userName;
	private String password;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		new DemoHXSDKHelper();
	}

	/**
	 * Returns null until onCreate has run, because the field is only assigned there.
	 */
	public static DemoApplication getInstance() {
		return instance;
	}

	public void setUserName(String username) {
		this.userName = username;
	}

	public void setPassword(String pwd) {
		this.password = pwd;
	}
}
