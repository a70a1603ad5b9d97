/*
 * 环信聊天 SDK 的替身（stubs/）：群组管理，本地没有群组可加载。
 */
package com.easemob.chat;

public class EMGroupManager {

	private static EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/**
	 * Empty here, while the SDK loads groups from local storage.
	 */
	public void loadAllGroups() {
	}
}
