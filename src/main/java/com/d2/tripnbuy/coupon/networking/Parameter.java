/*
 * Query-parameter names as they are sent over the wire, used by HttpManager as its map keys; for
 * example, LATITUDE is sent as "lati" and LONGITUDE as "long".
 */
package com.d2.tripnbuy.coupon.networking;

public interface Parameter {

	String LANGUAGE = "lang";
	String UID = "uid";
	String LATITUDE = "lati";
	String LONGITUDE = "long";
	String APP_NAME = "appname";
	String APP_VERSION = "appver";
	String OS = "os";

	String POI_ID = "poi_id";
	String THEME_ID = "theme_id";
	
	String WIFI_NAME = "wf_name";
	String WIFI_DISTANCE = "wf_dis";
	
	String WIFI_IDX = "wifiidx";
	
	String WIFI_ID = "wf_id";
	
	String SHOP_ID = "sid";
	/**
	 * "idx" is shared: HttpManager sends index values under it, and logTracking sends its id under
	 * it.
	 */
	String INDEX = "idx";

	String PAGE = "page";
	String PAGE_SIZE = "pagesize";
	
	String REGIONS_2 = "regions2";
	String GROUPING_2 = "grouping2";
	String MENU = "menu";

	String CODE = "code";

	String FRCODE = "frcode";


}
