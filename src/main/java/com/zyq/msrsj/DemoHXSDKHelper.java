/*
 * Chat SDK helper subclass whose only added state is a contact map keyed by String, replaced as a
 * whole by setContactList.
 */
package com.zyq.msrsj;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.domain.User;

import java.util.Map;

/**
 * 本应用的聊天辅助类，保存联系人列表。
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	private Map<String, User> contactList;

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}
}
