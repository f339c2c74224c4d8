package com.d2.tripnbuy.coupon.map.component;

/**
 * What a map screen shows; passed as the "map_type" extra.
 */
public enum MapType {
    WIFI,
    THEME,
    ONE_TOUR,
    TOUR,
    FAVORITES_TOUR,
    COUPON,
    SUBWAY
}
