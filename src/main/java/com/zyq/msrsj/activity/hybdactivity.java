/*
 * Web page screen that takes its title from the launching intent's "title" extra and loads
 * versionHelper.strUrl followed by the "url" extra. The one-shot pubclass.goxxbz flag, read at
 * creation, decides whether the region button is visible. A region id returned by dqxzlistactivity
 * is forwarded to xxbzactivity as "placeid".
 */
package com.zyq.msrsj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zyq.msrsj.R;
import com.zyq.msrsj.dicengActivity;
import com.zyq.msrsj.tools.pubclass;
import com.zyq.msrsj.tools.versionHelper;
import com.zyq.ttky.dqxz.dqxzlistactivity;

/**
 * 会员必读、线下帮助等网页。从线下帮助进入时可选择地区，查看该地区的线下帮助。
 */
public class hybdactivity extends dicengActivity {

	private boolean isxxbz = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hybd);
		((TextView) findViewById(R.id.user_msrsj_hybd_title)).setText(getIntent().getStringExtra("title"));
		WebView web = (WebView) findViewById(R.id.user_msrsj_hybd_web);
		web.loadUrl(versionHelper.strUrl + getIntent().getStringExtra("url"));
		// The flag is copied and then cleared, so only the page opened right after it was set
		// shows the region button.
		isxxbz = pubclass.goxxbz;
		pubclass.goxxbz = false;
		if (isxxbz) {
			findViewById(R.id.user_msrsj_hybd_xzdq).setVisibility(View.VISIBLE);
		}
	}

	public void back(View v) {
		finish();
	}

	// 选择地区
	public void fun_xzdq(View v) {
		startActivityForResult(new Intent(this, dqxzlistactivity.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker signals a choice with result code 2 rather than RESULT_OK; missing data or an
		// empty "id" starts nothing. The requestCode is not checked.
		if (resultCode == 2 && data != null && !TextUtils.isEmpty(data.getStringExtra("id"))) {
			Intent intent = new Intent(this, xxbzactivity.class);
			intent.putExtra("placeid", data.getStringExtra("id"));
			startActivity(intent);
		}
	}
}
