/*
 * Key strings for the default shared-preferences file, each used by one Config getter/setter pair.
 * Saved data lives under the literal string values, not the constant names, so changing a string
 * leaves values already stored on devices unreachable.
 */
package com.d2.tripnbuy.coupon.preferences;

public interface PreferenceKey {

	//보기 언어
	String APP_LANGUAGE = "app_language";
	
	//위도
	String LATIUDE = "LATIUDE";
	
	//경도
	String LONGITUDE = "LONGITUDE";

	//앱 상태
	String APP_STATUS = "appStatus";
	
	//와이파이 ON/OFF
	String WIFI_NOTIFY = "WIFI_NOTIFY";
	
	String COUPON_NOTIFY = "COUPON_NOTIFY";
	
	String COUPON_DISTANCE = "COUPONDISTANCE";
	
	String COUPON_ALERT_DATA = "COUPON_ALERT_DATA";
	
	String DB_VERSION = "DB_VERSION";
	
	String APP_LOCATION = "app_location";
	
	String SYSTEM_LANGUAGE = "system_language";
	
	String FULL_POP_UP_CHECK_DATE = "adpopup_not_show_check_date";
	
	String IS_FIRST_EXCUTE = "IS_FIRST_RUN";
	
	String WIFI_NOTIFY_ID = "WIFI_NOTIFY_ID";

	String DEVICE_ID = "device_id";
}
