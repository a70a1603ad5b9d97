/*
 * 环信聊天 SDK 的替身（stubs/）：登录等操作的回调接口。
 */
package com.easemob;

public interface EMCallBack {
	public void onSuccess();

	public void onError(int code, String message);

	public void onProgress(int progress, String status);
}
