/*
 * Holds the filters that a POI refresh builds its database query from (POI ids, a group list, a
 * region and a list type) and the list the query results are placed in.
 */
package com.d2.tripnbuy.coupon.data.loader;

import com.d2.tripnbuy.coupon.data.component.ListType;
import com.d2.tripnbuy.coupon.networking.response.data.PoiData;

import java.util.ArrayList;

public class PoiLoadMoreRefreshInfo {
    private int page = 0;

    /**
     * RefreshDataPoi uses these groups only when there are more than one and the list type is not
     * ALL; it ORs them together.
     */
    private ArrayList<String> groupList = null;

    /**
     * Kept as a string and spliced directly into the query as the regions2 value; null or empty
     * means no region filter.
     */
    private String region;

    private ListType type = ListType.ALL;

    /**
     * When non-empty, this replaces every other filter: the query becomes an id match on this
     * value.
     */
    private String poiIds = null;

    private ArrayList<PoiData> totalList = null;

    public PoiLoadMoreRefreshInfo() {
        super();
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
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

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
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

    public ArrayList<PoiData> getTotalList() {
        if (totalList == null) {
            totalList = new ArrayList<PoiData>();
        }

        return totalList;
    }

    /**
     * A null argument becomes an empty list, so getTotalList and the refresh that clears and
     * refills it never see null.
     */
    public void setTotalList(ArrayList<PoiData> totalList) {
        if (totalList == null) {
            this.totalList = new ArrayList<PoiData>();
        } else {
            this.totalList = totalList;
        }
    }
}
