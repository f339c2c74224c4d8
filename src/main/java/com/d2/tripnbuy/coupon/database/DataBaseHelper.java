/*
 * SQLiteOpenHelper that opens the file named by a DataBase constant at the version it reports.
 * onCreate and onUpgrade are empty, so no tables are created or migrated here.
 */
package com.d2.tripnbuy.coupon.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.d2.tripnbuy.coupon.util.D2Log;

class DataBaseHelper extends SQLiteOpenHelper {
	
	private final String TAG = DataBaseHelper.class.getSimpleName();
	private DataBase mDataBase = DataBase.JITOING;

	public DataBaseHelper(Context context, DataBase dataBase) {
		super(context, dataBase.getName(), null, dataBase.getVersion(context));
		// Calling getVersion again for this log line reads Config a second time.
		D2Log.i(TAG, "name : " + dataBase.getName() + ", version : " + dataBase.getVersion(context));
		this.mDataBase = dataBase;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
 
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
