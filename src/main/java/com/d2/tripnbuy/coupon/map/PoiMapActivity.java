/*
 * Draws, once the map is ready, the ready-made POI list passed in the intent under "tour_list",
 * with no loading, category filtering or distance filtering.
 */
package com.d2.tripnbuy.coupon.map;

import android.os.Bundle;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.BaseMapActivity;
import com.d2.tripnbuy.coupon.networking.response.data.PoiData;

import java.util.ArrayList;

public class PoiMapActivity extends BaseMapActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_map_activity_layout);

		initialize();
	}

	@Override
	public void onMapReady() {
		ArrayList<PoiData> tourList = getIntent().getParcelableArrayListExtra("tour_list");
		drawMarker(tourList);
	}
}
