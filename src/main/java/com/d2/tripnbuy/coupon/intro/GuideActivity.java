/*
 * Shows a swipeable intro whose pages are the images in resIds, then moves on when the button is
 * pressed. The network flag picks the destination: the coupon list when online, otherwise the
 * Wi-Fi list. A banner from the incoming intent goes only to the coupon list, and the page
 * indicator is given both the button and the flag.
 */
package com.d2.tripnbuy.coupon.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.TripNBuy;
import com.d2.tripnbuy.coupon.coupon.CouponListActivity;
import com.d2.tripnbuy.coupon.networking.response.data.BannerData;
import com.d2.tripnbuy.coupon.util.Util;
import com.d2.tripnbuy.coupon.widget.CirPageIndicator;
import com.d2.tripnbuy.coupon.wifi.WifiListActivity;

public class GuideActivity extends Activity {
	private int resIds[] = { R.drawable.intro_01, R.drawable.intro_02, R.drawable.intro_03 };
	private boolean isNetworkEnable = true;
	
	public LayoutInflater mInflater;
	
	private ViewPager viewpager;
	public GuidePagerAdapter viewpagerAdapter;
	private CirPageIndicator indicator = null;
	private ImageButton button = null;
	
	private BannerData mBannerData = null;

    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity_layout);
		
		// The live network check is replaced by the intent's "network" extra whenever an intent
		// exists, and that extra defaults to true when absent.
		isNetworkEnable = Util.isNetworkState(getApplicationContext());
		Intent intent = getIntent();
		if(intent != null) {

			mBannerData = (BannerData) intent.getParcelableExtra("banner");
			isNetworkEnable = intent.getBooleanExtra("network", true);
		}
		
		mInflater = LayoutInflater.from(this);
		
		this.button = (ImageButton) findViewById(R.id.button);
		this.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isNetworkEnable) {
					move2Activity(CouponListActivity.class);
				} else {
					move2Activity(WifiListActivity.class);
				}
			}
		});
		
		this.viewpagerAdapter = new GuidePagerAdapter();
		this.viewpager = (ViewPager) findViewById(R.id.pager);
		this.viewpager.setAdapter(viewpagerAdapter);

		this.indicator = (CirPageIndicator) findViewById(R.id.indicator);
		this.indicator.setViewPager(viewpager);
		this.indicator.setButton(button, isNetworkEnable);
    }

	/**
	 * Choosing the Wi-Fi list puts the application into network-disabled mode, while the coupon
	 * list receives the banner instead. finish closes the guide so Back does not return to it.
	 */
	private void move2Activity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		if (cls.equals(WifiListActivity.class)) {
			((TripNBuy)getApplication()).setNetworkDisableMode(true);
		} else {
			intent.putExtra("banner", mBannerData);
		}

		startActivity(intent);
		finish();
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
			
		}

		@Override
		public Object instantiateItem(View pager, int pos) {
			// Inflated without a parent and inserted at index 0. Pos indexes resIds directly, so
			// it must stay below getCount.
			View v = mInflater.inflate(R.layout.guide_item_layout, null);
			
			ImageView bgImage = (ImageView)v.findViewById(R.id.guide);
			
			int resId = resIds[pos];
			bgImage.setImageDrawable(Util.getCurrentLangDrawable(GuideActivity.this, resId));
			
			((ViewPager) pager).addView(v, 0);
			return v;
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}

		@Override
		public void finishUpdate(View container) {
			
		}

		@Override
		public int getCount() {
			return resIds.length;
		}

		@Override
		public boolean isViewFromObject(View pager, Object obj) {
			return pager == obj;
		}
	}
}
