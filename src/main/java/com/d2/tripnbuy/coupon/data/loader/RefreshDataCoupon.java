/*
 * Rebuilds the coupon list of a CouponLoadMoreRefreshInfo on a background task. For each shop in
 * the full list, it looks up the shop's POI records in the local database and picks the one
 * nearest the device's GPS position. It records the shop's distance and keeps the shop if it
 * matches the group and region filters. The kept shops are then sorted by distance, except for a
 * leading block of fixed-top entries, and the listener is told on the UI thread. The info object
 * and its shops are changed throughout, so callers should read them only after refreshCompleted.
 */
package com.d2.tripnbuy.coupon.data.loader;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.d2.tripnbuy.coupon.base.GpsInfo;
import com.d2.tripnbuy.coupon.data.RefreshData;
import com.d2.tripnbuy.coupon.data.component.ListType;
import com.d2.tripnbuy.coupon.database.DataBaseForJitong;
import com.d2.tripnbuy.coupon.networking.response.data.PoiData;
import com.d2.tripnbuy.coupon.networking.response.data.ShopData;

import java.util.Collections;
import java.util.Comparator;

public class RefreshDataCoupon extends RefreshData {

    private Context mContext = null;
    private CouponLoadMoreRefreshInfo mInfo = null;
    private RefreshListener mListener = null;

    private Loader mLoader = null;

    public RefreshDataCoupon(Context context, CouponLoadMoreRefreshInfo info) {
        mContext = context;
        mInfo = info;
    }

    public void setListener(RefreshListener listener) {
        mListener = listener;
    }

    public void refreshData() {
        if (mInfo != null) {
            if (mLoader == null || mLoader.getStatus() == AsyncTask.Status.FINISHED) {
                mLoader = new Loader();
                mLoader.execute();
            }
        }
    }

    class Loader extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // The filter below compares against each shop's getGroup_2, so a "tour" group is first
            // mapped to the sightseeing type string.
            if("tour".equalsIgnoreCase(mInfo.getGroup()))
            {
                mInfo.setGroup(ListType.SIGHTSEEING.getType());
            }

            // Clearing first makes each refresh replace the previous result instead of appending
            // to it.
            mInfo.getCouponList().clear();
            for (ShopData shopData : mInfo.getShopTotalList()) {

                // Cleared for the same reason: each refresh rebuilds the shop's POI list from its
                // comma-separated id string.
                shopData.getPoiDataList().clear();
                if (shopData.getPoiList() != null && !"".equals(shopData.getPoiList())) {
                    String[] current = shopData.getPoiList().split(",");
                    // Holds the smallest distance found so far; 0 means no POI has been measured
                    // yet.
                    double dis = 0;
                    // A shop without a POI id of its own takes the nearest one's
                    boolean noPoiId = shopData.getPoiId() == 0;
                    // Pick the nearest POI of the shop
                    for (String temp : current) {
                        // Each id is looked up on its own, and an id with no record is skipped
                        // without affecting the nearest choice.
                        PoiData poiTmp = DataBaseForJitong.getInstance(mContext).getPoiDataWithSeq(temp);

                        if (poiTmp != null) {

                            // POI coordinates are stored as strings, and Double.valueOf throws
                            // NumberFormatException if one is not numeric.
                            double distance = distanceTo(Double.valueOf(poiTmp.getLatitude()), Double.valueOf(poiTmp.getLongitude()));

                            // For example, with ids "3,7" at 500 m and 200 m, id 3 is taken first
                            // and then replaced by id 7 because 500 > 200.
                            if (dis == 0) {
                                dis = distance;
                                if (noPoiId) {
                                    shopData.setPoiId(Integer.parseInt(temp));
                                }

                                shopData.setLatitude(poiTmp.getLatitude());
                                shopData.setLongitude(poiTmp.getLongitude());

                                shopData.setPoiData(poiTmp);
                            } else if (dis > distance) {
                                dis = distance;

                                if (noPoiId) {
                                    shopData.setPoiId(Integer.parseInt(temp));
                                }

                                shopData.setLatitude(poiTmp.getLatitude());
                                shopData.setLongitude(poiTmp.getLongitude());

                                shopData.setPoiData(poiTmp);
                            }

                            // Every POI that is found is collected, not only the nearest.
                            shopData.getPoiDataList().add(poiTmp);
                        }
                    }
                }

                // Only a shop whose list gave no POI falls back to its own POI id
                if (shopData.getPoiDataList().isEmpty()) {
                    PoiData poiTmp = DataBaseForJitong.getInstance(mContext).getPoiDataWithSeq(
                            String.valueOf(shopData.getPoiId()));
                    if (poiTmp != null) {
                        shopData.setPoiData(poiTmp);
                        shopData.getPoiDataList().add(poiTmp);
                    }
                }

                // The shop's coordinates come from its nearest POI when one was found; otherwise
                // the coordinates the shop already carried are used.
                double distance = distanceTo(Double.valueOf(shopData.getLatitude()), Double.valueOf(shopData
                        .getLongitude()));

                shopData.setDistance(distance);

                // A region of 0 matches any shop; any other value must equal the shop's region
                // exactly.
                int region = mInfo.getRegion();

                if (mInfo.getGroup() == null) {
                    shopData.getGroup_2();
                    if (shopData.getRegion() == region || region == 0) {
                        mInfo.getCouponList().add(shopData);
                    }
                } else if (mInfo.getGroup().equalsIgnoreCase(ListType.ALL.getType())) {
                    if (shopData.getRegion() == region || region == 0) {
                        mInfo.getCouponList().add(shopData);
                    }
                } else {
                    // Any other group must match the shop's second-level group, ignoring case.
                    String group = shopData.getGroup_2();
                    if (group.equalsIgnoreCase(mInfo.getGroup())) {
                        if (shopData.getRegion() == region || region == 0) {
                            mInfo.getCouponList().add(shopData);
                        }
                    }
                }

            }

            // Counts the fixed-top shops anywhere in the list, then leaves that many leading
            // entries unsorted. This keeps them on top only if they already come first in the
            // list.
            int topCnt = 0;
            for (ShopData fixedItem : mInfo.getCouponList()) {

                if (0 != fixedItem.getFixedTop()) {
                    topCnt++;
                }
            }

            // Sort the non-fixed coupons by distance
            Collections.sort(mInfo.getCouponList().subList(topCnt, mInfo.getCouponList().size()),
                    new Comparator<ShopData>() {
                        @Override
                        public int compare(final ShopData object1, final ShopData object2) {
                            return Double.compare(object1.getDistance(), object2.getDistance());
                        }
                    });

            return null;
        }

        /**
         * Returns the distance in meters between the current GPS position and the given point,
         * using Location.distanceTo.
         */
        private double distanceTo(double latitude, double longitude) {
            Location locationA = new Location("point A");

            locationA.setLatitude(GpsInfo.getInstance(mContext).getLatitude());
            locationA.setLongitude(GpsInfo.getInstance(mContext).getLongitude());

            Location locationB = new Location("point B");

            locationB.setLatitude(latitude);
            locationB.setLongitude(longitude);

            return locationA.distanceTo(locationB);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (mListener != null) {
                mListener.refreshCompleted();
            }
        }
    }
}
