// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.MarkerOptions).
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * Unlike the Baidu SDK's MarkerOptions, which extends OverlayOptions, this stub has no superclass
 * and keeps only position, icon and extra info.
 */
public final class MarkerOptions {

	LatLng mPosition = null;
	BitmapDescriptor mIcon = null;
	Bundle mExtraInfo = null;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MarkerOptions extraInfo(Bundle extraInfo) {
		mExtraInfo = extraInfo;
		return this;
	}
}
