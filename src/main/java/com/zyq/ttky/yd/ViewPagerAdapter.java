/*
 * Supplies the guide pages to a ViewPager and wires each page's buttons. When pubclass.isdlok is
 * set, creating a page hides the buttons, records the current version as guided and goes straight
 * to MainActivity. Otherwise the buttons open the member notice, offline help, registration or
 * login, and registration is refused until the member notice has been opened. setGuided writes the
 * same "version" key that SplashActivity.init compares, so the guide is skipped on later starts.
 */
package com.zyq.ttky.yd;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zyq.msrsj.MainActivity;
import com.zyq.msrsj.R;
import com.zyq.msrsj.activity.hybdactivity;
import com.zyq.msrsj.loginactivity;
import com.zyq.msrsj.tools.pubclass;
import com.zyq.msrsj.tools.versionHelper;
import com.zyq.msrsj.zcactivity;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	// 界面列表
	private List<View> views;
	private Activity activity;
	/**
	 * Set when the member notice is opened; held only by this adapter instance, so a new adapter
	 * starts false again.
	 */
	private boolean ishybdok = false;
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public ViewPagerAdapter(List<View> views, Activity activity) {
		this.views = views;
		this.activity = activity;
	}

	// 销毁position位置的界面
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	// 获得当前界面数
	@Override
	public int getCount() {
		if (views != null) {
			return views.size();
		}
		return 0;
	}

	// 初始化position位置的界面
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		// These lookups search the whole pager, not just the page just added; pages are inserted
		// at index 0, so the newest page's buttons are found first.
		TextView btn_hybd = (TextView) container
				.findViewById(R.id.user_msrsj_ydy_hybd);
		TextView btn_zc = (TextView) container.findViewById(R.id.user_msrsj_ydy_zc);
		TextView btn_dl = (TextView) container.findViewById(R.id.user_msrsj_ydy_dl);
		TextView btn_xxbz = (TextView) container
				.findViewById(R.id.user_msrsj_ydy_xxbz);

		// With isdlok set, every page creation repeats setGuided and goHome; goHome's isFinishing
		// check keeps a later page from starting MainActivity again.
		if (pubclass.isdlok) {
			btn_hybd.setVisibility(View.GONE);
			btn_zc.setVisibility(View.GONE);
			btn_dl.setVisibility(View.GONE);
			btn_xxbz.setVisibility(View.GONE);
			setGuided();
			goHome();
		} else {
			btn_zc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setGuided();
					goReg();
				}
			});

			btn_hybd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openhybd();
				}
			});

			btn_dl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Login marks the guide as done but leaves the host activity open, unlike
					// goHome.
					setGuided();
					goLogin();
				}
			});
			btn_xxbz.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goxxbz();
				}
			});
		}
		return views.get(position);
	}

	/**
	 * Sets pubclass.goxxbz before opening the same web page activity used for the member notice,
	 * passing a relative page path.
	 */
	private void goxxbz() {
		pubclass.goxxbz = true;
		Intent intent = new Intent(activity, hybdactivity.class);
		intent.putExtra("title", "线下帮助");
		intent.putExtra("url", "/admin/xianxiabangzhu.html");
		activity.startActivity(intent);
	}

	private void openhybd() {
		ishybdok = true;
		Intent intent = new Intent(activity, hybdactivity.class);
		intent.putExtra("title", "会员必读");
		intent.putExtra("url", "/admin/huiyuanbidu.html");
		activity.startActivity(intent);
	}

	private void goHome() {
		if (activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

	private void goLogin() {
		Intent intent = new Intent(activity, loginactivity.class);
		activity.startActivity(intent);
	}

	/**
	 * ishybdok is set only by openhybd, so tapping register first shows a reminder toast and does
	 * nothing else.
	 */
	private void goReg() {
		if (!ishybdok){
			Toast.makeText(activity, "温馨提示：请先看会员必读！", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(activity, zcactivity.class);
		activity.startActivity(intent);
	}

	private void setGuided() {
		SharedPreferences preferences = activity.getSharedPreferences(
				"msrsjuserInfo", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("version", versionHelper.strVersion);
		editor.commit();
	}

	/**
	 * instantiateItem returns the page view itself, so an identity comparison is enough.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No state is saved, so restoreState has nothing to read.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
