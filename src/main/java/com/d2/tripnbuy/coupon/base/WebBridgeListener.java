/*
 * Callbacks that WebBridge forwards from page JavaScript: three map entry points, shop info, and
 * back and forward paging.
 */
package com.d2.tripnbuy.coupon.base;

public interface WebBridgeListener
{
    void goMap();
    void goMapSubWay(String mapCode, String frCode);
    void goMap_poi(String poiId);

    void goShopInfo();
    void goPrevPage();
    void goNextPage();
}
