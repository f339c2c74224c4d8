/*
 * Tracks the device position as a process-wide singleton and raises coupon and wifi notifications
 * as the position changes. startGps registers this object with the network and GPS providers. Each
 * onLocationChanged filters the fix through isBetterLocation, saves the coordinates to Config,
 * runs the coupon/wifi check and notifies LocationChange observers. A nearby shop produces a
 * coupon notification, limited to one per shop per 24 hours by a JSON log kept in Config. Only
 * when no shop alert is posted can a wifi search start, and it answers through complete. Both
 * notification paths share one static wake lock, guarded by LOCK, and postNotification.
 */
package com.d2.tripnbuy.coupon.base;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.networking.response.data.ShopData;
import com.d2.tripnbuy.coupon.observer.location.LocationChange;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.util.D2Log;
import com.d2.tripnbuy.coupon.util.Util;
import com.d2.tripnbuy.coupon.wifi.component.WifiData;
import com.d2.tripnbuy.coupon.wifi.component.WifiFindAsyncTask;
import com.d2.tripnbuy.coupon.wifi.component.WifiFindListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GpsInfo implements LocationListener, WifiFindListener {
		
	/**
	 * This is the class object itself, so synchronizing on LOCK uses the same monitor as the
	 * synchronized block in getInstance.
	 */
	private final static Object LOCK = GpsInfo.class;
	
	// parameter	
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1;
	/**
	 * Passed as minTime to requestLocationUpdates: 120,000 ms, so at most one update every two
	 * minutes from each provider, and only after a move of at least
	 * MIN_DISTANCE_CHANGE_FOR_UPDATES (1).
	 */
	private static final long MIN_TIME_BW_UPDATES = 120 * 1000; // 최소 120초 간격
	private static final long TIMER_TASK_SCHEDULE = 30 * 1000;
	
	// logger
	private static String TAG = GpsInfo.class.getSimpleName();	
	
	// data
	private double mAltitude;
	/**
	 * A value of 0 means no coordinate yet: the getters then fall back to Config, and
	 * onLocationChanged skips persisting.
	 */
	private double mLatitude;
	private double mLongitude;

	// obj
	protected LocationManager mLocationManager = null;
	private Context mContext = null;
	/**
	 * The fix that isBetterLocation compares against; startGps overwrites it with last-known fixes
	 * without comparing them.
	 */
	private Location mLocation;

	// var	
	private static volatile GpsInfo instance = null;
	private boolean isGPSEnabled = false;
	private boolean isNetworkEnabled = false;
	/**
	 * Number of satellites used in the last fix, refreshed by onStatusChanged.
	 */
	private int mGpsCount = 0;
	private boolean isRecivedLocation = false;
	private boolean isGPSStart = false;
	/**
	 * Holds the last provider registered; when both are registered it ends as GPS.
	 */
	private String mCurrentProvider = "";
	/**
	 * Static and created lazily under LOCK; the coupon and wifi notification paths acquire and
	 * release the same lock object.
	 */
	private static PowerManager.WakeLock sWakeLock;
	
	/**
	 * Only the context from the first call is kept; contexts passed on later calls are ignored.
	 */
	public static GpsInfo getInstance(Context context) {

		if(instance == null) {
			synchronized(GpsInfo.class) {
				if(instance == null) {
					instance = new GpsInfo(context);
				}
			}
		}
		return instance;		
	}
	
	private GpsInfo(Context context) {
		mContext = context;
	}	
	
	/**
	 * Accepts any fix when none is held; otherwise time decides first and accuracy second.
	 * Example: a fix 3 minutes newer wins outright. A fix 1 minute newer with accuracy 50 against
	 * 20 (delta 30) is less accurate but not by more than 200, so it wins only if it comes from
	 * the same provider.
	 */
	protected boolean isBetterLocation(Location location, Location currentBestLocation) {
		
	    // 120,000 ms, the same span as the update interval.
	    final int TWO_MINUTES = 1000 * 60 * 2;
	    
		boolean isBetterLocation = false;
	    
	    if (currentBestLocation == null) {	        
	        // 우선 위치를 요청했으므로 무조건 수행
	        isBetterLocation = true;
	    } else {

	        // 최근 위치를 가지고 있으므로 새로운 위치가 좋은지 판별
	    	long timeDelta = location.getTime() - currentBestLocation.getTime();
	        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
	        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
	        boolean isNewer = timeDelta > 0;        

	        if (isSignificantlyNewer) {
	            isBetterLocation = true;
	        // 우선 새로운 위치로 부터 참조를 받았으므로 이전걸 사용
	        } else if (isSignificantlyOlder) {
	            isBetterLocation = false;
	        } else {

	            // The int cast truncates, so a difference under 1 (e.g. 0.6) counts as neither
	            // more nor less accurate.
	            int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
	            boolean isLessAccurate = accuracyDelta > 0;
	            boolean isMoreAccurate = accuracyDelta < 0;
	            boolean isSignificantlyLessAccurate = accuracyDelta > 200;

	            boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

	            if (isMoreAccurate) {
	                isBetterLocation = true;
	            } else if (isNewer && !isLessAccurate) {
	                isBetterLocation = true;
	            } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
	                isBetterLocation = true;
	            }
	        }
	    }
	    return isBetterLocation;		
	}
	
	/**
	 * Null-tolerant comparison: two null providers count as the same.
	 */
	private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) return provider2 == null;
		return provider1.equals(provider2);
	}
	
	/**
	 * Returns false when neither provider is enabled or a call throws, otherwise true after
	 * registering. The last-known lookups run in order (best provider, then network, then GPS),
	 * and each non-null result overwrites the previous, so the last one found supplies the
	 * starting coordinates.
	 */
	public boolean startGps() {
		
		if(isGPSStart) {
			D2Log.i(TAG, "started...");
		}		
		
		try {
			D2Log.i(TAG, "startGps");
			
			if(mLocationManager == null) {
				mLocationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
			}		
			
			// Gps 정보 가져오기
			isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			
			// 현재 네트워크 상태 값 알아오기 
			isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			                                 
			if(!isGPSEnabled && !isNetworkEnabled) {
				return false;
			} else {
				
				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_FINE);// 정확도
				criteria.setPowerRequirement(Criteria.POWER_LOW); // 전원 소비량
				criteria.setAltitudeRequired(false); // 고도, 높이 값을 얻어올지 설정
				criteria.setBearingRequired(false); // 방향, 진행 방향을 얻어올지 설정
				criteria.setSpeedRequired(false); // 속도
				criteria.setCostAllowed(true); // 위치 정보를 얻어오는데 드는 금전적 비용
				
				String provider = mLocationManager.getBestProvider(criteria, true);

	            if (ContextCompat.checkSelfPermission(mContext,
          		      Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
          		      ContextCompat.checkSelfPermission(mContext,
				              Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        	          // the permission result is not acted on
            	}
				
				mLocation = mLocationManager.getLastKnownLocation(provider);
				if (mLocation != null) {
					mLatitude = mLocation.getLatitude();
					mLongitude = mLocation.getLongitude();
					mAltitude = mLocation.getAltitude();
				}				
				
				// 네트워크 정보를 이용해서 가져오는 값이 있을 때
				if(isNetworkEnabled || isWifiNetwork()) {
					if(mLocationManager != null) {		
						mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
						mCurrentProvider = LocationManager.NETWORK_PROVIDER;
					}
					
					mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (mLocation != null) {
						mLatitude = mLocation.getLatitude();
						mLongitude = mLocation.getLongitude();
						mAltitude = mLocation.getAltitude();
					}
				}			
				
				// GPS is registered only when wifi is not connected; off wifi both providers can
				// feed the same listener.
				if(isGPSEnabled && !isWifiNetwork()) {					
					if(mLocationManager != null ) {
						mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);					
						mCurrentProvider = LocationManager.GPS_PROVIDER;
					}
					
					mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (mLocation != null) {
						mLatitude = mLocation.getLatitude();
						mLongitude = mLocation.getLongitude();
						mAltitude = mLocation.getAltitude();
					}
				}

				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}	
	
	/**
	 * removeUpdates drops every registration of this listener, network and GPS alike; without a
	 * manager from startGps this does nothing.
	 */
	public void stopGps() {
		
		D2Log.i(TAG, "stopGps");
		
		if (mLocationManager != null) {
			
			isGPSStart = false;

			if (ContextCompat.checkSelfPermission(mContext,
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(mContext,
							Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// the permission result is not acted on
			}

			mLocationManager.removeUpdates(GpsInfo.this);

		}
	}	
	
	/**
	 * A cached value of 0 triggers a read of the persisted value (default "0.0"), which is then
	 * cached in the field. A real latitude of exactly 0 also takes this path.
	 */
	public double getLatitude() {
		
		if(mLatitude == 0)
			mLatitude = Double.valueOf(Config.getLatitude(mContext, "0.0"));
		
		return mLatitude;
	}
	
	/**
	 * Same Config fallback and caching as getLatitude.
	 */
	public double getLongitude() {
		
		if(mLongitude == 0)
			mLongitude = Double.valueOf(Config.getLongitude(mContext, "0.0"));
		return mLongitude;
	}
	
	public double getAltitude() {
		return mAltitude;
	}
	
	public Location getLocation() {
		return mLocation;
	}

	/**
	 * The coupon check and the observer notification run on every update, including ones rejected
	 * by isBetterLocation, using whatever coordinates are currently held.
	 */
	@Override
	public void onLocationChanged(Location location) {

		isRecivedLocation = true;

		if(isBetterLocation(location, mLocation)) {
			
			mLocation = location;

			mLatitude = location.getLatitude();
			mLongitude = location.getLongitude();
			mAltitude = location.getAltitude();			
		}
		
		D2Log.i(TAG, "onLocationChanged Latitude : " + mLatitude + ", Longitude : " + mLongitude);		

		// Persists only when both coordinates are non-zero, so a missing fix never overwrites
		// stored values.
		if(mLatitude != 0 && mLongitude != 0) {
			Config.setLatitude(mContext, String.valueOf(mLatitude));
			Config.setLongitude(mContext, String.valueOf(mLongitude));
		}
		
		checkCouponWifi();
		
		LocationChange.getInstance().notifyObservers();
	}
	
	/**
	 * The shop alert takes precedence. A wifi search starts only if no shop notification was
	 * posted, wifi notification is enabled (default false) and the app status is not "LIVE",
	 * compared ignoring case. An unset status defaults to "LIVE", so it blocks the search.
	 */
	private void checkCouponWifi() {
		// 와이파이 검색
		if(!hitNearByCouponShop() && Config.isWifiNotify(mContext, false)) {
			if(!Config.getAppStatus(mContext, "LIVE").equalsIgnoreCase("LIVE")) {
				new WifiFindAsyncTask(mContext, this, true).execute();
			}
		}		
	}
	
	/**
	 * True when the wifi network reports itself connected, regardless of which network is the
	 * default route.
	 */
	public boolean isWifiNetwork() {
		
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		if (wifi.isConnected()) {
			return true;
		}
		
		return false;
	}	

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) { 
	}

	/**
	 * Counts satellites whose usedInFix flag is set in the current GPS status.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
		GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
		Iterator<GpsSatellite> satellites = gpsStatus.getSatellites().iterator();
		int inUseCount = 0;
		while(satellites.hasNext()) {
			GpsSatellite gpssatellite = satellites.next();
			if(gpssatellite.usedInFix()){
				inUseCount++;  
			}			
		}
		
		mGpsCount = inUseCount;
	}
	
	/**
	 * Maps the stored setting to a distance in the units of ShopData.getDistance: 1 gives 500, 2
	 * gives 1000, and anything else, including the default 0, gives 300.
	 */
	private double getCouponRange() {
		double intRet = 0.0;
		switch(Config.getCouponRange(mContext, 0)) {
			case 1 :
				intRet = 500.0;
				break;
			case 2 :
				intRet = 1000.0;
				break;
			default :
				intRet = 300.0;
				break;
		}
		return intRet;
	}
		
	/**
	 * Returns true only when a coupon notification was actually posted. It returns false when
	 * coupon notify is off (default on), when the shop list is absent, when no shop is in range,
	 * when checkCouponAlert refuses, or on any exception.
	 */
	private boolean hitNearByCouponShop() {

		try {

			if (!Config.isCouponNotify(mContext, true)) return false;

			TripNBuy app = (TripNBuy)mContext.getApplicationContext();
			ArrayList<ShopData> shopDatas = app.getShopList();
			if(shopDatas == null) {
				D2Log.i(TAG, "shopList is null");
				return false;
			} else {		
				ShopData shopData = null;
				
				double range = getCouponRange();
				D2Log.i(TAG, "coupon range : " + range);
				// Takes the first shop in list order that is within range, not the nearest. With
				// range 300 and distances 450, 280, 100, the shop at 280 is chosen.
				for(ShopData item : shopDatas) {
					if(range >= item.getDistance()) {
						shopData = item;
						break;
					}
				}
				
				if(shopData == null) {
					D2Log.i(TAG, "shop is null");
					return false;
				}

				JSONObject checkData = new JSONObject();
				checkData.put("poi_id", shopData.getPoiId());
				// Milliseconds since the epoch, the unit checkCouponAlert uses for its 24-hour
				// test.
				checkData.put("noti_time", new Date().getTime());
				
				if(checkCouponAlert(checkData)) {
					synchronized (LOCK) {
						if (sWakeLock == null) {
							PowerManager power = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
							sWakeLock = power.newWakeLock(
									PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
											PowerManager.ACQUIRE_CAUSES_WAKEUP |
											PowerManager.ON_AFTER_RELEASE, "my_wakelock");
						}
					}

					sWakeLock.acquire();

					Resources resources = mContext.getResources();
					// Both resources are looked up by name at runtime, so a renamed resource
					// yields id 0.
					final int appNameId = resources.getIdentifier("app_name", "string", mContext.getPackageName());
					final int messageResId = resources.getIdentifier("launcher_icon", "drawable", mContext.getPackageName());
					NotificationManager mNotification = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);

					String shopName = shopData.getPoiName();
					// 알림생성 Builder객체를 생성한다
					NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
					builder.setSmallIcon(messageResId)
						.setTicker(shopName+mContext.getString(R.string.msg_coupon_alert))
						.setContentTitle(mContext.getString(appNameId))
						.setContentText(shopName+mContext.getString(R.string.msg_coupon_alert))
						.setDefaults(Notification.DEFAULT_ALL)
						.setAutoCancel(true);
					// The notification id is the shop's poi id, so a later alert for the same shop
					// replaces the earlier one.
					postNotification(mNotification, shopData.getPoiId(), builder);

					synchronized (LOCK) {
						sWakeLock.release();
					}

					return true;
				}
				return false;
			}

		} catch(Exception e) {
			e.printStackTrace();
			try {

				return false;
			} catch(Exception ex) {
				e.printStackTrace();
			}				
		}
		return false;
	}
	
	/**
	 * Reads the stored log of {poi_id, noti_time}. A matching entry allows the alert only if more
	 * than 24 hours have passed, and its time is then updated. Entries for other shops older than
	 * 24 hours are pruned, and an unknown shop is appended and allowed. The log is saved back on
	 * every successful pass. Example: saved at 10:00, checked 25 hours later, the gap exceeds
	 * 86,400,000, so it returns true and updates the time; at a 5-hour gap it returns false and
	 * the entry stays.
	 */
	private boolean checkCouponAlert(JSONObject checkData) {
		boolean isRet = false;
		try {
			boolean isAdd = false;
			JSONArray couponAlertData = new JSONArray(Config.getCouponAlertData(mContext, "[]"));
			JSONObject item = null;
			
			int size = couponAlertData.length();
			List<Integer> removeIndexs = new ArrayList<Integer>();
			
			for(int i = 0; i < size; i++) {
				item = couponAlertData.getJSONObject(i);
				// Ids are compared as parsed integers, so "007" and 7 match. A non-numeric id
				// throws into the catch, nothing is saved and false is returned.
				if (Integer.parseInt(item.getString("poi_id")) == Integer.parseInt(checkData.getString("poi_id"))) {
					long saveTime = item.getLong("noti_time");
					long checkTime = checkData.getLong("noti_time");
					long gapTime = checkTime - saveTime;
					D2Log.i(TAG, "========== hit Poi gapTime - " + gapTime);
					// 1000 * 60 * 60 * 24 = 86,400,000, which still fits in an int.
					if(gapTime > (1000 * 60 * 60 * 24)) {
						isRet = true;						
						item.put("noti_time", checkTime);
					}
					isAdd = true;
				} else {
					long saveTime = item.getLong("noti_time");
					long checkTime = new Date().getTime();
					if((saveTime + (1000 * 60 * 60 * 24)) < checkTime) {
						removeIndexs.add(i);
					}
				}
			}

			if (removeIndexs.size() > 0) {
				// From the last index down, so each removal leaves the earlier indexes in place;
				// JsonArrayRemove hands back a new array.
				for (int r = removeIndexs.size() - 1; r >= 0; r--) {
					couponAlertData = Util.JsonArrayRemove(removeIndexs.get(r), couponAlertData);
				}
			}

			// A shop with no entry in the log is always allowed.
			if(!isAdd) {
				isRet = true;
				couponAlertData.put(checkData);
			}
			Config.setCouponAlertData(mContext, couponAlertData.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isRet;
	}

	@Override
	public void complete(Object data, boolean isChanged) {
		WifiData wifiData = (WifiData)data;
      
		if(wifiData != null && !Config.getAppStatus(mContext, "LIVE").equals("LIVE")) {
			
			D2Log.i(TAG, "들어옵니다");

			String WifiNotifyId = Config.getWifiNotifyId(mContext, "0");
			if(WifiNotifyId.equals(wifiData.getId())) return;

			Config.setWifiNotifyId(mContext, wifiData.getId());

			synchronized (LOCK) {
				if (sWakeLock == null) {
					PowerManager power = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
					sWakeLock = power.newWakeLock(
							PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
									PowerManager.ACQUIRE_CAUSES_WAKEUP |
									PowerManager.ON_AFTER_RELEASE, "my_wakelock");
				}
			}

			sWakeLock.acquire();

			try {
				Resources resources = mContext.getResources();
				final int appNameId = resources.getIdentifier("app_name", "string", mContext.getPackageName());
				int messageResId = resources.getIdentifier("ic_launcher", "drawable", mContext.getPackageName());

				final String alertTitle = mContext.getString(R.string.msg_wifi_alert);
				NotificationManager mNotification = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
				NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
				style.setBigContentTitle(mContext.getString(appNameId));
				style.bigText(alertTitle);

				builder.setSmallIcon(messageResId)
						.setTicker(alertTitle)
						.setContentTitle(mContext.getString(appNameId))
						.setContentText(alertTitle)
						.setStyle(style)
						.setDefaults(Notification.DEFAULT_ALL)
						.setAutoCancel(true);
				// The fixed id -1 makes each wifi alert replace the previous one.
				postNotification(mNotification, -1, builder);

			} finally {
				synchronized (LOCK) {
					sWakeLock.release();
				}
			}
		}
	}

	/**
	 * From Android O on, a channel must exist before posting. Creating one with an existing id
	 * does not duplicate it, so both notification kinds share the channel named by TAG.
	 */
	private void postNotification(NotificationManager manager, int id, NotificationCompat.Builder builder) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(TAG, mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(TAG);
		}
		manager.notify(id, builder.build());
	}
}
