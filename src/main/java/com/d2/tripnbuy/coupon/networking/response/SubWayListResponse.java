/*
 * Maps the "data" array to SubWayData items; the getter replaces a missing list with an empty one
 * and keeps it.
 */
package com.d2.tripnbuy.coupon.networking.response;

import com.d2.tripnbuy.coupon.networking.response.data.SubWayData;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class SubWayListResponse {
	@JsonProperty("data")
	private ArrayList<SubWayData> response;

	public ArrayList<SubWayData> getResponse() {
		if(response == null){
			response = new ArrayList<SubWayData>();
		}

		return response;
	}
}
