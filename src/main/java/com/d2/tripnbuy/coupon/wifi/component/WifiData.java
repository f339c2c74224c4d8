/*
 * Holds one Wi-Fi hotspot read from a database cursor. The constructor copies each column through
 * DataBaseForJitong.getString; callers later set a distance and may call toDataDecrypt to replace
 * the stored address with its decrypted form. The isDecrypted flag records that the decryption
 * step has run, so callers can check it before running it again.
 */
package com.d2.tripnbuy.coupon.wifi.component;

import android.database.Cursor;

import com.d2.tripnbuy.coupon.database.DataBaseForJitong;
import com.d2.tripnbuy.coupon.util.Util;

import java.io.Serializable;

/**
 * A Wi-Fi hotspot row of the wifi table. Only addr is stored encrypted; toDataDecrypt decodes it
 * once.
 */
public class WifiData implements Serializable {

	private String id;
	private String name;
	private String kName;
	private String ssid;
	private String wifiPw;
	private String type;
	private String addr;
	private String lati;
	private String longi;
	private int distance = 0;
	private boolean isDecrypted = false;

	public WifiData(Cursor cursor) {
		id = DataBaseForJitong.getString(cursor, "id");
		name = DataBaseForJitong.getString(cursor, "name");
		kName = DataBaseForJitong.getString(cursor, "kname");
		ssid = DataBaseForJitong.getString(cursor, "ssid");
		wifiPw = DataBaseForJitong.getString(cursor, "wifi_pw");
		type = DataBaseForJitong.getString(cursor, "type");
		addr = DataBaseForJitong.getString(cursor, "addr");
		lati = DataBaseForJitong.getString(cursor, "lati");
		longi = DataBaseForJitong.getString(cursor, "longi");
		// A missing password column becomes an empty string, so getWifiPw never returns null to
		// callers that show or compare it.
		if (wifiPw == null) {
			wifiPw = "";
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getkName() {
		return kName;
	}

	public String getSsid() {
		return ssid;
	}

	public String getWifiPw() {
		return wifiPw;
	}

	public String getType() {
		return type;
	}

	public String getAddr() {
		return addr;
	}

	public String getLati() {
		return lati;
	}

	public String getLongi() {
		return longi;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public boolean getIsDecrypted() {
		return isDecrypted;
	}

	public void toDataDecrypt() {
		String decData = Util.decrypt(addr);
		// When Util.decrypt returns null, the encoded address is kept but the flag below is still
		// set, so the flag alone does not tell whether decoding succeeded.
		if (decData != null) {
			addr = decData;
		}
		isDecrypted = true;
	}
}
