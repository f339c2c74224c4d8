/*
 * Describes the one SQLite database file the app opens, with a default version of 1. Each
 * getVersion call overwrites the stored version with Config's answer, and later calls pass that
 * new value in.
 */
package com.d2.tripnbuy.coupon.database;

import android.content.Context;

import com.d2.tripnbuy.coupon.preferences.Config;

public enum DataBase {
	
	JITOING("jitong.sqlite", 1);
	
	private String database  = null;
	private int version       = 1;
	
	
	DataBase(String database, int version) {
		this.database = database;
		this.version = version;
	}
	
	public String getName(){
		return this.database;
	}
	
	public int getVersion(Context context){
		if(this == JITOING) {
			this.version = Config.getDatabaseVersion(context, this.version);
		}
		
		return this.version;
	}
}
