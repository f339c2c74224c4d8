/*
 * The application object enables MultiDex and switches logging on or off from the LOG_ENABLE build
 * config value. It also fills the AppInfo singleton with app name, package, version and OS. It
 * keeps a shop list and a network-disable flag for the lifetime of the process.
 */
package com.d2.tripnbuy.coupon.base;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.d2.tripnbuy.coupon.networking.response.data.ShopData;
import com.d2.tripnbuy.coupon.util.D2Log;
import com.d2.tripnbuy.coupon.util.Util;

import java.util.ArrayList;

public class TripNBuy extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		initialize();
	}

	/**
	 * MultiDex.install runs here, before onCreate, so that classes in the secondary dex files can
	 * load.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		MultiDex.install(this);
	}

	private void initialize()
	{
		initAppLog();
		initAppInfo(getApplicationContext());
	}

	private void initAppLog()
    {
        // The value is cast to Boolean and unboxed, so it must exist and be a Boolean.
        boolean enableLog = (Boolean)Util.getBuildConfigValue(getApplicationContext(), "LOG_ENABLE");
        D2Log.init(enableLog);
    }
	
	private void initAppInfo(Context context)
	{
		String appName = "coupon";
		String packageName = context.getPackageName();
		String appVersion = Util.getVersionName(context);
		// If getOSVersion returns "9", this gives "Android9", with no space.
		String osVersion = "Android" + Util.getOSVersion();

		// An empty version name falls back to "1.0".
		if (Util.isEmpty(appVersion))
			appVersion = "1.0";

		AppInfo info = AppInfo.getInstance();

		info.setAppName(appName);
		info.setPackageName(packageName);
		info.setAppVersion(appVersion);
		info.setOSVersion(osVersion);
	}
	
	// 상점 기록을 저장하기 위한 List 객체입니다.
	private ArrayList<ShopData> mShopList = null;

	/**
	 * Created empty on first read; after setShopList(null), the next call creates a new empty
	 * list.
	 */
	public ArrayList<ShopData> getShopList() {
		if (mShopList == null) {
			mShopList = new ArrayList<ShopData>();
		}
		
		return mShopList;
	}
	
	public void setShopList(ArrayList<ShopData> list) {
		mShopList = list;
	}

	private boolean isNetworkDisableMode = false;
	public boolean isNetworkDisableMode() {
		return isNetworkDisableMode;
	}

	public void setNetworkDisableMode(boolean isNetworkDisableMode) {
		this.isNetworkDisableMode = isNetworkDisableMode;
	}
}
