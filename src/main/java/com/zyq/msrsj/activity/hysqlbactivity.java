/*
 * Shows the current user's incoming friend requests as a pageable list fetched from the server,
 * and lets the user accept one. loadData sends the request on a worker thread and hands the rows
 * to handler, which either replaces the list or appends to it depending on the message's what
 * value. The adapter's onPlay callback starts fun_agreefriend; handler1 shows the outcome and
 * reloads from page 1 when the server accepts. Both flows share the list, the pageNum counter and
 * the pd progress dialog, and each one dismisses pd on the main thread when it finishes.
 */
package com.zyq.msrsj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zyq.msrsj.R;
import com.zyq.msrsj.adapter.adapterhysqlbitem;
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

public class hysqlbactivity extends dicengActivity implements AdapterView.OnItemClickListener,OnDeleteListioner, XListView.IXListViewListener, View.OnClickListener {
    private adapterhysqlbitem adapter;
    private ProgressDialog pd;
    private XListView xlistview;
    /**
     * This same instance is given to the adapter and changed in place by the handler, so the rows
     * the adapter shows always match it. It is changed only on the main thread.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Holds the next page to request. The value 0 is never sent because the first load is a
     * REFRESH, which resets it to 1.
     */
    private int pageNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hysqlb);
        xlistview = (XListView) findViewById(R.id.user_msrsj_hysq_list);
        xlistview.setPullLoadEnable(true);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(this);
        Drawable nan = getResources().getDrawable(R.drawable.ico_man);
        Drawable nv = getResources().getDrawable(R.drawable.ico_woman);
        // The adapter receives the ico_man and ico_woman drawables together with the shared list.
        adapter = new adapterhysqlbitem(this, list, nan, nv);
        xlistview.setAdapter(adapter);
        xlistview.setOnItemClickListener(this);
        adapter.setOnDeleteListioner(this);
        // The first fill is a REFRESH, so pageNum becomes 1 before any request is sent.
        loadData(AutoListView.REFRESH);
    }

    /**
     * REFRESH replaces the list from page 1, and LOAD appends the next page. The handler switches
     * on this same value.
     */
    private void loadData(final int what) {
        // Each load replaces pd with a new dialog. Because it cannot be cancelled, the user waits
        // until the handler dismisses it.
        pd = ProgressDialog.show(this, "", "加载中，请稍后……");
        pd.setCancelable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (what == AutoListView.REFRESH)
                    pageNum = 1;
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("userid2", pubclass.struserid);
                    jsonObj.put("pageNum", pageNum);
                    jsonObj.put("pageSize", pubclass.pagesize);
                    // The counter moves past the page just requested. For example, a REFRESH sends
                    // page 1 and leaves pageNum at 2, so the next LOAD asks for page 2.
                    pageNum++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                List<Map<String, Object>> pzList = httpHelper.getttkyListData(jsonObj.toString(), "HeaderImg", "/app/user/getRequestFriendByUserid.do");
                // An empty page undoes the increment. If a LOAD for page 2 comes back empty,
                // pageNum returns to 2, so the next pull asks for page 2 again.
                if (pzList.size() == 0) {
                    pageNum--;
                }
                Message msg = handler.obtainMessage();
                // Carrying the mode in what lets the handler tell a replace from an append.
                msg.what = what;
                msg.obj = pzList;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            List<Map<String, Object>> result;
            try {
                // A missing or empty result becomes an empty list, so the switch below always has
                // a list to use.
                if (msg.obj == null || msg.obj.toString().equals("")) {
                    result = new ArrayList<Map<String, Object>>();
                } else {
                    result = (List<Map<String, Object>>) msg.obj;
                }
            } catch (Exception e) {
                result = new ArrayList<Map<String, Object>>();
            }
            try {
                switch (msg.what) {
                    case AutoListView.REFRESH:
                        xlistview.stopRefresh();
                        // REFRESH clears the old rows before adding page 1, while LOAD keeps them
                        // and appends.
                        list.clear();
                        list.addAll(result);
                        break;
                    case AutoListView.LOAD:
                        xlistview.stopLoadMore();
                        list.addAll(result);
                        break;
                }
                // The adapter is given the updated list after either branch.
                adapter.setList(list);
                pd.dismiss();
                // The empty-state call depends on the whole list, not only the page just received,
                // so an empty LOAD on a filled list keeps it hidden.
                if (list.size() == 0) {
                    xlistview.setwsjvisible(true);
                } else {
                    xlistview.setwsjvisible(false);
                }
            } catch (Exception e) {
                // The dialog is still dismissed on failure, so it cannot stay on screen.
                pd.dismiss();
                e.printStackTrace();
            }

        }
    };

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

    /**
     * Returns false for every row, so no request can be deleted.
     */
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
        // ID is used directly as an index into list, and the row's Userid names the requester to
        // accept.
        fun_agreefriend(list.get(ID).get("Userid").toString());
    }

    private void fun_agreefriend(final String strseluserid) {
        pd = ProgressDialog.show(this, "", "加载中，请稍后……");
        pd.setCancelable(false);
        new Thread(new Runnable() {
            public void run() {
                JSONObject jsonObj = new JSONObject();
                try {
                    // userid1 is the requester and userid2 is the signed-in user, the same value
                    // loadData sends as userid2.
                    jsonObj.put("userid1", strseluserid);
                    jsonObj.put("userid2", pubclass.struserid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject yzm = httpHelper.getttkyOneData(jsonObj.toString(), "", "/app/user/agreeFriendByUserid.do");
                // The toast is posted to the main thread, so this worker thread ends.
                if (yzm == null || yzm.toString().equals("")) {
                    handler1.post(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(hysqlbactivity.this, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Message msg = handler1.obtainMessage();
                    // The value 2 is the only case handler1 handles.
                    msg.what = 2;
                    msg.obj = yzm;
                    Looper.prepare();// 初始化looper
                    handler1.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Runs on the main thread, so the toasts, pd and loadData can be used safely here.
     */
    final Handler handler1 = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    JSONObject loginReturn = (JSONObject) msg.obj;
                    try {
                        // A result of 200 counts as success, and the list is then reloaded from
                        // page 1 to reflect the server.
                        if (loginReturn.getInt("result") == 200) {
                            Toast.makeText(hysqlbactivity.this, "已成功添加好友", Toast.LENGTH_SHORT).show();
                            pd.dismiss();
                            loadData(AutoListView.REFRESH);
                        } else {
                            pd.dismiss();
                            // Any other result shows the server's own message text.
                            Toast.makeText(hysqlbactivity.this, loginReturn.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // Reading result or message can throw when the key is missing, and this
                        // ends in a generic toast after pd is dismissed.
                        e.printStackTrace();
                        pd.dismiss();
                        Toast.makeText(hysqlbactivity.this, "通讯失败5，请重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onEdit(int ID) {
    }

    @Override
    public void onLook(View v, int ID) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent inte = new Intent();
        inte.setClass(this, grzyactivity.class);
        // The click position is reduced by one before indexing list, so position 1 opens the
        // profile for list entry 0.
        inte.putExtra("userid", list.get(position - 1).get("Userid").toString());
        this.startActivity(inte);
    }

}
