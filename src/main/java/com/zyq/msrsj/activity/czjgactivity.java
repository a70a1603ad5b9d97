/*
 * Shows a paged list of users returned by a server search and opens a profile when a row is
 * tapped. onCreate wires the XListView to an adapter over the shared `list`, then loads the first
 * page; pull-to-refresh and load-more both go through loadData. loadData reads filter extras from
 * the launching Intent and builds and sends the request on a worker thread, then posts the result
 * to handler, which replaces or extends `list` on the main thread and toggles the empty-state
 * view. pageNum persists between calls, so pages advance only while requests return rows.
 */
package com.zyq.msrsj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.zyq.msrsj.R;
import com.zyq.msrsj.adapter.adapterczjgitem;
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

public class czjgactivity extends dicengActivity implements AdapterView.OnItemClickListener,OnDeleteListioner,XListView.IXListViewListener,View.OnClickListener{
	
	
	private XListView xlistview;
	private adapterczjgitem adapter;
	private List<Map<String ,Object>> list = new ArrayList<Map<String,Object>>();
	private ProgressDialog pd;
	/**
	 * Next page number to request. The first load is a REFRESH, which sets it to 1. Example:
	 * refresh sends page 1 and leaves 2, a load sends 2 and leaves 3, and if page 2 had come back
	 * empty it would drop back to 2 so the next load asks for page 2 again.
	 */
	private int pageNum = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_czjg);
		
		xlistview = (XListView) findViewById(R.id.user_msrsj_czjg_list);
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(true);		
		xlistview.setXListViewListener(this);
		Drawable nan = getResources().getDrawable(R.drawable.ico_man);
		Drawable nv = getResources().getDrawable(R.drawable.ico_woman);
		// The adapter is built over the same list object that handler later clears and fills.
		adapter = new adapterczjgitem(czjgactivity.this, list, nan, nv, this, xlistview);
		xlistview.setAdapter(adapter);
		xlistview.setOnItemClickListener(this);
		adapter.setOnDeleteListioner(czjgactivity.this);
		loadData(AutoListView.REFRESH);
		
	}
	/**
	 * REFRESH reloads from page 1 and replaces the list, and LOAD appends the next page. The
	 * handler receives the same value as msg.what to tell the two apart.
	 */
	private void loadData(int what){
		// The dialog cannot be cancelled and is dismissed only in handler, so every request must
		// end by posting a message.
		pd = ProgressDialog.show(this, "", "加载中，请稍后……");
 		pd.setCancelable(false);
 		Intent inte = getIntent();
 		final String strnl = inte.getStringExtra("nl");
 		// Gender mapping: "男" gives "1", any other text gives "2", and an empty extra is
 		// overridden to "" by the second check.
 		String strxb = "1";
 		if(inte.getStringExtra("xb").equals("男")){
 			strxb = "1";
 		}else{
 			strxb = "2";
 		}
 		if(inte.getStringExtra("xb").equals("")){
 			strxb = "";
 		}
 		// Final copies are needed because the anonymous Runnable can only capture effectively
 		// final locals, and strxb is reassigned above.
 		final String strxb1 = strxb;
 		final String strcsd = inte.getStringExtra("csd");
 		final String strgdzd = inte.getStringExtra("gdzd");
 		// Review-state mapping: "已审核" gives "1", other non-empty text gives "0", and an empty
 		// extra gives "".
 		String shztFlag ="0";
 		if(inte.getStringExtra("shzt").equals("已审核")){
 			shztFlag ="1";
 		}
 		final String strshzt = inte.getStringExtra("shzt").equals("")?"":shztFlag;
 		final String strnc = inte.getStringExtra("nc");
 		final String strlx = inte.getStringExtra("lx");
 		new Thread(new Runnable() {
			@Override
			public void run() {
				if(what == AutoListView.REFRESH){
					pageNum = 1;
				}
				JSONObject jsonObj = new JSONObject();
	             try {
	            	 // When lx is "tjsc", the search filters are sent. Any other lx sends the
	            	 // stored coordinates instead. Both requests then add UserId, pageNum and
	            	 // pageSize.
	            	 if(strlx.equals("tjsc")){
	            		 jsonObj.put("Sex", strxb1);
			            jsonObj.put("Isval", strshzt);
			            jsonObj.put("NowPlaceId", strgdzd);
			            jsonObj.put("BirthPlaceId", strcsd);
			            jsonObj.put("BirthRange", strnl);
			            jsonObj.put("realname", strnc);
	            	 }else{
	            		 jsonObj.put("longitude", String.valueOf(pubclass.longitude));
	            		 jsonObj.put("latitude", String.valueOf(pubclass.latitude));
	            	 }

		            jsonObj.put("UserId", pubclass.struserid);
		            jsonObj.put("pageNum", pageNum);
		            jsonObj.put("pageSize", pubclass.pagesize);
		            // The increment comes after the put, so the request carries the page number
		            // from before the increment.
		            pageNum = pageNum +1; 
	             } catch (JSONException e) {
	                
	                e.printStackTrace();
	             }               
	             List<Map<String, Object>> pzList;
	             if(strlx.equals("tjsc")){
	            	 // The two branches differ only in the endpoint; each returns rows parsed with
	            	 // the "HeaderImg" key.
	            	 pzList = httpHelper.getttkyListDatawithoutpic(jsonObj.toString(), "HeaderImg", "/app/user/selectSearchUserFriend.do");
	             }else{
	            	 pzList = httpHelper.getttkyListDatawithoutpic(jsonObj.toString(), "HeaderImg", "/app/user/selectjingweidu.do");
	             }	            

				// An empty page undoes the increment so the same page is asked for again next
				// time.
				if(pzList.size() ==0){
					pageNum = pageNum -1;
				}
	            // handler was created on the main thread, so handleMessage runs there and may
	            // touch views and `list`.
	            Message msg = 	handler.obtainMessage(); 
	             msg.what = what;
	             msg.obj = pzList;
	             handler.sendMessage(msg); 
			}
		}).start();
	}
	private Handler handler = new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			List<Map<String ,Object>> newlist ;
			try {
				// A null or empty result becomes an empty list. An object that is not a List fails
				// the cast and lands in the catch, which also yields an empty list.
				if(msg.obj==null || msg.obj.toString().equals("")){
					newlist = new ArrayList<Map<String, Object>>();
				}else{
					newlist  = (List<Map<String, Object>>) msg.obj;
				}
			} catch (Exception e1) {
				newlist = new ArrayList<Map<String, Object>>();
			}
			
			try {
				switch (msg.what) {
				case AutoListView.REFRESH:
					
					// REFRESH clears the old rows before adding the new page. LOAD only appends.
					xlistview.stopRefresh();
					list.clear();
					list.addAll(newlist);
					break;
				case AutoListView.LOAD:
					
					xlistview.stopLoadMore();
					list.addAll(newlist);
					break;
				default:
					break;

				}	
				adapter.setList(list);
				pd.dismiss();
				// The empty-state view is shown only when no rows remain after the merge.
				if(list.size()==0)
					xlistview.setwsjvisible(true);
				else
					xlistview.setwsjvisible(false);
			} catch (Exception e) {
				// The dialog is dismissed even if updating the list throws.
				pd.dismiss();
				e.printStackTrace();
			}
		}
	};
	public void back(View v){
		finish();
	}
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public boolean isCandelete(int position) {
		return false;
	}
	@Override
	public void onDelete(int ID) {
		
	}
	@Override
	public void onSend(int ID) {
		
	}
	@Override
	public void onBack() {
		
	}
	@Override
	public void onPlay(int ID) {
		
	}
	@Override
	public void onEdit(int ID) {
		
	}
	@Override
	public void onLook(View v, int ID) {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the profile screen with the row's Userid as the "userid" extra, which grzyactivity
		// reads in initView.
		Intent inte = new  Intent();
		inte.setClass(czjgactivity.this, grzyactivity.class);
		// position counts a leading header row in the XListView, so the list index is position - 1.
		inte.putExtra("userid", list.get(position-1).get("Userid").toString());
		startActivity(inte);
	}
	@Override
	public void onLoadMore() {
		loadData(AutoListView.LOAD);
		
	}
	@Override
	public void onRefresh() {
		loadData(AutoListView.REFRESH);
		
	}

}
