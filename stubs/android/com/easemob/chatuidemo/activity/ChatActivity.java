/*
 * 环信聊天 demo 的替身（stubs/）：聊天页面不在此重建，只显示会话对象（好友用户名或群组 id）和返回键。
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows only the userId extra and a back button, with no message list or input.
 */
public class ChatActivity extends Activity {

	private TextView txtuser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button btnback = new Button(this);
		btnback.setText("返回");
		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txtuser = new TextView(this);
		txtuser.setTextSize(18);
		txtuser.setText("与 " + getIntent().getStringExtra("userId") + " 聊天");
		layout.addView(btnback);
		layout.addView(txtuser);
		setContentView(layout);
	}
}
