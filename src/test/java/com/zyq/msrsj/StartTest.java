/*
 * Tests the launch path from SplashActivity: a first run, a saved login that is accepted, and a
 * saved login that is refused or cannot reach the server. Each case opens the splash and lets
 * AppStart.follow walk the started activities to where they settle. It then checks the final
 * activity and the global state in pubclass and in the msrsjuserInfo preferences. Saved
 * credentials are written with saveLogin before the splash opens, because the splash reads them
 * when it starts.
 */
package com.zyq.msrsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;

import com.zyq.host.AppStart;
import com.zyq.msrsj.tools.pubclass;
import com.zyq.msrsj.tools.versionHelper;
import com.zyq.ttky.yd.GuideActivity;
import com.zyq.ttky.yd.SplashActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestSupport {

	// 第一次启动：日期、图片目录、五个字典，经引导页、主页面回到启动页，停在登录页
	@Test
	public void firstStartEndsOnLogin() throws Exception {
		SplashActivity splash = open(SplashActivity.class);
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), pubclass.strdqrq);
		assertTrue(new File(versionHelper.strPicPath).isDirectory());
		assertTrue(AppStart.follow(splash) instanceof loginactivity);
		assertEquals("不限", pubclass.paranl[0]);
		assertTrue(Arrays.asList(pubclass.paraxl).contains("本科"));
		// listxl maps a name to its id (本科 to 3), while listsgf maps an id to its text (5 to
		// 175cm).
		assertEquals("3", pubclass.listxl.get("本科"));
		assertEquals("175cm", pubclass.listsgf.get("5"));
		assertEquals(6, pubclass.paratz.length);
		assertEquals("公务员", pubclass.parazy[4]);

		// 没开 GPS 时向网络定位要的更新，启动页关掉时退订
		LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// Counted after GPS is off and before the new splash starts, so only that splash's own
		// request is measured. A listener still registered after destroy would leave the count one
		// higher.
		int listening = shadowOf(location).getLocationUpdateListeners().size();
		Robolectric.buildActivity(SplashActivity.class).setup().destroy();
		assertEquals(listening, shadowOf(location).getLocationUpdateListeners().size());
	}

	private void saveLogin(String phone, String password) {
		// commit writes synchronously, so the values are in place before the splash reads them.
		app.getSharedPreferences("msrsjuserInfo", Context.MODE_PRIVATE).edit().putString("username", phone)
				.putString("userpass", password).putString("version", "1.0").commit();
	}

	// 用保存的手机号和密码自动登录，进入主页面
	@Test
	public void savedLoginReachesMain() throws Exception {
		saveLogin("13800000002", "123456");
		// On the test server, account 13800000002 is user 2, named 阿强.
		assertTrue(AppStart.follow(open(SplashActivity.class)) instanceof MainActivity);
		assertEquals("2", pubclass.struserid);
		assertEquals("阿强", pubclass.RealName);
		// A second launch with the login still saved must start MainActivity and nothing after it.
		SplashActivity again = open(SplashActivity.class);
		waitUntil(() -> again.isFinishing());
		AppStart.settle();
		assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
		assertNull(nextIntent());
	}

	// 被拒的自动登录：显示服务器的话，忘掉密码，显示带按钮的引导页
	@Test
	public void refusedSavedLoginShowsGuide() throws Exception {
		saveLogin("13800000002", "wrong99");
		GuideActivity guide = (GuideActivity) AppStart.follow(open(SplashActivity.class));
		assertEquals("手机号或密码错误", toast());
		// The refused password is removed from preferences, while the phone number entry is left
		// as it was.
		assertFalse(app.getSharedPreferences("msrsjuserInfo", Context.MODE_PRIVATE).contains("userpass"));
		assertEquals(View.VISIBLE, guide.findViewById(R.id.user_msrsj_ydy_zc).getVisibility());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.user_msrsj_ydy_dl).getVisibility());

		saveLogin("13800000002", "123456");
		// With the server down, the saved login cannot be checked, so the splash falls back to the
		// guide with a network error toast.
		server.stop();
		assertTrue(AppStart.follow(open(SplashActivity.class)) instanceof GuideActivity);
		assertEquals("网络连接错误，请重试", toast());
	}
}
