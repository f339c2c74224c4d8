/*
 * Jackson-mapped reply that exposes the "banner_1" banner object; getFullPopUp returns null when
 * the reply lacked that key.
 */
package com.d2.tripnbuy.coupon.networking.response;

import com.d2.tripnbuy.coupon.networking.response.data.BannerData;
import com.fasterxml.jackson.annotation.JsonProperty;

public class BannerListResponse {
	@JsonProperty("banner_1")
	private BannerData fullPopUp;

	public BannerData getFullPopUp() {
		return fullPopUp;
	}

}
