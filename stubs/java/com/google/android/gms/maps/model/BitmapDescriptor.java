// Stand-in for the Google Maps Android SDK (com.google.android.gms.maps.model.BitmapDescriptor): remembers the drawable resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}

	/** Stand-in only: the drawable this icon was made from. */
	public int getResourceId() {
		return mResourceId;
	}
}
