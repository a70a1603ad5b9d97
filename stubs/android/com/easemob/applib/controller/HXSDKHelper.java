/*
 * 环信聊天 demo 的替身（stubs/）：应用的聊天辅助基类，构造时成为 getInstance() 返回的实例。
 */
package com.easemob.applib.controller;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

public class HXSDKHelper {

	private static HXSDKHelper me;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	// 退出聊天，有回调时通知回调
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		// Ignores unbindDeviceToken and always reports success at once, never onError as the
		// demo's logout can.
		EMChatManager.getInstance().logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
