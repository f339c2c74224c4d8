/*
 * Thin static facade over the SettingPreference singleton that persists app settings in the
 * default shared preferences. Each setting has a getter and a setter that share one PreferenceKey
 * constant. Getters return the caller's default when the key has never been written, so each call
 * site picks its own default. Setters commit synchronously through SettingPreference but return
 * nothing, so a failed write shows only in SettingPreference's log line. No state is held here;
 * every call goes straight to the singleton.
 */
package com.d2.tripnbuy.coupon.preferences;

import android.content.Context;

public class Config {
	private final String TAG = Config.class.getSimpleName();
	/**
	 * The value is a short language tag; SettingActivity writes "ch", "ko", "en" or "jp" and reads
	 * with default "ch".
	 */
	public static String getLanguage(Context context, String defaultVlaue) {
		return SettingPreference.getInstance().getString(context, PreferenceKey.APP_LANGUAGE, defaultVlaue);
	}
	
	public static void setLanguage(Context context, String value) {
		SettingPreference.getInstance().putString(context, PreferenceKey.APP_LANGUAGE, value);
	}
	
	/**
	 * Coordinates are kept as strings, so any parsing to numbers is up to the caller.
	 */
	public static String getLatitude(Context context, String defaultValue) {
		return SettingPreference.getInstance().getString(context, PreferenceKey.LATIUDE, defaultValue);
	}

	public static void setLatitude(Context context, String value) {
		SettingPreference.getInstance().putString(context, PreferenceKey.LATIUDE, value);
	}
	
	public static String getLongitude(Context context, String defaultValue) {
		return SettingPreference.getInstance().getString(context, PreferenceKey.LONGITUDE, defaultValue);
	}
	
	public static void setLongitude(Context context, String value) {
		SettingPreference.getInstance().putString(context, PreferenceKey.LONGITUDE, value);
	}

	public static String getAppStatus(Context context, String defaultValue) {
		return SettingPreference.getInstance().getString(context, PreferenceKey.APP_STATUS, defaultValue);
	}

	public static void setAppStatus(Context context, String value) {
		SettingPreference.getInstance().putString(context, PreferenceKey.APP_STATUS, value);
	}

	/**
	 * Callers choose the default: SettingActivity reads this with false, so wifi notification
	 * stays off until first toggled.
	 */
	public static boolean isWifiNotify(Context context, boolean defaultVlaue) {
		return SettingPreference.getInstance().getBoolean(context, PreferenceKey.WIFI_NOTIFY, defaultVlaue);
	}
	
	public static void setWifiNotify(Context context, boolean value) {
		SettingPreference.getInstance().putBoolean(context, PreferenceKey.WIFI_NOTIFY, value);
	}
	
	/**
	 * SettingActivity reads this with default true, so coupon notification counts as on until the
	 * user turns it off.
	 */
	public static boolean isCouponNotify(Context context, boolean defaultVlaue) {
		return SettingPreference.getInstance().getBoolean(context, PreferenceKey.COUPON_NOTIFY, defaultVlaue);
	}

	public static void setCouponNotify(Context context, boolean value) {
		SettingPreference.getInstance().putBoolean(context, PreferenceKey.COUPON_NOTIFY, value);
	}
	
	/**
	 * Stores the index of the selected distance option, not a distance; SettingActivity writes 0,
	 * 1 or 2 and reads with default 0.
	 */
	public static int getCouponRange(Context context, int defaultVlaue) {
		return SettingPreference.getInstance().getInt(context, PreferenceKey.COUPON_DISTANCE, defaultVlaue);
	}
	
	public static void setCouponRange(Context context, int value) {
		SettingPreference.getInstance().putInt(context, PreferenceKey.COUPON_DISTANCE, value);
	}
	
	/**
	 * Stored as an opaque string; nothing here parses or checks its content.
	 */
	public static String getCouponAlertData(Context context, String defaultVlaue) {
		return SettingPreference.getInstance().getString(context, PreferenceKey.COUPON_ALERT_DATA, defaultVlaue);
	}
	
	public static void setCouponAlertData(Context context, String value) {
		SettingPreference.getInstance().putString(context, PreferenceKey.COUPON_ALERT_DATA, value);
	}
	
	public static int getDatabaseVersion(Context context, int defaultVlaue) {
		return SettingPreference.getInstance().getInt(context, PreferenceKey.DB_VERSION, defaultVlaue);
	}
	
	public static void setDatabaseVersion(Context context, int value) {
		SettingPreference.getInstance().putInt(context, PreferenceKey.DB_VERSION, value);
	}
	
	public static String getLocation(Context context, String defaultVlaue) {
		return SettingPreference.getInstance().getString(context, PreferenceKey.APP_LOCATION, defaultVlaue);
	}
	
	public static void setLocation(Context context, String value) {
		SettingPreference.getInstance().putString(context, PreferenceKey.APP_LOCATION, value);
	}
	
	public static String getSystemLanguage(Context context, String defaultVlaue) {
		return SettingPreference.getInstance().getString(context,PreferenceKey.SYSTEM_LANGUAGE , defaultVlaue);
	}
	
	public static void setSystemLanguage(Context context, String value) {
		SettingPreference.getInstance().putString(context,PreferenceKey.SYSTEM_LANGUAGE,value);
	}
	
	/**
	 * Kept as a plain string; any date format is set by whoever writes it.
	 */
	public static String getFullPopupBannerDate(Context context, String defaultVlaue) {
		return SettingPreference.getInstance().getString(context,PreferenceKey.FULL_POP_UP_CHECK_DATE , defaultVlaue);
	}
	
	public static void setFullPopupBannerDate(Context context, String value) {
		SettingPreference.getInstance().putString(context,PreferenceKey.FULL_POP_UP_CHECK_DATE,value);
	}

	/**
	 * Key constant IS_FIRST_EXCUTE is stored under the string "IS_FIRST_RUN", so both names refer
	 * to the same value.
	 */
	public static boolean isFirstExcute(Context context, boolean defaultVlaue) {
		return SettingPreference.getInstance().getBoolean(context, PreferenceKey.IS_FIRST_EXCUTE, defaultVlaue);
	}
	
	public static void setFirstExcute(Context context, boolean value) {
		SettingPreference.getInstance().putBoolean(context, PreferenceKey.IS_FIRST_EXCUTE, value);
	}

	public static String getWifiNotifyId(Context context, String defaultVlaue) {
		return SettingPreference.getInstance().getString(context, PreferenceKey.WIFI_NOTIFY_ID, defaultVlaue);
	}
	
	public static void setWifiNotifyId(Context context, String value) {
		SettingPreference.getInstance().putString(context, PreferenceKey.WIFI_NOTIFY_ID, value);
	}

	/**
	 * Setter and getter both use DEVICE_ID, so a value written here is what getDeivceId returns.
	 */
	public static void setDeivceId(Context context, String value) {
		SettingPreference.getInstance().putString(context,PreferenceKey.DEVICE_ID,value);
	}
	
	public static String getDeivceId(Context context, String defaultValue) {
		return SettingPreference.getInstance().getString(context, PreferenceKey.DEVICE_ID , defaultValue);
	}
	
}
