/*
 * Shows one point of interest's detail page in a WebView, reached by one of three paths chosen
 * from the launching Intent. In popup mode, the default, it asks the server for related POI ids,
 * then for their details, and keeps the POI nearest the device. Otherwise it either takes a
 * parcelled POI directly, or reads one from the local database by id and requests its details from
 * the server. Every path stores the POI in mPoiData and ends in loadData, which builds the page
 * URL. The page calls back through WebBridge to open the map, the shop page or directions.
 */
package com.d2.tripnbuy.coupon.poi;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.AppInfo;
import com.d2.tripnbuy.coupon.base.BaseActivity;
import com.d2.tripnbuy.coupon.base.GpsInfo;
import com.d2.tripnbuy.coupon.base.ShareWebViewClient;
import com.d2.tripnbuy.coupon.base.TripNBuy;
import com.d2.tripnbuy.coupon.base.WebBridge;
import com.d2.tripnbuy.coupon.base.WebBridgeListener;
import com.d2.tripnbuy.coupon.database.DataBaseForJitong;
import com.d2.tripnbuy.coupon.map.PoiMapActivity;
import com.d2.tripnbuy.coupon.map.component.MapType;
import com.d2.tripnbuy.coupon.map.navigation.Navigation;
import com.d2.tripnbuy.coupon.map.navigation.Navigator;
import com.d2.tripnbuy.coupon.map.navigation.NavigatorBaidu;
import com.d2.tripnbuy.coupon.map.navigation.NavigatorGoogle;
import com.d2.tripnbuy.coupon.networking.HttpManager;
import com.d2.tripnbuy.coupon.networking.JsonResponse;
import com.d2.tripnbuy.coupon.networking.response.PoiIdListResponse;
import com.d2.tripnbuy.coupon.networking.response.PoiListResponse;
import com.d2.tripnbuy.coupon.networking.response.data.PoiData;
import com.d2.tripnbuy.coupon.networking.response.data.ShopData;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.util.D2Log;
import com.d2.tripnbuy.coupon.util.Util;
import com.zennora.library.asynchttp.component.BaseRequest;
import com.zennora.library.asynchttp.component.RequestToJson;
import com.zennora.library.asynchttp.component.RequestType;
import com.zennora.library.asynchttp.component.RequestsResponse;
import com.zennora.library.asynchttp.component.SyncRequests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiDetailActivity extends BaseActivity implements WebBridgeListener, WebBridge.WebBridgeNavigation {

	private final String TAG = PoiDetailActivity.class.getSimpleName();
	private View mTitleBar = null;
	private DrawerLayout mMenuDrawer = null;
	private WebView mMenuWebView = null;
	private LinearLayout mMenuLayout = null;

	private WebView mWebView = null;
	private LinearLayout mCloseLayout = null;
	private WebBridge mWebBridge = null;
	private PoiData mPoiData = null;
	private String mPoiId = null;
	private ShareWebViewClient webViewClient = null;
	/**
	 * True when the Intent lacks the popup extra. It chooses between the title bar and the close
	 * button, and whether slide animations run on open and finish.
	 */
	private boolean isPopUp = false;
	private boolean isCoupon = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_info_activity_layout);
		findViewById();
		initialize();
		eventListener();

		refreshSideMenu();
	}

	@Override
	public void finish() {
		super.finish();

		// overridePendingTransition must follow finish() to change the closing animation, here
		// only for the popup sheet.
		if (isPopUp) {
			overridePendingTransition(R.anim.no_change, R.anim.slide_down);
		}
	}

	private void findViewById() {
		mMenuDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		mMenuWebView = (WebView) findViewById(R.id.menu_webview);
		mMenuLayout = (LinearLayout) findViewById(R.id.menu_drawer);
		mTitleBar = findViewById(R.id.toolbar);
		mWebView = (WebView) findViewById(R.id.webview);
		mCloseLayout = (LinearLayout) findViewById(R.id.close_layout);
	}

	private void eventListener() {
		mCloseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitleImage(R.drawable.title_poi);

		initMenuButton(mMenuDrawer, mMenuLayout, mMenuWebView);
		initMapButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewMap();
			}
		});

		Intent intent = getIntent();
		if (intent != null) {
			isPopUp = intent.getBooleanExtra("popup", true);
			mPoiId = intent.getStringExtra("poi_id");

			if (!isPopUp) {
				mTitleBar.setVisibility(View.VISIBLE);
				mCloseLayout.setVisibility(View.GONE);

				// Without a poi_id, the caller passed the whole POI as a parcelable, so no request
				// is sent.
				if (mPoiId == null) {
					mPoiData = intent.getParcelableExtra("poi_data");
					if (mPoiData == null) {
						D2Log.i(TAG, "mPoiData is null");
						finish();
						// Returning skips the WebView setup below, since the activity is already
						// finishing.
						return;
					}

					mPoiId = String.valueOf(mPoiData.getPoiId());
					TripNBuy tripnbuy = (TripNBuy) getApplication();
					ShopData shopData = Util.getShopData(mPoiId, tripnbuy.getShopList());
					// Shop id "0" with coupon false marks a POI that matched no shop in the
					// application's shop list.
					mPoiData.setShopId(shopData != null ? shopData.getShopId() : "0");
					mPoiData.setCoupon(shopData != null ? true : false);
					isCoupon = mPoiData.isCoupon();

					loadData();
				} else {
					TripNBuy tripnbuy = (TripNBuy) getApplication();
					ShopData shopData = Util.getShopData(mPoiId, tripnbuy.getShopList());

					if (mPoiData == null) {
						// The stored row lets the activity stop early when the id is unknown. The
						// detail request below still runs, and a non-empty answer replaces
						// mPoiData.
						mPoiData = DataBaseForJitong.getInstance(getApplicationContext()).getPoiDataWithSeq(mPoiId);
					}

					if (mPoiData == null) {
						D2Log.i(TAG, "mPoiData is null");
						finish();
						return;
					}

					mPoiData.setShopId(shopData != null ? shopData.getShopId() : "0");
					mPoiData.setCoupon(shopData != null ? true : false);
					isCoupon = mPoiData.isCoupon();

					StringBuilder sb = new StringBuilder(mPoiId);
					HttpManager.getInstance().poiDetailList(getApplicationContext(), sb, RequestType.EACH, new JsonResponse() {

						@Override
						public void onCompleted(RequestToJson requestJson) {
							poiDetailResponse(requestJson);
						}
					});
				}
			} else {
				// Slides the sheet up over the previous screen; finish() plays the matching
				// slide_down.
				overridePendingTransition(R.anim.slide_up, R.anim.no_change);
				mTitleBar.setVisibility(View.GONE);
				mCloseLayout.setVisibility(View.VISIBLE);

				// In popup mode the coupon flag comes from the caller, not from the shop list.
				isCoupon = intent.getBooleanExtra("coupon", false);

				requestPoi();
			}
		}

		WebSettings set = mWebView.getSettings();
		// JavaScript must be enabled for the page itself and for the bridge object registered
		// below.
		set.setJavaScriptEnabled(true);

		webViewClient = new ShareWebViewClient(this, true);
		mWebBridge = new WebBridge(this);
		mWebBridge.setWebBridgeNavigation(this);
		// The page reaches mWebBridge as the JavaScript object jitong. Its navigation calls come
		// back to this activity through setWebBridgeNavigation.
		mWebView.addJavascriptInterface(mWebBridge, "jitong");
		mWebView.setWebViewClient(webViewClient);
	}

	private void requestPoi() {
		final StringBuilder poiIds = new StringBuilder();

		// The same builder goes to both requests. It is still empty when the detail request is
		// built and is filled only in poiIdListResponse, so the detail request carries ids only if
		// it reads the builder after that callback.
		BaseRequest poiIdRequest = HttpManager.getInstance().poiIdList(getApplicationContext(), mPoiId, RequestType.WITH, new JsonResponse() {

			@Override
			public void onCompleted(RequestToJson requestJson) {
				poiIdListResponse(requestJson, poiIds);
			}
		});
		BaseRequest poiDetailRequest = HttpManager.getInstance().poiDetailList(getApplicationContext(), poiIds, RequestType.WITH, new JsonResponse() {

			@Override
			public void onCompleted(RequestToJson requestJson) {
				poiDetailResponse(requestJson);
			}
		});

		// Chains the id request before the detail request. requestFinished does nothing because
		// each request's callback does its own work.
		SyncRequests requests = new SyncRequests.Builder(HttpManager.getInstance(), new RequestsResponse() {

			@Override
			public void requestFinished() {

			}
		}).addRequest(poiIdRequest).addRequest(poiDetailRequest).build();
		requests.sendRequest();
	}

	private void poiDetailResponse(RequestToJson requestJson) {
		PoiListResponse response = (PoiListResponse) requestJson.getDeserializeObject();
		// When no response object is deserialized, nothing below runs, including the dialog
		// dismissal.
		if (response != null) {
			ArrayList<PoiData> tourList = response.getResponse();
			if (tourList != null && !tourList.isEmpty()) {
				TripNBuy tripnbuy = (TripNBuy) getApplication();
				for (PoiData poi : tourList) {
					// A POI without coordinates is taken as the farthest
					double distance = Integer.MAX_VALUE;
					if (!TextUtils.isEmpty(poi.getLatitude()) && !TextUtils.isEmpty(poi.getLongitude())) {
						distance = distanceTo(Double.valueOf(poi.getLatitude()), Double.valueOf(poi.getLongitude()));
					}

					// Location.distanceTo gives metres as a float, so 350.6 becomes 351. A POI
					// without coordinates keeps Integer.MAX_VALUE.
					poi.setDistance((int) Math.round(distance));

					ShopData shopData = Util.getShopData(String.valueOf(poi.getPoiId()), tripnbuy.getShopList());
					poi.setShopId(shopData != null ? shopData.getShopId() : "0");
					poi.setCoupon(shopData != null ? true : false);
				}

				// Sorts ascending by distance. Ties return 0, and because Collections.sort is
				// stable they keep the server's order.
				Collections.sort(tourList, new Comparator<PoiData>() {

					@Override
					public int compare(PoiData lhs, PoiData rhs) {
						int ret = 0;
						if (lhs.getDistance() < rhs.getDistance()) {
							ret = -1;
						} else if (lhs.getDistance() > rhs.getDistance()) {
							ret = 1;
						}
						return ret;
					}
				});

				// After sorting, the first entry is the nearest: with distances 1201, 351 and
				// Integer.MAX_VALUE, the POI at 351 is kept.
				mPoiData = tourList.get(0);
			}

			// In popup mode an empty list leaves no POI to show
			if (mPoiData == null) {
				D2Log.i(TAG, "mPoiData is null");
				finish();
			} else {
				loadData();
			}
			Util.dismissProgressDialog();
		}
	}

	private void poiIdListResponse(RequestToJson requestJson, StringBuilder poiIds) {
		PoiIdListResponse response = (PoiIdListResponse) requestJson.getDeserializeObject();
		// A failed request falls back to the requested id, as an empty list does
		ArrayList<String> poiIdList = response != null ? response.getPoiIdList() : null;
		if (poiIdList != null && !poiIdList.isEmpty()) {
			// Puts a comma before every id but the first, so ["12", "34", "56"] becomes
			// "12,34,56".
			for (int i = 0; i < poiIdList.size(); i++) {
				if (i != 0 && i < poiIdList.size()) {
					poiIds.append(",");
				}
				poiIds.append(poiIdList.get(i));
			}
		} else {
			poiIds.append(mPoiId);
		}
	}

	private void viewMap() {
		// Does nothing until a POI has been loaded.
		if (mPoiData != null) {
			ArrayList<PoiData> list = new ArrayList<PoiData>();
			list.add(mPoiData);

			Intent intent = new Intent(this, PoiMapActivity.class);
			// ONE_TOUR is sent with a one-item list holding the current POI.
			intent.putExtra("map_type", MapType.ONE_TOUR);
			intent.putParcelableArrayListExtra("tour_list", list);
			startActivity(intent);
		}
	}

	private void loadData() {
		// The placeholders take, in order: POI id, language, shop id, device id, latitude,
		// longitude, OS version, app name and app version. Callers must have set mPoiData first.
		final String POI_DETAIL_WEB_URL = "https://app.poi-service.example:3000/poi/detail_v5/%s?lang=%s&sid=%s&uid=%s&lati=%s&long=%s&os=%s&appname=%s&appver=%s";
		String deviceID = Util.getDeviceID(getApplicationContext());
		// "ch" is used when no language is stored; the same default also chooses the navigator in
		// navigation().
		String language = Config.getLanguage(getApplicationContext(), "ch");
		String latitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
		String longitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());
		String url = String.format(POI_DETAIL_WEB_URL, mPoiData.getPoiId(), language, mPoiData.getShopId(), deviceID, latitude, longitude, AppInfo
				.getInstance().getOSVersion(), AppInfo.getInstance().getAppName(), AppInfo.getInstance().getAppVersion());

		D2Log.i(TAG, "load url : " + url);
		mWebView.loadUrl(url);
	}

	/**
	 * Returns the straight-line distance in metres from the GpsInfo position to the target. The
	 * provider strings only label the two Location objects.
	 */
	private double distanceTo(double targetLatitude, double targetLongitude) {
		Location locationA = new Location("point A");

		locationA.setLatitude(GpsInfo.getInstance(getApplicationContext()).getLatitude());
		locationA.setLongitude(GpsInfo.getInstance(getApplicationContext()).getLongitude());

		Location locationB = new Location("point B");

		locationB.setLatitude(targetLatitude);
		locationB.setLongitude(targetLongitude);

		return locationA.distanceTo(locationB);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Results without data are not passed to the share client.
			webViewClient.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void goMap() {
		viewMap();
	}

	@Override
	public void goMap_poi(String poi_id) {
		// The id from the page is ignored; the map always shows the POI this activity holds.
		viewMap();
	}

	@Override
	public void goMapSubWay(String code, String frcode) {

	}

	@Override
	public void goShopInfo() {
		if (mPoiData != null) {
			// Opens a new instance in non-popup mode by id, so that instance takes the
			// database-then-server path.
			Intent intent = new Intent(this, PoiDetailActivity.class);
			intent.putExtra("poi_id", String.valueOf(mPoiData.getPoiId()));
			intent.putExtra("coupon", mPoiData.isCoupon());
			intent.putExtra("popup", false);
			startActivity(intent);
		}
	}

	@Override
	public void goPrevPage() {

	}

	@Override
	public void goNextPage() {

	}

	@Override
	public void languageChanged() {
		super.languageChanged();
		// Rebuilds the URL so that the page is requested again with the newly stored language.
		loadData();
	}

	@Override
	public void navigation() {
		if (mPoiData != null) {
			// Posting through the WebView runs the confirm dialog on the UI thread after 200 ms.
			mWebView.postDelayed(new Runnable() {

				@Override
				public void run() {
					final String language = Config.getLanguage(getApplicationContext(), "ch");
					Util.showConfirmPopUpMessage(PoiDetailActivity.this, getString(R.string.msg_direction_alert_title),
							mPoiData.getAddress(language), new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// A missing latitude or longitude is passed on as 0.0.
									double latitude = 0.0;
									if (mPoiData.getLatitude() != null && !mPoiData.getLatitude().isEmpty()) {
										latitude = Double.valueOf(mPoiData.getLatitude());
									}

									double longitude = 0.0;
									if (mPoiData.getLongitude() != null && !mPoiData.getLongitude().isEmpty()) {
										longitude = Double.valueOf(mPoiData.getLongitude());
									}

									// The language is read when the runnable runs. "ch" in any
									// case uses NavigatorBaidu, and every other language uses
									// NavigatorGoogle.
									if (language.equalsIgnoreCase("ch")) {
										Navigator navigator = new NavigatorBaidu(PoiDetailActivity.this, mPoiData.getAddress(language),
												latitude, longitude);
										Navigation navi = new Navigation(navigator);
										navi.directions();
									} else {
										Navigator navigator = new NavigatorGoogle(PoiDetailActivity.this, mPoiData.getAddress(language),
												latitude, longitude);
										Navigation navi = new Navigation(navigator);
										navi.directions();
									}
								}
							});
				}
			}, 200);
		}
	}

	@Override
	public void navigation(String poiId) {

	}
}
