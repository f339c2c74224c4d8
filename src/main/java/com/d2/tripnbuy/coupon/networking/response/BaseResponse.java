/*
 * Generic Jackson wrapper that maps a reply's "data" field to type T.
 */
package com.d2.tripnbuy.coupon.networking.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BaseResponse<T> {
	@JsonProperty("data")
    private T response;

    public T getResponse() {
        return response;
    }
}
