package com.d2.tripnbuy.coupon.networking.response.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One region of a city, as read from the server. value is compared with a shop's regions2.
 */
public class RegionData {
	@JsonProperty("name")
	private String name;

	@JsonProperty("value")
	private int value;

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}
}
