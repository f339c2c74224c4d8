// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.BitmapDescriptor): remembers the drawable resource id.
package com.baidu.mapapi.map;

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
