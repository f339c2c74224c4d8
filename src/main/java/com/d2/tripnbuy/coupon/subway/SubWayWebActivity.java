/*
 * Shows a subway station info page in a WebView. The page comes either from the intent's "url"
 * extra or from a URL that refreshWeb builds from the SubWayData codes plus device, location,
 * language and app parameters. A JavaScript object named "jitong" connects the page to this
 * activity's WebBridgeListener methods, and goMapSubWay is the only one that acts: it opens
 * SubwayMapActivity for a station.
 */
package com.d2.tripnbuy.coupon.subway;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.AppInfo;
import com.d2.tripnbuy.coupon.base.BaseActivity;
import com.d2.tripnbuy.coupon.base.GpsInfo;
import com.d2.tripnbuy.coupon.base.ShareWebViewClient;
import com.d2.tripnbuy.coupon.base.WebBridge;
import com.d2.tripnbuy.coupon.base.WebBridgeListener;
import com.d2.tripnbuy.coupon.map.SubwayMapActivity;
import com.d2.tripnbuy.coupon.map.component.MapType;
import com.d2.tripnbuy.coupon.networking.response.data.SubWayData;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.util.D2Log;
import com.d2.tripnbuy.coupon.util.Util;

public class SubWayWebActivity extends BaseActivity implements WebBridgeListener {
	private static String TAG = SubWayWebActivity.class.getSimpleName();
	private DrawerLayout mMenuDrawer = null;
	private WebView mMenuWebView = null;
	private WebView mWebView = null;
	private ImageButton mMenuButton = null;
	private LinearLayout mMenuLayout = null;
	/**
	 * When this is present, refreshWeb builds the URL from its codes instead of using mUrl.
	 */
	private SubWayData mSubWay = null;
	/**
	 * Stays null or empty when the URL is built from mSubWay, so every reload builds it again with
	 * the current language.
	 */
	private String mUrl = null;
	private ShareWebViewClient mShareWebViewClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subway_web_activity_layout);
        initialize();
        refreshSideMenu();
    }

    @Override
    protected void initialize()
    {
    	super.initialize();
    	setTitleImage(R.drawable.title_tour_map);
    	initMenu();
    	initWebView();
    	Intent intent = getIntent();
        if( intent != null )
        {
        	mSubWay = intent.getParcelableExtra("subway");
        	// The url extra is read only when no subway data was passed.
        	if( mSubWay == null )
        	{
        		mUrl = intent.getStringExtra("url");
        	}
        	refreshWeb(mUrl);
        }
    }

    private void initMenu()
	{
		mMenuDrawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        mMenuWebView = (WebView)findViewById(R.id.menu_webview);
        mMenuLayout = (LinearLayout)findViewById(R.id.menu_drawer);
		initMenuButton(mMenuDrawer, mMenuLayout, mMenuWebView);
	}
    
	private void initWebView()
    {
    	mWebView = (WebView) findViewById(R.id.webview);
    	// Set before addJavascriptInterface and loadUrl so every page load goes through this
    	// client.
    	mShareWebViewClient = new ShareWebViewClient(this, false);
        mWebView.setWebViewClient(mShareWebViewClient);

        // WebBridge receives this activity as its WebBridgeListener.
        WebBridge webBridge = new WebBridge(this);
        // Page scripts reach the bridge under the name "jitong".
        mWebView.addJavascriptInterface(webBridge, "jitong");

        mWebView.getSettings().setJavaScriptEnabled(true);
    }
	
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	mSubWay = intent.getParcelableExtra("subway");
    	if( mSubWay == null )
    	{
    		mUrl = intent.getStringExtra("url");
    	}
    	else
    	{
    		// An empty string makes refreshWeb build the URL from the new mSubWay instead of
    		// reusing a url from an earlier intent.
    		mUrl = "";
    	}
    	refreshWeb(mUrl);
    }
    
    @Override
    public void onBackPressed()
    {
    	// An open drawer is closed before web history is used; with neither, the activity goes
    	// back.
    	if(mMenuDrawer.isDrawerOpen(mMenuLayout)) {
    		mMenuDrawer.closeDrawer(mMenuLayout);
    	} else if( mWebView.canGoBack() ) {
    		mWebView.goBack();
    	} else {
    		super.onBackPressed();
    	}
    }
    
    private void refreshWeb(String url)
	{
	    // The nine %s slots are filled in order: uid, lang, lati, long, frcode, code, os, appname,
	    // appver.
	    String SUBWAY_INFO_WEB_URL = "https://app.example:3000/curation_v1/html/subway_info.html?uid=%s&lang=%s&lati=%s&long=%s&frcode=%s&code=%s&os=%s&appname=%s&appver=%s";
	    // A null or empty url means the URL is built here, which requires mSubWay to be set.
	    if( url == null || url.isEmpty() )
	    {
	        String uid = Util.getDeviceID(getApplication());
	        String latitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
	        String longitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());
	        String lang = Config.getLanguage(getApplicationContext(), "ch");

	        AppInfo appInfo = AppInfo.getInstance();
	        url = String.format(SUBWAY_INFO_WEB_URL,uid,lang,latitude,longitude,mSubWay.getFrcode(),mSubWay.getCode(),appInfo.getOSVersion(),appInfo.getAppName(),appInfo.getAppVersion());
	    }
		D2Log.i(TAG, "url : "+url );

	    mWebView.loadUrl(url);
	}
    
    @Override
	public void languageChanged()
	{
		super.languageChanged();
    	// Because mUrl stays empty for built URLs, this rebuilds them with the new language.
    	refreshWeb(mUrl);
	}

	/**
	 * goMap, goMap_poi and goShopInfo do nothing on this screen.
	 */
	@Override 
	public void goMap()
	{
		//do nothing
	}
	 
	@Override
	public void goMap_poi(String poi_id)
	{
		//do nothing
	}
	 
	@Override 
	public void goMapSubWay(String station_code,String fr_code)
	{
		// A map is opened only when both station code and line code are non-empty.
		if( station_code == null || station_code.isEmpty() || fr_code == null || fr_code.isEmpty() )
		{
			//do nothing
		}
		else
		{
			Intent subway = new Intent(SubWayWebActivity.this, SubwayMapActivity.class);
	        subway.putExtra("map_type", MapType.SUBWAY);
	        subway.putExtra("code", station_code);
	        subway.putExtra("frcode", fr_code);
	        // CLEAR_TOP with SINGLE_TOP reuses a SubwayMapActivity already in the task and removes
	        // the activities above it.
	        subway.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        startActivity(subway);
		}
	}
	 
	@Override 
	public void goShopInfo()
	{
		//do nothing
	} 
	
	/**
	 * Page navigation requests from the bridge are ignored here.
	 */
	@Override
	public void goPrevPage() {
	}

	@Override
	public void goNextPage() {
	}
}
