/*
 * Refills a PoiLoadMoreRefreshInfo's total list from the local database on a background task,
 * after building a query string from the info's filters. Explicit POI ids take priority.
 * Otherwise, several groups (with a list type other than ALL) become an OR of grouping2 matches,
 * ANDed with a region when one is set. Failing that, a region alone is used, or else the list
 * type's string. The listener is told on the UI thread once the list has been replaced.
 */
package com.d2.tripnbuy.coupon.data.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.d2.tripnbuy.coupon.data.RefreshData;
import com.d2.tripnbuy.coupon.data.component.ListType;
import com.d2.tripnbuy.coupon.database.DataBaseForJitong;

import java.util.ArrayList;

public class RefreshDataPoi extends RefreshData {

    private Context mContext = null;
    private PoiLoadMoreRefreshInfo mInfo = null;
    private RefreshListener mListener = null;

    private Loader mLoader = null;

    public RefreshDataPoi(Context context, PoiLoadMoreRefreshInfo info) {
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
            DataBaseForJitong jtDB = DataBaseForJitong.getInstance(mContext);

            // Clearing first makes the query result replace the previous contents rather than
            // append to them.
            mInfo.getTotalList().clear();

            String query_str = "";
            if (mInfo.getPoiIds() != null && !mInfo.getPoiIds().isEmpty()) {
                query_str = "id = " + mInfo.getPoiIds();
            } else {
                String region = mInfo.getRegion();
                ArrayList<String> list = mInfo.getGroupList();
                String group = "grouping2";

                // A single group, or the ALL type, skips group matching and falls to the
                // region-only branch.
                if (list.size() > 1 && mInfo.getListType() != ListType.ALL) {
                    for (int i = 0; i < list.size(); i++) {
                        String oneGroup = list.get(i);

                        // For example, groups "food" and "cafe" give "grouping2 = 'food' or
                        // grouping2 = 'cafe'".
                        if (i == 0) {
                            query_str += (group + " = '" + oneGroup + "'");
                        } else {
                            query_str += (" or " + group + " = '" + oneGroup + "'");
                        }
                    }

                    if (region != null && !region.isEmpty()) {
                        if (!query_str.isEmpty()) {
                            // The parentheses make the region test apply to every group, because
                            // SQL binds AND tighter than OR. Groups "food" and "cafe" with region
                            // "3" give "(grouping2 = 'food' or grouping2 = 'cafe') and regions2 =
                            // 3".
                            query_str = "(" + query_str + ") and regions2 = " + region;
                        } else {
                            query_str = "regions2 = " + region;
                        }
                    }
                } else {
                    if (region != null && !region.isEmpty()) {
                        query_str = "regions2 = " + region;
                    } else {
                        query_str = mInfo.getListType().getType();
                    }
                }
            }

            // Whatever getPoiData returns is added to the list that was just cleared.
            mInfo.getTotalList().addAll(jtDB.getPoiData(query_str));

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
}
