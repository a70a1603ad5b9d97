/*
 * Base for region picker pages that parses assets/province_data.json into lookup tables: province
 * names in file order, maps from province to cities and from city to districts, and maps from each
 * name to its id or zipcode. initProvinceDatas must run before the tables are read. On any read or
 * parse error it prints the exception and keeps whatever was filled so far. The mCurrent fields
 * start empty and hold the current choice for subclasses.
 */
package com.zyq.ttky.dqxz;

import android.app.Activity;

import com.zyq.msrsj.tools.StreamTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 两个地区选择页面共用的地区数据，读自 assets/province_data.json。
 */
public class BaseActivity extends Activity {

	/** 所有省 */
	protected String[] mProvinceDatas;
	/** 省 - 市 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/** 市 - 区 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/** 省 - 省ID */
	protected Map<String, String> mSfidDatasMap = new HashMap<String, String>();
	/** 市 - 市ID */
	protected Map<String, String> mCitisIdDatasMap = new HashMap<String, String>();
	/** 区 - 区号（即地区id） */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	protected String mCurrentProviceName = "";
	protected String mCurrentProviceId = "";
	protected String mCurrentCityName = "";
	protected String mCurrentCityId = "";
	protected String mCurrentDistrictName = "";
	protected String mCurrentZipCode = "";

	/**
	 * Expected shape: an array of provinces, each with "name", "id" and a "city" array; each city
	 * has "name", "id" and a "district" array of "name" and "zipcode".
	 */
	protected void initProvinceDatas() {
		try {
			JSONArray provinces = new JSONArray(new String(StreamTool.readInputStream(getAssets()
					.open("province_data.json")), "UTF-8"));
			// Sized from the JSON array so indexes follow the file order; if parsing fails later,
			// the remaining slots stay null.
			mProvinceDatas = new String[provinces.length()];
			for (int i = 0; i < provinces.length(); i++) {
				JSONObject province = provinces.getJSONObject(i);
				mProvinceDatas[i] = province.getString("name");
				mSfidDatasMap.put(mProvinceDatas[i], province.getString("id"));
				JSONArray cities = province.getJSONArray("city");
				String[] cityNames = new String[cities.length()];
				for (int j = 0; j < cities.length(); j++) {
					JSONObject city = cities.getJSONObject(j);
					cityNames[j] = city.getString("name");
					mCitisIdDatasMap.put(cityNames[j], city.getString("id"));
					JSONArray districts = city.getJSONArray("district");
					String[] districtNames = new String[districts.length()];
					for (int k = 0; k < districts.length(); k++) {
						districtNames[k] = districts.getJSONObject(k).getString("name");
						// The maps are keyed by name alone, so a district or city name that
						// appears twice keeps the value written last.
						mZipcodeDatasMap.put(districtNames[k], districts.getJSONObject(k).getString("zipcode"));
					}
					mDistrictDatasMap.put(cityNames[j], districtNames);
				}
				mCitisDatasMap.put(mProvinceDatas[i], cityNames);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
