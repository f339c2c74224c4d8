/*
 * Hosts a Baidu MapView that this fragment creates itself, and forwards resume, pause and destroy
 * to it. Once the activity exists, it tells BaseMapActivity that the map is ready. The activity
 * then draws markers from lists of PoiData, WifiData or SubWayData. Every drawn marker is kept in
 * mMarkerList so that a data object can be mapped back to its marker. Marker clicks switch between
 * the activity's onOpen and onClose, tracked by mOpenMarker.
 */
package com.d2.tripnbuy.coupon.map.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.BaseMapActivity;
import com.d2.tripnbuy.coupon.networking.response.data.PoiData;
import com.d2.tripnbuy.coupon.networking.response.data.SubWayData;
import com.d2.tripnbuy.coupon.wifi.component.WifiData;

import java.util.ArrayList;

/**
 * Baidu map for BaseMapActivity (language "ch"). Each marker carries its PoiData, WifiData or
 * SubWayData in its extra info; clicks open or close it through the activity.
 */
public class BaseBaiduMapFragment extends Fragment implements BaiduMap.OnMarkerClickListener {

	/**
	 * Bundle key under which each marker's data object is stored in the marker's extra info.
	 */
	private static final String KEY_DATA = "data";

	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	/**
	 * Holds every marker added here and not yet removed, in drawing order. getMarkerOfObjectData
	 * scans it linearly.
	 */
	private ArrayList<Marker> mMarkerList = new ArrayList<Marker>();
	/**
	 * The marker last opened by a click here; a click on it again closes it.
	 */
	private Marker mOpenMarker = null;

	public BaseBaiduMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMapView = new MapView(getActivity());
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMarkerClickListener(this);
		// A new view means a new map, so markers and the open marker kept from an earlier view are
		// dropped.
		mMarkerList.clear();
		mOpenMarker = null;
		return mMapView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The Baidu map is usable as soon as getMap returns, so the activity is told right after
		// its creation. The host must be a BaseMapActivity, or the cast throws ClassCastException.
		super.onActivityCreated(savedInstanceState);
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
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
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
			// so the last selected one wins. For example, [A, B(selected), C(selected)] gives C's
			// marker and [A, B] gives A's. An empty list hands null to the listener.
			if (open == null || (data instanceof PoiData && ((PoiData) data).isSelected())) {
				open = marker;
			}
		}
		listener.onMarkerDrawCompleted(open);
	}

	public void drawSubwayMarkers(Object list, BaseMapActivity.OnMarkerDrawListener listener) {
		// The subway path chooses no marker to open; it hands the listener every marker as a list,
		// in input order.
		ArrayList<Object> markers = new ArrayList<Object>();
		for (Object data : (ArrayList<?>) list) {
			markers.add(addMarker(data));
		}
		listener.onMarkerDrawCompleted(markers);
	}

	private Marker addMarker(Object data) {
		// The order of these checks matters. Anything that is neither PoiData nor WifiData is cast
		// to SubWayData, so any other type throws ClassCastException. A POI's pin comes from the
		// activity's makeTourSmallPin, while wifi and subway use fixed drawables.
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
		Bundle extra = new Bundle();
		// WifiData is stored as Serializable. Everything else is cast to Parcelable, so PoiData
		// and SubWayData must be Parcelable for the cast to succeed.
		if (data instanceof WifiData) {
			extra.putSerializable(KEY_DATA, (WifiData) data);
		} else {
			extra.putParcelable(KEY_DATA, (Parcelable) data);
		}
		// Coordinates arrive as strings and are parsed with Double.valueOf; for example, "37.56"
		// gives 37.56. A null throws NullPointerException and non-numeric text throws
		// NumberFormatException, before any marker is added.
		Marker marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions()
				.position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
				.icon(BitmapDescriptorFactory.fromResource(resId))
				.extraInfo(extra));
		mMarkerList.add(marker);
		return marker;
	}

	public void clearMarker() {
		// Clears the map and forgets all markers and the open one, so the next click on any new
		// marker opens it.
		mBaiduMap.clear();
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
		return ((Marker) marker).getExtraInfo().get(KEY_DATA);
	}

	public Object getMarkerOfObjectData(Object data) {
		for (Marker marker : mMarkerList) {
			// Compared by identity (==), so an equal but distinct object is not matched and the
			// method returns null.
			if (getObjectDataInMarker(marker) == data) {
				return marker;
			}
		}
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		BaseMapActivity activity = (BaseMapActivity) getActivity();
		// A second click on the open marker closes it. A click on any other marker opens that one,
		// and no onClose is sent for the marker open before it. Returning true marks the click as
		// handled.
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
