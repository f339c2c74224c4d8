/*
 * Fills a WifiLoadMoreRefreshInfo's total list with Wi-Fi records from the local database, queried
 * around the device's GPS position on a background task. Each record is decrypted if needed and
 * given its distance from the device in whole meters. The batch is sorted nearest first and then
 * appended to the list. LoadMoreDataWifi later pages through that same list, and the listener is
 * told on the UI thread when the append is done.
 */
package com.d2.tripnbuy.coupon.data.loader;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.d2.tripnbuy.coupon.base.GpsInfo;
import com.d2.tripnbuy.coupon.data.RefreshData;
import com.d2.tripnbuy.coupon.database.DataBaseForJitong;
import com.d2.tripnbuy.coupon.wifi.component.WifiData;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RefreshDataWifi extends RefreshData {

    private Context mContext = null;
    private WifiLoadMoreRefreshInfo mInfo = null;
    private RefreshListener mListener = null;

    private Loader mLoader = null;

    public RefreshDataWifi(Context context, WifiLoadMoreRefreshInfo info) {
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

            // The whole query, decryption and sort run here, off the UI thread.
            findNearWifi();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (mListener != null) {
                mListener.refreshCompleted();
            }
        }
    }

    /**
     * Runs synchronously on the calling thread; the Loader calls it from its background task.
     */
    public void findNearWifi() {
        // String.valueOf turns a coordinate of exactly 0.0 into "0.0", which the check below
        // compares against.
        String latitude = String.valueOf(GpsInfo.getInstance(mContext).getLatitude());
        String longitude = String.valueOf(GpsInfo.getInstance(mContext).getLongitude());

        final DataBaseForJitong jtDB = DataBaseForJitong.getInstance(mContext);

        // Use a different query mode when no position is known
        int searchCode = 1;
        if (latitude.equals("0.0") || longitude.equals("0.0")) {
            searchCode = 2;
        }

        List<WifiData> queryData = jtDB.getWifiData(latitude, longitude, searchCode);
        // A null result leaves the list untouched, but the listener is still told the refresh
        // completed.
        if (queryData != null) {
            for (WifiData wd : queryData) {
                // Decrypts the record in place; the flag keeps a record from being decrypted
                // twice.
                if (!wd.getIsDecrypted()) {
                    wd.toDataDecrypt();
                }
                double distance = distanceTo(Double.valueOf(wd.getLati()), Double.valueOf(wd.getLongi()));
                // The distance is rounded to whole meters, so 152.6 m is stored as 153.
                wd.setDistance((int) Math.round(distance));
            }

            // Equal distances compare as 0, and Collections.sort is stable, so those records keep
            // their query order.
            Collections.sort(queryData, new Comparator<WifiData>() {
                @Override
                public int compare(WifiData obj1, WifiData obj2) {
                    // Ascending order
                    return obj1.getDistance() < obj2.getDistance() ? -1 : obj1.getDistance() > obj2.getDistance() ? 1
                            : 0;
                }
            });

            // Appends to whatever the list already holds; nothing here clears it first.
            mInfo.getTotalList().addAll(queryData);
        }
    }

    /**
     * Returns the distance in meters between the current GPS position and the given point, using
     * Location.distanceTo.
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
}
