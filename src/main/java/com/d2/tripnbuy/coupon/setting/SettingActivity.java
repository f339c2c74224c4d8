/*
 * Settings screen that shows a wifi-notify toggle, a coupon-notify toggle with three distance
 * rows, language rows, an app version label and a Q&A web page. Initial states come from Config,
 * and each click writes back to Config at once. initialize runs its steps in order; initWifiNotify
 * and initCouponNotify must look up their TextViews before initLanguage calls setTextViewString,
 * which writes to them. Distance rows respond only while coupon notification is on, and their look
 * is redrawn from each row image's selected flag.
 */
package com.d2.tripnbuy.coupon.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.BaseActivity;
import com.d2.tripnbuy.coupon.base.ShareWebViewClient;
import com.d2.tripnbuy.coupon.database.DataBase;
import com.d2.tripnbuy.coupon.observer.language.LanguageChange;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.util.Util;

public class SettingActivity extends BaseActivity {
	private final String TAG = SettingActivity.class.getSimpleName();
	
	private DrawerLayout mMenuDrawer = null;
	
	private WebView mMenuWebView = null;

	private LinearLayout mMenuLayout = null;
	
	/**
	 * Three distance rows; a row's position equals the index stored by Config.setCouponRange.
	 */
	private LinearLayout[] couponDistance = new LinearLayout[3];
	
	/**
	 * Four language rows; initLanguage tags them "ch", "ko", "en", "jp" so a stored language can
	 * be matched back to a row.
	 */
	private LinearLayout[] languageLayouts = new LinearLayout[4];
	
	private TextView wifiOnOffText = null;
	
	private TextView couponOnOffText = null;
	
	private TextView couponDistanceTitleText = null;
	
	private TextView[] couponDistanceText = new TextView[3];
	
	private TextView languageTitleText = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity_layout);
		
		// Runs after setContentView because every findViewById in the init steps needs the
		// inflated layout.
		initialize();
	}
	
	@Override
	protected void initialize() {
		super.initialize();
		
		setTitleImage(R.drawable.title_setting);
		
		initMenu();
		initWifiNotify();
		initCouponNotify();
		initLanguage();
		initVersion();
		initQNAWebView();
		
		refreshSideMenu();
	}
	
	
	private void initMenu() {
		mMenuDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		mMenuWebView = (WebView)findViewById(R.id.menu_webview);
		mMenuLayout = (LinearLayout)findViewById(R.id.menu_drawer);
		
		initMenuButton(mMenuDrawer, mMenuLayout, mMenuWebView);
	}
	private void setTextViewString(){
		Config.getLanguage(getApplicationContext(),"ch");
		// Labels are fetched again on each call, so a language click re-renders them in place
		// without recreating the activity.
		wifiOnOffText.setText(Util.getCurrentLangString(this,R.string.setting_wifi_onoff_title));
		couponOnOffText.setText(Util.getCurrentLangString(this,R.string.setting_coupon_onoff_title));
		couponDistanceTitleText.setText(Util.getCurrentLangString(this,R.string.setting_coupon_distance_title));
		couponDistanceText[0].setText(Util.getCurrentLangString(this,R.string.setting_coupon_distance1));
		couponDistanceText[1].setText(Util.getCurrentLangString(this,R.string.setting_coupon_distance2));
		couponDistanceText[2].setText(Util.getCurrentLangString(this,R.string.setting_coupon_distance3));
		languageTitleText.setText(Util.getCurrentLangString(this,R.string.setting_language));
	}
	
	/**
	 * Linear scan matching the stored language against each row's tag; for example "ko" returns
	 * languageLayouts[1]. Returns null when no tag matches, which setLanguageRadioButton treats as
	 * no change.
	 */
	private LinearLayout getLanguageLayout(String language) {
		LinearLayout langLayout = null;
		
		for (LinearLayout layout : languageLayouts) {
			if (language.equals(layout.getTag().toString())) {
				langLayout = layout;
				break;
			}
		} 
		return langLayout;
	}
	
	/**
	 * For the matching row, turns its image on, stores its tag as the language and applies it
	 * through Util.setAppCurrentLanguage; the other visited rows are turned off. A null row does
	 * nothing.
	 */
	private void setLanguageRadioButton(LinearLayout language) {
		if (language != null) {
			for (short i = 0; i < languageLayouts.length-1; i++) {
				ImageView view = (ImageView)languageLayouts[i].getChildAt(0);
				
				// LinearLayout does not override equals, so this is an identity check on the
				// clicked view.
				if (language.equals(languageLayouts[i])) { 
					view.setImageResource(R.drawable.on_butten_setting);
					Config.setLanguage(getApplicationContext(), language.getTag().toString());
					Util.setAppCurrentLanguage(this);
				} else {
					view.setImageResource(R.drawable.off_butten_setting);
				}
			}
		}
	}
	
	/**
	 * Marks only the chosen row's image as selected and stores that row's index; tapping the
	 * second row stores 1. Images are not swapped here, and setCouponDistanceLayout draws them
	 * from the selected flag.
	 */
	private void setCouponDistanceRadioButton(LinearLayout distance) {
		for (int i=0; i<couponDistance.length; i++) {
			ImageView view = (ImageView)couponDistance[i].getChildAt(0);	
			if (distance.equals(couponDistance[i])) {
				view.setSelected(true);
				Config.setCouponRange(getApplicationContext(), i);
			} else {
				view.setSelected(false);
			}
		}
	}
	
	/**
	 * Enabled rows get darker grey text and an image that follows the selected flag; disabled rows
	 * get lighter grey text and all-off images. Selected flags stay as they are while disabled, so
	 * enabling again restores the earlier choice.
	 */
	private void setCouponDistanceLayout(boolean setEnable) {
		for (LinearLayout layout : couponDistance) {
			ImageView image = (ImageView)layout.getChildAt(0);
			TextView text = (TextView)layout.getChildAt(1);
			
			String strColor = null;
			if (setEnable) {
				strColor = "#FFB7B7B7";
				text.setTextColor(Color.parseColor(strColor));
				image.setImageResource(image.isSelected() ? R.drawable.on_butten_setting : R.drawable.off_butten_setting);
			} else {
				strColor = "#FFE5E5E5";
				text.setTextColor(Color.parseColor(strColor));
				image.setImageResource(R.drawable.off_butten_setting);
			}
		}
	}
	
	private void initWifiNotify() {
		final ImageView wifiOnOff = (ImageView)findViewById(R.id.ivWifiOnOff);
		wifiOnOffText = (TextView)findViewById(R.id.wifiOnOffText);
		wifiOnOff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the stored value with default false, flips it and swaps the image to
				// match.
				if (Config.isWifiNotify(getApplicationContext(), false)) {
					Config.setWifiNotify(getApplicationContext(), false);
					wifiOnOff.setImageResource(R.drawable.off_butten);
				} else {
					Config.setWifiNotify(getApplicationContext(), true);
					wifiOnOff.setImageResource(R.drawable.on_butten);
				}
			}
		});
		
		if (Config.isWifiNotify(getApplicationContext(), false)) {
			wifiOnOff.setImageResource(R.drawable.on_butten);
		} else {
			wifiOnOff.setImageResource(R.drawable.off_butten);
		}
	}
	
	private void initCouponNotify() {
		final ImageView couponOnOff = (ImageView)findViewById(R.id.couponOnOff);
		couponDistance[0] = (LinearLayout)findViewById(R.id.couponDistance1);
		couponDistance[1] = (LinearLayout)findViewById(R.id.couponDistance2);
		couponDistance[2] = (LinearLayout)findViewById(R.id.couponDistance3);
		
		couponOnOffText = (TextView)findViewById(R.id.couponOnOffText);
		couponDistanceTitleText = (TextView)findViewById(R.id.couponDistanceText);
		couponDistanceText[0] = (TextView)findViewById(R.id.couponDistanceText1);
		couponDistanceText[1] = (TextView)findViewById(R.id.couponDistanceText2);
		couponDistanceText[2] = (TextView)findViewById(R.id.couponDistanceText3);
		
		couponOnOff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read before the write, so this holds the old state.
				boolean isCouponNotify = Config.isCouponNotify(getApplicationContext(), true);
				
				if (isCouponNotify) {
					Config.setCouponNotify(getApplicationContext(), false);
					couponOnOff.setImageResource(R.drawable.off_butten);
				} else {
					Config.setCouponNotify(getApplicationContext(), true);
					couponOnOff.setImageResource(R.drawable.on_butten);
				}
				
				// Passes the new state (the negation of the old one), so the rows grey out when
				// notification is switched off.
				setCouponDistanceLayout(isCouponNotify ? false : true);
			}
		});
		
		couponDistance[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while coupon notification is off; the same guard is repeated
				// for each row.
				if (Config.isCouponNotify(getApplicationContext(), true)) {
					setCouponDistanceRadioButton((LinearLayout)v);
					setCouponDistanceLayout(true);
				}
			}
		});
		
		couponDistance[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Config.isCouponNotify(getApplicationContext(), true)) {
					setCouponDistanceRadioButton((LinearLayout)v);
					setCouponDistanceLayout(true);
				}
			}
		});
		
		couponDistance[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Config.isCouponNotify(getApplicationContext(), true)) {
					setCouponDistanceRadioButton((LinearLayout)v);
					setCouponDistanceLayout(true);
				}
			}
		});
		
		// Default true matches the one used in the click handlers, so the first launch shows
		// notification on.
		boolean isCouponNotify = Config.isCouponNotify(getApplicationContext(), true);
		if (isCouponNotify) {
			couponOnOff.setSelected(true);
			couponOnOff.setImageResource(R.drawable.on_butten);
		} else {
			couponOnOff.setSelected(false);
			couponOnOff.setImageResource(R.drawable.off_butten);
		}
		
		// The stored index goes straight into the array; default 0 selects the first row.
		// Selecting it writes the same index back to Config.
		int distanceIndex = Config.getCouponRange(getApplicationContext(), 0);
		
		setCouponDistanceRadioButton(couponDistance[distanceIndex]);
		// Runs after the selection so disabled rows draw all-off while keeping the selected flag.
		setCouponDistanceLayout(isCouponNotify);
	}
	
	private void initLanguage() {
		languageTitleText = (TextView)findViewById(R.id.languageTitleText);
		languageLayouts[0] = (LinearLayout)findViewById(R.id.chinese);
		languageLayouts[0].setTag("ch");
		languageLayouts[1] = (LinearLayout)findViewById(R.id.korean);
		languageLayouts[1].setTag("ko");
		languageLayouts[2] = (LinearLayout)findViewById(R.id.english);
		languageLayouts[2].setTag("en");
		languageLayouts[3] = (LinearLayout)findViewById(R.id.japanese);
		languageLayouts[3].setTag("jp");
		
		// The click handler persists and applies the language before refreshing the labels, then
		// tells LanguageChange observers so other screens can update.
		languageLayouts[0].setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				setLanguageRadioButton((LinearLayout)v);
				setTextViewString();
				LanguageChange.getInstance().notifyObservers();
			}
		});
		
		languageLayouts[1].setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				setLanguageRadioButton((LinearLayout)v);
				setTextViewString();
				LanguageChange.getInstance().notifyObservers();
			}
		});
		
		languageLayouts[2].setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				setLanguageRadioButton((LinearLayout)v);
				setTextViewString();
				LanguageChange.getInstance().notifyObservers();
			}
		});
		
		// Falls back to "ch" when no language has been stored yet.
		String language = Config.getLanguage(getApplicationContext(),"ch");
		setLanguageRadioButton(getLanguageLayout(language));
		setTextViewString();
	}
	
	private void initVersion() {
		TextView version = (TextView)findViewById(R.id.appVersion);
		version.setClickable(true);
		// A tap appends the database version to the version name; for example, name "1.2" with
		// database version 5 shows "1.2(5c)". A null version name is shown as the text "null".
		version.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ver = Util.getVersionName(getApplicationContext());
				int dbVer = DataBase.JITOING.getVersion(getApplication());
				((TextView)v).setText(new StringBuilder().append(ver==null ? "null" : ver)
						.append("(").append(String.valueOf(dbVer)).append("c)").toString());
			}
		});
		String ver = Util.getVersionName(getApplicationContext());
		version.setText(ver == null ? "null" : ver);
	}
	
	private void initQNAWebView() {
		WebView qnaWebView = (WebView)findViewById(R.id.qnaWebView);
		WebSettings set = qnaWebView.getSettings(); 
		// JavaScript is enabled so the Q&A page's scripts run.
		set.setJavaScriptEnabled(true); 
		//for HTML5 viewport 
		set.setLoadWithOverviewMode(true); 
		set.setUseWideViewPort(true); // horizontal fit for device
		qnaWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); 
		
		// Gives the WebView focus on touch down or up if it lacks it; returning false leaves the
		// event to the WebView's own handling.
		qnaWebView.setOnTouchListener(new View.OnTouchListener() {    
			@Override 
			public boolean onTouch(View v, MotionEvent event) { 
				switch( event.getAction() ) 
				{    
					case MotionEvent.ACTION_DOWN: 
					case MotionEvent.ACTION_UP: 
						if(!v.hasFocus()) 
						{ 
							v.requestFocus(); 
						} 
						break; 
				} 
				return false; 
			} 
		}); 
		
		qnaWebView.setWebViewClient(new ShareWebViewClient(this, true));

		// The lang query parameter carries the stored language, default "ch". The page loads only
		// here, so a later language click does not reload it.
		String url = "http://qna.example:3000/qna.html?lang=" + Config.getLanguage(getApplicationContext(),"ch");
		qnaWebView.loadUrl(url);
	}
}
