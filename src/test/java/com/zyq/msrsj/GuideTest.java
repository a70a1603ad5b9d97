/*
 * Tests the guide screen. Register is refused with a toast until the member notice has been
 * viewed. The notice page loads its path under strUrl with no region button. Offline help shows
 * the region picker, and picking row 1 in each of the three columns leads to xxbzactivity with
 * that district's id.
 */
package com.zyq.msrsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.zyq.msrsj.activity.hybdactivity;
import com.zyq.msrsj.activity.xxbzactivity;
import com.zyq.msrsj.tools.versionHelper;
import com.zyq.msrsj.widget.XListView;
import com.zyq.ttky.dqxz.dqxzlistactivity;
import com.zyq.ttky.yd.GuideActivity;

import org.junit.Test;

public class GuideTest extends AppTestSupport {

	// 先看会员必读才能注册；登录；线下帮助里选地区后看该地区的线下帮助
	@Test
	public void guideButtons() throws Exception {
		GuideActivity guide = open(GuideActivity.class);
		click(guide, "注册");
		assertEquals("温馨提示：请先看会员必读！", toast());
		// The refused register starts no page.
		assertNull(nextIntent());
		click(guide, "会员必读");
		hybdactivity hybd = (hybdactivity) next();
		assertEquals(versionHelper.strUrl + "/admin/huiyuanbidu.html",
				shadowOf((WebView) hybd.findViewById(R.id.user_msrsj_hybd_web)).getLastLoadedUrl());
		// The notice entry does not set pubclass.goxxbz, so the region button stays hidden.
		assertNull(find(hybd, "选择地区"));
		click(guide, "注册");
		assertEquals(zcactivity.class.getName(), nextIntent().getComponent().getClassName());
		click(guide, "登录");
		assertEquals(loginactivity.class.getName(), nextIntent().getComponent().getClassName());

		click(guide, "线下帮助");
		hybd = (hybdactivity) next();
		assertEquals("线下帮助", ((android.widget.TextView) hybd.findViewById(R.id.user_msrsj_hybd_title)).getText());
		click(hybd, "选择地区");
		Intent pick = nextIntent();
		dqxzlistactivity dqxz = (dqxzlistactivity) com.zyq.host.AppStart.build(pick);
		tap(dqxz, R.id.user_dqxz_listsheng, 1);
		tap(dqxz, R.id.user_dqxz_listshi, 1);
		tap(dqxz, R.id.user_dqxz_listqu, 1);
		click(dqxz, "确定");
		// Hands the picker's result back with code 2, the only code hybdactivity acts on.
		shadowOf(hybd).receiveResult(pick, 2, shadowOf(dqxz).getResultIntent());
		xxbzactivity xxbz = (xxbzactivity) next();
		assertEquals("440305", xxbz.getIntent().getStringExtra("placeid"));
		XListView list = (XListView) xxbz.findViewById(R.id.user_msrsj_xxbz_list);
		// 4 = header + two help points + footer.
		waitUntil(() -> list.getAdapter().getCount() == 4);
		shadowOf(list).populateItems();
		assertTrue(find(xxbz, "南山服务点") != null && find(xxbz, "南山二号服务点") != null);
	}

	/**
	 * populateItems lays out the picker column before the row at position is clicked, with
	 * position also used as the id.
	 */
	static void tap(android.app.Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position), position, position);
	}
}
