/*
 * Shows points of interest on a map, filtered by category buttons and by distance from the current
 * GPS position. initialize builds a multi-select category bar and preselects the groups passed in
 * the intent. When the map is ready, onMapReady fills mPoiLoadMoreRefreshInfo with those groups,
 * the region and ListType.ALL, and starts a RefreshDataPoi load. When the load completes,
 * refreshDrawMarker filters the loaded list and drawMarker hands the result to the Baidu or Google
 * fragment, chosen by the language setting. Category clicks redraw from the list already loaded
 * rather than loading again.
 */
package com.d2.tripnbuy.coupon.map;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.BaseMapActivity;
import com.d2.tripnbuy.coupon.base.GpsInfo;
import com.d2.tripnbuy.coupon.data.RefreshData;
import com.d2.tripnbuy.coupon.data.component.ListType;
import com.d2.tripnbuy.coupon.data.loader.PoiLoadMoreRefreshInfo;
import com.d2.tripnbuy.coupon.data.loader.RefreshDataPoi;
import com.d2.tripnbuy.coupon.map.fragment.BaseBaiduMapFragment;
import com.d2.tripnbuy.coupon.map.fragment.BaseGoogleMapFragment;
import com.d2.tripnbuy.coupon.networking.response.data.PoiData;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.util.Util;
import com.d2.tripnbuy.coupon.widget.CategoryLayout;

import java.util.ArrayList;

public class PoiListMapActivity extends BaseMapActivity {

	private CategoryLayout mCategoryLayout = null;
	/**
	 * Null until onMapReady runs; after that it holds the loaded POI list that every redraw
	 * filters.
	 */
	private PoiLoadMoreRefreshInfo mPoiLoadMoreRefreshInfo = null;

	private ArrayList<String> mGroupClickList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_list_map_activity_layout);

		initialize();
	}

	@Override
	protected void initialize() {
		super.initialize();

		initCategoryView();

		// The extra may be absent, in which case null is passed on to selectedButton.
		mGroupClickList = getIntent().getStringArrayListExtra("group_click_list");
		mCategoryLayout.selectedButton(mGroupClickList);
		final View button = mCategoryLayout.getCurrentButton();
		if (null != button) {
			// Scrolling the bar to the preselected button is posted on the view's queue and runs
			// 300 ms later.
			mCategoryLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					mCategoryLayout.scroll(button);
				}
			}, 300);
		}

	}

	@Override
	public void onMapReady() {
		// A fresh info object is built on each map-ready call, and refreshDrawMarker reads its
		// total list.
		mPoiLoadMoreRefreshInfo = new PoiLoadMoreRefreshInfo();
		
		mPoiLoadMoreRefreshInfo.setGroupList(mGroupClickList);
		mPoiLoadMoreRefreshInfo.setRegion(getIntent().getStringExtra("region"));
		mPoiLoadMoreRefreshInfo.setListType(ListType.ALL);
		RefreshData refreshData = new RefreshDataPoi(getApplicationContext(), mPoiLoadMoreRefreshInfo);
		refreshData.setListener(new RefreshData.RefreshListener() {

			@Override
			public void refreshCompleted() {
				// Markers are drawn from the freshly loaded list before the loading dialog is
				// dismissed.
				refreshDrawMarker();
				Util.dismissProgressDialog();

			}
		});
		refreshData.refreshData();
	}

	private void refreshDrawMarker() {
		// Nothing is loaded before the map is ready; onMapReady then draws the current selection.
		if (mPoiLoadMoreRefreshInfo == null) {
			return;
		}
		// The dialog shown here is dismissed by the marker-draw callback in drawMarker.
		Util.showProgressDialog(this);

		clearMarker();

		ArrayList<PoiData> tourList = mPoiLoadMoreRefreshInfo.getTotalList();

		ArrayList<PoiData> drawList = new ArrayList<PoiData>();

		if (null == tourList || true == tourList.isEmpty()) {
			// do nothing
		} else {
			for (PoiData tData : tourList) {
				for (String type : mCategoryLayout.getGroupMenuClickList()) {
					// A POI matches a selected type when its group equals that type ignoring case,
					// or when the type is ListType.ALL's type string.
					if (!(tData.getGroupping2().equalsIgnoreCase(type) || type.equalsIgnoreCase(ListType.ALL.getType())))
						continue;
					try {
						// A coordinate that is not a parsable number makes Double.valueOf throw,
						// and the empty catch skips that POI.
						double distance = distanceTo(Double.valueOf(tData.getLatitude()), Double.valueOf(tData.getLongitude()));
						// Distance is in metres and is stored on the POI even when the POI is too
						// far away to be drawn.
						tData.setDistance(distance);
						// only points within 20 km of the current location
						if (distance <= 20000.0) {
							drawList.add(tData);
						}
					} catch (Exception e) {
					}
				}
			}
		}

		// The list is handed over even when empty, so the old markers stay cleared.
		drawMarker(drawList);

	}

	private void initCategoryView() {
		if (mCategoryLayout == null) {
			mCategoryLayout = (CategoryLayout) findViewById(R.id.category_layout);
		}
		// //////////////////////////////////////1. 메뉴 계획
		// button clear
		mCategoryLayout.clearView();
		// Multi mode lets several groups be selected at once; getGroupMenuClickList then returns
		// all of them.
		mCategoryLayout.setMode(CategoryLayout.Mode.MULTI);
		// 메뉴 데이터를 가져오고
		String[] menu = getResources().getStringArray(R.array.category_list);
		// 메뉴 설정 데이터이다.
		CategoryLayout.CategoryMenu categoryMenu = mCategoryLayout.getCategoryMenu(menu);
		// 메뉴 만들고
		mCategoryLayout.makeGroupingMenuButton(this, categoryMenu);

		mCategoryLayout.setAllButtonEnable(false);
		mCategoryLayout.setCurrentLocationButtonEnable(false);

		mCategoryLayout.setMenuListener(new CategoryLayout.CategoryMenuListener() {
			@Override
			public void menuClick(final int position) {
				// A position of -1 is ignored; any other click clears the target marker and
				// redraws.
				if (position != -1) {
					// sub way pin 초기화
					onClose(mTargetMarker);

					// When subway pins are switched on, they are requested again and the button
					// keeps its selected state.
					if (isSubWayPinEnable) {
						requestSubWay();
						mSubWayButton.setSelected(isSubWayPinEnable);
					}

					refreshDrawMarker();
				}

			}
		});

	}

	/**
	 * Returns the straight-line distance in metres from the GpsInfo position to the given point;
	 * for example, a point equal to the current position gives 0.
	 */
	private double distanceTo(double latitude, double longitude) {

		Location locationA = new Location("point A");

		locationA.setLatitude(GpsInfo.getInstance(getApplicationContext()).getLatitude());
		locationA.setLongitude(GpsInfo.getInstance(getApplicationContext()).getLongitude());

		Location locationB = new Location("point B");

		locationB.setLatitude(latitude);
		locationB.setLongitude(longitude);

		return locationA.distanceTo(locationB);
	}

	@Override
	protected void drawMarker(Object object) {
		// Language defaults to "ch"; "ch" uses the Baidu fragment at zoom 13, and any other
		// language uses the Google fragment at zoom 11, centred on the current GPS position.
		String language = Config.getLanguage(getApplicationContext(), "ch");
		if ("ch".equalsIgnoreCase(language)) {
			((BaseBaiduMapFragment) mBaiduMapFragment).drawMarkers(object, new OnMarkerDrawListener() {
				@Override
				public void onMarkerDrawCompleted(Object object) {
					Util.dismissProgressDialog();
					double latitude = GpsInfo.getInstance(getApplicationContext()).getLatitude();
					double longitude = GpsInfo.getInstance(getApplicationContext()).getLongitude();
					((BaseBaiduMapFragment) mBaiduMapFragment).moveTo(latitude, longitude, 13.0F);
				}
			});
		} else {
			((BaseGoogleMapFragment) mGoogleMapFragment).drawMarkers(object, new OnMarkerDrawListener() {
				@Override
				public void onMarkerDrawCompleted(Object object) {
					Util.dismissProgressDialog();
					double latitude = GpsInfo.getInstance(getApplicationContext()).getLatitude();
					double longitude = GpsInfo.getInstance(getApplicationContext()).getLongitude();
					((BaseGoogleMapFragment) mGoogleMapFragment).moveTo(latitude, longitude, 11.0F);
				}
			});
		}
	}

}
