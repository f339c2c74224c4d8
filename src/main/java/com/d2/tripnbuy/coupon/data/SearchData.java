/*
 * Declares the contract for search loaders that fill their results elsewhere and then signal a
 * listener when done.
 */
package com.d2.tripnbuy.coupon.data;

public abstract class SearchData {

    public interface SearchListener {
        public void searchCompleted();
    }

    public abstract void setListener(SearchListener listener);
    public abstract void searchData();
}
