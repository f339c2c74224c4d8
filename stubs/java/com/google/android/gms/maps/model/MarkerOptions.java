// Stand-in for the Google Maps Android SDK (com.google.android.gms.maps.model.MarkerOptions).
package com.google.android.gms.maps.model;

/**
 * Keeps only position and icon; the SDK's MarkerOptions also takes title, snippet and more.
 */
public final class MarkerOptions {

	private LatLng mPosition = null;
	private BitmapDescriptor mIcon = null;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}
}
