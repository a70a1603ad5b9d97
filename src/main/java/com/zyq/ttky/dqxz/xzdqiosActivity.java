/*
 * Shows a wheel picker whose mode comes from the "lx" intent extra: "diqu" runs a province, city
 * and district cascade, while the other listed modes show one wheel filled from pubclass arrays or
 * fixed pairs. setUpViews reads the mode and hides or shows wheels, setUpData then fills the first
 * wheel, and onChanged keeps the city and district wheels and the mCurrent* fields in step.
 * Confirm turns the current selection into "id" and "mc" extras with result code 2. getcitys
 * fetches a city list on a worker thread and hands it to handler, which fills the city wheel on
 * the main thread.
 */
package com.zyq.ttky.dqxz;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zyq.msrsj.R;
import com.zyq.msrsj.tools.httpHelper;
import com.zyq.msrsj.tools.pubclass;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地区及各类资料选择的组件。
 */
public class xzdqiosActivity extends BaseActivity implements
		OnWheelChangedListener, View.OnClickListener {
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private Button mBtnConfirm;
	/**
	 * Picker mode read from the "lx" extra; every later branch compares against it.
	 */
	private String strlx = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xzdq_ios);

		setUpViews();
		setUpListener();
		setUpData();
	}

	public void back(View v) {
		Intent inta = new Intent();
		inta.putExtra("id", "");
		inta.putExtra("mc", "");
		setResult(2, inta);
		finish();
	}

	private void setUpViews() {
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mViewDistrict = (WheelView) findViewById(R.id.id_district);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		try {
			//nianling tizhong xingbie xueli zhiye shengao hyzk shzt diqu
			strlx = getIntent().getStringExtra("lx");
			// Only diqu shows the city and district wheels; any other listed mode collapses to the
			// first wheel, and an unknown mode or a failed read finishes the activity.
			if (strlx.equals("diqu")) {
				mViewCity.setVisibility(View.VISIBLE);
				mViewDistrict.setVisibility(View.VISIBLE);
			} else if (strlx.equals("nianling")) {
				mViewCity.setVisibility(View.GONE);
				mViewDistrict.setVisibility(View.GONE);
			} else if (strlx.equals("tizhong")) {
				mViewCity.setVisibility(View.GONE);
				mViewDistrict.setVisibility(View.GONE);
			} else if (strlx.equals("xingbie")) {
				mViewCity.setVisibility(View.GONE);
				mViewDistrict.setVisibility(View.GONE);
			} else if (strlx.equals("xueli")) {
				mViewCity.setVisibility(View.GONE);
				mViewDistrict.setVisibility(View.GONE);
			} else if (strlx.equals("zhiye")) {
				mViewCity.setVisibility(View.GONE);
				mViewDistrict.setVisibility(View.GONE);
			} else if (strlx.equals("shengao")) {
				mViewCity.setVisibility(View.GONE);
				mViewDistrict.setVisibility(View.GONE);
			} else if (strlx.equals("hyzk")) {
				mViewCity.setVisibility(View.GONE);
				mViewDistrict.setVisibility(View.GONE);
			} else if (strlx.equals("shzt")) {
				mViewCity.setVisibility(View.GONE);
				mViewDistrict.setVisibility(View.GONE);
			} else
				finish();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	private void setUpListener() {
		// 添加change事件
		mViewProvince.addChangingListener(this);
		// 添加change事件
		mViewCity.addChangingListener(this);
		// 添加change事件
		mViewDistrict.addChangingListener(this);
		// 添加onclick事件
		mBtnConfirm.setOnClickListener(this);
	}

	private void setUpData() {
		// Region data loads first; for diqu mProvinceDatas keeps it, for other modes it is swapped
		// for the attribute list so the first wheel shows that list instead.
		initProvinceDatas();
		if(!strlx.equals("diqu")){
			if (strlx.equals("nianling"))
				mProvinceDatas = pubclass.paranl;
			else if (strlx.equals("tizhong"))
				mProvinceDatas = pubclass.paratz;
			else if (strlx.equals("xingbie"))
				mProvinceDatas = new String[] { "男", "女" };
			else if (strlx.equals("xueli"))
				mProvinceDatas = pubclass.paraxl;
			else if (strlx.equals("zhiye"))
				mProvinceDatas = pubclass.parazy;
			else if (strlx.equals("shengao"))
				mProvinceDatas = pubclass.parasg;
			else if (strlx.equals("hyzk"))
				mProvinceDatas = new String[] { "已婚", "未婚" };
			else if (strlx.equals("shzt"))
				mProvinceDatas = new String[] { "未审核", "已审核" };
		}
		// The first wheel is bound to mProvinceDatas as chosen above, so showSelectedResult's
		// index into the pubclass arrays lines up with what is shown.
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		if(strlx.equals("diqu"))
		{
		// updateCities must run before updateAreas: it sets mCurrentProviceName and resets the
		// city wheel to item 0, which updateAreas then reads.
		updateCities();
		updateAreas();
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// In non-diqu modes a first-wheel change does nothing here; its position is read only when
		// confirm is pressed.
		if (wheel == mViewProvince) {
			if(strlx.equals("diqu")) {
			updateCities();
			updateAreas();
			}
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			// newValue indexes the district list of the city set by the last updateAreas, and the
			// zip code follows the new name.
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
		}
	}

	/**
	 * 根据当前的市，更新区WheelView的信息
	 */
	private void updateAreas() {
		// Example: with the city wheel at item 2 the city is mCitisDatasMap.get(province)[2]; the
		// district wheel then resets to item 0 and the first district's name and zip code become
		// current, so confirm works without touching the district wheel.
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		// 获取该省下市的ID。
		mCurrentCityId = mCitisIdDatasMap.get(mCurrentCityName);
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		if (areas == null) {
			areas = new String[] { "" };
		}
		mViewDistrict
				.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mViewDistrict.setCurrentItem(0);
		mCurrentDistrictName = areas[0];
		mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		// 获取该省的ID。
		mCurrentProviceId = mSfidDatasMap.get(mCurrentProviceName);
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null || cities.length == 0)
			cities = new String[] { "" };
		mViewCity
				.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		// Resetting to item 0 keeps the index updateAreas reads inside the new, possibly shorter,
		// city list.
		mViewCity.setCurrentItem(0);
		mViewCity.setVisibility(View.VISIBLE);
	}

	// 获取服务器城市数据
	private void getcitys(final String sfid) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Request body is {"fid": sfid}; a JSONException from put is only logged, so the
				// request is still sent.
				JSONObject jsonObj = new JSONObject();
				try {

					jsonObj.put("fid", sfid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONObject yzm = httpHelper.getttkyOneData(jsonObj.toString(), "",
						"/app/location/selectLocationPro.do");

				if (yzm == null || yzm.toString().equals("")) {

					// The toast is posted to the main thread, so this worker thread ends.
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(xzdqiosActivity.this, "网络连接失败，请重试",
									Toast.LENGTH_SHORT).show();
						}
					});

				} else {

					// The reply JSON goes to handler as message 2, the only case handleMessage
					// acts on.
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = yzm;
					handler.sendMessage(msg);
				}

			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			showSelectedResult();
			break;
		}
	}

	private void showSelectedResult() {
		// Each branch yields an id and a display name; a mode that matches no branch returns an
		// intent with no extras, and the result code is 2 in every case, as in back.
		Intent inta = new Intent();
		if (strlx.equals("diqu")) {
			// mCurrentZipCode follows the district wheel and each city change.
			inta.putExtra("id", mCurrentZipCode);
			inta.putExtra("mc", mCurrentProviceName + " " + mCurrentCityName
					+ " " + mCurrentDistrictName);
		} else if (strlx.equals("nianling")) {
			// The first wheel's index picks the label from the pubclass array, and that label is
			// the key for its id in the matching pubclass map.
			inta.putExtra("id",
					pubclass.listnl.get(
							pubclass.paranl[mViewProvince.getCurrentItem()]));
			inta.putExtra("mc",pubclass.paranl[mViewProvince.getCurrentItem()]);
		} else if (strlx.equals("tizhong")) {
			inta.putExtra("id",
					pubclass.listtz.get(
							pubclass.paratz[mViewProvince.getCurrentItem()]));
			inta.putExtra("mc", pubclass.paratz[mViewProvince.getCurrentItem()] );
		} else if (strlx.equals("xingbie")) {
			// Fixed pairs map wheel index to id: index 0 gives "1" and any other index "2"; hyzk
			// and shzt below use "0" and "1" instead.
			if (mViewProvince.getCurrentItem() == 0) {
				inta.putExtra("id", "1");
				inta.putExtra("mc", "男");
			} else {
				inta.putExtra("id", "2");
				inta.putExtra("mc", "女");
			}
		} else if (strlx.equals("xueli")) {
			inta.putExtra("id", pubclass.listxl.get(
					pubclass.paraxl[mViewProvince.getCurrentItem()]));
			inta.putExtra("mc", pubclass.paraxl[mViewProvince.getCurrentItem()]);
		} else if (strlx.equals("zhiye")) {
			inta.putExtra("id", pubclass.listzy.get(
					pubclass.parazy[mViewProvince.getCurrentItem()]));
			inta.putExtra("mc", pubclass.parazy[mViewProvince.getCurrentItem()]);
		} else if (strlx.equals("shengao")) {
			inta.putExtra("id", pubclass.listsg.get(
					pubclass.parasg[mViewProvince.getCurrentItem()]));
			inta.putExtra("mc", pubclass.parasg[mViewProvince.getCurrentItem()]);
		} else if (strlx.equals("hyzk")) {
			if (mViewProvince.getCurrentItem() == 0) {
				inta.putExtra("id", "0");
				inta.putExtra("mc", "已婚");
			} else {
				inta.putExtra("id", "1");
				inta.putExtra("mc", "未婚");
			}
		} else if (strlx.equals("shzt")) {
			if (mViewProvince.getCurrentItem() == 0) {
				inta.putExtra("id", "0");
				inta.putExtra("mc", "未审核");
			} else {
				inta.putExtra("id", "1");
				inta.putExtra("mc", "已审核");
			}
		}
		setResult(2, inta);
		finish();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may update the
	 * wheels.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				JSONObject loginReturn = (JSONObject) msg.obj;
				try {
					// On result 200, "internal" is Base64-decoded (NO_WRAP) into a JSON array of
					// objects with name and id, stored back as "internala" and then parsed.
					if (loginReturn.getInt("result") == 200) {
						loginReturn
								.put("internala",
										new String(Base64.decode(loginReturn.getString("internal")
														.getBytes(), Base64.NO_WRAP)));

						JSONArray array = new JSONArray(
								loginReturn.getString("internala"));
						String[] ss = new String[array.length()];
						pubclass.paracs = new String[array.length()];
						// Names fill pubclass.paracs in server order and listcs maps each name to
						// its id, so a name picked on the wheel can be turned back into an id.
						for (int i = 0; i < array.length(); i++) {
							pubclass.paracs[i] = array.getJSONObject(i)
									.getString("name");
							pubclass.listcs.put(
									array.getJSONObject(i)
									.getString("name"),array.getJSONObject(i)
									.getString("id"));
						}
						String[] cities = pubclass.paracs;
						if (cities == null || cities.length == 0)
							cities = new String[] { "" };
						// The city wheel is rebuilt from the new names and reset to the first
						// entry; an empty array falls back to one blank row.
						mViewCity
								.setViewAdapter(new ArrayWheelAdapter<String>(
										xzdqiosActivity.this, cities));
						mViewCity.setCurrentItem(0);

					} else {
						// Any other result shows the server's message; a malformed body lands in
						// the catch and shows a generic failure toast.
						Toast.makeText(xzdqiosActivity.this,
								loginReturn.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(xzdqiosActivity.this, "通讯失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}

			super.handleMessage(msg);
		}
	};
}
