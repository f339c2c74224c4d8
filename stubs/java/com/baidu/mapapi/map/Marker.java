// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.Marker): position, icon and extra info of a marker on a BaiduMap.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker {

	private final BaiduMap mMap;
	private final LatLng mPosition;
	private BitmapDescriptor mIcon;
	private final Bundle mExtraInfo;

	Marker(BaiduMap map, MarkerOptions options) {
		mMap = map;
		mPosition = options.mPosition;
		mIcon = options.mIcon;
		mExtraInfo = options.mExtraInfo;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setIcon(BitmapDescriptor icon) {
		mIcon = icon;
	}

	/** Stand-in only: the current icon. */
	public BitmapDescriptor getIcon() {
		return mIcon;
	}

	public Bundle getExtraInfo() {
		return mExtraInfo;
	}

	public void remove() {
		mMap.mMarkers.remove(this);
	}
}
