/*
 * Hosts three fragments in one container and switches among them by hiding the current one and
 * then showing or adding the target. The two bottom tabs pick index 0 or 1, and fun_openleft picks
 * index 2. The first two fragments are added up front with index 1 hidden, while index 2 is only
 * added the first time it is shown. On creation the screen also reads the one-shot
 * pubclass.issfscz flag and, if it is set, opens the identity upload page.
 */
package com.zyq.msrsj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.zyq.msrsj.activity.lxrvipactivity;
import com.zyq.msrsj.activity.scsfzactivity;
import com.zyq.msrsj.activity.wodeactivity;
import com.zyq.msrsj.activity.xiehuiactivity;
import com.zyq.msrsj.tools.pubclass;

/**
 * 主页面：底部两个标签切换联系人/VIP和协会，头像打开“我的”。
 */
public class MainActivity extends FragmentActivity {

	/**
	 * Assigned in onCreate so that getInstance can reach the current main page.
	 */
	private static MainActivity instance;
	// 0 联系人/VIP，1 协会，2 我的
	private Fragment[] fragments;
	/**
	 * Index of the visible fragment; it starts at 0 to match the initial transaction, where only
	 * fragments[0] is left showing.
	 */
	private int currentIndex = 0;
	private TextView tablxr, tabxh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance = this;
		tablxr = (TextView) findViewById(R.id.main_tab_lxr);
		tabxh = (TextView) findViewById(R.id.main_tab_xh);
		fragments = new Fragment[] { new lxrvipactivity(), new xiehuiactivity(), new wodeactivity() };
		getSupportFragmentManager().beginTransaction()
				.add(R.id.main_content, fragments[0])
				.add(R.id.main_content, fragments[1]).hide(fragments[1])
				.commit();
		// 注册成功时选了“立即上传身份证”：登录后先打开身份验证
		if (pubclass.issfscz) {
			// Cleared before the page is started, so a later onCreate does not open the upload
			// page a second time.
			pubclass.issfscz = false;
			startActivity(new Intent(this, scsfzactivity.class));
		}
	}

	public static MainActivity getInstance() {
		return instance;
	}

	public void fun_tablxr(View v) {
		fun_show(0);
	}

	public void fun_tabxh(View v) {
		fun_show(1);
	}

	// 显示“我的”
	public void fun_openleft() {
		fun_show(2);
	}

	private void fun_show(int index) {
		// Re-selecting the visible tab does nothing: no transaction and no background change.
		if (index == currentIndex) {
			return;
		}
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		trx.hide(fragments[currentIndex]);
		// Index 2 is not added in onCreate, so the first switch to it adds it; later switches only
		// show it.
		if (fragments[index].isAdded()) {
			trx.show(fragments[index]);
		} else {
			trx.add(R.id.main_content, fragments[index]);
		}
		trx.commit();
		currentIndex = index;
		// Only indexes 0 and 1 have tab views, so when "mine" (2) is shown both tabs get the
		// unselected background.
		tablxr.setBackgroundResource(index == 0 ? R.drawable.txtbxzlan : R.drawable.txtbxzbaio);
		tabxh.setBackgroundResource(index == 1 ? R.drawable.txtbxzlan : R.drawable.txtbxzbaio);
	}
}
