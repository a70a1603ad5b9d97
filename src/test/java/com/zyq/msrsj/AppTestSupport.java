/*
 * Robolectric base for the tests. Before each test it starts a ClubServer on a free port, points
 * versionHelper.strUrl at it, makes a new temp picture folder, resets pubclass's public static
 * Strings and flags, and registers a media provider. Helpers drive pages as a user would: open
 * builds activities, find and click locate shown text, waitUntil runs background and main-thread
 * work, and login goes through the login page and collects the pages it starts. After each test it
 * waits for the app's looper threads to end, then stops the server.
 */
package com.zyq.msrsj;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import clubserver.ClubServer;

import com.zyq.host.AppStart;
import com.zyq.msrsj.tools.pubclass;
import com.zyq.msrsj.tools.versionHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 每个测试起一个新的服务器替身，清空登录状态，并提供像用户那样操作页面的方法。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected ClubServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server choose a free port, which is read back with getPort for the base
		// URL.
		server = new ClubServer(0);
		versionHelper.strUrl = "http://127.0.0.1:" + server.getPort() + "/single";
		versionHelper.strPicPath = Files.createTempDirectory("pic").toString() + "/";
		// Reflection clears every public String field, including ones added later; the lines below
		// then restore the values that must not stay empty.
		for (Field f : pubclass.class.getFields()) {
			if (f.getType() == String.class) {
				f.set(null, "");
			}
		}
		pubclass.pagesize = "10";
		pubclass.isdlok = false;
		pubclass.goxxbz = false;
		pubclass.issfscz = false;
		// Today's date as yyyy-MM-dd; FriendTest reads its first four characters as the year.
		pubclass.strdqrq = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		app = RuntimeEnvironment.getApplication();
		// The provider is registered under the real MediaStore authority, so the app's media calls
		// reach MediaProvider.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	/** 设备的媒体库：相机的 file:// 输出地址经它登记后原样交回 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		/** 媒体库里没有的图片：空的结果 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// An empty cursor with the requested columns means no lookup ever finds a row;
			// MainTest's gallery pick relies on this to get "找不到图片".
			return new MatrixCursor(projection);
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * A live thread whose stack has both Looper.loop and a com.zyq. frame is an app thread still
	 * in its message loop. The wait fails after about 15 s, and the server is stopped only
	 * afterwards.
	 */
	@After
	public void stopServer() throws Exception {
		// 应用的后台线程做完就结束，不停在消息循环里
		waitUntil(() -> Thread.getAllStackTraces().values().stream().map(Arrays::toString)
				.noneMatch(stack -> stack.contains("android.os.Looper.loop") && stack.contains("com.zyq.")));
		server.stop();
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup drives the activity through create, start and resume, so the returned page is
		// ready to click.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent());
	}

	/** 应用启动的下一个页面的 Intent */
	protected Intent nextIntent() {
		// Each call removes one intent from the queue and returns null once none are left.
		return shadowOf(app).getNextStartedActivity();
	}

	/** 像系统那样建起应用启动的下一个页面 */
	protected Activity next() {
		return AppStart.build(nextIntent());
	}

	/** 让后台线程和主线程的消息跑，直到条件成立（最多 15 秒） */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// 300 rounds of a 50 ms sleep give about 15 s of real time. Each round also moves the main
		// looper clock forward 100 ms, so delayed main-thread posts run too.
		for (int i = 0; i < 300; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
		}
		throw new AssertionError("等待超时");
	}

	protected static void waitToast(final String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** 显示着的、文字为 text 的视图；clickable 时取它本身或所在的行中可点的那个 */
	private static View find(View root, String text, boolean clickable) {
		// Only shown TextViews whose text equals text exactly are matched; the search is
		// depth-first, and the first match in child order wins.
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
			View view = root;
			// Climbs parents until one is clickable; if none is, null is returned and click fails
			// with "找不到".
			while (clickable && view != null && !view.isClickable()) {
				view = view.getParent() instanceof View ? (View) view.getParent() : null;
			}
			return view;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text, clickable);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static TextView find(Activity activity, String text) {
		return (TextView) find(activity.getWindow().getDecorView(), text, false);
	}

	/** 点文字为 text 的按钮或它所在的可点的行 */
	protected static void click(View root, String text) {
		View view = find(root, text, true);
		if (view == null) {
			throw new AssertionError("找不到：" + text);
		}
		view.performClick();
		// Runs the main-thread work the click posted before the test continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Activity activity, String text) {
		click(activity.getWindow().getDecorView(), text);
	}

	/**
	 * Sets text directly, as if typed; any text listeners still fire.
	 */
	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** 登录后主页面之外打开的页面 */
	protected Activity shown;

	/** 经登录页面登录，返回主页面 */
	protected MainActivity login(String phone, String password) throws Exception {
		// Filled in by login with the page it started that was not MainActivity, for example the
		// identity upload page.
		loginactivity login = open(loginactivity.class);
		type(login, R.id.user_login_name, phone);
		type(login, R.id.user_login_password, password);
		click(login, "登录");
		// Finishing the login page is the sign that the server reply has been handled.
		waitUntil(() -> login.isFinishing());
		MainActivity main = null;
		// Builds every page the login started; opening MainActivity twice fails the test, and it
		// returns null if none was started.
		for (Intent i = nextIntent(); i != null; i = nextIntent()) {
			Activity page = AppStart.build(i);
			if (page instanceof MainActivity) {
				assertNull("主页面只开一次", main);
				main = (MainActivity) page;
			} else {
				shown = page;
			}
		}
		return main;
	}

	/** 相机拍下的照片：在 EXTRA_OUTPUT 指定的文件里写一张图 */
	protected static void takePhoto(File file) throws Exception {
		// A 400×400 blue JPEG at quality 90; MainTest expects it scaled to 100 px wide after
		// upload.
		Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}
