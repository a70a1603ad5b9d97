/*
 * 环信聊天 SDK 的替身（stubs/）：聊天服务不在此重建，登录只记下当前用户并回报成功。
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {

	private static EMChatManager instance = new EMChatManager();
	private String currentUser;
	private String currentNick;

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * Ignores the password and succeeds synchronously, unlike the SDK's server login, which can
	 * fail.
	 */
	public void login(String user, String password, EMCallBack callback) {
		currentUser = user;
		callback.onSuccess();
	}

	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		currentNick = nick;
		return true;
	}

	public void logout() {
		currentUser = null;
		currentNick = null;
	}
}
