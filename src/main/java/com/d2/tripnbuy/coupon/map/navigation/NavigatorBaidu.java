/*
 * Starts public-transit directions in an external map app through an ACTION_VIEW intent, from the
 * device's current GPS position to the coordinates given at construction. If no installed activity
 * can handle that intent, the same intent object is reused to open a download web page instead.
 */
package com.d2.tripnbuy.coupon.map.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.d2.tripnbuy.coupon.base.GpsInfo;

public class NavigatorBaidu implements Navigator {

	private final String TAG = NavigatorBaidu.class.getSimpleName();

	private Activity context = null;
	private String address = null;
	private double latitude;
	private double longitude;

	public NavigatorBaidu(Activity context, String address, double latitude, double longitude) {

		this.context = context;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public void directions() {

		Intent intent = new Intent(Intent.ACTION_VIEW);

		try {
			// The coordinates are concatenated as doubles, so a current fix of 31.2,121.5 and a
			// target of 31.3,121.4 produce origin=31.2,121.5&destination=31.3,121.4&mode=transit.
			String url = "baidumap://map/direction?origin=" + GpsInfo.getInstance(context).getLatitude() + "," + GpsInfo.getInstance(context).getLongitude() + "&destination=" + latitude + "," + longitude + "&mode=transit";

			intent.setData(Uri.parse(url));
			// Pinning the package makes startActivity throw ActivityNotFoundException when that
			// app is absent, and that exception is what triggers the fallback below.
			intent.setPackage("com.baidu.BaiduMap");
			context.startActivity(intent);

		} catch (ActivityNotFoundException e) {
			// Baidu Maps is not installed: open its download page instead
			intent.setPackage(null);
			intent.setData(Uri.parse("http://shouji.baidu.com/soft/item?docid=7479088&from=landing&f=all%40indexrecommend%401"));
			context.startActivity(intent);
		}
	}

}
