/*
 * Changes the logged-in user's password. fun_qd checks the three fields, then a worker thread
 * sends the MD5 hashes of the old and new passwords, with pubclass.struserid and struserbh, to
 * /app/user/forgetReg.do. The reply reaches the main thread in one of two ways: a posted Runnable
 * when nothing came back, or message 2 to handler. On result 200, handler blanks the saved
 * userpass and restarts the app at loginactivity in a fresh task. pd1 is created before the thread
 * starts, and every outcome dismisses it.
 */
package com.zyq.msrsj.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zyq.msrsj.R;
import com.zyq.msrsj.dicengActivity;
import com.zyq.msrsj.loginactivity;
import com.zyq.msrsj.tools.httpHelper;
import com.zyq.msrsj.tools.pubclass;

import org.json.JSONException;
import org.json.JSONObject;

public class zhmmactivity extends dicengActivity
{

	private EditText user_msrsj_zhmm_sjhm;
	private EditText user_msrsj_zhmm_xmm;
	private EditText user_msrsj_zhmm_qrmm;
	private ProgressDialog pd1;
	private SharedPreferences.Editor editor;
	private SharedPreferences sp;
	/**
	 * Runs on the main thread and handles only message 2, whose obj is the server's JSONObject.
	 */
	final Handler handler = new Handler()
	{

		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{

			case 2:

				JSONObject jsonstr1 = (JSONObject) msg.obj;

				try
				{
					if (jsonstr1.getInt("result") == 200)
					{
						// After a successful change, the stored password is cleared rather than
						// replaced, so msrsjuserInfo holds an empty userpass.
						sp = getSharedPreferences("msrsjuserInfo", Context.MODE_PRIVATE);
						editor = sp.edit();
						editor.putString("userpass", "");
						editor.commit();

						Intent intent = new Intent(zhmmactivity.this, loginactivity.class);
						// NEW_TASK with CLEAR_TASK drops every activity in the current task, so
						// back cannot return to this screen or to those under it.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						pd1.dismiss();
						startActivity(intent);
						finish();
						
					}
					else
					{

						// Any result other than 200 keeps the user on this screen and shows the
						// server's message text.
						pd1.dismiss();
						Toast.makeText(zhmmactivity.this, jsonstr1.getString("message"), Toast.LENGTH_SHORT).show();

					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					pd1.dismiss();
					Toast.makeText(zhmmactivity.this, "通讯失败10，请重试", Toast.LENGTH_SHORT).show();
				}

				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhmm);

		user_msrsj_zhmm_sjhm = (EditText) findViewById(R.id.user_msrsj_zhmm_sjhm);
		user_msrsj_zhmm_xmm = (EditText) findViewById(R.id.user_msrsj_zhmm_xmm);
		user_msrsj_zhmm_qrmm = (EditText) findViewById(R.id.user_msrsj_zhmm_qrmm);
	}

	/**
	 * 返回
	 */
	public void back(View v)
	{
		finish();
	}

	public void fun_qd(View v)
	{
		if (TextUtils.isEmpty(user_msrsj_zhmm_sjhm.getText().toString()))
		{
			Toast.makeText(zhmmactivity.this, "请输入原密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(user_msrsj_zhmm_xmm.getText().toString()))
		{
			Toast.makeText(zhmmactivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(user_msrsj_zhmm_qrmm.getText().toString()))
		{
			Toast.makeText(zhmmactivity.this, "请输入确认密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Both fields are already known to be non-empty here, so only a mismatch between two
		// filled values stops the request.
		if (!user_msrsj_zhmm_qrmm.getText().toString().equals(user_msrsj_zhmm_xmm.getText().toString()))
		{
			Toast.makeText(zhmmactivity.this, "新密码与确认密码输入不一致，请重试", Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is not cancelable, so it stays up until one of the reply paths dismisses it.
		pd1 = ProgressDialog.show(zhmmactivity.this, "", "正在加载，请稍后。。。。");
		pd1.setCancelable(false);
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{

				JSONObject jsonObj = new JSONObject();
				try
				{
					jsonObj.put("userid", pubclass.struserid);
					jsonObj.put("username", pubclass.struserbh);
					// passwordagain repeats the new-password hash, since the confirm field has
					// just been checked to equal it.
					jsonObj.put("password", httpHelper.MD5(user_msrsj_zhmm_sjhm.getText().toString()));
					jsonObj.put("newpassword", httpHelper.MD5(user_msrsj_zhmm_xmm.getText().toString()));
					jsonObj.put("passwordagain", httpHelper.MD5(user_msrsj_zhmm_xmm.getText().toString()));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}


				JSONObject yzm = httpHelper.getttkyOneData(jsonObj.toString(), "", "/app/user/forgetReg.do");
				// A null or empty reply counts as a network failure and is reported through a
				// posted Runnable instead of message 2.
				if (yzm == null || yzm.toString().equals(""))
				{
					handler.post(new Runnable() {
						public void run() {
							pd1.dismiss();
							Toast.makeText(zhmmactivity.this, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
				else
				{
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = yzm;
					handler.sendMessage(msg);
				}
			}

		}).start();
	}
}
