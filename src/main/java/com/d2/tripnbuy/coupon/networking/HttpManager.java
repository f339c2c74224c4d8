/*
 * Builds GET requests to the web API and sends them through one shared instance of the async HTTP
 * base class. Each public method gathers the same common fields: OS, app name and version,
 * language, device id and a latitude/longitude pair. It then adds any endpoint-specific fields and
 * builds a RequestToJson that ties an endpoint URL, a response class and the caller's callback
 * together. Methods that take a RequestType send only when it is EACH and otherwise return the
 * request unsent. The void methods always send at once, so results reach callers only through
 * their callbacks.
 */
package com.d2.tripnbuy.coupon.networking;

import android.content.Context;

import com.d2.tripnbuy.coupon.base.AppInfo;
import com.d2.tripnbuy.coupon.base.GpsInfo;
import com.d2.tripnbuy.coupon.networking.response.AppVersionCheckResponse;
import com.d2.tripnbuy.coupon.networking.response.BannerListResponse;
import com.d2.tripnbuy.coupon.networking.response.BaseResponse;
import com.d2.tripnbuy.coupon.networking.response.CurationListResponse;
import com.d2.tripnbuy.coupon.networking.response.DbVersionCheckResponse;
import com.d2.tripnbuy.coupon.networking.response.IpResponse;
import com.d2.tripnbuy.coupon.networking.response.NoticeListResponse;
import com.d2.tripnbuy.coupon.networking.response.PoiIdListResponse;
import com.d2.tripnbuy.coupon.networking.response.PoiListResponse;
import com.d2.tripnbuy.coupon.networking.response.RegionResponse;
import com.d2.tripnbuy.coupon.networking.response.ShopResponse;
import com.d2.tripnbuy.coupon.networking.response.SubWayListResponse;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.util.D2Log;
import com.d2.tripnbuy.coupon.util.Util;
import com.zennora.library.asynchttp.AsyncHttp;
import com.zennora.library.asynchttp.component.BaseRequest;
import com.zennora.library.asynchttp.component.HttpMethod;
import com.zennora.library.asynchttp.component.JsonAsyncHttpResponse;
import com.zennora.library.asynchttp.component.RequestToJson;
import com.zennora.library.asynchttp.component.RequestType;

import java.util.HashMap;
import java.util.Map;

public class HttpManager extends AsyncHttp {

	/**
	 * Tag for the one log line, in poiDetailList.
	 */
	private static final String TAG = HttpManager.class.getSimpleName();

	/**
	 * volatile so the double-checked locking in getInstance publishes a fully constructed instance
	 * to every thread that reads this field.
	 */
	private volatile static HttpManager instance = null;
	private boolean DEBUG = false;

	/**
	 * Private, so getInstance is the only way to obtain the manager; ASYNC mode is set once here,
	 * before any request can be built.
	 */
	private HttpManager() {
		this.setMode(AsyncHttp.Mode.ASYNC);
	}

	public static HttpManager getInstance() {

		// The outer check avoids taking the lock once the instance exists. The inner check, made
		// while holding the lock, stops two threads that both saw null from each creating a
		// manager.
		if (instance == null) {
			synchronized (HttpManager.class) {
				if (instance == null) {
					instance = new HttpManager();
				}
			}
		}

		return instance;
	}

	/**
	 * Adds no behaviour of its own; every call goes straight to the base class.
	 */
	@Override
	public void setMode(Mode mode) {
		super.setMode(mode);
	}

	/**
	 * request to get database version
	 *
	 * @param context
	 * @param requestType
	 * @param dbVersionCallback
	 * @return
	 */
	public RequestToJson dbVersion(Context context, RequestType requestType, JsonAsyncHttpResponse dbVersionCallback) {

		// "ch" is passed to Config as the default language. The device id and GPS position are
		// read anew on every call, so the request carries the position at build time; a latitude
		// of 31.23, for example, goes out as the string "31.23".
		String lang = Config.getLanguage(context, "ch");
		String uid = Util.getDeviceID(context);
		String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
		String longi = String.valueOf(GpsInfo.getInstance(context).getLongitude());

		AppInfo appInfo = AppInfo.getInstance();

		// These seven common fields, under the wire names in Parameter (LATITUDE goes out as
		// "lati"), are repeated in every method below, so a new common field has to be added to
		// each method separately.
		Map<String, Object> parameters = new HashMap<String, Object>();
		setParameter(parameters, Parameter.OS, appInfo.getOSVersion());
		setParameter(parameters, Parameter.APP_NAME, appInfo.getAppName());
		setParameter(parameters, Parameter.APP_VERSION, appInfo.getAppVersion()); // appVersion
		setParameter(parameters, Parameter.LANGUAGE, lang);
		setParameter(parameters, Parameter.UID, uid);
		setParameter(parameters, Parameter.LATITUDE, lati);
		setParameter(parameters, Parameter.LONGITUDE, longi);

		// Binds the db-version URL, GET, the DbVersionCheckResponse type and the callback into one
		// request object; the parameter map is attached before build().
		RequestToJson method = new RequestToJson.Builder(HttpWebApi.DB_VERSION_URL, HttpMethod.GET, DbVersionCheckResponse.class, dbVersionCallback)
				.addParameter(parameters)
				.build();

		// With RequestType.EACH the request is sent here. With any other value it is returned
		// unsent, and it is never sent unless the caller later passes it to sendRequest.
		if (requestType == RequestType.EACH) {
			sendRequest(method);
		}
		return method;
	}

	/**
	 * request to get application version
	 *
	 * @param context
	 * @param requestType
	 * @param appVersionCallback
	 * @return
	 */
	public RequestToJson appVersion(Context context, RequestType requestType, JsonAsyncHttpResponse appVersionCallback) {

		// Gathers the same common fields as dbVersion; only the endpoint and the response type
		// below differ.
		String lang = Config.getLanguage(context, "ch");
		String uid = Util.getDeviceID(context);
		String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
		String longi = String.valueOf(GpsInfo.getInstance(context).getLongitude());

		AppInfo appInfo = AppInfo.getInstance();

		Map<String, Object> parameters = new HashMap<String, Object>();

		setParameter(parameters, Parameter.OS, appInfo.getOSVersion());
		setParameter(parameters, Parameter.APP_NAME, appInfo.getAppName());
		setParameter(parameters, Parameter.APP_VERSION, appInfo.getAppVersion()); // appVersion
		setParameter(parameters, Parameter.LANGUAGE, lang);
		setParameter(parameters, Parameter.UID, uid);
		setParameter(parameters, Parameter.LATITUDE, lati);
		setParameter(parameters, Parameter.LONGITUDE, longi);


		// Typed as AppVersionCheckResponse, and sent or returned by the same EACH rule.
		RequestToJson method = new RequestToJson.Builder(HttpWebApi.APP_VERSION_URL, HttpMethod.GET, AppVersionCheckResponse.class,  appVersionCallback)
				.addParameter(parameters)
				.build();

		if (requestType == RequestType.EACH) {
			sendRequest(method);
		}
		return method;
	}

	/**
	 * request to get shop list
	 *
	 * @param context
	 * @param requestType
	 * @param couponCallback
	 * @return
	 */
	public RequestToJson shopList(Context context, RequestType requestType, JsonAsyncHttpResponse couponCallback) {

		// Same common fields again, this time for the coupon/shop endpoint.
		String lang = Config.getLanguage(context, "ch");
		String uid = Util.getDeviceID(context);
		String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
		String longi = String.valueOf(GpsInfo.getInstance(context).getLongitude());

		AppInfo appInfo = AppInfo.getInstance();

		Map<String, Object> parameters = new HashMap<String, Object>();

		setParameter(parameters, Parameter.OS, appInfo.getOSVersion());
		setParameter(parameters, Parameter.APP_NAME, appInfo.getAppName());
		setParameter(parameters, Parameter.APP_VERSION, appInfo.getAppVersion()); // appVersion
		setParameter(parameters, Parameter.LANGUAGE, lang);
		setParameter(parameters, Parameter.UID, uid);
		setParameter(parameters, Parameter.LATITUDE, lati);
		setParameter(parameters, Parameter.LONGITUDE, longi);
		
		// The shop list uses COUPON_URL and is typed as ShopResponse.
		RequestToJson methode = new RequestToJson.Builder(HttpWebApi.COUPON_URL, HttpMethod.GET, ShopResponse.class, couponCallback)
				.addParameter(parameters)
				.build();

		// The EACH check decides whether the request is sent here or only returned.
		if (requestType == RequestType.EACH) {
			sendRequest(methode);
		}
		
		return methode;
	}
	
	/**
	 *  get IP information api
	 *
	 * @param context
	 * @param requestType
	 * @param ipCallback
	 * @return
	 */
	public RequestToJson ip(Context context, RequestType requestType, JsonAsyncHttpResponse ipCallback) {

		// The IP lookup still sends the full common field set, including the GPS position.
		String lang = Config.getLanguage(context, "ch");
		String uid = Util.getDeviceID(context);
		String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
		String longi = String.valueOf(GpsInfo.getInstance(context).getLongitude());

		AppInfo appInfo = AppInfo.getInstance();

		Map<String, Object> parameters = new HashMap<String, Object>();
		
		setParameter(parameters, Parameter.OS, appInfo.getOSVersion());
		setParameter(parameters, Parameter.APP_NAME, appInfo.getAppName());
		setParameter(parameters, Parameter.APP_VERSION, appInfo.getAppVersion()); // appVersion
		setParameter(parameters, Parameter.LANGUAGE, lang);
		setParameter(parameters, Parameter.UID, uid);
		setParameter(parameters, Parameter.LATITUDE, lati);
		setParameter(parameters, Parameter.LONGITUDE, longi);

		
		// Typed as IpResponse; the caller gets the request back whether or not it was sent.
		RequestToJson methode = new RequestToJson.Builder(HttpWebApi.IP_URL, HttpMethod.GET, IpResponse.class, ipCallback)
				.addParameter(parameters)
				.build();

		if (requestType == RequestType.EACH) {
			sendRequest(methode);
		}
		
		return methode;
	}

	/**
	 * request to banner list api
	 *
	 * @param context
	 * @param requestType
	 * @param bannerListCallback
	 * @return
	 */
	public RequestToJson banner(Context context, RequestType requestType, JsonAsyncHttpResponse bannerListCallback) {

		// The banner request carries no extra fields beyond the common ones.
		String lang = Config.getLanguage(context, "ch");
		String uid = Util.getDeviceID(context);
		String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
		String longi = String.valueOf(GpsInfo.getInstance(context).getLongitude());

		AppInfo appInfo = AppInfo.getInstance();

		Map<String, Object> parameters = new HashMap<String, Object>();
		
		setParameter(parameters, Parameter.OS, appInfo.getOSVersion());
		setParameter(parameters, Parameter.APP_NAME, appInfo.getAppName());
		setParameter(parameters, Parameter.APP_VERSION, appInfo.getAppVersion()); // appVersion
		setParameter(parameters, Parameter.LANGUAGE, lang);
		setParameter(parameters, Parameter.UID, uid);
		setParameter(parameters, Parameter.LATITUDE, lati);
		setParameter(parameters, Parameter.LONGITUDE, longi);

		// Typed as BannerListResponse and subject to the same EACH rule.
		RequestToJson methode = new RequestToJson.Builder(HttpWebApi.BANNER_URL, HttpMethod.GET, BannerListResponse.class, bannerListCallback)
				.addParameter(parameters)
				.build();

		if (requestType == RequestType.EACH) {
			sendRequest(methode);
		}
		
		return methode;
	}

	/**
	 * request to poi region list api
	 *
	 * @param context
	 * @param regionCallback
	 */
	public void poiRegionsList(Context context, JsonAsyncHttpResponse regionCallback) {

		// This method has no RequestType and returns nothing, so the caller cannot hold the
		// request back.
		String lang = Config.getLanguage(context, "ch");
		String uid = Util.getDeviceID(context);
		String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
		String longi = String.valueOf(GpsInfo.getInstance(context).getLongitude());

		AppInfo appInfo = AppInfo.getInstance();
		
		Map<String, Object> parameters = new HashMap<String, Object>();

		setParameter(parameters, Parameter.OS, appInfo.getOSVersion());
		setParameter(parameters, Parameter.APP_NAME, appInfo.getAppName());
		setParameter(parameters, Parameter.APP_VERSION, appInfo.getAppVersion()); // appVersion
		setParameter(parameters, Parameter.LANGUAGE, lang);
		setParameter(parameters, Parameter.UID, uid);
		setParameter(parameters, Parameter.LATITUDE, lati);
		setParameter(parameters, Parameter.LONGITUDE, longi);


		// Typed as RegionResponse.
		RequestToJson methode = new RequestToJson.Builder(HttpWebApi.POI_REGIONS_URL, HttpMethod.GET, RegionResponse.class, regionCallback)
				.addParameter(parameters)
				.build();


		// Always sent immediately.
		sendRequest(methode);
	}

	/**
	 * request to poi id list api
	 *
	 * @param context
	 * @param index
	 * @param requestType
	 * @param poiIdCallback
	 * @return methode
	 */
	public BaseRequest poiIdList(Context context, String index, RequestType requestType, JsonAsyncHttpResponse poiIdCallback) {

		// Gathers the common fields, then adds one extra field below.
		String lang = Config.getLanguage(context, "ch");
		String uid = Util.getDeviceID(context);
		String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
		String longi = String.valueOf(GpsInfo.getInstance(context).getLongitude());

		AppInfo appInfo = AppInfo.getInstance();
		
		Map<String, Object> parameters = new HashMap<>();

		setParameter(parameters, Parameter.OS, appInfo.getOSVersion());
		setParameter(parameters, Parameter.APP_NAME, appInfo.getAppName());
		setParameter(parameters, Parameter.APP_VERSION, appInfo.getAppVersion()); // appVersion
		setParameter(parameters, Parameter.LANGUAGE, lang);
		setParameter(parameters, Parameter.UID, uid);
		setParameter(parameters, Parameter.LATITUDE, lati);
		setParameter(parameters, Parameter.LONGITUDE, longi);
		// index is the only extra field and is sent under "idx".
		setParameter(parameters, Parameter.INDEX, index);

		RequestToJson methode = new RequestToJson.Builder(HttpWebApi.POI_ID_LIST_URL, HttpMethod.GET, PoiIdListResponse.class, poiIdCallback)
				.addParameter(parameters)
				.build();


		// Only EACH sends the request. Any other type hands it back as a BaseRequest, so a caller
		// that needs RequestToJson members must cast it.
		if (requestType == RequestType.EACH) {
			
			sendRequest(methode);
		}
		
		return methode;
	}
	
	/**
	 * Requests details for the ids held in poiId, sent as "poi_id", with PoiListResponse as the
	 * reply type. It follows the same EACH-or-return rule as the methods above.
	 */
	public RequestToJson poiDetailList(Context context, StringBuilder poiId, RequestType requestType, JsonAsyncHttpResponse poiDetailCallback) {

		String lang = Config.getLanguage(context, "ch");
		String uid = Util.getDeviceID(context);
		String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
		String longi = String.valueOf(GpsInfo.getInstance(context).getLongitude());

		AppInfo appInfo = AppInfo.getInstance();
		
		Map<String, Object> parameters = new HashMap<>();

		setParameter(parameters, Parameter.OS, appInfo.getOSVersion());
		setParameter(parameters, Parameter.APP_NAME, appInfo.getAppName());
		setParameter(parameters, Parameter.APP_VERSION, appInfo.getAppVersion()); // appVersion
		setParameter(parameters, Parameter.LANGUAGE, lang);
		setParameter(parameters, Parameter.UID, uid);
		setParameter(parameters, Parameter.LATITUDE, lati);
		setParameter(parameters, Parameter.LONGITUDE, longi);
		setParameter(parameters, Parameter.POI_ID, poiId);

		// Logs the whole parameter map, including the device id and position, at info level before
		// the request is built.
		D2Log.i(TAG, "poiDetailList : " + parameters.toString());

		RequestToJson methode = new RequestToJson.Builder(HttpWebApi.POI_DETAIL_URL, HttpMethod.GET, PoiListResponse.class, poiDetailCallback)
				.addParameter(parameters)
				.build();


		if (requestType == RequestType.EACH) {
			sendRequest(methode);
		}

		return methode;
	}

	/**
	 * Unlike the other methods, this one takes its position from the latitude and longitude
	 * strings the caller passes, not from the GPS fix. Those strings are sent exactly as given, so
	 * the caller controls their format, and the request is always sent at once.
	 */
	public void subWayList(Context context, String latitude, String longitude,JsonAsyncHttpResponse subWayListCallback) {

		String lang = Config.getLanguage(context, "ch");
		String uid = Util.getDeviceID(context);
		AppInfo appInfo = AppInfo.getInstance();

		Map<String, Object> parameters = new HashMap<>();

		setParameter(parameters, Parameter.OS, appInfo.getOSVersion());
		setParameter(parameters, Parameter.APP_NAME, appInfo.getAppName());
		setParameter(parameters, Parameter.APP_VERSION, appInfo.getAppVersion()); // appVersion
		setParameter(parameters, Parameter.LANGUAGE, lang);
		setParameter(parameters, Parameter.UID, uid);
		setParameter(parameters, Parameter.LATITUDE, latitude);
		setParameter(parameters, Parameter.LONGITUDE, longitude);

		RequestToJson methode = new RequestToJson.Builder(HttpWebApi.SUBWAY_LIST_URL, HttpMethod.GET, SubWayListResponse.class, subWayListCallback)
				.addParameter(parameters)
				.build();

		sendRequest(methode);
	}

	/**
	 * Reads the GPS position like the other methods and adds code and frcode as two extra fields.
	 * The request is always sent and nothing is returned.
	 */
	public void subWayDetailList(Context context, String code, String frcode, JsonAsyncHttpResponse subWayDetailCallback) {

		String lang = Config.getLanguage(context, "ch");
		String uid = Util.getDeviceID(context);
		String latitude = String.valueOf(GpsInfo.getInstance(context).getLatitude());
		String longitude = String.valueOf(GpsInfo.getInstance(context).getLongitude());
		

		AppInfo appInfo = AppInfo.getInstance();
		
		Map<String, Object> parameters = new HashMap<>();

		setParameter(parameters, Parameter.OS, appInfo.getOSVersion());
		setParameter(parameters, Parameter.APP_NAME, appInfo.getAppName());
		setParameter(parameters, Parameter.APP_VERSION, appInfo.getAppVersion()); // appVersion
		setParameter(parameters, Parameter.LANGUAGE, lang);
		setParameter(parameters, Parameter.UID, uid);
		setParameter(parameters, Parameter.LATITUDE, latitude);
		setParameter(parameters, Parameter.LONGITUDE, longitude);
		setParameter(parameters, Parameter.CODE, code);
		setParameter(parameters, Parameter.FRCODE, frcode);

		// The reply is typed as SubWayListResponse, the same type subWayList uses.
		RequestToJson methode = new RequestToJson.Builder(HttpWebApi.SUBWAY_DETAIL_LIST_URL, HttpMethod.GET, SubWayListResponse.class, subWayDetailCallback)
				.addParameter(parameters)
				.build();

		sendRequest(methode);
	}


	/**
	 * request to get Notice List api
	 *
	 * @param context
	 * @param page
	 * @param noticeCallback
	 */
	public void noticeList(Context context, int page, JsonAsyncHttpResponse noticeCallback) {

		// Common fields first; paging fields are added after them.
		String lang = Config.getLanguage(context, "ch");
		String uid = Util.getDeviceID(context);
		String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
		String longi = String.valueOf(GpsInfo.getInstance(context).getLongitude());

		AppInfo appInfo = AppInfo.getInstance();
		
		Map<String, Object> parameters = new HashMap<>();

		setParameter(parameters, Parameter.OS, appInfo.getOSVersion());
		setParameter(parameters, Parameter.APP_NAME, appInfo.getAppName());
		setParameter(parameters, Parameter.APP_VERSION, appInfo.getAppVersion()); // appVersion
		setParameter(parameters, Parameter.LANGUAGE, lang);
		setParameter(parameters, Parameter.UID, uid);
		setParameter(parameters, Parameter.LATITUDE, lati);
		setParameter(parameters, Parameter.LONGITUDE, longi);
		// page is boxed from an int while the page size is the fixed string "15", so page 2 goes
		// out as page=2&pagesize=15.
		setParameter(parameters, Parameter.PAGE, page);
		setParameter(parameters, Parameter.PAGE_SIZE, "15");

		RequestToJson methode = new RequestToJson.Builder(HttpWebApi.NOTICE_LIST_URL, HttpMethod.GET, NoticeListResponse.class, noticeCallback)
				.addParameter(parameters)
				.build();
		
		// Always sent; the callback is the only way to receive the page.
		sendRequest(methode);
		
	}

	public void curationList(Context context, String index, JsonAsyncHttpResponse curationListCallback) {

		// Common fields first, then index.
		String lang = Config.getLanguage(context, "ch");
		String uid = Util.getDeviceID(context);
		String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
		String longi = String.valueOf(GpsInfo.getInstance(context).getLongitude());


		AppInfo appInfo = AppInfo.getInstance();
		
		Map<String, Object> parameters = new HashMap<String, Object>();

		setParameter(parameters, Parameter.OS, appInfo.getOSVersion());
		setParameter(parameters, Parameter.APP_NAME, appInfo.getAppName());
		setParameter(parameters, Parameter.APP_VERSION, appInfo.getAppVersion()); // appVersion
		setParameter(parameters, Parameter.LANGUAGE, lang);
		setParameter(parameters, Parameter.UID, uid);
		setParameter(parameters, Parameter.LATITUDE, lati);
		setParameter(parameters, Parameter.LONGITUDE, longi);
		// index goes out as "idx", the same key poiIdList uses.
		setParameter(parameters, Parameter.INDEX, index);

		RequestToJson methode = new RequestToJson.Builder(HttpWebApi.CURATUIN_LIST_URL, HttpMethod.GET, CurationListResponse.class, curationListCallback)
				.addParameter(parameters)
				.build();
		
		// Always sent at once, with the reply typed as CurationListResponse.
		sendRequest(methode);
	}

	public void logTracking(Context context, String menu, String id, JsonAsyncHttpResponse trackingCallback) {

		// Gathers the common fields, then two extra ones below.
		String lang = Config.getLanguage(context, "ch");
		String uid = Util.getDeviceID(context);
		String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
		String longi = String.valueOf(GpsInfo.getInstance(context).getLongitude());

		AppInfo appInfo = AppInfo.getInstance();

		Map<String, Object> parameters = new HashMap<String, Object>();

		setParameter(parameters, Parameter.OS, appInfo.getOSVersion());
		setParameter(parameters, Parameter.APP_NAME, appInfo.getAppName());
		setParameter(parameters, Parameter.APP_VERSION, appInfo.getAppVersion()); // appVersion
		setParameter(parameters, Parameter.LANGUAGE, lang);
		setParameter(parameters, Parameter.UID, uid);
		setParameter(parameters, Parameter.LATITUDE, lati);
		setParameter(parameters, Parameter.LONGITUDE, longi);
		// menu is sent as "menu". id reuses the "idx" key, so the server sees it under the same
		// name as the index values sent elsewhere.
		setParameter(parameters, Parameter.MENU, menu);
		setParameter(parameters, Parameter.INDEX, id);

		// Only BaseResponse is expected back, so the callback gets no endpoint-specific fields.
		RequestToJson methode = new RequestToJson.Builder(HttpWebApi.LOG_TRACKING_URL, HttpMethod.GET, BaseResponse.class, trackingCallback)
				.addParameter(parameters)
				.build();

		sendRequest(methode);
	}

}
