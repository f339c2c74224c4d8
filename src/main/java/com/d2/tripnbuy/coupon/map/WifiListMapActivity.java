/*
 * Draws Wi-Fi spots from a serialized list passed in the intent, keeping only those within 20 km
 * of the current GPS position. onMapReady filters the list, and drawMarker sends the result to the
 * Baidu or Google map fragment according to the language setting, then centres on the current
 * position. A list with a single entry skips the distance check entirely.
 */
package com.d2.tripnbuy.coupon.map;

import android.location.Location;
import android.os.Bundle;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.BaseMapActivity;
import com.d2.tripnbuy.coupon.base.GpsInfo;
import com.d2.tripnbuy.coupon.map.fragment.BaseBaiduMapFragment;
import com.d2.tripnbuy.coupon.map.fragment.BaseGoogleMapFragment;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.util.Util;
import com.d2.tripnbuy.coupon.wifi.component.WifiData;

import java.util.ArrayList;

/**
 * Wi-Fi MAP
 */
public class WifiListMapActivity extends BaseMapActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_map_activity_layout);

		initialize();
	}

	@Override
	protected void initialize() {
		super.initialize();
	}

	@Override
	public void onMapReady() {
		// A missing extra yields null, which the null check below treats like an empty list.
		ArrayList<WifiData> wifiList = (ArrayList<WifiData>) getIntent().getSerializableExtra("wifi_list");

		ArrayList<WifiData> drawList = new ArrayList<WifiData>();

		if (null == wifiList || true == wifiList.isEmpty()) {
			// do nothing
		} else if (wifiList.size() == 1) {
			// A lone spot is drawn without parsing its coordinates or checking its distance.
			WifiData wifiData = wifiList.get(0);
			drawList.add(wifiData);
		} else {
			for (WifiData wifiData : wifiList) {
				try {
					// Coordinates that fail to parse throw, and the empty catch drops that spot.
					double distance = distanceTo(Double.valueOf(wifiData.getLati()), Double.valueOf(wifiData.getLongi()));
					// Distance is truncated to whole metres; for example, 1234.9 becomes 1234.
					wifiData.setDistance((int) distance);
					// only spots within 20 km of the current location
					if (distance <= 20000.0) {
						drawList.add(wifiData);
					}
				} catch (Exception e) {
				}
			}
		}
		drawMarker(drawList);
	}
	/**
	 * Returns metres from the GpsInfo position to the given point, using Location.distanceTo.
	 */
	private double distanceTo(double latitude, double longitude) {

		Location locationA = new Location("point A");

		locationA.setLatitude(GpsInfo.getInstance(getApplicationContext()).getLatitude());
		locationA.setLongitude(GpsInfo.getInstance(getApplicationContext()).getLongitude());

		Location locationB = new Location("point B");

		locationB.setLatitude(latitude);
		locationB.setLongitude(longitude);

		return locationA.distanceTo(locationB);
	}
	@Override
	protected void drawMarker(Object object) {
		// "ch", which is also the default, selects Baidu at zoom 13; other languages select Google
		// at zoom 11.
		String language = Config.getLanguage(getApplicationContext(), "ch");
		if ("ch".equalsIgnoreCase(language)) {
			((BaseBaiduMapFragment) mBaiduMapFragment).drawMarkers(object, new OnMarkerDrawListener() {
				@Override
				public void onMarkerDrawCompleted(Object object) {
					Util.dismissProgressDialog();
					double latitude = GpsInfo.getInstance(getApplicationContext()).getLatitude();
					double longitude = GpsInfo.getInstance(getApplicationContext()).getLongitude();
					((BaseBaiduMapFragment) mBaiduMapFragment).moveTo(latitude, longitude, 13.0F);
				}
			});
		} else {
			((BaseGoogleMapFragment) mGoogleMapFragment).drawMarkers(object, new OnMarkerDrawListener() {
				@Override
				public void onMarkerDrawCompleted(Object object) {
					Util.dismissProgressDialog();
					double latitude = GpsInfo.getInstance(getApplicationContext()).getLatitude();
					double longitude = GpsInfo.getInstance(getApplicationContext()).getLongitude();
					((BaseGoogleMapFragment) mGoogleMapFragment).moveTo(latitude, longitude, 11.0F);
				}
			});
		}
	}

}
