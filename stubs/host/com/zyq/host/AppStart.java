/*
 * Android 宿主的替身（stubs/）：在 Robolectric 里像桌面启动器和系统那样启动本应用。
 * 先起俱乐部服务器的替身，把 versionHelper.strUrl 指向它，从 SplashActivity 启动，
 * 依次建起应用启动的每个页面，直到不再启动新页面；然后打印停留的页面和它显示的文字，
 * 并把截图存为 target/start.png。
 */
package com.zyq.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import clubserver.ClubServer;

import com.zyq.msrsj.tools.versionHelper;
import com.zyq.ttky.yd.SplashActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	public static void main(String[] args) {
		int failures = JUnitCore.runClasses(AppStart.class).getFailures().size();
		System.exit(failures == 0 ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		ClubServer server = new ClubServer(0);
		versionHelper.strUrl = "http://127.0.0.1:" + server.getPort() + "/single";
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity activity = follow(Robolectric.buildActivity(SplashActivity.class, launcher).setup().get());
		System.out.println("停留的页面：" + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("截图：target/start.png");
		server.stop();
	}

	/** 让后台线程和主线程的消息（含延时消息）跑完 */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
	}

	/** 像系统那样建起应用启动的每个页面，返回最后建起的页面 */
	public static Activity follow(Activity activity) throws InterruptedException {
		// Android starts a requested page at once; here a start is only seen after settle, and
		// three quiet rounds in a row (six seconds of main-looper time) end the walk, so a later
		// start is never followed.
		for (int quiet = 0; quiet < 3;) {
			settle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null) {
				quiet++;
			} else {
				quiet = 0;
				// Unlike Android, the page that asked for this start is never paused or stopped
				// here.
				activity = build(next);
			}
		}
		return activity;
	}

	public static Activity build(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			String text = tv.getText().length() > 0 ? tv.getText().toString()
					: tv.getHint() == null ? "" : "[" + tv.getHint() + "]";
			if (!text.isEmpty()) {
				System.out.println("  " + text);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
