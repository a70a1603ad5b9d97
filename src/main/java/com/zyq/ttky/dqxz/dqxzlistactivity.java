/*
 * Drives a three-column region picker built from ListViews. Tapping a province reloads the city
 * column and clears the city and district choice, tapping a city reloads the district column, and
 * tapping a district records its name and zip code. The region arrays, lookup maps and mCurrent*
 * fields are inherited from BaseActivity, while sfpos and shipos decide which arrays loadshi and
 * loadqu read. fun_zc returns the zip code and a space-joined name with result code 2, and back
 * returns empty strings with the same code.
 */
package com.zyq.ttky.dqxz;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zyq.msrsj.R;
import com.zyq.msrsj.adapter.adapterdqxzitem;

/**
 * 地区选择Item的组件。
 */
public class dqxzlistactivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView listqu, listsheng, listshi;
	private adapterdqxzitem adaptersf, adapterqu, adaptershi;
	/**
	 * Selected row indexes: sfpos starts at 0 so the first province's cities load on open, and
	 * shipos is -1 while no city is chosen, which loadqu treats as an empty district column.
	 */
	private int sfpos, qupos, shipos;
	private String strshengid = "", strshengmc = "";
	/**
	 * Rows last highlighted in each column, kept so the next tap can paint them back to white.
	 */
	private View sfarg1last, shiarg1last, quarg1last;
	private String strshiid = "", strshimc = "", strquid = "", strqumc = "";
	/**
	 * Arrays currently bound to the city and district columns; onItemClick indexes areas by the
	 * tapped position, so they must stay the arrays last handed to the adapters.
	 */
	private String[] cities = { "" };
	private String[] areas = { "" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitydqxz);
		initView();
	}

	private void initView() {
		listsheng = (ListView) findViewById(R.id.user_dqxz_listsheng);
		listshi = (ListView) findViewById(R.id.user_dqxz_listshi);
		listqu = (ListView) findViewById(R.id.user_dqxz_listqu);
		listsheng.setOnItemClickListener(this);
		listshi.setOnItemClickListener(this);
		listqu.setOnItemClickListener(this);

		// Must run before mProvinceDatas and the lookup maps are read below.
		initProvinceDatas();

		adaptersf = new adapterdqxzitem(this, mProvinceDatas);
		listsheng.setAdapter(adaptersf);

		adaptershi = new adapterdqxzitem(this, cities);
		listshi.setAdapter(adaptershi);

		adapterqu = new adapterdqxzitem(this, areas);
		listqu.setAdapter(adapterqu);

		adaptersf.setList(mProvinceDatas);
		loadshi();
		// shipos is set to -1 before loadqu so the district column opens blank until a city is
		// tapped.
		shipos = -1;
		loadqu();
	}

	public void back(View v) {
		Intent inta = new Intent();
		inta.putExtra("id", "");
		inta.putExtra("mc", "");
		setResult(2, inta);
		finish();
	}

	public void fun_zc(View v) {
		// TextUtils.isEmpty is also true for null, so a null zip code from the lookup is refused
		// too.
		if (TextUtils.isEmpty(mCurrentZipCode)) {
			Toast.makeText(this, "请选择详细地区", Toast.LENGTH_SHORT).show();
		} else {
			Intent inta = new Intent();
			inta.putExtra("id", mCurrentZipCode);
			inta.putExtra("mc", mCurrentProviceName + " " + mCurrentCityName
					+ " " + mCurrentDistrictName);
			setResult(2, inta);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A province tap clears all three highlights because the city and district columns are
		// rebuilt under it.
		if (parent.getId() == R.id.user_dqxz_listsheng) {
			sfpos = position;
			try {
				if (sfarg1last != null) {
					sfarg1last.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
			} catch (Exception e) {
			}
			try {
				if (shiarg1last != null) {
					shiarg1last.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
			} catch (Exception e) {
			}
			try {
				if (quarg1last != null) {
					quarg1last.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
			} catch (Exception e) {
			}
			view.setBackgroundColor(Color.parseColor("#FF3366"));
			sfarg1last = view;
			loadshi();
			// Order matters: loadshi swaps in the new cities first, then shipos -1 and the cleared
			// city fields make loadqu show an empty district column, so no stale city or zip code
			// survives.
			shipos = -1;
			mCurrentDistrictName = "";
			mCurrentZipCode = "";
			mCurrentCityName = "";
			mCurrentCityId = "";
			loadqu();
		} else if (parent.getId() == R.id.user_dqxz_listshi) {
			try {
				if (shiarg1last != null) {
					shiarg1last.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
			} catch (Exception e) {
			}
			try {
				if (quarg1last != null) {
					quarg1last.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
			} catch (Exception e) {
			}
			view.setBackgroundColor(Color.parseColor("#FF3366"));
			shiarg1last = view;
			shipos = position;
			mCurrentDistrictName = "";
			mCurrentZipCode = "";
			loadqu();
		} else if (parent.getId() == R.id.user_dqxz_listqu) {
			try {
				if (quarg1last != null) {
					quarg1last.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
			} catch (Exception e) {
			}
			view.setBackgroundColor(Color.parseColor("#FF3366"));
			quarg1last = view;
			// position indexes areas, the array last handed to adapterqu by loadqu.
			mCurrentDistrictName = areas[position];
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
		}
	}

	private void loadshi() {
		// sfpos indexes mProvinceDatas; a null or empty city list becomes one blank row so the
		// column always has an entry.
		mCurrentProviceName = mProvinceDatas[sfpos];
		mCurrentProviceId = mSfidDatasMap.get(mCurrentProviceName);
		cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null || cities.length == 0)
			cities = new String[] { "" };
		adaptershi.setList(cities);
	}

	private void loadqu() {
		// Only a null district list becomes a blank row here; an empty array is shown as an empty
		// column.
		if (shipos == -1)
			areas = new String[] { "" };
		else {
			mCurrentCityName = cities[shipos];
			mCurrentCityId = mCitisIdDatasMap.get(mCurrentCityName);
			areas = mDistrictDatasMap.get(mCurrentCityName);
		}
		if (areas == null)
			areas = new String[] { "" };
		adapterqu.setList(areas);
	}
}
