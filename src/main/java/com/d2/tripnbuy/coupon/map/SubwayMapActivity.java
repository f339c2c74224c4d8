/*
 * Uses the shared map layout and, when the map is ready, asks the base class for subway details
 * using the "code" and "frcode" strings from the launching intent.
 */
package com.d2.tripnbuy.coupon.map;

import android.content.Intent;
import android.os.Bundle;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.BaseMapActivity;

public class SubwayMapActivity extends BaseMapActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_map_activity_layout);

		initialize();
	}

	@Override
	protected void initialize() {
		super.initialize();
	}

	@Override
	public void onMapReady() {
		Intent intent = getIntent();
		String code = intent.getStringExtra("code");
		String frcode = intent.getStringExtra("frcode");
		requestSubWayDetail(code, frcode);
	}
}
