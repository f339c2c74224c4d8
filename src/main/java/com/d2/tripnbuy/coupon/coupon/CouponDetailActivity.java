/*
 * Shows the coupon web page for one place (POI) and connects that page to the native screens.
 * onCreate takes the page address, poi id and shop id either from intent extras or from a VIEW
 * link's query. initialize then sets up the drawer menu and the WebView and reads the POI from the
 * local database. If the POI or the address is missing, the activity finishes; otherwise the page
 * loads with device, location and app parameters appended. Script on the page calls back through
 * the WebBridge as a WebBridgeListener, which leads to the map and shop screens, and onNewIntent
 * repeats the lookup and load for a later launch.
 */
package com.d2.tripnbuy.coupon.coupon;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.AppInfo;
import com.d2.tripnbuy.coupon.base.BaseActivity;
import com.d2.tripnbuy.coupon.base.GpsInfo;
import com.d2.tripnbuy.coupon.base.ShareWebViewClient;
import com.d2.tripnbuy.coupon.base.WebBridge;
import com.d2.tripnbuy.coupon.base.WebBridgeListener;
import com.d2.tripnbuy.coupon.database.DataBaseForJitong;
import com.d2.tripnbuy.coupon.map.PoiMapActivity;
import com.d2.tripnbuy.coupon.map.component.MapType;
import com.d2.tripnbuy.coupon.networking.HttpWebApi;
import com.d2.tripnbuy.coupon.networking.response.data.PoiData;
import com.d2.tripnbuy.coupon.poi.PoiDetailActivity;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.util.D2Log;
import com.d2.tripnbuy.coupon.util.LogTracking;
import com.d2.tripnbuy.coupon.util.Util;

import java.util.ArrayList;

public class CouponDetailActivity extends BaseActivity implements WebBridgeListener {

	private final String TAG = CouponDetailActivity.class.getSimpleName();

	/**
	 * Base page address; loadWebView appends a query separator to this field itself, not to a
	 * copy.
	 */
	private String mDetailUrl = null;
	private String mPoiId = null;
	private String mShopId = null;

	private WebView mWebView = null;
	private PoiData mPoiData = null;
	private ShareWebViewClient mWebViewClient = null;

	private DrawerLayout mMenuDrawer = null;
	private WebView mMenuWebView = null;
	private LinearLayout mMenuLayout = null;
	private ImageView btnInfo;

	/**
	 * Filled only from onCreate's extras; when set, goMap sends it to the map instead of the
	 * single current POI.
	 */
	private ArrayList<PoiData> mPoiList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.coupon_detail_activity_layout);

		Intent intent = getIntent();

		// With no data URI, every value comes from extras. With a URI, the address and poi id come
		// from its query, and the address must pass serverUrl, so a link to another host leaves
		// mDetailUrl null and initialize finishes the activity.
		if (intent.getData() == null) {
			mDetailUrl = intent.getStringExtra("detailUrl");
			mPoiId = intent.getStringExtra("poiId");
			mShopId = intent.getStringExtra("shop_id");
			mPoiList = intent.getParcelableArrayListExtra("tour_list");
		} else {
			Uri uri = intent.getData();
			mDetailUrl = serverUrl(uri.getQueryParameter("detailUrl"));
			mPoiId = uri.getQueryParameter("poiId");
			// Even for a link, the shop id is read from extras, so it is null unless the launcher
			// added it.
			mShopId = intent.getStringExtra("shop_id");
		}
		// Sent before initialize, so the visit is tracked even when initialize then finishes the
		// activity.
		LogTracking.sendMenuTrackingInfo(getApplicationContext(), "shop",
				mShopId);
		D2Log.d(TAG, "shopId=" + mShopId);
		initialize();

		refreshSideMenu();
	}

	@Override
	protected void initialize() {
		super.initialize();

		setTitleImage(R.drawable.title_coupon);

		initMenu();

		initWebView();

		mPoiData = DataBaseForJitong.getInstance(getApplicationContext())
				.getPoiDataWithSeq(mPoiId);

		// A POI missing from the database or an address that is absent or rejected closes the
		// screen without loading anything.
		if (mPoiData == null || mDetailUrl == null) {
			Util.dismissProgressDialog();
			finish();
		} else {
			// Stores the distance in whole metres, so 1234.6 m is kept as 1235; this needs
			// mPoiData, so it runs only after the null check.
			mPoiData.setDistance((int) Math.round(distanceTo()));
			mPoiData.setCoupon(true);
			loadWebView();
		}
	}

	private void initMenu() {
		mMenuDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		mMenuWebView = (WebView) findViewById(R.id.menu_webview);
		mMenuLayout = (LinearLayout) findViewById(R.id.menu_drawer);

		btnInfo = (ImageView) findViewById(R.id.btnInfo);

		initMenuButton(mMenuDrawer, mMenuLayout, mMenuWebView);

		initMapButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goMap();
			}
		});
	}

	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The same client instance later receives onActivityResult data through authorizeCallBack.
		mWebViewClient = new ShareWebViewClient(this, true);
		mWebView.setWebViewClient(mWebViewClient);
		WebBridge wb = new WebBridge(this);
		// Page script reaches the native side as the object named jitong, and its callbacks arrive
		// in the WebBridgeListener methods below.
		mWebView.addJavascriptInterface(wb, "jitong");
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				// Taking focus on press and release lets the page's input fields get the keyboard.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!view.hasFocus()) {
						view.requestFocus();
					}
					break;
				}
				// Returning false leaves the touch to the WebView's own scrolling and clicks.
				return false;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open side menu and only leaves the screen when the menu is already
		// closed.
		if (mMenuDrawer.isDrawerOpen(mMenuLayout)) {
			mMenuDrawer.closeDrawer(mMenuLayout);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView = null;
		}
		super.onDestroy();
	}

	private void loadWebView() {
		// Picks the separator by whether a query already exists, so "page" becomes "page?uid=…"
		// and "page?id=3" becomes "page?id=3&uid=…".
		if (mDetailUrl.indexOf("?") == -1) {
			mDetailUrl = mDetailUrl + "?";
		} else {
			mDetailUrl = mDetailUrl + "&";
		}
		// "ch" is the fallback passed to Config when no language has been chosen.
		String sLang = Config.getLanguage(getApplicationContext(), "ch");
		String strLat = String.valueOf(GpsInfo.getInstance(
				getApplicationContext()).getLatitude());
		String strLng = String.valueOf(GpsInfo.getInstance(
				getApplicationContext()).getLongitude());
		AppInfo appInfo = AppInfo.getInstance();
		// The distance here is recomputed from the current GPS fix by getPoiDistance, not taken
		// from the value stored on mPoiData.
		String url = mDetailUrl + "uid="
				+ Util.getDeviceID(getApplicationContext()) + "&distance="
				+ getPoiDistance() + "&poi_id=" + mPoiData.getPoiId() + "&os="
				+ appInfo.getOSVersion() + "&lati=" + strLat + "&long="
				+ strLng + "&lang=" + sLang + "&appname=" + appInfo.getAppName()
				+ "&appver=" + appInfo.getAppVersion();
		D2Log.i(TAG, "== detail url - " + url);
		mWebView.loadUrl(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results that carry a data intent are passed on to the web client.
		if (data != null) {
			mWebViewClient.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		D2Log.i(TAG, "Shopping Detail onNewIntent - " + intent);

		// Reuses the same URI check as onCreate, but mShopId and mPoiList keep the values from the
		// first launch.
		if (intent != null) {
			if (intent.getData() == null) {
				mDetailUrl = intent.getStringExtra("detailUrl");
				mPoiId = intent.getStringExtra("poiId");
			} else {
				Uri uri = intent.getData();
				mDetailUrl = serverUrl(uri.getQueryParameter("detailUrl"));
				mPoiId = uri.getQueryParameter("poiId");
			}
			D2Log.d(TAG, "poiId=" + mPoiId);

			mPoiData = DataBaseForJitong.getInstance(getApplicationContext())
					.getPoiDataWithSeq(mPoiId);
			Config.getLanguage(getApplicationContext(), "ch");
			if (mPoiData == null || mDetailUrl == null) {
				Util.dismissProgressDialog();
				finish();
			} else {
				loadWebView();
			}
		}

	}

	/**
	 * A VIEW link can come from any app or page, and the page gets the device id, the location and
	 * the native bridge: its address is taken only on the app's own server, else null.
	 */
	private static String serverUrl(String url) {
		return url != null && url.startsWith(HttpWebApi.BASE_URL) ? url : null;
	}

	/**
	 * Builds one Location from the current GPS fix and one from the POI's coordinates; distanceTo
	 * returns metres, and the provider strings serve only as labels.
	 */
	private double distanceTo() {
		Location locationA = new Location("point A");
		locationA.setLatitude(GpsInfo.getInstance(getApplicationContext())
				.getLatitude());
		locationA.setLongitude(GpsInfo.getInstance(getApplicationContext())
				.getLongitude());
		Location locationB = new Location("point B");
		locationB
				.setLatitude(Double.valueOf(mPoiData.getLatitude()));
		locationB.setLongitude(Double.valueOf(mPoiData.getLongitude()));
		return locationA.distanceTo(locationB);

	}

	/**
	 * Rounds to whole metres before the conversion, so 1234.6 m is passed to mToKm as "1235".
	 */
	private String getPoiDistance() {
		double distance = distanceTo();
		return Util.mToKm(String.valueOf((int) Math.round(distance)));
	}

	@Override
	public void languageChanged() {
		super.languageChanged();
		// Reloading rebuilds the URL, and loadWebView reads the language from Config again, so the
		// page receives the new lang value.
		loadWebView();
	}

	@Override
	public void goMap() {
		if (!Util.isNetworkState(CouponDetailActivity.this)) {
			Util.showPopUpMessage(CouponDetailActivity.this,
					getString(R.string.msg_network_not_connected));
		} else {
			// 사용자가 선택한 상세 화면 정보의 위치를 지도상에서 표시하기 위해, 지도 화면을 호출한다

			Intent intent = new Intent(this, PoiMapActivity.class);
			// Fallback one-item list holding the current POI, used when the launcher supplied no
			// tour list.
			ArrayList<PoiData> poiDataList = new ArrayList<PoiData>();
			poiDataList.add(mPoiData);
			intent.putExtra("map_type", MapType.ONE_TOUR);
			if (mPoiList != null) {
				intent.putExtra("tour_list", mPoiList);
			} else {
				intent.putExtra("tour_list", poiDataList);
			}
			startActivity(intent);
		}
	}

	/**
	 * The bridge's page-turn and subway callbacks do nothing on this screen.
	 */
	@Override
	public void goPrevPage() {
	}

	@Override
	public void goNextPage() {
	}

	@Override
	public void goMapSubWay(String code, String frcode) {
	}

	@Override
	public void goMap_poi(String poiId) {
		// A null id is ignored; otherwise the map opens in ONE_TOUR mode with the single POI read
		// from the database.
		if (poiId != null) {
			PoiData data = DataBaseForJitong.getInstance(
					getApplicationContext()).getPoiDataWithSeq(poiId);
			Config.getLanguage(getApplicationContext(),
					"ch");
			ArrayList<PoiData> poiDataList = new ArrayList<PoiData>();
			poiDataList.add(data);
			Intent intent = new Intent(this, PoiMapActivity.class);
			intent.putExtra("map_type", MapType.ONE_TOUR);
			intent.putParcelableArrayListExtra("tour_list", poiDataList);
			startActivity(intent);
		}
	}

	@Override
	public void goShopInfo() {
		// Opens the shop's detail screen as a popup, passing the poi id as a string and the coupon
		// flag that initialize set to true.
		Intent intent = new Intent(this, PoiDetailActivity.class);
		intent.putExtra("poi_id",
				String.valueOf(mPoiData.getPoiId()));
		intent.putExtra("coupon", mPoiData.isCoupon());
		intent.putExtra("popup", true);
		startActivity(intent);
	}
}
