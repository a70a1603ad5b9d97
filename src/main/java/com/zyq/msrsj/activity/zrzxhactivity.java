/*
 * Shows a paged list of the user's groups, filtered by the name typed into user_ttky_lsgrzl_xm,
 * next to a second tab of filter fields that open czjgactivity. Two handlers share the work.
 * mhandler debounces typing by counting 100 ms ticks. handler receives the lists fetched by
 * loadData's worker thread and merges them into list, which adapter shows in xlistview.
 * Pull-to-refresh and load-more call loadData with REFRESH or LOAD, and pageNum, shared by those
 * calls and the worker thread, tracks the next page to request. The filter fields are filled from
 * picker activities through onActivityResult.
 */
package com.zyq.msrsj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zyq.msrsj.R;
import com.zyq.msrsj.adapter.adapterzxhitem;
import com.zyq.msrsj.dicengActivity;
import com.zyq.msrsj.tools.httpHelper;
import com.zyq.msrsj.tools.pubclass;
import com.zyq.msrsj.widget.AutoListView;
import com.zyq.msrsj.widget.OnDeleteListioner;
import com.zyq.msrsj.widget.XListView;
import com.zyq.ttky.dqxz.dqxzlistactivity;
import com.zyq.ttky.dqxz.xzdqiosActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class zrzxhactivity extends dicengActivity implements AdapterView.OnItemClickListener, OnDeleteListioner, XListView.IXListViewListener
{

	private TextView user_msrsj_zr_csd;
	private TextView user_msrsj_zr_gdzd;
	private TextView user_msrsj_zr_nl;
	private TextView user_msrsj_zr_nc;
	/**
	 * These picker ids are filled by onActivityResult, but only strcsdid and strgdzsid are passed
	 * on, by fun_cz.
	 */
	private String strnlid = "";
	private TextView user_msrsj_zr_xb;
	private String strxbid = "";
	private TextView user_msrsj_zr_shzt;
	private ScrollView user_msrsj_zrzxh_zrlin;
	private LinearLayout user_msrsj_zrzxh_zxhlin;
	private String strcsdid = "";
	private String strgdzsid = "";
	private String strshztid = "";
	private XListView xlistview;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Next page to request; it stays 0 until the first REFRESH sets it to 1.
	 */
	private int pageNum = 0;
	private adapterzxhitem adapter;
	private TextView user_msrsj_zrzxh_zrtab;
	private TextView user_msrsj_zrzxh_zxhtab;
	/**
	 * loadData and handler both check this flag before touching pd, so pd is shown and dismissed
	 * under the same condition.
	 */
	private boolean isxiehui = false;
	private ProgressDialog pd;
	private EditText user_ttky_lsgrzl_xm;
	/**
	 * Counts 100 ms ticks since the last text change; afterTextChanged resets it.
	 */
	private int ddsj = 0;
	private TextWatcher textWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Each edit resets the count and starts another tick chain. All chains share ddsj, so
			// the search waits until the last edit has gone quiet.
			ddsj = 0;
			mhandler.sendEmptyMessageDelayed(1, 100);
		}
	};
	final Handler mhandler = new Handler()
	{

		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				// search once the text has not changed for about two seconds
				if (ddsj > 20)
				{
					// Clearing the pending ticks stops the other chains, so one pause in typing
					// gives one REFRESH.
					mhandler.removeMessages(1);
					ddsj = 0;
					// An empty box starts no search, so clearing the text leaves the previous
					// results on screen.
					if (!user_ttky_lsgrzl_xm.getText().toString().equals(""))
						loadData(AutoListView.REFRESH);
					else
						return;
				}
				else
				{
					ddsj++;
					mhandler.sendEmptyMessageDelayed(1, 100);
				}

			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zrzxh);

		user_ttky_lsgrzl_xm = (EditText) findViewById(R.id.user_ttky_lsgrzl_xm);
		user_ttky_lsgrzl_xm.addTextChangedListener(textWatcher);
		user_msrsj_zr_xb = (TextView) findViewById(R.id.user_msrsj_zr_xb);
		user_msrsj_zr_shzt = (TextView) findViewById(R.id.user_msrsj_zr_shzt);
		user_msrsj_zr_csd = (TextView) findViewById(R.id.user_msrsj_zr_csd);
		user_msrsj_zr_gdzd = (TextView) findViewById(R.id.user_msrsj_zr_gdzd);
		user_msrsj_zr_nl = (TextView) findViewById(R.id.user_msrsj_zr_nl);
		user_msrsj_zr_nc = (TextView) findViewById(R.id.user_msrsj_zr_nc);

		user_msrsj_zrzxh_zrtab = (TextView) findViewById(R.id.user_msrsj_zrzxh_zrtab);
		user_msrsj_zrzxh_zxhtab = (TextView) findViewById(R.id.user_msrsj_zrzxh_zxhtab);
		user_msrsj_zrzxh_zxhlin = (LinearLayout) findViewById(R.id.user_msrsj_zrzxh_zxhlin);
		user_msrsj_zrzxh_zrlin = (ScrollView) findViewById(R.id.user_msrsj_zrzxh_zrlin);
		xlistview = (XListView) findViewById(R.id.user_msrsj_zrzxh_xhlist);
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(this);
		adapter = new adapterzxhitem(this, list);
		xlistview.setAdapter(adapter);
		xlistview.setOnItemClickListener(this);
		adapter.setOnDeleteListioner(this);
		loadData(AutoListView.REFRESH);

	}

	private void loadData(final int what)
	{
		// The dialog is created on the caller's thread, before the worker thread starts.
		if (isxiehui)
		{
			pd = ProgressDialog.show(this, "", "加载中，请稍后……");
			pd.setCancelable(true);
		}

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Example: REFRESH sends pageNum 1 and leaves it at 2, then LOAD sends 2 and
				// leaves it at 3. If that page comes back empty, pageNum drops back to 2, so the
				// next LOAD asks for page 2 again.
				if (what == AutoListView.REFRESH)
					pageNum = 1;
				JSONObject jsonObj = new JSONObject();
				try
				{
					jsonObj.put("groupname", user_ttky_lsgrzl_xm.getText().toString());
					jsonObj.put("pageSize", pubclass.pagesize);
					jsonObj.put("pageNum", pageNum);
					pageNum++;
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				List<Map<String, Object>> pzList = httpHelper.getttkyListData(jsonObj.toString(), "GroupImg",
						"/app/user/selectMygroupByUserid.do");
				if (pzList.size() == 0)
					pageNum = pageNum - 1;
				// what stays REFRESH or LOAD, which tells handler whether to replace the rows or
				// append to them.
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = pzList;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler()
	{

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg)
		{

			List<Map<String, Object>> result = null;
			try
			{
				// A missing or unusable payload becomes an empty list, so the switch below still
				// stops the refresh or load-more animation.
				if (msg.obj != null && !msg.obj.toString().equals(""))
				{
					result = (List<Map<String, Object>>) msg.obj;
				}
				else
					result = new ArrayList<Map<String, Object>>();
			}
			catch (Exception e)
			{
				result = new ArrayList<Map<String, Object>>();
			}
			try
			{
				switch (msg.what)
				{

				case AutoListView.REFRESH:
					xlistview.stopRefresh();
					// Refresh replaces every row; load-more appends to what is already shown.
					list.clear();
					list.addAll(result);
					break;
				case AutoListView.LOAD:
					xlistview.stopLoadMore();
					list.addAll(result);
					break;

				}

				adapter.setList(list);
				if (isxiehui)
					pd.dismiss();
				// After a refresh with no rows, the no-data state shows; after load-more it shows
				// only if list was already empty.
				if (list.size() == 0)
				{
					xlistview.setwsjvisible(true);
				}

				else
				{
					xlistview.setwsjvisible(false);
				}

			}
			catch (Exception e)
			{
				if (isxiehui)
					pd.dismiss();
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onLoadMore()
	{
		loadData(AutoListView.LOAD);
	}

	@Override
	public void onRefresh()
	{
		loadData(AutoListView.REFRESH);
	}

	/**
	 * 返回
	 */
	public void back(View v)
	{
		finish();
	}

	public void fun_selzr(View v)
	{
		user_msrsj_zrzxh_zrtab.setBackgroundResource(R.drawable.txtbxzlan);
		user_msrsj_zrzxh_zxhtab.setBackgroundResource(R.drawable.txtbxzbaio);
		user_msrsj_zrzxh_zrlin.setVisibility(View.VISIBLE);
		user_msrsj_zrzxh_zxhlin.setVisibility(View.GONE);
	}

	public void fun_selzxh(View v)
	{
		user_msrsj_zrzxh_zrtab.setBackgroundResource(R.drawable.txtbxzbaio);
		user_msrsj_zrzxh_zxhtab.setBackgroundResource(R.drawable.txtbxzlan);
		user_msrsj_zrzxh_zrlin.setVisibility(View.GONE);
		user_msrsj_zrzxh_zxhlin.setVisibility(View.VISIBLE);
	}

	/**
	 * xb, nl, shzt and nc are sent as the displayed text, while csd and gdzd are sent as picker
	 * ids. lx is tjsc here and fjr in fun_czfjr, which sends every filter empty.
	 */
	public void fun_cz(View v)
	{
		Intent inta = new Intent();
		inta.putExtra("xb", user_msrsj_zr_xb.getText().toString());
		inta.putExtra("nl", user_msrsj_zr_nl.getText().toString());
		inta.putExtra("csd", strcsdid);
		inta.putExtra("gdzd", strgdzsid);
		inta.putExtra("shzt", user_msrsj_zr_shzt.getText().toString());
		inta.putExtra("nc", user_msrsj_zr_nc.getText().toString());
		inta.putExtra("lx", "tjsc");
		inta.setClass(this, czjgactivity.class);
		startActivity(inta);
	}

	public void fun_czfjr(View v)
	{
		Intent inta = new Intent();
		inta.putExtra("xb", "");
		inta.putExtra("nl", "");
		inta.putExtra("csd", "");
		inta.putExtra("gdzd", "");
		inta.putExtra("shzt", "");
		inta.putExtra("nc", "");
		inta.putExtra("lx", "fjr");
		inta.setClass(this, czjgactivity.class);
		startActivity(inta);
	}

	public void fun_selxb(View v)
	{
		Intent inta = new Intent();
		inta.putExtra("lx", "xingbie");
		inta.setClass(this, xzdqiosActivity.class);
		startActivityForResult(inta, 1);
	}

	public void fun_slshzt(View v)
	{
		Intent inta = new Intent();
		inta.putExtra("lx", "shzt");
		inta.setClass(this, xzdqiosActivity.class);
		startActivityForResult(inta, 2);
	}

	/**
	 * fun_selcsd and fun_selgdzd open the same picker; only request codes 3 and 4 tell
	 * onActivityResult which field to fill.
	 */
	public void fun_selcsd(View v)
	{
		Intent inta = new Intent();

		inta.setClass(this, dqxzlistactivity.class);
		startActivityForResult(inta, 3);
	}

	public void fun_selgdzd(View v)
	{
		Intent inta = new Intent();

		inta.setClass(this, dqxzlistactivity.class);
		startActivityForResult(inta, 4);
	}

	public void fun_selnl(View v)
	{
		Intent inta = new Intent();
		inta.putExtra("lx", "nianling");
		inta.setClass(this, xzdqiosActivity.class);
		startActivityForResult(inta, 5);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("Main", "requestCode:" + requestCode + "resultCode:" + resultCode);
		// Only result code 2 counts as a selection; any other result, such as a cancelled picker,
		// leaves the fields unchanged.
		if (resultCode == 2)
		{
			// Request codes map to fields as 1 xingbie, 2 shzt, 3 csd, 4 gdzd and 5 nianling. Each
			// stores the returned id in its str field and shows mc in its TextView.
			if (requestCode == 1)
			{
				Bundle b = data.getExtras(); // data为B中回传的Intent
				strxbid = b.getString("id");
				user_msrsj_zr_xb.setText(b.getString("mc"));

			}
			else if (requestCode == 2)
			{
				Bundle b = data.getExtras(); // data为B中回传的Intent
				strshztid = b.getString("id");
				user_msrsj_zr_shzt.setText(b.getString("mc"));

			}
			else if (requestCode == 3)
			{
				Bundle b = data.getExtras(); // data为B中回传的Intent
				strcsdid = b.getString("id");
				user_msrsj_zr_csd.setText(b.getString("mc"));

			}
			else if (requestCode == 4)
			{
				Bundle b = data.getExtras(); // data为B中回传的Intent
				strgdzsid = b.getString("id");
				user_msrsj_zr_gdzd.setText(b.getString("mc"));

			}
			else if (requestCode == 5)
			{
				Bundle b = data.getExtras(); // data为B中回传的Intent
				strnlid = b.getString("id");
				user_msrsj_zr_nl.setText(b.getString("mc"));

			}

		}
	}

	/**
	 * Row taps and the OnDeleteListioner callbacks below do nothing on this screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

	}

	@Override
	public boolean isCandelete(int position)
	{
		return false;
	}

	@Override
	public void onBack()
	{

	}

	@Override
	public void onSend(int ID)
	{

	}

	@Override
	public void onDelete(int ID)
	{

	}

	@Override
	public void onPlay(int ID)
	{

	}

	@Override
	public void onEdit(int ID)
	{

	}

	@Override
	public void onLook(View v, int Id)
	{

	}

}
