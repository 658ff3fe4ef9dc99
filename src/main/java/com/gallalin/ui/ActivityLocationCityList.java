/*
 * Runs a city-picker screen. onCreate asks the server for the city list and fills a ListView with
 * it. Each onResume starts a worker thread with its own Looper; the worker asks GpsInfoProvider
 * for a position and a city name, writes the result to the shared Common.locationCity, and signals
 * the main-thread handler, which refreshes the label. Tapping a row overwrites Common.locationCity
 * and leaves the screen. onPause quits the worker's Looper so its thread can end.
 */
package com.gallalin.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.GpsInfoProvider;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 此Activity的作用：定位页面
 */
@SuppressLint("HandlerLeak")
public class ActivityLocationCityList extends ActivityBase {
	private TextView tv_locationcity = null;
	private String position;
	private GpsInfoProvider gpsInfoProvider;
	private Thread mThread;
	/**
	 * Volatile because the worker thread writes it and onPause on the main thread reads and clears
	 * it.
	 */
	private volatile Looper mLooper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_city_list);
		setTitle("定位");
		setBtnBack();
		requestCityList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		tv_locationcity = (TextView) findViewById(R.id.tv_location_city);
		// The label first shows whatever Common.locationCity already holds; an empty value shows
		// the "not found" text until the worker reports back.
		tv_locationcity.setText(Common.locationCity==""?"未获取到位置":Common.locationCity);
		mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				gpsInfoProvider = GpsInfoProvider.getInstance(TLApplication.currentActivity);
				// The worker gets its own Looper and keeps a reference to it, so onPause can later
				// quit the Looper.loop() call that ends run().
				Looper.prepare();
				mLooper = Looper.myLooper();
				gpsInfoProvider.startLocation();
				position = gpsInfoProvider.getLocation();
				if (!StringUtil.isBlank(position)) {
					String city = gpsInfoProvider.getLocalCityName(position);
					// 去掉末尾的“市”字
					if (city.contains("市")) {
						Common.locationCity = city.substring(0,city.length()-1);
					}
				}else{
					Common.locationCity = "";
				}
				// The message carries no data: it only wakes the handler, which reads
				// Common.locationCity itself.
				Message msg = Message.obtain();
				handler.sendMessage(msg);
				Looper.loop();
			}
		});
		mThread.start();
	}

	/**
	 * The handler is created while the activity is built on the main thread, so handleMessage runs
	 * there and may touch the TextView.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			tv_locationcity.setText(Common.locationCity==""?"未获取到位置":Common.locationCity);
			super.handleMessage(msg);
		}
	};
	/**
	 * 请求定位列表信息
	 */
	private void requestCityList() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "WqjCkXqFqvYeMUMFNBzk";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = UserInfo.appKey;
		rbi.trxCode = "0000";
		rbi.log_opType = "4";
		rbi.map.put("bussinessType", "0");
		requestBankBase(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// The loading indicator is dismissed before the checks, so it closes even when the
				// response or its listInfo is null, in which case the list stays empty.
				Common.cancelLoading();
				if (responseBaseInfo != null) {
					if (responseBaseInfo.listInfo != null) {
						ArrayList<HashMap<String, String>> list = responseBaseInfo.listInfo;
						ArrayList<HashMap<String, String>> cityList = new ArrayList<HashMap<String,String>>();
						// Only cityName and cityCode are copied from each server row; other keys
						// are dropped.
						for (int i = 0; i < list.size(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("cityName", list.get(i).get("cityName"));
							map.put("cityCode", list.get(i).get("cityCode"));
							cityList.add(map);
						}
						initView(cityList);
					}
				}
			}

		});
	}
	
	private void initView(final ArrayList<HashMap<String, String>> cityList) {
		ListView lv = (ListView) findViewById(R.id.lv);
		SimpleAdapter adapter = new SimpleAdapter(this, 
				cityList, R.layout.location_city_item, new String[]{"cityName"}, new int[]{R.id.tv_city});
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Here position is the row index of the tapped item, not the field holding the GPS
				// position.
				Common.locationCity = cityList.get(position).get("cityName");
				goback();
			}
			
		});
	}
	@Override
	protected void onPause() {
		if (handler != null && mThread != null) {
			handler.removeCallbacks(mThread);
		}
		if (mLooper != null) {
			// Quitting makes Looper.loop() return so the worker thread finishes; clearing the
			// field stops a second pause from quitting it again.
			mLooper.quit();
			mLooper = null;
		}
		super.onPause();
	}
}
