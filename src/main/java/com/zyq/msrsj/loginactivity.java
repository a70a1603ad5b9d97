/*
 * Login screen that signs the user in to both the app server and the chat server. initView loads
 * the saved username and password from the "msrsjuserInfo" preferences and logs in at once if both
 * are present. fun_Login sends the username and the MD5 of the password from a background thread
 * and hands the JSON reply to the handler as message 2. On result 200 the handler copies the
 * profile fields from "internala" into static pubclass fields, saves the credentials and calls
 * login() to sign in to EMChatManager. It then opens MainActivity and finishes. The chat login
 * callback loads groups and conversations, seeds the fixed contact entries and may also open
 * MainActivity.
 */
package com.zyq.msrsj;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.zyq.msrsj.activity.zhmmactivity;
import com.zyq.msrsj.tools.httpHelper;
import com.zyq.msrsj.tools.pubclass;
import com.zyq.msrsj.tools.versionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class loginactivity extends dicengActivity {
	/**
	 * The preferences file holding "username" and "userpass". It is opened in initView, and the
	 * editor is written by the handler only after a successful server login.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private EditText txt_username;
	private EditText txt_userpass;
	private Button btn_ok;
	private ProgressDialog pd1;
	private TextView btn_wjmm;
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs on the UI
	 * thread and may touch views and the dialog. Only what == 2, carrying the login reply, is
	 * acted on.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
			JSONObject loginReturn = (JSONObject) msg.obj;
			try {
				// Result 200 means success. Any other value shows the server's "message". A
				// missing "result" or "message" key throws JSONException and falls into the
				// "通讯失败13" branch.
				if (loginReturn.getInt("result") == 200) {
					// Userid is read outside the inner try, so a reply without "internala" or
					// "Userid" aborts the whole success path with the failure toast.
					pubclass.struserid = loginReturn
							.getJSONObject("internala").getString("Userid");
					pubclass.struserbh = txt_username.getText().toString();
					pubclass.strusermm = txt_userpass.getText().toString();
					// Any missing profile key throws here and stops the copying at that field.
					// Fields after it keep whatever pubclass already held, and login still
					// continues.
					try {
						pubclass.BirthPlace = loginReturn
								.getJSONObject("internala").getString(
										"BirthPlace");
						pubclass.BirthDate = loginReturn
								.getJSONObject("internala")
								.getString("BirthDate");
						pubclass.BirthPlaceId = loginReturn
								.getJSONObject("internala").getString(
										"BirthPlaceId");
						pubclass.Edu = loginReturn.getJSONObject("internala")
								.getString("Edu");
						pubclass.family = loginReturn
								.getJSONObject("internala").getString("family");
						pubclass.HeaderImg = loginReturn.getJSONObject(
								"internala").getString("HeaderImg");
						pubclass.Height = loginReturn
								.getJSONObject("internala").getString("Height");
						pubclass.Hope = loginReturn.getJSONObject("internala")
								.getString("Hope");
						pubclass.Marital = loginReturn.getJSONObject(
								"internala").getString("Marital");
						pubclass.NowPlace = loginReturn.getJSONObject(
								"internala").getString("NowPlace");
						pubclass.NowPlaceId = loginReturn.getJSONObject(
								"internala").getString("NowPlaceId");
						pubclass.Profession = loginReturn.getJSONObject(
								"internala").getString("Profession");
						pubclass.RealName = loginReturn.getJSONObject(
								"internala").getString("RealName");
						pubclass.Vipgrade = loginReturn.getJSONObject(
								"internala").getString("Vipgrade");
						pubclass.Weight = loginReturn
								.getJSONObject("internala").getString("Weight");
						pubclass.Sex = loginReturn.getJSONObject("internala")
								.getString("Sex");
						// replace removes every "/single" in the base URL, not just a suffix. For
						// example, a base ending in "/single" plus a HeaderImgchat of "/a.png"
						// gives the base without "/single" followed by "/a.png".
						pubclass.chattx = versionHelper.strUrl.replace("/single",
								"")
								+ loginReturn.getJSONObject("internala")
										.getString("HeaderImgchat");
						pubclass.chatnc = loginReturn.getJSONObject(
								"internala").getString("RealName");
					} catch (Exception ex) {
					}

					// Saved only after the server accepts the pair, so the auto-login in initView
					// on the next launch reuses the last working credentials.
					editor.putString("username", txt_username.getText().toString());
					editor.putString("userpass", txt_userpass.getText().toString());
					editor.commit();
					// Starts the asynchronous chat-server login. Its success callback checks
					// isFinishing(), so once finish() below has run, it skips opening a second
					// MainActivity.
					loginactivity.this.login(txt_username.getText().toString());
					Intent intent = new Intent(loginactivity.this, MainActivity.class);
					// NEW_TASK together with CLEAR_TASK empties the back stack, so pressing back
					// in MainActivity does not return to this screen.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					pd1.dismiss();
					// startActivity is skipped if the activity is already finishing, but finish()
					// is still called either way.
					if (!isFinishing()) {
						startActivity(intent);
					}
					finish();

				} else {
					pd1.dismiss();
					Toast.makeText(loginactivity.this,
							loginReturn.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				pd1.dismiss();
				Toast.makeText(loginactivity.this, "通讯失败13，请重试",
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
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		// Auto-login runs only when both stored values are non-empty. An empty password alone
		// leaves the fields filled and waits for a tap.
		sp = getSharedPreferences("msrsjuserInfo", Context.MODE_PRIVATE);
		editor = sp.edit();
		txt_username = (EditText) this.findViewById(R.id.user_login_name);
		txt_userpass = (EditText) this.findViewById(R.id.user_login_password);
		txt_username.setText(sp.getString("username", ""));
		txt_userpass.setText(sp.getString("userpass", ""));
		if (!txt_username.getText().toString().equals("")
				&& !txt_userpass.getText().toString().equals("")) {
			fun_Login();
		}
	}

	/**
	 * fun_dl, back, fun_zc and fun_wjmm take a View parameter, the signature that layout onClick
	 * attributes require. fun_dl goes through the same fun_Login path as auto-login.
	 */
	public void fun_dl(View v) {
		fun_Login();
	}

	public void back(View v) {
		loginactivity.this.finish();
	}

	public void fun_zc(View v) {
		Intent intent = new Intent(loginactivity.this, zcactivity.class);
		startActivity(intent);
	}

	public void fun_wjmm(View v) {
		Intent intent = new Intent(loginactivity.this, zhmmactivity.class);
		startActivity(intent);
	}

	private void fun_Login() {
		// The dialog is not cancelable, so it closes only in the handler branches or in the
		// network-failure post below.
		pd1 = ProgressDialog.show(loginactivity.this, "", "正在加载，请稍后。。。。");
		pd1.setCancelable(false);
		new Thread(new Runnable() {
			public void run() {

				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("username", txt_username.getText().toString());
					// Only the MD5 digest of the password is sent. If a put fails, the exception
					// is printed and the request still goes out with whatever keys were set.
					jsonObj.put("password",
							httpHelper.MD5(txt_userpass.getText().toString()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONObject yzm = httpHelper.getttkyLoginData(jsonObj.toString(),
						"HeaderImg", "/app/user/login.do");

				// A null or empty reply counts as a network failure. handler.post moves the
				// dismiss and the toast onto the UI thread.
				if (yzm != null && !yzm.toString().equals("")) {

					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = yzm;
					handler.sendMessage(msg);
				} else {
					handler.post(new Runnable() {
						public void run() {
							pd1.dismiss();
							Toast.makeText(loginactivity.this, "网络连接失败，请重试",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
//************* 环信登录 ***************
	
	// login user name
	private String currentUsername;
	// login password
	private String currentPassword;
	/**
	 * Set to true before the SDK login and never cleared in this class, so both callbacks always
	 * act on their result.
	 */
	private boolean progressShow;
	private boolean ishxok=false;
	private  boolean autoLogin = false;
	private static final String TAG = "LoginActivity";
	public static final int REQUEST_CODE_SETNICK = 1;
	/**
	 * The chat username comes from the trimmed text field, not from the argument. The handler has
	 * already saved the server session before this call, so every early return here still leads to
	 * MainActivity.
	 */
	public void login(String struserbh) {
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}
		currentUsername = txt_username.getText().toString().trim();
		// The chat server password is the fixed string assigned here and does not depend on the
		// typed password.
		currentPassword = "your_chat_password";
		
		if (TextUtils.isEmpty(currentUsername)) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(currentPassword)) {
			Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		progressShow = true;
		System.currentTimeMillis();
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

			@Override
			public void onSuccess() {
				if (progressShow) {
					// 登陆成功，保存用户名密码
					DemoApplication.getInstance().setUserName(currentUsername);
					DemoApplication.getInstance().setPassword(currentPassword);

					// Loading local groups and conversations and seeding contacts must all
					// succeed. Any exception logs out of the chat server, shows a failure toast
					// and returns before MainActivity is opened.
					try {
						// 加载所有本地群和会话
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						// 处理好友和群组
						initializeContacts();
					} catch (Exception e) {
						e.printStackTrace();
						// 取好友或者群聊失败，不让进入主页面
						runOnUiThread(new Runnable() {
							public void run() {
								DemoHXSDKHelper.getInstance().logout(true,null);
								Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG).show();
							}
						});
						return;
					}
					// 更新当前用户的nickname
					boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(DemoApplication.currentUserNick.trim());
					if (!updatenick) {
						Log.e("LoginActivity", "update current user nick fail");
					}
					// When the handler has already called finish(), this returns, so normally only
					// the handler's MainActivity start takes effect.
					if (isFinishing()) {
						return;
					}
					Intent intent = new Intent(loginactivity.this, MainActivity.class);
					startActivity(intent);
					loginactivity.this.finish();
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(final int code, final String message) {
				// The SDK's message text is appended to the localized "Login failed" string and
				// shown on the UI thread.
				if (progressShow) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}
		/**
		 * Builds the contact map from exactly three fixed entries keyed by Constant names: new
		 * friends, group chat and robot; CHAT_ROOM is not added. The same map is handed to the SDK
		 * helper in memory and then written through UserDao.
		 */
		private void initializeContacts() {
			Map<String, User> userlist = new HashMap<String, User>();
			// 添加user"申请与通知"
			User newFriends = new User();
			newFriends.setUsername(Constant.NEW_FRIENDS_USERNAME);
			String strChat = getResources().getString(
					R.string.Application_and_notify);
			newFriends.setNick(strChat);
			
			userlist.put(Constant.NEW_FRIENDS_USERNAME, newFriends);
			// 添加"群聊"
			User groupUser = new User();
			String strGroup = getResources().getString(R.string.group_chat);
			groupUser.setUsername(Constant.GROUP_USERNAME);
			groupUser.setNick(strGroup);
			groupUser.setHeader("");
			userlist.put(Constant.GROUP_USERNAME, groupUser);

			
			// 添加"Robot"
			User robotUser = new User();
			String strRobot = getResources().getString(R.string.robot_chat);
			robotUser.setUsername(Constant.CHAT_ROBOT);
			robotUser.setNick(strRobot);
			robotUser.setHeader("");
			userlist.put(Constant.CHAT_ROBOT, robotUser);

			// 存入内存
			((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
			// 存入db
			UserDao dao = new UserDao(loginactivity.this);
			// The DAO takes a list, so the map values are copied into an ArrayList. Their order
			// follows the HashMap and is not fixed.
			List<User> users = new ArrayList<User>(userlist.values());
			dao.saveContactList(users);
		}
}
