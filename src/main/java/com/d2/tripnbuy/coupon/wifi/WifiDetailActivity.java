/*
 * Shows one Wi-Fi hotspot taken from the intent: its names, SSID, password and type, plus the
 * distance and a compass arrow from the current GPS position. onCreate binds the views, fills
 * them, wires the buttons, and registers with the location and language singletons, which are
 * released again in onDestroy. A location change recomputes the distance. A language change
 * refills the texts and reloads the side menu, a WebView in a drawer whose URL carries the
 * language, device, position and app info. GPS runs only between onResume and onPause.
 */
package com.d2.tripnbuy.coupon.wifi;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.AppInfo;
import com.d2.tripnbuy.coupon.base.BaseWebViewClient;
import com.d2.tripnbuy.coupon.base.GpsInfo;
import com.d2.tripnbuy.coupon.map.WifiListMapActivity;
import com.d2.tripnbuy.coupon.map.component.MapType;
import com.d2.tripnbuy.coupon.observer.language.LanguageChange;
import com.d2.tripnbuy.coupon.observer.language.component.LanguageChangedObserver;
import com.d2.tripnbuy.coupon.observer.location.LocationChange;
import com.d2.tripnbuy.coupon.observer.location.component.LocationChangedObserver;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.util.D2Log;
import com.d2.tripnbuy.coupon.util.Util;
import com.d2.tripnbuy.coupon.wifi.component.WifiData;

import garin.artemiy.compassview.library.CompassSensorsActivity;
import garin.artemiy.compassview.library.CompassView;

import java.util.ArrayList;

public class WifiDetailActivity extends CompassSensorsActivity implements LanguageChangedObserver, LocationChangedObserver {
    private final String TAG = WifiDetailActivity.class.getSimpleName();

    // Info
    private ImageButton mMenuButton = null;
    private ImageView mTitleImageView = null;

    private ImageButton mMapButton = null;
    private TextView mWifiNameView = null;

    private TextView mWifiKNameView = null;
    private TextView mWifiSsidNameView = null;
    private TextView mWifiPasswordView = null;
    private LinearLayout mWifiSettingView = null;
    private TextView mWifiDistanceView = null;
    private TextView mWifiTypeView = null;

    // Drawer
    private DrawerLayout mMenuDrawer = null;
    private WebView mMenuWebView = null;
    private LinearLayout mMenuLayout = null;
    private BaseWebViewClient mBaseWebViewClient = null;

    // etc.
    private CompassView compassView = null;
    /**
     * Hotspot from the "wifi_item" extra. initialize, checkDistance and the map button all
     * dereference it without a null check, so the extra must be present.
     */
    private WifiData mWifi = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the content is set, so the slide-in pair replaces the default enter
        // transition.
        overridePendingTransition(R.anim.slide_start_enter, R.anim.slide_start_exit);
        setContentView(R.layout.wifi_detail_activity_layout);

        mWifi = (WifiData)getIntent().getSerializableExtra("wifi_item");

        // Order matters: the views must be bound before initialize, eventListener, checkDistance
        // and refreshSideMenu touch them.
        findViewById();
        initialize();
        eventListener();

        // Registration comes after the views are ready, because both callbacks write to them.
        LocationChange.getInstance().registerObserver(this);
        LanguageChange.getInstance().registerObserver(this);
        checkDistance();
        refreshSideMenu();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the slide exit animation replaces the default close
        // transition.
        overridePendingTransition(R.anim.slide_start_exit, R.anim.slide_end_exit);
    }

    /**
     * This no-argument overload calls the framework's findViewById(int) for each view.
     */
    private void findViewById() {
        mTitleImageView = (ImageView) findViewById(R.id.title_img);
        mMapButton = (ImageButton) findViewById(R.id.map_button);
        mMenuButton = (ImageButton) findViewById(R.id.menu_button);

        mWifiSsidNameView = (TextView) findViewById(R.id.wifi_ssid_name_view);
        mWifiKNameView = (TextView) findViewById(R.id.wifi_kname_view);
        mWifiNameView = (TextView) findViewById(R.id.wifi_name_view);
        mWifiPasswordView = (TextView) findViewById(R.id.wifi_password_view);
        mWifiSettingView = (LinearLayout) findViewById(R.id.wifi_setting);
        mWifiDistanceView = (TextView) findViewById(R.id.distance_view);
        mWifiTypeView = (TextView) findViewById(R.id.wifi_type_view);

        // menu
        mMenuDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mMenuWebView = (WebView) findViewById(R.id.menu_webview);
        mMenuLayout = (LinearLayout) findViewById(R.id.menu_drawer);
        compassView = (CompassView) findViewById(R.id.compassView);
    }

    private void initialize() {
        mTitleImageView.setImageDrawable(getResources().getDrawable(R.drawable.title_free_wifi));
        mMapButton.setVisibility(View.VISIBLE);
        mMenuButton.setVisibility(View.VISIBLE);

        // menu
        mBaseWebViewClient = new BaseWebViewClient(this, mMenuDrawer);
        mMenuWebView.setWebViewClient(mBaseWebViewClient);
        mMenuWebView.getSettings().setJavaScriptEnabled(true);

        String wifiPassword = mWifi.getWifiPw();

        // An empty stored password or "-" both mean none is needed, so the localized "no password
        // required" text is shown instead.
        if ( wifiPassword.equals("") || wifiPassword.equals("-") ) {
            wifiPassword = getString(R.string.wifi_no_password_required);
        }

        mWifiKNameView.setText(mWifi.getkName());
        mWifiNameView.setText(mWifi.getName());

        mWifiSsidNameView.setText(mWifi.getSsid());
        mWifiPasswordView.setText(wifiPassword);

        mWifiTypeView.setText(mWifi.getType());
    }

    private void eventListener() {
        mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the drawer needs a network connection, because its content is a web
                // page. Closing it works either way.
                if (!mMenuDrawer.isDrawerOpen(mMenuLayout)) {
                    if (!Util.isNetworkState(WifiDetailActivity.this)) {
                        Util.showPopUpMessage(WifiDetailActivity.this, getString(R.string.msg_network_not_connected));
                    } else {
                        mMenuDrawer.openDrawer(mMenuLayout);
                    }
                } else {
                    mMenuDrawer.closeDrawer(mMenuLayout);
                }
            }
        });

        mMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WifiDetailActivity.this, WifiListMapActivity.class);
                // A one-element list, so the map shows only this hotspot.
                ArrayList<WifiData> list = new ArrayList<>();
                list.add(mWifi);

                intent.putExtra("map_type", MapType.WIFI);
                intent.putExtra("wifi_list", list);

                startActivity(intent);
            }
        });

        mWifiSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
    }

    private void checkDistance() {
        // Coordinates are stored as strings. Without a latitude, only a toast appears, and the
        // compass and distance are left as they were.
        if (mWifi.getLati() == null) {
            Toast.makeText(getApplicationContext(), "err", Toast.LENGTH_LONG).show();
        } else {
            Location here = new Location("Current");
            here.setLatitude(GpsInfo.getInstance(getApplicationContext()).getLatitude());
            here.setLongitude(GpsInfo.getInstance(getApplicationContext()).getLongitude());

            Location dest = new Location("Destination2");
            dest.setLatitude(Double.valueOf(mWifi.getLati()));
            dest.setLongitude(Double.valueOf(mWifi.getLongi()));

            compassView.initializeCompass(here, dest, R.drawable.wifi_arrow_android);
            compassView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // distanceTo returns metres as a float. It is rounded to an int and handed to
            // Util.mToKm as a string, so 1234.6 becomes "1235".
            final double distance = here.distanceTo(dest);
            // runOnUiThread runs the update at once on the UI thread and posts it from any other
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWifiDistanceView.setText(Util.mToKm(String.valueOf((int) Math.round(distance))));
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GPS is started here and stopped in onPause, so positions update only while this screen
        // is in the foreground. The status flag is "LIVE" here and "DIE" in onPause.
        GpsInfo.getInstance(getApplicationContext()).startGps();
        Config.setAppStatus(getApplicationContext(), "LIVE");
    }

    protected void refreshSideMenu() {
        // The format has seven %s slots, filled in order with language, device id, latitude,
        // longitude, OS version, app name and app version.
        final String SIDE_MENU_URL = "https://api.example:3000/curation/menu?lang=%s&uid=%s&lati=%s&long=%s&os=%s&appname=%s&appver=%s";

        String deviceId = Util.getDeviceID(getApplicationContext());
        String latitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
        String longitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());
        // Falls back to "ch" when no language is stored.
        String language = Config.getLanguage(getApplicationContext(), "ch");

        AppInfo appInfo = AppInfo.getInstance();
        String osVersion = appInfo.getOSVersion();
        String appName = appInfo.getAppName();
        String appVersion = appInfo.getAppVersion();

        String menuUrl= String.format(SIDE_MENU_URL, language, deviceId, latitude, longitude, osVersion, appName, appVersion);

        D2Log.i(TAG, "menu url : " + menuUrl);
        mMenuWebView.loadUrl(menuUrl);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Config.setAppStatus(getApplicationContext(), "DIE");
        GpsInfo.getInstance(getApplicationContext()).stopGps();

    }

    @Override
    protected void onDestroy() {
        // Observers are removed before super.onDestroy, so the singletons stop calling back into a
        // destroyed activity.
        LocationChange.getInstance().removeObserver(this);
        LanguageChange.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        if (mMenuDrawer.isDrawerOpen(mMenuLayout)) {
            mMenuDrawer.closeDrawer(mMenuLayout);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void locationChanged() {
        // Reads the latest GPS position again and re-initializes the compass with it.
        checkDistance();
    }

    @Override
    public void languageChanged() {
        // Refills the texts with resources in the new language, then rebuilds the menu URL with
        // the new language parameter.
        initialize();
        refreshSideMenu();
    }
}
