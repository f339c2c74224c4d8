/*
 * Gives activities shared behaviour: slide transitions when they open and finish, a toolbar with a
 * title image, and optional menu, back and map buttons. Each instance registers with the
 * LanguageChange singleton in onCreate and unregisters in onDestroy. While registered,
 * languageChanged reloads the title drawable and passes the new language to the side-menu page
 * through JavaScript. initialize() looks up views that setTitleImage and languageChanged use, so
 * subclasses call it after setting a layout. initMenuButton stores the side-menu WebView and sends
 * its link clicks through BaseWebViewClient. refreshSideMenu builds the menu URL from language,
 * device, location and app data and loads it into that WebView.
 */
package com.d2.tripnbuy.coupon.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.intro.IntroActivity;
import com.d2.tripnbuy.coupon.observer.language.LanguageChange;
import com.d2.tripnbuy.coupon.observer.language.component.LanguageChangedObserver;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.util.D2Log;
import com.d2.tripnbuy.coupon.util.Util;

import java.util.List;

public class BaseActivity extends AppCompatActivity implements LanguageChangedObserver {

    private final String TAG = BaseActivity.class.getSimpleName();

    private ImageView mTitleImageView = null;
    private WebView mSideMenu = null;
    /**
     * Last id given to setTitleImage, kept so languageChanged can load the same image for the new
     * language; stays 0 until setTitleImage runs.
     */
    private int mTitleImageResId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening animation; finish() plays the matching closing pair.
        overridePendingTransition(R.anim.slide_start_enter, R.anim.slide_start_exit);
        // Paired with removeObserver in onDestroy, so the singleton drops this activity once it is
        // destroyed.
        LanguageChange.getInstance().registerObserver(this);
    }

    /**
     * Needs a layout containing toolbar and title_img; if either view is missing, findViewById
     * returns null and initToolBar or the later title calls throw.
     */
    protected void initialize() {
        initToolBar();
    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Clears the toolbar's default start and end insets so custom content can reach its edges.
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);

        mTitleImageView = (ImageView)findViewById(R.id.title_img);
    }

    /**
     * If any argument is null, this only logs: the menu button stays as it was and mSideMenu is
     * not set, so refreshSideMenu and languageChanged skip their WebView work.
     */
    protected void initMenuButton(final DrawerLayout menuDrawer, final LinearLayout menuLayout, WebView sideMenu) {
        if (menuDrawer == null || menuLayout == null || sideMenu == null) {
            D2Log.i(TAG, "menu is null");
            return;
        }

        mSideMenu = sideMenu;
        // Passing the drawer makes the client close it before opening a screen from a menu link.
        mSideMenu.setWebViewClient(new BaseWebViewClient(this, menuDrawer));
        // JavaScript must be on for the javascript: call in languageChanged to run on the menu
        // page.
        mSideMenu.getSettings().setJavaScriptEnabled(true);

        ImageButton menuButton = (ImageButton) findViewById(R.id.menu_button);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles the menu: a closed drawer goes through the checks below, and
                // an open one is closed.
                if (!menuDrawer.isDrawerOpen(menuLayout)) {
                    // 사이드 메뉴 클릭 시 미연결 상태인 경우 미연결 메시지 요청.
                    if(Util.isNetworkState(BaseActivity.this) == false) {
                        Util.showPopUpMessage(BaseActivity.this, getString(R.string.msg_network_not_connected));
                    } else {
                        TripNBuy tripnbuy = (TripNBuy)getApplication();
                        // In network-disable mode with a connection now present, the flag is
                        // cleared and the app restarts at IntroActivity in a new, cleared task
                        // instead of opening the drawer; any launch exception is printed and
                        // ignored.
                        if(tripnbuy.isNetworkDisableMode()) {

                            tripnbuy.setNetworkDisableMode(false);
                            try {
                                Intent introIntent = new Intent(BaseActivity.this, IntroActivity.class);
                                introIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                BaseActivity.this.startActivity(introIntent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            menuDrawer.openDrawer(menuLayout);
                        }
                    }

                } else {
                    menuDrawer.closeDrawer(menuLayout);
                }
            }
        });
    }

    /**
     * The click calls the overridden finish(), so going back also plays the closing slide
     * animation.
     */
    protected void initPrevButton(ImageButton prevButton) {
        if (prevButton == null) {
            D2Log.i(TAG, "prev button is null");
            return;
        }

        prevButton.setVisibility(View.VISIBLE);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Has no null check, so the layout must contain map_button.
     */
    protected void initMapButton(View.OnClickListener listener) {
        final ImageButton mapButton = (ImageButton) findViewById(R.id.map_button);
        mapButton.setVisibility(View.VISIBLE);
        mapButton.setOnClickListener(listener);
    }

    /**
     * mTitleImageView is set by initialize(), which must run first.
     */
    protected void setTitleImage(int resId) {
        mTitleImageResId = resId;
        mTitleImageView.setImageDrawable(Util.getCurrentLangDrawable(this, resId));
    }

    protected void refreshSideMenu() {
        if (mSideMenu == null) {
            D2Log.i(TAG, "side webview is null");
        } else {
            // The seven %s slots are filled in order with language, device id, latitude,
            // longitude, OS version, app name and app version.
            String SIDE_MENU_URL = "https://menu.example:3000/curation_v1/html/app_menu_coupon.html?" +
                    "lang=%s&uid=%s&lati=%s&long=%s&os=%s&appname=%s&appver=%s";

            String deviceId = Util.getDeviceID(getApplicationContext());
            String latitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
            String longitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());

            // Uses "ch" when Config has no stored language.
            String language = Config.getLanguage(getApplicationContext(), "ch");

            AppInfo app = AppInfo.getInstance();
            final String menuUrl = String.format(SIDE_MENU_URL, language, deviceId, latitude, longitude,
                    app.getOSVersion(), app.getAppName(), app.getAppVersion());

            D2Log.i(TAG, "menu url : " + menuUrl);
            // The load is posted to the WebView and runs 200 ms later, which is why menuUrl is
            // final for the Runnable.
            mSideMenu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSideMenu.loadUrl(menuUrl);
                }
            }, 200);
        }
    }

    /**
     * Returns true only when the top activity of the most recent task belongs to another package;
     * an empty task list gives false.
     */
    protected boolean isApplicationInBackground() {
        boolean isApplicationInBackground = false;
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
        if ( !taskInfo.isEmpty() ) {
            ComponentName topActivity = taskInfo.get( 0 ).topActivity;
            if ( !topActivity.getPackageName().equals( getPackageName() ) ) {
                isApplicationInBackground = true;
            }
        }

        D2Log.i(TAG, "isApplicationInBackground : " + isApplicationInBackground);
        return isApplicationInBackground;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LanguageChange.getInstance().removeObserver(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the back button and the restart from the menu button, so
        // each exit slides the same way.
        overridePendingTransition(R.anim.slide_end_enter, R.anim.slide_end_exit);
    }

    @Override
    public void languageChanged() {
        // If setTitleImage was never called, the stored id 0 is passed to the lookup.
        mTitleImageView.setImageDrawable(Util.getCurrentLangDrawable(this, mTitleImageResId));
        if (mSideMenu == null) {

        } else {
            String language = Config.getLanguage(getApplicationContext(), "ch");
            // Updates the labels on the page that is already loaded instead of reloading it, so
            // the page must define CallfromApp_setMenuLbl by then.
            mSideMenu.loadUrl("javascript:CallfromApp_setMenuLbl('" + language + "')");
        }
    }
}
