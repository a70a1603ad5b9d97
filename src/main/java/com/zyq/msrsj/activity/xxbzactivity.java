/*
 * Activity that lists rows for the place id given in the "placeid" intent extra, paged from the
 * selectOffline endpoint. Refresh and load-more go through loadData, which shows a blocking
 * progress dialog and fetches on a worker thread. The result is posted to handler, which replaces
 * or extends the list, updates the adapter and dismisses the dialog. Row clicks, view clicks and
 * the delete-listener callbacks do nothing.
 */
package com.zyq.msrsj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.zyq.msrsj.R;
import com.zyq.msrsj.adapter.adapterxxbzitem;
import com.zyq.msrsj.dicengActivity;
import com.zyq.msrsj.tools.httpHelper;
import com.zyq.msrsj.tools.pubclass;
import com.zyq.msrsj.widget.AutoListView;
import com.zyq.msrsj.widget.OnDeleteListioner;
import com.zyq.msrsj.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class xxbzactivity extends dicengActivity implements AdapterView.OnItemClickListener, OnDeleteListioner, XListView.IXListViewListener, View.OnClickListener{
	
	private XListView xlistview;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private int pageNum = 0;
	private adapterxxbzitem adapter;
	private ProgressDialog pd;
	private String strplaceid = "";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xxbz);

		xlistview = (XListView) findViewById(R.id.user_msrsj_xxbz_list);
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(this);
		adapter = new adapterxxbzitem(this, list);
		xlistview.setAdapter(adapter);
		xlistview.setOnItemClickListener(this);
		adapter.setOnDeleteListioner(this);

		// If the extra is missing this is null, and org.json's put with a null value removes the
		// key, so the request then carries no manageplaceid.
		strplaceid = getIntent().getStringExtra("placeid");
		loadData(AutoListView.REFRESH);
    }
	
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

	@Override
	public void onLook(View v, int id) {

	}
	
	private void loadData(final int what) {
		// Not cancelable, so the screen stays blocked until handler dismisses the dialog, in both
		// its success and its failure path.
		pd = ProgressDialog.show(this, "", "加载中，请稍后……");
		pd.setCancelable(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (what == AutoListView.REFRESH) {
					// Same paging rule as elsewhere: a refresh sends page 1 and leaves pageNum at
					// 2; an empty page then steps it back by one so the same page is asked for
					// again.
					pageNum = 1;
				}
				// 通过条件获取数据 和对象
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("manageplaceid", strplaceid);
					jsonObj.put("pageNum", pageNum);
					jsonObj.put("pageSize", pubclass.pagesize);//每页多少条数据
					pageNum++;
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				List<Map<String, Object>> pzList = httpHelper.getttkyListData(
						jsonObj.toString(), "manageimg",
						"/app/user/selectOffline.do");
				if (pzList.size() == 0) {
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
	 * Runs on the thread that created the activity, so the list, adapter and dialog are all
	 * touched there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// 对获取到的数据进行处理
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			try {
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
					// Refresh clears before adding; a load-more keeps the existing rows and
					// appends the new page.
					list.clear();
					list.addAll(result);
					break;

				case AutoListView.LOAD:
					xlistview.stopLoadMore();
					list.addAll(result);
					break;
				}
				adapter.setList(list);
				pd.dismiss();
				if (list.size() == 0) {
					xlistview.setwsjvisible(true);
				} else {
					xlistview.setwsjvisible(false);
				}
			} catch (Exception e) {
				// The dialog is also dismissed when updating the view fails, so an error never
				// leaves the screen blocked.
				pd.dismiss();
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Closes the activity; this is the only way the screen offers to leave beyond the system back
	 * action.
	 */
	public void back(View v) {
		this.finish();
	}

	@Override
	public void onLoadMore() {
		loadData(AutoListView.LOAD);
	}

	@Override
	public void onRefresh() {
		loadData(AutoListView.REFRESH);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
	
}
