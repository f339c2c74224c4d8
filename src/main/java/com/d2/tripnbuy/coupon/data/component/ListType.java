/*
 * Enumerates list categories, each paired with a lowercase string that other code compares against
 * group names or passes to database queries.
 */
package com.d2.tripnbuy.coupon.data.component;

public enum ListType
{
    ALL("all"),
    SHOPPING("shopping"),
    FOOD("food"),
    CAFE("cafe"),
    HOTEL("hotel"),
    BEAUTY("beauty"),
    ENTERTAINMENT("entertainment"),
    SIGHTSEEING("sightseeing"),
    ETC("");

    private String mType = null;

    private ListType(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }
}
