/*
 * Endpoint addresses for the web API. Every request URL is BASE_URL plus a path, so changing that
 * one constant moves every request this networking code makes.
 */
package com.d2.tripnbuy.coupon.networking;

public interface HttpWebApi {

	/**
	 * A prefix only: a package id must be appended to it to form a store link.
	 */
	String MARKET_URL = "market://details?id=";

	String BASE_URL = "http://api.coupon-service.example:3000/";
	String BANNER_URL = BASE_URL + "util/banner_v2";
	String DB_VERSION_URL = BASE_URL + "util/sqlite_ver2/all";
	String APP_VERSION_URL = BASE_URL + "util/app_ver_v2/a";
	String COUPON_URL = BASE_URL + "shop/json_v7";
	String IP_URL = BASE_URL + "util/get_ip";


	String NOTICE_LIST_URL = BASE_URL + "curation/json/bbs";

	String CURATUIN_LIST_URL = BASE_URL + "curation/json/set";

	String POI_REGIONS_URL = BASE_URL + "poi/json/get_regions_list";

	String POI_ID_LIST_URL = BASE_URL + "shop/json/get_poi";
	String POI_DETAIL_URL = BASE_URL + "poi/json/poi_detail";
	String SUBWAY_LIST_URL = BASE_URL + "subway/json/list";

	String SUBWAY_DETAIL_LIST_URL = BASE_URL + "subway/json/detail";

	String LOG_TRACKING_URL = BASE_URL + "util/log_tracking";
}
