/*
 * Shows a pull-to-refresh, load-more list of rows that are fetched per user from the
 * selectMygroupByUserid endpoint, with a small avatar decoded from the file at pubclass.HeaderImg.
 * Refresh and load-more both go through loadData, which builds a JSON request on a worker thread
 * and posts the rows to handler. The handler, on the main thread, replaces or extends the shared
 * list and hands it to the adapter. pageNum carries the paging position between calls. Tapping a
 * row opens ChatActivity with that row's Groupid, and tapping the avatar calls MainActivity's
 * fun_openleft.
 */
package com.zyq.msrsj.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.zyq.msrsj.MainActivity;
import com.zyq.msrsj.R;
import com.zyq.msrsj.adapter.adapterzxhitem;
import com.zyq.msrsj.loginactivity;
import com.zyq.msrsj.tools.httpHelper;
import com.zyq.msrsj.tools.pubclass;
import com.zyq.msrsj.widget.AutoListView;
import com.zyq.msrsj.widget.OnDeleteListioner;
import com.zyq.msrsj.widget.XListView;
import com.zyq.ttky.yd.SplashActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class xiehuiactivity extends Fragment implements AdapterView.OnItemClickListener,
		OnDeleteListioner, XListView.IXListViewListener, View.OnClickListener {

	private XListView xlistview;
	/**
	 * Backing list shared with the adapter; only handler changes it, so the adapter always sees it
	 * on the main thread.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private adapterzxhitem adapter;
	/**
	 * Next page number to request; the worker thread reads and writes it, and a refresh resets it
	 * to 1.
	 */
	private int pageNum = 0;
	/**
	 * Makes the first onHiddenChanged call skip the avatar reload.
	 */
	private boolean isfirst = true;
	private ProgressDialog pd;
	private boolean hidden;
	private Bitmap bmtx;
	private ImageView user_msrsj_xiehui_tx;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		try{
			view = inflater.inflate(R.layout.activity_xiehui, container, false);
			xlistview = (XListView) view.findViewById(R.id.user_msrsj_xiehui_list);
			xlistview.setPullLoadEnable(true);
			xlistview.setPullRefreshEnable(true);
			xlistview.setXListViewListener(this);
			
			adapter = new adapterzxhitem(getActivity(), list);
			xlistview.setAdapter(adapter);
			
			xlistview.setOnItemClickListener(this);
			adapter.setOnDeleteListioner(this);
			
			user_msrsj_xiehui_tx = (ImageView)view.findViewById(R.id.user_msrsj_xiehui_tx);
			user_msrsj_xiehui_tx.setOnClickListener(this);
			
			// The first page is requested as soon as the view is built, so the list fills without
			// a pull gesture.
			loadData(AutoListView.REFRESH);
			refreshtx();
		}catch(Exception e1){
			// Any failure while wiring the view logs the user out, restarts at SplashActivity in a
			// fresh task, closes the host activity and returns a null view.
			e1.printStackTrace();
				httpHelper.logout();
				Log.e("111", "5");
				Intent inte = new Intent(getActivity(), SplashActivity.class);
				inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(inte);
				getActivity().finish();
				view = null;
		}
		return view;
	}
	
	@SuppressLint("NewApi")
	private void refreshtx(){
		try{
			// Cleared first so that a failed decode leaves no old bitmap in the field.
			bmtx = null;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Bounds-only pass: this fills outWidth and outHeight without allocating pixels, so
			// the sample size can be chosen before the real decode.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pubclass.HeaderImg, opts);
			int allocateWidth = 36;
			int allocateHeight = 36;
			int inSampleSize = cacluateInSampledSize(opts, allocateWidth, allocateHeight);
			
			// Scales the computed factor by 1.2 and truncates, e.g. a 200x300 image gives
			// min(200/36, 300/36) = min(5, 8) = 5, then 6, so it decodes at about 33x50.
			opts.inSampleSize = (int)(inSampleSize * 1.2);
			opts.inJustDecodeBounds = false;
			bmtx = BitmapFactory.decodeFile(pubclass.HeaderImg, opts);
			user_msrsj_xiehui_tx.setImageBitmap(bmtx);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**计算缩放比例**/
	@SuppressLint("NewApi")
	private static int cacluateInSampledSize(BitmapFactory.Options opts, int aWidth, int aHeight){
		// A null options object, or an image no larger than the target, keeps the factor at 1,
		// meaning full size.
		int inSampledSize = 1;
		if(opts == null){
			return inSampledSize;
		}
		//得到图片的真实宽高
		int realHeight = opts.outHeight;
		int realWidth = opts.outWidth;
		
		if(realHeight > aHeight || realWidth > aWidth){
			
			int heightRatio = realHeight / aHeight;
			int widthRatio = realWidth / aWidth;
			
			// Takes the smaller of the two integer ratios so neither side drops below the target.
			// If one side is under the target its ratio is 0 (e.g. 100x20 gives 0), and
			// BitmapFactory treats any value of 1 or less as 1.
			inSampledSize = heightRatio > widthRatio ? widthRatio : heightRatio;
		}
		return inSampledSize;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		// The first visibility change is skipped because onCreateView has just loaded the avatar;
		// later changes reload it to pick up a new header image.
		if (isfirst) {
			isfirst = false;
		} else {
			refreshtx();
		}
	}

	// Activity中的onCreate方法执行完后调用
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initview();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment instance survives configuration changes, so list and pageNum keep their
		// contents.
		setRetainInstance(true);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void onLook(View bt, int id) {

	}
	
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
		try{
			Intent inte = new Intent();
			inte.setClass(getActivity(), ChatActivity.class);
			// Row positions are one higher than list indexes, so position 1 maps to list index 0.
			// A tap at position 0 or on a row without Groupid throws and is silently ignored.
			inte.putExtra("userId", list.get(position - 1).get("Groupid").toString());
			startActivity(inte);
		}catch(Exception e){
		}
	}
	
	/**
	 * No row can be deleted, so the delete-related callbacks below are never needed.
	 */
	@Override
	public boolean isCandelete(int postion) {
		return false;
	}

	@Override
	public void onDelete(int id) {

	}

	@Override
	public void onSend(int id) {

	}

	@Override
	public void onEdit(int id) {

	}

	@Override
	public void onBack() {

	}

	@Override
	public void onPlay(int id) {

	}
	
	private void initview(){
		
	}

	private void loadData(final int what) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				if (what == AutoListView.REFRESH) {
					// A refresh always restarts from page 1; a load-more continues from the stored
					// pageNum.
					pageNum = 1;
				}
				// 通过条件获取数据 和对象
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("userid1", pubclass.struserid);
					jsonObj.put("pageSize", pubclass.pagesize);
					jsonObj.put("pageNum", pageNum);
					// Advanced after the request is built, e.g. a refresh sends page 1 and leaves
					// pageNum at 2 for the next load-more.
					pageNum++;
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				List<Map<String, Object>> pzList = httpHelper.getttkyListData(
						jsonObj.toString(), "GroupImg",
						"/app/user/selectMygroupByUserid.do");
				if (pzList.size() == 0) {
					// An empty page undoes the increment, so the next load-more asks for the same
					// page again.
					pageNum--;
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = pzList;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that constructs the fragment and
	 * the list updates there rather than on the worker thread.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("InlinedApi")
		public void handleMessage(Message msg) {

			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			try {
				// Anything null or with an empty string form leaves result as an empty list, so
				// the switch below always has a list to use.
				if (msg.obj != null && !msg.obj.toString().equals("")) {
					result = (List<Map<String, Object>>) msg.obj;
				}
			} catch (Exception e) {
				result = new ArrayList<Map<String, Object>>();
			}

			try {
				switch (msg.what) {
				case AutoListView.REFRESH:
					xlistview.stopRefresh();
					// A refresh replaces the whole list, while a load-more only appends.
					list.clear();
					list.addAll(result);
					break;

				case AutoListView.LOAD:
					xlistview.stopLoadMore();
					list.addAll(result);
					break;
				}
				adapter.setList(list);

				// Passes true to setwsjvisible when there are no rows at all and false otherwise.
				if (list.size() == 0) {
					xlistview.setwsjvisible(true);
				} else {
					xlistview.setwsjvisible(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onLoadMore() {
		loadData(AutoListView.LOAD);
	}

	private void openLogin() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage("您还没有登陆，是否登录");
		// The positive button only closes the dialog; the negative button opens loginactivity.
		builder.setPositiveButton("先看看", new DialogInterface.OnClickListener() {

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
	public void onRefresh() {
		loadData(AutoListView.REFRESH);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.user_msrsj_xiehui_tx:
			// The avatar click is forwarded to the singleton MainActivity through fun_openleft.
			MainActivity.getInstance().fun_openleft();
			break;
		}
	}
}
