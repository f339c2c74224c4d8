/*
 * Runs read-only SQL against the wifi and poi_g tables and turns each cursor row into a WifiData
 * or PoiData. The constructor opens the database once through DataBaseHelper, and every query
 * reuses that handle. Each query method catches exceptions, prints them and closes its cursor in
 * finally, so a failure yields an empty list or null rather than propagating.
 */
package com.d2.tripnbuy.coupon.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.d2.tripnbuy.coupon.networking.response.data.PoiData;
import com.d2.tripnbuy.coupon.util.D2Log;
import com.d2.tripnbuy.coupon.wifi.component.WifiData;

import java.util.ArrayList;
import java.util.List;

class DataBaseForJitongImpl {

	private final String TAG = DataBaseForJitongImpl.class.getSimpleName();

	private DataBaseHelper        mDBHelper        = null;
	/**
	 * Opened readable in the constructor, not closed in this class, and shared by every query
	 * method.
	 */
	private SQLiteDatabase        mSQLiteDatabase  = null;
	private Context               mContext         = null;
	private DataBase              mDataBase        = DataBase.JITOING;

	public DataBaseForJitongImpl(Context context) {
		this.mContext        = context;
		this.mDBHelper       = new DataBaseHelper(context, mDataBase);
		this.mSQLiteDatabase = mDBHelper.getReadableDatabase();
	}

	/**
	 * Type 1 ranks up to 100 rows by closeness to the given point, and type 2 returns the first
	 * 100 rows in table order.
	 */
	public List<WifiData> getWifiData(String sLati, String sLongi, int type) {
		String sql = null;
		String[] args = null;
		if (type == 1) { //자기위치 기준

			D2Log.d("DbAdater", "자기위치기준 쿼리");
			// Closeness is the per-axis absolute difference, sorted by latitude gap and then by
			// longitude gap, keeping rows within 10 units on both axes. For a query at
			// (37.5,127.0), a row at (37.6,126.0) gets a=0.1,b=1.0 and sorts before (37.7,127.0)
			// with a=0.2,b=0.
			sql = "select * "
					+ ", abs(s_lati - ?) as a "
					+ ", abs(s_longi - ?) as b "
					+ "from wifi where abs(s_lati - ?) < 10 and abs(s_longi - ?) < 10"
					+ " order by a asc  ,b asc "
					+ " limit 100";
			// The four placeholders are filled in order lat, lon, lat, lon: two in the select
			// list, then two in the where clause.
			args = new String[] { sLati, sLongi, sLati, sLongi };

		} else if (type == 2) {

			D2Log.d("DbAdater", "type=2 전체쿼리");
			sql = "SELECT * FROM wifi limit 100";
		}

		Cursor cursor = null;
		List<WifiData> list = new ArrayList<WifiData>();

		try {

			cursor = mSQLiteDatabase.rawQuery(sql, args);

			while (cursor.moveToNext()) {
				list.add(new WifiData(cursor));
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return list;
	}

	public PoiData getPoiDataWithSeq(String seq) {

		Cursor cursor = null;
		PoiData poiVo = null;

		try {
			cursor = mSQLiteDatabase.rawQuery("SELECT * FROM poi_g where id = ?", new String[] { seq });

			// If several rows share the id, the loop keeps the last one; if none match, null is
			// returned.
			while (cursor.moveToNext()) {

				poiVo = new PoiData(cursor);
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return poiVo;
	}

	/**
	 * Matches category names case-insensitively onto grouping2 values, and ALL and THEME both
	 * select every row. Any other string is appended as a raw where condition, e.g.
	 * "grouping3='x'" gives SELECT * FROM poi_g where grouping3='x'. A null type throws before the
	 * try block.
	 */
	public List<PoiData> getPoiData(String type) {
		String sql;

		String GROUP = "grouping2";

		if ( type.equalsIgnoreCase("ALL") || type.equalsIgnoreCase("THEME") ) {
			sql = "SELECT * FROM poi_g";
		} else if (type.equalsIgnoreCase("SHOPPING")) {
			sql = "SELECT * FROM poi_g where "+GROUP+" ='shopping'";
		} else if (type.equalsIgnoreCase("FOOD")) {
			sql = "SELECT * FROM poi_g where "+GROUP+" ='food'";
		} else if (type.equalsIgnoreCase("CAFE")) {
			sql = "SELECT * FROM poi_g where "+GROUP+" ='cafe'";
		} else if (type.equalsIgnoreCase("HOTEL")) {
			sql = "SELECT * FROM poi_g where "+GROUP+" ='hotel'";
		} else if (type.equalsIgnoreCase("BEAUTY")) {
			sql = "SELECT * FROM poi_g where "+GROUP+" ='beauty'";
		} else if (type.equalsIgnoreCase("VISA")) {
			sql = "SELECT * FROM poi_g where "+GROUP+" ='visa'";
		} else if (type.equalsIgnoreCase("SIGHTSEEING")) {
			sql = "SELECT * FROM poi_g where "+GROUP+" ='sightseeing'";
		} else if (type.equalsIgnoreCase("ENTERTAINMENT")) {
			sql = "SELECT * FROM poi_g where "+GROUP+" ='entertainment'";
		} else {
			sql = "SELECT * FROM poi_g where "+type;
		}

		Cursor cursor = null;
		List<PoiData> list = new ArrayList<PoiData>();

		D2Log.i(TAG, "sql : " + sql);

		try {
			cursor = mSQLiteDatabase.rawQuery(sql, null);

			while (cursor.moveToNext()) {

				list.add(new PoiData(cursor));
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * Spaces are stripped from both the search text and the four name columns before LIKE, so "Sea
	 * Side" matches a stored "SeaSide". A null search becomes %%, which matches any row with at
	 * least one non-null name column.
	 */
	public List<PoiData> getPoiSearchData(String search) {
		Cursor cursor = null;
		List<PoiData> list = new ArrayList<PoiData>();

		try {
			String conditionStr;
			if(search == null) {
				conditionStr = "";
			} else {
				conditionStr = search.replace(" ", "");
			}
			String pattern = "%" + conditionStr + "%";
			cursor = mSQLiteDatabase.rawQuery("select * from poi_g where " +
							"(replace(name, ' ', '') like ? " +
							"or replace(kname, ' ', '') like ? " +
							"or replace(ename, ' ', '') like ? " +
							"or replace(jname, ' ', '') like ?)"
					, new String[] { pattern, pattern, pattern, pattern });

			while (cursor.moveToNext()) {

				list.add(new PoiData(cursor));
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * Matches the same way as the one-argument search. City is appended after AND as literal SQL,
	 * so callers pass a whole condition, not a bare city name.
	 */
	public List<PoiData> getPoiSearchData(String search, String city) {

		Cursor cursor = null;
		List<PoiData> list = new ArrayList<PoiData>();

		try {
			String conditionStr;
			if(search == null) {
				conditionStr = "";
			} else {
				conditionStr = search.replace(" ", "");
			}
			String pattern = "%" + conditionStr + "%";
			cursor = mSQLiteDatabase.rawQuery("select * from poi_g where " +
							"(replace(name, ' ', '') like ? " +
							"or replace(kname, ' ', '') like ? " +
							"or replace(ename, ' ', '') like ? " +
							"or replace(jname, ' ', '') like ?)" +
							" and " + city
					, new String[] { pattern, pattern, pattern, pattern });

			while (cursor.moveToNext()) {
				list.add(new PoiData(cursor));
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * Adds a bound grouping3 equality on top of the city condition; group is the fifth argument,
	 * matching the last placeholder.
	 */
	public List<PoiData> getPoiSearchData(String search, String city, String group) {

		Cursor cursor = null;
		List<PoiData> list = new ArrayList<PoiData>();

		try {
			String conditionStr;
			if(search == null) {
				conditionStr = "";
			} else {
				conditionStr = search.replace(" ", "");
			}
			String pattern = "%" + conditionStr + "%";
			cursor = mSQLiteDatabase.rawQuery("select * from poi_g where " +
							"(replace(name, ' ', '') like ? " +
							"or replace(kname, ' ', '') like ? " +
							"or replace(ename, ' ', '') like ? " +
							"or replace(jname, ' ', '') like ?)" +
							" and " + city + " and grouping3 = ?"
					, new String[] { pattern, pattern, pattern, pattern, group });

			while (cursor.moveToNext()) {
				list.add(new PoiData(cursor));
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return list;
	}
}
