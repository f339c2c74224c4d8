/*
 * Maps a version-check reply's name, version, update flag and download link, turning the raw
 * strings into an int, a boolean and a non-null URL.
 */
package com.d2.tripnbuy.coupon.networking.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DbVersionCheckResponse extends BaseResponse{
	@JsonProperty("name")
	private String name;
	
	@JsonProperty("version")
	private String version;
	
	@JsonProperty("update")
	private String update;

	@JsonProperty("download_url")
	private String downloadUrl;

	public String getName() {
		return name;
	}

	public int getVersion() {
		int ver = 0;

		// Null or empty gives 0, while a non-numeric string such as "1.2" makes parseInt throw
		// NumberFormatException.
		if(version != null && !version.isEmpty()){
			ver = Integer.parseInt(version);
		}
		
		return ver;
	}
	
	public boolean isUpdate() {
		boolean isUpdate = false;
		// Case-insensitive, so "YES" counts; null or any other text is false.
		if(update != null && "yes".equalsIgnoreCase(update)){
			isUpdate = true;
		}
		
		return isUpdate;
	}
	
	public String getDownloadUrl() {
		if(downloadUrl == null) downloadUrl = "";
		
		return downloadUrl;
	}
}
