/*
 * Maps a "data" array whose first entry carries a comma-joined "poi_list" string, and splits that
 * string into separate id strings.
 */
package com.d2.tripnbuy.coupon.networking.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class PoiIdListResponse{
	@JsonProperty("data")
	private ArrayList<PoiIdData> poiIdList;
	
	public ArrayList<String> getPoiIdList(){
		ArrayList<String> list = null;

		// Returns null when "data" is missing or empty, but an empty list when the first entry's
		// string is null or empty; later entries are ignored.
		if(poiIdList != null && !poiIdList.isEmpty()){
			list = new ArrayList<String>();

			String poiId = poiIdList.get(0).getPoiId();
			if(poiId != null && !poiId.isEmpty()){
				// Example: "12,34" gives ["12", "34"]; pieces are not trimmed, so "12, 34" gives
				// "12" and " 34".
				String[] poiArray = poiId.split(",");

				for (String str : poiArray) {
					list.add(str);
				}
			}
		}
		
		return list;
	}

	private static class PoiIdData{
		@JsonProperty("poi_list")
		String poiId = null;

		public String getPoiId() {
			return poiId;
		}
	}
}
