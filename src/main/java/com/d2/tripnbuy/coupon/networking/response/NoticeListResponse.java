/*
 * Maps the reply's "main" array to NoticeData items; the getter substitutes an empty list and
 * keeps it, so callers never get null.
 */
package com.d2.tripnbuy.coupon.networking.response;

import com.d2.tripnbuy.coupon.networking.response.data.NoticeData;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class NoticeListResponse {
	@JsonProperty("main")
	private ArrayList<NoticeData> response;

	public ArrayList<NoticeData> getResponse() {
		if (response == null) {
			response = new ArrayList<NoticeData>();
		}

		return response;
	}
}
