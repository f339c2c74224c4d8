/*
 * Filters a CouponSearchInfo's total shop list into its result list on a background task. It keeps
 * shops whose title or brand contains the search text, ignoring case, and whose third-level group
 * matches the info's group. The result list is cleared first, so each search replaces the previous
 * one. The listener is told on the UI thread when the search finishes.
 */
package com.d2.tripnbuy.coupon.data.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.d2.tripnbuy.coupon.data.SearchData;
import com.d2.tripnbuy.coupon.data.component.ListType;
import com.d2.tripnbuy.coupon.networking.response.data.ShopData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchDataCoupon extends SearchData {

    private Context mContext = null;
    private CouponSearchInfo mInfo = null;
    private SearchListener mListener = null;

    private Loader mLoader = null;

    public SearchDataCoupon(Context context, CouponSearchInfo info) {
        mContext = context;
        mInfo = info;
    }

    public void setListener(SearchListener listener) {
        mListener = listener;
    }

    public void searchData() {
        if (mInfo != null) {
            if (mLoader == null || mLoader.getStatus() == AsyncTask.Status.FINISHED) {
                mLoader = new Loader();
                mLoader.execute();
            }
        }
    }

    class Loader extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params)
        {
            mInfo.getResultList().clear();

            for (ShopData shopData : mInfo.getTotalList())
            {
                // findCoupon returns the same shop object it was given, or null, so the result
                // list shares its entries with the total list.
                ShopData searchData = findCoupon(mInfo.getSearch(), shopData);

                if (searchData != null)
                {
                    mInfo.getResultList().add(searchData);
                }
            }
            return null;
        }

        private ShopData findCoupon(String search, ShopData shopData) {
            // A null or empty search matches nothing, which leaves the result list empty.
            if (search == null || search.isEmpty()) {
                return null;
            }

            // A null title or brand is treated as empty, which no non-empty search can match.
            String shopTitle = "";
            if(shopData.getShopTitle() != null)
            {
                shopTitle = shopData.getShopTitle();
            }
            
            String shopBrand = "";
            if(shopData.getShopBrand() != null)
            {
                shopBrand = shopData.getShopBrand();
            }

            // Search text is matched literally
            Pattern pattern = Pattern.compile(Pattern.quote(search), Pattern.CASE_INSENSITIVE);
            Matcher title = pattern.matcher(shopTitle);

            Matcher brand = pattern.matcher(shopBrand);

            // find looks for the text anywhere in the string, so "cof" matches "Coffee House".
            if (title.find() || brand.find()) {

                // An empty group or the "all" group disables group filtering; otherwise the group
                // must equal the shop's getGroup_3, ignoring case.
                if (mInfo.getGroup().isEmpty() || mInfo.getGroup().equalsIgnoreCase(ListType.ALL.getType())
                        || mInfo.getGroup().equalsIgnoreCase(shopData.getGroup_3())) {
                    return shopData;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (mListener != null) {
                mListener.searchCompleted();
            }
        }
    }
}
