package com.d2.tripnbuy.coupon.networking.response;

import com.d2.tripnbuy.coupon.networking.response.data.CurationData;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Holds the "main" and "detail" curation lists of one reply.
 */
public class CurationListResponse {
	@JsonProperty("main")
	private ArrayList<CurationData> mainList;

	@JsonProperty("detail")
	private ArrayList<CurationData> curationList;

	/**
	 * Puts the first "main" item at index 0 of the "detail" list, once, and returns that same list
	 * (a new one when the reply has no "detail").
	 */
	public ArrayList<CurationData> getList() {
		if (curationList == null) {
			curationList = new ArrayList<CurationData>();
		}
		if(mainList != null && !mainList.isEmpty() && !curationList.contains(mainList.get(0))){
			curationList.add(0, mainList.get(0));
		}
		return curationList;
	}

}
