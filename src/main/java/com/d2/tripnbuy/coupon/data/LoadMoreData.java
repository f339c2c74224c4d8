/*
 * Declares the contract for loaders that fetch another batch of data on request and hand it to a
 * listener as an untyped object.
 */
package com.d2.tripnbuy.coupon.data;

public abstract class LoadMoreData {

    public interface LoadMoreListener {
        public void loadMoreCompleted(Object obj);
    }

    public abstract void setListener(LoadMoreListener listener);
    public abstract void loadMoreData();
}
