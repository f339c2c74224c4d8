// Stand-in for the Google Maps Android SDK (com.google.android.gms.maps.GoogleMap): keeps the markers, the camera and the marker click listener.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private CameraPosition mCamera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0);
	private OnMarkerClickListener mListener = null;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		mMarkers.add(marker);
		return marker;
	}

	public void clear() {
		mMarkers.clear();
	}

	public void moveCamera(CameraUpdate update) {
		mCamera = update.mPosition;
	}

	public CameraPosition getCameraPosition() {
		return mCamera;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mListener = listener;
	}

	/** Stand-in only: the markers on the map, oldest first. */
	public List<Marker> getMarkers() {
		return mMarkers;
	}

	/** Stand-in only: a tap on the marker, delivered to the listener as the SDK does. */
	public boolean performMarkerClick(Marker marker) {
		return mListener != null && mListener.onMarkerClick(marker);
	}
}
