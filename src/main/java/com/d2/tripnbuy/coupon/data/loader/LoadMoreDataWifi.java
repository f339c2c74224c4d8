/*
 * Serves the next page of a Wi-Fi list already held in a WifiLoadMoreRefreshInfo. The slicing runs
 * on a background task, and the slice goes to the listener. The caller sets the page number before
 * each call, and the loader reads it, clamps it when it runs past the last page, and returns that
 * page's entries as a new list. A new task starts only when none is running, so a call made while
 * one is still in flight is dropped.
 */
package com.d2.tripnbuy.coupon.data.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.d2.tripnbuy.coupon.data.LoadMoreData;
import com.d2.tripnbuy.coupon.util.D2Log;
import com.d2.tripnbuy.coupon.wifi.component.WifiData;

import java.util.ArrayList;
import java.util.List;

public class LoadMoreDataWifi extends LoadMoreData {

    private final String TAG = LoadMoreDataWifi.class.getSimpleName();

    private Context mContext = null;
    private WifiLoadMoreRefreshInfo mInfo = null;
    private LoadMoreListener mListener = null;

    private Loader mLoader = null;

    public LoadMoreDataWifi(Context context, WifiLoadMoreRefreshInfo info) {
        mContext = context;
        mInfo = info;
    }

    public void setListener(LoadMoreListener listener) {
        mListener = listener;
    }

    public void loadMoreData() {
        if (mInfo != null) {
            if (mLoader == null || mLoader.getStatus() == AsyncTask.Status.FINISHED) {
                mLoader = new Loader();
                mLoader.execute();
            }
        }
    }

    class Loader extends AsyncTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void... params) {
            ArrayList<WifiData> list = new ArrayList<WifiData>();

            int page = mInfo.getPage();
            // getTotalPage must run before getDefaultListCount, because it recomputes the page
            // size from the current list length.
            int totalPage = mInfo.getTotalPage();
            int defaultListCount = mInfo.getDefaultListCount();
            List<WifiData> totalList = mInfo.getTotalList();

            // A page past the end is stored as one beyond the last page, so this and later calls
            // return an empty list.
            if (page > totalPage) {
                page = totalPage + 1;
                mInfo.setPage(page);
            }

            D2Log.i(TAG, "page : " + page + ", total page : " + totalPage);

            if (page <= totalPage) {
                if (page < totalPage) {
                    // Full page: with a page size of 15, page 2 copies indices 15 to 29.
                    for (int i = (page - 1) * defaultListCount; i < page * defaultListCount; i++) {
                        list.add(totalList.get(i));
                    }
                } else {
                    // The last page takes every remaining entry. For example, 40 entries give 2
                    // pages of size 15, and page 2 copies indices 15 to 39, which is 25 entries.
                    for (int i = (page - 1) * defaultListCount; i < totalList.size(); i++) {
                        list.add(totalList.get(i));
                    }
                }
            }

            return list;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            if (mListener != null) {
                mListener.loadMoreCompleted(result);
            }
        }
    }
}
