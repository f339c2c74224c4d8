// Stand-in for the Google Maps Android SDK (com.google.android.gms.maps.MapView): a plain View that draws nothing and holds one GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class MapView extends View {

	private final GoogleMap mMap = new GoogleMap();

	public MapView(Context context) {
		super(context);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** The map is ready at once, so the callback runs before this returns. */
	public void getMapAsync(OnMapReadyCallback callback) {
		callback.onMapReady(mMap);
	}

	/** Stand-in only (as the old SDK's getMap): the map of this view. */
	public GoogleMap getMap() {
		return mMap;
	}
}
