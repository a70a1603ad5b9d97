/*
 * Adapter for one column of the region picker: each row shows the string at its position, and
 * setList swaps in a whole new array and redraws.
 */
package com.zyq.msrsj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zyq.msrsj.R;

/**
 * 地区选择的一列（省、市或区），每行一个名称。
 */
public class adapterdqxzitem extends BaseAdapter {

	private String[] list;
	private Context context;

	public adapterdqxzitem(Context context, String[] list) {
		this.context = context;
		this.list = list;
	}

	public void setList(String[] list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null array counts as empty, so the list can be shown before its column has data.
		return list == null ? 0 : list.length;
	}

	public Object getItem(int position) {
		return list[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The inflated row layout is cast straight to TextView below, so its root must be a
			// TextView; recycled rows only get new text.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_dqxz_item, null);
		}
		((TextView) convertView).setText(list[position]);
		return convertView;
	}
}
