/*
 * Process-wide facade over DataBaseForJitongImpl. The first getInstance call builds the
 * implementation, which opens the database readable, and every later call reuses it whatever
 * context is passed. The query methods forward their arguments unchanged and return the
 * implementation's results.
 */
package com.d2.tripnbuy.coupon.database;

import android.content.Context;
import android.database.Cursor;

import com.d2.tripnbuy.coupon.networking.response.data.PoiData;
import com.d2.tripnbuy.coupon.wifi.component.WifiData;

import java.util.List;

public class DataBaseForJitong {

	private final String TAG = DataBaseForJitong.class.getSimpleName();

	private static volatile DataBaseForJitong instance = null;
	private DataBaseForJitongImpl mDataBaseForJitongImpl = null;

	private DataBaseForJitong(Context context) {
		mDataBaseForJitongImpl = new DataBaseForJitongImpl(context);
	}

	/**
	 * Double-checked locking: the volatile field makes the fully built instance visible to other
	 * threads. The context from the first call is kept by the implementation for the instance's
	 * whole life.
	 */
	public static DataBaseForJitong getInstance(Context context) {
		if (instance == null) {
			synchronized (DataBaseForJitong.class) {
				if (instance == null) {
					instance = new DataBaseForJitong(context);
				}
			}
		}

		return instance;
	}

	/**
	 * Returns null instead of failing when the cursor lacks the column, so callers can read
	 * optional columns.
	 */
	public static String getString(Cursor cursor, String name) {
		int columnIdx = cursor.getColumnIndex(name);
		return columnIdx >= 0 ? cursor.getString(columnIdx) : null;
	}

	public List<WifiData> getWifiData(String sLati, String sLongi, int type){
		return mDataBaseForJitongImpl.getWifiData(sLati, sLongi, type);
	}

	public PoiData getPoiDataWithSeq(String seq) {
		return mDataBaseForJitongImpl.getPoiDataWithSeq(seq);
	}

	public List<PoiData> getPoiData(String type){
		return mDataBaseForJitongImpl.getPoiData(type);
	}
	public List<PoiData> getPoiSearchData(String search){
		return mDataBaseForJitongImpl.getPoiSearchData(search);
	}
	public List<PoiData> getPoiSearchData(String search, String city){
		return mDataBaseForJitongImpl.getPoiSearchData(search, city);
	}
	public List<PoiData> getPoiSearchData(String search, String city, String group){
		return mDataBaseForJitongImpl.getPoiSearchData(search, city, group);
	}
}
