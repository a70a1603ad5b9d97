/*
 * Tests for member search: filters picked on the search page, nearby results sorted by distance,
 * association search on a typed name after a pause, result avatars saved by ImageDownloader, rows
 * opening the profile page, and paging and pull refresh. The results page is checked through its
 * XListView adapter count, which includes the header and footer rows.
 */
package com.zyq.msrsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zyq.msrsj.activity.czjgactivity;
import com.zyq.msrsj.activity.grzyactivity;
import com.zyq.msrsj.activity.zrzxhactivity;
import com.zyq.msrsj.tools.httpHelper;
import com.zyq.msrsj.tools.pubclass;
import com.zyq.msrsj.tools.versionHelper;
import com.zyq.msrsj.widget.XListView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;

public class FindTest extends AppTestSupport {

	private static String name(XListView list, int position) {
		// populateItems lays out the rows so getChildAt works; child 0 is the XListView header, so
		// the first result is at 1.
		shadowOf(list).populateItems();
		return ((TextView) list.getChildAt(position).findViewById(R.id.user_msrsj_czjgitem_nc)).getText().toString();
	}

	private static XListView results(czjgactivity czjg, int rows) throws Exception {
		XListView list = (XListView) czjg.findViewById(R.id.user_msrsj_czjg_list);
		// rows + 2 accounts for the header and the "load more" footer.
		waitUntil(() -> list.getAdapter().getCount() == rows + 2);
		return list;
	}

	// 按性别和年龄找人
	@Test
	public void searchBySexAndAge() throws Exception {
		RegisterTest.loadDictionaries();
		login("13800000002", "123456");
		zrzxhactivity zrzxh = open(zrzxhactivity.class);
		// Wheel index 1 for sex and index 2 for age; the assert below shows age index 2 is
		// "26-30".
		RegisterTest.wheel(zrzxh, "性别", 1);
		RegisterTest.wheel(zrzxh, "年龄", 2);
		assertEquals("26-30", ((TextView) zrzxh.findViewById(R.id.user_msrsj_zr_nl)).getText().toString());
		click(zrzxh, "查找");
		XListView list = results((czjgactivity) next(), 1);
		assertEquals("小丽", name(list, 1));
	}

	// 附近的人：按距离从近到远
	@Test
	public void nearbySortedByDistance() throws Exception {
		login("13800000004", "123456");
		// The first result is shown as "0.0km", so its distance from these coordinates rounds to
		// zero.
		pubclass.latitude = 22.53;
		pubclass.longitude = 113.93;
		zrzxhactivity zrzxh = open(zrzxhactivity.class);
		click(zrzxh, "附近的人");
		XListView list = results((czjgactivity) next(), 3);
		assertEquals("小红", name(list, 1));
		assertEquals("阿强", name(list, 2));
		assertEquals("小丽", name(list, 3));
		assertEquals("0.0km", ((TextView) list.getChildAt(1).findViewById(R.id.user_msrsj_czjgitem_jl)).getText());
	}

	// 找协会：输入名称，停顿后按名称查找
	@Test
	public void associationsByName() throws Exception {
		login("13800000004", "123456");
		zrzxhactivity zrzxh = open(zrzxhactivity.class);
		click(zrzxh, "找协会");
		waitUntil(() -> find(zrzxh, "杭州读书会") != null);
		type(zrzxh, R.id.user_ttky_lsgrzl_xm, "深圳");
		// Moves the main clock forward 3 s so the search that runs after a typing pause fires;
		// without it the old list would stay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitUntil(() -> find(zrzxh, "杭州读书会") == null);
		assertNotNull(find(zrzxh, "深圳单身俱乐部"));
		assertNotNull(find(zrzxh, "深圳户外协会"));
	}

	// 结果里的头像由 ImageDownloader 下载并存下；点一行打开个人主页
	@Test
	public void resultAvatarsAndProfile() throws Exception {
		login("13800000004", "123456");
		czjgactivity czjg = open(czjgactivity.class, new Intent().putExtra("xb", "女").putExtra("nl", "")
				.putExtra("csd", "").putExtra("gdzd", "").putExtra("shzt", "已审核").putExtra("nc", "")
				.putExtra("lx", "tjsc"));
		XListView list = results(czjg, 1);
		assertEquals("小红", name(list, 1));
		// File name taken from the avatar URL's last segment, which is how ImageDownloader names
		// it.
		File saved = new File(versionHelper.strPicPath + "m1.png");
		waitUntil(() -> saved.exists());
		ImageView avatar = (ImageView) list.getChildAt(1).findViewById(R.id.user_msrsj_czjgitem_tx);
		waitUntil(() -> "".equals(avatar.getTag()));
		// Position 1 is the first result row, after the header.
		list.performItemClick(list.getChildAt(1), 1, 1);
		grzyactivity grzy = (grzyactivity) next();
		assertEquals("1", grzy.getIntent().getStringExtra("userid"));
	}

	private static void touch(XListView list, int action, float y) {
		// Event at x=10 and the given y with no meta state, passed straight to XListView's touch
		// handling.
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
		list.onTouchEvent(event);
	}

	// 分页：每页一条，加载更多逐页追加，空页不变且下次仍取同一页；下拉刷新回到第一页
	@Test
	public void pagingAndRefresh() throws Exception {
		login("13800000004", "123456");
		// Page size 1 makes each "load more" add one row.
		pubclass.pagesize = "1";
		czjgactivity czjg = open(czjgactivity.class, new Intent().putExtra("xb", "").putExtra("nl", "")
				.putExtra("csd", "").putExtra("gdzd", "").putExtra("shzt", "").putExtra("nc", "")
				.putExtra("lx", "tjsc"));
		XListView list = results(czjg, 1);
		click(czjg, "加载更多");
		results(czjg, 2);
		click(czjg, "加载更多");
		results(czjg, 3);
		assertEquals("小丽", name(list, 3));
		click(czjg, "加载更多");
		// The third load returns an empty page: the footer text comes back and the count stays 5
		// (3 rows plus header and footer).
		waitUntil(() -> find(czjg, "加载更多") != null);
		assertEquals(5, list.getAdapter().getCount());
		// Registers a new user directly on the server, so the next "load more", which asks for the
		// same page again, now finds a fourth row.
		httpHelper.getttkyOneData("{\"username\":\"13900000003\",\"password\":\"X\",\"sex\":\"1\"}", "",
				"/app/user/reg.do");
		click(czjg, "加载更多");
		results(czjg, 4);

		// Down at 10 and move to 300 is a 290 px drag, enough to show the release hint; UP at 300
		// then reloads page 1 with a single row.
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 300);
		assertNotNull(find(czjg, "松开刷新数据"));
		touch(list, MotionEvent.ACTION_UP, 300);
		results(czjg, 1);
		assertNotNull(find(czjg, "下拉刷新"));
		assertNull(find(czjg, "暂无数据"));
	}
}
