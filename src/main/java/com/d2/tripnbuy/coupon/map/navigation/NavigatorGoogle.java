/*
 * Opens route directions from the device's current GPS position to the stored destination
 * coordinates. It does this by handing a Google Maps web link to whatever app handles it.
 */
package com.d2.tripnbuy.coupon.map.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.d2.tripnbuy.coupon.base.GpsInfo;

public class NavigatorGoogle implements Navigator {

	private Activity context = null;
	private String address = null;
	private double latitude;
	private double longitude;

	public NavigatorGoogle(Activity context, String address, double latitude, double longitude) {

		this.context = context;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public void directions() {

		// The start point is read from GpsInfo when directions() runs. For example, a current
		// position of 37.5,127.0 and a destination of 35.1,129.0 give
		// saddr=37.5,127.0&daddr=35.1,129.0.
		String url = "http://maps.google.com/maps?saddr=" + GpsInfo.getInstance(context).getLatitude() + "," + GpsInfo.getInstance(context).getLongitude() + "&daddr=" + latitude + "," + longitude;

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// If no app can handle the link, startActivity throws ActivityNotFoundException.
		context.startActivity(intent);
	}

}
