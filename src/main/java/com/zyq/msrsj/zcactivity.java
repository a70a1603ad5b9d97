/*
 * Registration screen. When the phone field loses focus and holds 11 characters, a server check
 * runs, and its reply (handler message 2) sets issjhok. fun_zc requires that flag, a password of 6
 * to 10 characters, a sex choice and a single-status choice, then posts the registration from a
 * background thread. A reply of 200 (message 1) decodes the Base64 "internal" JSON, stores Userid
 * in pubclass and saves the credentials to the preferences file loginactivity reads. It then opens
 * xxzlactivity in a cleared task.
 */
package com.zyq.msrsj;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.zyq.msrsj.activity.xxzlactivity;
import com.zyq.msrsj.tools.httpHelper;
import com.zyq.msrsj.tools.pubclass;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class zcactivity extends dicengActivity implements View.OnFocusChangeListener,
		View.OnClickListener {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private EditText txt_username;
	private EditText txt_userpass;
	private Button btnzc;
	private RadioButton rbfds;
	private RadioButton rbds;
	private RadioButton rbnan;
	private RadioButton rbnv;
	/**
	 * Becomes true only when the server check for the current number returns 200. It is reset to
	 * false before each new check, so registration stays blocked until a reply arrives.
	 */
	private boolean issjhok = false;
	private ProgressDialog pd1;

	/**
	 * what 1 carries the registration reply and what 2 carries the phone-number check reply. Both
	 * arrive from worker threads and are handled on the UI thread.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				JSONObject loginReturn = (JSONObject) msg.obj;
				try {
					if (loginReturn.getInt("result") == 200) {
						// 把解码的字符串转换成JSON

						loginReturn.put("internala",
								new String(Base64.decode(
										loginReturn.getString("internal")
												.getBytes(), Base64.NO_WRAP)));
						JSONObject json = new JSONObject(
								loginReturn.getString("internala"));
						// Only Userid is taken from the decoded object; no other profile field is
						// copied here.
						pubclass.struserid = json.getString("Userid");
						sp = zcactivity.this.getSharedPreferences(
								"msrsjuserInfo", Context.MODE_PRIVATE);
						editor = sp.edit();

						// Uses the same file and keys that loginactivity.initView reads, so a
						// later login screen signs this account in automatically.
						editor.putString("username", txt_username.getText().toString());
						editor.putString("userpass", txt_userpass.getText().toString());
						editor.commit();
						Intent intent = new Intent(zcactivity.this,
								xxzlactivity.class);
						intent.putExtra("ly", "zc");
						// Clearing the task removes this screen and anything below it, so back
						// from xxzlactivity does not return to registration.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						zcactivity.this.finish();
					} else {
						Toast.makeText(zcactivity.this,
								loginReturn.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					Toast.makeText(zcactivity.this, "网络不给力，请重试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				JSONObject checkusernameReturn = (JSONObject) msg.obj;
				try {
					// Any result other than 200 keeps fun_zc blocked and shows the server's
					// reason.
					if (checkusernameReturn.getInt("result") == 200) {
						issjhok = true;
					} else {
						issjhok = false;
						Toast.makeText(zcactivity.this,
								checkusernameReturn.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					Toast.makeText(zcactivity.this, "网络不给力，请重试",
							Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;

			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zc);
		initView();
	}

	public void back(View v) {
		zcactivity.this.finish();
	}

	private void initView() {
		txt_username = (EditText) this
				.findViewById(R.id.user_msrsj_zc_sjhm);
		txt_userpass = (EditText) this.findViewById(R.id.user_msrsj_zc_mm);
		rbnan = (RadioButton) this.findViewById(R.id.user_msrsj_zc_nan);
		rbnv = (RadioButton) this.findViewById(R.id.user_msrsj_zc_nv);
		rbds = (RadioButton) this.findViewById(R.id.user_msrsj_zc_ds);
		rbfds = (RadioButton) this.findViewById(R.id.user_msrsj_zc_bds);
		btnzc = (Button) this.findViewById(R.id.user_msrsj_zca_btnzc);
		// Only the single-status radios get the click listener, which recolors the register
		// button; the sex radios have none.
		rbds.setOnClickListener(this);
		rbfds.setOnClickListener(this);
		txt_username.setOnFocusChangeListener(this);
	}

	public void fun_zc(View v) {
		// Checks run in a fixed order: verified number, password length, sex, single status. The
		// first failure toasts and returns before any request is sent. For example, a 5-character
		// password is rejected, while a 10-character one passes.
		if (!issjhok) {
			Toast.makeText(zcactivity.this, "该手机号已经注册过账号或未通过验证，请修改后重试",
					Toast.LENGTH_SHORT).show();
			txt_username.requestFocus();
			return;
		}
		if (txt_userpass.getText().toString().length() < 6
				|| txt_userpass.getText().toString().length() > 10) {
			Toast.makeText(zcactivity.this, "登录密码长度介于6-10位，请修改后重试",
					Toast.LENGTH_SHORT).show();
			txt_userpass.requestFocus();
			return;
		}
		final String strsex;
		if (rbnan.isChecked()) {
			// rbnan maps to "1" and rbnv to "2". For single status, rbds maps to "1" and rbfds to
			// "0".
			strsex = "1";
		} else if (rbnv.isChecked()) {
			strsex = "2";
		} else {
			Toast.makeText(zcactivity.this, "请先选择性别", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		final String strds;
		if (rbds.isChecked()) {
			strds = "1";
		} else if (rbfds.isChecked()) {
			strds = "0";
		} else {
			Toast.makeText(zcactivity.this, "请先选择是否单身", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		new Thread(new Runnable() {
			public void run() {

				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("username", txt_username.getText().toString());
					jsonObj.put("password",
							httpHelper.MD5(txt_userpass.getText().toString()));
					jsonObj.put("sex", strsex);
					jsonObj.put("issingle", strds);
					// apptype is always sent as "2" alongside the MD5 password hash.
					jsonObj.put("apptype", "2");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONObject yzm = httpHelper.getttkyOneData(jsonObj.toString(),
						"", "/app/user/reg.do");

				// A null or empty reply shows the network-failure toast. pd1 is only dismissed if
				// it was ever assigned.
				if (yzm != null && !yzm.toString().equals("")) {

					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = yzm;
					handler.sendMessage(msg);
				} else {
					handler.post(new Runnable() {
						public void run() {
							// 进度框在此页面从未显示
							if (pd1 != null) {
								pd1.dismiss();
							}
							Toast.makeText(zcactivity.this, "网络连接失败，请重试",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			// Any length other than 11, such as a 10-digit entry, only shows a toast and does not
			// start a server check.
			if (txt_username.getText().toString().length() != 11) {
				Toast.makeText(zcactivity.this, "请认真填写手机号码", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Cleared before the asynchronous check, so a tap on register during the request
				// is rejected.
				issjhok = false;
				fun_checksjh();
			}
		}
	}

	private void fun_checksjh() {
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("username", txt_username.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONObject yzm = httpHelper.getttkyOneData(jsonObj.toString(),
						"", "/app/user/checkUserName.do");

				if (yzm != null && !yzm.toString().equals("")) {

					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = yzm;
					handler.sendMessage(msg);
				} else {
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(zcactivity.this, "网络连接失败，请重试",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// The button turns red when "single" is checked and grey when "not single" is checked.
		// Nothing changes if neither is selected.
		if (rbds.isChecked()) {
			btnzc.setBackgroundResource(R.drawable.btn_red);
		} else if (rbfds.isChecked()) {
			btnzc.setBackgroundResource(R.drawable.btn_hui);
		}

	}
}
