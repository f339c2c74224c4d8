/*
 * Hosts a Google MapView that this fragment creates and drives through onCreate, resume, pause and
 * destroy. The GoogleMap arrives asynchronously through getMapAsync, and only then is
 * BaseMapActivity told the map is ready. After that, the activity draws markers from lists of
 * PoiData, WifiData or SubWayData, and each marker keeps its data object as its tag. Clicks switch
 * between the activity's onOpen and onClose through mOpenMarker.
 */
package com.d2.tripnbuy.coupon.map.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.BaseMapActivity;
import com.d2.tripnbuy.coupon.networking.response.data.PoiData;
import com.d2.tripnbuy.coupon.networking.response.data.SubWayData;
import com.d2.tripnbuy.coupon.wifi.component.WifiData;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * Google map for BaseMapActivity (languages other than "ch"). Each marker carries its PoiData,
 * WifiData or SubWayData as its tag; clicks open or close it through the activity.
 */
public class BaseGoogleMapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

	private MapView mMapView = null;
	/**
	 * Null until onMapReady runs, so moveTo, drawing and clearing must wait for the activity's
	 * onMapReady call.
	 */
	private GoogleMap mMap = null;
	/**
	 * Holds every marker added here and not yet removed, in drawing order. getMarkerOfObjectData
	 * scans it linearly.
	 */
	private ArrayList<Marker> mMarkerList = new ArrayList<Marker>();
	/**
	 * The marker last opened by a click here; a click on it again closes it.
	 */
	private Marker mOpenMarker = null;

	public BaseGoogleMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMapView = new MapView(getActivity());
		// The Google MapView must receive onCreate before it can load a map. The saved state is
		// passed through so the map can restore its own state.
		mMapView.onCreate(savedInstanceState);
		// A new view means a new map, so markers and the open marker from an earlier view are
		// dropped.
		mMarkerList.clear();
		mOpenMarker = null;
		return mMapView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Requesting the map only once the activity exists means getActivity is non-null when
		// onMapReady casts it.
		mMapView.getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap map) {
		mMap = map;
		// The click listener is set before the activity is told the map is ready, so markers drawn
		// in response to that call are already clickable.
		mMap.setOnMarkerClickListener(this);
		((BaseMapActivity) getActivity()).onMapReady();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mMapView.onDestroy();
	}

	public void moveTo(double lat, double lng, float zoom) {
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
	}

	/**
	 * Hands back the marker to open: the one of a selected PoiData, else the first one drawn.
	 */
	public void drawMarkers(Object list, BaseMapActivity.OnMarkerDrawListener listener) {
		// The list must be an ArrayList; any other type throws ClassCastException.
		ArrayList<?> dataList = (ArrayList<?>) list;
		Marker open = null;
		for (Object data : dataList) {
			Marker marker = addMarker(data);
			// open takes the first marker and is then replaced by each selected PoiData's marker,
			// so the last selected one wins. For example, [A, B(selected)] gives B's marker and
			// [A, B] gives A's. An empty list hands null to the listener.
			if (open == null || (data instanceof PoiData && ((PoiData) data).isSelected())) {
				open = marker;
			}
		}
		listener.onMarkerDrawCompleted(open);
	}

	public void drawSubwayMarkers(Object list, BaseMapActivity.OnMarkerDrawListener listener) {
		// The subway path chooses no marker to open; it hands the listener all markers as a list,
		// in input order.
		ArrayList<Object> markers = new ArrayList<Object>();
		for (Object data : (ArrayList<?>) list) {
			markers.add(addMarker(data));
		}
		listener.onMarkerDrawCompleted(markers);
	}

	private Marker addMarker(Object data) {
		// Anything that is neither PoiData nor WifiData is cast to SubWayData, so any other type
		// throws ClassCastException. A POI's pin comes from the activity, while wifi and subway
		// use fixed drawables.
		if (data instanceof PoiData) {
			PoiData poi = (PoiData) data;
			return addMarker(data, poi.getLatitude(), poi.getLongitude(), ((BaseMapActivity) getActivity()).makeTourSmallPin(poi));
		}
		if (data instanceof WifiData) {
			WifiData wifi = (WifiData) data;
			return addMarker(data, wifi.getLati(), wifi.getLongi(), R.drawable.pin_wifi_s);
		}
		SubWayData subWay = (SubWayData) data;
		return addMarker(data, subWay.getLatitude(), subWay.getLongitude(), R.drawable.pin_subway_s);
	}

	private Marker addMarker(Object data, String latitude, String longitude, int resId) {
		// Coordinate strings are parsed with Double.valueOf. A null or non-numeric string throws
		// before any marker is added.
		Marker marker = mMap.addMarker(new MarkerOptions()
				.position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
				.icon(BitmapDescriptorFactory.fromResource(resId)));
		// The tag holds the data object itself, which lets getMarkerOfObjectData match it by
		// identity.
		marker.setTag(data);
		mMarkerList.add(marker);
		return marker;
	}

	public void clearMarker() {
		// Clears the map and forgets all markers and the open one, so the next click on any new
		// marker opens it.
		mMap.clear();
		mMarkerList.clear();
		mOpenMarker = null;
	}

	public void removeMarker(Marker marker) {
		marker.remove();
		mMarkerList.remove(marker);
		// Clearing the field keeps mOpenMarker from pointing at a marker that is no longer on the
		// map.
		if (marker == mOpenMarker) {
			mOpenMarker = null;
		}
	}

	public Object getObjectDataInMarker(Object marker) {
		return ((Marker) marker).getTag();
	}

	public Object getMarkerOfObjectData(Object data) {
		for (Marker marker : mMarkerList) {
			// Compared by identity (==), so an equal but distinct object returns null.
			if (getObjectDataInMarker(marker) == data) {
				return marker;
			}
		}
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		BaseMapActivity activity = (BaseMapActivity) getActivity();
		// A second click on the open marker closes it, and a click on another marker opens that
		// one without an onClose for the previous one. Returning true consumes the click, so the
		// map's default marker-click behaviour does not run.
		if (marker == mOpenMarker) {
			mOpenMarker = null;
			activity.onClose(marker);
		} else {
			mOpenMarker = marker;
			activity.onOpen(marker);
		}
		return true;
	}
}
