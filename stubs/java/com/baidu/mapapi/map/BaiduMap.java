// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.BaiduMap): keeps the markers, the map status and the marker click listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	final List<Marker> mMarkers = new ArrayList<Marker>();
	private MapStatus mStatus = new MapStatus(new LatLng(0, 0), 0);
	private OnMarkerClickListener mListener = null;

	/** Only marker overlays are drawn by the app, so this takes MarkerOptions and gives a Marker. */
	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		mMarkers.add(marker);
		return marker;
	}

	public void clear() {
		mMarkers.clear();
	}

	public void setMapStatus(MapStatusUpdate update) {
		mStatus = update.mStatus;
	}

	public MapStatus getMapStatus() {
		return mStatus;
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
