/*
 * Carries one coupon search: the full shop list given at construction, the search text and group,
 * and the result list. The result list is created empty here. getResultList returns that same list
 * rather than a copy, so whatever adds matches to it changes this object.
 */
package com.d2.tripnbuy.coupon.data.loader;

import com.d2.tripnbuy.coupon.networking.response.data.ShopData;

import java.util.ArrayList;

/**
 * Input and output of SearchDataCoupon: the shops to search, the text and group, and the matches.
 */
public class CouponSearchInfo {

    private ArrayList<ShopData> mTotalList = null;
    private ArrayList<ShopData> mResultList = new ArrayList<ShopData>();
    private String mSearch = null;
    private String mGroup = "";

    public CouponSearchInfo(ArrayList<ShopData> totalList) {
        mTotalList = totalList;
    }

    public ArrayList<ShopData> getTotalList() {
        return mTotalList;
    }

    public ArrayList<ShopData> getResultList() {
        return mResultList;
    }

    public String getSearch() {
        return mSearch;
    }

    public void setSearch(String search) {
        mSearch = search;
    }

    public String getGroup() {
        return mGroup;
    }

    public void setGroup(String group) {
        // A null group is stored as "", the same as the initial value, so getGroup never returns
        // null.
        mGroup = (group == null) ? "" : group;
    }
}
