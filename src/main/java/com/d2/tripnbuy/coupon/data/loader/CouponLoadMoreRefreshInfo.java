/*
 * Holds the mutable state that a coupon refresh reads and writes: the filter values (group,
 * region, list type) and two shop lists. RefreshDataCoupon reads the full shop list, keeps the
 * shops that match the group and region, and rebuilds the coupon list in place. Callers should
 * read results through getCouponList only after the refresh listener fires. The list getters
 * create an empty list on first use, so they never return null.
 */
package com.d2.tripnbuy.coupon.data.loader;

import com.d2.tripnbuy.coupon.data.component.ListType;
import com.d2.tripnbuy.coupon.networking.response.data.ShopData;

import java.util.ArrayList;

public class CouponLoadMoreRefreshInfo {
    private int page = 0;

    /**
     * A null group, or one equal to ListType.ALL's string, means no group filter in
     * RefreshDataCoupon, which also rewrites "tour" to the sightseeing type before comparing.
     */
    private String group = null;
    private ArrayList<String> groupList = null;

    /**
     * In RefreshDataCoupon a region of 0 matches shops from every region; any other value must
     * equal the shop's region.
     */
    private int region;

    private ListType type = ListType.ALL;

    private String poiIds = null;

    /**
     * Full shop list that a refresh scans; RefreshDataCoupon also updates each shop in it with its
     * nearest POI, coordinates and distance.
     */
    private ArrayList<ShopData> shopTotalList = null;
    /**
     * Output of a refresh, cleared and refilled each time, with the shops that passed the filters
     * sorted by distance after any fixed-top entries.
     */
    private ArrayList<ShopData> couponList = null;

    public CouponLoadMoreRefreshInfo() {
        super();
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public ArrayList<String> getGroupList() {
        if (groupList == null) {
            groupList = new ArrayList<String>();
        }

        return groupList;
    }

    public void setGroupList(ArrayList<String> groupList) {
        this.groupList = groupList;
    }

    public void addGroup(String group) {
        if (groupList == null) {
            groupList = new ArrayList<String>();
        }

        groupList.add(group);
    }

    public int getRegion() {
        return region;
    }

    public void setRegion(int region) {
        this.region = region;
    }

    public String getPoiIds() {
        return poiIds;
    }

    public void setPoiIds(String poiIds) {
        this.poiIds = poiIds;
    }

    public ListType getListType() {
        return type;
    }

    public void setListType(ListType type) {
        this.type = type;
    }

    public ArrayList<ShopData> getShopTotalList() {
        if (shopTotalList == null) {
            shopTotalList = new ArrayList<ShopData>();
        }

        return shopTotalList;
    }

    /**
     * A null argument is replaced with an empty list, so the refresh loop always has a list to
     * iterate.
     */
    public void setShopTotalList(ArrayList<ShopData> shopTotalList) {
        if (shopTotalList == null) {
            this.shopTotalList = new ArrayList<ShopData>();
        } else {
            this.shopTotalList = shopTotalList;
        }
    }

    public ArrayList<ShopData> getCouponList() {
        if (couponList == null) {
            couponList = new ArrayList<ShopData>();
        }

        return couponList;
    }

    /**
     * Unlike setShopTotalList, this stores null as given, and getCouponList then creates a fresh
     * empty list on its next call.
     */
    public void setCouponList(ArrayList<ShopData> couponList) {
        this.couponList = couponList;
    }

}
