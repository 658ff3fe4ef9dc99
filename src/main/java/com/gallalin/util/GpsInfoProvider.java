/*
 * Tracks the device location and keeps the latest fix in shared preferences. getInstance stores
 * the context in a static field and returns one shared instance. startLocation picks a provider
 * and registers a single cached listener, which writes each fix as "latitude--longitude" under
 * LOCATIONSHARED and passes the same string to mchangeListener when one is set. getLocation reads
 * that string back, getLocalCityName turns it into a locality through Geocoder, and stopLocation
 * unregisters the listener.
 */
package com.gallalin.util;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：定位信息获取
 */
public class GpsInfoProvider {
	private static GpsInfoProvider gpsInfoProvider = null;
	
	static String MY_DB="my_db";
	/**定位信息保存类，共享数据，每次使用的时候，直接从这戳去就可以了*/
	public static final String LOCATIONSHARED="laction";
	
	/**
	 * Runs when the single instance is constructed, after getInstance has set context, so it keeps
	 * the context from the first call even when later calls replace the static one.
	 */
	SaveSharedPreference sharedPreference=new SaveSharedPreference(context);

	private static final String Tag = "GpsInfoProvider";

	private static Context context;

	private MyLocationListener mylisten;

	private GpsInfoProvider(){
		
	}
	/**
	 * 对外提供获取GpsInfoProvider的一个实例化方法
	 * @param context
	 * @return 实例
	 */
	public synchronized static GpsInfoProvider getInstance(Context context) {
		GpsInfoProvider.context=context;
		if (gpsInfoProvider == null) {
			gpsInfoProvider=new GpsInfoProvider();
		}
		return gpsInfoProvider;
	}
	/**
	 * 从共享参数中读取定位信息
	 */
	public String getLocation(){
		Map<String, ?>  map=sharedPreference.getData(MY_DB);
		// An absent entry and an empty entry both return an empty string.
		if(map.get(LOCATIONSHARED)==null||"".equals(map.get(LOCATIONSHARED))){
			return "";
		}
		return (String) map.get(LOCATIONSHARED);
	}
	
	LocationManager locationManager;

	/**
	 * 开始定位
	 */
	public void startLocation() {
		
		// Needs an earlier getInstance call, since context is only set there.
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		
		Log.i(Tag, "**getLocation**");

		// 参数1，设备：有GPS_PROVIDER和NETWORK_PROVIDER两种
		// 参数2，位置信息更新周期，单位毫秒
		// 参数3，位置变化最小距离：当位置距离变化超过此值时，将更新位置信息
		// 参数4，监听

		// 5秒更新一次，或最小位移变化超过50米更新一次；
		locationManager.requestLocationUpdates(getProvider(locationManager), 1 * 5000, 50, getListener());
	}
	/**
	 * 销毁监听
	 */
	public void stopLocation(){
		// Removal works because getListener returns the same cached listener that startLocation
		// registered.
		if (locationManager!=null)
			locationManager.removeUpdates(getListener());
	}

	/**
	 * Prefers the network provider when it is enabled. When only GPS is enabled, it uses
	 * getBestProvider with fine-accuracy criteria and enabledOnly false, so the result may name a
	 * provider that is switched off. When neither is enabled, it uses network.
	 */
	private String getProvider(LocationManager locationManager) {
		String provider;
		// 如果是网络定位
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

			provider = LocationManager.NETWORK_PROVIDER;

			// 如果是GPS定位
		} else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

			// 过滤条件
			Criteria criteria = new Criteria();
			// 高位置精度
			criteria.setAccuracy(Criteria.ACCURACY_FINE);

			// 要求海拔
			criteria.setAltitudeRequired(true);

			// 中等耗电量
			criteria.setPowerRequirement(Criteria.POWER_MEDIUM);

			// 需要速度
			criteria.setSpeedRequired(true);
			// 
			criteria.setCostAllowed(true);

			Log.i(Tag, "-getProvider-");

			// 是否要求必须开启此设备
			provider = locationManager.getBestProvider(criteria, false);

			// 没有可用的位置提供器时默认使用网络定位
		} else {

			provider = LocationManager.NETWORK_PROVIDER;
		}

		return provider;
	}

	/**
	 * Lazy and synchronized, so startLocation and stopLocation share one listener instance.
	 */
	private synchronized MyLocationListener getListener() {
		// 创建位置监听器
		if (mylisten == null) {
			mylisten = new MyLocationListener();
		}
		Log.i(Tag, "--->MyLocationListener");
		return mylisten;
	}

	private class MyLocationListener implements LocationListener {

		public MyLocationListener() {
			Common.log("--->MyLocationListener");

		}

		@Override
		public void onLocationChanged(Location location) {
			Common.log("--->onLocationChanged");
			// Coordinates become text through the default double formatting, such as 31.23.
			String latitude = new StringBuilder().append(location.getLatitude()).toString();
			String longitude = new StringBuilder().append(location.getLongitude()).toString();
			Common.log("--->" + latitude + "--" + longitude);
			Map<String, Object> map=new HashMap<String, Object>();
			map.put(LOCATIONSHARED,new StringBuilder().append(latitude).append("--").append(longitude).toString());
			sharedPreference.saveData(MY_DB, map);
			if(mchangeListener!=null){
				mchangeListener.onChange(new StringBuilder().append(latitude).append("--").append(longitude).toString());
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

	}

	public String getLocalCityName(String loc){
		String city = "";
		if (StringUtil.isBlank(loc)) {
			city= "";
		} else {
			try {
				// Splits on the first double dash, so a negative longitude keeps its sign:
				// "10.5---20.25" gives 10.5 and -20.25.
				String[] locs = loc.split("--");
				double latitudeD = Double.parseDouble(locs[0]);
				double longitudeD = Double.parseDouble(locs[1]);
				// Asks for at most one address; on IOException the city stays empty.
				List<Address> addList = new Geocoder(context).getFromLocation(latitudeD, longitudeD, 1);// 解析经纬度
				if (addList != null && addList.size() > 0) {
					// The loop keeps the locality of the last address, which with a single result
					// is that address.
					for (int i = 0; i < addList.size(); i++) {
						Address ad = addList.get(i);
						city = ad.getLocality();// 市
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		return city;
	}
	
	public OnChangeListener mchangeListener;
	
	public void setOnChangeListener(OnChangeListener changeListener) {
		this.mchangeListener = changeListener;
	}
	
	public interface OnChangeListener{
		/**
		 * 定位信息改变
		 * @param location 纬度--经度
		 */
		public void onChange(String location);
	}
}
