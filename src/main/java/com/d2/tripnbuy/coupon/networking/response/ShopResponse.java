/*
 * Maps a shop reply's "data" array of ShopData and its "grouping_new" string list; both getters
 * return null when their key is missing.
 */
package com.d2.tripnbuy.coupon.networking.response;

import com.d2.tripnbuy.coupon.networking.response.data.ShopData;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ShopResponse {
    @JsonProperty("data")
	private ArrayList<ShopData> response;

    @JsonProperty("grouping_new")
	private ArrayList<String> groupList;

	public ArrayList<ShopData> getResponse() {
		return response;
	}

	public ArrayList<String> getGroupList() {
		return groupList;
	}
    
}
