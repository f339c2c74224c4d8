/*
 * Maps one page of PoiData from "data", together with the "page" and "pagesize" numbers; absent
 * numbers stay 0, and a missing list becomes an empty list that is kept.
 */
package com.d2.tripnbuy.coupon.networking.response;

import com.d2.tripnbuy.coupon.networking.response.data.PoiData;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class PoiListResponse {
	@JsonProperty("data")
	private ArrayList<PoiData> response;
	
	@JsonProperty("page")
	private int page;
	
	@JsonProperty("pagesize")
	private int pageSize;

	public ArrayList<PoiData> getResponse() {
		if(response == null){
			response = new ArrayList<PoiData>();
		}
		
		return response;
	}
	
	public int getPage() {
		return page;
	}
	
	public int getPageSize() {
		return pageSize;
	}
}
