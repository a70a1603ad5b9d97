/*
 * Tests the app's selection screens: the offline-help list for a region id, the province, city and
 * district list picker, and the single-wheel picker whose kind comes from the lx extra. Each test
 * opens an activity, drives it by clicking labels or tapping list rows, then reads back the result
 * code and the id and mc extras the activity returned. The wheel cases use the stub WheelView,
 * either through setCurrentItem or through synthetic touch events. One case first loads the server
 * dictionaries through RegisterTest.
 */
package com.zyq.msrsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zyq.msrsj.activity.xxbzactivity;
import com.zyq.ttky.dqxz.dqxzlistactivity;
import com.zyq.ttky.dqxz.xzdqiosActivity;

import kankan.wheel.widget.WheelView;

import org.junit.Test;

public class PickerTest extends AppTestSupport {

	// 线下帮助：列出一个地区的服务点，没有的地区显示暂无数据
	@Test
	public void offlineHelpOfRegion() throws Exception {
		xxbzactivity xxbz = open(xxbzactivity.class, new Intent().putExtra("placeid", "330106"));
		// The list arrives asynchronously, so the test waits for the first service point before
		// checking its address and phone lines; 南山服务点 belongs to another region and must not be
		// listed.
		waitUntil(() -> find(xxbz, "西湖服务点") != null);
		assertNotNull(find(xxbz, "地址：杭州市西湖区文三路3号"));
		assertNotNull(find(xxbz, "电话：0571-12345678"));
		assertNull(find(xxbz, "南山服务点"));
		xxbzactivity none = open(xxbzactivity.class, new Intent().putExtra("placeid", "110101"));
		waitUntil(() -> find(none, "暂无数据") != null);
	}

	// 地区列表：点到区才能确定；换省清掉已选的区；返回交回空 id
	@Test
	public void regionNeedsDistrict() throws Exception {
		dqxzlistactivity dqxz = open(dqxzlistactivity.class);
		// Confirming before anything is chosen is refused with a toast.
		click(dqxz, "确定");
		assertEquals("请选择详细地区", toast());
		GuideTest.tap(dqxz, R.id.user_dqxz_listsheng, 1);
		GuideTest.tap(dqxz, R.id.user_dqxz_listshi, 0);
		GuideTest.tap(dqxz, R.id.user_dqxz_listqu, 2);
		// Tapping another province after a full choice drops the chosen district, so the next
		// confirm is refused again.
		GuideTest.tap(dqxz, R.id.user_dqxz_listsheng, 2);
		// Clears the toasts recorded so far, so the assertion below can only pass on a toast
		// raised by the second confirm.
		org.robolectric.shadows.ShadowToast.reset();
		click(dqxz, "确定");
		assertEquals("请选择详细地区", toast());
		GuideTest.tap(dqxz, R.id.user_dqxz_listsheng, 1);
		GuideTest.tap(dqxz, R.id.user_dqxz_listshi, 0);
		GuideTest.tap(dqxz, R.id.user_dqxz_listqu, 2);
		click(dqxz, "确定");
		// Confirm and back both finish with result code 2; the choice comes back as id and as a
		// space-joined name in mc.
		assertEquals(2, shadowOf(dqxz).getResultCode());
		assertEquals("440106", shadowOf(dqxz).getResultIntent().getStringExtra("id"));
		assertEquals("广东省 广州市 天河区", shadowOf(dqxz).getResultIntent().getStringExtra("mc"));

		dqxzlistactivity cancel = open(dqxzlistactivity.class);
		click(cancel, "返回");
		assertEquals(2, shadowOf(cancel).getResultCode());
		assertEquals("", shadowOf(cancel).getResultIntent().getStringExtra("id"));
	}

	/**
	 * Opens the wheel picker of kind lx, moves it to index and returns the confirmed result. With
	 * index 0 on a fresh wheel, no change listener fires, because setCurrentItem ignores the
	 * current index. That case therefore returns whatever the activity selected when it opened.
	 */
	private static Intent pick(String lx, int index) {
		xzdqiosActivity picker = open(xzdqiosActivity.class, new Intent().putExtra("lx", lx));
		((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(index);
		click(picker, "确定");
		return shadowOf(picker).getResultIntent();
	}

	/**
	 * Sends one synthetic touch at x 5 and the given y, with the same down time and event time.
	 */
	private static void touch(WheelView wheel, int action, float y) {
		wheel.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, y, 0));
	}

	// 滚轮：点按或拖动换项；各类选项交回的 id
	@Test
	public void wheelIds() throws Exception {
		xzdqiosActivity picker = open(xzdqiosActivity.class, new Intent().putExtra("lx", "xingbie"));
		WheelView wheel = (WheelView) picker.findViewById(R.id.id_province);
		// The stub wheel's height is item height times visible items, so height / 7 is one row
		// when seven rows show.
		int row = wheel.getHeight() / 7;
		// Down and up land on the same point, one row below the middle, so the drag distance
		// rounds to 0. The stub then uses the tap offset, round(row / itemHeight) = 1, which moves
		// the wheel from item 0 to item 1.
		touch(wheel, MotionEvent.ACTION_DOWN, wheel.getHeight() / 2 + row);
		touch(wheel, MotionEvent.ACTION_UP, wheel.getHeight() / 2 + row);
		assertEquals(1, wheel.getCurrentItem());
		click(picker, "确定");
		assertEquals("2", shadowOf(picker).getResultIntent().getStringExtra("id"));
		assertEquals("女", shadowOf(picker).getResultIntent().getStringExtra("mc"));

		assertEquals("1", pick("xingbie", 0).getStringExtra("id"));
		assertEquals("0", pick("hyzk", 0).getStringExtra("id"));
		assertEquals("未婚", pick("hyzk", 1).getStringExtra("mc"));
		assertEquals("1", pick("shzt", 1).getStringExtra("id"));
		Intent region = pick("diqu", 1);
		assertEquals("440104", region.getStringExtra("id"));
		assertEquals("广东省 广州市 越秀区", region.getStringExtra("mc"));

		// The education wheel lists dictionary entries fetched from the server, so they are loaded
		// before it opens.
		RegisterTest.loadDictionaries();
		xzdqiosActivity edu = open(xzdqiosActivity.class, new Intent().putExtra("lx", "xueli"));
		WheelView eduWheel = (WheelView) edu.findViewById(R.id.id_province);
		// Dragging up by three rows gives round(3 * row / itemHeight) = 3, which moves item 0 to
		// item 3. row was measured on the sex wheel, so both wheels must share one item height.
		touch(eduWheel, MotionEvent.ACTION_DOWN, 200);
		touch(eduWheel, MotionEvent.ACTION_UP, 200 - 3 * row);
		assertEquals(3, eduWheel.getCurrentItem());
		click(edu, "确定");
		assertEquals("3", shadowOf(edu).getResultIntent().getStringExtra("id"));
		assertEquals("本科", shadowOf(edu).getResultIntent().getStringExtra("mc"));
		// The first age entry gives an empty id, not a number.
		assertEquals("", pick("nianling", 0).getStringExtra("id"));
		assertEquals("2", pick("nianling", 2).getStringExtra("id"));
	}
}
