/*
 * Jackson-mapped reply whose "result" object holds version info; the getter never returns null,
 * because it creates and keeps an empty VersionInfoData when the key was absent.
 */
package com.d2.tripnbuy.coupon.networking.response;

import com.d2.tripnbuy.coupon.networking.response.data.VersionInfoData;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AppVersionCheckResponse {
	@JsonProperty("result")
	private VersionInfoData versionInfoData;
	
	public VersionInfoData getVersionInfoData() {
		if(versionInfoData == null) versionInfoData = new VersionInfoData();
		
		return versionInfoData;
	}
}
