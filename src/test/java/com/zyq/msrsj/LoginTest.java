/*
 * Tests login and passwords. A good login fills pubclass with the profile and saves the phone and
 * password in the "msrsjuserInfo" preferences. A refused login shows the server's message and
 * starts no page, and saved credentials log in as soon as the page opens. A password change checks
 * its fields locally, then checks the old password on the server, and on success returns to login
 * in a new task with the saved password cleared.
 */
package com.zyq.msrsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.zyq.host.AppStart;
import com.zyq.msrsj.activity.zhmmactivity;
import com.zyq.msrsj.tools.pubclass;

import org.junit.Test;

public class LoginTest extends AppTestSupport {

	// 登录：资料存入 pubclass，登录聊天，进入主页面，记住号码和密码
	@Test
	public void loginReachesMain() throws Exception {
		assertNotNull(login("13800000001", "123456"));
		assertEquals("1", pubclass.struserid);
		assertEquals("13800000001", pubclass.struserbh);
		assertEquals("小红", pubclass.RealName);
		assertEquals("440305", pubclass.NowPlaceId);
		assertEquals("1", pubclass.Vipgrade);
		assertTrue(pubclass.HeaderImg.endsWith("m1.png"));
		// The password is saved under "userpass".
		assertEquals("123456", app.getSharedPreferences("msrsjuserInfo", Context.MODE_PRIVATE).getString("userpass", ""));
	}

	// 被拒的登录显示服务器的话；保存着号码和密码时一打开就登录
	@Test
	public void refusedAndSavedLogin() throws Exception {
		loginactivity login = open(loginactivity.class);
		type(login, R.id.user_login_name, "13800000001");
		type(login, R.id.user_login_password, "654321");
		click(login, "登录");
		waitToast("手机号或密码错误");
		assertNull(nextIntent());

		// commit writes the preferences synchronously, so the page opened next sees them.
		app.getSharedPreferences("msrsjuserInfo", Context.MODE_PRIVATE).edit().putString("username", "13800000003")
				.putString("userpass", "123456").commit();
		loginactivity saved = open(loginactivity.class);
		// Finishing without any typing or clicks shows that the saved credentials were used.
		waitUntil(() -> saved.isFinishing());
		assertEquals("小丽", pubclass.RealName);
		assertTrue(AppStart.follow(saved) instanceof MainActivity);
	}

	// 修改密码：空项和两次不一致先拦下，原密码须对，改后回登录页并清掉保存的密码，新密码可登录
	@Test
	public void changePassword() throws Exception {
		login("13800000002", "123456");
		zhmmactivity zhmm = open(zhmmactivity.class);
		// Each click fills in one more field. These checks run before any request, so the toast is
		// checked right away, in the order old, new, confirm, then match.
		click(zhmm, "确定");
		assertEquals("请输入原密码", toast());
		type(zhmm, R.id.user_msrsj_zhmm_sjhm, "000000");
		click(zhmm, "确定");
		assertEquals("请输入新密码", toast());
		type(zhmm, R.id.user_msrsj_zhmm_xmm, "654321");
		click(zhmm, "确定");
		assertEquals("请输入确认密码", toast());
		type(zhmm, R.id.user_msrsj_zhmm_qrmm, "654320");
		click(zhmm, "确定");
		assertEquals("新密码与确认密码输入不一致，请重试", toast());
		type(zhmm, R.id.user_msrsj_zhmm_qrmm, "654321");
		click(zhmm, "确定");
		// Only the old password needs the server, so this toast is awaited.
		waitToast("原密码错误");
		type(zhmm, R.id.user_msrsj_zhmm_sjhm, "123456");
		click(zhmm, "确定");
		waitUntil(() -> zhmm.isFinishing());
		Intent back = nextIntent();
		assertEquals(loginactivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// The "x" default tells an empty saved password apart from a missing key.
		assertEquals("", app.getSharedPreferences("msrsjuserInfo", Context.MODE_PRIVATE).getString("userpass", "x"));
		// Cleared so the assert below proves the new login set it again.
		pubclass.struserid = "";
		assertNotNull(login("13800000002", "654321"));
		assertEquals("2", pubclass.struserid);
	}
}
