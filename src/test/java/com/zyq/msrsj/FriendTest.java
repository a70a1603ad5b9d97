/*
 * Tests the profile page showing a member's age, height and region, and sending friend requests,
 * with the server's messages for a repeat request and a request to oneself. They also test
 * accepting a request from the request list, after which the friend shows on the main page once
 * the user logs in again.
 */
package com.zyq.msrsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.zyq.msrsj.activity.grzyactivity;
import com.zyq.msrsj.activity.hysqlbactivity;
import com.zyq.msrsj.tools.pubclass;

import org.junit.Test;

public class FriendTest extends AppTestSupport {

	// 个人主页：显示会员资料，加为好友发出申请，重复申请被拒
	@Test
	public void profileSendsFriendRequest() throws Exception {
		login("13800000004", "123456");
		grzyactivity grzy = open(grzyactivity.class, new Intent().putExtra("userid", "1"));
		waitUntil(() -> find(grzy, "小红") != null);
		// Expected age is the year in pubclass.strdqrq minus 1995, so the check does not depend on
		// when the test runs.
		int age = Integer.parseInt(pubclass.strdqrq.substring(0, 4)) - 1995;
		assertNotNull(find(grzy, age + "岁"));
		assertNotNull(find(grzy, "165cm"));
		assertNotNull(find(grzy, "广东省 深圳市 南山区"));
		click(grzy, "加为好友");
		waitToast("好友申请已发送");
		click(grzy, "加为好友");
		waitToast("已经申请过了，请等待对方同意");
		grzyactivity self = open(grzyactivity.class, new Intent().putExtra("userid", "4"));
		waitUntil(() -> find(self, "大伟") != null);
		click(self, "加为好友");
		waitToast("不能加自己为好友");
	}

	// 好友申请：同意后申请消失，对方出现在联系人里；点一行打开对方主页
	@Test
	public void acceptRequestMakesFriend() throws Exception {
		login("13800000001", "123456");
		hysqlbactivity list = open(hysqlbactivity.class);
		waitUntil(() -> find(list, "小丽") != null);
		// Row 1 is the first request; tapping it starts the requester's profile with userid "3".
		MainTest.tapRow(list, R.id.user_msrsj_hysq_list, 1);
		assertEquals("3", nextIntent().getStringExtra("userid"));
		click(list, "同意");
		waitToast("已成功添加好友");
		waitUntil(() -> find(list, "暂无数据") != null);
		// A new login builds a new main page, which loads the contact list with the accepted
		// friend.
		MainActivity main = login("13800000001", "123456");
		waitUntil(() -> find(main, "小丽") != null && find(main, "阿强") != null);
	}
}
