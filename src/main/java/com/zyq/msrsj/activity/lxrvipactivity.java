/*
 * Shows a screen with two tabs inside a support Fragment: one tab holds a paged, pull-to-refresh
 * list of users from /app/user/selectUserFriendByUseid.do, and the other shows the VIP grade and
 * referral count and lets the user submit a phone number. All network calls run on plain
 * background threads and hand their results to one of two Handlers. handler rebuilds the shared
 * list that the adapter displays, and handler1 updates the grade, count and badge views. The
 * session user id in pubclass.struserid is read before every request. If it is empty, or if
 * building the view fails, the user is sent back to SplashActivity in a fresh task.
 */
package com.zyq.msrsj.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.zyq.msrsj.MainActivity;
import com.zyq.msrsj.R;
import com.zyq.msrsj.adapter.adapterlxritem;
import com.zyq.msrsj.loginactivity;
import com.zyq.msrsj.tools.httpHelper;
import com.zyq.msrsj.tools.pub;
import com.zyq.msrsj.tools.pubclass;
import com.zyq.msrsj.widget.AutoListView;
import com.zyq.msrsj.widget.OnDeleteListioner;
import com.zyq.msrsj.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class

lxrvipactivity extends Fragment implements AdapterView.OnItemClickListener,
		OnDeleteListioner, XListView.IXListViewListener, View.OnClickListener {

	/**
	 * Next page number to request. loadData sends it and then advances it, and a refresh resets it
	 * to 1. It is written from the background threads.
	 */
	private int pageNum = 0;

	private XListView xlistview;

	/**
	 * Backing list shared with the adapter. It is changed only inside handler's handleMessage,
	 * which replaces it on refresh and appends to it on load.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	private adapterlxritem adapter;

	private ImageView user_msrsj_lxrvip_tx;
	private TextView user_msrsj_lxr_hysqsl;
	private RelativeLayout lxrlin,viplin;

	private TextView lxrtab,viptab;
	
	private TextView user_lxrvip_czhy,ytjrs
	,vipdj;
	
	private EditText edttjsjh;
	
	private Button user_msrsj_lxrvip_btntj;
	
	private Drawable drlxr,drvip;
	
	private Bitmap bmtx;
	
	private ProgressDialog pd;
	
	/**
	 * Progress dialog created only by fun_tj. It is dismissed by handler1 case 2 or by the
	 * network-failure runnables.
	 */
	private ProgressDialog pd1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		try {
			view = inflater.inflate(R.layout.activity_lxrvip, container,
					false);

			lxrlin = (RelativeLayout) view
					.findViewById(R.id.user_msrsj_lxrlin);
			viplin = (RelativeLayout) view
					.findViewById(R.id.user_msrsj_viplin);
			lxrtab = (TextView) view.findViewById(R.id.user_lxrvip_lxrtab);
			viptab = (TextView) view.findViewById(R.id.user_lxrvip_viptab);
			
			// ytjrs is first bound to the count view that receives the click listener below, and
			// it is rebound further down. Later text updates therefore reach the second view,
			// while clicks on the first still open hysqlbactivity.
			ytjrs = (TextView) view.findViewById(R.id.user_lxrvip_lxr_hyslt);
			user_msrsj_lxr_hysqsl=(TextView) view.findViewById(R.id.user_msrsj_lxr_hysqsl);
			user_msrsj_lxr_hysqsl.setVisibility(View.GONE);
			user_lxrvip_czhy = (TextView) view.findViewById(R.id.user_lxrvip_czhy);
			user_msrsj_lxrvip_btntj = (Button) view.findViewById(R.id.user_msrsj_lxrvip_btntj);
			user_msrsj_lxrvip_btntj.setOnClickListener(this);
			lxrtab.setOnClickListener(this);
			viptab.setOnClickListener(this);
			ytjrs.setOnClickListener(this);
			user_lxrvip_czhy.setOnClickListener(this);
			xlistview = (XListView) view.findViewById(R.id.user_msrsj_czjg_list);
			user_msrsj_lxrvip_tx = (ImageView) view
					.findViewById(R.id.user_msrsj_lxrvip_tx);
			user_msrsj_lxrvip_tx.setOnClickListener(this);
			// Pulling down calls onRefresh and pulling up calls onLoadMore, and both go through
			// loadData.
			xlistview.setPullLoadEnable(true);
			xlistview.setPullRefreshEnable(true);
			xlistview.setXListViewListener(this);

			Drawable nan = getResources().getDrawable(R.drawable.ico_man);
			Drawable nv = getResources().getDrawable(R.drawable.ico_woman);

			// The adapter receives the same list instance that handler mutates before it calls
			// setList.
			adapter = new adapterlxritem(getActivity(), list, nan, nv,
					getActivity(), xlistview);
			xlistview.setAdapter(adapter);
			xlistview.setOnItemClickListener(this);
			adapter.setOnDeleteListioner(this);
			
			// Both requests start before vipdj and ytjrs are rebound below. Their results are
			// delivered through handler1 on the thread that created the fragment, so they are
			// handled after onCreateView returns and see the rebound views.
			loadData(AutoListView.REFRESH);

			loadytjrs();
			
			vipdj = (TextView) view.findViewById(R.id.user_msrsj_lxrvip_vipjb);
			ytjrs = (TextView) view.findViewById(R.id.user_msrsj_lxrvip_ytjrs);
			edttjsjh = (EditText) view.findViewById(R.id.user_msrsj_lxrvip_tjsjhm);
			
			vipdj.setText("VIP"+pubclass.Vipgrade);
			
			// refreshtx calls loadytjrs again, so creating the view sends two count requests.
			refreshtx();
			
		} catch (Exception e) {
			// On any setup failure this logs out, starts SplashActivity with the back stack
			// cleared, finishes the host and returns a null view.
			e.printStackTrace();
			httpHelper.logout();
			Intent inte = new Intent(getActivity(),
					com.zyq.ttky.yd.SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			getActivity().finish();
			view = null;
		}
		return view;
	}
	
	/**
	 * Refreshes the counts and then decodes the image file at pubclass.HeaderImg in two passes.
	 * The first pass reads only the dimensions and the second decodes a downsampled bitmap for the
	 * avatar view.
	 */
	private void refreshtx(){
		
		try {
			loadytjrs();
			
			bmtx = null;

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
			// outHeight.
			opts.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeFile(pubclass.HeaderImg, opts);
			int reqWidth = 36;
			int reqHeight = 36;
			int inSampleSize = cacluateInSampledSize(opts, reqWidth, reqHeight);
			// For example, a 720x1280 file against 36x36 gives ratios of 20 and 35, so the sample
			// size is 20, and 20*1.2 truncates to 24. A sample of 1 stays 1 after the cast.
			opts.inSampleSize = (int) (inSampleSize * 1.2);
			opts.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(pubclass.HeaderImg, opts);
			bmtx = bitmap;
			// If the file cannot be decoded, decodeFile returns null and the avatar view is
			// cleared.
			user_msrsj_lxrvip_tx.setImageBitmap(bmtx);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	
	//加载用户的VIP等级和推荐人数
	private void loadytjrs() {

		// Without a user id no request is sent, and the app restarts at SplashActivity with the
		// task cleared.
		if (TextUtils.isEmpty(pubclass.struserid)) {
			Log.e("111", "3");
			Intent inte = new Intent(getActivity(),
					com.zyq.ttky.yd.SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			getActivity().finish();
		} else {
			new Thread(new Runnable() {
				public void run() {
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("userid", pubclass.struserid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSONObject yzm = null;
					yzm = httpHelper.getttkyOneData(jsonObj.toString(), "",
							"/app/user/selectVipNum.do");

					// A null response or one whose string form is empty is treated as a network
					// failure.
					if (yzm != null && !yzm.toString().equals("")) {

						Message msg = handler1.obtainMessage();
						msg.what = 3;
						msg.obj = yzm;
						handler1.sendMessage(msg);

					} else {
						// Posted so the failure runs on handler1's thread. It checks pd1 for null
						// and skips the toast once the fragment is detached.
						handler1.post(new Runnable() {
							public void run() {
								if (pd1 != null) {
									pd1.dismiss();
								}
								if (getActivity() != null) {
									Toast.makeText(
											getActivity(),
											"网络连接失败，请重试",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}
			}).start();
		}
	}
	
	/**
	 * Handles results from two requests: what 2 carries the reply to fun_tj and what 3 carries the
	 * counts from loadytjrs.
	 */
	final Handler handler1 = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				JSONObject loginReturn = (JSONObject) msg.obj;
				try {
					// pd1 may be null or already dismissed, so a failure here is ignored and the
					// result is still handled.
					pd1.dismiss();
				} catch (Exception e) {

				}
				try {
					int resultCode = loginReturn.getInt("result");
					// 200 means success, which clears the phone input. Any other code shows the
					// server's message field.
					if (resultCode == 200) {
						
						edttjsjh.setText("");
						
						Toast.makeText(
								getActivity(),
								"推荐成功",
								Toast.LENGTH_SHORT)
								.show();
						
					} else {

						Toast.makeText(getActivity(),
								loginReturn.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(
							getActivity(),
							"通讯失败2，请重试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				// 成功获取所有者推荐人数
				JSONObject tjrsReturn = (JSONObject) msg.obj;
				try {

					int resultCode = tjrsReturn.getInt("result");
					// A result other than 200 leaves all views and pubclass.Vipgrade unchanged.
					if (resultCode == 200) {
						
						// The internal field holds Base64 text of a JSON object. It is decoded and
						// stored back under internala, and then parsed once for each field read
						// below.
						tjrsReturn.put("internala",new String(Base64.decode(tjrsReturn.getString("internal").getBytes(), Base64.NO_WRAP)));
						
						ytjrs.setText("已成功推荐"+new JSONObject(tjrsReturn.getString("internala")).getString("tuijiannum")+"人");
						vipdj.setText("VIP"+new JSONObject(tjrsReturn.getString("internala")).getString("vipgrade"));
						// The grade is cached in pubclass.Vipgrade, which the fallbacks below and
						// onCreateView display.
						pubclass.Vipgrade=new JSONObject(tjrsReturn.getString("internala")).getString("vipgrade");

						try {
							String strsl = new JSONObject(tjrsReturn.getString("internala")).getString("friendnum");

							// A value of "0" hides the badge, and larger values are capped, so
							// "150" shows "99". Non-numeric text makes parseInt throw, and the
							// catch empties and hides the badge.
							if (strsl.equals("0")) {
								user_msrsj_lxr_hysqsl.setVisibility(View.GONE);

							} else {

								user_msrsj_lxr_hysqsl.setVisibility(View.VISIBLE);
								if (Integer.parseInt(strsl) > 99) {
									strsl = "99";

								}
								user_msrsj_lxr_hysqsl.setText(strsl);
							}
						} catch (Exception e) {
							user_msrsj_lxr_hysqsl.setText("");
							user_msrsj_lxr_hysqsl.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					// After a JSON failure the view shows a count of 0 and the cached grade, with
					// a toast. Other exceptions give the same display without the toast.
					e.printStackTrace();
					ytjrs.setText("已成功推荐"+0+"人");
					vipdj.setText("VIP"+pubclass.Vipgrade);
					Toast.makeText(
							getActivity(),
					"通讯失败1，请重试",
							Toast.LENGTH_SHORT).show();
				}catch(Exception ex){
					ex.printStackTrace();
					ytjrs.setText("已成功推荐"+0+"人");
					vipdj.setText("VIP"+pubclass.Vipgrade);
				}
				break;

			}

			super.handleMessage(msg);
		}
	};
	
	/**
	 * Returns a subsampling factor so the decoded image is near the requested size. Null options
	 * give 1.
	 */
	private static int cacluateInSampledSize(BitmapFactory.Options opts,
			int reqWidth, int reqHeight) {
		if (opts == null) {
			return 1;
		}
		int inSampleSize = 1;
		final int realWidth = opts.outWidth;
		final int realHeight = opts.outHeight;
		int heightRatio;
		int widthRatio;
		// Downsampling only happens when a side exceeds its target, and the smaller ratio keeps
		// both sides at or above the target. For example, 200x100 against 36 gives ratios of 5 and
		// 2, so the result is 2. If one side is below its target its ratio is 0, which
		// BitmapFactory treats as 1.
		if (realWidth > reqWidth || realHeight > reqHeight) {
			heightRatio = realHeight / reqHeight;
			widthRatio = realWidth / reqWidth;
			inSampleSize = heightRatio > widthRatio ? widthRatio : heightRatio;
		}
		return inSampleSize;
	}

	/**
	 * Switches to the list tab, reloads the first page and the counts, and swaps the tab
	 * backgrounds.
	 */
	private void fun_lxrshow(){
		loadData(AutoListView.REFRESH);
		loadytjrs();
		
		
		lxrlin.setVisibility(View.VISIBLE);
		viplin.setVisibility(View.GONE);

		lxrtab.setBackgroundResource(R.drawable.btn_lxrvip_lxr);
		viptab.setBackgroundResource(R.drawable.btn_lxrvip_vip);
		// The active tab's text is #FF85AD and the inactive tab's text is white.
		viptab.setTextColor(Color.parseColor("#FFFFFF"));
		lxrtab.setTextColor(Color.parseColor("#FF85AD"));
	}
	
	/**
	 * Switches to the VIP tab and reloads only the counts, leaving the list and pageNum as they
	 * are.
	 */
	private void fun_vipshow(){
		loadytjrs();
		
		lxrlin.setVisibility(View.GONE);
		viplin.setVisibility(View.VISIBLE);

		lxrtab.setBackgroundResource(R.drawable.btn_lxrvip_lxrwxz);
		viptab.setBackgroundResource(R.drawable.btn_lxrvip_vipwxz);
		viptab.setTextColor(Color.parseColor("#FF85AD"));
		lxrtab.setTextColor(Color.parseColor("#FFFFFF"));
	}
	
	private void fun_tj(){
		
		// Only an exactly empty input is rejected, so whitespace is still sent.
		if(edttjsjh.getText().toString().equals("")){
			
			Toast.makeText(
					getActivity(),
					"请输入推荐手机号码",
					Toast.LENGTH_SHORT)
					.show();
			
		}else{
			// The dialog is cancelable, but a reply that arrives later is still handled by
			// handler1.
			pd1 = ProgressDialog.show(getActivity(), "",
					"正在加载，请稍后。。。。");
			pd1.setCancelable(true);

			new Thread(new Runnable() {
				public void run() {
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("userid", pubclass.struserid);
						// The phone number is read from the EditText on this background thread.
						jsonObj.put("tuijianusername", edttjsjh.getText().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSONObject yzm = null;
					yzm = httpHelper.getttkyOneData(jsonObj.toString(), "",
							"/app/tuijian/addUserByUserid.do");

					if (yzm != null && !yzm.toString().equals("")) {

						Message msg = handler1.obtainMessage();
						msg.what = 2;
						msg.obj = yzm;
						handler1.sendMessage(msg);

					} else {
						handler1.post(new Runnable() {
							public void run() {
								pd1.dismiss();
								Toast.makeText(
										getActivity(),
										"网络连接失败，请重试",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}).start();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private boolean hidden;
	private boolean isfirst = true;

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		// The first call is skipped because onCreateView has just loaded everything. Later calls
		// reload the avatar and counts, and loadytjrs runs twice because refreshtx also calls it.
		if (isfirst) {

			isfirst = false;
		} else {

			refreshtx();
			loadytjrs();

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initview();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps this instance across configuration changes, so list and pageNum survive while
		// onCreateView rebuilds the views and adapter and reloads page 1.
		setRetainInstance(true);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Item positions are one ahead of list indexes. Position 0 gives index -1, which
			// throws and is swallowed by both try blocks, so nothing opens.
			pub.fun_addchatuser(list.get(position - 1).get("Username")
					.toString(), list.get(position - 1).get("HeaderImg")
					.toString(), list.get(position - 1).get("RealName")
					.toString());
		} catch (Exception e) {
		}
		try {
			Intent inte = new Intent();
			inte.setClass(getActivity(), ChatActivity.class);

			// ChatActivity receives the row's Username as userId after the user has been
			// registered above.
			inte.putExtra("userId", list.get(position - 1)
					.get("Username").toString());
			startActivity(inte);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initview() {

	}

	/**
	 * Receives a page from loadData. what says whether to replace the list (REFRESH) or append to
	 * it (LOAD).
	 */
	private android.os.Handler handler = new android.os.Handler() {
		// 处理子线程给我们发送的消息。

		@Override
		public void handleMessage(android.os.Message msg) {
			List<Map<String, Object>> result;
			try {
				// A null or empty-string payload becomes an empty page, which still stops the
				// refresh or load-more indicator.
				if (msg.obj == null || msg.obj.toString().equals("")) {
					result = new ArrayList<Map<String, Object>>();
				} else {
					result = (List<Map<String, Object>>) msg.obj;
				}
			} catch (Exception ex) {
				result = new ArrayList<Map<String, Object>>();
			}
			try {

				switch (msg.what) {
				// REFRESH replaces the list after a refresh, and LOAD appends a further page.
				case AutoListView.REFRESH:
					xlistview.stopRefresh();

					list.clear();
					list.addAll(result);

					break;
				case AutoListView.LOAD:
					xlistview.stopLoadMore();
					list.addAll(result);
					break;
				}
				// After the list changes, an empty list shows the XListView's empty-state view and
				// a non-empty list hides it.
				adapter.setList(list);
				if (list.size() == 0) {
					xlistview.setwsjvisible(true);
				} else {
					xlistview.setwsjvisible(false);
				}

				// 将该人员添加到本地聊天会话列表,保存名字，保存头像
				// 后台线程用列表的副本，刷新或加载更多时列表可以照常改
				final List<Map<String, Object>> users = new ArrayList<Map<String, Object>>(list);
				new Thread(new Runnable() {
					public void run() {

						for (int i = 0; i < users.size(); i++) {
							// Every entry is expected to have Username, HeaderImg and RealName
							// keys.
							pub.fun_addchatuser(users.get(i).get("Username")
									.toString(), users.get(i).get("HeaderImg")
									.toString(), users.get(i).get("RealName")
									.toString());
						}

					}
				}).start();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	};

	@Override
	public void onRefresh() {

		loadData(AutoListView.REFRESH);
	}

	// 分页加载好友列表
	private void loadData(final int what) {

		new Thread(new Runnable() {
			public void run() {

				// For example, a refresh sends page 1 and leaves pageNum at 2. A load more then
				// sends 2 and leaves 3.
				if (what == AutoListView.REFRESH) {
					pageNum = 1;
				}

				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("userid1", pubclass.struserid);
					jsonObj.put("pageSize", pubclass.pagesize);
					jsonObj.put("pageNum", pageNum);
					pageNum = pageNum + 1;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<Map<String, Object>> pzList = null;

				pzList = httpHelper.getttkyListData(jsonObj.toString(), "HeaderImg",
						"/app/user/selectUserFriendByUseid.do");

				// An empty page steps pageNum back, so the next load more asks for the same page
				// again.
				if (pzList.size() == 0) {

					pageNum = pageNum - 1;
				}

				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = pzList;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onLoadMore() {
		loadData(AutoListView.LOAD);
	}

	@Override
	public void onDelete(int ID) {
	}

	/**
	 * Answers false for every position.
	 */
	@Override
	public boolean isCandelete(int position) {

		return false;
	}

	private void openLogin() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");

		builder.setMessage("您还没有登陆，是否登录");
		// The positive button only closes the dialog, and the negative button opens loginactivity.
		builder.setPositiveButton("先看看",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		builder.setNegativeButton("去登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

				Intent intlogin = new Intent();
				intlogin.setClass(getActivity(), loginactivity.class);
				startActivity(intlogin);
			}

		});
		builder.show();
	}

	@Override
	public void onBack() {

	}

	@Override
	public void onEdit(int ID) {

	}

	@Override
	public void onSend(int ID) {

	}

	@Override
	public void onPlay(int ID) {

	}

	@Override
	public void onLook(View v, int ID) {

	}

	@Override
	public void onClick(View v) {
		// Dispatches clicks on the views registered in onCreateView. The avatar opens the left
		// panel through the MainActivity singleton.
		switch (v.getId()) {

		case R.id.user_lxrvip_lxrtab:
			
			fun_lxrshow();
			
			break;
			
		case R.id.user_lxrvip_viptab:
			
			fun_vipshow();
			
			break;
		case R.id.user_msrsj_lxrvip_tx:

			MainActivity.getInstance().fun_openleft();

			break;
		case R.id.user_lxrvip_czhy:

			Intent intent = new Intent(getActivity(), zrzxhactivity.class);
			startActivity(intent);

			break;
		case R.id.user_lxrvip_lxr_hyslt:

			Intent inte = new Intent(getActivity(), hysqlbactivity.class);
			startActivity(inte);

			break;
		case R.id.user_msrsj_lxrvip_btntj:

			fun_tj();

			break;
		default:
			break;
		}

	}

}
