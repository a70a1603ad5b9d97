/*
 * Decides, after a short splash, whether the user goes to the guide pages, the login screen or the
 * main screen. onCreate fills shared static state (version, location, current date, storage paths)
 * and starts a data fetch. onStart then either skips the server login when no usable saved
 * credentials exist, or checks them on a background thread and hands the JSON reply to handler on
 * the main thread. A good reply copies the profile into pubclass and starts a chat login. Every
 * path ends in init(), which posts one of three navigation messages to mHandler a second later,
 * and each navigation target finishes this activity.
 */
package com.zyq.ttky.yd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.zyq.msrsj.DemoApplication;
import com.zyq.msrsj.DemoHXSDKHelper;
import com.zyq.msrsj.MainActivity;
import com.zyq.msrsj.R;
import com.zyq.msrsj.loginactivity;
import com.zyq.msrsj.tools.httpHelper;
import com.zyq.msrsj.tools.pubclass;
import com.zyq.msrsj.tools.versionHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class SplashActivity extends FragmentActivity {
	/**
	 * Holds the version last saved under "version" in the msrsjuserInfo preferences; init()
	 * compares it with the running version to decide whether the guide must be shown again.
	 */
	String isFirstIn = "";
	private boolean isloginok = true;
	private boolean iszyloadok = false;
	private boolean iskemuok = false;
	/**
	 * Delay for every navigation message posted by init(), so the splash layout stays visible for
	 * at least one second.
	 */
	private static final long SPLASH_DELAY_MILLIS = 1000;
	private boolean progressShow;
	/**
	 * Runs on the main thread and receives the GO_* messages scheduled by init(). The isFinishing
	 * check drops a message that arrives after another path, such as the chat login success, has
	 * already finished the activity, so a second screen is not started.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			case GO_LOGIN:
				goLogin();
				break;
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * Message codes for mHandler; the login reply goes to the separate handler with code 1, so
	 * these values never reach it.
	 */
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	private static final int GO_LOGIN = 1002;
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private static final String TAG = "LoginActivity";
	public static final int REQUEST_CODE_SETNICK = 1;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private String currentUsername;
	private String currentPassword;
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.splash);
			// Stored first because init() and ViewPagerAdapter.setGuided compare and save this
			// value.
			versionHelper.strVersion = getVersion();
			getjwd();
			Resources res = getResources();
			// Replaces the resource configuration with default values (for example a font scale of
			// 1), so resources are resolved against defaults rather than the system's current
			// settings.
			Configuration config = new Configuration();
			config.setToDefaults();
			res.updateConfiguration(config, res.getDisplayMetrics());
			// Today's date as a year-month-day string, shared through pubclass.strdqrq.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date(System.currentTimeMillis());
			pubclass.strdqrq = formatter.format(curDate);
			// Fills versionHelper's path fields and creates the cache directories.
			getSDPath();
			httpHelper.getjczl();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("111", "1");
			// Any exception during setup restarts this activity in a fresh task (NEW_TASK plus
			// CLEAR_TASK clears the current stack) and finishes the current instance.
			Intent inte = new Intent(this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}

	/**
	 * Created only when GPS is off; kept so onDestroy can unregister it and the location manager
	 * stops delivering updates to a finished activity.
	 */
	private LocationListener locationListener;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (locationListener != null) {
			((LocationManager) getSystemService(Context.LOCATION_SERVICE))
					.removeUpdates(locationListener);
		}
	}

	/**
	 * Fills pubclass.latitude and longitude from the last known fix: GPS when that provider is
	 * enabled, otherwise the network provider. In the network case it also requests updates every
	 * 1000 ms with no minimum distance, but the listener only logs them, so the stored coordinates
	 * come only from the last known fix read here. Any exception, for example a missing location
	 * permission, is swallowed and the coordinates keep their previous values.
	 */
	private void getjwd() {
		try {
			LocationManager locationManager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				Location location = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (location != null) {
					pubclass.latitude = location.getLatitude();
					pubclass.longitude = location.getLongitude();
				}
			} else {
				locationListener = new LocationListener() {
					public void onStatusChanged(String provider, int status,
							Bundle extras) {
					}

					public void onProviderEnabled(String provider) {
					}

					public void onProviderDisabled(String provider) {
					}

					public void onLocationChanged(Location location) {
						if (location != null) {
							Log.e("Map", "Location changed : Lat: "
									+ location.getLatitude() + " Lng: "
									+ location.getLongitude());
						}
					}
				};
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 1000, 0,
						locationListener);
				Location location = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location != null) {
					pubclass.latitude = location.getLatitude();
					pubclass.longitude = location.getLongitude();
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Uses external storage when it is mounted, otherwise the device data directory, and derives
	 * three paths under a "dsh" folder: the base, an amr cache and an image cache. mkdirs also
	 * creates missing parents, which is why the external branch never creates the base folder
	 * itself. The external image path ends in a ".nomedia" folder; the internal one does not.
	 */
	public void getSDPath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			File sdDir = null;
			sdDir = Environment.getExternalStorageDirectory();
			versionHelper.strPath = sdDir.toString() + "/dsh/";
			versionHelper.strLyPath = sdDir.toString() + "/dsh/amrcache/";
			File destDir = new File(versionHelper.strLyPath);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			versionHelper.strPicPath = sdDir.toString()
					+ "/dsh/imagescache/.nomedia/";
			File destDir1 = new File(versionHelper.strPicPath);
			if (!destDir1.exists()) {
				destDir1.mkdirs();
			}

		} else {
			versionHelper.strPath = Environment.getDataDirectory().getPath()
					.toString() + "/dsh/";
			File destDir = new File(versionHelper.strPath);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}

			versionHelper.strLyPath = Environment.getDataDirectory().getPath()
					.toString() + "/dsh/amrcache/";
			File destDir1 = new File(versionHelper.strLyPath);
			if (!destDir1.exists()) {
				destDir1.mkdirs();
			}
			versionHelper.strPicPath = Environment.getDataDirectory().getPath()
					.toString() + "/dsh/imagescache/";
			File destDir2 = new File(versionHelper.strPicPath);
			if (!destDir2.exists()) {
				destDir2.mkdirs();
			}
		}
	}

	/**
	 * Returns the package versionName, or a fixed error text if the lookup fails; that text is
	 * then stored and compared like a real version.
	 */
	private String getVersion() {
		String st = "获取版本号错误";
		PackageManager pm = this.getPackageManager();
		try {
			PackageInfo packinfo = pm.getPackageInfo(this.getPackageName(), 0);
			st = packinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return st;
	}

	/**
	 * Picks the next screen and posts it after SPLASH_DELAY_MILLIS. The guide is shown when the
	 * saved version differs from the running one or when pubclass.isdlok is false; otherwise an
	 * empty pubclass.struserid leads to login and a non-empty one to home. Example: saved version
	 * equal, isdlok true, struserid empty gives GO_LOGIN.
	 */
	private void init() {
		isFirstIn = getSharedPreferences("msrsjuserInfo", MODE_PRIVATE)
				.getString("version", "");
		Log.e("123123", pubclass.struserid);
		if (isFirstIn.equals(versionHelper.strVersion)) {
			if (pubclass.isdlok) {
				if (TextUtils.isEmpty(pubclass.struserid)) {
					mHandler.sendEmptyMessageDelayed(GO_LOGIN,
							SPLASH_DELAY_MILLIS);
				} else {
					mHandler.sendEmptyMessageDelayed(GO_HOME,
							SPLASH_DELAY_MILLIS);
				}
			} else {
				mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
			}
		} else {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}
	}

	private boolean autoLogin = false;
	/**
	 * Saved username and password read in onStart; the background login thread and the reply
	 * handler both use them.
	 */
	private String struserbh = "";
	private String strusermm = "";

	@Override
	protected void onStart() {
		super.onStart();
		// A missing name, or a password shorter than 6 characters, skips the server login: isdlok
		// is set true and init() runs at once, routing by the saved version and
		// pubclass.struserid.
		sp = getSharedPreferences("msrsjuserInfo", MODE_PRIVATE);
		editor = sp.edit();
		struserbh = sp.getString("username", "");
		strusermm = sp.getString("userpass", "");
		if (struserbh.equals("") || strusermm.equals("")
				|| strusermm.length() < 6) {
			pubclass.isdlok = true;
			init();
		} else {
			isloginok = false;
			// The network call runs off the main thread; results come back through handler, whose
			// runnables and messages run on the main thread, where toasts and init() are allowed.
			new Thread(new Runnable() {
				public void run() {
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("username", struserbh);
						// The server login sends httpHelper.MD5 of the saved password.
						jsonObj.put("password", httpHelper.MD5(strusermm));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSONObject json = null;
					json = httpHelper.getttkyLoginData(jsonObj.toString(),
							"HeaderImg", "/app/user/login.do");
					// A null or empty reply is treated as a network error: the user sees a toast
					// and init() still runs, so the splash always moves on.
					if (json == null || json.toString().equals("")) {
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(SplashActivity.this, "网络连接错误，请重试", Toast.LENGTH_SHORT)
										.show();
								init();
							}
						});
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = json;
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	/**
	 * Handles the login reply (code 1). Result 200 copies the user id and profile into pubclass,
	 * then calls login() and init(). Any other result shows the server's message, removes the
	 * saved password so the next start skips the server login, sets isdlok false and calls init(),
	 * which then shows the guide. A reply that cannot be parsed shows a failure toast and still
	 * calls init().
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				JSONObject json = (JSONObject) msg.obj;
				try {
					if (json.getInt("result") == 200) {
						pubclass.struserbh = struserbh;
						pubclass.strusermm = strusermm;
						// Userid is read outside the inner try, so a reply without it falls to the
						// outer catch and is handled as a failed login.
						pubclass.struserid = json.getJSONObject("internala")
								.getString("Userid");
						// The first missing profile field stops the remaining assignments, but the
						// fields already set stay and the login still counts as successful.
						try {
							pubclass.BirthPlace = json.getJSONObject(
									"internala").getString("BirthPlace");
							pubclass.BirthDate = json.getJSONObject(
									"internala").getString("BirthDate");
							pubclass.BirthPlaceId = json.getJSONObject(
									"internala").getString("BirthPlaceId");
							pubclass.Edu = json.getJSONObject("internala")
									.getString("Edu");
							pubclass.family = json.getJSONObject("internala")
									.getString("family");
							pubclass.HeaderImg = json.getJSONObject(
									"internala").getString("HeaderImg");
							pubclass.Height = json.getJSONObject("internala")
									.getString("Height");
							pubclass.Hope = json.getJSONObject("internala")
									.getString("Hope");
							pubclass.Marital = json.getJSONObject("internala")
									.getString("Marital");
							pubclass.NowPlace = json.getJSONObject("internala")
									.getString("NowPlace");
							pubclass.NowPlaceId = json.getJSONObject(
									"internala").getString("NowPlaceId");
							pubclass.Profession = json.getJSONObject(
									"internala").getString("Profession");
							pubclass.RealName = json.getJSONObject("internala")
									.getString("RealName");
							pubclass.Vipgrade = json.getJSONObject("internala")
									.getString("Vipgrade");
							pubclass.Weight = json.getJSONObject("internala")
									.getString("Weight");
							pubclass.Sex = json.getJSONObject("internala")
									.getString("Sex");
							// Chat avatar URL: versionHelper.strUrl without "/single", followed by
							// the small-image path of HeaderImgchat, e.g. "upload/a.jpg" becomes
							// "upload/sm_a.jpg".
							pubclass.chattx = versionHelper.strUrl.replace(
									"/single", "")
									+ json.getJSONObject("internala")
											.getString("HeaderImgchat")
											.replace("upload/", "upload/sm_");
							pubclass.chatnc = json.getJSONObject("internala")
									.getString("RealName");
						} catch (Exception ex) {

						}
						pubclass.isdlok = true;
						isloginok = true;
						// Commits the editor opened in onStart; nothing has been put into it on
						// this path.
						editor.commit();
						// The chat login completes asynchronously, so init() still schedules
						// GO_HOME alongside it; whichever finishes the activity first wins,
						// because the other side checks isFinishing.
						login();
						init();
					} else {
						Toast.makeText(SplashActivity.this,
								json.getString("message"), Toast.LENGTH_SHORT).show();
						isloginok = true;
						editor.remove("userpass");
						editor.commit();
						pubclass.isdlok = false;
						init();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SplashActivity.this, "登陆失败，请重试", Toast.LENGTH_SHORT)
							.show();
					init();
				}

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Signs in to the chat SDK as the saved username with a fixed chat password, not the app
	 * password. No network, or an empty name or password, only shows a toast and returns; the
	 * caller still calls init() afterwards, so navigation goes ahead.
	 */
	public void login() {
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}
		currentUsername = struserbh;
		currentPassword = "CHAT_PASSWORD_PLACEHOLDER";
		if (TextUtils.isEmpty(currentUsername)) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(currentPassword)) {
			Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// Both callbacks below do nothing unless progressShow is true; it is set here and never
		// cleared in this class.
		progressShow = true;
		System.currentTimeMillis();
		EMChatManager.getInstance().login(currentUsername, currentPassword,
				new EMCallBack() {
					@Override
					public void onSuccess() {
						if (!progressShow) {
							return;
						}
						DemoApplication.getInstance().setUserName(
								currentUsername);
						DemoApplication.getInstance().setPassword(
								currentPassword);
						// If loading groups, conversations or the seed contacts throws, the chat
						// session is logged out on the main thread and the callback returns
						// without opening MainActivity; the GO_HOME already scheduled by init()
						// still applies.
						try {
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							initializeContacts();
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								public void run() {
									DemoHXSDKHelper.getInstance().logout(true,
											null);
									Toast.makeText(
											getApplicationContext(),
											R.string.login_failure_failed, Toast.LENGTH_LONG)
											.show();
								}
							});
							return;
						}
						// A failed nickname update is only logged; the login continues.
						boolean updatenick = EMChatManager.getInstance()
								.updateCurrentUserNick(
										DemoApplication.currentUserNick.trim());
						if (!updatenick) {
							Log.e("LoginActivity",
									"update current user nick fail");
						}
						// Checked after the loading work, because the delayed GO_HOME from init()
						// may already have finished the activity and opened MainActivity.
						if (isFinishing()) {
							return;
						}
						Intent intent = new Intent(SplashActivity.this,
								MainActivity.class);
						startActivity(intent);

						finish();
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(final int code, final String message) {
						if (!progressShow) {
							return;
						}
						// The toast is posted with runOnUiThread because this callback may run on
						// a chat SDK thread; navigation is still left to init().
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.Login_failed)
												+ message, Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
	}

	/**
	 * Seeds the contact list with three fixed entries (new-friend notices, groups, robots), each
	 * keyed by its username with a localized nickname. The map is then set on the SDK helper, and
	 * the same entries are saved through UserDao.
	 */
	private void initializeContacts() {
		Map<String, User> userlist = new HashMap<String, User>();
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

	/**
	 * Each navigation helper finishes the splash after starting its target, so Back does not
	 * return here.
	 */
	private void goHome() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private void goLogin() {
		Intent intent = new Intent(this, loginactivity.class);
		startActivity(intent);
		finish();
	}

	private void goGuide() {
		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
		finish();
	}
}
