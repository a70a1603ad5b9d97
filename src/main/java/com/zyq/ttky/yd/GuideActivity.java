/*
 * Guide screen that puts one inflated guide page into a ViewPager through ViewPagerAdapter.
 */
package com.zyq.ttky.yd;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zyq.msrsj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页。
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// The list holds one view, so the pager has a single page.
		List<View> views = new ArrayList<View>();
		views.add(getLayoutInflater().inflate(R.layout.guide_page, null));
		ViewPager vp = (ViewPager) findViewById(R.id.guide_pager);
		vp.setAdapter(new ViewPagerAdapter(views, this));
	}
}
