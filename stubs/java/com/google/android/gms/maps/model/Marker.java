// Stand-in for the Google Maps Android SDK (com.google.android.gms.maps.model.Marker): position, icon and tag of a marker on a GoogleMap.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

	private final GoogleMap mMap;
	private final LatLng mPosition;
	private BitmapDescriptor mIcon;
	private Object mTag = null;

	/** Made by GoogleMap.addMarker. */
	public Marker(GoogleMap map, MarkerOptions options) {
		mMap = map;
		mPosition = options.getPosition();
		mIcon = options.getIcon();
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

	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

	public void remove() {
		mMap.getMarkers().remove(this);
	}
}
