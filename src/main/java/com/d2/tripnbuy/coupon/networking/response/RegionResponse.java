/*
 * Maps the reply's "city" array to CityData entries; the getter returns null when the key was
 * absent.
 */
package com.d2.tripnbuy.coupon.networking.response;

import com.d2.tripnbuy.coupon.networking.response.data.CityData;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class RegionResponse{
	@JsonProperty("city")
	private ArrayList<CityData> cityList;

	public ArrayList<CityData> getCityList() {
		return cityList;
	}
}
