/*
 * Abstract map screen that hosts one map at a time: a Baidu map fragment when the configured
 * language equals "ch" ignoring case, and a Google map fragment otherwise. It shows an info panel
 * for whichever marker the user selects. Marker events arrive through onOpen and onClose, which
 * use the shared mTargetMarker and the map type from the "map_type" intent extra to swap the pin
 * between its large and small icon and to show the tour, wifi or subway panel. The lookup, draw
 * and remove helpers repeat the same language test and forward to the matching fragment. A subway
 * overlay is toggled by requestSubWay, which fetches nearby stations, draws them and records their
 * markers in mSubWayMarkerList so they can be removed later, while subclasses supply onMapReady,
 * called again on each new intent.
 */
package com.d2.tripnbuy.coupon.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.Marker;
import com.bumptech.glide.Glide;
import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.data.component.ListType;
import com.d2.tripnbuy.coupon.map.component.MapType;
import com.d2.tripnbuy.coupon.map.fragment.BaseBaiduMapFragment;
import com.d2.tripnbuy.coupon.map.fragment.BaseGoogleMapFragment;
import com.d2.tripnbuy.coupon.map.navigation.Navigation;
import com.d2.tripnbuy.coupon.map.navigation.Navigator;
import com.d2.tripnbuy.coupon.map.navigation.NavigatorBaidu;
import com.d2.tripnbuy.coupon.map.navigation.NavigatorGoogle;
import com.d2.tripnbuy.coupon.networking.HttpManager;
import com.d2.tripnbuy.coupon.networking.JsonResponse;
import com.d2.tripnbuy.coupon.networking.response.PoiListResponse;
import com.d2.tripnbuy.coupon.networking.response.SubWayListResponse;
import com.d2.tripnbuy.coupon.networking.response.data.PoiData;
import com.d2.tripnbuy.coupon.networking.response.data.SubWayData;
import com.d2.tripnbuy.coupon.poi.PoiDetailActivity;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.subway.SubWayWebActivity;
import com.d2.tripnbuy.coupon.util.LogTracking;
import com.d2.tripnbuy.coupon.util.Util;
import com.d2.tripnbuy.coupon.widget.component.OnMapMarkerListener;
import com.d2.tripnbuy.coupon.wifi.WifiDetailActivity;
import com.d2.tripnbuy.coupon.wifi.component.WifiData;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.zennora.library.asynchttp.component.RequestToJson;
import com.zennora.library.asynchttp.component.RequestType;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public abstract class BaseMapActivity extends BaseActivity implements OnMapMarkerListener {
	final static private String TAG = BaseMapActivity.class.getSimpleName();
	
	//*******************************************************************************
	// MENU
	private DrawerLayout mMenuDrawer = null;
	/**
	 * Drawer, its web view and the panel it slides are found in initMenu and passed together to
	 * initMenuButton. onBackPressed checks the same drawer and panel so Back closes an open menu
	 * before leaving the screen.
	 */
	private WebView mMenuWebView = null;
	private LinearLayout mMenuLayout = null;

	//*******************************************************************************
	// POI
	protected LinearLayout mPoiInfoLayout = null;
	/**
	 * Views of the tour panel. tourInfoOpen fills name, category, distance and the coupon badge at
	 * once, and poiDetailResponse later fills ratings, category, distance and the thumbnail when
	 * the detail request returns.
	 */
	protected ImageView mThumbnailView = null;
	protected ImageView mCouponView = null;
	protected TextView mStoreNameView = null;
	protected TextView mCategoryView = null;
	protected RatingBar mBudgetRatingView = null;
	protected RatingBar mRatingView = null;
	protected TextView mDistanceView = null;

	//*******************************************************************************
	// SubWay
	protected LinearLayout mSubwayInfoLayout = null;
	/**
	 * Views of the subway panel, filled by subWayInfoOpen. mSubwaySwitchLayout is rebuilt with one
	 * image per transfer line each time a station opens.
	 */
	protected LinearLayout mSubwaySwitchLayout = null;
	protected TextView mSubWayNameView = null;
	protected TextView mSubWayDistanceView = null;
	protected ImageView mLineImageView = null;
	protected ImageButton mSubWayButton = null;

	/**
	 * True while the subway overlay is on. requestSubWay flips it, to true before its request is
	 * sent and to false after removing markers, and callers copy it into the subway button's
	 * selected state afterwards.
	 */
	protected boolean isSubWayPinEnable = false;
	
	//*******************************************************************************
	// WIFI
	private LinearLayout mWifiInfoLayout = null;
	/**
	 * Wifi panel views, filled by wifiInfoOpen with name, SSID and distance.
	 */
	private TextView mWifiNameView = null;
	private TextView mWifiSsidNameView = null;
	private TextView mWifiDistanceView = null;

	//*******************************************************************************
	// MAPS
	protected Fragment mGoogleMapFragment = null;
	/**
	 * Both fragments are created in onCreate and kept for the activity's life. changeFragment
	 * attaches only the one matching the language, and the helpers cast these fields to the
	 * concrete fragment classes.
	 */
	protected Fragment mBaiduMapFragment = null;
	//*******************************************************************************
	// Subway Marker
	protected ArrayList<Object> mSubWayMarkerList = null;
	
	/**
	 * Map type from the "map_type" extra, reread on each new intent. It picks the panel for
	 * non-station markers; when it is null, onOpen and onClose skip all panel work.
	 */
	private MapType mType = null;
	/**
	 * Selected marker held as a raw Object: a Baidu Marker or a Google Marker depending on which
	 * fragment drew it, and null when nothing is selected. The open and close helpers and the
	 * panel click handlers all read this field instead of taking a parameter.
	 */
	protected Object mTargetMarker = null;

	//*******************************************************************************
	// BUTTON
	private ImageButton mCurrentLocationButton = null;
	/**
	 * Shown only while a marker panel is open; each open helper makes it visible and each close
	 * helper hides it.
	 */
	private ImageButton mDirectionsButton = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The Baidu SDK has to be initialized before its map components are used, so this runs
		// before BaseBaiduMapFragment is constructed below.
		super.onCreate(savedInstanceState);
		//*******************************************************************************
		// Baidu Init
		//*******************************************************************************
		SDKInitializer.initialize(getApplicationContext());

		//*******************************************************************************
		// Intent
		//*******************************************************************************
		mType = (MapType) getIntent().getSerializableExtra("map_type"); 
		
		//*******************************************************************************
		// Fragment
		//*******************************************************************************
		mGoogleMapFragment = new BaseGoogleMapFragment();
		mBaiduMapFragment = new BaseBaiduMapFragment();
	}
	
	/**
	 * Reuses this activity for a new request. The previous marker is closed while the old map type
	 * is still in mType, so its pin and panel are reset by the helper that matches the old type.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		//*******************************************************************************
		// Previous Marker Close
		//*******************************************************************************
		if (mTargetMarker != null) {
			onClose(mTargetMarker);
		}
		//*******************************************************************************
		// new Intent
		//*******************************************************************************
		setIntent(intent);
		// setIntent comes first so later getIntent calls, including those in subclasses, see the
		// new extras. onMapReady then lets the subclass redraw for the new map type.
		mType = (MapType) intent.getSerializableExtra("map_type");

		onMapReady();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	//*******************************************************************************
	// Initialize
	//*******************************************************************************
	@Override
	protected void initialize() {
		// Every view used by the marker helpers is looked up here. The map itself is attached
		// last, after all panels and buttons are found, because the open and close helpers
		// dereference these fields directly.
		super.initialize();

		setTitleImage(R.drawable.title_tour_map);
		
		//*******************************************************************************
		// MENU
		//*******************************************************************************
		initMenu();
		//*******************************************************************************
		// DIRECTIONS
		//*******************************************************************************
		initDirectionsButtonView();
		//*******************************************************************************
		// POI
		//*******************************************************************************
		initPoi();
		//*******************************************************************************
		// Wifi
		//*******************************************************************************
		initWifi();
		//*******************************************************************************
		// SUBWAY
		//*******************************************************************************
		initSubway();
		//*******************************************************************************
		// Map Current Location
		//*******************************************************************************
		initCurrentLocationButtonView(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves only when neither coordinate is 0. Otherwise the weak GPS message is shown
				// and the camera stays put.
				if (GpsInfo.getInstance(getApplicationContext()).getLatitude() != 0
						&& GpsInfo.getInstance(getApplicationContext()).getLongitude() != 0) {
					// Same language test as changeFragment, so the cast matches the fragment that
					// is attached; the camera goes to the current fix at zoom 9.3.
					if ("ch".equalsIgnoreCase(Config.getLanguage(getApplicationContext(), "ch"))) {
						((BaseBaiduMapFragment)mBaiduMapFragment).moveTo(GpsInfo.getInstance(getApplicationContext()).getLatitude(), GpsInfo.getInstance(getApplicationContext()).getLongitude(), 9.3f);
					}
					else {
						((BaseGoogleMapFragment)mGoogleMapFragment).moveTo(GpsInfo.getInstance(getApplicationContext()).getLatitude(), GpsInfo.getInstance(getApplicationContext()).getLongitude(), 9.3f);
					}
				}
				else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_gps_weak), Toast.LENGTH_LONG).show();
				}
			}
		});
		//*******************************************************************************
		// Map Load
		//*******************************************************************************
		changeFragment();
		//*******************************************************************************
		// Menu Load
		//*******************************************************************************
		refreshSideMenu();
	}

	/**
	 * Puts the fragment for the current language into R.id.map_fragment. replace removes whatever
	 * fragment is there, so after a language change the other map is detached; if the wanted one
	 * is already visible, the transaction is committed empty. commitAllowingStateLoss avoids the
	 * IllegalStateException a plain commit throws after state has been saved.
	 */
	private void changeFragment() {	
		FragmentManager fm = getFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		if ("ch".equalsIgnoreCase(Config.getLanguage(getApplicationContext(), "ch"))) {
			if (!mBaiduMapFragment.isVisible()) {
				fragmentTransaction.replace(R.id.map_fragment, mBaiduMapFragment, "baidu");
			}
		} else {
			if (!mGoogleMapFragment.isVisible()) {
				fragmentTransaction.replace(R.id.map_fragment, mGoogleMapFragment, "google");
			}
		}
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	//*******************************************************************************
	// MENU
	//*******************************************************************************
	private void initMenu() {
		mMenuDrawer = (DrawerLayout)findViewById(R.id.drawer_layout);
		mMenuWebView = (WebView)findViewById(R.id.menu_webview);
		mMenuLayout = (LinearLayout)findViewById(R.id.menu_drawer);

		// The drawer, its content web view and its panel must all be found before initMenuButton
		// receives them.
		initMenuButton(mMenuDrawer, mMenuLayout, mMenuWebView);
	}

	/**
	 * The directions button runs searchDirections for the selected marker; it stays hidden until
	 * an open helper shows it.
	 */
	protected void initDirectionsButtonView() {
		
		mDirectionsButton = (ImageButton)findViewById(R.id.directionsButton);
		mDirectionsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				searchDirections();
				
			}
		});
			
	}
	
	//*******************************************************************************
	// POI
	//*******************************************************************************
	protected void initPoi() {
		// Finds the tour panel views. Tapping the panel opens PoiDetailActivity for the selected
		// marker's PoiData.
		mPoiInfoLayout = (LinearLayout)findViewById(R.id.poi_info_layout);
		mThumbnailView = (ImageView)findViewById(R.id.thumbnail_image_view);
		mCouponView = (ImageView)findViewById(R.id.coupon_image_view);
		mStoreNameView = (TextView)findViewById(R.id.store_name_view);
		mCategoryView = (TextView)findViewById(R.id.category_name_view);
		mBudgetRatingView = (RatingBar)findViewById(R.id.budget_ratingbar);
		mRatingView = (RatingBar)findViewById(R.id.ratingbar);
		mDistanceView = (TextView)findViewById(R.id.distance_view);
		mPoiInfoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel is only visible after tourInfoOpen, so mTargetMarker is expected to
				// hold a tour marker here. The id is sent as a string extra, along with popup
				// false and the coupon flag.
				PoiData poi = (PoiData) getObjectDataInMarker(mTargetMarker);

				Intent intent = new Intent(getApplicationContext(), PoiDetailActivity.class);
				intent.putExtra("poi_id", String.valueOf(poi.getPoiId()));
				intent.putExtra("popup", false);
				intent.putExtra("coupon", poi.isCoupon());
				startActivity(intent);
			}
		});
	}

	//*******************************************************************************
	// Wifi
	//*******************************************************************************
	protected void initWifi() {
		
		// Finds the wifi panel views. Tapping the panel opens WifiDetailActivity with the selected
		// WifiData and then logs its id under "wifilist".
		mWifiInfoLayout = (LinearLayout) findViewById(R.id.wifi_info_layout);
		mWifiNameView = (TextView) findViewById(R.id.wifi_name_view);
		mWifiSsidNameView = (TextView) findViewById(R.id.wifi_ssid_name_view);
		mWifiDistanceView = (TextView) findViewById(R.id.wifi_distance_view);
		mWifiInfoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				final WifiData wifi = (WifiData)getObjectDataInMarker(mTargetMarker);
				
				Intent intent = new Intent(getApplicationContext(), WifiDetailActivity.class);
				// CLEAR_TOP with SINGLE_TOP brings an existing WifiDetailActivity in the task to
				// the front and hands it the new intent instead of stacking another copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("wifi_item", wifi);
				startActivity(intent);
				
				LogTracking.sendMenuTrackingInfo(getApplicationContext(), "wifilist", wifi.getId());
			}
		});
	}
	
	//*******************************************************************************
	// Subway 
	//*******************************************************************************
	protected void initSubway() {
		
		// Finds the subway views and wires two handlers: the subway button toggles the overlay,
		// and the subway panel opens SubWayWebActivity for the selected station with the same
		// reuse flags as the wifi screen.
		mSubWayButton = (ImageButton)findViewById(R.id.subWayButton);
		mSubwayInfoLayout = (LinearLayout)findViewById(R.id.subway_info_layout);
		mSubwaySwitchLayout = (LinearLayout)findViewById(R.id.subway_switline);
		mSubWayNameView = (TextView)findViewById(R.id.subway_name_view);
		mSubWayDistanceView = (TextView)findViewById(R.id.subway_distance_view);
		mLineImageView = (ImageView)findViewById(R.id.line_image);
		mSubWayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// requestSubWay flips isSubWayPinEnable, so reading it afterwards gives the new
				// state; for example, it goes from false to true when the overlay is turned on.
				// The subway panel is hidden in both directions.
				requestSubWay();
				mSubWayButton.setSelected(isSubWayPinEnable);
				mSubwayInfoLayout.setVisibility(View.GONE);
			}
		});
		mSubwayInfoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				SubWayData subWay = (SubWayData) getObjectDataInMarker(mTargetMarker);
				Intent intent = new Intent(getApplicationContext(), SubWayWebActivity.class);
				intent.putExtra("subway", subWay);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
	}
	
	//*******************************************************************************
	// Marker
	//*******************************************************************************
	protected Object getObjectDataInMarker(Object marker) {
		// Returns the data object the current map fragment stored for a marker. The language test
		// must agree with the one in force when the marker was drawn, otherwise the lookup goes to
		// the other fragment.
		if ("ch".equalsIgnoreCase(Config.getLanguage(getApplicationContext(), "ch"))) {
			return ((BaseBaiduMapFragment)mBaiduMapFragment).getObjectDataInMarker(marker);
		}
		else {
			return ((BaseGoogleMapFragment)mGoogleMapFragment).getObjectDataInMarker(marker);
		}
	}
	
	/**
	 * Reverse of getObjectDataInMarker: finds the marker drawn for a data object on the fragment
	 * chosen by language.
	 */
	protected Object getMarkerOfObjectData(Object object) {
		if ("ch".equalsIgnoreCase(Config.getLanguage(getApplicationContext(), "ch"))) {
			return ((BaseBaiduMapFragment)mBaiduMapFragment).getMarkerOfObjectData(object);
		}
		else {
			return ((BaseGoogleMapFragment)mGoogleMapFragment).getMarkerOfObjectData(object);
		}
	}
	
	/**
	 * Clears markers on the fragment chosen by language; mSubWayMarkerList and mTargetMarker are
	 * left as they are.
	 */
	protected void clearMarker() {
		if ("ch".equalsIgnoreCase(Config.getLanguage(getApplicationContext(), "ch"))) {
			((BaseBaiduMapFragment)mBaiduMapFragment).clearMarker();
		}
		else {
			((BaseGoogleMapFragment)mGoogleMapFragment).clearMarker();
		}
	}

	/**
	 * The argument is cast to the SDK's own Marker class, so it must be a Baidu Marker in the "ch"
	 * case and a Google Marker otherwise. Any other object raises ClassCastException.
	 */
	protected void removeMarker(Object object) {
		if ("ch".equalsIgnoreCase(Config.getLanguage(getApplicationContext(), "ch"))) {
			((BaseBaiduMapFragment)mBaiduMapFragment).removeMarker((Marker) object);
		}
		else {
			((BaseGoogleMapFragment)mGoogleMapFragment).removeMarker((com.google.android.gms.maps.model.Marker) object);
		}
	}
	//
	// CurrentLocation Button
	//
	protected void initCurrentLocationButtonView(final OnClickListener listener) {
		
		// Wraps the supplied listener, so a null listener leaves the button doing nothing on
		// click.
		mCurrentLocationButton = (ImageButton)findViewById(R.id.currentLocationButton);
		mCurrentLocationButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onClick(view);
				}
			}
		});
	}


	//
	// Directions UI
	//
	private void searchDirections() {
		// Shows a confirm dialog with the destination's name or address and, on confirm, starts
		// navigation with NavigatorBaidu for "ch" or NavigatorGoogle otherwise. Nothing happens
		// when no marker is selected.
		if (mTargetMarker != null) {
			Object object = getObjectDataInMarker(mTargetMarker);
			// Read once and captured by the dialog callbacks, so navigation uses the language that
			// was set when the button was pressed.
			final String language = Config.getLanguage(getApplicationContext(), "ch");

			// Station data is recognised by its type first, because station pins can be open on
			// any map type. Other data is interpreted according to mType.
			if (object instanceof SubWayData) {
				final SubWayData subWay = (SubWayData) object;
				Util.showConfirmPopUpMessage(
						this,
						getString(R.string.msg_direction_alert_title),
						subWay.getName(language),
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								
								double latitude = 0;
								// A null or empty coordinate string leaves 0, so a station without
								// a latitude is navigated to latitude 0. A non-numeric string
								// makes Double.valueOf throw NumberFormatException.
								if (subWay.getLatitude() != null && !subWay.getLatitude().isEmpty()) {
									latitude = Double.valueOf(subWay.getLatitude());
								}	
								
								double longitude = 0;
								if (subWay.getLongitude() != null && !subWay.getLongitude().isEmpty()) {
									longitude = Double.valueOf(subWay.getLongitude());
								}
								
								if (language.equalsIgnoreCase("ch")) {
									Navigator navigator = new NavigatorBaidu(BaseMapActivity.this, subWay.getName(language), latitude, longitude);
									Navigation navigation = new Navigation(navigator);
									navigation.directions();
								}
								else {
									Navigator navigator = new NavigatorGoogle(BaseMapActivity.this, subWay.getName(language), latitude, longitude);
									Navigation navigation = new Navigation(navigator);
									navigation.directions();
								}
							}
						});
			} else {
				// Here the data is cast according to the map type: WIFI expects WifiData and the
				// tour-like types expect PoiData, so a marker whose data does not match raises
				// ClassCastException.
				switch (mType) {
					case WIFI: 
						final WifiData wifi = (WifiData)object;
						
						double wifiLatitude = 0;
						double wifiLongitude = 0;
						
						if (wifi.getLati() != null && !wifi.getLati().isEmpty()) {
							wifiLatitude = Double.valueOf(wifi.getLati());
						}	
						
						if (wifi.getLongi() != null && !wifi.getLongi().isEmpty()) {
							wifiLongitude = Double.valueOf(wifi.getLongi());
						}
						// Final copies let the anonymous dialog listener capture the parsed
						// coordinates.
						final double  wifiLatitudeConfirm = wifiLatitude;
						final double wifiLongitudeConfirm = wifiLongitude;
						
						Util.showConfirmPopUpMessage(
								this, 
								getString(R.string.msg_direction_alert_title), 
								wifi.getAddr(),  
								new OnClickListener() {
									@Override										
									public void onClick(View v) {
										double latitude = 0;
										double longitude = 0;
											
										latitude += wifiLatitudeConfirm;
										longitude += wifiLongitudeConfirm;
										
										if (language.equalsIgnoreCase("ch")) {
											Navigator navigator = new NavigatorBaidu(BaseMapActivity.this, wifi.getAddr(), wifiLatitudeConfirm, wifiLongitudeConfirm);
											Navigation navigation = new Navigation(navigator);
											navigation.directions();
										} else {
											Navigator navigator = new NavigatorGoogle(BaseMapActivity.this, wifi.getAddr(), wifiLatitudeConfirm, wifiLongitudeConfirm);
											Navigation navigation = new Navigation(navigator);
											navigation.directions();
										}
									}
								});
						
						break;
					case THEME:
					case ONE_TOUR:
					case TOUR:
					case FAVORITES_TOUR:
					case COUPON:
						// The five tour-like types share one path. Coordinates are parsed with the
						// same fallback to 0 for empty strings, and the address in the current
						// language serves as both the dialog text and the navigation label.
						final PoiData tour = (PoiData)object;
						
						double tourLatitude = 0;
						double tourLongitude = 0;
						
						if (tour.getLatitude() != null && !tour.getLatitude().isEmpty()) {
							tourLatitude = Double.valueOf(tour.getLatitude());
						}	
						
						if (tour.getLongitude() != null && !tour.getLongitude().isEmpty()) {
							tourLongitude = Double.valueOf(tour.getLongitude());
						}
						
						final double tourLatitudeConfirm = tourLatitude;
						final double tourLongitudeConfirm = tourLongitude;
						Util.showConfirmPopUpMessage(
								this, 
								getString(R.string.msg_direction_alert_title), 
								tour.getAddress(language),  
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										
										if (language.equalsIgnoreCase("ch")) {
											Navigator navigator = new NavigatorBaidu(BaseMapActivity.this, tour.getAddress(language), tourLatitudeConfirm, tourLongitudeConfirm);
											Navigation navigation = new Navigation(navigator);
											navigation.directions();
										} else {
											Navigator navigator = new NavigatorGoogle(BaseMapActivity.this, tour.getAddress(language), tourLatitudeConfirm, tourLongitudeConfirm);
											Navigation navigation = new Navigation(navigator);
											navigation.directions();
										}
									}
								});
						
						break;
						
					// Other map types offer no directions for non-station data.
					default:
						break;
				}
			}
		}
	}
		
	
	/**
	 * Picks the large pin by comparing getGroupping2 with each ListType's type string, ignoring
	 * case; the first match wins. For example, a value equal to ListType.CAFE's type gives
	 * pin_cafe, and a value matching none of the seven falls back to pin_shopping.
	 */
	public int makeTourPin(PoiData tour) {
		int resId = R.drawable.pin_shopping;
		if (tour.getGroupping2().equalsIgnoreCase(ListType.SHOPPING.getType())) {
			resId = R.drawable.pin_shopping;
		} else if (tour.getGroupping2().equalsIgnoreCase(ListType.FOOD.getType())) {
			resId = R.drawable.pin_restaurant;
		} else if (tour.getGroupping2().equalsIgnoreCase(ListType.CAFE.getType())) {
			resId = R.drawable.pin_cafe;
		} else if (tour.getGroupping2().equalsIgnoreCase(ListType.HOTEL.getType())) {
			resId = R.drawable.pin_hotel;
		} else if (tour.getGroupping2().equalsIgnoreCase(ListType.BEAUTY.getType())) {
			resId = R.drawable.pin_beauty;
		} else if (tour.getGroupping2().equalsIgnoreCase(ListType.SIGHTSEEING.getType())) {
			resId = R.drawable.pin_tour;
		} else if (tour.getGroupping2().equalsIgnoreCase(ListType.ENTERTAINMENT.getType())) {
			resId = R.drawable.pin_enter;
		}
		return resId;
	}
	
	/**
	 * Same mapping as makeTourPin but to the small drawables used for unselected pins.
	 * tourInfoClose uses it to shrink a pin back.
	 */
	public int makeTourSmallPin(PoiData tour) {
		int resId = R.drawable.pin_shopping_s;
		if (tour.getGroupping2().equalsIgnoreCase(ListType.SHOPPING.getType())) {
			resId = R.drawable.pin_shopping_s;
		} else if (tour.getGroupping2().equalsIgnoreCase(ListType.FOOD.getType())) {
			resId = R.drawable.pin_restaurant_s;
		} else if (tour.getGroupping2().equalsIgnoreCase(ListType.CAFE.getType())) {
			resId = R.drawable.pin_cafe_s;
		} else if (tour.getGroupping2().equalsIgnoreCase(ListType.HOTEL.getType())) {
			resId = R.drawable.pin_hotel_s;
		} else if (tour.getGroupping2().equalsIgnoreCase(ListType.BEAUTY.getType())) {
			resId = R.drawable.pin_beauty_s;
		} else if (tour.getGroupping2().equalsIgnoreCase(ListType.SIGHTSEEING.getType())) {
			resId = R.drawable.pin_tour_s;
		} else if (tour.getGroupping2().equalsIgnoreCase(ListType.ENTERTAINMENT.getType())) {
			resId = R.drawable.pin_enter_s;
		}
		return resId;
	}
	
	/**
	 * Selects a tour marker: it sends a detail request for the marker's id, enlarges the pin,
	 * centers the map on it and shows the tour panel with the fields already in the list data. The
	 * request is asynchronous, so poiDetailResponse later overwrites category and distance and
	 * fills in the ratings and the thumbnail.
	 */
	private void tourInfoOpen() {
		
		PoiData tour = (PoiData) getObjectDataInMarker(mTargetMarker);
		// poiDetailList takes its ids as a StringBuilder; here it holds the single selected id.
		StringBuilder sb = new StringBuilder(String.valueOf(tour.getPoiId()));
		HttpManager.getInstance().poiDetailList(getApplicationContext(), sb, RequestType.EACH, new JsonResponse() {
			@Override
			public void onCompleted(RequestToJson requestToJson) {
				
				poiDetailResponse(requestToJson);
				
			}
		});
		
		// Parsed with Double.valueOf directly, so the coordinates must be numeric strings at this
		// point.
		double latitude = Double.valueOf(tour.getLatitude());
		double longitude = Double.valueOf(tour.getLongitude());
		
		int resId = makeTourPin(tour);
		// The marker's class shows which SDK drew it, so the icon factory and the fragment follow
		// the marker rather than the language. The Google map zooms to 11 and the Baidu map to 13.
		if (mTargetMarker instanceof com.google.android.gms.maps.model.Marker) {
			((com.google.android.gms.maps.model.Marker)mTargetMarker).setIcon(BitmapDescriptorFactory.fromResource(resId));	
			((BaseGoogleMapFragment)mGoogleMapFragment).moveTo(latitude, longitude, 11.0f);
		}
		else {
			((Marker)mTargetMarker).setIcon(com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(resId));
			((BaseBaiduMapFragment)mBaiduMapFragment).moveTo(latitude, longitude, 13.0f);
		}
		// Only one panel is visible at a time: the other two are hidden and the directions button
		// is shown.
		mPoiInfoLayout.setVisibility(View.VISIBLE);
		mSubwayInfoLayout.setVisibility(View.GONE);
		mWifiInfoLayout.setVisibility(View.GONE);
		mDirectionsButton.setVisibility(View.VISIBLE);
		
		String lang = Config.getLanguage(getApplicationContext(), "ch");
		mStoreNameView.setText(tour.getName(lang));
		mCategoryView.setText(tour.getCategory(lang));
		mDistanceView.setText(Util.mToKm(String.valueOf(tour.getDistance())));
		// INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift between
		// coupon and non-coupon tours.
		if (tour.isCoupon()) {
			mCouponView.setVisibility(View.VISIBLE);
		}
		else {
			mCouponView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Reverts a tour pin to its small icon and hides the tour panel and the directions button. It
	 * reads mTargetMarker, so callers must first set that field to the marker being closed, as
	 * onOpen and onClose do.
	 */
	private void tourInfoClose() {
		PoiData tour = (PoiData) getObjectDataInMarker(mTargetMarker);
		int resId = makeTourSmallPin(tour);

		if (mTargetMarker instanceof com.google.android.gms.maps.model.Marker) {
			((com.google.android.gms.maps.model.Marker)mTargetMarker).setIcon(BitmapDescriptorFactory.fromResource(resId));
		}
		else {
			((Marker)mTargetMarker).setIcon(com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(resId));
		}
		mPoiInfoLayout.setVisibility(View.GONE);
		mDirectionsButton.setVisibility(View.GONE);
	}
	
	/**
	 * Selects a wifi marker: it uses the large wifi pin, shows only the wifi panel, and fills
	 * name, SSID and distance from the marker's WifiData.
	 */
	private void wifiInfoOpen() {
		WifiData wifi = (WifiData) getObjectDataInMarker(mTargetMarker);
		
		if (mTargetMarker instanceof com.google.android.gms.maps.model.Marker) {
			((com.google.android.gms.maps.model.Marker)mTargetMarker).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_wifi));
		}
		else {
			((Marker)mTargetMarker).setIcon(com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(R.drawable.pin_wifi));
		}
		mWifiInfoLayout.setVisibility(View.VISIBLE);
		mPoiInfoLayout.setVisibility(View.GONE);
		mSubwayInfoLayout.setVisibility(View.GONE);
		mDirectionsButton.setVisibility(View.VISIBLE);
		mWifiNameView.setText(wifi.getName());
		mWifiSsidNameView.setText(wifi.getSsid());
		mWifiDistanceView.setText(Util.mToKm(String.valueOf(wifi.getDistance())));	
		
	}
	
	/**
	 * Restores the small wifi pin and hides the wifi panel and the directions button.
	 */
	private void wifiInfoClose() {
		
		if (mTargetMarker instanceof com.google.android.gms.maps.model.Marker) {
			((com.google.android.gms.maps.model.Marker)mTargetMarker).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_wifi_s));
		}
		else {
			((Marker)mTargetMarker).setIcon(com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(R.drawable.pin_wifi_s));
		}
		mWifiInfoLayout.setVisibility(View.GONE);
		mDirectionsButton.setVisibility(View.GONE);
	}
	
	/**
	 * Selects a station: it uses the large subway pin, shows only the subway panel, and fills the
	 * name in the current language, the distance and the line images.
	 */
	private void subWayInfoOpen() {
		SubWayData subWay = (SubWayData) getObjectDataInMarker(mTargetMarker);
		
		if (mTargetMarker instanceof com.google.android.gms.maps.model.Marker) {
			((com.google.android.gms.maps.model.Marker)mTargetMarker).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_subway));
		}
		else {
			((Marker)mTargetMarker).setIcon(com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(R.drawable.pin_subway));
		}
		mPoiInfoLayout.setVisibility(View.GONE);
		mSubwayInfoLayout.setVisibility(View.VISIBLE);
		mWifiInfoLayout.setVisibility(View.GONE);
		mDirectionsButton.setVisibility(View.VISIBLE);
		
		String lang = Config.getLanguage(getApplicationContext(), "ch");
		mSubWayNameView.setText(subWay.getName(lang));
		mSubWayDistanceView.setText(Util.mToKm(String.valueOf(subWay.getDistance())));
		ArrayList<String> switchList = subWay.getSwitchLineImages();
		// Cleared first so transfer images from the previously opened station do not pile up; a
		// null or empty list leaves the row empty.
		mSubwaySwitchLayout.removeAllViews();
		if (switchList != null && !switchList.isEmpty()) {
			for (String imgsrc : switchList) {
				ImageView view = new ImageView(getApplicationContext());
				// Each transfer image wraps its content and gets a 5 dp right margin, converted to
				// pixels for the current screen.
				LayoutParams parmas = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				parmas.rightMargin = Util.dpToPx(getApplicationContext(), 5.0f);
				view.setLayoutParams(parmas);
				// thumbnail(0.1f) makes Glide show a tenth-size version while the full image
				// loads.
				Glide.with(getApplicationContext())
					.load(imgsrc)
					.thumbnail(0.1f)
					.into(view);
				mSubwaySwitchLayout.addView(view);
			}
		}
		Glide.with(getApplicationContext())
				.load(subWay.getLineImage())
				.thumbnail(0.1f)
				.into(mLineImageView);
		
	}
	
	/**
	 * Restores the small subway pin and hides the subway panel and the directions button.
	 * requestSubWay also calls it when the overlay is turned off while a station is selected.
	 */
	private void subWayInfoClose() {
		
		if (mTargetMarker instanceof com.google.android.gms.maps.model.Marker) {
			((com.google.android.gms.maps.model.Marker)mTargetMarker).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_subway_s));
		}
		else {
			((Marker)mTargetMarker).setIcon(com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(R.drawable.pin_subway_s));
		}
		mSubwayInfoLayout.setVisibility(View.GONE);
		mDirectionsButton.setVisibility(View.GONE);
	}
	
	//
	// Data Request
	//
	private void poiDetailResponse(RequestToJson requestToJson) {
		PoiListResponse response = (PoiListResponse) requestToJson.getDeserializeObject();
		if (response != null) {
			ArrayList<PoiData> list = response.getResponse();
			if (list != null && !list.isEmpty()) {
				for (PoiData poi : list) {
					// Location.distanceTo gives metres as a float; rounding turns 1234.6 into
					// 1235, for example.
					double distance = distanceTo(Double.valueOf(poi.getLatitude()), Double.valueOf(poi.getLongitude()));
					poi.setDistance((int)Math.round(distance));
				}
				PoiData poi = list.get(0);
				if (poi != null) {
					final float budget = poi.getBudget();
					// Sightseeing entries never show the budget bar. Other entries show it only
					// when the budget is above 0, so a budget of 0 or less hides it.
					if (poi.getGroupping2().equalsIgnoreCase(ListType.SIGHTSEEING.getType())) {
						mBudgetRatingView.setVisibility(View.GONE);
					}
					else {
						if (budget <= 0) {
							mBudgetRatingView.setVisibility(View.GONE);
						}
						else {
							mBudgetRatingView.setVisibility(View.VISIBLE);
						}
					}
					String lang = Config.getLanguage(getApplicationContext(), "ch");
					mCategoryView.setText(poi.getCategory(lang));
					// The budget value is set whether or not its bar is visible.
					mBudgetRatingView.setRating(poi.getBudget());
					mRatingView.setRating(poi.getRating());
					mDistanceView.setText(Util.mToKm(String.valueOf(poi.getDistance())));

					// default_tripnbuy is shown until the photo arrives.
					Glide.with(getApplicationContext())
							.load(poi.getPhotoUrl())
							.placeholder(R.drawable.default_tripnbuy)
							.thumbnail(0.1f)
							.into(mThumbnailView);
				}
			}
		}
	}
	
	/**
	 * Toggles the subway overlay. Turning it off removes the drawn station markers and resets a
	 * selected station's panel. Turning it on requests stations around the selected marker, or
	 * around the GPS fix when nothing is selected, and draws them when the reply arrives.
	 */
	protected void requestSubWay() {
		if (isSubWayPinEnable) {
			if (mSubWayMarkerList != null) {
				for (int index=0; index<mSubWayMarkerList.size(); index++) {
					Object marker = mSubWayMarkerList.get(index);
					// On the SUBWAY screen the first recorded marker is kept. With four recorded
					// markers, indexes 1 to 3 are removed and index 0 stays; on other screens all
					// of them are removed.
					if (index == 0 && mType == MapType.SUBWAY) {
					}
					else {
						removeMarker(marker);
					}
				}
				// Walk backwards so removals don't shift entries that are still to be visited
				for (int index=mSubWayMarkerList.size()-1; index>=0; index--) {
					if (index == 0 && mType == MapType.SUBWAY) {
					}
					else {
						mSubWayMarkerList.remove(index);
					}
				}
			}
			// A selected station's pin and panel are reset here, while mTargetMarker itself stays
			// set.
			if (mTargetMarker != null) {
				Object object = getObjectDataInMarker(mTargetMarker);
				if (object instanceof SubWayData) {
					subWayInfoClose(); 
				}
			}
			isSubWayPinEnable = false;
		}
		else {
			// Set before the request is sent, so a second toggle while the request is running
			// takes the turn-off branch.
			isSubWayPinEnable = true;
			Config.getLanguage(getApplicationContext(), "ch");
			// The search centre defaults to empty strings, which stay empty if the selected
			// marker's data is none of the three known types.
			String lati = "";
			String longi = "";
			if (mTargetMarker != null) {
				Object object = getObjectDataInMarker(mTargetMarker);
				if (object instanceof SubWayData) {
					SubWayData subWay = (SubWayData) object;
					lati = subWay.getLatitude();
					longi = subWay.getLongitude();
				}
				else if (object instanceof WifiData) {
					WifiData wifi = (WifiData) object;
					lati = wifi.getLati();
					longi = wifi.getLongi();
				}
				else if (object instanceof PoiData) {
					PoiData tour = (PoiData) object;
					lati = tour.getLatitude();
					longi = tour.getLongitude();
				}
			}
			else {
				// With no selection, the current fix is used. A fix of 0 is sent as the string
				// "0.0".
				lati = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
				longi = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());
			}
			HttpManager.getInstance().subWayList(getApplicationContext(), lati, longi, new JsonResponse() {
				@Override
				public void onCompleted(RequestToJson requestToJson) {
					// Only an HTTP 200 reply with a non-empty station list draws anything;
					// otherwise the flag stays true with no new markers.
					if (requestToJson != null && requestToJson.getStatusCode() == HttpURLConnection.HTTP_OK) { 
						SubWayListResponse response = (SubWayListResponse) requestToJson.getDeserializeObject();
						if (response != null) {
							ArrayList<SubWayData> list = response.getResponse();
							if (list != null && !list.isEmpty()) {
								// The list is created on the first successful reply, so
								// drawSubwayMarker's callback has somewhere to record markers.
								if (mSubWayMarkerList == null) {	
									mSubWayMarkerList = new ArrayList<Object>();
								}
								else {

									if (mType == MapType.SUBWAY) {  // Subway 화면에서만 해당된다.
										// The station at index 0 belongs to the SUBWAY screen
										// itself. A returned station with the same code and frcode
										// is dropped so it is not drawn twice; only the first
										// match is removed.
										if (!mSubWayMarkerList.isEmpty()) {
											Object object = mSubWayMarkerList.get(0);
											SubWayData subWay = (SubWayData) getObjectDataInMarker(object);
											SubWayData subWayDuplicated = null;
											for (SubWayData subWayData : list) {
												if (subWay.getCode().equals(subWayData.getCode()) &&
														subWay.getFrcode().equals(subWayData.getFrcode())) {
													subWayDuplicated = subWayData;
													break;
												}
											}
											if (subWayDuplicated !=null) {
												list.remove(subWayDuplicated);
											}
										}
									}
								}
								for (final SubWayData subWay : list) {
									// Each station gets its distance from the current fix, rounded
									// to whole metres, before drawing.
									double distance = distanceTo(Double.valueOf(subWay.getLatitude()), Double.valueOf(subWay.getLongitude()));
									subWay.setDistance((int)Math.round(distance));
									if (mType == MapType.SUBWAY) {
									}
								}
								// Drawing is asynchronous; the drawn markers are added to
								// mSubWayMarkerList in drawSubwayMarker's callback.
								drawSubwayMarker(list);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Requests station data for a code and frcode pair and draws it with the same deduplication
	 * and distance steps as requestSubWay. It leaves isSubWayPinEnable unchanged.
	 */
	protected void requestSubWayDetail(String code, String frcode) {
		HttpManager.getInstance().subWayDetailList(getApplicationContext(), code, frcode, new JsonResponse() {
			@Override
			public void onCompleted(RequestToJson requestToJson) {
				if (requestToJson != null && requestToJson.getStatusCode() == HttpURLConnection.HTTP_OK) {
					SubWayListResponse response = (SubWayListResponse) requestToJson.getDeserializeObject();
					if (response != null) {
						ArrayList<SubWayData> list = response.getResponse();
						if (list != null && !list.isEmpty()) {
							if (mSubWayMarkerList == null) {	
								mSubWayMarkerList = new ArrayList<Object>();
							}
							else {
								if (mType == MapType.SUBWAY) {
									if (!mSubWayMarkerList.isEmpty()) {
										Object object = mSubWayMarkerList.get(0);
										SubWayData subWay = (SubWayData) getObjectDataInMarker(object);
										SubWayData subWayDuplicated = null;
										for (SubWayData subWayData : list) {
											if (subWay.getCode().equals(subWayData.getCode()) &&
													subWay.getFrcode().equals(subWayData.getFrcode())) {
												subWayDuplicated = subWayData;
												break;
											}
										}
										if (subWayDuplicated !=null) {
											list.remove(subWayDuplicated);
										}
									}
								}
							}									
							for (final SubWayData subWay : list) {
								double distance = distanceTo(Double.valueOf(subWay.getLatitude()), Double.valueOf(subWay.getLongitude()));
								subWay.setDistance((int)Math.round(distance));
								if (mType == MapType.SUBWAY) {
								}
							}
							drawSubwayMarker(list);
						}
					}
				}
			}
		});
	}
	
	//
	// Location
	//
	private double distanceTo(double latitude, double longitude) {
		// Straight-line distance in metres from the current GPS fix to the given point, computed
		// by android.location.Location. When GpsInfo reports 0 for both coordinates, the distance
		// is measured from latitude 0, longitude 0.
		Location locationA = new Location("point A");
		locationA.setLatitude(GpsInfo.getInstance(getApplicationContext()).getLatitude());
		locationA.setLongitude(GpsInfo.getInstance(getApplicationContext()).getLongitude());
		
		Location locationB = new Location("point B");
		locationB.setLatitude(latitude);
		locationB.setLongitude(longitude);
		
		return locationA.distanceTo(locationB);
	}
	
	/**
	 * Draws markers for the given data on the fragment chosen by language. When the fragment
	 * reports a marker back, that marker is passed to the fragment's onMarkerClick as if the user
	 * had tapped it; a null result selects nothing.
	 */
	protected void drawMarker(Object object) {
		
		if ("ch".equalsIgnoreCase(Config.getLanguage(getApplicationContext(), "ch"))) {
			((BaseBaiduMapFragment)mBaiduMapFragment).drawMarkers(object, new OnMarkerDrawListener() {
				@Override
				public void onMarkerDrawCompleted(Object object) {
					if (object != null) {
						((BaseBaiduMapFragment)mBaiduMapFragment).onMarkerClick((Marker)object);
					}
				}
			});
		}
		else {
			((BaseGoogleMapFragment)mGoogleMapFragment).drawMarkers(object, new OnMarkerDrawListener() {
				@Override
				public void onMarkerDrawCompleted(Object object) {
					if (object != null) {
						((BaseGoogleMapFragment)mGoogleMapFragment).onMarkerClick((com.google.android.gms.maps.model.Marker)object);
					}
				}
			});
		}
	}
	
	/**
	 * Draws station markers and records in mSubWayMarkerList each returned marker whose data is
	 * SubWayData, so requestSubWay can remove them later. mSubWayMarkerList must be non-null
	 * before the callback runs; requestSubWay and requestSubWayDetail create it first.
	 */
	protected void drawSubwayMarker(Object object) {
		
		if ("ch".equalsIgnoreCase(Config.getLanguage(getApplicationContext(), "ch"))) {
			((BaseBaiduMapFragment)mBaiduMapFragment).drawSubwayMarkers(object, new OnMarkerDrawListener() {
				@Override
				public void onMarkerDrawCompleted(Object object) {
					if (object != null) {
						// The fragment reports the drawn markers as a list; this cast is
						// unchecked.
						ArrayList<Object> list = (ArrayList<Object>)object;
						for (Object marker : list) {
							Object data = getObjectDataInMarker(marker);
							if (data instanceof SubWayData) {
								mSubWayMarkerList.add(marker);
							}
						}
					}
				}
			});
		}
		else {
			((BaseGoogleMapFragment)mGoogleMapFragment).drawSubwayMarkers(object, new OnMarkerDrawListener() {
				@Override
				public void onMarkerDrawCompleted(Object object) {
					if (object != null) {
						ArrayList<Object> list = (ArrayList<Object>)object;
						for (Object marker : list) {
							Object data = getObjectDataInMarker(marker);
							if (data instanceof SubWayData) {
								mSubWayMarkerList.add(marker);
							}
						}
					}
				}
			});
		}
	}
	
	//
	// MapListener
	//
	@Override
	public void onOpen(Object object) {
		
		//
		// Marker Information Close
		//
		if (mTargetMarker != null && mType != null) {
			// First resets the previous selection: stations are closed by data type, and
			// everything else by mType. This runs before mTargetMarker is replaced because the
			// close helpers read that field.
			Object data = getObjectDataInMarker(mTargetMarker);
			if (data != null) {
				if (data instanceof SubWayData) {
					subWayInfoClose(); 
				}
				else {
					switch (mType) {
						case WIFI:  wifiInfoClose();  break;
						case THEME: 
						case ONE_TOUR:
						case TOUR: 
						case FAVORITES_TOUR:
						case COUPON: tourInfoClose(); break;
						default: break;
					}
				}
			}
		}
	
		//
		// Marker Information Open
		//
		if (mType != null && object != null) {
			// Assign the field first: getObjectDataInMarker and every open helper read
			// mTargetMarker, not the argument.
			mTargetMarker = object;
			Object data = getObjectDataInMarker(mTargetMarker);
			if (data instanceof SubWayData) {
				subWayInfoOpen(); 
			}
			else {
				// requestSubWay toggles, so selecting a non-station marker while the overlay is on
				// turns the overlay off, and the button is then synced to false.
				if (isSubWayPinEnable) {
					requestSubWay();
					mSubWayButton.setSelected(isSubWayPinEnable);
				}
				// Nothing is opened for map types outside the listed cases.
				switch (mType) {
					case WIFI:  wifiInfoOpen();  break;
					case THEME: 
					case ONE_TOUR:
					case TOUR:
					case FAVORITES_TOUR:
					case COUPON: tourInfoOpen(); break;
					default: break;
				}
			}
		}
	}

	@Override
	public void onClose(Object object) {
		//
		// Marker Information Close
		//
		if (mType != null && object != null) {
			// Set to the closing marker so the close helpers act on it. It is then cleared below
			// even when mType or the argument is null, leaving no selection.
			mTargetMarker = object;
			Object data = getObjectDataInMarker(mTargetMarker);
			if (data instanceof SubWayData) {
				subWayInfoClose(); 
			}
			else {
				switch (mType) {
					case WIFI:  wifiInfoClose();  break;
					case THEME: 
					case ONE_TOUR:
					case TOUR:
					case FAVORITES_TOUR:
					case COUPON: tourInfoClose(); break;
					default: break;
				}
			}
		}
		mTargetMarker = null;
	}
	
	//*******************************************************************************
	// Callback
	//*******************************************************************************
	@Override
	public void languageChanged() {
		// Resets selection state for the new language. The subway bookkeeping list is emptied
		// without calling removeMarker, the three panels and the directions button are hidden, the
		// selection is dropped, and changeFragment swaps in the map for the new language. The null
		// checks cover views that initialize has not yet found.
		super.languageChanged();

		if (mSubWayMarkerList != null) {
			mSubWayMarkerList.clear();
		}
		if (mWifiInfoLayout != null) {
			mWifiInfoLayout.setVisibility(View.GONE);
		}
		if (mPoiInfoLayout != null) {
			mPoiInfoLayout.setVisibility(View.GONE);
		}
		if (mSubwayInfoLayout != null) {
			mSubwayInfoLayout.setVisibility(View.GONE);
		}
		if (mDirectionsButton != null) {
			mDirectionsButton.setVisibility(View.GONE);
		}
		
		mTargetMarker = null;
		
		//*******************************************************************************
		// Map Load
		//*******************************************************************************
		changeFragment();
	}
	
	/**
	 * Hook for subclasses to draw their content; onNewIntent calls it after mType has been
	 * updated.
	 */
	public abstract void onMapReady();
	
	/**
	 * Completion callback from the fragments. drawMarkers reports a single marker to select and
	 * drawSubwayMarkers reports the list of drawn markers, as the handlers above treat them.
	 */
	public interface OnMarkerDrawListener {
		public void onMarkerDrawCompleted(Object object);
	}
	
	@Override
	public void onBackPressed() {
		
		// Back closes an open menu drawer first; the activity handles Back normally only when the
		// drawer is already closed.
		if (mMenuDrawer.isDrawerOpen(mMenuLayout)) {
			
			mMenuDrawer.closeDrawer(mMenuLayout);
			
		} else {
			
			super.onBackPressed();
			
		}
	}
}
